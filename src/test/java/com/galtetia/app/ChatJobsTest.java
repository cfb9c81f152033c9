package com.galtetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.backend.BackendServer;
import com.galtetia.host.Host;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat jobs (32 to 36) from the launcher against the backend replacement: the seed member
 * 志明 logs in and writes to 春嬌, whose own app the backend's sendMessage and removePhotos play.
 */
public class ChatJobsTest extends JobTestBase {

    private static final String CHUNJIAO = "chunjiao@seed.dating-app.example";

    // region the chat list

    /**
     * A bookmarked member is in the favourite list (the web prompt "chatfavourite" switches to
     * it so), and the row follows the conversation: the message written there, then none once
     * the conversation is deleted, then her image, shown as an image rather than its link.
     */
    @Test
    public void favouriteListFollowsItsConversations() {
        DemoActivity home = login();
        bookmark(home, "春嬌");

        DemoActivity.bottomNavigation.setCurrentItem(DemoActivity.Tab_Chat);
        home.changeChatListType(2);
        View tab = page(home, DemoActivity.Tab_Chat);
        host.runUntil(() -> texts(tab).contains("春嬌") && !texts(tab).contains("系統訊息"), 20000);

        row(tab.findViewById(R.id.fragment_demo_recycler_view), "春嬌").performClick();
        ChatDetailActivity chat = host.waitFor(ChatDetailActivity.class, 10000);
        host.runUntil(() -> chat.findViewById(R.id.progress_layout).getVisibility() == View.GONE, 10000);
        send(chat, "收藏你了");
        host.runUntil(() -> chat.layoutProgress_2.getVisibility() == View.GONE, 10000);
        chat.onBackPressed();
        host.waitFor(DemoActivity.class, 5000);
        host.runUntil(() -> texts(row(tab.findViewById(R.id.fragment_demo_recycler_view), "春嬌")).contains("收藏你了"), 5000);
        // With the date and time it was sent.
        TextView sent = row(tab.findViewById(R.id.fragment_demo_recycler_view), "春嬌").findViewById(R.id.tvDateTime);
        assertTrue(sent.getText().toString(), sent.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

        row(tab.findViewById(R.id.fragment_demo_recycler_view), "春嬌").performClick();
        ChatDetailActivity again = host.waitFor(ChatDetailActivity.class, 10000);
        host.runUntil(() -> Host.describe(again).contains("收藏你了"), 10000);
        chatMenu(again, "刪除對話紀錄");
        press(DialogInterface.BUTTON_POSITIVE);
        host.waitFor(DemoActivity.class, 10000);
        // Still a favourite, without the messages.
        host.runUntil(() -> texts(tab).contains("春嬌") && !texts(tab).contains("收藏你了"), 10000);

        host.server.sendMessage(CHUNJIAO, BackendServer.SEED_EMAIL, host.server.url() + "/images/chat/a_s2.png", "image");
        row(tab.findViewById(R.id.fragment_demo_recycler_view), "春嬌").performClick();
        ChatDetailActivity image = host.waitFor(ChatDetailActivity.class, 10000);
        host.runUntil(() -> image.findViewById(R.id.rlImage) != null, 10000);
        image.onBackPressed();
        host.waitFor(DemoActivity.class, 5000);
        host.runUntil(() -> row(tab.findViewById(R.id.fragment_demo_recycler_view), "春嬌").findViewById(R.id.llPhoto).getVisibility() == View.VISIBLE, 5000);
        assertTrue(texts(tab).contains("[相片]"));
        assertFalse(texts(tab).contains("/images/chat/"));
    }

    /**
     * The chat tab's tabs pick the list: every conversation, the members matched (his like back
     * to 春嬌, which carries his greeting) or those bookmarked (美玲, who wrote to him).
     */
    @Test
    public void chatTabsPickAllMatchedOrFavouriteMembers() {
        host.server.sendMessage("meiling@seed.dating-app.example", BackendServer.SEED_EMAIL, "一起去爬山嗎？", "text");
        DemoActivity home = login();
        bookmark(home, "美玲");
        MemberProfileActivity chunjiao = openProfile(home, "春嬌");
        chunjiao.findViewById(R.id.fab_like).performClick();
        host.runUntil(() -> latestPopup() != null && latestPopup().getContentView().findViewById(R.id.tvMatchedNum) != null, 10000);
        latestPopup().getContentView().findViewById(R.id.btnClose).performClick();
        chunjiao.finish();
        host.waitFor(DemoActivity.class, 5000);

        DemoActivity.bottomNavigation.setCurrentItem(DemoActivity.Tab_Chat);
        View tab = page(home, DemoActivity.Tab_Chat);
        TabLayout lists = tab.findViewById(R.id.chat_list_tabs);
        assertEquals("全部\n配對\n書籤\n", texts(lists));
        // The other tabs' pages share the layout, without the lists.
        assertEquals(View.GONE, page(home, DemoActivity.Tab_MemberListing).findViewById(R.id.chat_list_tabs).getVisibility());
        RecyclerView list = tab.findViewById(R.id.fragment_demo_recycler_view);
        host.runUntil(() -> names(list).equals(Arrays.asList("系統訊息", "春嬌", "美玲")), 20000);
        lists.getTabAt(1).view.performClick();
        host.runUntil(() -> names(list).equals(Arrays.asList("春嬌")), 20000);
        lists.getTabAt(2).view.performClick();
        host.runUntil(() -> names(list).equals(Arrays.asList("美玲")), 20000);
        lists.getTabAt(0).view.performClick();
        host.runUntil(() -> names(list).equals(Arrays.asList("系統訊息", "春嬌", "美玲")), 20000);
    }

    // endregion

    // region a conversation

    @Test
    public void sentMessageShowsAndTheReplyArrivesByPolling() {
        ChatDetailActivity chat = openChat(login(), "春嬌");

        send(chat, "你好，週末有空嗎？");
        host.runUntil(() -> Host.describe(chat).contains("你好，週末有空嗎？")
                && chat.layoutProgress_2.getVisibility() == View.GONE, 10000);
        assertEquals(View.GONE, chat.findViewById(R.id.btnInviteUploadPhoto).getVisibility());

        host.server.sendMessage(CHUNJIAO, BackendServer.SEED_EMAIL, "有呀，去看展覽？", "text");
        host.runUntil(() -> Host.describe(chat).contains("有呀，去看展覽？"), 20000);
    }

    @Test
    public void scrollingUpLoadsEarlierMessages() {
        for (int i = 1; i <= 25; i++) {
            host.server.sendMessage(CHUNJIAO, BackendServer.SEED_EMAIL, "第" + i + "則", "text");
        }
        ChatDetailActivity chat = openChat(login(), "春嬌");
        RecyclerView list = chat.findViewById(R.id.fragment_demo_recycler_view);
        host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 20, 10000);
        assertEquals(20, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        host.runUntil(() -> list.getAdapter().getItemCount() == 25, 10000);
        list.scrollToPosition(0);
        host.runUntil(() -> texts(list).contains("第1則"), 10000);
        assertEquals(25, list.getAdapter().getItemCount());
    }

    /**
     * A message to a member one has blocked is refused; it stays as unsent, to be resent after
     * the unblock or deleted, and a deleted one does not come back from the local store.
     */
    @Test
    public void refusedMessagesCanBeResentOrDeleted() {
        ChatDetailActivity chat = openChat(login(), "春嬌");
        String her = chat.getIntent().getStringExtra("randomKey");
        chatMenu(chat, "封鎖");
        press(DialogInterface.BUTTON_POSITIVE);
        host.runUntil(() -> api("/api/Chat/Listing", appToken(), "randomKey", her).contains("\"isBlocked\":true"), 10000);

        send(chat, "第一則");
        host.runUntil(() -> Host.dialog() != null, 10000);
        assertTrue(Host.describe(chat).contains("你已封鎖此會員"));
        press(DialogInterface.BUTTON_NEGATIVE);
        send(chat, "第二則");
        host.runUntil(() -> Host.dialog() != null, 10000);
        press(DialogInterface.BUTTON_NEGATIVE);
        RecyclerView list = chat.findViewById(R.id.fragment_demo_recycler_view);
        host.runUntil(() -> unsent(list, "第一則") != null && unsent(list, "第二則") != null, 5000);

        chatMenu(chat, "解除封鎖");
        press(DialogInterface.BUTTON_POSITIVE);
        host.runUntil(() -> api("/api/Chat/Listing", appToken(), "randomKey", her).contains("\"isBlocked\":false"), 10000);
        // One is deleted while both wait, then the other is resent: a resent message's row is
        // replaced by the server's copy a moment later, which moves the rows under a tap.
        unsent(list, "第二則").performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        host.runUntil(() -> !texts(list).contains("第二則"), 5000);
        unsent(list, "第一則").performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        host.runUntil(() -> chat.layoutProgress_2.getVisibility() == View.GONE && unsent(list, "第一則") == null
                && texts(list).contains("第一則"), 10000);

        chat.onBackPressed();
        MemberProfileActivity profile = host.waitFor(MemberProfileActivity.class, 5000);
        assertTrue(Shadows.shadowOf(profile).clickMenuItem(R.id.action_chat));
        ChatDetailActivity again = host.waitFor(ChatDetailActivity.class, 10000);
        RecyclerView list2 = again.findViewById(R.id.fragment_demo_recycler_view);
        host.runUntil(() -> texts(list2).contains("第一則"), 10000);
        host.run(1000);
        assertEquals(1, list2.getAdapter().getItemCount());
    }

    /** Reporting from the chat menu closes the conversation, and the member is blocked. */
    @Test
    public void reportingFromTheChatClosesIt() {
        DemoActivity home = login();
        ChatDetailActivity chat = openChat(home, "春嬌");
        chatMenu(chat, "檢舉用戶");
        TypeSelectionActivity reasons = host.waitFor(TypeSelectionActivity.class, 5000);
        row(reasons.findViewById(R.id.type_recycler_view), "詐騙或廣告").performClick();
        host.runUntil(() -> host.top() == chat && Host.dialog() != null, 10000);
        assertTrue(Host.describe(chat).contains("謝謝你的檢舉"));
        press(DialogInterface.BUTTON_POSITIVE);
        host.runUntil(() -> host.top() instanceof DemoActivity, 5000);

        // Blocked: the member is gone from the listing once it reloads.
        View listing = page(home, DemoActivity.Tab_MemberListing);
        ((DemoFragment) home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0")).refresh();
        host.runUntil(() -> texts(listing).contains("美玲") && !texts(listing).contains("春嬌"), 20000);
    }

    @Test
    public void memberWithoutPhotoIsInvitedToUploadOne() {
        host.server.removePhotos(CHUNJIAO);
        ChatDetailActivity chat = openChat(login(), "春嬌");
        View invite = chat.findViewById(R.id.btnInviteUploadPhoto);
        host.runUntil(() -> invite.getVisibility() == View.VISIBLE, 10000);

        invite.performClick();
        host.runUntil(() -> Host.describe(chat).contains("邀請你上載相片"), 10000);
        assertEquals(View.GONE, invite.getVisibility());
    }

    /**
     * Without VIP the 11th message of the day to members one has not matched with is kept but
     * not delivered: the VIP pop-up shows and the bubble says so.
     */
    @Test
    public void beyondTheDailyLimitMessagesWaitForVip() {
        ChatDetailActivity chat = openChat(login(), "春嬌");
        for (int i = 1; i <= 11; i++) {
            send(chat, "訊息" + i);
            host.runUntil(() -> chat.layoutProgress_2.getVisibility() == View.GONE, 10000);
        }
        host.runUntil(() -> latestPopup() != null && texts(latestPopup().getContentView()).contains("成為VIP會員"), 10000);
        RecyclerView list = chat.findViewById(R.id.fragment_demo_recycler_view);
        // Until the server's copy of the last message replaces the bubble shown while sending, the
        // list may hold both.
        host.runUntil(() -> texts(list).contains("訊息未能送出") && texts(list).indexOf("訊息11") == texts(list).lastIndexOf("訊息11"), 10000);
        assertFalse(texts(row(list, "訊息10")).contains("訊息未能送出"));
        assertTrue(texts(row(list, "訊息11")).contains("訊息未能送出"));

        latestPopup().getContentView().findViewById(R.id.btnBecomeVIP).performClick();
        host.waitFor(PaymentPlanActivity.class, 10000);
    }

    /**
     * A member whose e-mail is unconfirmed gets the reminder, which can send the mail again; the
     * message that did not go out waits on the phone.
     */
    @Test
    public void unconfirmedEmailShowsTheReminder() {
        host.server.sendMessage(CHUNJIAO, "weilun@dating-app.example", "週末有空嗎？", "text");
        ChatDetailActivity chat = openChat(login("weilun@dating-app.example", "demo1234"), "春嬌");
        // The home screen's own reminder (the daily promote) may be up already.
        PopupWindow before = latestPopup();
        send(chat, "週末##見面");
        host.runUntil(() -> latestPopup() != before && latestPopup().isShowing(), 10000);
        PopupWindow reminder = latestPopup();
        assertEquals("weilun@dating-app.example", ((TextView) reminder.getContentView().findViewById(R.id.txtEmail)).getText().toString());
        assertNull(Host.dialog());

        reminder.getContentView().findViewById(R.id.btnResend).performClick();
        host.runUntil(() -> !reminder.isShowing(), 10000);
        assertNotNull(host.server.lastMail("weilun@dating-app.example"));

        // It is still there, as written, when the chat opens again.
        chat.finish();
        MemberProfileActivity profile = host.waitFor(MemberProfileActivity.class, 10000);
        assertTrue(Shadows.shadowOf(profile).clickMenuItem(R.id.action_chat));
        ChatDetailActivity again = host.waitFor(ChatDetailActivity.class, 10000);
        host.runUntil(() -> texts(again.findViewById(R.id.fragment_demo_recycler_view)).contains("週末##見面"), 10000);
    }

    // endregion

    // region chat images

    @Test
    public void chatImageOpensFullScreenAtThatImage() {
        host.server.sendMessage(CHUNJIAO, BackendServer.SEED_EMAIL, host.server.url() + "/images/chat/a_s2.png", "image");
        host.server.sendMessage(CHUNJIAO, BackendServer.SEED_EMAIL, host.server.url() + "/images/chat/b_s2.png", "image");
        ChatDetailActivity chat = openChat(login(), "春嬌");
        RecyclerView list = chat.findViewById(R.id.fragment_demo_recycler_view);
        host.runUntil(() -> list.getChildCount() == 2, 10000);

        list.getChildAt(1).findViewById(R.id.rlImage).performClick();
        ImageBrowserActivity browser = host.waitFor(ImageBrowserActivity.class, 5000);
        ViewPager pager = browser.findViewById(R.id.vp_image);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The large size of the picture.
        assertEquals(host.server.url() + "/images/chat/b_s1.png",
                ((ImagePagerAdapter) pager.getAdapter()).getItem(1).getArguments().getString("photoUrl"));

        browser.findViewById(R.id.btn_cancel).performClick();
        host.waitFor(ChatDetailActivity.class, 5000);
    }

    // endregion

    // region receiving Chinese messages

    /** A member reading the site in English is asked; after his answer, no more. */
    @Test
    public void nonChineseReaderIsAskedAboutChineseMessages() {
        DemoActivity home = login();
        api("/api/Manage/ChangeDisplayCulture", appToken(), "displayCulture", "en-US");

        ChatDetailActivity chat = openChat(home, "春嬌");
        host.runUntil(() -> Host.dialog() != null, 10000);
        Dialog ask = Host.dialog();
        ask.findViewById(R.id.btnYes).performClick();
        assertFalse(ask.isShowing());
        host.runUntil(() -> api("/api/Chat/MemberListing", appToken(), "showType", "3").contains("\"showReceiveChineseMessageBox\":false"), 10000);

        chat.onBackPressed();
        MemberProfileActivity profile = host.waitFor(MemberProfileActivity.class, 5000);
        assertTrue(Shadows.shadowOf(profile).clickMenuItem(R.id.action_chat));
        ChatDetailActivity again = host.waitFor(ChatDetailActivity.class, 10000);
        host.runUntil(() -> again.findViewById(R.id.progress_layout).getVisibility() == View.GONE, 10000);
        host.run(1000);
        assertNull(Host.dialog());
    }

    // endregion

    // region the greeting message

    /**
     * The system conversation is read-only; its link opens the greeting setting, where the
     * member writes his own message. One with contact details is rejected.
     */
    @Test
    public void systemLinkOpensTheGreetingWhereOwnTextIsWritten() {
        DemoActivity home = login();
        DemoActivity.bottomNavigation.setCurrentItem(DemoActivity.Tab_Chat);
        View tab = page(home, DemoActivity.Tab_Chat);
        host.runUntil(() -> texts(tab).contains("系統訊息"), 20000);
        row(tab.findViewById(R.id.fragment_demo_recycler_view), "系統訊息").performClick();
        ChatDetailActivity chat = host.waitFor(ChatDetailActivity.class, 10000);
        host.runUntil(() -> Host.describe(chat).contains("設定打招呼訊息"), 10000);
        assertFalse(chat.findViewById(R.id.etChatInput).isEnabled());
        assertFalse(chat.findViewById(R.id.ivChatBtn).isEnabled());

        RecyclerView list = chat.findViewById(R.id.fragment_demo_recycler_view);
        row(list, "設定打招呼訊息").findViewById(R.id.alert_layout).performClick();
        UserBCChatActivity setting = host.waitFor(UserBCChatActivity.class, 5000);
        TextView message = setting.findViewById(R.id.tvMsg);
        host.runUntil(() -> message.getText().toString().equals("嗨！很高興認識你，可以聊聊嗎？"), 10000);

        writeOwnGreeting(setting, "喜歡爬山的話一起去吧！");
        host.runUntil(() -> host.top() == setting && message.getText().toString().equals("喜歡爬山的話一起去吧！"), 10000);
        // The setting is read again for its approval.
        host.run(1000);
        assertEquals(View.GONE, setting.findViewById(R.id.lblReject).getVisibility());

        writeOwnGreeting(setting, "加我LINE：zhiming1991");
        host.runUntil(() -> host.top() == setting && setting.findViewById(R.id.lblReject).getVisibility() == View.VISIBLE, 10000);
    }

    /**
     * A like without a greeting message asks for one; the one chosen then goes with the next
     * like.
     */
    @Test
    public void likeWithoutGreetingAsksToFillItIn() {
        DemoActivity home = login();
        DemoActivity.bottomNavigation.setCurrentItem(DemoActivity.Tab_Chat);
        View tab = page(home, DemoActivity.Tab_Chat);
        host.runUntil(() -> texts(tab).contains("系統訊息"), 20000);
        row(tab.findViewById(R.id.fragment_demo_recycler_view), "系統訊息").performClick();
        ChatDetailActivity chat = host.waitFor(ChatDetailActivity.class, 10000);
        RecyclerView list = chat.findViewById(R.id.fragment_demo_recycler_view);
        host.runUntil(() -> texts(list).contains("設定打招呼訊息"), 10000);
        row(list, "設定打招呼訊息").findViewById(R.id.alert_layout).performClick();
        UserBCChatActivity setting = host.waitFor(UserBCChatActivity.class, 5000);
        TextView message = setting.findViewById(R.id.tvMsg);
        host.runUntil(() -> message.getText().toString().startsWith("嗨"), 10000);
        // No greeting: the empty choice.
        message.performClick();
        TypeSelectionActivity choices = host.waitFor(TypeSelectionActivity.class, 5000);
        row(choices.findViewById(R.id.type_recycler_view), "不使用自訂訊息").performClick();
        host.runUntil(() -> host.top() == setting && message.getText().toString().equals("請填寫")
                && "設定已儲存。".equals(ShadowToast.getTextOfLatestToast()), 10000);
        setting.finish();
        chat.finish();
        host.waitFor(DemoActivity.class, 5000);

        MemberProfileActivity profile = openProfile(home, "美玲");
        assertTrue(Shadows.shadowOf(profile).clickMenuItem(R.id.action_like));
        UserBCChatActivity popUp = host.waitFor(UserBCChatActivity.class, 10000);
        assertEquals(View.VISIBLE, popUp.findViewById(R.id.popup_bg).getVisibility());
        // The templates come with the pop-up's first request; a tap before they are here lists none.
        host.runUntil(() -> templateCount(popUp) > 0, 10000);
        popUp.findViewById(R.id.btnFreeSend).performClick();
        TypeSelectionActivity templates = host.waitFor(TypeSelectionActivity.class, 5000);
        host.runUntil(() -> texts(templates.findViewById(R.id.type_recycler_view)).contains("你的相片很好看"), 10000);
        row(templates.findViewById(R.id.type_recycler_view), "你的相片很好看").performClick();
        host.runUntil(() -> host.top() == popUp
                && ((TextView) popUp.findViewById(R.id.tvPopUpMsg)).getText().toString().startsWith("你的相片很好看"), 10000);
        popUp.findViewById(R.id.btnFreeSend).performClick();
        host.runUntil(() -> host.top() == profile, 10000);
        profile.finish();
        host.waitFor(DemoActivity.class, 5000);

        MemberProfileActivity next = openProfile(home, "雅婷");
        assertTrue(Shadows.shadowOf(next).clickMenuItem(R.id.action_like));
        host.run(2000);
        assertTrue(host.top() == next);
        assertTrue(Shadows.shadowOf(next).clickMenuItem(R.id.action_chat));
        ChatDetailActivity withHer = host.waitFor(ChatDetailActivity.class, 10000);
        host.runUntil(() -> Host.describe(withHer).contains("你的相片很好看，想多認識你～")
                && Host.describe(withHer).contains("你已向對方發送打招呼訊息"), 10000);
    }

    // endregion

    private static int templateCount(UserBCChatActivity screen) {
        try {
            java.lang.reflect.Field templates = UserBCChatActivity.class.getDeclaredField("mTemplates");
            templates.setAccessible(true);
            return ((ETKeyValuePairList) templates.get(screen)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The setting's message, through the selection's edit action and the edit screen. */
    private void writeOwnGreeting(UserBCChatActivity setting, String text) {
        setting.findViewById(R.id.tvMsg).performClick();
        TypeSelectionActivity choices = host.waitFor(TypeSelectionActivity.class, 5000);
        assertTrue(Shadows.shadowOf(choices).clickMenuItem(R.id.action_edit));
        UserBCChatMsgEditActivity edit = host.waitFor(UserBCChatMsgEditActivity.class, 5000);
        ((EditText) edit.findViewById(R.id.txtEdit)).setText(text);
        assertTrue(Shadows.shadowOf(edit).clickMenuItem(R.id.action_save));
    }

    private MemberProfileActivity openProfile(DemoActivity home, String name) {
        View listing = page(home, DemoActivity.Tab_MemberListing);
        host.runUntil(() -> texts(listing).contains(name), 20000);
        row(listing.findViewById(R.id.fragment_demo_recycler_view), name).performClick();
        MemberProfileActivity profile = host.waitFor(MemberProfileActivity.class, 10000);
        host.runUntil(() -> texts(profile.getWindow().getDecorView()).contains(name), 10000);
        return profile;
    }

    /** Bookmarks the member from her profile, once the server has her, and goes back home. */
    private void bookmark(DemoActivity home, String name) {
        MemberProfileActivity profile = openProfile(home, name);
        profile.findViewById(R.id.btnAddToFav).performClick();
        host.runUntil(() -> api("/api/BookMark/Listing", appToken()).contains(name), 10000);
        profile.finish();
        host.waitFor(DemoActivity.class, 5000);
    }

    /** From the member listing through the member's profile and its chat button. */
    private ChatDetailActivity openChat(DemoActivity home, String name) {
        MemberProfileActivity profile = openProfile(home, name);
        assertTrue(Shadows.shadowOf(profile).clickMenuItem(R.id.action_chat));
        ChatDetailActivity chat = host.waitFor(ChatDetailActivity.class, 10000);
        host.runUntil(() -> chat.findViewById(R.id.progress_layout).getVisibility() == View.GONE, 10000);
        return chat;
    }

    private void send(ChatDetailActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.etChatInput)).setText(text);
        chat.findViewById(R.id.ivChatBtn).performClick();
    }

    /** The "more" button's pop-up menu, then its item. */
    private void chatMenu(ChatDetailActivity chat, String title) {
        Shadows.shadowOf(chat).clickMenuItem(R.id.action_more);
        host.run(100);
        AdapterView<?> items = find(latestPopup().getContentView(), AdapterView.class);
        for (int i = 0; i < items.getCount(); i++) {
            if (String.valueOf(items.getItemAtPosition(i)).equals(title)) {
                items.performItemClick(items.getChildAt(i), i, i);
                host.run(100);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static PopupWindow latestPopup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void press(int which) {
        Dialog d = Host.dialog();
        assertNotNull(d);
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        }
        host.run(100);
    }

    /** The unsent mark of the bubble with this text, or null while it is not shown. */
    private static View unsent(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View icon = list.getChildAt(i).findViewById(R.id.ivNonSendIcon);
            if (texts(list.getChildAt(i)).contains(text) && icon != null && icon.getVisibility() == View.VISIBLE) {
                return icon;
            }
        }
        return null;
    }

    /** The member names of the chat list's rows, in order. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.member_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }
}
