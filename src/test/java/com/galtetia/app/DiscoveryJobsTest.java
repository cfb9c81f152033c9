package com.galtetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galtetia.app.content.BookMarkRequest;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.YesNoHelper;
import com.galtetia.app.tindercard.SwipeFlingAdapterView;
import com.galtetia.backend.BackendServer;
import com.galtetia.host.Host;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * Discovery and matching from the launcher against the backend replacement, as
 * the seed member 志明 (no VIP), who sees the four women 春嬌, 美玲, 雅婷 and 曉慧. 家豪 has liked
 * 曉慧, so she leads the "hot" listing; 春嬌 has liked 志明, so his like makes a match.
 */
public class DiscoveryJobsTest extends JobTestBase {

    private static final long WAIT = 20000;

    @Test
    public void memberListingIsHotByDefaultAndSwitchesLayoutCategoryAndRefreshes() {
        // A pull may refresh a listing once it is a second old, rather than two minutes.
        host.server.setConfig("timerInterval", "refreshListingDataManually", "0");
        DemoActivity home = login();
        RecyclerView list = memberList(home);
        // Without VIP the "hot" members come first: 曉慧 has a like. The server's type is grid.
        host.runUntil(() -> texts(list).startsWith("曉慧\n春嬌"), WAIT);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);

        assertTrue(shadowOf(home).clickMenuItem(R.id.action_list_type));
        host.runUntil(() -> row(list, "曉慧") != null && row(list, "曉慧").findViewById(R.id.item_btn_like2) != null, 5000);
        assertTrue(!(list.getLayoutManager() instanceof GridLayoutManager));

        chooseCategory(home, "活躍會員");
        host.runUntil(() -> texts(list).startsWith("春嬌"), WAIT);

        // He likes 美玲, which puts her among the hot with one like; she was active more lately
        // than 曉慧, so a pull to refresh of the hot list shows her first.
        chooseCategory(home, "熱門會員");
        host.runUntil(() -> texts(list).startsWith("曉慧"), WAIT);
        View like = likeButton(list, 2, "美玲");
        like.performClick();
        assertTrue(!like.isEnabled());
        host.runUntil(() -> liked(list, "美玲"), WAIT);
        host.run(1000);
        pullToRefresh(page(home, DemoActivity.Tab_MemberListing).findViewById(R.id.sl));
        host.runUntil(() -> texts(list).startsWith("美玲"), WAIT);
        host.runUntil(() -> !((SwipeRefreshLayout) page(home, DemoActivity.Tab_MemberListing).findViewById(R.id.sl)).isRefreshing(), 5000);
    }

    @Test
    public void memberProfileShowsPhotosFieldsAndBlogAndItsButtonsLikeAndChat() {
        DemoActivity home = login();
        RecyclerView list = memberList(home);
        host.runUntil(() -> row(list, "春嬌") != null, WAIT);
        row(list, "春嬌").performClick();

        MemberProfileActivity profile = host.waitFor(MemberProfileActivity.class, 10000);
        host.runUntil(() -> Host.describe(profile).contains("最近迷上手沖咖啡，有人推薦豆子嗎？"), WAIT);
        String screen = Host.describe(profile);
        assertTrue(screen, screen.contains("台北市") && screen.contains("設計藝術") && screen.contains("平面設計師，喜歡咖啡、音樂和拍照。"));
        assertEquals(1, ((ViewPager) profile.findViewById(R.id.VPMemberPhoto)).getAdapter().getCount());

        // 春嬌 liked him first, so his like is a match, and the pop-up offers the matched chats.
        profile.findViewById(R.id.fab_like).performClick();
        host.runUntil(() -> shownPopup(R.id.tvMatchedNum) != null, WAIT);
        assertTrue(texts(shownPopup(R.id.tvMatchedNum).getContentView()).contains("已準備好與你聊天"));
        shownPopup(R.id.tvMatchedNum).getContentView().findViewById(R.id.btnClose).performClick();

        profile.findViewById(R.id.fab_chat).performClick();
        ChatDetailActivity chat = host.waitFor(ChatDetailActivity.class, 10000);
        assertEquals("春嬌", chat.getIntent().getStringExtra("memberName"));
    }

    @Test
    public void likeOnTheListOpensTheChatWhenSheWroteFirstOrOffersTheMatchedChats() {
        host.server.sendMessage("meiling@seed.dating-app.example", BackendServer.SEED_EMAIL, "你好，可以認識你嗎？", "text");
        DemoActivity home = login();
        RecyclerView list = memberList(home);
        host.runUntil(() -> row(list, "美玲") != null, WAIT);
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_list_type));

        // 美玲 has written to him: his like opens their chat.
        likeButton(list, 2, "美玲").performClick();
        ChatDetailActivity chat = host.waitFor(ChatDetailActivity.class, WAIT);
        assertEquals("美玲", chat.getIntent().getStringExtra("memberName"));
        chat.finish();
        host.waitFor(DemoActivity.class, 5000);

        // 春嬌 liked him: a match, whose pop-up leads to the matched chats on the home screen.
        likeButton(list, 1, "春嬌").performClick();
        host.runUntil(() -> shownPopup(R.id.tvMatchedNum) != null, WAIT);
        shownPopup(R.id.tvMatchedNum).getContentView().findViewById(R.id.btnChat).performClick();
        host.runUntil(() -> texts(page(home, DemoActivity.Tab_Chat)).contains("春嬌"), WAIT);
        assertTrue(host.top() == home);
        assertEquals(DemoActivity.Tab_Chat, ((DemoViewPager) home.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(1, ((TabLayout) page(home, DemoActivity.Tab_Chat).findViewById(R.id.chat_list_tabs)).getSelectedTabPosition());
    }

    @Test
    public void bookmarkedMemberIsInTheBookmarkListUntilUnbookmarked() {
        DemoActivity home = login();
        RecyclerView list = memberList(home);
        host.runUntil(() -> row(list, "美玲") != null, WAIT);
        row(list, "美玲").performClick();
        MemberProfileActivity profile = host.waitFor(MemberProfileActivity.class, 10000);
        host.runUntil(() -> profile.findViewById(R.id.btnAddToFav).getVisibility() == View.VISIBLE, WAIT);
        profile.findViewById(R.id.btnAddToFav).performClick();
        host.runUntil(() -> profile.findViewById(R.id.btnAddToFav_off).getVisibility() == View.VISIBLE, WAIT);
        profile.onBackPressed();
        host.waitFor(DemoActivity.class, 5000);

        assertTrue(shadowOf(home).clickMenuItem(menuItem(home, "我的書籤")));
        BookMarkListActivity bookmarks = host.waitFor(BookMarkListActivity.class, 10000);
        RecyclerView marked = bookmarks.findViewById(R.id.fragment_demo_recycler_view);
        host.runUntil(() -> row(marked, "美玲") != null, WAIT);

        // Opened from the list and un-bookmarked (after a confirmation), she leaves the list.
        row(marked, "美玲").performClick();
        MemberProfileActivity again = host.waitFor(MemberProfileActivity.class, 10000);
        host.runUntil(() -> again.findViewById(R.id.btnAddToFav_off).getVisibility() == View.VISIBLE, WAIT);
        again.findViewById(R.id.btnAddToFav_off).performClick();
        ((AlertDialog) Host.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> !api("/api/BookMark/Listing", appToken()).contains("美玲"), WAIT);
        again.onBackPressed();
        host.waitFor(BookMarkListActivity.class, 5000);
        host.runUntil(() -> texts(marked).contains("你還未將任何女生加入書籤."), WAIT);
    }

    @Test
    public void bookmarkListLoadsTheNextPageWhenScrolledDown() {
        host.server.setPageSize(3);
        DemoActivity home = login();
        RecyclerView list = memberList(home);
        host.runUntil(() -> texts(list).contains("雅婷"), WAIT);
        // He has bookmarked all four, on another of his phones.
        for (Member m : new ArrayList<>(((DemoAdapter2) list.getAdapter()).mDataset)) {
            new BookMarkRequest(home).addBookMark(m.mRandomKey);
        }
        host.runUntil(() -> api("/api/BookMark/Listing", appToken()).contains("\"total\":\"4\""), WAIT);

        assertTrue(shadowOf(home).clickMenuItem(menuItem(home, "我的書籤")));
        BookMarkListActivity bookmarks = host.waitFor(BookMarkListActivity.class, 10000);
        RecyclerView marked = bookmarks.findViewById(R.id.fragment_demo_recycler_view);
        host.runUntil(() -> marked.getAdapter() != null && marked.getAdapter().getItemCount() == 3, WAIT);
        // The grid shows them in one row; the list needs scrolling.
        assertTrue(((Toolbar) bookmarks.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_list_type).isVisible());
        assertTrue(shadowOf(bookmarks).clickMenuItem(R.id.action_list_type));
        host.runUntil(() -> !(marked.getLayoutManager() instanceof GridLayoutManager) && marked.getChildCount() > 0, 5000);
        marked.scrollBy(0, 1000);
        // The spinner row goes when the second page is in.
        List<Member> shown = ((DemoAdapter2) marked.getAdapter()).mDataset;
        host.runUntil(() -> shown.size() == 4 && !shown.contains(null), WAIT);
        Set<String> names = new HashSet<>();
        for (Member m : shown) {
            names.add(m.mName);
        }
        assertEquals(new HashSet<>(Arrays.asList("春嬌", "美玲", "雅婷", "曉慧")), names);
    }

    @Test
    public void reportedMemberLeavesTheListingAndHerProfileCloses() {
        DemoActivity home = login();
        RecyclerView list = memberList(home);
        host.runUntil(() -> row(list, "美玲") != null, WAIT);
        row(list, "美玲").performClick();
        report(host.waitFor(MemberProfileActivity.class, 10000));
        assertTrue(!texts(list).contains("美玲"));
        ((AlertDialog) Host.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(home, host.waitFor(DemoActivity.class, 5000));
        assertTrue(!texts(list).contains("美玲") && texts(list).contains("雅婷"));
    }

    @Test
    public void browseRecordsShowThreeNewVisitorsAndLockTheRestBehindVip() {
        // A pull may refresh a listing once it is a second old, rather than two minutes.
        host.server.setConfig("timerInterval", "refreshListingDataManually", "0");
        visitedBy("chunjiao", "meiling", "yating", "xiaohui");
        DemoActivity home = login();
        DemoActivity.bottomNavigation.setCurrentItem(DemoActivity.Tab_BrowseRecord);
        View page = page(home, DemoActivity.Tab_BrowseRecord);
        RecyclerView records = page.findViewById(R.id.fragment_demo_recycler_view);
        // Without VIP he sees the three latest visitors, each new, and a card for the rest.
        host.runUntil(() -> texts(records).startsWith("新\n曉慧\n新\n雅婷\n新\n美玲"), WAIT);
        assertTrue(!texts(records).contains("春嬌"));
        records.scrollToPosition(records.getAdapter().getItemCount() - 1);
        host.runUntil(() -> texts(records).contains("4位會員瀏覽過你的個人檔案"), 5000);
        assertTrue(texts(records).contains("曉慧, 雅婷, 美玲, 等會員瀏覽過你的個人檔案"));

        // The visits shown were marked read: a refresh shows them without "new".
        host.run(1000);
        pullToRefresh(page.findViewById(R.id.sl));
        host.runUntil(() -> texts(records).contains("曉慧") && !texts(records).contains("新\n"), WAIT);

        records.scrollToPosition(records.getAdapter().getItemCount() - 1);
        host.runUntil(() -> row(records, "成為VIP會員") != null, 5000);
        row(records, "成為VIP會員").findViewById(R.id.btnAction).performClick();
        host.waitFor(PaymentPlanActivity.class, 10000);
    }

    /** A visitor he reports leaves his browse records, and the locked card names only those left. */
    @Test
    public void reportedVisitorLeavesTheBrowseRecords() {
        visitedBy("chunjiao", "meiling", "yating", "xiaohui");
        DemoActivity home = login();
        DemoActivity.bottomNavigation.setCurrentItem(DemoActivity.Tab_BrowseRecord);
        RecyclerView records = page(home, DemoActivity.Tab_BrowseRecord).findViewById(R.id.fragment_demo_recycler_view);
        host.runUntil(() -> row(records, "美玲") != null, WAIT);
        row(records, "美玲").performClick();
        report(host.waitFor(MemberProfileActivity.class, 10000));
        ((AlertDialog) Host.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.waitFor(DemoActivity.class, 5000);
        records.scrollToPosition(records.getAdapter().getItemCount() - 1);
        host.runUntil(() -> texts(records).contains("曉慧, 雅婷, 等會員瀏覽過你的個人檔案"), 5000);
    }

    @Test
    public void withoutPhotoBrowseRecordsAskForOne() {
        host.server.removePhotos(BackendServer.SEED_EMAIL);
        visitedBy("chunjiao");
        DemoActivity home = login();
        DemoActivity.bottomNavigation.setCurrentItem(DemoActivity.Tab_BrowseRecord);
        RecyclerView records = page(home, DemoActivity.Tab_BrowseRecord).findViewById(R.id.fragment_demo_recycler_view);
        host.runUntil(() -> texts(records).contains("上載相片後即可看到誰看過你。"), WAIT);
        assertTrue(!texts(records).contains("春嬌"));
        row(records, "上載相片").findViewById(R.id.btnAction).performClick();
        host.waitFor(UploadPhotoActivity.class, 10000);
    }

    @Test
    public void unlockByCommentSendsTheGooglePlayNameForReview() {
        host.server.setGiveScoreCampaign("6");
        GiveScoreActivity unlock = openUnlock("評論解鎖");
        TextView comment = unlock.findViewById(R.id.tvPromoCode);
        host.runUntil(() -> comment.getText().toString().equals("介面簡單好用，很容易認識新朋友！"), WAIT);
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.step3Layout).getVisibility());

        unlock.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) unlock.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("介面簡單好用，很容易認識新朋友！", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Host.dialog().dismiss();

        // Without his Google Play name the server refuses, and he may try again.
        unlock.findViewById(R.id.btnComplete).performClick();
        host.runUntil(() -> Host.dialog() != null && Host.describe(unlock).contains("請輸入你的 Google Play 名稱。"), WAIT);
        Host.dialog().dismiss();
        assertTrue(unlock.findViewById(R.id.btnComplete).isEnabled());

        ((EditText) unlock.findViewById(R.id.txtGooglePlayID)).setText("志明 Chen");
        unlock.findViewById(R.id.btnComplete).performClick();
        host.waitFor(DemoActivity.class, WAIT);
        Map<String, Object> sent = host.server.log("campaign").get(0);
        assertEquals("志明 Chen", sent.get("googleUsername"));
        assertEquals("介面簡單好用，很容易認識新朋友！", sent.get("comment"));
    }

    @Test
    public void unlockByCodeShowsHisPromoCodeToCopy() {
        host.server.setGiveScoreCampaign("5");
        GiveScoreActivity unlock = openUnlock("推廣碼解鎖");
        TextView code = unlock.findViewById(R.id.tvPromoCode);
        host.runUntil(() -> code.getText().toString().startsWith("我的推廣碼: GS"), WAIT);
        assertEquals(View.GONE, unlock.findViewById(R.id.step3Layout).getVisibility());
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.btnCopy).getVisibility());
        unlock.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) unlock.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void swipesAreSentTogetherOnceTheBatchIsFull() {
        host.server.setConfig("sendYesNoCondition", "yesNoMaxInQueue", "2");
        DemoActivity home = login();
        DemoActivity.bottomNavigation.setCurrentItem(DemoActivity.Tab_YesNo);
        View cards = page(home, DemoActivity.Tab_YesNo);
        host.runUntil(() -> topCard(cards).startsWith("春嬌"), WAIT);

        cards.findViewById(R.id.right).performClick();
        // The like is queued once the right check has come back; one click waits for more, up to
        // the 5 s interval.
        host.runUntil(() -> YesNoHelper.getSharedHelper(home).getAddedMemberPkeys().size() == 1, WAIT);
        long queued = SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, YesNoHelper.getSharedHelper(home).getAddedMemberPkeys().size());
        assertTrue(topCard(cards).startsWith("美玲"));

        // The second fills the batch, which goes at once; liking 春嬌 back was his one match.
        cards.findViewById(R.id.left).performClick();
        host.runUntil(() -> YesNoHelper.getSharedHelper(home).getAddedMemberPkeys().isEmpty(), WAIT);
        assertTrue(SystemClock.uptimeMillis() - queued < 5000);
        host.runUntil(() -> shownPopup(R.id.tvMatchedNum) != null, WAIT);
        assertTrue(texts(shownPopup(R.id.tvMatchedNum).getContentView()).contains("共 1 位配對"));
    }

    @Test
    public void oncePastTheDailyLimitASwipeIsRefusedWithAnOfferOfVip() {
        // Two likes a day, passes not counted; three swipes make a batch.
        host.server.setDailyYesNoLimit(2);
        host.server.setConfig("sendYesNoCondition", "yesNoMaxInQueue", "3");
        DemoActivity home = login();
        DemoActivity.bottomNavigation.setCurrentItem(DemoActivity.Tab_YesNo);
        View cards = page(home, DemoActivity.Tab_YesNo);
        host.runUntil(() -> topCard(cards).startsWith("春嬌"), WAIT);
        for (int button : new int[] {R.id.right, R.id.left, R.id.right}) {
            String card = topCard(cards);
            cards.findViewById(button).performClick();
            host.runUntil(() -> !topCard(cards).equals(card), WAIT);
        }
        // The server took the batch: liking 春嬌 back was a match.
        host.runUntil(() -> shownPopup(R.id.tvMatchedNum) != null, WAIT);

        // The app counts the likes it sent: the next swipe is refused, the card comes back, and
        // the alert offers VIP.
        String last = topCard(cards);
        cards.findViewById(R.id.right).performClick();
        host.runUntil(() -> Host.dialog() != null && Host.describe(home).contains("成為VIP即可無限次使用喜歡／略過。"), WAIT);
        assertEquals(last, topCard(cards));
        ((AlertDialog) Host.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.waitFor(PaymentPlanActivity.class, 10000);
    }

    // helpers

    private RecyclerView memberList(DemoActivity home) {
        return page(home, DemoActivity.Tab_MemberListing).findViewById(R.id.fragment_demo_recycler_view);
    }

    /** The row of the list showing this name, or null. */
    /** Reports her from her profile for harassment; the thanks shows over the profile. */
    private void report(MemberProfileActivity profile) {
        profile.findViewById(R.id.btnReport).performClick();
        TypeSelectionActivity reasons = host.waitFor(TypeSelectionActivity.class, 10000);
        RecyclerView choices = reasons.findViewById(R.id.type_recycler_view);
        host.runUntil(() -> row(choices, "騷擾或不當言語") != null, 5000);
        row(choices, "騷擾或不當言語").performClick();
        host.runUntil(() -> host.top() == profile && Host.dialog() != null
                && Host.describe(profile).contains("謝謝你的檢舉"), WAIT);
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether the listing has marked the member liked (after the server took the like). */
    private static boolean liked(RecyclerView list, String name) {
        for (Member m : ((DemoAdapter2) list.getAdapter()).mDataset) {
            if (m != null && name.equals(m.mName)) {
                return m.mIsLiked != null && m.mIsLiked;
            }
        }
        return false;
    }

    /** The like button of a row of the list layout, scrolled to. */
    private View likeButton(RecyclerView list, int position, String name) {
        host.runUntil(() -> {
            if (row(list, name) == null) {
                list.scrollToPosition(position);
            }
            return row(list, name) != null && row(list, name).findViewById(R.id.item_btn_like2) != null;
        }, 5000);
        return row(list, name).findViewById(R.id.item_btn_like2);
    }

    /** Four visitors lock his browse records; the card's button opens the unlock screen. */
    private GiveScoreActivity openUnlock(String button) {
        visitedBy("chunjiao", "meiling", "yating", "xiaohui");
        DemoActivity home = login();
        DemoActivity.bottomNavigation.setCurrentItem(DemoActivity.Tab_BrowseRecord);
        RecyclerView records = page(home, DemoActivity.Tab_BrowseRecord).findViewById(R.id.fragment_demo_recycler_view);
        host.runUntil(() -> records.getAdapter() != null && records.getAdapter().getItemCount() > 1, WAIT);
        records.scrollToPosition(records.getAdapter().getItemCount() - 1);
        host.runUntil(() -> row(records, button) != null, 5000);
        row(records, button).findViewById(R.id.btnAction).performClick();
        return host.waitFor(GiveScoreActivity.class, 10000);
    }

    /** These seed members (by key) open 志明's profile, latest last. */
    private void visitedBy(String... keys) {
        for (String key : keys) {
            host.server.visit(key + "@seed.dating-app.example", BackendServer.SEED_EMAIL);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The name and age on the top yes/no card, or "". */
    private static String topCard(View cards) {
        View top = ((SwipeFlingAdapterView) cards.findViewById(R.id.frame)).getSelectedView();
        return top == null ? "" : ((TextView) top.findViewById(R.id.bookText)).getText().toString();
    }

    /** The pop-up window (GeneralHelper's) on screen that has this view, or null. */
    private static PopupWindow shownPopup(int viewId) {
        List<PopupWindow> shown = GeneralHelper.mPopUpWindows;
        for (int i = shown == null ? -1 : shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).getContentView().findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Opens the listing's category menu and taps an entry. */
    private void chooseCategory(Activity home, String entry) {
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_list_category));
        host.run(200);
        ListView menu = popupList();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (texts(menu.getChildAt(i)).contains(entry)) {
                menu.performItemClick(menu.getChildAt(i), i, menu.getItemIdAtPosition(i));
                host.run(200);
                return;
            }
        }
        throw new AssertionError("no " + entry + " in " + texts(menu));
    }

    /** A finger drags the list down from its top and lets go. */
    private void pullToRefresh(View layout) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 110; y <= 700; y += 10) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
        // Let go past the trigger point, the spinner stays, and the layout calls its listener when
        // the spinner's animation ends. View animations run as frames are drawn, which Robolectric
        // does not do, so the listener is called here as that end would.
        assertTrue(((SwipeRefreshLayout) layout).isRefreshing());
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The list of the drop-down (popup) menu on screen, found among the windows shown. */
    @SuppressWarnings("unchecked")
    private static ListView popupList() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> roots = (List<View>) views.get(instance);
            for (int i = roots.size() - 1; i >= 0; i--) {
                ListView found = find(roots.get(i), ListView.class);
                if (found != null) {
                    return found;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
