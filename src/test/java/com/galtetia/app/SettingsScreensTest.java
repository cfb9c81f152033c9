package com.galtetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galtetia.app.content.Blog;
import com.galtetia.app.content.GroupedApiRequest;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.MemberHelper;
import com.galtetia.app.content.Photo;
import com.galtetia.app.content.UserBCChat;
import com.galtetia.app.content.UserBCChatRequest;
import com.galtetia.app.content.WebPromptHelper;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Global.DeviceInfo;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.authorization.TokenInfo;
import com.galtetia.app.framework.notification.NotificationsUtils;
import com.galtetia.host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The VIP plans and their purchase, the payment records, the settings and the information
 * screens (FAQ, terms, about us), each reached the way a member reaches it after starting the app.
 * Google Play cannot be had here: the plan screen's billing client finds no Play service, and the
 * test plays Play's part through the billing package's own PurchasesUpdatedListener callback; the
 * server grants VIP only for a purchase token the test registered with it.
 */
public class SettingsScreensTest extends JobTestBase {

    private static final long WAIT = 20000;
    private static final String PLAN_12_MONTHS = "com.galtetia.app.vip.12mth_sub";
    private static final String PLAN_3_MONTHS = "com.galtetia.app.vip.3mth_sub_v2";

    // The web prompt's "become VIP" opens the plans; the member picks one and pays at
    // Google Play, the server verifies the purchase and the member comes home as a VIP.
    @Test
    public void vipPlanPaidAtPlayIsVerifiedAndGrantsVip() {
        DemoActivity home = login();
        tapPromptLink("action://type=redirect&page=becomevip&close=true");
        PaymentPlanActivity plans = host.waitFor(PaymentPlanActivity.class, WAIT);
        RecyclerView list = plans.findViewById(R.id.payment_plan_recycler_view);
        host.runUntil(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(0) != null, WAIT);
        // The longest plan comes first; the server preselects the 3-month one.
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(texts(card).contains("12個月"));
        card.findViewById(R.id.payment_plan_layout).performClick();
        assertEquals(0, ((PaymentPlanAdapter) list.getAdapter()).selectedPlan);

        plans.findViewById(R.id.btnGooglePlay).performClick();
        confirmDialog();

        host.server.acceptPurchaseToken("token-12m", PLAN_12_MONTHS);
        playDelivers(plans, "token-12m", PLAN_12_MONTHS);
        awaitDialog();
        String shown = Host.describe(plans);
        assertTrue(shown, shown.contains(plans.getString(R.string.status_PurchaseSuccess)));
        assertTrue(shown, shown.contains(plans.getString(R.string.internal_ref_num) + "GP"));
        confirmDialog();

        DemoActivity after = host.waitFor(DemoActivity.class, WAIT);
        assertSame(home, after);
        assertTrue(plans.isDestroyed());
        assertTrue(MemberHelper.isVIP(myProfile().mVipExpireDate));
    }

    // Play being unavailable, and a purchase the server cannot verify, grant nothing.
    @Test
    public void purchaseNotVerifiedGrantsNothing() {
        login();
        PaymentPlanActivity plans = host.launch(PaymentPlanActivity.class, new Intent());
        RecyclerView list = plans.findViewById(R.id.payment_plan_recycler_view);
        host.runUntil(() -> list.getAdapter().getItemCount() == 4, WAIT);
        plans.findViewById(R.id.btnGooglePlay).performClick();
        assertFalse(plans.findViewById(R.id.btnGooglePlay).isEnabled());
        awaitDialog();
        assertTrue(Host.describe(plans).contains(plans.getString(R.string.status_GoogleNeedLogin)));
        confirmDialog();
        assertTrue(plans.findViewById(R.id.btnGooglePlay).isEnabled());

        playDelivers(plans, "token-unknown", PLAN_3_MONTHS);
        awaitDialog();
        assertTrue(Host.describe(plans).contains("無法驗證此購買，請聯絡客服。"));
        confirmDialog();
        host.run(300);
        assertSame(plans, host.top());
        assertFalse(MemberHelper.isVIP(myProfile().mVipExpireDate));
    }

    // The settings show the payment row once there is a purchase; the records list it,
    // and the hint's link cancels the auto-renewal.
    @Test
    public void paymentRecordsListThePurchaseAndCancelAutoRenew() {
        DemoActivity home = login();
        SettingActivity settings = openSettings(home);
        host.runUntil(() -> settings.findViewById(R.id.llPayment).getVisibility() == View.GONE, WAIT);
        settings.finish();

        buyVip("token-records", PLAN_3_MONTHS);
        SettingActivity settings2 = openSettings(host.waitFor(DemoActivity.class, WAIT));
        host.runUntil(() -> settings2.findViewById(R.id.llPayment).getVisibility() == View.VISIBLE, WAIT);
        settings2.findViewById(R.id.llPayment).performClick();

        PaymentRecordListActivity records = host.waitFor(PaymentRecordListActivity.class, WAIT);
        View row = row(records, R.id.payment_record_recycler_view, 0);
        assertEquals("Google Play", text(row, R.id.tvPlatform));
        assertEquals("(NT$)1200", text(row, R.id.tvAmount));
        TextView hint = row(records, R.id.payment_record_recycler_view, 1).findViewById(R.id.tvOther);
        String cancel = records.getString(R.string.Payment_History_Hint_3_2);
        assertTrue(hint.getText().toString().contains(cancel));

        span(hint, cancel).onClick(hint);
        awaitDialog();
        assertTrue(Host.describe(records).contains("已取消自動續訂"));
        Host.dialog().dismiss();
        TextView hintAfter = row(records, R.id.payment_record_recycler_view, 1).findViewById(R.id.tvOther);
        assertFalse(hintAfter.getText().toString().contains(cancel));
    }

    // From the home menu, a notification interval picked and the switches turned are
    // saved on the server and kept by the app.
    @Test
    public void settingsSaveIntervalAndSwitches() {
        DemoActivity home = login();
        SettingActivity settings = openSettings(home);
        settings.findViewById(R.id.llOtherNotification).performClick();
        TypeSelectionActivity picker = host.waitFor(TypeSelectionActivity.class, WAIT);
        View choice = row(picker, R.id.type_recycler_view, 2);
        String label = text(choice, R.id.tvTypeSelect);
        choice.performClick();
        host.runUntil(picker::isDestroyed, WAIT);
        assertEquals(label, text(settings.getWindow().getDecorView(), R.id.tvOtherNotification));

        SwitchCompat vibrate = settings.findViewById(R.id.scAlertVibrate);
        SwitchCompat edm = settings.findViewById(R.id.scSubscribeEDM);
        boolean edmBefore = edm.isChecked();
        vibrate.performClick();
        // A second switch turned while the first is being saved is turned back.
        edm.performClick();
        assertEquals(edmBefore, edm.isChecked());
        host.runUntil(vibrate::isClickable, WAIT);
        edm.performClick();
        host.runUntil(edm::isClickable, WAIT);

        Member saved = myProfile();
        assertEquals(60, saved.mReceiveNotifyMsgInterval);
        assertEquals(60, AppGlobal.mMember().mReceiveNotifyMsgInterval);
        assertEquals(Boolean.FALSE, saved.mEnableNotificationVibrate);
        assertEquals(!edmBefore, saved.mSubscribeEDM);
        assertFalse(settings.getSharedPreferences("2Date", Activity.MODE_PRIVATE).getBoolean("EnableNotificationVibrate", true));
    }

    // The greeting row, shown to members who have the right, opens
    // the greeting setting with the server's message; a template picked there is saved.
    @Test
    public void settingsGreetingRowSavesAPickedTemplate() {
        SettingActivity settings = openSettings(login());
        View greetingRow = settings.findViewById(R.id.llUserBCChat);
        host.runUntil(() -> greetingRow.getVisibility() == View.VISIBLE, WAIT);
        greetingRow.performClick();
        UserBCChatActivity greeting = host.waitFor(UserBCChatActivity.class, WAIT);
        View screen = greeting.getWindow().getDecorView();
        host.runUntil(() -> text(screen, R.id.tvMsg).equals("嗨！很高興認識你，可以聊聊嗎？"), WAIT);

        greeting.findViewById(R.id.tvMsg).performClick();
        TypeSelectionActivity picker = host.waitFor(TypeSelectionActivity.class, WAIT);
        row(picker, R.id.type_recycler_view, 2).performClick();
        host.runUntil(() -> "2".equals(serverGreeting().mTemplateKey), WAIT);
        assertEquals("你的相片很好看，想多認識你～", text(screen, R.id.tvMsg));
    }

    // The "app notifications are off" prompt opens the settings at
    // the notification rows, and never a second copy.
    @Test
    public void notificationPromptOpensTheSettingsOnce() {
        login();
        NotificationsUtils.ShowNotificationAlert(false, true);
        confirmDialog();
        SettingActivity settings = host.waitFor(SettingActivity.class, WAIT);
        assertTrue(settings.getIntent().getBooleanExtra("NotificationSetting", false));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llChatNotification).getVisibility());

        NotificationsUtils.pushToAppNotificationSetting(settings);
        host.run(300);
        assertSame(settings, host.top());
    }

    // The home menu's FAQ lists the questions and opens an answer; "ask another question" sends
    // the member's question, and refuses an empty one.
    @Test
    public void faqAnswersAndAsksAnotherQuestion() {
        DemoActivity home = login();
        assertTrue(shadowOf(home).clickMenuItem(menuItem(home, "常見問題")));
        FAQActivity faq = host.waitFor(FAQActivity.class, WAIT);
        host.runUntil(() -> Host.describe(faq).contains("忘記密碼怎麼辦？"), WAIT);
        clickText(faq.findViewById(R.id.faq_recycler_view), "忘記密碼怎麼辦？");
        FAQAnsActivity answer = host.waitFor(FAQAnsActivity.class, WAIT);
        host.runUntil(() -> text(answer.getWindow().getDecorView(), R.id.tvAnswer).contains("重設密碼的連結"), WAIT);
        answer.finish();

        host.waitFor(FAQActivity.class, WAIT).findViewById(R.id.btnUserComment).performClick();
        UserCommentActivity ask = host.waitFor(UserCommentActivity.class, WAIT);
        assertEquals(ask.getString(R.string.faq_ask_other_question), text(ask.getWindow().getDecorView(), R.id.my_toolbar_title));
        EditText content = ask.findViewById(R.id.txtContent);
        shadowOf(ask).clickMenuItem(R.id.action_confirm);
        assertNotNull(content.getError());
        content.setText("可以用 Apple ID 登入嗎？");
        shadowOf(ask).clickMenuItem(R.id.action_confirm);
        host.runUntil(ask::isFinishing, WAIT);
        assertEquals("謝謝你的意見，我們會盡快回覆。", ShadowToast.getTextOfLatestToast());
    }

    // The sign-up page's terms link opens the terms of service, and the privacy policy
    // is the second tab.
    @Test
    public void termsFromSignupShowTermsAndPrivacy() {
        host.startApp();
        host.waitFor(LandingActivity.class, 60000).findViewById(R.id.register_button).performClick();
        host.waitFor(SignupActivity.class, WAIT).findViewById(R.id.btnTandC).performClick();
        TermsActivity terms = host.waitFor(TermsActivity.class, WAIT);
        ViewPager pager = terms.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(Host.describe(terms).contains(terms.getString(R.string.terms_0_1)));
        pager.setCurrentItem(1);
        host.run(300);
        assertTrue(Host.describe(terms).contains(terms.getString(R.string.privacy_0_1)));
    }

    // The web prompt's "about us" shows the version and the contact addresses, mails
    // them, and links the terms.
    @Test
    public void aboutUsShowsAndMailsTheAddresses() {
        login();
        tapPromptLink("action://type=redirect&page=aboutus");
        AboutUsActivity about = host.waitFor(AboutUsActivity.class, WAIT);
        View screen = about.getWindow().getDecorView();
        assertEquals(DeviceInfo.getVersionName(about), text(screen, R.id.tvAppVersion));
        assertEquals(AppGlobal.getSupportEmail(), text(screen, R.id.tvEnquiriesEmail));
        assertEquals(AppGlobal.getAdminEmail(), text(screen, R.id.tvCollaborationEmail));
        assertEquals(AppGlobal.getMarketingEmail(), text(screen, R.id.tvMarketingEmail));

        about.findViewById(R.id.tvEnquiriesEmail).performClick();
        Intent mail = shadowOf(about).peekNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + AppGlobal.getSupportEmail(), mail.getDataString());

        about.findViewById(R.id.tvTerms).performClick();
        host.waitFor(TermsActivity.class, WAIT);
    }

    // region helpers

    private SettingActivity openSettings(DemoActivity home) {
        assertTrue(shadowOf(home).clickMenuItem(Menu.FIRST));
        return host.waitFor(SettingActivity.class, WAIT);
    }

    /**
     * The server posts a web prompt, which shows when the member comes back to the app, and the
     * member taps a link in it.
     */
    private void tapPromptLink(String url) {
        host.server.setPrompt("最新消息", null);
        host.leaveAndReturn(1000);
        host.runUntil(() -> WebPromptHelper.SharedHelper(host.top()).pw != null
                && WebPromptHelper.SharedHelper(host.top()).pw.isShowing(), WAIT);
        WebView web = WebPromptHelper.SharedHelper(host.top()).pw.getContentView().findViewById(R.id.wvContent);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    /** A plan bought and verified, as in the purchase test, back on the home screen. */
    private void buyVip(String token, String product) {
        host.server.acceptPurchaseToken(token, product);
        PaymentPlanActivity plans = host.launch(PaymentPlanActivity.class, new Intent());
        RecyclerView list = plans.findViewById(R.id.payment_plan_recycler_view);
        host.runUntil(() -> list.getAdapter().getItemCount() == 4, WAIT);
        playDelivers(plans, token, product);
        confirmDialog();
        host.runUntil(plans::isDestroyed, WAIT);
    }

    private void awaitDialog() {
        host.runUntil(() -> Host.dialog() != null, WAIT);
    }

    /** Presses the showing dialog's positive button, once it shows, and waits until it is gone. */
    private void confirmDialog() {
        awaitDialog();
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> Host.dialog() == null, WAIT);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The list's row at the position, once the list has laid it out. */
    private View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        host.runUntil(() -> list.getChildCount() > position, WAIT);
        return list.getChildAt(position);
    }

    private static ClickableSpan span(TextView view, String covering) {
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(covering);
        ClickableSpan[] spans = text.getSpans(at, at + covering.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        return spans[0];
    }

    /** Clicks the row of a list whose text contains the text. */
    private static void clickText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** The member's own record as the server holds it now. */
    private Member myProfile() {
        Member[] profile = new Member[1];
        GroupedApiRequest request = new GroupedApiRequest(host.top());
        request.mDelegate = new GroupedApiRequest.Delegate() {
            public void didGroupedApiRequestError(GroupedApiRequest c, int t, String m, ETConnection.ConnectionErrorType e, int code) { }
            public void didGroupedApiRequestAfterLoginFinished(boolean ok, String m, JSONObject r) { }
            public void didGroupedApiRequestReopenFinished(boolean ok, String m, JSONObject r) { }
            public void didGroupedApiRequestGetMemberProfileFinished(String m, Member view, Member edit, Blog blog, ArrayList<Photo> photos) {
                profile[0] = view;
            }
            public void didGroupedApiRequestCheckAutoLogin(String m, TokenInfo t) { }
        };
        request.doGetMemberProfile(AppGlobal.mMember().mRandomKey, false);
        host.runUntil(() -> profile[0] != null, WAIT);
        return profile[0];
    }

    /** The greeting setting the server holds now. */
    private UserBCChat serverGreeting() {
        UserBCChat[] setting = new UserBCChat[1];
        UserBCChatRequest request = new UserBCChatRequest(host.top());
        request.mDelegate = new UserBCChatRequest.Delegate() {
            public void didUserBCChatRequest_Error(UserBCChatRequest s, int t, String m, ETConnection.ConnectionErrorType e, int code) { }
            public void didUserBCChatRequest_FillContentPopUpFinished(UserBCChat o, boolean n, boolean s) { }
            public void didUserBCChatRequest_GetSettingFinished(UserBCChat o) { setting[0] = o; }
        };
        request.getSetting();
        host.runUntil(() -> setting[0] != null, WAIT);
        return setting[0];
    }

    // endregion
}
