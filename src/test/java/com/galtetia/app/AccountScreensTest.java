package com.galtetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookActivity;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.backend.BackendServer;
import com.galtetia.host.Host;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs (14 to 23) from a cold start against the backend replacement: landing, e-mail
 * sign-up through the whole onboarding, e-mail, Facebook and Apple logins, forgot and change
 * password, change and confirm e-mail, logging out, and closing or deleting the account.
 */
public class AccountScreensTest extends JobTestBase {

    private static final long WAIT = 30000;

    // region landing, login

    @Test
    public void landingOffersTheWaysIn() {
        LandingActivity landing = openLanding();

        // GetRegisterPage answers "Full" by default: the four slides, with the buttons below them; Apple
        // shows because GetAppURL handed out a sign-in URL.
        assertEquals(4, ((ViewPager) landing.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, landing.findViewById(R.id.rlAppleLogin).getVisibility());
        assertTrue(shadowOf(landing).clickMenuItem(R.id.action_signup));
        host.waitFor(SignupActivity.class, WAIT);

        // A Simple page shows the buttons alone, Apple's among them; a Facebook-only one offers
        // no sign-up.
        host.server.setRegisterPage("Simple");
        landing = restartToLanding();
        assertNull(landing.findViewById(R.id.pager));
        assertNotNull(landing.findViewById(R.id.btnAppleLogin));
        assertNotNull(landing.findViewById(R.id.btnSignup));
        host.server.setRegisterPage("FBOnlySimple");
        landing = restartToLanding();
        assertNotNull(landing.findViewById(R.id.btnFbLogin));
        assertNull(landing.findViewById(R.id.btnSignup));
    }

    @Test
    public void loginWithSeedAccountOpensHome() {
        DemoActivity home = login();
        assertEquals(BackendServer.SEED_EMAIL, AppGlobal.mMember().mEmail);
        // The token is kept for the next start.
        TokenHelper.LoadSelectedToken(home);
        assertNotNull(TokenHelper.Selected_TokenInfo);
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = logIn(openLanding(), "wrong-password");
        host.runUntil(() -> dialogText().contains("電子郵件或密碼不正確。"), WAIT);
        assertTrue(host.top() == login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
    }

    @Test
    public void emptyFieldsAreRefused() {
        LandingActivity landing = openLanding();
        LoginActivity login = openLogin(landing);
        login.findViewById(R.id.email_sign_in_button).performClick();
        host.run(300);
        assertNotNull(((TextView) login.findViewById(R.id.email)).getError());
        assertNotNull(((TextView) login.findViewById(R.id.password)).getError());
        assertTrue(host.top() == login);

        login.finish();
        SignupActivity signup = openSignup(host.waitFor(LandingActivity.class, WAIT));
        fill(signup, R.id.email, "new@dating-app.example");
        fill(signup, R.id.password, "secret12");
        signup.findViewById(R.id.sign_up_button).performClick();
        host.run(300);
        assertNotNull(((TextView) signup.findViewById(R.id.name)).getError());
        assertNotNull(((TextView) signup.findViewById(R.id.birthday)).getError());
        assertTrue(host.top() == signup);
    }

    // endregion

    // region sign-up and onboarding

    @Test
    public void signUpWalksThroughOnboardingToHome() {
        SignupActivity signup = openSignup(openLanding());
        fill(signup, R.id.email, "new@dating-app.example");
        fill(signup, R.id.password, "secret12");
        fill(signup, R.id.name, "小美");
        signup.findViewById(R.id.birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) Host.dialog();
        picker.updateDate(1995, 4, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertEquals("1995-05-07", ((TextView) signup.findViewById(R.id.birthday)).getText().toString());
        signup.findViewById(R.id.radioFemale).performClick();
        signup.findViewById(R.id.sign_up_button).performClick();

        // Photo: the gallery's answer is played back to the screen that asked for it.
        UploadPhotoActivity upload = host.waitFor(UploadPhotoActivity.class, WAIT);
        upload.findViewById(R.id.upload_button).performClick();
        ((AlertDialog) Host.dialog()).getListView().performItemClick(null, 1, 1);
        host.run(200);
        Uri photo = Uri.parse("content://com.galtetia.test.gallery/photo/1");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(photo, new ByteArrayInputStream(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0, 1, 2}));
        shadowOf(upload).callOnActivityResult(34961, Activity.RESULT_OK, new Intent().setData(photo));

        // Profile: location and language are still missing, so the next step is refused.
        MemberProfileActivity profile = host.waitFor(MemberProfileActivity.class, WAIT);
        host.runUntil(() -> texts(profile.findViewById(R.id.rowName)).contains("小美"), WAIT);
        profile.findViewById(R.id.save_button).performClick();
        host.runUntil(() -> dialogText().contains(profile.getString(R.string.location)), WAIT);
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each choice is saved at once; one at a time.
        pick(profile, R.id.rowLocation, 1);
        host.runUntil(() -> !TextUtils.isEmpty(AppGlobal.mMember().mLocation), WAIT);
        pick(profile, R.id.rowLanguage, 0);
        host.runUntil(() -> profileSaved(profile), WAIT);
        // The contact screen loads the saved details (none yet) into its fields and the member's
        // own, which the test clears to see the load end before it types.
        AppGlobal.mMember().mWhatsApp = null;
        profile.findViewById(R.id.save_button).performClick();

        EditContactInfoActivity contact = host.waitFor(EditContactInfoActivity.class, WAIT);
        host.runUntil(() -> AppGlobal.mMember().mWhatsApp != null, WAIT);
        fill(contact, R.id.etLine, "mei95");
        contact.findViewById(R.id.save_button).performClick();

        LoverCriteriaActivity criteria = host.waitFor(LoverCriteriaActivity.class, WAIT);
        pick(criteria, R.id.tvAgeFrom, 1);
        host.run(300);
        assertTrue(shadowOf(criteria).clickMenuItem(R.id.action_complete));

        host.waitFor(DemoActivity.class, WAIT);
        assertEquals("mei95", AppGlobal.mMember().mLine);
        assertFalse(AppGlobal.mMember().mAgeFromKey.isEmpty());
    }

    // endregion

    // region Facebook, Apple

    @Test
    public void facebookLoginGoesThroughExternalLogin() {
        LandingActivity landing = openLanding();
        landing.findViewById(R.id.login_button).performClick();

        // The SDK's login screen shows Facebook's web login; the page ends, as when the user
        // allowed the login, by redirecting to the SDK with the token, and the app does the rest.
        host.waitFor(FacebookActivity.class, WAIT);
        host.runUntil(() -> Host.dialog() != null && find(Host.dialog().getWindow().getDecorView(), WebView.class) != null, WAIT);
        WebView page = find(Host.dialog().getWindow().getDecorView(), WebView.class);
        String user = Base64.getUrlEncoder().withoutPadding().encodeToString("{\"user_id\":\"fb-user-1\"}".getBytes(StandardCharsets.UTF_8));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fbconnect://success#access_token=fb-token-1"
                + "&expires_in=5183999&granted_scopes=email&signed_request=sig." + user);

        // A new Facebook identity has no e-mail yet. The seed's address is taken, so the app asks
        // for another one, and the new address registers.
        String taken = landing.getString(R.string.LandingActivity_FacebookReg_EmailExist_Title);
        answerDialog(landing.getString(R.string.LandingActivity_FacebookReg_MissingEmail_Title), BackendServer.SEED_EMAIL);
        host.runUntil(() -> dialogText().contains(taken), WAIT);
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        answerDialog(landing.getString(R.string.LandingActivity_FacebookReg_MissingEmail_Title), "fb@dating-app.example");
        UploadPhotoActivity upload = host.waitFor(UploadPhotoActivity.class, WAIT);
        assertTrue(upload.getIntent().getBooleanExtra("signup", false));
    }

    @Test
    public void appleDialogResultGoesThroughExternalLogin() {
        LandingActivity landing = openLanding();
        landing.findViewById(R.id.apple_login_button).performClick();
        AppleLoginDialog apple = host.waitFor(AppleLoginDialog.class, WAIT);
        WebView webView = (WebView) ((ViewGroup) apple.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(host.server.url() + "/Account/AppleSignIn", shadowOf(webView).getLastLoadedUrl());

        // The page's last redirect carries the auth code and the identity token.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                host.server.url() + "/Account/AppleSignIn/Done?code=code.1&token=apple.1");
        host.waitFor(LandingActivity.class, WAIT);

        answerDialog(landing.getString(R.string.LandingActivity_FacebookReg_MissingEmail_Title), "apple@dating-app.example");
        host.waitFor(UploadPhotoActivity.class, WAIT);
    }

    // endregion

    // region forgot password, change password, e-mail

    @Test
    public void forgotPasswordMailsAResetLink() {
        LoginActivity login = openLogin(openLanding());
        login.findViewById(R.id.tvForgotPassword).performClick();
        ForgotPasswordActivity forgot = host.waitFor(ForgotPasswordActivity.class, WAIT);

        // An address with no account: the server's message, and the screen stays.
        fill(forgot, R.id.txtEmail, "nobody@dating-app.example");
        forgot.findViewById(R.id.btnForgotPassword).performClick();
        host.runUntil(() -> dialogText().contains("找不到此電子郵件的帳戶。"), WAIT);
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.top() == forgot);

        fill(forgot, R.id.txtEmail, " " + BackendServer.SEED_EMAIL + " ");
        forgot.findViewById(R.id.btnForgotPassword).performClick();
        host.runUntil(() -> dialogText().contains("重設密碼的連結已寄到"), WAIT);
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(LoginActivity.class, WAIT);
        assertTrue(host.server.lastMail(BackendServer.SEED_EMAIL).contains("type=ResetPassword"));
    }

    @Test
    public void changePasswordFromSettings() {
        SettingActivity settings = openSettings(login());
        settings.findViewById(R.id.llPassword).performClick();
        ChangePasswordActivity change = host.waitFor(ChangePasswordActivity.class, WAIT);
        host.run(200);

        // A confirmation that differs is refused before anything is sent.
        fill(change, R.id.oldPassword, BackendServer.SEED_PASSWORD);
        fill(change, R.id.newPassword, "newpass99");
        fill(change, R.id.confirmPassword, "newpass98");
        assertTrue(shadowOf(change).clickMenuItem(R.id.action_confirm));
        assertEquals(change.getString(R.string.error_mismatch_confirm_password),
                ((TextView) change.findViewById(R.id.confirmPassword)).getError().toString());

        fill(change, R.id.confirmPassword, "newpass99");
        assertTrue(shadowOf(change).clickMenuItem(R.id.action_confirm));
        host.runUntil(() -> dialogText().contains("密碼已更新。"), WAIT);
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(SettingActivity.class, WAIT);
    }

    @Test
    public void changeEmailThenConfirmItByTheMailedLink() {
        SettingActivity settings = openSettings(login());
        String email = "new.address@dating-app.example";

        settings.findViewById(R.id.llEmail).performClick();
        ChangeEmailActivity change = host.waitFor(ChangeEmailActivity.class, WAIT);
        assertEquals(View.GONE, change.findViewById(R.id.tvResendEmail).getVisibility());
        fill(change, R.id.txtEmail, email);
        fill(change, R.id.txtConfirmEmail, email);
        change.findViewById(R.id.btnChangeEmail).performClick();

        // Settings shows the new address and the server's message.
        host.waitFor(SettingActivity.class, WAIT);
        host.runUntil(() -> dialogText().contains("確認信已寄到 " + email), WAIT);
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(email, ((TextView) settings.findViewById(R.id.tvEmail)).getText().toString());

        // The new address is unconfirmed, so the screen offers to send the mail again.
        settings.findViewById(R.id.llEmail).performClick();
        ChangeEmailActivity again = host.waitFor(ChangeEmailActivity.class, WAIT);
        again.findViewById(R.id.tvResendEmail).performClick();
        host.runUntil(() -> dialogText().contains("確認信已寄到 " + email), WAIT);
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The mail's link opens the app, which confirms the address and logs in with it.
        String link = host.server.lastMail(email);
        assertTrue(link.contains("type=ConfirmEmail"));
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        host.runUntil(() -> dialogText().contains("你的電子郵件已確認。"), 60000);
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> host.top() instanceof DemoActivity && AppGlobal.mMember() != null
                && email.equals(AppGlobal.mMember().mEmail), 60000);
        assertTrue(AppGlobal.mMember().mEmailConfirmed);
    }

    // endregion

    // region log out, close or delete the account

    @Test
    public void logOutReturnsToLanding() throws Exception {
        DemoActivity home = login();

        assertTrue(shadowOf(home).clickMenuItem(Menu.FIRST + 1));
        host.waitFor(LandingActivity.class, WAIT);
        assertNull(TokenHelper.Selected_TokenInfo);
        assertNull(AppGlobal.getSharedLoginUser(home));
    }

    @Test
    public void missingTokenForcesANewLogin() {
        DemoActivity home = login();

        // The saved token is gone (as after a refused refresh); the next request that needs it
        // sends the member back to log in.
        TokenHelper.ClearSavedToken(home);
        openSettings(home);
        host.waitFor(LandingActivity.class, WAIT);
        assertEquals(home.getString(R.string.Connection_Fail_Message_ReLogin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheAccountAsksFirst() {
        DemoActivity home = login();
        SettingActivity settings = openSettings(home);
        SwitchCompat status = settings.findViewById(R.id.scAccStatus);
        assertTrue(status.isChecked());

        // Cancelling puts the switch back.
        status.performClick();
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> status.isChecked() && status.isClickable(), WAIT);

        status.performClick();
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.runUntil(() -> !AppGlobal.mMember().mAccActive, WAIT);

        // The server keeps it: the next start reads the account as closed.
        host.startApp();
        host.runUntil(() -> host.top() instanceof DemoActivity && host.top() != home, WAIT);
        assertFalse(AppGlobal.mMember().mAccActive);
    }

    @Test
    public void removingAccountLogsOut() {
        SettingActivity settings = openSettings(login());
        settings.findViewById(R.id.mcvRemoveAcc).performClick();

        RemoveAccActivity remove = host.waitFor(RemoveAccActivity.class, WAIT);
        remove.findViewById(R.id.cvRemove).performClick();
        host.runUntil(() -> dialogText().contains("你的帳號已刪除。"), WAIT);
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        LandingActivity landing = host.waitFor(LandingActivity.class, WAIT);
        assertNull(TokenHelper.Selected_TokenInfo);
        // The account is gone: its password no longer logs in.
        logIn(landing, BackendServer.SEED_PASSWORD);
        host.runUntil(() -> dialogText().contains("電子郵件或密碼不正確。"), WAIT);
        assertTrue(host.top() instanceof LoginActivity);
    }

    // endregion

    // region helpers

    private LandingActivity openLanding() {
        host.startApp();
        return host.waitFor(LandingActivity.class, 60000);
    }

    /** Closes every screen and starts the app again from the launcher. */
    private LandingActivity restartToLanding() {
        for (Activity a = host.top(); a != null; a = host.top()) {
            a.finish();
            host.run(100);
        }
        return openLanding();
    }

    private LoginActivity openLogin(LandingActivity landing) {
        shadowOf(landing).clickMenuItem(R.id.action_login);
        return host.waitFor(LoginActivity.class, WAIT);
    }

    private SignupActivity openSignup(LandingActivity landing) {
        landing.findViewById(R.id.register_button).performClick();
        return host.waitFor(SignupActivity.class, WAIT);
    }

    private LoginActivity logIn(LandingActivity landing, String password) {
        LoginActivity login = openLogin(landing);
        fill(login, R.id.email, BackendServer.SEED_EMAIL);
        fill(login, R.id.password, password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return login;
    }

    private SettingActivity openSettings(DemoActivity home) {
        assertTrue(shadowOf(home).clickMenuItem(Menu.FIRST));
        SettingActivity settings = host.waitFor(SettingActivity.class, WAIT);
        host.run(500);
        return settings;
    }

    /** Taps a row that opens a selection list, and picks the list's row at position there. */
    private void pick(Activity screen, int rowId, int position) {
        screen.findViewById(rowId).performClick();
        TypeSelectionActivity select = host.waitFor(TypeSelectionActivity.class, WAIT);
        RecyclerView list = select.findViewById(R.id.type_recycler_view);
        host.runUntil(() -> list.getChildCount() > position, WAIT);
        list.getChildAt(position).performClick();
        if (!select.isFinishing()) {
            // A multi-select list returns on confirm.
            assertTrue(shadowOf(select).clickMenuItem(R.id.action_confirm));
        }
        host.runUntil(select::isDestroyed, WAIT);
    }

    private static void fill(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    // endregion
}
