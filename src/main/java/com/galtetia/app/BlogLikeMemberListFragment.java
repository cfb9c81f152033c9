/*
 * Lists the members who liked one blog post and lets the user like them back from the list. The
 * post key comes from the host activity's intent, and BlogLikeRequest returns the members, which
 * fill a RecyclerView through DemoAdapter2; a swipe refresh requests page 1 again and replaces the
 * list. A like tap records the tapped button and its position, then passes the member to the
 * shared YesNoHelper. Replies come back through the YesNoRequest and YesNoHelper callbacks, which
 * reset the button, may open a chat, or start a UserBCChatRequest popup or an unread-count popup.
 * The fragment registers with YesNoHelper in onCreateView and unregisters in onDestroyView.
 */
package com.galtetia.app;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtetia.app.content.BlogLikeRequest;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.UserBCChat;
import com.galtetia.app.content.UserBCChatRequest;
import com.galtetia.app.content.YesNoHelper;
import com.galtetia.app.content.YesNoRequest;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETUrlConnection;

import java.util.ArrayList;

public class BlogLikeMemberListFragment extends BaseFragment implements
        BlogLikeRequest.Delegate,
        YesNoRequest.Delegate,
        UserBCChatRequest.Delegate,
        YesNoHelper.YesNoHelperDelegate {
    private RecyclerView recyclerView;
    private View view;
    /**
     * Only its initializer assigns this, so it stays 0 here. It is copied to the adapter when the
     * adapter is created, and the YesNoHelper callbacks return early when it is 1.
     */
    private int listType = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BlogLikeRequest mBlogLikeRequest;
    private RecyclerView.LayoutManager layoutManager;
    private DemoAdapter2 adapter2;

    /**
     * Given to the adapter when the first list arrives. Each later response clears (on refresh) or
     * appends to this list and then notifies the adapter.
     */
    private ArrayList<Member> members = new ArrayList<>();
    /**
     * True from a swipe until the next list response or list error. While true, the next response
     * replaces the list instead of appending to it.
     */
    private boolean isRefreshing = false;


    /**
     * Together with imageButtonLikeView, this marks one pending like tap: -1 and null mean none is
     * pending. Both are set in onImageButtonLikeClick and reset after a click reply or an error.
     */
    private int imageButtonLikePos = -1;
    private View imageButtonLikeView = null;
    private YesNoRequest mYesNoRequest;
    /**
     * Set just before getUnreadCount so that only that unread-count reply shows the chat recommend
     * popup, and only once.
     */
    private boolean showChatRecommendPopup = false;
    private UserBCChatRequest mUserBCChatRequest;

    /**
     * Stays empty when the activity intent has no "blogPkey" extra, and is sent as is with every
     * list request.
     */
    private String blogPkey = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enables the options-menu callbacks for this fragment before the base class runs its
        // onCreate.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addDelegate in onCreateView, so the shared helper stops calling back into a
        // fragment whose views are gone.
        YesNoHelper.getSharedHelper(getContext()).removeDelegate(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the bottom navigation is shown again after returning from the
        // profile or chat screens.
        DemoActivity.showOrHideBottomNavigation(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_demo_list, container, false);
        // Registered before the list loads, so YesNoHelper results for like taps reach
        // YesNoHelperAddYesNoFinished and YesNoHelperAddYesNoFail.
        YesNoHelper.getSharedHelper(getContext()).addDelegate(this);

        initBlogLikeMemberList(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void initBlogLikeMemberList(View view) {
        LinearLayout progressLayout = (LinearLayout) view.findViewById(R.id.progress_layout);
        // The progress layout stays visible until the first list response or list error hides it.
        progressLayout.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_demo_recycler_view);
        recyclerView.setHasFixedSize(false);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The key is read from the host activity's intent rather than from fragment arguments.
        Intent intent = getActivity().getIntent();
        if (intent.hasExtra("blogPkey")) {
            blogPkey = intent.getStringExtra("blogPkey");
        }

        // All three delegates are set before the request on the first line below, so every reply
        // reaches this fragment.
        mBlogLikeRequest = new BlogLikeRequest(getContext());
        mBlogLikeRequest.mDelegate = this;
        mYesNoRequest = new YesNoRequest(getContext());
        mYesNoRequest.mDelegate = this;
        mUserBCChatRequest = new UserBCChatRequest(getContext());
        mUserBCChatRequest.mDelegate = this;

        // Initial load of page 1. isRefreshing is false here, so the result is appended to the
        // still-empty list.
        mBlogLikeRequest.getMemberList(1, blogPkey);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sl);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light//顏色可自定
                , android.R.color.holo_red_light
                , android.R.color.holo_orange_light
                , android.R.color.holo_green_light);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
    }


    /**
     * Sets the flag before requesting page 1 again, so the reply clears the old rows instead of
     * duplicating them.
     */
    private void refreshContent() {
        isRefreshing = true;
        mBlogLikeRequest.getMemberList(1, blogPkey);
    }

    //
    // YesNoRequest.Delegate
    //
    @Override
    public void didYesNoRequest_GetListFinished(YesNoRequest request, ArrayList<Member> members) {

    }


    @Override
    public void didYesNoRequest_CheckYesNoRight(int numAlreadyClickToday,   // Already click today
                                                int maxDailyLimitClickForNonVIP,
                                                String becomeVIPToUseUnlimitedYesNo) {
    }


    @Override
    public void didYesNoRequest_UnreadCountFinished(int totalMatchedCount,
                                                    int unreadLikeMeCount,
                                                    int unreadMatchedCount,
                                                    int totalUnreadCount) {
        // Only the type 7 branch of didYesNoRequest_ClickYesNoFinished sets this flag. Other
        // unread-count replies are ignored.
        if (showChatRecommendPopup) {
            showChatRecommendPopup = false;
            // The count shown is matched plus unread matched. For example, 4 total and 2 unread
            // gives 6.
            GeneralHelper.showChatRecommendPopUp(getContext(),
                    null,
                    totalMatchedCount + unreadMatchedCount);
        }
    }


    @Override
    public void didYesNoRequest_ClickYesNoListFinished(boolean alreadyReceiveChatBefore,          // 0 : can’t chat , 1 : can chat
                                                       int showPopUpType) {
    }


    // Updates the clicked cell's like state, or opens ChatDetailActivity
    // when a chat with the member is already possible.
    @Override
    public void didYesNoRequest_ClickYesNoFinished(boolean alreadyReceiveChatBefore,       // 0 : can’t chat , 1 : can chat
                                                   int showPopUpType) {

        // Replies that arrive with no pending tap are ignored, and so is a second reply after the
        // pair has been cleared.
        if (imageButtonLikePos > -1 && imageButtonLikeView != null) {
            // A chat is already possible: the button goes back to the toggle_off look and is
            // re-enabled, then the chat opens for the member at the recorded position.
            if (alreadyReceiveChatBefore )
            {
                ImageButton imageButtonLike = ((ImageButton)imageButtonLikeView);
                imageButtonLike.setColorFilter(ContextCompat.getColor(getContext(), R.color.toggle_off));
                // Assumes the button's background is a GradientDrawable. The same cast and the 3
                // dp toggle_off stroke appear in each reset path below.
                GradientDrawable gradientDrawable = (GradientDrawable) imageButtonLike.getBackground();

                gradientDrawable.setStroke(GeneralHelper.convertDp2Px(getContext(), 3), ContextCompat.getColor(getContext(), R.color.toggle_off));
                imageButtonLike.setEnabled(true);

                Intent intent = new Intent(getContext(), ChatDetailActivity.class);
                intent.putExtra("fromYesNo", true);
                intent.putExtra("memberKey", this.adapter2.mDataset.get(imageButtonLikePos).mPkey);
                intent.putExtra("memberPhoto", this.adapter2.mDataset.get(imageButtonLikePos).mPhoto);
                intent.putExtra("memberName", this.adapter2.mDataset.get(imageButtonLikePos).mName);
                intent.putExtra("memberAge", this.adapter2.mDataset.get(imageButtonLikePos).mAge);
                intent.putExtra("randomKey", this.adapter2.mDataset.get(imageButtonLikePos).mRandomKey);
                startActivity(intent);
            }
            else {
                // No chat yet: the row is marked liked. Popup type 6 asks for the message template
                // popup, type 7 fetches unread counts to show the chat recommend popup, and any
                // other type does nothing more.
                this.adapter2.mDataset.get(imageButtonLikePos).mIsLiked = true;

                if (showPopUpType == 6) {
                    // 訊息推薦模版
                    mUserBCChatRequest.fillContentPopUp(String.valueOf(0));
                } else if (showPopUpType == 7) {
                    // 喜歡通知
                    showChatRecommendPopup = true;
                    mYesNoRequest.getUnreadCount();
                }
            }

            // Clears the pending tap in both branches, so a later reply cannot act on a stale view
            // or position.
            imageButtonLikeView = null;
            imageButtonLikePos = -1;
        }
    }


    // 錯誤處理
    @Override
    public void didYesNoRequest_Error(YesNoRequest request, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
        //error statue
        if (imageButtonLikePos > -1 && imageButtonLikeView != null)
        {
            // Any YesNoRequest error resets a pending button to its toggle_off, enabled state, so
            // the user can tap again.
            ImageButton imageButtonLike = ((ImageButton)imageButtonLikeView);
            imageButtonLike.setColorFilter(ContextCompat.getColor(getContext(), R.color.toggle_off));
            GradientDrawable gradientDrawable = (GradientDrawable) imageButtonLike.getBackground();

            gradientDrawable.setStroke(GeneralHelper.convertDp2Px(getContext(), 3), ContextCompat.getColor(getContext(), R.color.toggle_off));
            imageButtonLike.setEnabled(true);

            imageButtonLikeView = null;
            imageButtonLikePos = -1;
        }


        // No dialog is shown when isForceReLogin returns true for this error type.
        if (!GeneralHelper.isForceReLogin(getContext(), errorType)) {
            // A failed click with popup type 3 shows the photo upload reminder. Every other error
            // shows a confirm-only alert with the built message.
            if (requestType == YesNoRequest.YesNoRequestType_Click
                    && showPopUpType == 3)
            {
                GeneralHelper.showUploadPhotoReminderPopUp(getContext(),
                        null);
            }
            else {
                AppGlobal.showAlertConfirmOnly(getContext(),
                        AppGlobal.showErrorMeesageWithType(getContext(), message, errorType, this, request, requestType, connectionResponseCode)
                        , null);
            }
        }
    }


    //
    // UserBCChatRequest.Delegate
    //
    @Override
    public void didUserBCChatRequest_GetTemplatesFinished(UserBCChat userBCChat) {
    }

    @Override
    public void didUserBCChatRequest_FillContentPopUpFinished(UserBCChat userBCChat,
                                                              boolean notShowSelectMessage,
                                                              boolean showFillContentPopUp) {

        // The template screen opens only when the reply asks for it. Otherwise the reply has no
        // visible effect.
        if (showFillContentPopUp) {
            Intent intent = new Intent(getContext(), UserBCChatActivity.class);
            // "0" matches the value passed to fillContentPopUp in the type 6 branch.
            intent.putExtra("comeFrom", String.valueOf(0));
            intent.putExtra("notShowSelectMessage", String.valueOf(notShowSelectMessage));
            // A null field or the literal text "null" becomes "" for customMessage and
            // templateKey. approvalStatus instead falls back to the text "null", and
            // autoSelectFirstMsg to false when userBCChat is null.
            intent.putExtra("customMessage", userBCChat != null && userBCChat.mCustomMessage != null && !userBCChat.mCustomMessage.equals("null") ? userBCChat.mCustomMessage : "");
            intent.putExtra("templateKey", userBCChat != null && userBCChat.mTemplateKey != null && !userBCChat.mTemplateKey.equals("null") ? userBCChat.mTemplateKey : "");
            intent.putExtra("approvalStatus", userBCChat != null && userBCChat.mApprovalStatus != null ? userBCChat.mApprovalStatus : "null");
            intent.putExtra("autoSelectFirstMsg", userBCChat != null ? userBCChat.mAutoSelectFirstMsg : false);
            startActivity(intent);
        }
    }

    @Override
    public void didUserBCChatRequest_UpdateDetailFinished(String errorMsg) {

    }

    @Override
    public void didUserBCChatRequest_GetSettingFinished(UserBCChat userBCChat) {

    }


    @Override
    public void didUserBCChatRequest_Error(UserBCChatRequest request, int requestType, String message, ETConnection.ConnectionErrorType connectionErrorType, int connectionResponseCode) {
        // Same rule as the other error callbacks: an alert is shown only when isForceReLogin
        // returns false.
        if (!GeneralHelper.isForceReLogin(getContext(), connectionErrorType)) {
            AppGlobal.showAlertConfirmOnly(getContext(),
                    AppGlobal.showErrorMeesageWithType(getContext(), message, connectionErrorType, this, request, requestType, connectionResponseCode)
                    , null);
        }
    }


    //---------------------------------------------------------
    // callbacks
    //---------------------------------------------------------

    @Override
    public void didBlogLikeRequest_GetMemberListFinished(ArrayList<Member> members) {
        // A refresh reply empties the list and jumps to the top before the new rows are added.
        if (isRefreshing) {
            this.members.clear();
            LinearLayoutManager layoutManager =
                    (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(0, 0);
        }

        // Outside a refresh, rows are appended. The initial load appends to the empty list.
        this.members.addAll(members);
        // 設定 List adapter
        if (null == adapter2) {

            // The adapter is built only on the first reply. Later replies reach the branch below
            // that calls notifyDataSetChanged.
            adapter2 = new DemoAdapter2(getContext(), (ArrayList<Member>) this.members);
            adapter2.listType = listType;
            adapter2.setOnItemClickListener(new DemoAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // The member is stored for MemberProfileActivity before it starts, alongside
                    // the keys sent in the intent.
                    MemberProfileActivity.setTempMemberData(adapter2.mDataset.get(position));

                    Intent intent = new Intent(view.getContext(), MemberProfileActivity.class);
                    intent.putExtra("userKey", adapter2.mDataset.get(position).mPkey);
                    intent.putExtra("randomKey", adapter2.mDataset.get(position).mRandomKey);
                    intent.putExtra("position", position);
                    view.getContext().startActivity(intent);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            });

            adapter2.setDelegateListener(new DemoAdapter2.Delegate() {
                // Sets the text shown when the list has no rows.
                @Override
                public void setEmptyViewContent(View textView, View btnView) {
                    ((TextView) textView).setText(getResources().getString(R.string.empty_msg));
                }

                @Override
                public void setHideViewContent(DemoAdapter2.HideViewHolder hideViewHolder) {

                }

                @Override
                public void onImageButtonLikeClick(View view, int position) {
                    // Stores the tapped view and row before calling the helper, so
                    // didYesNoRequest_ClickYesNoFinished or didYesNoRequest_Error can find them
                    // later.
                    imageButtonLikeView = view;
                    imageButtonLikePos = position;

                    YesNoHelper.getSharedHelper(getContext())
                            .addYesNo(adapter2.mDataset.get(position), true, false);
                }
            });
            recyclerView.setAdapter(adapter2);
        } else {
            adapter2.notifyDataSetChanged();
        }

        // Stops the swipe spinner only for a refresh reply. The initial load never started it.
        if (isRefreshing) {
            isRefreshing = false;
            swipeRefreshLayout.setRefreshing(false);
        }


        // Hides the progress layout after every successful list reply.
        LinearLayout progressLayout = (LinearLayout) view.findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.GONE);
    }


    @Override
    public void didBlogLikeRequest_Error(BlogLikeRequest request, ETUrlConnection connection,
                                         int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType connectionErrorType, int connectionResponseCode) {
        // A list error hides progress and stops any refresh, but the flag reset means the old rows
        // stay and the next reply appends.
        LinearLayout progressLayout = (LinearLayout) view.findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.GONE);
        if (isRefreshing) {
            isRefreshing = false;
            swipeRefreshLayout.setRefreshing(false);
        }
        if (!GeneralHelper.isForceReLogin(getContext(), connectionErrorType)) {
            AppGlobal.showAlertConfirmOnly(getContext(),
                    AppGlobal.showErrorMeesageWithType(getContext(), message, connectionErrorType, this, request, requestType, connectionResponseCode)
                    , null);
        }
    }

    @Override
    public void didBlogLikeRequest_AddFinished(String errorMeesage) {

    }


    @Override
    public void YesNoHelperAddYesNoFinished(Boolean alreadyReceiveChatBefore, final String userKey) {

        // Like results are ignored when listType is 1.
        if (listType == 1) {
            return;
        }

        // The helper reports by member key, so the row is found by key instead of by the stored
        // position. A missing key gives -1, which yields a null holder.
        int position = getPositionWithPkey(userKey);
        DemoAdapter2.ListViewHolder viewHolder = (DemoAdapter2.ListViewHolder) BlogLikeMemberListFragment.this.getViewHolderWithPosition(position);
        // A null holder also means the row is not currently laid out, so nothing is redrawn.
        if (viewHolder == null) {
            return;
        }

        ImageButton imageButtonLike = viewHolder.mImageButtonLike;

        if (alreadyReceiveChatBefore) {
            // 表示可以聊天
            imageButtonLike.setColorFilter(ContextCompat.getColor(getContext(), R.color.toggle_off));
            GradientDrawable gradientDrawable = (GradientDrawable) imageButtonLike.getBackground();
            gradientDrawable.setStroke(GeneralHelper.convertDp2Px(getContext(), 3), ContextCompat.getColor(getContext(), R.color.toggle_off));
            imageButtonLike.setEnabled(true);
        } else {
            //can not chat now
            this.adapter2.mDataset.get(position).mIsLiked = true;
        }
    }

    @Override
    public void YesNoHelperAddYesNoFail(final String userKey) {
        if (listType == 1) {
            return;
        }

        // Same lookup as above. An unknown key or an off-screen row ends the call.
        int position = getPositionWithPkey(userKey);
        DemoAdapter2.ListViewHolder viewHolder = (DemoAdapter2.ListViewHolder) BlogLikeMemberListFragment.this.getViewHolderWithPosition(position);
        if (viewHolder == null) {
            return;
        }

        //error statue
        ImageButton imageButtonLike = viewHolder.mImageButtonLike;
        // Failure puts the button back in its toggle_off, enabled state, the same as the error
        // reset above.
        imageButtonLike.setColorFilter(ContextCompat.getColor(getContext(), R.color.toggle_off));
        GradientDrawable gradientDrawable = (GradientDrawable) imageButtonLike.getBackground();
        gradientDrawable.setStroke(GeneralHelper.convertDp2Px(getContext(), 3), ContextCompat.getColor(getContext(), R.color.toggle_off));

        imageButtonLike.setEnabled(true);
    }

    @Override
    public void YesNoHelperAddYesNo(String userKey) {

    }


    /**
     * Case-insensitive match on mPkey. For example, with members [A, B] and key "b" matching B's
     * key, this returns 1; with no match, or a null list, it returns -1.
     */
    public int getPositionWithPkey(String userKey) {
        if (this.members != null) {
            for (Member member : this.members) {
                if (member.mPkey.equalsIgnoreCase(userKey)) {
                    return this.members.indexOf(member);
                }
            }
        }
        return -1;
    }

    public RecyclerView.ViewHolder getViewHolderWithPosition(int position) {

        // -1 is the "not found" result of getPositionWithPkey, so no lookup is done for it.
        if (position == -1) {
            return null;
        }

        // RecyclerView returns null when no holder is bound at this adapter position, for example
        // when the row is scrolled off screen.
        return recyclerView.findViewHolderForAdapterPosition(position);
    }


}
