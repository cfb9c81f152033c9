package com.galtetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.app.content.DataLoader;
import com.galtetia.backend.BackendServer;
import com.galtetia.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home screen after login (jobs 24, 29, 32 and the deep-link tab of job 12), run from the
 * launcher against the backend replacement: the seed member 志明 logs in; 春嬌 has already liked
 * him, and the server greets every new member with a system message.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = Host.start();
    }

    @After
    public void tearDown() {
        host.stop();
        // The loader is a process-wide singleton; its listings belong to this test's server.
        DataLoader.SharedLoader(RuntimeEnvironment.getApplication()).clearAllData();
        DataLoader.SharedLoader(RuntimeEnvironment.getApplication()).clearAllDelegate();
    }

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
        host.run(7000);
        DemoActivity.chat_fragment_pos = 1;
        DemoActivity.bottomNavigation.setCurrentItem(DemoActivity.Tab_Chat);
        host.runUntil(() -> texts(page(home, DemoActivity.Tab_Chat)).contains("春嬌"), 20000);
    }

    @Test
    public void deepLinkLoginOpensTheTabOfItsReturnUrl() {
        String link = host.server.sendEdm(BackendServer.SEED_EMAIL) + "&returnUrl=%2fBrowseRecord%2fIndex";
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));

        DemoActivity home = host.waitFor(DemoActivity.class, 30000);
        assertEquals(DemoActivity.Tab_BrowseRecord, DemoActivity.bottomNavigation.getCurrentItem());
        assertEquals(DemoActivity.Tab_BrowseRecord, ((DemoViewPager) home.findViewById(R.id.pager)).getCurrentItem());
    }

    /**
     * From the launcher through the landing page's e-mail login.
     */
    private DemoActivity login() {
        // Granted already, so the start does not wait for the permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        host.startApp();
        LandingActivity landing = host.waitFor(LandingActivity.class, 30000);
        assertTrue(shadowOf(landing).clickMenuItem(R.id.action_login));
        LoginActivity login = host.waitFor(LoginActivity.class, 10000);
        ((EditText) login.findViewById(R.id.email)).setText(BackendServer.SEED_EMAIL);
        ((EditText) login.findViewById(R.id.password)).setText(BackendServer.SEED_PASSWORD);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return host.waitFor(DemoActivity.class, 30000);
    }

    /**
     * The view of a tab's page (the pager tags its fragments so), once the pager has made it.
     */
    private View page(DemoActivity home, int tab) {
        String tag = "android:switcher:" + R.id.pager + ":" + tab;
        host.runUntil(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
                && home.getSupportFragmentManager().findFragmentByTag(tag).getView() != null, 10000);
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String texts(View v) {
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
}
