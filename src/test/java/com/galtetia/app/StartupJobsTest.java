package com.galtetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galtetia.app.content.AccountHelper;
import com.galtetia.app.content.AppExceptionLogHelper;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.WebPromptHelper;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Localization.LocalizationHelper;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.app.framework.connection.authorization.TokenInfo;
import com.galtetia.app.framework.fcm.MyFcmListenerService;
import com.galtetia.backend.BackendServer;
import com.galtetia.host.Host;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The start-up jobs (1, 2, 5, 6, 7, 8, 11, 13, 54, 55) from the launcher against the backend
 * replacement: the bootstrap chain and its status gate, auto-login, the return to the app with
 * its web prompt and daily promote, the push token, the display language, the exception log
 * queue and the analytics calls.
 */
public class StartupJobsTest extends JobTestBase {

    private static final long WAIT = 60000;
    private static final String CHUNJIAO = "chunjiao@seed.dating-app.example";

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    // region cold start

    @Test
    public void coldStartRetriesAFailedStepThenLandsWithTheServersSettings() throws Exception {
        String api = host.server.url();
        AppGlobal.Server_Api = "http://127.0.0.1:" + closedPort();
        host.startApp();

        AlertDialog alert = waitForAlert();
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        AppGlobal.Server_Api = api;
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        LandingActivity landing = host.waitFor(LandingActivity.class, WAIT);
        SharedPreferences prefs = app.getSharedPreferences("2Date", Context.MODE_PRIVATE);
        assertEquals(api + "/Account/AppleSignIn", prefs.getString("signInWithAppleUrl", ""));
        assertFalse(prefs.getBoolean("IsUseWebApp", true));
        assertFalse(landing.getIntent().getBooleanExtra("isFbOnly", true));
        // The server's culture for this device's language.
        assertEquals("zh-TW", app.getSharedPreferences("AppLocalization", Context.MODE_PRIVATE).getString("Flag_Culture", ""));
    }

    // endregion

    // region app-status gate

    @Test
    public void optionalUpdateOffersTheStoreAndSkipGoesOn() {
        host.server.setAppStatus("2", false, "有新版本可以更新");
        // The same server under another name, until GetAppURL hands out its own.
        AppGlobal.Server_Api = host.server.url().replace("127.0.0.1", "localhost");
        host.startApp();

        AlertDialog alert = waitForAlert();
        assertTrue(Host.describe(host.top()).contains("有新版本可以更新"));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(300);
        assertEquals("market://details?id=" + app.getPackageName(), lastOutside());
        assertTrue(alert.isShowing());

        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        LandingActivity landing = host.waitFor(LandingActivity.class, WAIT);
        // The skip goes on with the domain and culture steps.
        assertEquals(host.server.url(), AppGlobal.Server_Api);
        assertEquals(View.VISIBLE, landing.findViewById(R.id.rlAppleLogin).getVisibility());
        assertFalse(app.getSharedPreferences("AppLocalization", Context.MODE_PRIVATE).getString("Flag_Culture", "").isEmpty());
    }

    @Test
    public void forcedUpdateLeavesNoWayOn() {
        host.server.setAppStatus("1", false, "請更新到最新版本");
        host.startApp();

        AlertDialog alert = waitForAlert();
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(3000);
        assertEquals("market://details?id=" + app.getPackageName(), lastOutside());
        assertTrue(alert.isShowing());
        assertTrue(host.top() instanceof SplashActivity);
    }

    @Test
    public void announcementImageOpensItsLinkAndClosingGoesOn() {
        host.server.setAnnouncement(host.server.url() + "/images/promo.png", "market://details?id=com.galtetia.app");
        host.startApp();

        FullPhotoDialogActivity photo = host.waitFor(FullPhotoDialogActivity.class, WAIT);
        photo.findViewById(R.id.ivPhoto).performClick();
        host.run(300);
        assertEquals("market://details?id=com.galtetia.app", lastOutside());

        photo.findViewById(R.id.ivClose).performClick();
        host.waitFor(LandingActivity.class, WAIT);
    }

    @Test
    public void blockedUseOfTheAppStopsTheLoginWithTheBusyAlert() {
        host.server.setUseAppBlocked(true, 600);
        host.startApp();
        LandingActivity landing = host.waitFor(LandingActivity.class, WAIT);
        assertTrue(shadowOf(landing).clickMenuItem(R.id.action_login));
        LoginActivity login = host.waitFor(LoginActivity.class, WAIT);
        ((TextView) login.findViewById(R.id.email)).setText(BackendServer.SEED_EMAIL);
        ((TextView) login.findViewById(R.id.password)).setText(BackendServer.SEED_PASSWORD);
        login.findViewById(R.id.email_sign_in_button).performClick();

        String busy = app.getString(R.string.DataLoader_Retry_Busy);
        host.runUntil(() -> Host.describe(host.top()).contains(busy), WAIT);
        host.run(2000);
        assertTrue(host.top() instanceof LoginActivity);
        assertFalse(AppGlobal.getSharedAppStatus(app, AppGlobal.AppStatus_StartBlockUseTime).isEmpty());
    }

    // endregion

    // region auto-login

    @Test
    public void nextStartLogsInWithTheSavedOrAServerIssuedToken() {
        Robolectric.setupService(MyFcmListenerService.class).onNewToken("fcm-device-5");
        login();
        String firstToken = TokenHelper.Selected_TokenInfo.mAccessToken;

        List<String> shown = restartApp();
        host.waitFor(DemoActivity.class, WAIT);
        assertFalse(shown.contains(LandingActivity.class.getSimpleName()));

        // The saved token is gone (as after clearing the app's data); the server knows the device
        // by its push token and hands out a new one.
        TokenHelper.ClearSavedToken(app);
        shown = restartApp();
        host.waitFor(DemoActivity.class, WAIT);
        assertFalse(shown.contains(LandingActivity.class.getSimpleName()));
        TokenInfo saved = TokenInfo.LoadToken(app, "Default");
        assertNotNull(saved);
        assertNotEquals(firstToken, saved.mAccessToken);
    }

    // endregion

    // region return to the app, web prompt

    @Test
    public void returnToTheAppRefreshesTheLoginRecordAndRunsTheGateAndThePrompt() {
        host.server.setConfig("timerInterval", "updateLoginDetails", "1");
        loginAndSettle();
        host.server.setAppStatus("2", false, "有新版本可以更新");
        host.server.setPrompt("最新消息", null);
        // A message waiting makes the refreshed login record ask for the daily promote.
        host.server.sendMessage(CHUNJIAO, BackendServer.SEED_EMAIL, "在嗎？", "text");

        host.leaveAndReturn(2500);
        AlertDialog alert = waitForAlert();
        assertTrue(host.top() instanceof DemoActivity);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        View prompt = waitForPopup(R.id.wvContent);
        assertEquals("最新消息", ((TextView) prompt.findViewById(R.id.tvPopUpTitle)).getText().toString());
        host.runUntil(() -> AccountHelper.sShowDailyPromote, WAIT);
    }

    @Test
    public void promptActionLinksOpenTheirPages() {
        // The login's reply carries the prompt, which the home screen shows.
        host.server.setPrompt("最新消息", null);
        DemoActivity home = login();

        // A page that fails to load shows the failure text and a link that tries it again.
        WebView page = waitForPopup(R.id.wvContent).findViewById(R.id.wvContent);
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", host.server.url() + "/Prompt");
        String shown = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains(">很抱歉, 你暫時未能連線至我們的伺服器. 請檢查你的網絡狀態是否正常</p>")
                && shown.contains("/Prompt'>你或可按此重試</a>"));

        // Inside home a listing link switches the tab and closes the prompt.
        tapPromptLink("action://type=redirect&page=chatlisting");
        assertEquals(DemoActivity.Tab_Chat, DemoActivity.bottomNavigation.getCurrentItem());
        assertFalse(WebPromptHelper.SharedHelper(home).pw.isShowing());

        // A mail link goes to the mail app; a page link opens its screen and closes the prompt.
        host.server.setPrompt("最新消息", null);
        host.leaveAndReturn(1000);
        tapPromptLink("mailto:service@dating-app.example");
        assertEquals("mailto:service@dating-app.example", lastOutside());
        tapPromptLink("action://type=redirect&page=privacy");
        TermsActivity terms = host.waitFor(TermsActivity.class, WAIT);
        assertEquals(1, ((ViewPager) terms.findViewById(R.id.pager)).getCurrentItem());
        assertFalse(WebPromptHelper.SharedHelper(home).pw.isShowing());
    }

    // endregion

    // region daily promote

    @Test
    public void dailyPromoteShowsThePendingMessagesPopup() {
        host.server.sendMessage(CHUNJIAO, BackendServer.SEED_EMAIL, "在嗎？", "text");
        login();

        View popup = waitForPopup(R.id.btnBecomeVIP);
        popup.findViewById(R.id.btnBecomeVIP).performClick();
        host.waitFor(PaymentPlanActivity.class, WAIT);
    }

    // endregion

    // region push token

    @Test
    public void deviceTokenIsRegisteredOnceThePushTokenArrivesWithTheInstallAttribution() throws Exception {
        playStoreKnowsTheInstallReferrer("utm_source=spring_campaign");
        host.startApp();
        host.waitFor(LandingActivity.class, WAIT);
        // What the Facebook deferred app link's arrival does (its SDK cannot answer here).
        AppGlobal.setFacebookDeferredDeepLink(app, "fb://campaign/spring");
        MyApplication.getApplication().doUpdateDeviceToken();
        host.run(2000);
        assertTrue(host.server.log("device").isEmpty());

        Robolectric.setupService(MyFcmListenerService.class).onNewToken("fcm-device-11");
        host.runUntil(() -> !host.server.log("device").isEmpty(), WAIT);
        Map<String, Object> entry = host.server.log("device").get(0);
        assertEquals("fcm-device-11", entry.get("deviceToken"));
        assertEquals("utm_source=spring_campaign", entry.get("referrerv2"));
        assertEquals("fb://campaign/spring", entry.get("fbReferrer"));
    }

    // endregion

    // region display language

    @Test
    public void displayLanguageChosenInSettingsIsAppliedAfterTheRelaunch() {
        DemoActivity home = login();
        // The member's culture, from the login's reply.
        assertEquals("zh_TW", LocalizationHelper.getCurrentAppLocale().toString());
        home = chooseLanguage(home, "顯示語言", "English");
        assertTabs(home, "Members", "Likes", "Chat", "Visitors", "Moods");
        home = chooseLanguage(home, "Display language", "简体中文");
        assertEquals("zh_CN", LocalizationHelper.getCurrentAppLocale().toString());
        assertTabs(home, "会员", "喜欢", "聊天", "访客", "心情");
        home = chooseLanguage(home, "显示语言", "繁體中文");
        assertTabs(home, "會員", "喜歡", "聊天", "訪客", "心情");
    }

    // endregion

    // region exception log queue

    @Test
    public void failedConnectionsAreLoggedAndSentOnTheNextReturn() throws Exception {
        loginAndSettle();
        String api = AppGlobal.Server_Api;
        String dead = "http://127.0.0.1:" + closedPort();
        AppGlobal.Server_Api = dead;
        host.leaveAndReturn(1000);
        host.run(2000);
        AppGlobal.Server_Api = api;
        assertTrue(host.server.log("exception").isEmpty());

        host.leaveAndReturn(1000);
        host.runUntil(() -> !host.server.log("exception").isEmpty(), WAIT);
        String sent = String.valueOf(host.server.log("exception").get(0).get("exData")).replace("\\/", "/");
        assertTrue(sent, sent.contains(dead + "/api/General/UseWebViewOrNative"));

        // Sent logs leave the queue, and the one saved for the next start, which loads it.
        host.runUntil(() -> app.getSharedPreferences("2Date", Context.MODE_PRIVATE).getString("Flag_AppExceptionLogs", "").isEmpty(), WAIT);
        AppExceptionLogHelper.SharedHelper().loadAppExceptionLog();
        host.leaveAndReturn(1000);
        host.run(3000);
        assertEquals(1, host.server.log("exception").size());
    }

    // endregion

    // region analytics

    @Test
    public void installScreensAndLoggedInMemberReachTheAnalytics() {
        login();

        assertTrue(app.getSharedPreferences("FacebookAppEventsLogger", Context.MODE_PRIVATE).getBoolean("OpenApp", false));
        String hits = logs("GATracker");
        assertTrue(hits, hits.contains("screen=SplashScreen"));
        assertTrue(hits, hits.contains("screen=LandingActivity"));
        assertTrue(hits, hits.contains("screen=DemoActivity"));
        assertTrue(logs("Crashlytics").contains("user " + BackendServer.SEED_EMAIL + ","));
    }

    // endregion

    // region Helpers

    /**
     * Logs in and lets the requests of the login's last step end: the login screen finishes
     * after home shows, and the host then resumes home once more, which the app counts as a
     * return to it (a re-open). A test of the next return starts after that one.
     */
    private DemoActivity loginAndSettle() {
        DemoActivity home = login();
        host.run(2000);
        return home;
    }

    /** A loopback port nothing listens on. */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private AlertDialog waitForAlert() {
        host.runUntil(() -> Host.dialog() instanceof AlertDialog, WAIT);
        return (AlertDialog) Host.dialog();
    }

    private String lastOutside() {
        return host.outside.get(host.outside.size() - 1).getDataString();
    }

    /** The content of the showing popup window that holds the view. */
    private View waitForPopup(int viewId) {
        host.runUntil(() -> popupWith(viewId) != null, WAIT);
        return popupWith(viewId);
    }

    private static View popupWith(int viewId) {
        if (GeneralHelper.mPopUpWindows != null) {
            for (PopupWindow pw : GeneralHelper.mPopUpWindows) {
                if (pw.isShowing() && pw.getContentView().findViewById(viewId) != null) {
                    return pw.getContentView();
                }
            }
        }
        return null;
    }

    /**
     * Picks the language in the settings' display-language row, which reads its label in the
     * app's language now; the app starts again from its launcher and comes back to a new home.
     */
    private DemoActivity chooseLanguage(DemoActivity home, String rowLabel, String language) {
        assertTrue(shadowOf(home).clickMenuItem(Menu.FIRST));
        SettingActivity settings = host.waitFor(SettingActivity.class, WAIT);
        View row = settings.findViewById(R.id.llDisplayLang);
        host.runUntil(() -> row.getVisibility() == View.VISIBLE && row.hasOnClickListeners(), WAIT);
        assertTrue(texts(row), texts(row).contains(rowLabel));
        row.performClick();

        TypeSelectionActivity types = host.waitFor(TypeSelectionActivity.class, WAIT);
        RecyclerView list = types.findViewById(R.id.type_recycler_view);
        host.runUntil(() -> list.getChildCount() == 3, WAIT);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(language)) {
                list.getChildAt(i).performClick();
            }
        }
        host.runUntil(() -> host.top() instanceof DemoActivity && host.top() != home, WAIT);
        return (DemoActivity) host.top();
    }

    /** The home screen's bottom tabs read these titles. */
    private static void assertTabs(DemoActivity home, String... titles) {
        String shown = Host.describe(home);
        for (String title : titles) {
            assertTrue(shown, shown.contains("[" + title + "]"));
        }
    }

    /** The user taps a link in the web prompt's page. */
    private void tapPromptLink(String url) {
        WebView page = waitForPopup(R.id.wvContent).findViewById(R.id.wvContent);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        host.run(500);
    }

    /**
     * Closes every screen and starts the app again from the launcher, as the next start of a new
     * process would (the process-wide login state is dropped; saved preferences stay). Returns the
     * names of the screens shown from then on.
     */
    private List<String> restartApp() {
        for (Activity a = host.top(); a != null; a = host.top()) {
            a.finish();
            host.run(100);
        }
        TokenHelper.Selected_TokenInfo = null;
        AppGlobal.sMember = null;
        AppGlobal.isLogouted = false;
        List<String> shown = new ArrayList<>();
        host.onShown = a -> shown.add(a.getClass().getSimpleName());
        host.startApp();
        return shown;
    }

    /**
     * Play Store's part: its install-referrer service (the one the Play install referrer library
     * binds to) answers with the link the app was installed from.
     */
    private void playStoreKnowsTheInstallReferrer(String referrer) throws Exception {
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        play.versionCode = 80837300;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(play);
        ComponentName service = new ComponentName(play.packageName,
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        IGetInstallReferrerService.Stub binder = new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                details.putString("install_referrer", referrer);
                details.putLong("referrer_click_timestamp_seconds", 1700000000L);
                details.putLong("install_begin_timestamp_seconds", 1700000060L);
                return details;
            }
        };
        binder.attachInterface(binder, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
        shadowOf((android.app.Application) app).setComponentNameAndServiceForBindService(service, binder);
    }

    private static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    // endregion
}
