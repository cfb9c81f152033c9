package com.galtetia.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.galtetia.app.content.AccountHelper;
import com.galtetia.app.content.AppExceptionLogHelper;
import com.galtetia.app.content.BadgeReloadHelper;
import com.galtetia.app.content.DataLoader;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.WebPromptHelper;
import com.galtetia.app.content.YesNoHelper;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Localization.LocalizationHelper;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.app.framework.google.ETIabHelperV2;
import com.galtetia.app.framework.notification.NotificationCenter;
import com.galtetia.backend.BackendServer;
import com.galtetia.host.Host;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a job from the app's start: the host starts the backend replacement and the launcher
 * activity, and the test acts as the user. The app's process-wide singletons outlive a
 * Robolectric test, so they are dropped after each one, as a new process would start without them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected Host host;

    @Before
    public void startHost() throws Exception {
        host = Host.start();
    }

    @After
    public void stopHost() throws Exception {
        host.stop();
        for (Class<?> c : new Class<?>[] {DataLoader.class, AccountHelper.class, YesNoHelper.class,
                BadgeReloadHelper.class, WebPromptHelper.class, AppExceptionLogHelper.class,
                DeepLinkHelper.class, TokenHelper.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        for (String[] field : new String[][] {{"GeneralHelper", "appStatusAlertListener"},
                {"GeneralHelper", "forceUpdateIgroneTime"}, {"global.AppGlobal", "_mySharedPreference"},
                {"global.AppGlobal", "_myEditor"}}) {
            java.lang.reflect.Field f = Class.forName("com.galtetia.app.content." + field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        java.lang.reflect.Field observers = NotificationCenter.class.getDeclaredField("mObservers");
        observers.setAccessible(true);
        ((java.util.Map<?, ?>) observers.get(NotificationCenter.singleton())).clear();
        TokenHelper.Selected_TokenInfo = null;
        AppGlobal.sMember = null;
        AppGlobal.mBuildInType = null;
        AppGlobal.isMemberLogged = false;
        AppGlobal.isLogouted = false;
        AppGlobal.isReloadCurrentPage = false;
        AppGlobal.isChatNotificationReceived = false;
        AppGlobal.doubleBackToExitPressedOnce = false;
        AccountHelper.sShowDailyPromote = false;
        BadgeReloadHelper.sStopReloadBadge = false;
        WebPromptHelper.isDisabledOnce = false;
        GeneralHelper.isDisablePromptView = false;
        GeneralHelper.isAppStatusAlertShown = false;
        GeneralHelper.isReceiveChineseMsgPopUpShown = false;
        DemoActivity.chat_fragment_pos = 0;
        SplashActivity.sIsSimple = false;
        SplashActivity.sIsFbOnly = false;
        DataLoader.sOverrideListingType = -1;
        com.galtetia.webapp.MainActivity.sGotCulture = false;
        LocalizationHelper.CurrentAppLocale = java.util.Locale.getDefault();
    }

    /** From the launcher through the landing page's e-mail login, as the seed member 志明. */
    protected DemoActivity login() {
        return login(BackendServer.SEED_EMAIL, BackendServer.SEED_PASSWORD);
    }

    protected DemoActivity login(String email, String password) {
        host.startApp();
        LandingActivity landing = host.waitFor(LandingActivity.class, 60000);
        assertTrue(org.robolectric.Shadows.shadowOf(landing).clickMenuItem(R.id.action_login));
        LoginActivity login = host.waitFor(LoginActivity.class, 10000);
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return host.waitFor(DemoActivity.class, 60000);
    }

    /** The id of the toolbar menu item with this title. */
    protected static int menuItem(Activity activity, String title) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i).getItemId();
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The view of a home tab's page (the pager tags its fragments so), once the pager has made it. */
    protected View page(DemoActivity home, int tab) {
        String tag = "android:switcher:" + R.id.pager + ":" + tab;
        host.runUntil(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
                && home.getSupportFragmentManager().findFragmentByTag(tag).getView() != null, 10000);
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Whether the profile screen's last field change is saved: its reply ends the update. */
    protected static boolean profileSaved(MemberProfileActivity profile) {
        try {
            java.lang.reflect.Field updating = MemberProfileActivity.class.getDeclaredField("updatingTypeName");
            updating.setAccessible(true);
            return ((String) updating.get(profile)).isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The visible texts under a view, one a line. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The first view of this type under v, depth first. */
    protected static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The visible texts of the dialog that shows, or "" while none does. */
    protected static String dialogText() {
        Dialog dialog = Host.dialog();
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** Waits for the dialog with this title, types the text into its field and confirms. */
    protected void answerDialog(String title, String text) {
        host.runUntil(() -> dialogText().contains(title), 60000);
        Dialog dialog = Host.dialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Google Play tells the plan screen's billing listener that a purchase went through. */
    protected static void playDelivers(PaymentPlanActivity plans, String token, String product) {
        try {
            Purchase purchase = new Purchase(new JSONObject().put("orderId", "GPA." + token).put("packageName", plans.getPackageName())
                    .put("productId", product).put("purchaseToken", token).put("purchaseState", 0).toString(), "");
            BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
            ETIabHelperV2.getInstance(plans).onPurchasesUpdated(ok, Collections.singletonList(purchase));
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's access token, for a call the member's own web session makes. */
    protected static String appToken() {
        return TokenHelper.Selected_TokenInfo.mAccessToken;
    }

    /** A call to the backend outside the app (the member's other device); returns the reply. */
    protected String api(String path, String token, String... form) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(host.server.url() + path).openConnection();
            if (token != null) {
                c.setRequestProperty("Authorization", "bearer " + token);
            }
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
