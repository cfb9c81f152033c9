package com.galtetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.galtetia.app.content.AccountHelper;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.backend.BackendServer;
import com.galtetia.host.Host;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account screens from a cold start against the backend replacement: landing, e-mail login
 * and sign-up, the Facebook and Apple logins, and deleting the account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private static final long WAIT = 30000;

    private Host host;
    private LandingActivity landing;

    @Before
    public void setUp() throws Exception {
        host = Host.start();
        // Answered before the start, so Splash does not wait for the notification prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        host.startApp();
        landing = host.waitFor(LandingActivity.class, WAIT);
    }

    @After
    public void tearDown() {
        host.stop();
        TokenHelper.Selected_TokenInfo = null;
    }

    @Test
    public void loginWithSeedAccountOpensHome() {
        logIn(BackendServer.SEED_PASSWORD);
        host.waitFor(DemoActivity.class, WAIT);
        assertNotNull(TokenHelper.Selected_TokenInfo);
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = logIn("wrong-password");
        host.runUntil(() -> dialogText().contains("電子郵件或密碼不正確。"), WAIT);
        assertTrue(host.top() == login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
    }

    @Test
    public void emptyFieldsAreRefused() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.email_sign_in_button).performClick();
        host.run(300);
        assertNotNull(((TextView) login.findViewById(R.id.email)).getError());
        assertNotNull(((TextView) login.findViewById(R.id.password)).getError());
        assertTrue(host.top() == login);

        login.finish();
        SignupActivity signup = openSignup();
        fill(signup, R.id.email, "new@dating-app.example");
        fill(signup, R.id.password, "secret12");
        signup.findViewById(R.id.sign_up_button).performClick();
        host.run(300);
        assertNotNull(((TextView) signup.findViewById(R.id.name)).getError());
        assertNotNull(((TextView) signup.findViewById(R.id.birthday)).getError());
        assertTrue(host.top() == signup);
    }

    @Test
    public void signUpStartsOnboarding() {
        SignupActivity signup = openSignup();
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

        UploadPhotoActivity upload = host.waitFor(UploadPhotoActivity.class, WAIT);
        assertTrue(upload.getIntent().getBooleanExtra("signup", false));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void facebookLoginGoesThroughExternalLogin() throws Exception {
        // The SDK's own login activity cannot run here; its answer is played to the callback
        // that doLoginWithFacebook registers.
        Field field = AccountHelper.class.getDeclaredField("facebookCallBack");
        field.setAccessible(true);
        FacebookCallback<LoginResult> callback = (FacebookCallback<LoginResult>) field.get(AccountHelper.SharedHelper(null));
        AccessToken token = new AccessToken("fb-token-1", "app", "fb-user-1", null, null, null, null, null, null, null);
        callback.onSuccess(new LoginResult(token, Collections.<String>emptySet(), Collections.<String>emptySet()));

        // A new Facebook identity has no e-mail yet: ExternalLogin asks for one, then registers.
        answerInputDialog(landing.getString(R.string.LandingActivity_FacebookReg_MissingEmail_Title), "fb@dating-app.example");
        UploadPhotoActivity upload = host.waitFor(UploadPhotoActivity.class, WAIT);
        assertTrue(upload.getIntent().getBooleanExtra("signup", false));
    }

    @Test
    public void appleDialogResultGoesThroughExternalLogin() {
        landing.findViewById(R.id.apple_login_button).performClick();
        AppleLoginDialog apple = host.waitFor(AppleLoginDialog.class, WAIT);
        WebView webView = (WebView) ((ViewGroup) apple.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(host.server.url() + "/Account/AppleSignIn", shadowOf(webView).getLastLoadedUrl());

        // The page's last redirect carries the auth code and the identity token.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                host.server.url() + "/Account/AppleSignIn/Done?code=code.1&token=apple.1");
        host.waitFor(LandingActivity.class, WAIT);

        answerInputDialog(landing.getString(R.string.LandingActivity_FacebookReg_MissingEmail_Title), "apple@dating-app.example");
        host.waitFor(UploadPhotoActivity.class, WAIT);
    }

    @Test
    public void removingAccountLogsOut() {
        logIn(BackendServer.SEED_PASSWORD);
        host.waitFor(DemoActivity.class, WAIT);

        RemoveAccActivity remove = host.launch(RemoveAccActivity.class, new Intent());
        remove.findViewById(R.id.cvRemove).performClick();
        host.runUntil(() -> dialogText().contains("你的帳號已刪除。"), WAIT);
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        host.waitFor(LandingActivity.class, WAIT);
        assertNull(TokenHelper.Selected_TokenInfo);
        // The account is gone: its password no longer logs in.
        logIn(BackendServer.SEED_PASSWORD);
        host.runUntil(() -> Host.dialog() != null, WAIT);
        assertTrue(host.top() instanceof LoginActivity);
    }

    // region helpers
    private LoginActivity openLogin() {
        shadowOf(landing).clickMenuItem(R.id.action_login);
        return host.waitFor(LoginActivity.class, WAIT);
    }

    private SignupActivity openSignup() {
        landing.findViewById(R.id.register_button).performClick();
        return host.waitFor(SignupActivity.class, WAIT);
    }

    private LoginActivity logIn(String password) {
        landing = host.waitFor(LandingActivity.class, WAIT);
        LoginActivity login = openLogin();
        fill(login, R.id.email, BackendServer.SEED_EMAIL);
        fill(login, R.id.password, password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return login;
    }

    private static void fill(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Types into the input dialog with the given title once it shows, and confirms. */
    private void answerInputDialog(String title, String text) {
        host.runUntil(() -> dialogText().contains(title), WAIT);
        Dialog dialog = Host.dialog();
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        input.setText(text);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private String dialogText() {
        Dialog dialog = Host.dialog();
        return dialog == null ? "" : Host.describe(host.top());
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
    // endregion
}
