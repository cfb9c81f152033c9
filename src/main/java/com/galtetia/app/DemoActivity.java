package com.galtetia.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.galtetia.app.content.AccountHelper;
import com.galtetia.app.content.BadgeReloadHelper;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.MemberRequest;
import com.galtetia.app.content.WebPromptHelper;
import com.galtetia.app.content.YesNoHelper;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.notification.NotificationsUtils;

import java.util.ArrayList;

/**
 * The home screen after login. The bottom navigation switches five tabs: 0 member listing,
 * 1 yes/no cards, 2 chat list, 3 browse records and 4 blog. Other screens reach the live instance
 * through sMainContentActivity and the statics below. A screen that opens this one names the tab
 * with the "page" extra (1 to 4, as changeFunction; with page 1, "index" 1 is the yes/no tab and
 * anything else the member listing).
 */
public class DemoActivity extends AppCompatActivity {

    /**
     * The live home screen, or null while there is none. Set in onCreate, cleared in onDestroy.
     */
    public static DemoActivity sMainContentActivity;
    /**
     * The live home screen's bottom navigation, or null while there is none.
     */
    public static AHBottomNavigation bottomNavigation;
    /**
     * The chat list the chat tab shows: 0 all, 1 matched, 2 favourite. Callers set it before they
     * open the chat tab.
     */
    public static int chat_fragment_pos = 0;

    public static final int Tab_MemberListing = 0;
    public static final int Tab_YesNo = 1;
    public static final int Tab_Chat = 2;
    public static final int Tab_BrowseRecord = 3;
    public static final int Tab_Blog = 4;

    /**
     * The toolbar's own items; the tab pages add theirs after them.
     */
    private static final int Menu_Setting = Menu.FIRST;
    private static final int Menu_Logout = Menu.FIRST + 1;
    /**
     * The bookmark list (BookMarkListActivity) has no other way in.
     */
    private static final int Menu_BookMark = Menu.FIRST + 2;
    /**
     * The FAQ list (FAQActivity) has no other way in.
     */
    private static final int Menu_FAQ = Menu.FIRST + 3;

    private DemoViewPager mViewPager;
    private final ArrayList<BaseFragment> mFragments = new ArrayList<>();
    private int mShownTab = Tab_MemberListing;

    private boolean mLoginPromptAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        sMainContentActivity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.drawable.toolbar_logo_w_padding);
        toolbar.setLogoDescription(getResources().getString(R.string.logo_desc));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // A new login may be another member, so the yes/no right is asked for again.
        YesNoHelper.getSharedHelper(this).resetRightInfo();

        // In tab order.
        mFragments.add(DemoFragment.newInstance(Tab_MemberListing));
        mFragments.add(new YesNoFragment());
        mFragments.add(new ChatListFragment());
        mFragments.add(DemoFragment.newInstance(Tab_BrowseRecord));
        mFragments.add(BlogFragment.newInstance(Tab_Blog));

        mViewPager = (DemoViewPager) findViewById(R.id.pager);
        // Every page keeps its view, so a tab keeps its list and scroll position.
        mViewPager.setOffscreenPageLimit(mFragments.size() - 1);
        mViewPager.setAdapter(new DemoViewPagerAdapter(getSupportFragmentManager(), mFragments));

        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        bottomNavigation.addItem(new AHBottomNavigationItem(getResources().getString(R.string.home_tab_member), android.R.drawable.ic_menu_myplaces));
        bottomNavigation.addItem(new AHBottomNavigationItem(getResources().getString(R.string.home_tab_yes_no), R.drawable.like));
        bottomNavigation.addItem(new AHBottomNavigationItem(getResources().getString(R.string.home_tab_chat), android.R.drawable.ic_dialog_email));
        bottomNavigation.addItem(new AHBottomNavigationItem(getResources().getString(R.string.home_tab_browse_record), android.R.drawable.ic_menu_recent_history));
        bottomNavigation.addItem(new AHBottomNavigationItem(getResources().getString(R.string.home_tab_blog), android.R.drawable.ic_menu_edit));

        // After a deep-link login the link names the tab. The helper moves the navigation
        // itself; the listener is not set yet, so the page is shown below.
        int tab = getTabOfIntent(getIntent());
        int deepLinkTab = DeepLinkHelper.SharedHelper(this).startDeepLinkAction(this, bottomNavigation);
        if (deepLinkTab != 0) {
            tab = deepLinkTab;
        }

        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                if (wasSelected) {
                    getFragment(position).goToTop();
                } else {
                    showTab(position);
                }
                return true;
            }
        });

        mShownTab = tab;
        showTab(tab);

        // Starts the unread badges of the tabs.
        BadgeReloadHelper.SharedHelper(this);
    }

    /**
     * Started again with CLEAR_TOP|SINGLE_TOP: a "page" extra opens that tab, and a finished
     * payment may have made the member VIP.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        if ("true".equals(intent.getStringExtra("finishedPayment"))) {
            // The yes/no right and the listings (the browse records lock) depend on VIP.
            YesNoHelper.getSharedHelper(this).resetRightInfo();
            getFragment(mShownTab).refresh();
        }
        // Without a page the tab stays, e.g. the chat tab the chat recommend popup selected.
        if (intent.hasExtra("page")) {
            showTab(getTabOfIntent(intent));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "DemoActivity");

        // The list screens' likes show their dialogs and open the chat on this screen.
        YesNoHelper.getSharedHelper(this).setCurrentActivity(this);
        // While the server's block on using the app lasts, the "busy" alert is shown.
        GeneralHelper.canUseApp(this);
        // Counts may have changed on the screen left (a chat read, for instance).
        BadgeReloadHelper.SharedHelper(this).setReloadNow();
        // Throttled by NotificationsUtils itself (interval and maximum count).
        NotificationsUtils.showEnableNotificationAlert();
        // The web prompt that the login's reply carries (action Login) shows once this screen is up.
        if (!mLoginPromptAsked) {
            mLoginPromptAsked = true;
            WebPromptHelper.showPromptViewWithAction(WebPromptHelper.WebPromptAction_Login);
        }
        // The login record (after login, or refreshed on a return to the app) asks for the daily
        // promote once; the application shows its popup over this screen.
        if (AccountHelper.sShowDailyPromote) {
            AccountHelper.sShowDailyPromote = false;
            MemberRequest memberRequest = new MemberRequest(this);
            memberRequest.mDelegate = MyApplication.getApplication(this);
            memberRequest.showDailyPromote();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer home screen may already have replaced this one.
        if (sMainContentActivity == this) {
            sMainContentActivity = null;
            bottomNavigation = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, Menu_BookMark, Menu.NONE, R.string.title_bookmark_list);
        menu.add(Menu.NONE, Menu_FAQ, Menu.NONE, R.string.layout_title_faq);
        menu.add(Menu.NONE, Menu_Setting, Menu.NONE, R.string.home_setting);
        menu.add(Menu.NONE, Menu_Logout, Menu.NONE, R.string.home_logout);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu_Setting) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }
        if (item.getItemId() == Menu_BookMark) {
            startActivity(new Intent(this, BookMarkListActivity.class));
            return true;
        }
        if (item.getItemId() == Menu_FAQ) {
            startActivity(new Intent(this, FAQActivity.class));
            return true;
        }
        if (item.getItemId() == Menu_Logout) {
            // Clears this member's data and starts again at SplashActivity, which opens the landing.
            AccountHelper.SharedHelper(this).doLogout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration conf = res.getConfiguration();
        // Pins font scale to 1 so the system text size does not change this screen's layout.
        if (conf.fontScale != 1) {
            conf.fontScale = 1;
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
        return res;
    }

    public static void showOrHideBottomNavigation(boolean show) {
        if (bottomNavigation == null) {
            return;
        }
        if (show) {
            bottomNavigation.restoreBottomNavigation();
        } else {
            bottomNavigation.hideBottomNavigation();
        }
    }

    /**
     * A count of 0 or less hides the tab's badge.
     */
    public static void setBottomNavigationUnreadNum(int tabIndex, int count) {
        if (bottomNavigation == null) {
            return;
        }
        bottomNavigation.setNotification(count > 0 ? String.valueOf(count) : "", tabIndex);
    }

    /**
     * Opens a page as the "page" extra numbers them: 1 member listing, 2 chat, 3 browse records,
     * 4 blog.
     */
    public void changeFunction(int page) {
        showTab(getTabOfPage(page, 0));
    }

    /**
     * 0 shows the active members and 1 the hot members, as the category menu does.
     */
    public void changeMemberListType(int type) {
        ((DemoFragment) getFragment(Tab_MemberListing)).changeListCategory(type);
    }

    /**
     * 0 all, 1 matched, 2 favourite. An open chat tab switches at once; otherwise the type is
     * shown when the tab opens.
     */
    public void changeChatListType(int type) {
        chat_fragment_pos = type;
        if (mShownTab == Tab_Chat) {
            getFragment(Tab_Chat).willBeDisplayed();
        }
    }

    /**
     * The blog tab has a single listing, all members' blogs (BlogFragment takes another listing
     * only from its activity's extras, which this screen does not have), so there is no type to
     * switch to.
     */
    public void changeBlogListType(int type) {
    }

    private static int getTabOfIntent(Intent intent) {
        return getTabOfPage(intent.getIntExtra("page", 1), intent.getIntExtra("index", 0));
    }

    private static int getTabOfPage(int page, int index) {
        switch (page) {
            case 2:
                return Tab_Chat;
            case 3:
                return Tab_BrowseRecord;
            case 4:
                return Tab_Blog;
            default:
                return index == 1 ? Tab_YesNo : Tab_MemberListing;
        }
    }

    /**
     * The tab on screen is told it is hidden, and the new one that it is displayed.
     */
    private void showTab(int tab) {
        if (tab != mShownTab) {
            getFragment(mShownTab).willBeHidden();
        }
        mShownTab = tab;
        bottomNavigation.setCurrentItem(tab, false);
        mViewPager.setCurrentItem(tab, false);
        getFragment(tab).willBeDisplayed();
    }

    /**
     * The page of a tab. After the activity is recreated the pager shows the fragments the
     * FragmentManager restored rather than those in mFragments, so those are looked up first,
     * by the tag the adapter gives them.
     */
    private BaseFragment getFragment(int tab) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
        return restored != null ? (BaseFragment) restored : mFragments.get(tab);
    }
}
