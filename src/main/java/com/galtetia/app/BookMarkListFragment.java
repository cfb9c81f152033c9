/*
 * Shows the signed-in member's bookmarked members in a RecyclerView that switches between a
 * one-column list and a three-column grid, loads further pages while scrolling and reloads on a
 * swipe down. onCreateView calls initBookMarkList, which builds the requests and the scroll
 * listener and asks for the first page. Each reply reaches didBookMarkRequest_GetListFinished,
 * which appends to the shared members list, creates the adapter on the first reply and after that
 * only notifies it. A like tap is handed to the shared YesNoHelper: its delegate callbacks find
 * the row by member key, while the YesNoRequest callbacks use the position and view saved at the
 * tap. The helper delegate and notification observers added in onCreateView are removed in
 * onDestroyView, and the report and remove-bookmark notifications delete the matching member.
 */
package com.galtetia.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtetia.app.content.BookMarkRequest;
import com.galtetia.app.content.DataLoader;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.PicassoHelper;
import com.galtetia.app.content.UserBCChat;
import com.galtetia.app.content.UserBCChatRequest;
import com.galtetia.app.content.YesNoHelper;
import com.galtetia.app.content.YesNoRequest;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.notification.NotificationCenter;

import java.util.ArrayList;

public class BookMarkListFragment extends BaseFragment implements BookMarkRequest.Delegate, YesNoRequest.Delegate,
        UserBCChatRequest.Delegate, YesNoHelper.YesNoHelperDelegate, NotificationCenter.Notifiable{

    /**
     * Replaced by a new instance on each pull-to-refresh, so it always points at the request whose
     * replies this fragment handles.
     */
    private BookMarkRequest mBookMarkRequest;
    private UserBCChatRequest mUserBCChatRequest;
    private RecyclerView recyclerView;
    private DemoAdapter2 adapter2;
    private RecyclerView.LayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Menu mMenu;
    private RecyclerViewScrollListener mRecyclerViewScrollListener;
    private YesNoRequest mYesNoRequest;
    private View view;
    private int listType = 0; // 0 - list, 1 - gird

    /**
     * Passed to the adapter when it is created. A trailing null entry stands for the load-more
     * progress row, so loops over it skip nulls.
     */
    private ArrayList<Member> members = new ArrayList<>();
    /**
     * Set by refreshContent and cleared by the next list reply or list error. While it is set,
     * onLoadMore does nothing and the next reply replaces the list instead of extending it.
     */
    private boolean isRefreshing = false;


    /**
     * Position and view of the like button last tapped, saved so the YesNoRequest replies can
     * restyle it and read its member; -1 and null mean no tap is pending.
     */
    private int imageButtonLikePos = -1;
    private View imageButtonLikeView = null;
    /**
     * Set when a click reply asks for popup type 7. The unread-count reply then shows the chat
     * recommendation popup once and clears it.
     */
    private boolean showChatRecommendPopup = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this the toolbar never gets onCreateOptionsMenu, and the list/grid toggle never
        // appears.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes both registrations made in onCreateView, so helper and notification callbacks no
        // longer reach a fragment whose rows and RecyclerView are gone.
        YesNoHelper.getSharedHelper(getContext()).removeDelegate(this);
        NotificationCenter.singleton().removeObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the bottom navigation is shown again after returning from a
        // screen that may have hidden it.
        DemoActivity.showOrHideBottomNavigation(true);
    }

    /**
     * Stores the index in the argument bundle under the key "index".
     */
    public static BookMarkListFragment newInstance(int index) {
        BookMarkListFragment fragment = new BookMarkListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = R.layout.fragment_demo_list;
        view = inflater.inflate(layout, container, false);
        initBookMarkList(view);
        YesNoHelper.getSharedHelper(getContext()).addDelegate(this);
        NotificationCenter.singleton().addObserver(NotificationCenter.NotificationID.MEMBER_REPORT, this);//在用户点击舉報（檢舉）成功后，需要彻底删除差不多清单里的这个人
        NotificationCenter.singleton().addObserver(NotificationCenter.NotificationID.REMOVE_BOOKMARK, this);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_member_list_toolbar, menu);
        mMenu = menu;
        // All three items start hidden; the list-type item is shown only once the list has
        // members. The first page may already be here: its reply can come before the first frame,
        // which is when the toolbar menu is made.
        menu.findItem(R.id.action_list_type).setVisible(members.size() > 0);
        menu.findItem(R.id.action_filter).setVisible(false);
        menu.findItem(R.id.action_list_category).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_filter) {
            Toast.makeText(getContext(), "Set Filter", Toast.LENGTH_SHORT).show();
            return true;
        } else if (id == R.id.action_list_type) {
            // The toggle flips only after the first page has created the adapter. For example,
            // from list (0) it switches to grid (1), and the new type is saved through DataLoader.
            if (members != null && adapter2 != null) {
                setListingType((listType == 0) ? 1 : 0);
                DataLoader.SharedLoader(getContext()).updateListingType(listType);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Does nothing when the type is unchanged. Otherwise it swaps the layout manager and sets the
     * menu icon to the other mode (row icon in grid, comfy icon in list). It then sets the adapter
     * again, which makes the RecyclerView rebuild its rows with the new listType.
     */
    public void setListingType(int type) {
        if (type == listType) return;

        Menu menu = mMenu;
        MenuItem listing_type_item = null;
        if (menu != null) {
            listing_type_item = menu.findItem(R.id.action_list_type);
        }

        listType = type;
        MenuItem finalListing_type_item = listing_type_item;
        if (listType == 1) {
            setGirdLayout();

            // getResources needs the fragment to be attached, so the grid icon is only changed
            // while isAdded holds.
            if (finalListing_type_item != null && isAdded()) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_view_row);
                if (drawable != null) {
                    // Mutating first keeps the white tint on this drawable only, instead of on the
                    // state shared with other uses of the same resource.
                    drawable.mutate();
                    drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                }
                finalListing_type_item.setIcon(drawable);
            }
        } else {
            setNormalLayout();
            if (finalListing_type_item != null) {
                finalListing_type_item.setIcon(R.drawable.ic_view_comfy_white_24dp);
            }
        }

        if (adapter2 != null) {
            adapter2.listType = listType;
            recyclerView.setAdapter(adapter2);
        }
    }

    // 初始化
    private void initBookMarkList(View view) {
        // The full-screen progress stays visible until the first list reply or list error hides
        // it.
        LinearLayout progressLayout = view.findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.VISIBLE);
        recyclerView = view.findViewById(R.id.fragment_demo_recycler_view);
        recyclerView.setHasFixedSize(false);

        // 获取会员线性列表页
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);

        // 获取会员Request
        mBookMarkRequest = new BookMarkRequest(getContext());
        mBookMarkRequest.mDelegate = this;
        mYesNoRequest = new YesNoRequest(getContext());
        mYesNoRequest.mDelegate = this;

        mUserBCChatRequest = new UserBCChatRequest(getContext());
        mUserBCChatRequest.mDelegate = this;

        // loads the next page and preloads images while scrolling
        mRecyclerViewScrollListener = new RecyclerViewScrollListener(getContext()) {
            @Override
            public void onLoadMore(int page, String lastShowTime) {
                // While a pull-to-refresh is pending, paging is skipped so a next page does not
                // mix with the list that is about to be replaced.
                if (isRefreshing) {
                    return;
                }
                // null entry shows the load-more progress item
                members.add(null);
                // The placeholder's index is the old size, for example 20 members put the null at
                // index 20.
                adapter2.notifyItemInserted(members.size() - 1);
                mBookMarkRequest.getBookMarkList(lastShowTime, Integer.toString(page));
            }

            @Override
            public void onPreloadLoadMore(int startPositionLeftColumn, int endPositionLeftColumn, int startPositionRightColumn, int endPositionRightColumn) {
                // Both column ranges are inclusive at both ends. Indexes past the list's end and
                // null progress entries are skipped.
                PicassoHelper.cancelPreloadImage(getContext());

                if (members == null) return;
                {
                    for (int i = startPositionLeftColumn; i <= endPositionLeftColumn; i++) {
                        if (i < members.size() && members.get(i) != null) {
                            String imageUrl = AppGlobal.getPhotoUrl(members.get(i).mPhoto);
                            if (getContext() != null)
                                PicassoHelper.preloadImage(getContext(), imageUrl);
                        }
                    }
                    for (int i = startPositionRightColumn; i <= endPositionRightColumn; i++) {
                        if (i < members.size() && members.get(i) != null) {
                            String imageUrl = AppGlobal.getPhotoUrl(members.get(i).mPhoto);
                            if (getContext() != null)
                                PicassoHelper.preloadImage(getContext(), imageUrl);
                        }
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(mRecyclerViewScrollListener);

        // 获取会员列表
        mBookMarkRequest.getBookMarkList();

        swipeRefreshLayout = view.findViewById(R.id.sl);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);

        // A swipe only starts refreshContent, and the spinner is stopped by the reply or error
        // handler.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
    }

    /**
     * Detaches this fragment from the old request before making a fresh one, then asks for the
     * first page. With isRefreshing set, that reply clears the list rather than appending.
     */
    private void refreshContent() {
        isRefreshing = true;
        mBookMarkRequest.mDelegate = null;
        mBookMarkRequest = new BookMarkRequest(getContext());
        mBookMarkRequest.mDelegate = this;
        mBookMarkRequest.getBookMarkList();
    }


    /**
     * Removes the trailing null progress entry if there is one. After the removal the size equals
     * the old last index, for example 21 entries with the null at 20 become 20, and item 20 is
     * reported removed.
     */
    private void dismissLoadMoreProgressBar() {
        if (members != null && adapter2 != null) {
            if (members.size() > 0 && members.get(members.size() - 1) == null) {
                members.remove(members.size() - 1);
                adapter2.notifyItemRemoved(members.size());
            }
        }
    }

    @Override
    public void didBookMarkRequest_GetListFinished(BookMarkRequest request, final ArrayList<Member> memebrArray, String firstShowTime, boolean lastPage, String listingType) {
        // The listener keeps the paging state, first show time and whether this is the last page,
        // for its next onLoadMore.
        if (mRecyclerViewScrollListener != null) {
            mRecyclerViewScrollListener.firstShowTime = firstShowTime;
            mRecyclerViewScrollListener.isLastPage = lastPage;
        }

        if (isRefreshing) {
            members.clear();

            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);

            if (mRecyclerViewScrollListener != null)
                mRecyclerViewScrollListener.setReset();
        }
        // Drops the progress row before the new page is added, so the null never ends up in the
        // middle of the list.
        dismissLoadMoreProgressBar();

        members.addAll(memebrArray);
        // The layout follows the listing type sent with every reply. Before the adapter exists,
        // setListingType only swaps the layout manager.
        setListingType(DataLoader.getListingType(listingType));

        // The adapter is built and wired once, on the first reply. Later replies, refreshes
        // included, only call notifyDataSetChanged.
        if (adapter2 == null) {
            adapter2 = new DemoAdapter2(getContext(), members);
            adapter2.listType = listType;
            adapter2.setOnItemClickListener(new DemoAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int pos) {
                    // The member is handed over both through the static setter and as intent
                    // extras, and pos indexes the adapter's dataset.
                    MemberProfileActivity.setTempMemberData(adapter2.mDataset.get(pos));
                    Intent intent = new Intent(itemView.getContext(), MemberProfileActivity.class);
                    intent.putExtra("userKey", adapter2.mDataset.get(pos).mPkey);
                    intent.putExtra("randomKey", adapter2.mDataset.get(pos).mRandomKey);
                    intent.putExtra("position", pos);
                    itemView.getContext().startActivity(intent);
                }

                public void onItemLongClick(View itemView, int pos) {
                }
            });

            adapter2.setDelegateListener(new DemoAdapter2.Delegate() {
                @Override
                public void setEmptyViewContent(View textView, View emptyViewImageButtonUpload) {
                    // The empty-list text depends on the signed-in member's gender, compared in
                    // lower case with "female". A null gender takes the second text.
                    if (AppGlobal.mMember().mGender != null && AppGlobal.mMember().mGender.toLowerCase().equals("female")) {
                        ((TextView) textView).setText(getResources().getString(R.string.empty_bookmark_msg_male));
                    } else {
                        ((TextView) textView).setText(getResources().getString(R.string.empty_bookmark_msg_female));
                    }
                }

                @Override
                public void setHideViewContent(DemoAdapter2.HideViewHolder hideViewHolder) {
                }

                @Override
                //ListView 喜歡他按紐點擊後觸發事件
                public void onImageButtonLikeClick(View view, int pos) {
                    // Saved so that didYesNoRequest_ClickYesNoFinished or didYesNoRequest_Error
                    // can restyle this button and read its member.
                    imageButtonLikeView = view;
                    imageButtonLikePos = pos;

                    YesNoHelper.getSharedHelper(getContext()).addYesNo(adapter2.mDataset.get(pos), true, false);

                }
            });
            recyclerView.setAdapter(adapter2);
        } else adapter2.notifyDataSetChanged();

        if (mRecyclerViewScrollListener != null) {
            mRecyclerViewScrollListener.setLoaded();
        }

        if (isRefreshing) {
            isRefreshing = false;
            swipeRefreshLayout.setRefreshing(false);
        }

        // Before the menu is made, onCreateOptionsMenu sets the item from the list.
        if (mMenu != null) {
            if (members.size() > 0) {
                // Show Group Action Item
                mMenu.findItem(R.id.action_list_type).setVisible(true);
            } else {
                // Hide Group Action Item
                mMenu.findItem(R.id.action_list_type).setVisible(false);
            }
        }

        // Hides the full-screen progress shown by initBookMarkList.
        LinearLayout progressLayout = (LinearLayout) view.findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.GONE);

        // Starts a preload for left-column indexes 13 through 13 + preloadImageSize and a
        // right-column range of index 0 alone, without waiting for a scroll.
        if (mRecyclerViewScrollListener != null)
            mRecyclerViewScrollListener.onPreloadLoadMore(13, 13 + RecyclerViewScrollListener.preloadImageSize, 0, 0);
    }

    @Override
    public void didBookMarkRequest_Error(final BookMarkRequest request, final int requestType, final String message, final ETConnection.ConnectionErrorType errType, final int responseCode) {
        // Re-posts itself every 1000 ms until the fragment is attached, then handles the error.
        // It stops once the fragment has left its activity for good.
        if (!isAdded()) { // retry later while the fragment is not attached
            // A null activity means the fragment has been removed, and the retry chain ends there.
            if (getActivity() == null) return;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    didBookMarkRequest_Error(request, requestType, message, errType, responseCode);
                }
            }, 1000L);
            return;
        }

        // For list errors, the refresh spinner and full-screen progress are cleared only when the
        // listener reports isLoaded. The load-more row is always removed, and the listener is then
        // marked as not loaded.
        if (requestType == BookMarkRequest.BookMarkRequestType_GetList) {
            if (mRecyclerViewScrollListener.isLoaded()) {
                if (isRefreshing) {
                    isRefreshing = false;
                    swipeRefreshLayout.setRefreshing(false);
                }
                LinearLayout progressLayout = (LinearLayout) view.findViewById(R.id.progress_layout);
                progressLayout.setVisibility(View.GONE);
            }
            dismissLoadMoreProgressBar();

            if (mRecyclerViewScrollListener != null) {
                mRecyclerViewScrollListener.setLoaded(false);
            }
        }

        // When a forced re-login takes over, no error dialog is shown.
        if (GeneralHelper.isForceReLogin(getContext(), errType))
            return;


        String errMsg = AppGlobal.showErrorMeesageWithType(getContext(), message, errType, this, request, requestType, responseCode);
        AppGlobal.showAlertConfirmOnly(getContext(), errMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick (android.content.DialogInterface dialog,int which){
                // Pressing the dialog button reloads the list, unless the listener already reports
                // isLoaded.
                if (mRecyclerViewScrollListener.isLoaded()) return;

                switch (requestType) {
                    case BookMarkRequest.BookMarkRequestType_GetList:
                        refreshContent();
                        break;
                }
            }
        });
    }

    @Override
    public void didYesNoRequest_GetListFinished(YesNoRequest request, ArrayList<Member> memberArrayList) {

    }

    @Override
    public void didYesNoRequest_ClickYesNoFinished(boolean alreadyReceiveChatBefore, int showPopUpType) {
        // Acts only when a tap is pending, so a reply with no saved position or view changes
        // nothing.
        if (imageButtonLikePos > -1 && imageButtonLikeView != null) {
            // If the member has already sent a chat, the button goes back to its toggle_off look
            // and is enabled again, and the chat screen opens with that member's details.
            if (alreadyReceiveChatBefore) {
                ((ImageButton) imageButtonLikeView).setColorFilter(ContextCompat.getColor(getContext(), R.color.toggle_off));
                ((GradientDrawable) ((ImageButton) imageButtonLikeView).getBackground()).setStroke(GeneralHelper.convertDp2Px(getContext(), 3), ContextCompat.getColor(getContext(), R.color.toggle_off));
                ((ImageButton) imageButtonLikeView).setEnabled(true);

                Intent intent = new Intent(getContext(), ChatDetailActivity.class);
                intent.putExtra("fromYesNo", true);
                intent.putExtra("memberKey", adapter2.mDataset.get(imageButtonLikePos).mPkey);
                intent.putExtra("memberPhoto", adapter2.mDataset.get(imageButtonLikePos).mPhoto);
                intent.putExtra("memberName", adapter2.mDataset.get(imageButtonLikePos).mName);
                intent.putExtra("memberAge", adapter2.mDataset.get(imageButtonLikePos).mAge);
                intent.putExtra("randomKey", adapter2.mDataset.get(imageButtonLikePos).mRandomKey);
                startActivity(intent);
            } else {
                // Otherwise the member is marked liked. Only popup types 6 and 7 lead to a further
                // request.
                adapter2.mDataset.get(imageButtonLikePos).mIsLiked = true;

                if (showPopUpType == 6) {
                    //彈出訊息/設定檔內容填寫
                    mUserBCChatRequest.fillContentPopUp(String.valueOf(0));
                } else if (showPopUpType == 7) {
                    // The flag makes the unread-count reply show the chat recommendation popup.
                    showChatRecommendPopup = true;
                    mYesNoRequest.getUnreadCount();
                }
            }

            // Cleared so that a later reply without a new tap does nothing.
            imageButtonLikeView = null;
            imageButtonLikePos = -1;
        }
    }

    @Override
    public void didYesNoRequest_ClickYesNoListFinished(boolean alreadyReceiveChatBefore, int showPopUpType) {

    }

    @Override
    public void didYesNoRequest_Error(YesNoRequest request, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errType, int responseCode) {
        // The tapped button is restored and the pending tap cleared before the re-login check, so
        // this also happens when a re-login takes over.
        if (imageButtonLikePos > -1 && imageButtonLikeView != null) {
            ((ImageButton) imageButtonLikeView).setColorFilter(ContextCompat.getColor(getContext(), R.color.toggle_off));
            ((GradientDrawable) ((ImageButton) imageButtonLikeView).getBackground()).setStroke(GeneralHelper.convertDp2Px(getContext(), 3), ContextCompat.getColor(getContext(), R.color.toggle_off));
            ((ImageButton) imageButtonLikeView).setEnabled(true);

            imageButtonLikeView = null;
            imageButtonLikePos = -1;
        }

        if (GeneralHelper.isForceReLogin(getContext(), errType))
            return;

        // A click error with popup type 3 shows the photo-upload reminder instead of the error
        // dialog.
        if (requestType == YesNoRequest.YesNoRequestType_Click && showPopUpType == 3) {
            //彈出上傳大頭照提醒視窗
            GeneralHelper.showUploadPhotoReminderPopUp(getContext(), null);
        } else {
            String errMsg = AppGlobal.showErrorMeesageWithType(getContext(), message, errType, this, request, requestType, responseCode);
            AppGlobal.showAlertConfirmOnly(getContext(), errMsg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick (android.content.DialogInterface dialog,int which){
                    // The dialog button reloads the list unless the listener reports isLoaded.
                    if (mRecyclerViewScrollListener.isLoaded()) return;

                    refreshContent();
                }
            });
        }
    }

    @Override
    public void didYesNoRequest_CheckYesNoRight(int numAlreadyClickToday, int maxDailyMaxLimitClickForNonVIP, String becomeVIPToUseUnlimitedYesNo) {

    }

    @Override
    public void didYesNoRequest_UnreadCountFinished(int totalUnreadMatchedListCount, int unreadLikeMeCount, int unreadMatchedCount, int totalUnreadCount) {
        if (showChatRecommendPopup) {
            showChatRecommendPopup = false;
            // The popup gets the sum of the two matched counts, for example 2 + 3 = 5.
            GeneralHelper.showChatRecommendPopUp(getContext(), null, totalUnreadMatchedListCount + unreadMatchedCount);
        }
    }

    @Override
    public void didUserBCChatRequest_UpdateDetailFinished(String message) {

    }

    @Override
    public void didUserBCChatRequest_GetSettingFinished(UserBCChat object) {

    }

    @Override
    public void didUserBCChatRequest_GetTemplatesFinished(UserBCChat object) {

    }

    @Override
    public void didUserBCChatRequest_FillContentPopUpFinished(UserBCChat object, boolean notShowSelectMesage, boolean isEdited) {
        // Only an edited fill-content reply opens the chat settings screen. Text fields equal to
        // the string "null" are sent as "", and a missing approval status is sent as the literal
        // "null".
        if (isEdited) {
            Intent intent = new Intent(getContext(), UserBCChatActivity.class);
            intent.putExtra("comeFrom", String.valueOf(0));
            intent.putExtra("notShowSelectMessage", String.valueOf(notShowSelectMesage));
            intent.putExtra("customMessage", (object != null && object.mCustomMessage != null && !object.mCustomMessage.equals("null")) ? object.mCustomMessage : "");
            intent.putExtra("templateKey", (object != null && object.mTemplateKey != null && !object.mTemplateKey.equals("null")) ? object.mTemplateKey : "");
            intent.putExtra("approvalStatus", (object != null && object.mApprovalStatus != null) ? object.mApprovalStatus : "null");
            intent.putExtra("autoSelectFirstMsg", object != null && object.mAutoSelectFirstMsg);
            startActivity(intent);
        }
    }

    @Override
    public void didUserBCChatRequest_Error(UserBCChatRequest request, int requestType, String message, ETConnection.ConnectionErrorType errType, int responseCode) {
        if (GeneralHelper.isForceReLogin(getContext(), errType))
            return;

        String errMsg = AppGlobal.showErrorMeesageWithType(getContext(), message, errType, this, request, requestType, responseCode);
        AppGlobal.showAlertConfirmOnly(getContext(), errMsg, null);
    }

    @Override
    public void YesNoHelperAddYesNo(String yesToUserPkey) {

    }

    @Override
    public void YesNoHelperAddYesNoFinished(Boolean alreadyReceiveChatBefore, String yesToUserPkey) {
        // The liked flag is set by key in both modes. The key is matched case-insensitively, and
        // pos is -1 when it is not in the list.
        int pos = getPositionWithPkey(yesToUserPkey);
        if (!alreadyReceiveChatBefore && pos > -1) adapter2.mDataset.get(pos).mIsLiked = true;
        // The button is restyled only in list mode, where the row holder is cast to
        // ListViewHolder.
        if (listType == 1) return;
        DemoAdapter2.ListViewHolder vh = (DemoAdapter2.ListViewHolder) getViewHolderWithPosition(pos);
        // Null when the key is not in the list or the row is not laid out. Then the button is
        // not changed here.
        if (vh == null) return;

        ImageButton imageButtonLike = vh.mImageButtonLike;

        // When the member has already sent a chat, the button goes back to toggle_off and is
        // enabled again. Otherwise it is left as it is.
        if (alreadyReceiveChatBefore) {
            imageButtonLike.setColorFilter(ContextCompat.getColor(getContext(), R.color.toggle_off));
            ((GradientDrawable) imageButtonLike.getBackground()).setStroke(GeneralHelper.convertDp2Px(getContext(), 3), ContextCompat.getColor(getContext(), R.color.toggle_off));
            imageButtonLike.setEnabled(true);
        }
    }

    @Override
    public void YesNoHelperAddYesNoFail(String yesToUserPkey) {
        // On failure in list mode the row's like button is restored and enabled again. In grid
        // mode nothing is changed.
        if (listType == 1) return;
        int pos = getPositionWithPkey(yesToUserPkey);
        DemoAdapter2.ListViewHolder vh = (DemoAdapter2.ListViewHolder) getViewHolderWithPosition(pos);
        if (vh == null) return;

        ImageButton imageButtonLike = vh.mImageButtonLike;
        imageButtonLike.setColorFilter(ContextCompat.getColor(getContext(), R.color.toggle_off));
        ((GradientDrawable) imageButtonLike.getBackground()).setStroke(GeneralHelper.convertDp2Px(getContext(), 3), ContextCompat.getColor(getContext(), R.color.toggle_off));
        imageButtonLike.setEnabled(true);
    }

    /**
     * Returns the index of the first member whose key matches pkey case-insensitively, skipping
     * null progress entries, or -1 when none match.
     */
    public int getPositionWithPkey(String pkey) {

        if (members != null) {
            for (Member temp_member : members) {
                if (temp_member != null && temp_member.mPkey.equalsIgnoreCase(pkey)) {
                    {
                        return members.indexOf(temp_member);
                    }
                }
            }
        }
        return -1;
    }

    public RecyclerView.ViewHolder getViewHolderWithPosition(int pos) {
        // -1 gives null at once. Otherwise the RecyclerView returns null for a position with no
        // laid-out row.
        if (pos == -1) return null;
        return recyclerView.findViewHolderForAdapterPosition(pos);
    }

    public void setGirdLayout() {
        // Three columns when there are members and one when the list is empty. For example, 7
        // members and a progress row lay out as 3, 3, 1 and then a full-width progress row.
        layoutManager = new GridLayoutManager(getActivity(), (members == null || members.size() == 0) ? 1 : 3);
        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //只要有资料，都是三列
                return (members == null || members.size() == 0 || members.get(position) == null) ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
    }

    public void setNormalLayout() {
        // A new linear manager replaces the grid one, and the old one is dropped.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onNotification(NotificationCenter.Notification notify) {
        // Both notifications carry the member's key as a String. Only the first match is removed
        // before returning, and the list-type item is hidden once the list is empty.
        if (notify.getId() == NotificationCenter.NotificationID.MEMBER_REPORT ||
                notify.getId() == NotificationCenter.NotificationID.REMOVE_BOOKMARK) {
            String userKey = (String) notify.getInfo();

            for (int i = 0; i < members.size(); i++) {
                Member m = members.get(i);
                if (m != null && m.mPkey.equalsIgnoreCase(userKey)) {
                    members.remove(m);
                    adapter2.notifyDataSetChanged();

                    if (members.size() > 0) {
                        mMenu.findItem(R.id.action_list_type).setVisible(true);
                    } else {
                        mMenu.findItem(R.id.action_list_type).setVisible(false);
                    }
                    return;
                }
            }
        }
    }
}
