package com.galtetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.app.framework.fcm.MyFcmListenerService;
import com.galtetia.backend.BackendServer;
import com.galtetia.host.Host;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Push notifications, the notification prompts and e-mail links, from
 * the launcher against the backend replacement. Firebase cannot deliver here, so the test hands
 * each push to the app's own FirebaseMessagingService, as Firebase would.
 */
public class PushAndLinkJobsTest extends JobTestBase {

    private static final long WAIT = 60000;
    private static final String CHUNJIAO = "chunjiao@seed.dating-app.example";

    // region push notifications

    @Test
    public void backgroundPushIsShownAndItsTapOpensTheApp() throws Exception {
        login();
        host.leave();
        for (int i = 1; i <= 10; i++) {
            push(chatPush("春嬌", "訊息 " + i));
        }
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        host.runUntil(() -> shadowOf(manager).size() == 10, WAIT);
        Notification last = latest(manager);
        assertEquals("春嬌", last.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("訊息 10", last.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("聊天", manager.getNotificationChannel("chat").getName().toString());
        // The tenth push in the background schedules the notification prompt for the next start.
        assertTrue(app().getSharedPreferences("2Date", Context.MODE_PRIVATE)
                .getBoolean(MyFcmListenerService.flagOfShowPromptViewOnNext, false));

        Intent tap = shadowOf(last.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // Android may end the process of an app in the background; the login kept in memory is
        // then gone, and only the saved one is left when the tap starts the app again.
        TokenHelper.Selected_TokenInfo = null;
        last.contentIntent.send();
        host.runUntil(() -> host.server.log("notification").size() == 1, WAIT);
        assertEquals("Chat", host.server.log("notification").get(0).get("notificationType"));
        host.waitFor(DemoActivity.class, WAIT);
    }

    @Test
    public void foregroundChatPushReloadsTheOpenChatWithoutANotification() throws Exception {
        host.server.sendMessage(CHUNJIAO, BackendServer.SEED_EMAIL, "嗨，你好！", "text");
        DemoActivity home = login();
        DemoActivity.bottomNavigation.setCurrentItem(DemoActivity.Tab_Chat);
        host.runUntil(() -> texts(page(home, DemoActivity.Tab_Chat)).contains("嗨，你好！"), WAIT);
        RecyclerView list = page(home, DemoActivity.Tab_Chat).findViewById(R.id.fragment_demo_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("春嬌")) {
                list.getChildAt(i).performClick();
                break;
            }
        }
        ChatDetailActivity chat = host.waitFor(ChatDetailActivity.class, WAIT);
        host.runUntil(() -> Host.describe(chat).contains("嗨，你好！"), WAIT);

        host.server.sendMessage(CHUNJIAO, BackendServer.SEED_EMAIL, "今晚有空嗎？", "text");
        push(chatPush("春嬌", "今晚有空嗎？"));
        // No app time passes, so only the push can have reloaded the conversation.
        idleUntil(() -> Host.describe(chat).contains("今晚有空嗎？"));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }

    /** In web mode the tap opens the web shell on the chat page, and a later push refreshes its bar. */
    @Test
    public void webModePushTapOpensTheWebChat() throws Exception {
        host.server.setWebViewMode(true);
        host.startApp();
        host.waitFor(com.galtetia.webapp.LandingActivity.class, WAIT);
        host.leave();
        push(chatPush("春嬌", "在嗎？"));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        host.runUntil(() -> shadowOf(manager).size() == 1, WAIT);

        latest(manager).contentIntent.send();
        com.galtetia.webapp.MainActivity web = host.waitFor(com.galtetia.webapp.MainActivity.class, WAIT);
        WebView view = web.findViewById(R.id.mainWebView);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(host.server.url() + "/Chat?showType=3&AppTime="));

        // In the foreground the push only tells the page, which refreshes its status bar.
        push(chatPush("春嬌", "在嗎？"));
        host.run(100);
        assertEquals("javascript:RefreshStatusBar(true)", shadowOf(view).getLastLoadedUrl());
        assertEquals(1, shadowOf(manager).size());
    }

    // endregion

    // region notification permission and prompt

    /**
     * Notifications are off both in the app and on the device: the prompt sends the user to the
     * device settings, and once they are on again the app turns its own notifications back on.
     */
    @Test
    public void notificationPromptLeadsToDeviceSettingsAndBack() throws Exception {
        String token = apiLogin();
        turnOffAppNotifications(token);
        setDeviceNotifications(AppOpsManager.MODE_IGNORED);
        login();
        // Splash asked for the notification permission (the host allowed it) before logging in.
        assertEquals(PackageManager.PERMISSION_GRANTED, app().checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS));

        String prompt = app().getString(R.string.notification_setting_device_male);
        host.runUntil(() -> dialogText().contains(prompt), WAIT);
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        Intent settings = host.outside.get(host.outside.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.galtetia.app", settings.getDataString());

        setDeviceNotifications(AppOpsManager.MODE_ALLOWED);
        // Offline, sending them waits for the next return rather than trying again at once.
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        host.leaveAndReturn(1000);
        host.run(500);
        shadowOf(network).setActiveNetworkInfo(online);
        host.run(1000);
        assertTrue(api("/api/Account/Login", token).contains("\"receiveNotifyMsgInterval\":-1"));
        host.leaveAndReturn(1000);
        host.runUntil(() -> api("/api/Account/Login", token).contains("\"receiveNotifyMsgInterval\":0"), WAIT);
        // Within the prompt interval no prompt comes again, though the app's own setting was
        // still off when the screen came back.
        host.run(500);
        assertFalse(dialogText().contains(app().getString(R.string.notification_setting_goto_setting)));
    }

    @Test
    public void appNotificationsOffPromptOpensTheAppsSettings() throws Exception {
        turnOffAppNotifications(apiLogin());
        login();
        String prompt = app().getString(R.string.notification_setting_app_male);
        host.runUntil(() -> dialogText().contains(prompt), WAIT);
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SettingActivity settings = host.waitFor(SettingActivity.class, WAIT);
        assertTrue(settings.getIntent().getBooleanExtra("NotificationSetting", false));
    }

    // endregion

    // region e-mail links

    @Test
    public void resetPasswordLinkAsksForANewPasswordAndLogsIn() throws Exception {
        api("/api/Account/ForgotPassword", null, "email", BackendServer.SEED_EMAIL);
        String link = host.server.lastMail(BackendServer.SEED_EMAIL);
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));

        // A password the server refuses can be entered again.
        answerDialog(app().getString(R.string.enterNewPassword), "abc");
        host.runUntil(() -> dialogText().contains("密碼最少需要 6 個字元。"), WAIT);
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answerDialog(app().getString(R.string.enterNewPassword), "newpass77");
        host.runUntil(() -> dialogText().contains("密碼已重設。"), WAIT);
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(DemoActivity.class, WAIT);

        String reply = api("/api/Login", null, "grant_type", "password", "username", BackendServer.SEED_EMAIL, "password", "newpass77");
        assertTrue(reply, reply.contains("access_token"));
    }

    @Test
    public void returnUrlOpensTheChatProfileOrPrivacyPage() throws Exception {
        JSONObject chunjiao = member(apiLogin(), "春嬌");
        String rkey = chunjiao.getString("randomKey");

        openEdmLink("%2fChat%3frkey%3d" + rkey);
        ChatDetailActivity chat = host.waitFor(ChatDetailActivity.class, WAIT);
        assertEquals("春嬌", chat.getIntent().getStringExtra("memberName"));

        openEdmLink("%2fMember%2fUserProfile%3fid%3d" + chunjiao.getString("pkey") + "%26rkey%3d" + rkey);
        MemberProfileActivity profile = host.waitFor(MemberProfileActivity.class, WAIT);
        assertEquals(rkey, profile.getIntent().getStringExtra("randomKey"));

        openEdmLink("%2fCompanyInfo%2fPrivacy");
        TermsActivity terms = host.waitFor(TermsActivity.class, WAIT);
        assertTrue(terms.getIntent().getBooleanExtra("isPrivacy", false));
    }

    /** A link to a member who has left ends in the server's answer, and her profile closes. */
    @Test
    public void profileLinkToAMemberWhoLeftSaysSoAndCloses() {
        openEdmLink("%2fMember%2fUserProfile%3fid%3dgone%26rkey%3dgone");
        MemberProfileActivity profile = host.waitFor(MemberProfileActivity.class, WAIT);
        host.runUntil(() -> dialogText().contains("找不到此會員。"), WAIT);
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.runUntil(profile::isFinishing, WAIT);
    }

    /** Any link logs the member out first; one the app cannot read then leaves him at landing. */
    @Test
    public void linkWithoutTypeLogsOutToLanding() throws Exception {
        login();
        String refresh = TokenHelper.Selected_TokenInfo.mRefreshToken;
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse(host.server.url() + "/account/EmailAccess?userKey=1000")));
        host.waitFor(LandingActivity.class, WAIT);
        assertNull(TokenHelper.Selected_TokenInfo);
        host.runUntil(() -> !api("/api/Login", null, "grant_type", "refresh_token", "refresh_token", refresh).contains("access_token"), WAIT);
    }

    @Test
    public void webModeOpensAppLinksInTheWebShell() {
        host.server.setWebViewMode(true);
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("twodate://app/link/Member/Listing?tab=2")));
        com.galtetia.webapp.MainActivity web = host.waitFor(com.galtetia.webapp.MainActivity.class, WAIT);
        String url = shadowOf((WebView) web.findViewById(R.id.mainWebView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(host.server.url() + "/Member/Listing?tab=2&AppTime="));
    }

    // endregion

    // region helpers

    private static Map<String, String> chatPush(String title, String message) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("message", message);
        data.put("isChatNotification", "true");
        data.put("badge", "1");
        data.put("chlID", "chat");
        data.put("chlName", "聊天");
        data.put("chlDesc", "聊天訊息");
        return data;
    }

    /** Firebase hands a data message to the app's messaging service. */
    private static void push(Map<String, String> data) {
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        service.onMessageReceived(new RemoteMessage("/topics/mytopic", data));
    }

    private static Notification latest(NotificationManager manager) {
        List<Notification> all = shadowOf(manager).getAllNotifications();
        Notification latest = all.get(0);
        for (Notification n : all) {
            if (n.when >= latest.when) {
                latest = n;
            }
        }
        return latest;
    }

    /** Runs the main looper's due work, and the network's, without letting app time pass. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT;
        while (!condition.getAsBoolean()) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private void openEdmLink(String returnUrl) {
        String link = host.server.sendEdm(BackendServer.SEED_EMAIL) + "&returnUrl=" + returnUrl;
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /** A member of the listing, as the server describes her. */
    private JSONObject member(String token, String name) throws Exception {
        JSONArray members = new JSONObject(api("/api/Member/Listing", token)).getJSONObject("resultDict").getJSONArray("memberDatas");
        for (int i = 0; i < members.length(); i++) {
            if (name.equals(members.getJSONObject(i).getString("name"))) {
                return members.getJSONObject(i);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** 志明 chose "不通知" for every kind of notification (on his other phone). */
    private void turnOffAppNotifications(String token) {
        api("/api/Manage/Edit", token, "receiveEmailNotifyInterval", "-1", "receiveNotifyMsgInterval", "-1",
                "receiveBrowseNotifyInterval", "-1", "receiveYNNotifyInterval", "-1", "receiveBlogLikeNotifyInterval", "-1");
    }

    /** The device's own switch for the app's notifications. */
    private static void setDeviceNotifications(int mode) {
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OP_POST_NOTIFICATION, app().getApplicationInfo().uid, app().getPackageName(), mode);
    }

    /** 志明's own token, as his other phone would get it. */
    private String apiLogin() throws Exception {
        String reply = api("/api/Login", null, "grant_type", "password", "username", BackendServer.SEED_EMAIL,
                "password", BackendServer.SEED_PASSWORD);
        return new JSONObject(reply).getString("access_token");
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    // endregion
}
