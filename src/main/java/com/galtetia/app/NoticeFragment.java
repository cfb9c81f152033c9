/*
 * Shows the notice list for one DataLoader key, keeping the RecyclerView, swipe-to-refresh and a
 * load-more scroll listener in step with the loader's cached DataObject. willBeDisplayed waits
 * until onCreateView has built the view, then registers this fragment as a loader delegate and
 * either shows cached data or requests the first page. The loader's finish callback then leads to
 * showMemberData, which copies the cached listing into mDataset. The adapter holds that same list,
 * so every change made here must be followed by a notify call. Showing the list also sends read
 * flags for unseen notices, and member-report notifications remove that member's rows.
 */
package com.galtetia.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtetia.app.content.BadgeReloadHelper;
import com.galtetia.app.content.DataLoader;
import com.galtetia.app.content.DataObject;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.Notice;
import com.galtetia.app.content.NoticeRequest;
import com.galtetia.app.content.PicassoHelper;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.notification.NotificationCenter;

import java.util.ArrayList;

public class NoticeFragment extends BaseFragment  implements NoticeRequest.Delegate, DataLoader.DataLoaderDelegate, NotificationCenter.Notifiable {

    private NoticeAdapter mNoticeAdapter;
    /**
     * Shared by reference with the adapter once the adapter exists; a trailing null entry means a
     * load-more row is showing.
     */
    private ArrayList<Notice> mDataset = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerViewScrollListener mRecyclerViewScrollListener;
    private SwipeRefreshLayout swipeRefreshLayout;

    private NoticeRequest mNoticeRequest;
    /**
     * The loader's cached state for mDataKey, set in willBeDisplayed and showMemberData.
     * onLoadMore reads it, so it must be set before scrolling triggers a load.
     */
    private DataObject mDataDict;
    private String mDataKey = "kType_BlogListing_Notice";

    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static NoticeFragment newInstance(int pageNumber) {
        NoticeFragment fragment = new NoticeFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("index", pageNumber);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_demo_list, container, false);

        initNoticeList(view);
        // Paired with removeObserver in onDestroyView.
        NotificationCenter.singleton().addObserver(NotificationCenter.NotificationID.MEMBER_REPORT, this);
        return view;
    }

    private void initNoticeList(View view) {
        view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_demo_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Created once per fragment instance and reused when the view is rebuilt.
        if (mNoticeRequest == null) {
            mNoticeRequest = new NoticeRequest(getContext());
            mNoticeRequest.mDelegate = this;
        }

        mRecyclerViewScrollListener = new RecyclerViewScrollListener(getContext()) {
            @Override
            public void onLoadMore(int current_page, String firstShowTime) {
                if (mDataDict.mIsRequesting) {
                    // There is already load more request, prevent user from scrolling too fast.
                    return;
                }

                // A null entry makes the adapter show a loading row at the end; showMemberData
                // later removes it through dismissLoadMoreProgressBar.
                mDataset.add(null);
                mNoticeAdapter.notifyItemInserted(mDataset.size() - 1);
                DataLoader.SharedLoader(getContext()).requestNoticeMemberListingWithKey("kType_BlogListing_Notice");
            }

            @Override
            public void onPreloadLoadMore(int before_s, int before_e, int after_s, int after_e) {
                PicassoHelper.cancelPreloadImage(getContext());

                if (mDataset == null) {
                    return;
                }

                // Both ranges include both ends; indexes past the end of the list and null
                // placeholders are skipped.
                for (int t = before_s; t <= before_e; t++) {
                    if (t < mDataset.size() && mDataset.get(t) != null) {
                        String url = AppGlobal.getPhotoUrl(mDataset.get(t).mPhoto);
                        if (getContext() != null) {
                            PicassoHelper.preloadImage(getContext(), url);
                        }
                    }
                }
                for (int t = after_s; t <= after_e; t++) {
                    if (t < mDataset.size() && mDataset.get(t) != null) {
                        String url = AppGlobal.getPhotoUrl(mDataset.get(t).mPhoto);
                        if (getContext() != null) {
                            PicassoHelper.preloadImage(getContext(), url);
                        }
                    }
                }
            }

        };
        recyclerView.addOnScrollListener(mRecyclerViewScrollListener);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sl);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If the loader refuses a refresh, the spinner stops at once. Otherwise the old
                // data is kept for error use before refresh clears it, so this order matters.
                if (DataLoader.SharedLoader(getContext()).canRefresh(mDataKey)) {
                    DataLoader.SharedLoader(getContext()).keepOldDataForErrorUse(mDataKey);
                    refresh();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        mDataKey = "kType_BlogListing_Notice";
    }

    @Override
    public void willBeDisplayed() {
        super.willBeDisplayed();

        // The view is null until onCreateView runs, so the call is retried every 100 ms until the
        // view exists.
        if (view == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    willBeDisplayed();
                }
            }, 100);
        } else {
            DataLoader.SharedLoader(getContext()).addDelegate(this);
            DataLoader.SharedLoader(getContext()).checkAndClearExpriedData(mDataKey);
            mDataDict = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);
            mDataDict.mIsUsing = true;

            // Three cases: a request already in flight keeps the spinner and waits for the finish
            // callback; loaded or last-page data is shown at once; otherwise the first request is
            // sent.
            if (mDataDict.mIsRequesting) {
                view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
            } else if (mDataDict.mIsLoaded || mDataDict.mIsLastPage) {
                view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
                showMemberData();
            } else {
                view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                DataLoader.SharedLoader(getContext()).requestNoticeMemberListingWithKey(mDataKey);
            }
        }
    }

    @Override
    public void willBeHidden() {
        super.willBeHidden();
        // Stops load callbacks while the fragment is hidden; willBeDisplayed adds the delegate
        // back.
        DataLoader.SharedLoader(getContext()).removeDelegate(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DataLoader.SharedLoader(getContext()).removeDelegate(this);
        NotificationCenter.singleton().removeObserver(this);
    }

    @Override
    public void didNoticeRequest_GetListFinished(NoticeRequest noticeRequest, ArrayList<Notice> mDataset, String firstShowTime, boolean isLastPage) {

    }

    @Override
    public void refresh() {
        // Called by swipe refresh and by didDataLoadRefresh; onRefresh keeps the old data before
        // this clears it.
        DataLoader.SharedLoader(getContext()).clearDataWithKey(mDataKey);
        DataLoader.SharedLoader(getContext()).requestNoticeMemberListingWithKey(mDataKey);
    }

    /**
     * Removes a trailing null placeholder if there is one. The removed index equals the new size,
     * so notifyItemRemoved gets the right position: with 11 entries and a null at 10, the size
     * drops to 10 and position 10 is reported.
     */
    private void dismissLoadMoreProgressBar() {
        if (mDataset == null || mNoticeAdapter == null || mDataset.size() <= 0) { return; }
        if (mDataset.get(mDataset.size() - 1) == null) {
            mDataset.remove(mDataset.size() - 1);
            mNoticeAdapter.notifyItemRemoved(mDataset.size());
        }
    }

    /**
     * Collects every notice that is unread and not yet reported into one string and sends it in a
     * single request. Two such notices with keys a and b give "[{'pkey':'a'},{'pkey':'b'}]".
     * mIsUnreadRecordSent is set before the request is sent, so later calls never include that
     * notice again, whatever the request's result.
     */
    public void updateUnreadFlag() {
        if (mDataset != null && mDataset.size() > 0) {
            String unreadKeyList = "";

            for (Notice notice: mDataset) {
                if (notice.mIsRead == false && notice.mIsUnreadRecordSent == false) {
                    // A comma goes before every entry except the first.
                    if (unreadKeyList.length() > 0) {
                        unreadKeyList = unreadKeyList + ",";
                    }

                    notice.mIsUnreadRecordSent = true;
                    unreadKeyList = unreadKeyList + "{'pkey':'" + notice.mPkey + "'}";
                }
            }

            // Nothing is sent when no notice qualifies.
            if (unreadKeyList.length() > 0 ) {
                unreadKeyList = "[" + unreadKeyList + "]";

                mNoticeRequest.updateReadFlag(unreadKeyList);
            }
        }
    }

    @Override
    public void didNoticeRequest_UpdateUnreadFinished(String apiUrl) {
        // A finished read-flag update asks the badge helper to reload now.
        BadgeReloadHelper.SharedHelper(getContext()).setReloadNow();
    }

    @Override
    public void didNoticeRequest_Error(NoticeRequest noticeRequest, int failType, String apiUrl, ETConnection.ConnectionErrorType connectionErrorType, int responseCode) {

        // When isForceReLogin returns true, no alert is shown here.
        if (GeneralHelper.isForceReLogin(getContext(), connectionErrorType)) {
            return;
        }

        // Failures of the unread-count request are silent; every other fail type gets a
        // confirm-only alert built from the error details.
        if (failType != NoticeRequest.NoticeRequestType_UnreadCount) {
            AppGlobal.showAlertConfirmOnly(getContext(), AppGlobal.showErrorMeesageWithType(getContext(), apiUrl, connectionErrorType, this, noticeRequest, failType, responseCode), null);
        }
    }

    @Override
    public void didDataLoadFininsh(String type) {
        showMemberData();

        // Preloads photos for list positions 13 through 13 plus preloadImageSize, and position 0
        // as the second range; positions past the end are skipped inside onPreloadLoadMore.
        if (mRecyclerViewScrollListener != null) {
            // Start the image loading task.
            mRecyclerViewScrollListener.onPreloadLoadMore(13, RecyclerViewScrollListener.preloadImageSize + 13, 0, 0);
        }
    }

    @Override
    public void didDataLoadRefresh(String type) {
        // Ignored once the fragment is detached, because getActivity and getResources need it
        // attached.
        if (!isAdded()) {
            return;
        }

        if (type.equalsIgnoreCase(mDataKey)) {
            (getActivity()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((TextView) view.findViewById(R.id.tvLoadingMsg)).setText(getResources().getString(R.string.receiving_chat));
                    view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                }
            });

            refresh();
        }
    }

    @Override
    public void didDataLoadFail(String type) {}

    public void showMemberData() {
        mDataDict = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);
        // The scroll listener receives the paging state: the first show time and whether the last
        // page has been reached.
        mRecyclerViewScrollListener.firstShowTime = mDataDict.mFirstShowTime;
        mRecyclerViewScrollListener.isLastPage = mDataDict.mIsLastPage;

        // Refilled in place rather than replaced, because the adapter holds this same list.
        mDataset.clear();
        mDataset.addAll(mDataDict.mListingData);

        // On the first page the list scrolls back to the top.
        if (mDataDict.mCurrentPage == 1) {
            LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
            manager.scrollToPositionWithOffset(0, 0);
        }

        dismissLoadMoreProgressBar();

        // Set Blog Unread Flag.
        updateUnreadFlag();

        // The adapter is built on the first call only; later calls just notify it of the new
        // contents.
        if (mNoticeAdapter == null) {
            mNoticeAdapter = new NoticeAdapter(getContext(), mDataset);
            mNoticeAdapter.setOnItemClickListener(new NoticeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {
                    // Taps on the current member's own notices do nothing; keys are compared
                    // ignoring case. Otherwise the notice is stored for MemberProfileActivity, and
                    // its keys and position are passed in the intent.
                    if (!(mNoticeAdapter.mDataset.get(position).mUserPKey).equalsIgnoreCase(AppGlobal.mMember().mPkey)) {
                        MemberProfileActivity.setTempMemberData(mNoticeAdapter.mDataset.get(position));
                        Intent intent = new Intent(view.getContext(), MemberProfileActivity.class);
                        intent.putExtra("userKey", mNoticeAdapter.mDataset.get(position).mUserPKey);
                        intent.putExtra("randomKey", mNoticeAdapter.mDataset.get(position).mRandomKey);
                        intent.putExtra("position", position);
                        view.getContext().startActivity(intent);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });

            recyclerView.setAdapter(mNoticeAdapter);
        } else {
            mNoticeAdapter.notifyDataSetChanged();
        }

        if (mRecyclerViewScrollListener != null) {
            mRecyclerViewScrollListener.setLoaded();
        }

        swipeRefreshLayout.setRefreshing(false);

        view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
    }

    @Override
    public void onNotification(NotificationCenter.Notification notify) {
        if (notify.getId() == NotificationCenter.NotificationID.MEMBER_REPORT) {
            String mMemberKey = (String) notify.getInfo();

            for(int i = 0; i < mDataset.size(); i++) {
                Notice item = mDataset.get(i);
                // Null placeholders are skipped. Each row from the reported member is removed, and
                // the adapter is refreshed after each removal.
                if (item != null && item.mUserPKey.equalsIgnoreCase(mMemberKey)) {
                    mDataset.remove(item);
                    // Stay on this index, the next item has moved into it.
                    i--;
                    mNoticeAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
