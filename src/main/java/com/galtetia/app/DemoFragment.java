/*
 * Shows a list of members in a RecyclerView, either as a linear list or a three-column grid, with
 * data from the shared DataLoader under a string key. The "index" argument picks the mode: index 0
 * shows active or hot members and has a category menu, and any other index shows browse records
 * with paging on scroll. Index 3 also reports unread records and adds locked placeholder rows.
 * onCreateView calls initDemoList, and willBeDisplayed then either shows the cached DataObject or
 * asks DataLoader to load it. didDataLoadFininsh then runs showMemberData, which copies the
 * listing into members and builds the adapter the first time.
 */
package com.galtetia.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtetia.app.content.BadgeReloadHelper;
import com.galtetia.app.content.DataLoader;
import com.galtetia.app.content.DataObject;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.MemberHelper;
import com.galtetia.app.content.MemberRequest;
import com.galtetia.app.content.PicassoHelper;
import com.galtetia.app.content.UserBCChat;
import com.galtetia.app.content.UserBCChatRequest;
import com.galtetia.app.content.YesNoHelper;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Localization.LocalizationHelper;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.notification.NotificationCenter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as delegate for two request classes, for YesNoHelper, for DataLoader and for
 * NotificationCenter. The shared helpers are registered in onCreateView and willBeDisplayed and
 * removed in onDestroyView and willBeHidden.
 */
public class DemoFragment extends BaseFragment implements MemberRequest.Delegate,
        UserBCChatRequest.Delegate, YesNoHelper.YesNoHelperDelegate,
        DataLoader.DataLoaderDelegate, NotificationCenter.Notifiable {

    /**
     * Root of the inflated layout. willBeDisplayed keeps retrying until this is set.
     */
    private View view;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    // data
    private ArrayList<Member> members = new ArrayList<>();

    // adapter
    private DemoAdapter2 adapter2;
    /**
     * One of two anonymous subclasses chosen in initDemoList by index. showMemberData copies
     * firstShowTime and isLastPage into it from the DataObject.
     */
    private RecyclerViewScrollListener mRecyclerViewScrollListener;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Built once in initLayoutManager and reused after that. The linear manager is replaced on
     * every call.
     */
    private GridLayoutManager mGridLayoutManager;
    /**
     * 0 means linear and 1 means grid. It starts at 1 so the first setListingType(0) in
     * initDemoList gets past the early return for an equal type and really sets the linear
     * manager.
     */
    private int listType = 1;

    // request
    private MemberRequest mMemberRequest;
    private UserBCChatRequest mUserBCChatRequest;

    // menu
    private Menu mMenu;
    /**
     * Text for the empty view. When blank, the adapter delegate falls back to the
     * browse_record_empty_msg string.
     */
    private String emptyMsg = "";
    /**
     * Copied from the DataObject in showMemberData. Codes "2" and "3" choose the empty-view
     * button, and codes "4", "5" and "6" add the locked placeholder rows and the hide-view action.
     */
    private String browseRecordResultCode = "";
    /**
     * Goes through Integer.parseInt in showMemberData when the result code is 4 to 6, so it must
     * hold digits at that point.
     */
    private String browseRecordTotalNum = "0";

    // data loader
    private String mDataKey = "kType_MemberListing_ActiveMember";
    /**
     * DataObject for mDataKey. It stays null until willBeDisplayed or showMemberData fetches it.
     * The paging onLoadMore and onNotification read it after that.
     */
    private DataObject mDataDict;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Makes the host call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Undoes the registrations made in onCreateView and willBeDisplayed so the shared
        // singletons drop this fragment when its view goes away.
        YesNoHelper.getSharedHelper(getContext()).removeDelegate(this);
        DataLoader.SharedLoader(getContext()).removeDelegate(this);
        NotificationCenter.singleton().removeObserver(this);

    }

    /**
     * Every later read of "index" uses default 0, so a fragment built without arguments would act
     * as the listing tab. getArguments() itself would return null, though.
     */
    public static DemoFragment newInstance(int index) {

        DemoFragment fragment = new DemoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_demo_list, container, false);
        initDemoList(view);
        // listen to notification
        NotificationCenter.singleton().addObserver(NotificationCenter.NotificationID.MEMBER_REPORT, this);
        YesNoHelper.getSharedHelper(getContext()).addDelegate(this);
        return view;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Kept so that setListingType can swap the list-type icon later. It is null until the menu
        // is created, which is why setListingType checks it.
        mMenu = menu;

        inflater.inflate(R.menu.menu_member_list_toolbar, menu);
        if (isAdded()) {
            Drawable myIcon;
            // Uses the same mapping as setListingType: listType 0 shows ic_view_comfy_white_24dp
            // and any other value shows ic_view_row.
            if (listType == 0) {
                myIcon = getResources().getDrawable(R.drawable.ic_view_comfy_white_24dp);
            } else {
                myIcon = getResources().getDrawable(R.drawable.ic_view_row);
            }
            if (myIcon != null) {
                // mutate() gives this drawable its own state, so the white filter does not spread
                // to other users of the same resource.
                myIcon.mutate();
                myIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                mMenu.findItem(R.id.action_list_type).setIcon(myIcon);
            }
        }

        // top active member
        int index = getArguments().getInt("index", 0);
        // Only the listing tab (index 0) offers the active or hot category switch.
        if (index == 0) {
            menu.findItem(R.id.action_list_category).setVisible(true);
        } else {
            menu.findItem(R.id.action_list_category).setVisible(false);
        }

        // hide filter
        menu.findItem(R.id.action_filter).setVisible(false);

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_filter:
                break;
            case R.id.action_list_category:

                // The popup is anchored to the toolbar item's view, which is looked up in the
                // activity.
                PopupMenu popupMenuCategory = new PopupMenu(getActivity(), getActivity().findViewById(R.id.action_list_category));
                popupMenuCategory.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_list_active_member:
                                mDataKey = "kType_MemberListing_ActiveMember";
                                break;
                            case R.id.action_list_hot_member:
                                mDataKey = "kType_MemberListing_Hotmember";
                                break;
                            default:
                                return false;
                        }
                        // Reloads for the new key. It shows cached data if loaded, or starts a
                        // request.
                        willBeDisplayed();
                        return true;
                    }
                });
                popupMenuCategory.getMenuInflater().inflate(R.menu.menu_member_list_category, popupMenuCategory.getMenu());

                int blue = ContextCompat.getColor(getContext(), R.color.colorAccent);
                int gray = ContextCompat.getColor(getContext(), R.color.material_grey_50);

                // Any key other than the active one, hot or browse record, tints the hot item
                // blue.
                boolean isActiveMember = mDataKey.equalsIgnoreCase("kType_MemberListing_ActiveMember");

                // Drawable.setTint exists from API 21. Older versions get a mutated drawable with
                // an SRC_IN color filter instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    popupMenuCategory.getMenu().findItem(R.id.action_list_hot_member).getIcon().setTint(isActiveMember ? gray : blue);
                    popupMenuCategory.getMenu().findItem(R.id.action_list_active_member).getIcon().setTint(isActiveMember ? blue : gray);
                } else {
                    popupMenuCategory.getMenu().findItem(R.id.action_list_hot_member).getIcon().mutate().setColorFilter(isActiveMember ? gray : blue, PorterDuff.Mode.SRC_IN);
                    popupMenuCategory.getMenu().findItem(R.id.action_list_active_member).getIcon().mutate().setColorFilter(isActiveMember ? blue : gray, PorterDuff.Mode.SRC_IN);
                }
                popupMenuCategory.getMenu().findItem(R.id.action_list_active_member).setChecked(isActiveMember);

                // The menu is shown through MenuPopupHelper and not through the PopupMenu, because
                // only the helper can force icons to show. The cast relies on the appcompat
                // PopupMenu's menu being a MenuBuilder.
                MenuPopupHelper menuHelper = new MenuPopupHelper(getContext(), (MenuBuilder) popupMenuCategory.getMenu(), getActivity().findViewById(R.id.action_list_category));
                menuHelper.setForceShowIcon(true);
                menuHelper.show();

                break;
            case R.id.action_list_type:

                // change icon
                DemoActivity.showOrHideBottomNavigation(true);

                // The toggle only acts once the adapter exists. Before the first data arrives, the
                // tap goes to super.
                if (members != null && adapter2 != null) {

                    // Flips the type: 0 becomes 1 and 1 becomes 0.
                    int newListType = ((listType == 0) ? 1 : 0);
                    setListingType(newListType);

                    // Tells the shared loader about the new type. showMemberData and onResume
                    // later set the type from DataLoader.getListingType.
                    DataLoader.SharedLoader(getContext()).updateListingType(newListType);

                    return true;
                }
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
        // The filter and category cases end here and report the item as handled.
        return true;

    }

    /**
     * Does nothing when the type does not change. Otherwise it swaps the layout manager, updates
     * the toolbar icon and sets the adapter again.
     */
    public void setListingType(int newListType) {

        if (newListType == listType) {
            return;
        }

        MenuItem listTypeMenuItem = null;
        if (mMenu != null) {
            listTypeMenuItem = mMenu.findItem(R.id.action_list_type);
        }

        listType = newListType;

        if (listType == 1) {
            setGirdLayout();
            if (listTypeMenuItem != null) {
                // In grid mode the item shows a white-filtered row icon. The linear branch sets
                // the comfy icon from its resource with no filter.
                Drawable myIcon = getResources().getDrawable(R.drawable.ic_view_row);
                if (myIcon != null) {
                    myIcon.mutate();
                    myIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                }
                listTypeMenuItem.setIcon(myIcon);
            }
        } else {
            setNormalLayout();
            if (listTypeMenuItem != null) {
                listTypeMenuItem.setIcon(R.drawable.ic_view_comfy_white_24dp);
            }
        }

        if (adapter2 != null) {
            adapter2.listType = listType;
            // Setting the adapter again makes RecyclerView drop its current view holders, so every
            // row is rebuilt with the adapter's new listType.
            recyclerView.setAdapter(adapter2);
        }

    }

    /**
     * 0 shows the active members and 1 the hot members, as the category menu does. The home
     * screen calls it for the web prompt pages memberlisting and hotmemberlisting.
     */
    public void changeListCategory(int category) {
        // Any value other than 0 selects the hot key.
        mDataKey = (category == 0) ? "kType_MemberListing_ActiveMember" : "kType_MemberListing_Hotmember";
        willBeDisplayed();
    }

    /**
     * Sets up layout managers, the scroll listener for this mode, and swipe refresh. Only index 0
     * starts loading right away.
     */
    private void initDemoList(View view) {

        // layout manager
        initLayoutManager();

        // The progress layout stays visible until showMemberData or willBeDisplayed hides it.
        view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);

        // recycler view
        recyclerView = view.findViewById(R.id.fragment_demo_recycler_view);
        recyclerView.setHasFixedSize(false);
        // listing type
        setListingType(0);

        mMemberRequest = new MemberRequest(getContext());
        mMemberRequest.mDelegate = this;

        mUserBCChatRequest = new UserBCChatRequest(getContext());
        mUserBCChatRequest.mDelegate = this;

        // On the listing tab, a VIP member starts on active members. A non-VIP user, or no current
        // member, starts on hot members.
        int index = getArguments().getInt("index", 0);
        if (index == 0) {
            if (AppGlobal.mMember() != null && MemberHelper.isVIP(AppGlobal.mMember().mVipExpireDate)) {
                mDataKey = "kType_MemberListing_ActiveMember";
            } else {
                mDataKey = "kType_MemberListing_Hotmember";
            }
            // In listing mode onLoadMore does nothing, so this tab never pages. It only preloads
            // images.
            mRecyclerViewScrollListener = new RecyclerViewScrollListener(getContext()) {

                @Override
                public void onLoadMore(int page, String firstShowTime) {
                }

                @Override
                public void onPreloadLoadMore(int firstVisibleRowPositionForPreload, int lastVisibleRowPositionForPreload, int firstVisibleRowPosition, int lastVisibleRowPosition) {
                    // Cancels earlier preloads, then preloads the preload window and then the
                    // visible rows. Indexes past members.size() and null load-more rows are
                    // skipped.
                    PicassoHelper.cancelPreloadImage(getContext());
                    if (members == null) {
                        return;
                    }
                    int start = firstVisibleRowPositionForPreload;
                    for (int i = start; i <= lastVisibleRowPositionForPreload; i++) {
                        if (i < members.size() && members.get(i) != null) {
                            String photo = AppGlobal.getPhotoUrl(members.get(i).mPhoto);
                            if (getContext() != null) {
                                PicassoHelper.preloadImage(getContext(), photo);
                            }
                        }
                    }
                    start = firstVisibleRowPosition;
                    for (int i = start; i <= lastVisibleRowPosition; i++) {
                        if (i < members.size() && members.get(i) != null) {
                            String photo = AppGlobal.getPhotoUrl(members.get(i).mPhoto);
                            if (getContext() != null) {
                                PicassoHelper.preloadImage(getContext(), photo);
                            }
                        }
                    }
                }
            };
        } else {
            mDataKey = "kType_MemberListing_BrowseRecord";
            // Browse-record mode pages on scroll through the shared loader under the browse-record
            // key.
            mRecyclerViewScrollListener = new RecyclerViewScrollListener(getContext()) {

                @Override
                public void onLoadMore(int page, String firstShowTime) {
                    // Skips the call while a request for this key is in flight, so scrolling
                    // cannot stack requests. mDataDict must already be set by willBeDisplayed.
                    if (mDataDict.mIsRequesting) {
                        return;
                    }
                    // A null entry acts as the load-more row. dismissLoadMoreProgressBar removes
                    // it, and the span lookup gives it the full grid width.
                    members.add(null);
                    adapter2.notifyItemInserted(members.size() - 1);
                    DataLoader.SharedLoader(getContext()).requestMemberListingWithKey(mDataKey);
                }

                @Override
                public void onPreloadLoadMore(int firstVisibleRowPositionForPreload, int lastVisibleRowPositionForPreload, int firstVisibleRowPosition, int lastVisibleRowPosition) {
                    PicassoHelper.cancelPreloadImage(getContext());
                    if (members == null) {
                        return;
                    }
                    int start = firstVisibleRowPositionForPreload;
                    for (int i = start; i <= lastVisibleRowPositionForPreload; i++) {
                        if (i < members.size() && members.get(i) != null) {
                            String photo = AppGlobal.getPhotoUrl(members.get(i).mPhoto);
                            if (getContext() != null) {
                                PicassoHelper.preloadImage(getContext(), photo);
                            }
                        }
                    }
                    start = firstVisibleRowPosition;
                    for (int i = start; i <= lastVisibleRowPosition; i++) {
                        if (i < members.size() && members.get(i) != null) {
                            String photo = AppGlobal.getPhotoUrl(members.get(i).mPhoto);
                            if (getContext() != null) {
                                PicassoHelper.preloadImage(getContext(), photo);
                            }
                        }
                    }
                }
            };
        }
        recyclerView.addOnScrollListener(mRecyclerViewScrollListener);

        // swipe refresh
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sl);
        // Keeps the old data before refresh() clears the key, so it can be used if the reload
        // fails. When canRefresh is false, the spinner stops at once.
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (DataLoader.SharedLoader(getContext()).canRefresh(mDataKey)) {
                    DataLoader.SharedLoader(getContext()).keepOldDataForErrorUse(mDataKey);
                    refresh();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // bottom navigation
        DemoActivity.showOrHideBottomNavigation(true);

        // set listing type
        setListingType(listType);
        // Other indexes load only when willBeDisplayed is called on them.
        if (index == 0) {
            willBeDisplayed();
        }

    }

    @Override
    public void willBeDisplayed() {

        super.willBeDisplayed();
        // The view is not inflated yet, so this retries every 100 ms on a Handler tied to the
        // calling thread's Looper.
        if (view == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    willBeDisplayed();
                }
            }, 100);
        } else {
            // Registers first, clears expired data, then fetches the object, so the load callbacks
            // for this key reach the fragment.
            DataLoader.SharedLoader(getContext()).addDelegate(this);
            DataLoader.SharedLoader(getContext()).checkAndClearExpriedData(mDataKey);
            mDataDict = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);
            mDataDict.mIsUsing = true;
            // Three cases. A request in flight keeps the spinner and waits for the callback.
            // Loaded data or a last page is shown at once. Anything else starts a request.
            if (mDataDict.mIsRequesting) {
                view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
            } else {
                if (mDataDict.mIsLoaded || mDataDict.mIsLastPage) {

                    view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
                    showMemberData();

                } else {

                    view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                    DataLoader.SharedLoader(getContext()).requestMemberListingWithKey(mDataKey);

                }
            }
        }

    }

    @Override
    public void willBeHidden() {

        super.willBeHidden();
        // Stops load callbacks while hidden. The next willBeDisplayed re-reads the cached object.
        DataLoader.SharedLoader(getContext()).removeDelegate(this);

    }

    @Override
    public void refresh() {

        // Clears the key before requesting, so the result starts again from the first page.
        DataLoader.SharedLoader(getContext()).clearDataWithKey(mDataKey);
        DataLoader.SharedLoader(getContext()).requestMemberListingWithKey(mDataKey);

    }

    @Override
    public void goToTop() {

        int index = getArguments().getInt("index", 0);
        // Any non-negative index passes. The cast also works in grid mode, because
        // GridLayoutManager extends LinearLayoutManager.
        if (index >= 0) {
            if (recyclerView != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        }

    }

    private void dismissLoadMoreProgressBar() {

        // Removes a trailing null load-more row. The notify index is the old last position: with
        // 21 items and null at 20, the list shrinks to 20 and notifyItemRemoved(20) is called.
        if (members != null && adapter2 != null && members.size() > 0) {
            if (members.get(members.size() - 1) == null) {
                members.remove(members.size() - 1);
                adapter2.notifyItemRemoved(members.size());
            }
        }

    }

    // delegate method

    // member
    // // browse record

    @Override
    public void didMemberRequest_BrowseRecordUpdateUnreadFinished(String message) {
        // A successful read-flag update makes the badges reload.
        BadgeReloadHelper.SharedHelper(getContext()).setReloadNow();
    }

    @Override
    public void didMemberRequest_BrowseRecordUnreadCountFinished(int totalUnreadCount) {
        // Puts the unread browse-record count on bottom-navigation tab 3.
        DemoActivity.setBottomNavigationUnreadNum(3, totalUnreadCount);
    }

    /**
     * Collects members that are unread and not yet reported into a single-quoted array string,
     * such as "[{'pkey':'A'},{'pkey':'B'}]". Each one is marked as sent before the request, so
     * later calls skip it.
     */
    public void updateBrowseRecordUnreadFlag() {
        if (members != null && members.size() > 0) {
            String pkeys = "";
            for (Member member : members) {
                if (member.mIsUnreadRecord && !member.mIsUnreadRecordSent) {
                    if (pkeys.length() > 0) {
                        pkeys = pkeys + ",";
                    }
                    member.mIsUnreadRecordSent = true;
                    pkeys = pkeys + "{'pkey':'" + member.mPkey + "'}";
                }
            }
            if (pkeys.length() > 0) {
                mMemberRequest.updateBrowseRecordReadFlag("[" + pkeys + "]");
            }
        }
    }

    @Override
    public void didMemberRequest_Error(MemberRequest request, int requestType, String errorMessage, ETConnection.ConnectionErrorType connectionErrorType, int statusCode) {

        // Forced re-login errors and read-flag update errors are silent. Other errors show a
        // confirm-only alert.
        if (GeneralHelper.isForceReLogin(getContext(), connectionErrorType)
                || requestType == MemberRequest.MemberRequestType_BrowseRecordUpdateReadFlag) {
            return;
        }

        AppGlobal.showAlertConfirmOnly(getContext(), AppGlobal.showErrorMeesageWithType(getContext(), errorMessage, connectionErrorType, this, request, requestType, statusCode), null);

    }

    @Override
    public void didMemberRequest_GetMemberListFinished(MemberRequest request, ArrayList<Member> memberList, String batchSize, String totalCount, boolean isLastPage, String message, String resultCode, String listingType) {
    }

    @Override
    public void didMemberRequest_UpdateListingTypeFinished(MemberRequest request) {
    }

    @Override
    public void didMemberRequest_ShowDailyPromoteFinished(JSONObject jsonObject) {
    }

    @Override
    public void didMemberRequest_GetMemberDetailFinished(Member member, int requestType) {
    }

    // // user bc chat setting

    @Override
    public void didUserBCChatRequest_FillContentPopUpFinished(UserBCChat bcChat, boolean notShowSelectMessage, boolean showFillContentPopUp) {
        // Opens the broadcast-chat editor only when the server asks for it. A literal "null"
        // message or template key becomes "", and a missing approval status is sent as the string
        // "null".
        if (showFillContentPopUp) {
            Intent intent = new Intent(getContext(), UserBCChatActivity.class);
            intent.putExtra("comeFrom", String.valueOf(0));
            intent.putExtra("notShowSelectMessage", String.valueOf(notShowSelectMessage));
            intent.putExtra("customMessage", ((bcChat == null || bcChat.mCustomMessage == null || bcChat.mCustomMessage.equals("null")) ? "" : bcChat.mCustomMessage));
            intent.putExtra("templateKey", ((bcChat == null || bcChat.mTemplateKey == null || bcChat.mTemplateKey.equals("null")) ? "" : bcChat.mTemplateKey));
            intent.putExtra("approvalStatus", ((bcChat == null || bcChat.mApprovalStatus == null) ? "null" : bcChat.mApprovalStatus));
            intent.putExtra("autoSelectFirstMsg", ((bcChat == null) ? false : bcChat.mAutoSelectFirstMsg));
            startActivity(intent);
        }
    }

    @Override
    public void didUserBCChatRequest_Error(UserBCChatRequest request, int requestType, String errorMessage, ETConnection.ConnectionErrorType connectionErrorType, int statusCode) {

        if (GeneralHelper.isForceReLogin(getContext(), connectionErrorType)) {
            return;
        }

        AppGlobal.showAlertConfirmOnly(getContext(), AppGlobal.showErrorMeesageWithType(getContext(), errorMessage, connectionErrorType, this, request, requestType, statusCode), null);

    }

    @Override
    public void didUserBCChatRequest_GetSettingFinished(UserBCChat bcChat) {
    }

    @Override
    public void didUserBCChatRequest_UpdateDetailFinished(String errorMessage) {
    }

    @Override
    public void didUserBCChatRequest_GetTemplatesFinished(UserBCChat bcChat) {
    }

    @Override
    public void onResume() {

        super.onResume();
        DemoActivity.showOrHideBottomNavigation(true);
        // Re-applies the listing type stored with the DataObject when the fragment comes back.
        setListingType(DataLoader.getListingType(mDataDict));

    }

    // like

    @Override
    public void YesNoHelperAddYesNo(String toUserKey) {
    }

    @Override
    public void YesNoHelperAddYesNoFinished(Boolean isOtherLike, String toUserKey) {

        // When the other side had not liked, the member is marked as liked in the adapter dataset.
        // A position of -1 skips this, and getViewHolderWithPosition returns null for it.
        int itemIndex = getPositionWithPkey(toUserKey);
        if (!isOtherLike && itemIndex > -1) adapter2.mDataset.get(itemIndex).mIsLiked = true;
        if (this.listType == 1) {
            return;
        }
        // The cast to ListViewHolder holds only in linear mode, which is why grid mode returns
        // just above.
        DemoAdapter2.ListViewHolder likeMatchImageView = (DemoAdapter2.ListViewHolder) getViewHolderWithPosition(itemIndex);
        if (likeMatchImageView == null) {
            return;
        }
        ImageButton imageButton = likeMatchImageView.mImageButtonLike;
        // When the other side also liked, the button switches to the toggle_off look and the row
        // is rebound. Otherwise the member was marked as liked above.
        if (isOtherLike) {
            imageButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.toggle_off));
            ((GradientDrawable) imageButton.getBackground()).setStroke(GeneralHelper.convertDp2Px(getContext(), 3), ContextCompat.getColor(getContext(), R.color.toggle_off));
            imageButton.setEnabled(true);
            adapter2.notifyItemChanged(itemIndex);
        }

    }

    @Override
    public void YesNoHelperAddYesNoFail(String toUserKey) {
        if (this.listType == 1) {
            return;
        }
        // On failure the linear row's like button goes back to the accent color and is enabled
        // again.
        int itemIndex = getPositionWithPkey(toUserKey);
        DemoAdapter2.ListViewHolder likeMatchImageView = (DemoAdapter2.ListViewHolder) getViewHolderWithPosition(itemIndex);
        if (likeMatchImageView == null) {
            return;
        }
        ImageButton imageButton = likeMatchImageView.mImageButtonLike;
        imageButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
        ((GradientDrawable) imageButton.getBackground()).setStroke(GeneralHelper.convertDp2Px(getContext(), 3), ContextCompat.getColor(getContext(), R.color.colorAccent));
        imageButton.setEnabled(true);
    }

    /**
     * Compares keys without case and returns the position of the first match, or -1 when nothing
     * matches or the list is null.
     */
    public int getPositionWithPkey(String pkey) {
        if (members != null) {
            for (Member member : members) {
                if (member != null && member.mPkey.equalsIgnoreCase(pkey)) {
                    return members.indexOf(member);
                }
            }
        }
        return -1;
    }

    public RecyclerView.ViewHolder getViewHolderWithPosition(final int itemIndex) {
        if (itemIndex == -1) {
            return null;
        }
        // Returns null when the row at that position is not laid out, so callers check for null.
        return recyclerView.findViewHolderForAdapterPosition(itemIndex);
    }

    @Override
    public void didDataLoadFail(String dataKey) {
    }

    @Override
    public void didDataLoadFininsh(String dataKey) {
        // Any of the three listing keys triggers a redraw, not only mDataKey. showMemberData
        // always reads mDataKey.
        if (dataKey.equalsIgnoreCase("kType_MemberListing_ActiveMember") ||
                dataKey.equalsIgnoreCase("kType_MemberListing_Hotmember") ||
                dataKey.equalsIgnoreCase("kType_MemberListing_BrowseRecord")) {
            showMemberData();
            if (mRecyclerViewScrollListener != null) {
                // After a load, preloads images for rows 13 to 13 + preloadImageSize, with the
                // visible range given as row 0 only.
                mRecyclerViewScrollListener.onPreloadLoadMore(13, 13 + RecyclerViewScrollListener.preloadImageSize, 0, 0);
            }
        }

    }

    @Override
    public void didDataLoadRefresh(String dataKey) {

        // The check comes first because getActivity() and getResources() need the fragment to be
        // attached.
        if (!isAdded()) {
            return;
        }

        if (dataKey.equalsIgnoreCase(mDataKey)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Switches the loading text to receiving_chat and shows the progress layout
                    // while the key reloads.
                    TextView titleTextView = (TextView) view.findViewById(R.id.tvLoadingMsg);
                    titleTextView.setText(getResources().getString(R.string.receiving_chat));
                    view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                }
            });
            refresh();
        }

    }

    public void showMemberData() {

        // While detached, retries every 100 ms until the fragment is added.
        if (!isAdded()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMemberData();
                }
            }, 100);
            return;
        }

        // The assignment inside the call refreshes mDataDict from the loader before the listing
        // type is read.
        setListingType(DataLoader.getListingType(mDataDict = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey)));
        mRecyclerViewScrollListener.firstShowTime = mDataDict.mFirstShowTime;
        mRecyclerViewScrollListener.isLastPage = mDataDict.mIsLastPage;
        // members is emptied and refilled from mListingData. The adapter is notified further down.
        members.clear();
        members.addAll(mDataDict.mListingData);
        // On the first page the list jumps to the top, so fresh data starts at row 0.
        if (mDataDict.mCurrentPage == 1) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(0, 0);
        }

        browseRecordResultCode = mDataDict.mBrowseRecordResultCode;
        browseRecordTotalNum = mDataDict.mTotal;

        // A server message is shown only when the list is empty. Otherwise the text is cleared.
        if (members == null || members.size() == 0) {
            if (mDataDict.mMessage != null && !mDataDict.mMessage.isEmpty()) {
                emptyMsg = mDataDict.mMessage;
            } else {
                emptyMsg = "";
            }
        } else {
            emptyMsg = "";
        }

        // dismiss
        dismissLoadMoreProgressBar();

        // browser record unread flag update
        int index = getArguments().getInt("index", 0);
        if (index == 3) {
            updateBrowseRecordUnreadFlag();
        }

        // locked browse records: append placeholder items and the hide view
        if (index == 3 && (browseRecordResultCode.equals("4") || browseRecordResultCode.equals("5") || browseRecordResultCode.equals("6"))) {
            // Adds placeholders numbered 4 up to min(total, 6). For a total of 8 that is 4, 5 and
            // 6, where 6 gets the More image because 6 < 8. For a total of 5 it is 4 and 5, and a
            // total of 3 or less adds none.
            for (int i = 4; i <= (Integer.parseInt(browseRecordTotalNum) > 6 ? 6 : Integer.parseInt(browseRecordTotalNum)); i++) {
                Member member = new Member();
                if (i == 6 && i < Integer.parseInt(browseRecordTotalNum)) {
                    // The en_us locale uses the _en variant of the More image.
                    member.mPhoto = "/images/browseRecord/More" + ((LocalizationHelper.CurrentAppLocale.toString().toLowerCase().equals("en_us") ? "_en" : "")) + ".jpg";
                } else {
                    // A female user gets "m" images and any other gender gets "f", numbered from
                    // 1, so placeholder 4 uses image 1.
                    member.mPhoto = "/images/browseRecord/" + (((AppGlobal.mMember().mGender != null && AppGlobal.mMember().mGender.trim().toLowerCase().equals("female")) ? "m" : "f")) + String.valueOf(i - 3) + ".jpg";
                }
                // Placeholder keys start with "-", which the click handler and the hide-view name
                // loop use to tell them from real members.
                member.mPkey = "-" + String.valueOf(i);
                members.add(member);
            }
            // The "-999" entry is the hide-view row. The span lookup gives it the full grid width.
            Member member = new Member();
            member.mPkey = "-999";
            members.add(member);
        }

        // The adapter and its listeners are built on the first call only. Later calls use
        // notifyDataSetChanged.
        if (adapter2 == null) {
            adapter2 = new DemoAdapter2(getContext(), members);
            adapter2.listType = listType;
            adapter2.setOnItemClickListener(new DemoAdapter2.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // A placeholder tap scrolls to the last row, the hide view, instead of opening
                    // a profile.
                    if (adapter2.mDataset.get(position).mPkey.startsWith("-")) {
                        recyclerView.smoothScrollToPosition(adapter2.mDataset.size() - 1);
                    } else {
                        MemberProfileActivity.setTempMemberData(adapter2.mDataset.get(position));
                        Intent intent = new Intent(view.getContext(), MemberProfileActivity.class);
                        intent.putExtra("userKey", adapter2.mDataset.get(position).mPkey);
                        intent.putExtra("randomKey", adapter2.mDataset.get(position).mRandomKey);
                        intent.putExtra("position", position);
                        view.getContext().startActivity(intent);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }

            });
            adapter2.setDelegateListener(new DemoAdapter2.Delegate() {

                @Override
                public void setEmptyViewContent(View view, View view1) {
                    TextView tvEmptyViewMsg = (TextView) view;
                    Button btnEmptyViewAction = (Button) view1;
                    if (TextUtils.isEmpty(emptyMsg)) {
                        emptyMsg = getContext().getResources().getString(R.string.browse_record_empty_msg);
                    }
                    tvEmptyViewMsg.setText(emptyMsg);
                    int index = getArguments().getInt("index", 0);
                    // Code "2" offers photo upload and code "3" opens the user's own profile.
                    // Every other case hides the button.
                    if (index == 3 && (browseRecordResultCode.equals("2") || browseRecordResultCode.equals("3"))) {
                        if (browseRecordResultCode.equals("2")) {
                            btnEmptyViewAction.setText(getResources().getString(R.string.upload_photo));
                            btnEmptyViewAction.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(view.getContext(), UploadPhotoActivity.class);
                                    view.getContext().startActivity(intent);
                                }
                            });
                        } else if (browseRecordResultCode.equals("3")) {
                            btnEmptyViewAction.setText(getResources().getString(R.string.update_profile));
                            btnEmptyViewAction.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MemberProfileActivity.setTempMemberData(AppGlobal.mMember());
                                    Intent intent = new Intent(view.getContext(), MemberProfileActivity.class);
                                    intent.putExtra("userKey", AppGlobal.mMember().mPkey);
                                    intent.putExtra("randomKey", AppGlobal.mMember().mRandomKey);
                                    view.getContext().startActivity(intent);
                                }
                            });
                        }
                        btnEmptyViewAction.setVisibility(View.VISIBLE);
                    } else {
                        btnEmptyViewAction.setVisibility(View.GONE);
                    }
                }

                @Override
                public void setHideViewContent(DemoAdapter2.HideViewHolder holder) {

                    // The span range covers only the digits of the total, so only the number is
                    // drawn 1.5 times larger and in the accent color.
                    SpannableString s = new SpannableString(browseRecordTotalNum + getResources().getString(R.string.browse_record_saw_num_msg));
                    s.setSpan(new RelativeSizeSpan(1.5f), 0, browseRecordTotalNum.length(), 0);
                    s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorAccent)), 0, browseRecordTotalNum.length(), 0);
                    holder.mTVBrowseRocordNum.setText(s);

                    String names = "";
                    // Reads the names of the real members among positions 0 to 2 of the dataset.
                    // Placeholders are appended after the real members, so real names come first.
                    for (int i = 0; i < 3 && i < adapter2.mDataset.size(); i++) {
                        Member member = adapter2.mDataset.get(i);
                        if (member != null && !member.mPkey.startsWith("-")) {
                            names = names + (member.mName + ", ");
                        }
                    }
                    // For en_us the trailing separator is cut: "A, B, " trims to "A, B," of length
                    // 5, and substring(0, 4) gives "A, B". Other locales keep the text as built.
                    if (LocalizationHelper.CurrentAppLocale.toString().toLowerCase().equals("en_us") && names.endsWith(", ")) {
                        names = names.substring(0, names.trim().length() - 1);
                    }
                    holder.mTVBrowseRocordName.setText(getResources().getString(R.string.browse_record_hide_content, names));

                    // Code "4" opens the payment plans. Codes "5" and "6" both open
                    // GiveScoreActivity, with isCode set to "true" or "false".
                    if (browseRecordResultCode.equalsIgnoreCase("4")) {
                        holder.mBtnAction.setText(getResources().getString(R.string.become_vip_member));
                        holder.mBtnAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(v.getContext(), PaymentPlanActivity.class);
                                v.getContext().startActivity(i);
                            }
                        });
                    } else if (browseRecordResultCode.equalsIgnoreCase("5")) {
                        holder.mBtnAction.setText(getResources().getString(R.string.browse_record_code_unlock));
                        holder.mBtnAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(v.getContext(), GiveScoreActivity.class);
                                i.putExtra("isCode", "true");
                                v.getContext().startActivity(i);
                            }
                        });
                    } else if (browseRecordResultCode.equalsIgnoreCase("6")) {
                        holder.mBtnAction.setText(getResources().getString(R.string.browse_record_cm_unlock));
                        holder.mBtnAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(v.getContext(), GiveScoreActivity.class);
                                i.putExtra("isCode", "false");
                                v.getContext().startActivity(i);
                            }
                        });
                    }
                }

                @Override
                public void onImageButtonLikeClick(View view, int position) {
                    // like
                    YesNoHelper.getSharedHelper(getContext()).addYesNo(adapter2.mDataset.get(position), true, false);
                }

            });
            recyclerView.setAdapter(adapter2);
            // In grid mode the rows already bound are rebound once the adapter is attached.
            if (this.listType == 1) {
                adapter2.notifyItemRangeChanged(0, members.size());
            }
        } else {
            adapter2.notifyDataSetChanged();
        }

        // Only the paging tabs call setLoaded on their listener after data arrives.
        if (getArguments().getInt("index", 0) != 0) {

            if (mRecyclerViewScrollListener != null) {
                mRecyclerViewScrollListener.setLoaded();
            }

        }
        swipeRefreshLayout.setRefreshing(false);

        // Hides both the swipe spinner and the progress layout once the data is on screen.
        view.findViewById(R.id.progress_layout).setVisibility(View.GONE);

    }

    /**
     * Each real member takes 1 of 3 grid spans. Null load-more rows, the "-999" hide row,
     * positions past the list and an empty list take all 3. With 5 members and the hide row at 5,
     * rows 0 to 4 get 1 span and row 5 gets 3.
     */
    public void initLayoutManager() {
        if (mGridLayoutManager == null) {
            mGridLayoutManager = new GridLayoutManager(getActivity(), 3);
            mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (members == null || members.size() == 0) {
                        return mGridLayoutManager.getSpanCount();
                    } else {
                        if (position >= members.size() && members.size() != 0) {
                            return mGridLayoutManager.getSpanCount();
                        }
                        return (members.get(position) != null && !members.get(position).mPkey.equals("-999") ? 1 : mGridLayoutManager.getSpanCount());
                    }
                }
            });
        }
        // A new linear manager is made on every call, while the grid manager is reused.
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
    }

    public void setGirdLayout() {
        recyclerView.setLayoutManager(mGridLayoutManager);
    }

    public void setNormalLayout() {
        recyclerView.setLayoutManager(mLinearLayoutManager);
    }

    @Override
    public void onNotification(NotificationCenter.Notification notify) {
        // Removes the reported member from members and from mListingData at the same index. Both
        // indexes match because members is copied from mListingData, with placeholders only added
        // after the real members. showMemberData then rebuilds the list.
        if (notify.getId() == NotificationCenter.NotificationID.MEMBER_REPORT) {
            String pkey = (String) notify.getInfo();
            for (int i = 0; i < members.size(); i++) {
                Member member = members.get(i);
                if (member != null && member.mPkey.equalsIgnoreCase(pkey)) {
                    members.remove(member);
                    mDataDict.mListingData.remove(i);
                    adapter2.notifyDataSetChanged();
                    showMemberData();
                    break;
                }
            }
        }
    }
}
