package com.galtetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.app.content.BadgeReloadHelper;
import com.galtetia.app.content.WebPromptHelper;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.host.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The blog jobs (41 to 46) from the launcher against the backend replacement. The seed member
 * 志明 and 春嬌, 美玲 and 家豪 have each posted once; 春嬌 has liked 志明's post, which left him
 * an unread notice. 偉倫 has not confirmed his e-mail.
 */
public class BlogJobsTest extends JobTestBase {

    /** Real time allowed for each wait; generous, as the machine may be busy. */
    private static final long WAIT = 30000;

    private static final String MINE = "今天去陽明山看海芋";
    private static final String HERS = "最近迷上手沖咖啡";
    private static final String OTHER = "週末想去看展覽";

    // The blog tab lists every member's posts, newest first, a page at a time.
    @Test
    public void blogTabListsEveryMembersPostsAndPagesOn() throws Exception {
        DemoActivity home = login();
        // 志明 has posted 20 more, so the oldest posts are on the second page.
        for (int i = 1; i <= 20; i++) {
            post("/api/Blog/Add", "content=第" + i + "篇");
        }

        RecyclerView list = blogTab(home, "篇");
        BlogAdapter adapter = (BlogAdapter) list.getAdapter();
        assertEquals(20, adapter.mDataset.size());

        list.scrollBy(0, 100000);
        host.runUntil(() -> adapter.mDataset.size() == 24 && adapter.mDataset.get(23) != null, WAIT);
        StringBuilder authors = new StringBuilder();
        for (int i = 20; i < 24; i++) {
            authors.append(adapter.mDataset.get(i).mName).append(' ');
        }
        assertEquals("志明 春嬌 美玲 家豪 ", authors.toString());
    }

    // A like counts before the server answers, in the tab and on a profile.
    @Test
    public void likingAPostCountsAtOnceAndStays() {
        DemoActivity home = login();
        RecyclerView list = blogTab(home, HERS);
        View row = row(list, HERS);
        row.findViewById(R.id.ibtn_like).performClick();
        assertEquals("1個讚", ((TextView) row.findViewById(R.id.like_number)).getText().toString());
        assertFalse(row.findViewById(R.id.ibtn_like).isEnabled());

        // A profile's like counts the same way, and the listing follows it.
        row(list, OTHER).performClick();
        MemberProfileActivity profile = host.waitFor(MemberProfileActivity.class, WAIT);
        host.runUntil(() -> texts(profile.findViewById(R.id.rowBlog)).contains(OTHER), WAIT);
        profile.findViewById(R.id.ibtn_like).performClick();
        assertEquals("1個讚", ((TextView) profile.findViewById(R.id.lblBlogLikeNum)).getText().toString());
        host.runUntil(() -> texts(row(list, OTHER)).contains("1個讚"), WAIT);
        profile.finish();
        host.waitFor(DemoActivity.class, WAIT);

        // Both likes reached the server: a fresh listing shows them.
        ((BaseFragment) home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + DemoActivity.Tab_Blog)).refresh();
        host.runUntil(() -> !row(list, HERS).findViewById(R.id.ibtn_like).isEnabled()
                && !row(list, OTHER).findViewById(R.id.ibtn_like).isEnabled(), WAIT);
        assertTrue(texts(row(list, HERS)).contains("1個讚"));
        assertTrue(texts(row(list, OTHER)).contains("1個讚"));
    }

    // Jobs 42 and 43: without a confirmed e-mail the server refuses both; the pop-up asks for it.
    @Test
    public void unconfirmedMemberCannotPostOrLike() {
        DemoActivity home = login("weilun@dating-app.example", "demo1234");

        // A like is taken back when the server asks for the e-mail first.
        RecyclerView list = blogTab(home, HERS);
        View row = row(list, HERS);
        row.findViewById(R.id.ibtn_like).performClick();
        host.runUntil(() -> emailPopup() != null, WAIT);
        host.runUntil(() -> texts(row(list, HERS)).contains("0個讚"), WAIT);
        assertTrue(row(list, HERS).findViewById(R.id.ibtn_like).isEnabled());
        emailPopup().dismiss();

        // He has no post yet, so his profile's blog row opens the editor.
        MemberProfileActivity profile = ownProfile();
        host.runUntil(() -> profile.findViewById(R.id.rowBlog).getVisibility() == View.VISIBLE, WAIT);
        profile.findViewById(R.id.rowBlogContent).performClick();
        BlogAddActivity add = host.waitFor(BlogAddActivity.class, WAIT);
        ((EditText) add.findViewById(R.id.txtContent)).setText("大家好");
        assertTrue(shadowOf(add).clickMenuItem(R.id.action_confirm));
        host.runUntil(() -> emailPopup() != null, WAIT);
        assertEquals("weilun@dating-app.example", ((TextView) emailPopup().getContentView().findViewById(R.id.txtEmail)).getText().toString());
        assertEquals("請先確認你的電郵地址, 才可發佈心情.", ShadowToast.getTextOfLatestToast());
        assertTrue(add.findViewById(R.id.txtContent).isEnabled());
    }

    // Jobs 42 and 44: a post from the own profile's blog row, and its delete button.
    @Test
    public void postingFromOwnProfileShowsThePostAndDeletingTakesItBack() {
        login();
        MemberProfileActivity profile = ownProfile();
        host.runUntil(() -> texts(profile.findViewById(R.id.rowBlog)).contains(MINE), WAIT);

        profile.findViewById(R.id.ibtn_AddBlog).performClick();
        BlogAddActivity add = host.waitFor(BlogAddActivity.class, WAIT);
        // Blank text is refused before anything is sent.
        ((EditText) add.findViewById(R.id.txtContent)).setText("   ");
        assertTrue(shadowOf(add).clickMenuItem(R.id.action_confirm));
        assertTrue(((EditText) add.findViewById(R.id.txtContent)).getError() != null);

        ((EditText) add.findViewById(R.id.txtContent)).setText("今晚吃火鍋");
        assertTrue(shadowOf(add).clickMenuItem(R.id.action_confirm));
        host.waitFor(MemberProfileActivity.class, WAIT);
        assertEquals("心情已發佈。", ShadowToast.getTextOfLatestToast());
        host.runUntil(() -> texts(profile.findViewById(R.id.rowBlog)).contains("今晚吃火鍋"), WAIT);

        profile.findViewById(R.id.ibtn_DelBlog).performClick();
        confirm();
        host.runUntil(() -> texts(profile.findViewById(R.id.rowBlog)).contains(MINE), WAIT);
    }

    // A member's blogs from her profile's "more".
    @Test
    public void aMembersBlogsOpenFromHerProfile() {
        DemoActivity home = login();
        RecyclerView list = blogTab(home, HERS);
        row(list, HERS).performClick();
        MemberProfileActivity profile = host.waitFor(MemberProfileActivity.class, WAIT);
        host.runUntil(() -> texts(profile.findViewById(R.id.rowBlog)).contains(HERS), WAIT);

        profile.findViewById(R.id.btn_More).performClick();
        BlogActivity blogs = host.waitFor(BlogActivity.class, WAIT);
        RecyclerView hers = blogs.findViewById(R.id.fragment_demo_recycler_view);
        host.runUntil(() -> texts(hers).contains(HERS), WAIT);
        assertFalse(texts(hers).contains(MINE));
    }

    // My blogs from my post's menu in the tab, and deleting one there.
    @Test
    public void myBlogsListOnlyMineAndDeleteRemovesThePost() {
        DemoActivity home = login();
        RecyclerView list = blogTab(home, HERS);
        popupItem(row(list, MINE), "查看更多心情");
        BlogActivity mine = host.waitFor(BlogActivity.class, WAIT);
        RecyclerView own = mine.findViewById(R.id.fragment_demo_recycler_view);
        host.runUntil(() -> texts(own).contains(MINE), WAIT);
        assertFalse(texts(own).contains(HERS));

        popupItem(row(own, MINE), "刪除");
        confirm();
        host.runUntil(() -> texts(own).contains("暫時未有心情."), WAIT);
        // The home tab drops it too.
        mine.finish();
        host.waitFor(DemoActivity.class, WAIT);
        host.runUntil(() -> !texts(list).contains(MINE), WAIT);
    }

    // The like count of my own post lists who liked it.
    @Test
    public void likeCountOfOwnPostListsWhoLikedIt() {
        DemoActivity home = login();
        RecyclerView list = blogTab(home, HERS);
        host.runUntil(() -> texts(row(list, MINE)).contains("1個讚"), WAIT);
        // Only the owner's count opens the list.
        row(list, HERS).findViewById(R.id.ibtn_like).performClick();
        row(list, HERS).findViewById(R.id.like_number).performClick();
        host.run(500);
        assertTrue(host.top() instanceof DemoActivity);

        row(list, MINE).findViewById(R.id.like_number).performClick();
        BlogLikeMemberListActivity likers = host.waitFor(BlogLikeMemberListActivity.class, WAIT);
        host.runUntil(() -> texts(likers.findViewById(R.id.fragment_demo_recycler_view)).contains("春嬌"), WAIT);
    }

    // The bell's badge counts unread notices; reading them clears it.
    @Test
    public void bellOpensNoticesAndReadingThemClearsTheBadge() {
        DemoActivity home = login();
        blogTab(home, HERS);
        host.runUntil(() -> home.findViewById(R.id.tvNotifcationBadge) != null
                && home.findViewById(R.id.tvNotifcationBadge).getVisibility() == View.VISIBLE, WAIT);
        assertEquals("1", ((TextView) home.findViewById(R.id.tvNotifcationBadge)).getText().toString());

        home.findViewById(R.id.notifcation_badge_layout).performClick();
        BlogActivity notices = host.waitFor(BlogActivity.class, WAIT);
        RecyclerView noticeList = notices.findViewById(R.id.fragment_demo_recycler_view);
        host.runUntil(() -> texts(noticeList).contains("春嬌 讚好了你的心情"), WAIT);

        // Shown notices are marked read, and the badge count follows.
        host.runUntil(() -> BadgeReloadHelper.SharedHelper(notices).mBlogNoticeUnreadCount == 0, WAIT);
        // A notice opens the liker's profile.
        noticeList.getChildAt(0).performClick();
        MemberProfileActivity liker = host.waitFor(MemberProfileActivity.class, WAIT);
        host.runUntil(() -> texts(liker.findViewById(R.id.rowBlog)).contains(HERS), WAIT);
        liker.finish();
        host.waitFor(BlogActivity.class, WAIT).finish();
        host.waitFor(DemoActivity.class, WAIT);
        host.runUntil(() -> home.findViewById(R.id.tvNotifcationBadge).getVisibility() == View.GONE, WAIT);
    }

    // region helpers

    /** The blog tab's list, once it shows the text. */
    private RecyclerView blogTab(DemoActivity home, String text) {
        DemoActivity.bottomNavigation.setCurrentItem(DemoActivity.Tab_Blog);
        RecyclerView list = page(home, DemoActivity.Tab_Blog).findViewById(R.id.fragment_demo_recycler_view);
        host.runUntil(() -> texts(list).contains(text), WAIT);
        return list;
    }

    /** The shown row whose texts contain the text. */
    private View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    /** Opens a row's "more" menu and picks the item with the title. */
    private void popupItem(View row, String title) {
        row.findViewById(R.id.btn_More).performClick();
        host.run(200);
        ListView items = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < items.getCount(); i++) {
            if (String.valueOf(((android.view.MenuItem) items.getItemAtPosition(i)).getTitle()).equals(title)) {
                items.performItemClick(items.getChildAt(i), i, i);
                host.run(200);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }


    /** The e-mail confirmation pop-up while it shows, else null. */
    private static PopupWindow emailPopup() {
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pw != null && pw.isShowing() && pw.getContentView().findViewById(R.id.txtEmail) != null ? pw : null;
    }

    /** Answers the showing confirmation dialog with its positive button. */
    private void confirm() {
        host.runUntil(() -> Host.dialog() instanceof AlertDialog, WAIT);
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The own profile, reached as the member would: through the "editprofile" link of the web
     * prompt the server shows on his return to the app.
     */
    private MemberProfileActivity ownProfile() {
        host.server.setPrompt("最新消息", null);
        host.leaveAndReturn(1000);
        host.runUntil(() -> WebPromptHelper.SharedHelper(host.top()).pw != null
                && WebPromptHelper.SharedHelper(host.top()).pw.isShowing(), WAIT);
        WebView web = WebPromptHelper.SharedHelper(host.top()).pw.getContentView().findViewById(R.id.wvContent);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "action://type=redirect&page=editprofile"));
        return host.waitFor(MemberProfileActivity.class, WAIT);
    }

    /** Posts to the backend as the logged-in member, as another device of his would. */
    private void post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + TokenHelper.Selected_TokenInfo.mAccessToken);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    // endregion
}
