package com.galtetia.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.app.content.GeneralHelper;
import com.galtetia.backend.BackendServer;
import com.galtetia.host.Host;

import org.junit.Test;

/**
 * The home screen after login, run from the
 * launcher against the backend replacement: the seed member 志明 logs in; 春嬌 has already liked
 * him, and the server greets every new member with a system message.
 */
public class HomeScreensTest extends JobTestBase {

    @Test
    public void loginOpensHomeOnMemberListing() {
        DemoActivity home = login();

        assertEquals(DemoActivity.Tab_MemberListing, DemoActivity.bottomNavigation.getCurrentItem());
        host.runUntil(() -> texts(page(home, DemoActivity.Tab_MemberListing)).contains("春嬌"), 20000);
    }

    @Test
    public void chatTabListsConversationsAndOpensOne() {
        DemoActivity home = login();

        DemoActivity.bottomNavigation.setCurrentItem(DemoActivity.Tab_Chat);
        host.runUntil(() -> texts(page(home, DemoActivity.Tab_Chat)).contains("系統訊息"), 20000);

        RecyclerView list = page(home, DemoActivity.Tab_Chat).findViewById(R.id.fragment_demo_recycler_view);
        list.getChildAt(0).performClick();
        ChatDetailActivity chat = host.waitFor(ChatDetailActivity.class, 10000);
        host.runUntil(() -> Host.describe(chat).contains("歡迎加入"), 20000);
    }

    @Test
    public void swipingRightLikesTheMember() {
        DemoActivity home = login();

        DemoActivity.bottomNavigation.setCurrentItem(DemoActivity.Tab_YesNo);
        View cards = page(home, DemoActivity.Tab_YesNo);
        host.runUntil(() -> texts(cards.findViewById(R.id.frame)).contains("春嬌"), 20000);

        cards.findViewById(R.id.right).performClick();
        // 春嬌 liked him first, so the like sent in the batch makes a match, listed in the
        // matched chats.
        host.runUntil(() -> !texts(cards.findViewById(R.id.frame)).contains("春嬌"), 5000);
        // The batch goes after its 5 s interval; the match it made shows its pop-up.
        host.runUntil(() -> GeneralHelper.mPopUpWindows != null && GeneralHelper.mPopUpWindows.stream()
                .anyMatch(w -> w.isShowing() && w.getContentView().findViewById(R.id.tvMatchedNum) != null), 20000);
        DemoActivity.chat_fragment_pos = 1;
        DemoActivity.bottomNavigation.setCurrentItem(DemoActivity.Tab_Chat);
        host.runUntil(() -> texts(page(home, DemoActivity.Tab_Chat)).contains("春嬌"), 20000);
    }

    @Test
    public void deepLinkLoginOpensTheTabOfItsReturnUrl() {
        String link = host.server.sendEdm(BackendServer.SEED_EMAIL) + "&returnUrl=%2fBrowseRecord%2fIndex";
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));

        DemoActivity home = host.waitFor(DemoActivity.class, 60000);
        assertEquals(DemoActivity.Tab_BrowseRecord, DemoActivity.bottomNavigation.getCurrentItem());
        assertEquals(DemoActivity.Tab_BrowseRecord, ((DemoViewPager) home.findViewById(R.id.pager)).getCurrentItem());
    }
}
