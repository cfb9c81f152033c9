package com.galtetia.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtetia.app.content.BadgeReloadHelper;
import com.galtetia.app.content.DataLoader;
import com.galtetia.app.content.DataObject;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.PicassoHelper;
import com.galtetia.app.content.YesNoRequest;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ETConnection;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * The home screen's chat tab: the members the user has conversations with, paged through the
 * DataLoader. DemoActivity.chat_fragment_pos picks the list (0 all, 1 matched, 2 favourite)
 * each time the tab is displayed, and the tabs over the list show it and switch it. A row opens
 * the conversation.
 */
public class ChatListFragment extends BaseFragment implements DataLoader.DataLoaderDelegate,
        YesNoRequest.UnreadCountDelegate {

    /**
     * The DataLoader keys in chat_fragment_pos order.
     */
    private static final String[] DataKeys = new String[]{
            DataLoader.kType_ChatListing_AllMember,
            DataLoader.kType_ChatListing_MatchedMember,
            DataLoader.kType_ChatListing_FavouriteMember};

    private static final int RequestCode_ChatDetail = 1;

    private View view;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TabLayout mListTabs;
    private RecyclerViewScrollListener mRecyclerViewScrollListener;
    private ChatListAdapter mAdapter;
    /**
     * Refilled in place from the DataLoader's data, as the adapter holds this list.
     */
    private final ArrayList<Member> members = new ArrayList<>();
    private YesNoRequest mYesNoRequest;

    private String mDataKey = DataLoader.kType_ChatListing_AllMember;
    private DataObject mDataDict;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_demo_list, container, false);
        initChatList(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DataLoader.SharedLoader(getContext()).removeDelegate(this);
    }

    private void initChatList(View view) {
        mYesNoRequest = new YesNoRequest(getContext());
        mYesNoRequest.mUnreadDelegate = this;

        // One tab a list, in chat_fragment_pos order; a tap switches as the other screens do.
        mListTabs = (TabLayout) view.findViewById(R.id.chat_list_tabs);
        mListTabs.setVisibility(View.VISIBLE);
        mListTabs.addTab(mListTabs.newTab().setText(R.string.chat_list_tab_all));
        mListTabs.addTab(mListTabs.newTab().setText(R.string.chat_list_tab_matched));
        mListTabs.addTab(mListTabs.newTab().setText(R.string.chat_list_tab_favourite));
        mListTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // willBeDisplayed selects the tab of the list it shows, which needs no switch.
                if (tab.getPosition() != DemoActivity.chat_fragment_pos) {
                    ((DemoActivity) getActivity()).changeChatListType(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_demo_recycler_view);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAdapter = new ChatListAdapter(getContext(), members);
        mAdapter.setOnItemClickListener(new ChatListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                openChat(members.get(position));
            }
        });
        recyclerView.setAdapter(mAdapter);

        mRecyclerViewScrollListener = new RecyclerViewScrollListener(getContext()) {
            @Override
            public void onLoadMore(int page, String firstShowTime) {
                if (mDataDict == null || mDataDict.mIsRequesting) {
                    return;
                }
                // A null entry is the load-more spinner row until the page arrives.
                members.add(null);
                mAdapter.notifyItemInserted(members.size() - 1);
                DataLoader.SharedLoader(getContext()).requestChatListing(mDataKey);
            }

            @Override
            public void onPreloadLoadMore(int nextStart, int nextEnd, int previousStart, int previousEnd) {
                PicassoHelper.cancelPreloadImage(getContext());
                preloadPhotos(nextStart, nextEnd);
                preloadPhotos(previousStart, previousEnd);
            }
        };
        recyclerView.addOnScrollListener(mRecyclerViewScrollListener);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sl);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (DataLoader.SharedLoader(getContext()).canRefresh(mDataKey)) {
                    // Kept so the old rows come back if the reload fails.
                    DataLoader.SharedLoader(getContext()).keepOldDataForErrorUse(mDataKey);
                    refresh();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void preloadPhotos(int start, int end) {
        for (int i = start; i <= end; i++) {
            if (i < members.size() && members.get(i) != null && getContext() != null) {
                PicassoHelper.preloadImage(getContext(), AppGlobal.getPhotoUrl(members.get(i).mPhoto));
            }
        }
    }

    /**
     * Opens the conversation with the extras ChatDetailActivity reads. Opening a mutual like the
     * member has not seen marks it seen.
     */
    private void openChat(Member member) {
        if (member == null) {
            return;
        }
        if (member.mIsbothLikeUnread) {
            member.mIsbothLikeUnread = false;
            mYesNoRequest.updateBothLikeReadFlag(member.mPkey);
        }
        Intent intent = new Intent(getContext(), ChatDetailActivity.class);
        intent.putExtra("memberKey", member.mPkey);
        intent.putExtra("randomKey", member.mRandomKey);
        intent.putExtra("memberPhoto", member.mPhoto != null ? member.mPhoto : "");
        intent.putExtra("memberName", member.mName);
        intent.putExtra("memberAge", member.mAge);
        startActivityForResult(intent, RequestCode_ChatDetail);
    }

    /**
     * The conversation hands back its latest message, which the row then shows, or that it was
     * deleted, after which the chat lists are loaded again (a matched or favourite member stays,
     * without the messages).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RequestCode_ChatDetail || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if ("RemoveConversation".equals(data.getStringExtra("action"))) {
            // As when new messages arrive: all three lists are dropped and the shown one reloads.
            DataLoader.SharedLoader(getContext()).didReceiveNewMessage();
            return;
        }
        if (!"UpdateMemberListLatestMsg".equals(data.getStringExtra("action"))) {
            return;
        }
        String memberKey = data.getStringExtra("memberKey");
        for (int i = 0; i < members.size(); i++) {
            Member member = members.get(i);
            if (member != null && member.mPkey != null && member.mPkey.equals(memberKey)) {
                member.latestMessage = data.getStringExtra("latestMessage");
                member.messageType = data.getStringExtra("messageType");
                member.msgDateTimeText = data.getStringExtra("msgDateTimeText");
                // The row shows the date and the hour and minute of that "yyyy-MM-dd HH:mm:ss" time.
                member.msgDateText = member.msgDateTimeText.substring(0, 10);
                member.msgTimeText = member.msgDateTimeText.substring(11, 16);
                // The conversation was just read.
                member.unreadEmailNum = 0;
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void willBeDisplayed() {
        super.willBeDisplayed();
        // onCreateView has not run yet: retry every 100 ms until the view exists.
        if (view == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    willBeDisplayed();
                }
            }, 100);
            return;
        }

        mDataKey = DataKeys[DemoActivity.chat_fragment_pos];
        mListTabs.getTabAt(DemoActivity.chat_fragment_pos).select();
        DataLoader.SharedLoader(getContext()).addDelegate(this);
        DataLoader.SharedLoader(getContext()).checkAndClearExpriedData(mDataKey);
        mDataDict = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);
        mDataDict.mIsUsing = true;
        // A request in flight keeps the spinner, loaded data is shown, and nothing loaded yet is
        // asked for.
        if (mDataDict.mIsRequesting) {
            view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        } else if (mDataDict.mIsLoaded || mDataDict.mIsLastPage) {
            showChatData();
        } else {
            view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
            DataLoader.SharedLoader(getContext()).requestChatListing(mDataKey);
        }
    }

    @Override
    public void willBeHidden() {
        super.willBeHidden();
        DataLoader.SharedLoader(getContext()).removeDelegate(this);
    }

    @Override
    public void refresh() {
        // Cleared first, so the reply starts again from the first page.
        DataLoader.SharedLoader(getContext()).clearDataWithKey(mDataKey);
        DataLoader.SharedLoader(getContext()).requestChatListing(mDataKey);
    }

    @Override
    public void goToTop() {
        if (recyclerView != null) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
    }

    private void showChatData() {
        mDataDict = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);
        mRecyclerViewScrollListener.firstShowTime = mDataDict.mFirstShowTime;
        mRecyclerViewScrollListener.isLastPage = mDataDict.mIsLastPage;

        members.clear();
        members.addAll(mDataDict.mListingData);
        mAdapter.notifyDataSetChanged();
        if (mDataDict.mCurrentPage == 1) {
            goToTop();
        }

        mRecyclerViewScrollListener.setLoaded();
        swipeRefreshLayout.setRefreshing(false);
        view.findViewById(R.id.progress_layout).setVisibility(View.GONE);

        // The server asks once whether the member takes messages in Chinese.
        if (mDataDict.mShowReceiveChineseMessageBox) {
            mDataDict.mShowReceiveChineseMessageBox = false;
            GeneralHelper.showReceiveChineseMsgDialog(getContext(), null);
        }
    }

    // DataLoader

    @Override
    public void didDataLoadFininsh(String key) {
        if (key.equalsIgnoreCase(mDataKey) && isAdded()) {
            showChatData();
        }
    }

    @Override
    public void didDataLoadFail(String key) {
    }

    /**
     * New messages arrived: the loader has dropped the list, so it is loaded again.
     */
    @Override
    public void didDataLoadRefresh(String key) {
        if (key.equalsIgnoreCase(mDataKey) && isAdded()) {
            view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
            refresh();
        }
    }

    // YesNoRequest (mutual-like read flag)

    @Override
    public void didYesNoRequest_UpdateReadFlagFinished(String message) {
        // The yes/no badge counts unseen mutual likes.
        BadgeReloadHelper.SharedHelper(getContext()).setReloadNow();
    }

    @Override
    public void didYesNoRequest_UnreadCountFinished(int totalMatchedCount, int unreadLikeMeCount, int unreadMatchedCount, int totalUnreadCount) {
    }

    /**
     * The row shows the mutual like again when the list is next loaded, and opening it sends the
     * flag again, so a failure shows nothing.
     */
    @Override
    public void didYesNoRequest_Error(YesNoRequest request, int connectionType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int responseCode) {
    }
}
