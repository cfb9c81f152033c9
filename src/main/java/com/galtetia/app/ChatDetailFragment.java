/*
 * Shows one chat conversation with a single member, lets the user send and resend messages, and
 * keeps the list current by polling the server. onCreate reads the intent extras and locally
 * cached chats and builds a self-repeating poll runnable. onCreateView then calls initChatList,
 * which creates the request objects and starts the first member-list and conversation requests.
 * Server replies come back through the delegate callbacks and merge into mDataset, the list handed
 * to ChatDetailAdapter. The isLoadingMsg, isAddingSystemMsg and mRequestQueue flags decide when a
 * new conversation request may start. Reloads come from the timer (started in onResume, stopped in
 * onPause), from push messages via GCMListener, and after each send.
 */
package com.galtetia.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;
import com.galtetia.app.content.AccountRequest;
import com.galtetia.app.content.Chat;
import com.galtetia.app.content.ChatDetailStorageHelper;
import com.galtetia.app.content.ChatRequest;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.MemberRequest;
import com.galtetia.app.content.Photo;
import com.galtetia.app.content.ReportUserRequest;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETUrlConnection;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.app.framework.connection.authorization.TokenInfo;
import com.galtetia.app.framework.fcm.MyFcmListenerService;
import com.galtetia.app.framework.notification.NotificationCenter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class ChatDetailFragment extends BaseFragment implements ChatRequest.Delegate, ReportUserRequest.Delegate, MemberRequest.MemberEditDelegate, AccountRequest.Delegate, NotificationCenter.Notifiable {
    /**
     * Request code for the reason picker started by reportUser and matched in onActivityResult.
     */
    public static int kRequestCode_reportUser = 2001;

    private RecyclerView recyclerView;
    private ChatDetailAdapter mChatDetailAdapter;
    /**
     * Rows shown by the adapter, oldest first. While an older page loads, index 0 holds a null
     * row. Every change here must be followed by an adapter notify call, or the RecyclerView falls
     * out of step with the list.
     */
    private ArrayList<Chat> mDataset = new ArrayList<>();
    /**
     * Local keys of sent messages the server has confirmed, added in
     * didChatRequest_AddMsgFinished. The next conversation reply removes the matching local rows
     * from mDataset and from storage, so the server copy replaces them. Created lazily by
     * whichever callback needs it first.
     */
    private ArrayList<String> mBeRemoveLocalKey;
    /**
     * Server pkeys already appended to mDataset. Each poll reply is filtered against this list to
     * drop repeats. loadConversationReset clears it.
     */
    private ArrayList<String> mDatasetAddedKey = new ArrayList<>();
    /**
     * Chats stored on the device for this member, loaded in onCreate. Each is spliced into a
     * server reply after the message whose pkey its mAfterKey contains, then removed from this
     * list so it is placed only once.
     */
    private ArrayList<Chat> mCachedChats;
    /**
     * Stays "-1" unless newInstance or the memberKey extra sets it. The value "0" marks the system
     * conversation: no member-list request, and the block and report menu entries are hidden.
     */
    private String mUserKey = "-1";
    /**
     * Conversation key sent with every ChatRequest call for this chat.
     */
    private String mRandomKey = "-1";
    private String mMemberPhoto = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    private View view;
    private LinearLayout layoutProgress;
    private EditText etChatInput;
    private ImageView ivChatBtn;
    /**
     * True from the invite-photo tap until the conversation reply or an error arrives. While set,
     * timer and push reloads are skipped, and a busy loadConversation queues a retry instead of
     * dropping it.
     */
    private boolean isAddingSystemMsg = false;
    /**
     * Set by loadConversation before it sends a conversation request. Cleared by the conversation
     * reply and by any ChatRequest error, so only one conversation request is in flight at a time.
     */
    private boolean isLoadingMsg = false;
    /**
     * Only the count matters. Each entry triggers one extra loadConversation after a conversation
     * reply.
     */
    private ArrayList<Integer> mRequestQueue = new ArrayList<>();
    /**
     * Copied from each conversation reply, and also flipped as soon as the user confirms block or
     * unblock, before the server answers.
     */
    private boolean mIsBlocked;
    private boolean mCanUseBlock;
    private AlertDialog.Builder dialog;
    public boolean isReport;
    private LinearLayoutManager layoutManager;
    /**
     * The email-confirmation popup, kept in a field so the account callbacks can dismiss it or
     * re-enable its button. The VIP popup uses a local variable of the same name instead.
     */
    private PopupWindow pw;
    /**
     * Address sent with the resend-confirmation request. Saved to the profile on success and
     * cleared on success or error.
     */
    private String newEmail = "";
    private boolean hasInitTips = false;

    public boolean isSentMsg;
    private boolean mIsSystemMsg;
    /**
     * mLoadingPreviousMsg is true while an older page is being fetched. mLoadPreviousMsgLastPage
     * becomes true once the server reports no older pages. Either one stops tryPreviousMsg.
     */
    private boolean mLoadingPreviousMsg, mLoadPreviousMsgLastPage;
    /**
     * Passed only to the first conversation request in initChatList. Later requests send false.
     */
    private boolean fromYesNo = false;
    private Handler loadMsgHandler;
    private Runnable runnable;
    private boolean mIsLoadedFirstMsg = false;
    /**
     * GMT offset seen at creation. onResume compares it with the current offset and rebuilds the
     * conversation when it differs.
     */
    private String mCurrentOffset = AppGlobal.getGMTOffset();
    /**
     * Keeps error alerts from stacking. Set while one is showing and cleared when its button is
     * pressed.
     */
    private boolean mIsShowFailAlert;
    /**
     * The host activity, captured in onCreate and used for dialogs and for starting the image
     * browser.
     */
    private Context mContext;

    // Set up the class for RequestConnection
    private ChatRequest mChatRequest;
    private ReportUserRequest mReportUserRequest;
    private MemberRequest mMemberRequest;
    private AccountRequest mAccountRequest;

    // Set up for using MENU
    private Menu mMenu;

    // Set up communication with ChatDetailActivity
    private ChatDetailActivity activity;

    // GCM
    private GCMListener gcmListener;

    /**
     * Fields are filled before super.onCreate runs. The memberKey extra, when present, overrides
     * any key set by newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        mContext = getActivity();

        Intent intent = getActivity().getIntent();
        if(intent.hasExtra("memberKey")){
            mUserKey = intent.getStringExtra("memberKey");
            // Marks the system conversation. The flag is later handed to the adapter.
            mIsSystemMsg = mUserKey.equalsIgnoreCase("0");
        }
        if(intent.hasExtra("randomKey"))
            mRandomKey = intent.getStringExtra("randomKey");
        if(intent.hasExtra("memberPhoto"))
            mMemberPhoto = intent.getStringExtra("memberPhoto");
        if(intent.hasExtra("fromYesNo"))
            fromYesNo = intent.getBooleanExtra("fromYesNo", false);
        loadMsgHandler = new Handler();
        // getStringExtra can return null, so the cache lookup is guarded and an empty list is used
        // instead.
        if(mUserKey!=null){
            mCachedChats = ChatDetailStorageHelper.getChatsDetail(getContext(), mUserKey);
        }else{
            mCachedChats = new ArrayList<>();
        }
        // Poll task. It skips the reload while a system message is being added but always
        // schedules itself again, so polling continues until onPause removes it.
        runnable = new Runnable() {
            @Override
            public void run() {
                if(!isAddingSystemMsg){
                    loadConversation();
                }
                // The interval is read in seconds, with 15 as the default passed in, and
                // multiplied to milliseconds: 15 gives a delay of 15000.
                loadMsgHandler.postDelayed(this, AppGlobal.getTimerInterval("chatPage", 15) * 1000);
            }
        };

        super.onCreate(savedInstanceState);
    }

    /**
     * Sets mUserKey directly and also stores it under "userKey" in the arguments. onCreate reads
     * the activity intent rather than the arguments, so a memberKey extra replaces this value.
     */
    public static ChatDetailFragment newInstance(String userKey) {
        ChatDetailFragment fragment = new ChatDetailFragment();
        fragment.mUserKey = userKey;

        Bundle args = new Bundle();
        args.putString("userKey", userKey);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_demo_list, container, false);

        layoutProgress = (LinearLayout) view.findViewById(R.id.progress_layout);

        // Uses an exact class match, not instanceof. Under any other host, activity stays null,
        // and the send, resend and invite handlers that touch activity.layoutProgress_2 depend on
        // it.
        if (isAdded() && getActivity().getClass() == ChatDetailActivity.class){
            activity = (ChatDetailActivity) getActivity();
        }

        // Registered here and removed in onDestroy. See onNotification.
        NotificationCenter.singleton().addObserver(NotificationCenter.NotificationID.FINISH_ACTIVITY, this);
        initChatList(view);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_chat_detail_toolbar_v2, menu);
        mMenu = menu;

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Selecting any toolbar item opens a PopupMenu anchored to the action_more view; the selected
     * item's id is not checked. The popup's entries come from a separate menu resource, and their
     * titles, tints and visibility are set after inflation and before show.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        PopupMenu menu = new PopupMenu(getContext(),  getActivity().findViewById(R.id.action_more));

        // Makes the popup draw its item icons; see setForceShowIcon.
        setForceShowIcon(menu);

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.action_block:

                        if (mIsBlocked) { //Undo report user

                            new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Light_Dialog)
                                    .setTitle(getResources().getString(R.string.remove_report_user_title))
                                    .setMessage(getResources().getString(R.string.remove_report_user_content))
                                    .setPositiveButton(getContext().getResources().getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The flag changes immediately. The server reply
                                            // arrives in didReportUserRequest_RemoveFinished.
                                            mReportUserRequest.removeReportUser(mUserKey);
                                            mIsBlocked = false;
                                        }
                                    })
                                    .setNegativeButton(getContext().getResources().getString(R.string.Cancel), null)
                                    .show();
                        } else { //Report user
                            new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Light_Dialog)
                                    .setTitle(getResources().getString(R.string.add_report_user_title))
                                    .setMessage(getResources().getString(R.string.add_report_user_content))
                                    .setPositiveButton(getContext().getResources().getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Blocks with reason "0". isReport stays false here,
                                            // so didReportUserRequest_AddFinished shows no dialog
                                            // and does not close the screen.
                                            mReportUserRequest.addReportUser(mUserKey, "0");
                                            mIsBlocked = true;
                                        }
                                    })
                                    .setNegativeButton(getContext().getResources().getString(R.string.Cancel), null)
                                    .show();

                        }

                        return true;
                    case R.id.action_report:

                        // A null reason opens the reason picker rather than sending a report.
                        reportUser(null);
                        return true;

                    case R.id.action_delete:

                        new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Light_Dialog)
                                .setTitle(getResources().getString(R.string.remove_all_msg_title))
                                .setMessage(getResources().getString(R.string.remove_all_msg_content))
                                .setPositiveButton(getContext().getResources().getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // On success, didChatRequest_RemoveConversationFinished
                                        // returns a result and closes the activity.
                                        mChatRequest.removeConversation(mUserKey);

                                    }
                                })
                                .setNegativeButton(getContext().getResources().getString(R.string.Cancel), null)
                                .show();
                        return true;
                }
                return false;
            }
        });

        // Items must be inflated before findItem below, or the lookups return null.
        menu.getMenuInflater().inflate(R.menu.menu_chat_detail_toolbar, menu.getMenu());

        MenuItem iconBtn = menu.getMenu().findItem(R.id.action_block);

        // The title reflects the block state at the moment the popup is built.
        if (mIsBlocked) {
            iconBtn.setTitle(getResources().getString(R.string.report_user_blocked));
        } else {
            iconBtn.setTitle(getResources().getString(R.string.report_user_block));
        }

        // setTint exists only from API 21. Older devices get a color filter on a mutated copy, so
        // the shared drawable used elsewhere stays unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconBtn.getIcon().setTint(ContextCompat.getColor(getContext(), R.color.actionBarBg));
        } else {
            iconBtn.getIcon().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.actionBarBg), PorterDuff.Mode.SRC_IN);
        }

        // Handle delete icon visibility based on list size
        MenuItem iconButton = menu.getMenu().findItem(R.id.action_delete);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconButton.getIcon().setTint(ContextCompat.getColor(getContext(), R.color.actionBarBg));
        } else {
            iconButton.getIcon().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.actionBarBg), PorterDuff.Mode.SRC_IN);
        }
        // Delete is offered only after the adapter exists and has at least one row. A loading
        // placeholder row counts toward that.
        iconButton.setVisible(mChatDetailAdapter != null && mChatDetailAdapter.mDataset.size() > 0);

        MenuItem iconReportButton = menu.getMenu().findItem(R.id.action_report);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconReportButton.getIcon().setTint(ContextCompat.getColor(getContext(), R.color.actionBarBg));
        } else {
            iconReportButton.getIcon().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.actionBarBg), PorterDuff.Mode.SRC_IN);
        }

        // The system conversation hides block and report; delete stays visible.
        if (mUserKey.equalsIgnoreCase("0")) {
            iconBtn.setVisible(false);
            iconReportButton.setVisible(false);
        }

        menu.show();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reporting takes two steps. With null it opens TypeSelectionActivity, and onActivityResult
     * calls back with the chosen key. With a key it posts MEMBER_REPORT and sends the report.
     */
    public void reportUser(String reason) {
        if (reason == null) {
            Intent intent = new Intent(getActivity(), TypeSelectionActivity.class);
            intent.putExtra("typeName", "reportuserreason");
            intent.putExtra("typeTitle", getResources().getString(R.string.action_report_user));
            startActivityForResult(intent, kRequestCode_reportUser);
        } else {
            NotificationCenter.singleton().postNotification(null, NotificationCenter.NotificationID.MEMBER_REPORT, mUserKey);
            mReportUserRequest.addReportUser(mUserKey, reason);
        }
    }

    /**
     * Uses reflection to find PopupMenu's own declared field named "mPopup" and call
     * setForceShowIcon(true) on the object it holds. Any failure, such as a missing field or
     * method, is caught and printed, and the menu then shows without icons.
     */
    public static void setForceShowIcon(PopupMenu popupMenu) {
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The progress layout shown here stays up until the first conversation reply hides it. The
     * request objects must get this fragment as delegate before any request is sent, or their
     * replies would not reach the callbacks below.
     */
    private void initChatList(View view) {

        this.layoutProgress.setVisibility(View.VISIBLE);

        this.recyclerView = (RecyclerView) view.findViewById(R.id.fragment_demo_recycler_view);

        this.recyclerView.setHasFixedSize(false);

        this.layoutManager = new LinearLayoutManager(getActivity());
        this.layoutManager.setStackFromEnd(false);
        this.recyclerView.setLayoutManager(this.layoutManager);

        // Set event handling
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int visibleItemCount;
            private int totalItemCount;
            private int firstVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                this.visibleItemCount = recyclerView.getChildCount();
                this.totalItemCount = linearLayoutManager.getItemCount();
                this.firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                // Fires when one of the first six rows (index 0 to 5) is visible and at least five
                // rows exist. For example, with 20 rows and row 3 at the top, an older page is
                // requested. onScrolled fires often, and the flags in tryPreviousMsg prevent
                // duplicate requests.
                if (this.firstVisibleItem <= 5 && mDataset.size() >= 5) {
                    tryPreviousMsg();
                }

            }

            public void tryPreviousMsg() {

                // Needs the date of the oldest sent message as the paging cursor. An empty string
                // means no such row exists, and nothing is requested.
                if (!(mLoadingPreviousMsg || mLoadPreviousMsgLastPage) && (GetFirstDateTime().length() > 0)) {

                    mChatRequest.getChatPreviousConversation(mRandomKey, GetFirstDateTime());

                    // The null row inserted at index 0 is removed by
                    // dismissLoadPreviousProgressBar when the reply or an error arrives.
                    mDataset.add(0, null);
                    mChatDetailAdapter.notifyItemInserted(0);

                    mLoadingPreviousMsg = true;
                }
            }

        });

        // Set up Request Connections
        this.mChatRequest = new ChatRequest(getContext());
        this.mChatRequest.mDelegate = this;
        this.mReportUserRequest = new ReportUserRequest(getContext());
        this.mReportUserRequest.mDelegate = this;
        this.mMemberRequest = new MemberRequest(getContext());
        this.mMemberRequest.mEditDelegate = this;
        this.mAccountRequest = new AccountRequest(getContext());
        this.mAccountRequest.mDelegate = this;

        // Set up List
        if (!mUserKey.equals("0")) {
            this.mChatRequest.getChatList("3", "", "", mRandomKey);
        }
        // Only this first load carries the fromYesNo value.
        loadConversation(fromYesNo);

        swipeRefreshLayout = view.findViewById(R.id.sl);
        // Pull-to-refresh is off; older messages load through scrolling instead.
        swipeRefreshLayout.setEnabled(false);
    }

    /**
     * Returns the last row, or null for an empty list. The row may be a local message still being
     * sent.
     */
    public Chat GetLatestMsgDetails() {
        Chat msg = null;
        if (mDataset != null && mDataset.size() > 0) {
            msg = mDataset.get(mDataset.size() - 1);
        }

        return msg;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the reason picker counts. An empty typeKey sends nothing.
        // isReport is set so the reply shows a confirmation and closes the screen.
        if (resultCode == Activity.RESULT_OK && requestCode == kRequestCode_reportUser) {
            String reportUserReason = "";

            if (data.hasExtra("typeKey")) {
                reportUserReason = data.getStringExtra("typeKey");
            }

            if (!reportUserReason.isEmpty()) {
                isReport = true;
                reportUser(reportUserReason);

            }
        }
    }

    // Callback from API
    @Override
    public void didReportUserRequest_AddFinished(String message) {

        // Runs only for reports sent with a reason through onActivityResult. A blank server
        // message falls back to a default text. Dismissing the dialog posts FINISH_ACTIVITY for
        // observers and finishes this activity.
        if (isReport) {
            if (message == null || message.trim().isEmpty()) {
                message = getResources().getString(R.string.report_user_success_msg);
            }
            this.dialog = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog)
                    .setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title))
                    .setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.Confirm), null);


            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    NotificationCenter.singleton().postNotification(null, NotificationCenter.NotificationID.FINISH_ACTIVITY, null);
                    getActivity().finish();
                }
            });

            this.dialog.show();
        }
        // Cleared on every reply, so a later block-only report shows no dialog.
        isReport = false;
    }

    @Override
    public void didReportUserRequest_RemoveFinished(String message) {
        setBlockIcon(false);
    }

    @Override
    public void didReportUserRequest_Error(ReportUserRequest request, int requestTag, String errorMesssage, ETConnection.ConnectionErrorType type, int connectionResponseCode) {
        // When the error forces a re-login, no alert is shown. Otherwise the message is rewritten
        // for its error type and shown with one confirm button. The same pattern is used in the
        // other error callbacks.
        if (!GeneralHelper.isForceReLogin(getContext(), type)) {
            errorMesssage = AppGlobal.showErrorMeesageWithType(getContext(), errorMesssage, type, this, request, requestTag, connectionResponseCode);
            AppGlobal.showAlertConfirmOnly(getContext(), errorMesssage, null);
        }
    }

    @Override
    public void didMemberRequest_GetMemberDetailFinished(Member info, int requestTag) {

    }

    @Override
    public void didMemberRequest_Error(MemberRequest request, int requestTag, String errorMesssage, ETConnection.ConnectionErrorType type, int connectionResponseCode) {
        if (!GeneralHelper.isForceReLogin(getContext(), type)) {
            errorMesssage = AppGlobal.showErrorMeesageWithType(getContext(), errorMesssage, type, this, request, requestTag, connectionResponseCode);
            AppGlobal.showAlertConfirmOnly(getContext(), errorMesssage, null);
        }
    }

    @Override
    public void didAccountRequest_SignUpFinished(String message) {

    }

    @Override
    public void didAccountRequest_LoginFinished(TokenInfo tokenInfo) {

    }

    @Override
    public void didAccountRequest_ChangePasswordFinished(String message) {

    }

    @Override
    public void didAccountRequest_ChangeEmailFinished(String message, TokenInfo tokenInfo) {

    }

    @Override
    public void didAccountRequest_ResendEmailConfirmationFinished(String message, TokenInfo tokenInfo) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        // The profile is changed only when the reply carries a non-empty access token. The new
        // address and token are then saved to memory, the token store and the saved profile. The
        // popup is dismissed whatever the outcome.
        if (tokenInfo != null && !tokenInfo.mAccessToken.isEmpty()) {// if update token is success, then update local tokenInfo
            AppGlobal.mMember().mEmail = newEmail;
            AppGlobal.mMember().mTokenInfo = tokenInfo;
            TokenHelper.Selected_TokenInfo = tokenInfo;
            TokenHelper.SaveSelectedToken(getContext());
            Member.SaveProfile(getContext(), AppGlobal.mMember());
            newEmail = "";
        }
        pw.dismiss();
    }

    @Override
    public void didAccountRequest_ForgetPasswordFinished(String message) {

    }

    @Override
    public void didAccountRequest_ResetPasswordFinished(String message, TokenInfo tokenInfo) {

    }

    @Override
    public void didAccountRequest_UpdateLoginRecordFinished(Member user, String errorMessage, boolean isFirstLogin) {
    }

    @Override
    public void didAccountRequest_Error(AccountRequest request, int requestTag, String errorMesssage, ETConnection.ConnectionErrorType type, int connectionResponseCode) {

        // A failed resend re-enables the popup's button so the user can try again, and forgets the
        // pending address.
        if (requestTag == AccountRequest.AccountRequestType_ResendEmailConfirmation) {
            if (pw != null && pw.isShowing()) {
                Button btnResend = (Button) pw.getContentView().findViewById(R.id.btnResend);
                btnResend.setEnabled(true);
            }
            newEmail = "";
        }
        if (!GeneralHelper.isForceReLogin(getContext(), type)) {
            errorMesssage = AppGlobal.showErrorMeesageWithType(getContext(), errorMesssage, type, this, request, requestTag, connectionResponseCode);
            AppGlobal.showAlertConfirmOnly(getContext(), errorMesssage, null);
        }
    }

    /**
     * Uses the first member whose trimmed pkey equals this chat's key. The invite-photo button is
     * hidden if that member was already asked or has a real photo, meaning not empty, not the
     * literal "null", and not a path starting with "/images/nophoto". Otherwise the button is
     * wired and shown. The Chinese-message dialog is shown regardless of whether a match was
     * found.
     */
    @Override
    public void didChatRequest_GetMemberListFinished(ChatRequest request, ArrayList<Member> members, String lastShowTime, boolean isLastPage, boolean showReceiveChineseMessageBox, String errorMessage) {
        if (members != null && members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).mPkey.trim().equals(mUserKey.trim())) {

                    if (members.get(i).mIsAskedUploadPic ||
                            (members.get(i).mPhoto != null && !members.get(i).mPhoto.isEmpty() &&  !members.get(i).mPhoto.equals("null") && !members.get(i).mPhoto.toLowerCase().startsWith("/images/nophoto"))) {
                        ((Button) getActivity().findViewById(R.id.btnInviteUploadPhoto)).setVisibility(View.GONE);
                    } else {
                        ((Button) getActivity().findViewById(R.id.btnInviteUploadPhoto)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Set before the request so polling pauses until the reply.
                                // didChatRequest_Error shows the button again if sending fails.
                                isAddingSystemMsg = true;
                                v.setVisibility(View.GONE);
                                mChatRequest.addMsg(mRandomKey, "", "AskUploadPic", "AskUpload");
                                activity.layoutProgress_2.setVisibility(View.VISIBLE);
                            }
                        });
                        ((Button) getActivity().findViewById(R.id.btnInviteUploadPhoto)).setVisibility(View.VISIBLE);
                    }

                    // The header photo is reloaded only when the list has a real photo and it
                    // differs from the intent's memberPhoto, compared trimmed and
                    // case-insensitively. For example, an intent value of "a.jpg " and a list
                    // value of "A.JPG" count as equal, so nothing is reloaded.
                    if ((members.get(i).mPhoto != null && !members.get(i).mPhoto.isEmpty() &&  !members.get(i).mPhoto.equals("null")) && (!getActivity().getIntent().hasExtra("memberPhoto") || !getActivity().getIntent().getStringExtra("memberPhoto").trim().toLowerCase().equals(members.get(i).mPhoto.trim().toLowerCase()))) {
                        mMemberPhoto = members.get(i).mPhoto;
                        Picasso.with(getContext())
                                .load(AppGlobal.getPhotoUrl(mMemberPhoto))
                                .transform(new CropCircleTransformation())
                                .placeholder(R.drawable.empty_circle_photo)
                                .error(R.drawable.empty_circle_photo)
                                .tag(this).into((ImageView) getActivity().findViewById(R.id.profilePicImage));

                    }

                    break;
                }
            }
        }
        if(showReceiveChineseMessageBox) {
            GeneralHelper.showReceiveChineseMsgDialog(mContext, this);
        }
    }

    @Override
    public void didChatRequest_GetPreviousConversationFinished(final ArrayList<Chat> previousDataSet, boolean isLastPage) {
        // The placeholder must be removed first. Otherwise the prepended page would sit after the
        // null row and the inserted range would start at the wrong index.
        dismissLoadPreviousProgressBar();
        mDataset.addAll(0, previousDataSet);
        mChatDetailAdapter.notifyItemRangeInserted(0, previousDataSet.size());
        mLoadPreviousMsgLastPage = isLastPage;

        mLoadingPreviousMsg = false;
    }

    /**
     * Handles both the first load and each poll. It removes confirmed local rows, drops repeated
     * pkeys, splices in cached unsent chats, appends what remains, then updates the tips bar,
     * scroll position, adapter and flags, and finally runs one queued reload.
     */
    @Override
    public void didChatRequest_GetDetailConversationFinished(ArrayList<Chat> datas, boolean isLastPage, String errorMessage, boolean canUseBlock, boolean isBlock, boolean isFinishAndReceiveChineseMessage) {
        mIsBlocked = isBlock;
        mIsLoadedFirstMsg = true;
        if(mBeRemoveLocalKey == null){
            mBeRemoveLocalKey = new ArrayList<String>();
        }
        for (int i = 0 ; i < mDataset.size(); i ++){
            Chat chat = mDataset.get(i);
            if(chat != null && chat.mLocalKey != null && mBeRemoveLocalKey.contains(chat.mLocalKey)){
                // After a removal, i-- keeps the loop from skipping the next row, which has
                // shifted into the same index.
                mDataset.remove(i);
                ChatDetailStorageHelper.removeChatDetail(getContext(), mUserKey, chat);
                i --;
            }
        }
        // Drops messages already shown. For example, if A and B were added earlier and a poll
        // returns B and C, B is removed and only C is appended and recorded.
        for (int i = 0; i < datas.size(); i++) {
            Chat chat = datas.get(i);
            if (mDatasetAddedKey.contains(chat.mPkey)) {
                datas.remove(i);
                i--;
            } else {
                mDatasetAddedKey.add(chat.mPkey);
            }
        }



        if(mCachedChats.size() > 0){
            for (int i = 0 ; i < datas.size(); i ++){
                Chat chat = datas.get(i);
                for (int j = 0 ; j < mCachedChats.size(); j ++){
                    Chat cachedChat = mCachedChats.get(j);
                    // A cached chat goes right after the message it followed. i++ steps past the
                    // inserted row, and j-- offsets the removal from mCachedChats. For example,
                    // with a reply [A, B] and a cached X whose mAfterKey holds B, the result is
                    // [A, B, X].
                    if(cachedChat.mAfterKey.contains(chat.mPkey)){
                        datas.add(i + 1, cachedChat);
                        mCachedChats.remove(j);
                        i ++;
                        j --;
                    }
                }
            }
        }

        // The send button is wired only on the first reply, and mCanUseBlock is recorded only
        // then.
        if (ivChatBtn == null) {
            etChatInput = (EditText) getActivity().findViewById(R.id.etChatInput);
            ivChatBtn = (ImageView) getActivity().findViewById(R.id.ivChatBtn);
            IVOnClickListener listener = new IVOnClickListener();
            ivChatBtn.setOnClickListener(listener);
            mCanUseBlock = canUseBlock;
        }

        this.mDataset.addAll(datas);

        // Set TipsLayout
        if (errorMessage != null && !errorMessage.trim().isEmpty() && !errorMessage.equals("null")) {
            // A non-blank message other than the literal "null" is put in the tips bar on the
            // first reply, or later only while the list is empty. A blank message always hides the
            // bar.
            if (((!hasInitTips) || (mDataset.size() == 0)) && errorMessage != null && !errorMessage.trim().isEmpty() && !errorMessage.equals("null")) {
                ((TextView) getActivity().findViewById(R.id.tvTips)).setText(errorMessage);
                ((RelativeLayout) getActivity().findViewById(R.id.tips_layout)).setVisibility(View.VISIBLE);
            }
        } else {
            ((RelativeLayout) getActivity().findViewById(R.id.tips_layout)).setVisibility(View.GONE);
        }
        hasInitTips = true;

        // Jumps to the newest row only when this reply added something, so a poll that brings
        // nothing leaves the user's scroll position alone.
        if ((mDataset != null && mDataset.size() > 0) && (datas != null && datas.size() > 0)) {//relocated on bottom when new message arrive
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPosition(mDataset.size() - 1);
        }

        // The adapter is created on the first reply and after loadConversationReset. Later replies
        // post ADD_CHAT when rows were added and refresh the whole list.
        if (mChatDetailAdapter == null) {
            this.mChatDetailAdapter = new ChatDetailAdapter(getContext(), this.mDataset);
            mChatDetailAdapter.mIsSystemMsg = mIsSystemMsg;
            this.mChatDetailAdapter.setOnItemClickListener(new ChatDetailAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }

                @Override
                public void onResendClick(View view, final int position) {
                    // The resend or delete choice acts on the position captured when the row was
                    // tapped.
                    if(mDataset.size() > position){
                        new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Light_Dialog)
                                .setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title))
                                .setMessage(getResources().getString(R.string.Chat_Detail_Resend_Message))
                                .setPositiveButton(R.string.Chat_Detail_Resend_OK, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        Chat resendChat = mDataset.get(position);

                                        // The resend reuses the row's local key.
                                        // didChatRequest_AddMsgFinished then marks it for removal,
                                        // and didChatRequest_Error can find it to clear mSending.
                                        resendChat.mSending = true;
                                        mChatRequest.addMsg(mRandomKey, resendChat.mMessage.trim(), "", resendChat.mLocalKey);
                                        activity.layoutProgress_2.setVisibility(View.VISIBLE);
                                        mChatDetailAdapter.notifyItemChanged(position);
                                    }
                                })
                                .setNegativeButton(R.string.Chat_Detail_Resend_Delete, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Delete removes the row from the screen and from device
                                        // storage, so it is not restored from the cache on a later
                                        // visit.
                                        Chat removeChat = mDataset.remove(position);
                                        mChatDetailAdapter.notifyItemRangeRemoved(position, 1);
                                        mChatDetailAdapter.notifyItemChanged(position, mDataset.size());
                                        ChatDetailStorageHelper.removeChatDetail(getContext(), mUserKey, removeChat);
                                    }
                                })
                                .show();
                    }

                }

                @Override
                public void onPhotoClick(View view, int position) {

                    ArrayList<Photo> photoArrayList = new ArrayList<>();
                    int startingPosition = -1;
                    String currentImageDescription = (mDataset.get(position).mMessage != null) ? mDataset.get(position).mMessage : "";

                    for (int i = 0; i < mDataset.size(); i++) {
                        Chat messageItem = mDataset.get(i);

                        if (messageItem != null && (messageItem.mLocalKey == null || messageItem.mLocalKey.length() <= 0)) {

                            if (messageItem.type.equalsIgnoreCase("image")) {
                                String largeImageUrl = messageItem.mMessage;
                                if (messageItem.mMessage.toLowerCase().contains("_s2")) {
                                    largeImageUrl = messageItem.mMessage.replace("_s2", "_s1");
                                }

                                if (messageItem.mMessage.equalsIgnoreCase(currentImageDescription)) {
                                    startingPosition = photoArrayList.size();
                                }

                                photoArrayList.add(new Photo(largeImageUrl));
                            }
                        }
                    }

                    // Nothing opens if the tapped row was not among the collected images.
                    if (startingPosition >= 0 && photoArrayList.size() > 0) {
                        Intent imageSliderIntent = new Intent(getContext(), ImageBrowserActivity.class);
                        imageSliderIntent.putParcelableArrayListExtra("photoUrlArrayList", photoArrayList);
                        imageSliderIntent.putExtra("position", startingPosition);
                        imageSliderIntent.putExtra("placeholderImage", R.drawable.empty_photo);
                        imageSliderIntent.putExtra("errorImage", R.drawable.empty_photo);

                        mContext.startActivity(imageSliderIntent);
                    }
                }
            });
            recyclerView.setAdapter(mChatDetailAdapter);
        } else {
            if (datas.size() > 0) {
                NotificationCenter.singleton().postNotification(null, NotificationCenter.NotificationID.ADD_CHAT, mRandomKey);
            }
            this.mChatDetailAdapter.notifyDataSetChanged();
        }

        // Both flags are cleared here, which lets polling and normal loads resume.
        if (isAddingSystemMsg) {
            isAddingSystemMsg = false;
        }

        if (isLoadingMsg) {
            isLoadingMsg = false;
        }

        this.layoutProgress.setVisibility(View.GONE);
        // Runs one queued reload per reply. Each queued entry waits for its own reply before the
        // next one runs.
        if (mRequestQueue.size() > 0) {
            mRequestQueue.remove(0);
            loadConversation();
        }
        if (isFinishAndReceiveChineseMessage) {
            GeneralHelper.showReceiveChineseMsgDialog(mContext, this);
        }
    }

    @Override
    public void didChatRequest_AddMsgFinished(boolean showVIPAlert, boolean isCannotSendForEn, String localKey) {
        // Queues the sent row's local key for removal and reloads. The server copy then replaces
        // the local row in the conversation callback.
        activity.layoutProgress_2.setVisibility(View.GONE);
        if(mBeRemoveLocalKey == null){
            mBeRemoveLocalKey = new ArrayList<String>();
        }
        if(localKey != null){
            mBeRemoveLocalKey.add(localKey);
        }

        loadConversation();

        isSentMsg = true;

        if (showVIPAlert) {

            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);

            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.chat_become_vip_popup, null, false);
            // A local final pw, separate from the field, so the email popup reference is left
            // untouched.
            final PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            pw.showAtLocation(popupView, Gravity.CENTER, 0, 0);

            Picasso.with(getContext())
                    .load(AppGlobal.getPhotoUrl(mMemberPhoto))
                    .transform(new CropCircleTransformation())
                    .placeholder(R.drawable.empty_circle_photo).error(R.drawable.empty_circle_photo)
                    .fit().tag(this)
                    .into((ImageView) popupView.findViewById(R.id.ivUserProfilePic));

            final Button btnBecomeVIP = (Button) popupView.findViewById(R.id.btnBecomeVIP);
            btnBecomeVIP.setFocusable(true);
            btnBecomeVIP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), PaymentPlanActivity.class);
                    view.getContext().startActivity(intent);
                    pw.dismiss();
                }
            });

            final ImageButton btnClose = (ImageButton) popupView.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pw.dismiss();
                }
            });

            LinearLayout background = (LinearLayout) popupView.findViewById(R.id.popup_bg);
            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pw.dismiss();
                }
            });

            LinearLayout layoutContent = (LinearLayout) popupView.findViewById(R.id.popup_parent);
            // A null listener still makes the content view clickable. Taps inside the card are
            // consumed and do not reach the background's dismiss listener.
            layoutContent.setOnClickListener(null);


            // The popup content must be focusable to receive key events. Returning true consumes
            // every key, and only BACK dismisses.
            pw.getContentView().setFocusableInTouchMode(true);

            pw.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                        pw.dismiss();
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void didChatRequest_RemoveConversationFinished(String message) {
        // Tells the calling screen which member's conversation was removed before closing.
        Intent intent = new Intent();
        intent.putExtra("memberKey", mUserKey);
        intent.putExtra("action", "RemoveConversation");

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void didChatRequest_UnreadCountFinished(int unreadCount) {

    }

    @Override
    public void didChatRequest_UpdateChineseReceivePreference(boolean isSuccess) {
        // When saving the Chinese-message preference fails, the list is rebuilt from scratch,
        // unless a system message is pending.
        if(!this.isAddingSystemMsg){
            if(!isSuccess){
                loadConversationReset();
            }
        }
    }

    @Override
    public void didChatRequest_Error(ChatRequest request, ETConnection connection, int requestTag, String errorMesssage, int actionType, int showPopUpType, ETConnection.ConnectionErrorType type, int connectionResponseCode) {
        // Finds the failed message by the localKey parameter of the original request, then clears
        // mSending on the matching row so it can be resent.
        if(requestTag == ChatRequest.ChatRequestType_AddMsg){
            String localKey = ((ETUrlConnection)connection).keyPairValues.get("localKey").value.toString();
            if(localKey != null){
                for (int i = 0; i < mDataset.size(); i++){
                    Chat chat = mDataset.get(i);
                    if(chat != null){
                        if(chat.mLocalKey != null){
                            if(localKey.equals(chat.mLocalKey)){
                                chat.mSending = false;
                                break;
                            }
                        }
                    }
                }
                mChatDetailAdapter.notifyDataSetChanged();
            }
        }
        // A failed older-page request removes its placeholder and allows paging to be tried again.
        if (requestTag == ChatRequest.ChatRequestType_GetPreviousConversation) {
            dismissLoadPreviousProgressBar();
            mLoadingPreviousMsg = false;
        }
        // Popup type 5 on a send opens the email-confirmation popup. It is stored in the field pw
        // so the account callbacks can reach it. The resend button stays disabled until the
        // account request answers.
        if(requestTag == ChatRequest.ChatRequestType_AddMsg && showPopUpType == 5){

            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);

            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View popupView = inflater.inflate(R.layout.email_confirm_reminder_popup, null, false);
            pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            pw.showAtLocation(popupView, Gravity.CENTER, 0, 0);

            // Set up display info
            ((TextView) popupView.findViewById(R.id.txtEmail)).setText(AppGlobal.mMember().mEmail);

            final Button btnResend = (Button) popupView.findViewById(R.id.btnResend);
            btnResend.setFocusable(true);
            btnResend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Button) pw.getContentView().findViewById(R.id.btnResend)).setEnabled(false);
                    // The address shown in the popup is the one sent, and is kept so the success
                    // callback can save it.
                    newEmail = ((TextView) pw.getContentView().findViewById(R.id.txtEmail)).getText().toString();
                    mAccountRequest.doResendEmailConfirmation(newEmail);
                }
            });

            final ImageButton btnClose = (ImageButton) popupView.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pw.dismiss();
                }
            });

            LinearLayout background = (LinearLayout) popupView.findViewById(R.id.popup_bg);
            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pw.dismiss();
                }
            });

            LinearLayout layoutContent = (LinearLayout) popupView.findViewById(R.id.popup_parent);
            layoutContent.setOnClickListener(null);

            String strQA = getResources().getString(R.string.email_confirm_popup_qa);
            String strPushNotification = getResources().getString(R.string.email_confirm_popup_qa_push);
            // Locates the link phrase inside the full text. The clickable, color and underline
            // spans all cover that same range.
            int iStartIndex = strQA.indexOf(strPushNotification);

            SpannableString ss = new SpannableString(strQA);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    if (isAdded()) {
                        Intent intent = new Intent(getContext(), FAQAnsActivity.class);
                        intent.putExtra("question", AppGlobal.getEmailConfirmFAQ("question", "Question"));
                        intent.putExtra("questionKey", AppGlobal.getEmailConfirmFAQ("questionKey", "7"));
                        getActivity().startActivity(intent);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                }
            };
            ss.setSpan(clickableSpan, iStartIndex, iStartIndex + strPushNotification.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), iStartIndex, iStartIndex + strPushNotification.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new UnderlineSpan(), iStartIndex, iStartIndex + strPushNotification.length(), 0);

            ((TextView) popupView.findViewById(R.id.tvConfirmQA)).setText(ss);
            ((TextView) popupView.findViewById(R.id.tvConfirmQA)).setMovementMethod(LinkMovementMethod.getInstance());

            pw.getContentView().setFocusableInTouchMode(true);

            pw.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                        pw.dismiss();

                    }
                    return true;
                }
            });
        }
        // A failed invite message shows the invite button again and lets polling resume.
        if(this.isAddingSystemMsg){
            this.isAddingSystemMsg = false;
            ((Button) getActivity().findViewById(R.id.btnInviteUploadPhoto)).setVisibility(View.VISIBLE);
        }
        if(this.isLoadingMsg){
            this.isLoadingMsg = false;
        }

        // Do nothing if refreshing the chat fails after the first messages were loaded
        if (requestTag == ChatRequest.ChatRequestType_GetDetailConversation && mIsLoadedFirstMsg) {
            return;
        }
        // No matter which action type is when loading previous chat, do nothing when load failing
        if (requestTag == ChatRequest.ChatRequestType_GetPreviousConversation) {
            return;
        }

        // Alerts are shown one at a time. None appears when a re-login is forced, or for the send
        // failure already handled by the email popup.
        if (!GeneralHelper.isForceReLogin(getContext(), type) && !mIsShowFailAlert && !(requestTag == ChatRequest.ChatRequestType_AddMsg && showPopUpType == 5)) {
            mIsShowFailAlert = true;
            errorMesssage = AppGlobal.showErrorMeesageWithType(getContext(), errorMesssage, type, this, request, requestTag, connectionResponseCode);
            AppGlobal.showAlertConfirmOnly(getContext(), errorMesssage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mIsShowFailAlert = false;
                }
            });
        }

    }

    /**
     * Send button handler, attached in the first conversation reply. Blank input is ignored.
     */
    class IVOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            if (!(String.valueOf(etChatInput.getText()).trim().isEmpty())) {

                String afterKey = null;
                if(mDataset.size() > 0) {
                    // afterKey is the pkey of the newest row not flagged mIsNonSentMessage, or
                    // null if there is none. It records where the message belongs for the cache
                    // splice on a later visit.
                    for (int i = mDataset.size() -1; i >= 0; i--) {
                        if (!mDataset.get(i).mIsNonSentMessage) {
                            afterKey = mDataset.get(i).mPkey;
                            break;
                        }
                    }
                }

                Chat chat = new Chat(String.valueOf(etChatInput.getText()).trim(), afterKey);
                chat.mSending = true;
                mDataset.add(chat);
                // Stored on the device before sending, so an unconfirmed message can come back
                // through mCachedChats when the screen is opened again.
                ChatDetailStorageHelper.addChatDetail(getContext(), mUserKey, chat);

                // Sent trimmed, with the row's local key, so the reply or error callback can match
                // it back to this row.
                mChatRequest.addMsg(mRandomKey, String.valueOf(etChatInput.getText()).trim(), "", chat.mLocalKey);

                activity.layoutProgress_2.setVisibility(View.VISIBLE);
                mChatDetailAdapter.notifyItemInserted(mDataset.size() - 1);
                etChatInput.setText("");

                if ((mDataset != null && mDataset.size() > 0)) {//relocated on bottom when new message add
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPosition(mDataset.size() - 1);
                }
            }
        }
    }

    /**
     * Empties the list, repeat filter and paging flags, and detaches the adapter. The next
     * conversation reply then takes the first-load path and builds a fresh adapter.
     */
    private void loadConversationReset(){
        mDataset.clear();
        mDatasetAddedKey.clear();
        mLoadPreviousMsgLastPage = false;
        mLoadingPreviousMsg = false;
        recyclerView.setAdapter(null);
        mChatDetailAdapter = null;
        this.layoutProgress.setVisibility(View.VISIBLE);
        loadConversation();
    }

    private void loadConversation(){
        loadConversation(false);
    }

    /**
     * With rows present, asks for messages after the newest sent row's date ("true" plus that
     * date). With an empty list, asks for the whole conversation ("false" and an empty date). A
     * call made while a load is in flight is dropped, unless a system message is pending, in which
     * case one retry is queued.
     */
    private void loadConversation(boolean isJustFromYesNo){
        if(!this.isLoadingMsg){
            this.isLoadingMsg = true;
            if(this.mDataset != null && this.mDataset.size() > 0){
                this.mChatRequest.getChatDetailConversation(this.mRandomKey, "true", getLatestDateTime(), String.valueOf(isJustFromYesNo));
            }
            else{
                this.mChatRequest.getChatDetailConversation(this.mRandomKey, "false", "", String.valueOf(isJustFromYesNo));
            }
        }else{
            if(this.isAddingSystemMsg){
                this.mRequestQueue.add(1);
            }
        }
    }

    /**
     * The listener object is created once and reused. It is registered only while the fragment is
     * resumed. A changed time zone offset triggers a full reload. The poll timer first fires one
     * interval after resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (gcmListener == null) {
            gcmListener = new GCMListener();
        }

        MyFcmListenerService.addListener(gcmListener);

        if (!AppGlobal.getGMTOffset().equalsIgnoreCase(mCurrentOffset)) {

            mCurrentOffset = AppGlobal.getGMTOffset();

            loadConversationReset();
        }

        this.loadMsgHandler.postDelayed(this.runnable, AppGlobal.getTimerInterval("chatPage", 15) * 1000);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops pushes and the timer from reloading while the screen is not visible.
        MyFcmListenerService.removeListener(gcmListener);

        this.loadMsgHandler.removeCallbacks(this.runnable);
    }

    /**
     * Clearing the delegates keeps replies that arrive late from calling back into a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.mChatRequest != null) {
            this.mChatRequest.mDelegate = null;
        }

        if (this.mReportUserRequest != null) {
            this.mReportUserRequest.mDelegate = null;
        }

        if (this.mMemberRequest != null) {
            this.mMemberRequest.mEditDelegate = null;
        }

        if (this.mAccountRequest != null) {
            this.mAccountRequest.mDelegate = null;
        }

        NotificationCenter.singleton().removeObserver(this);
    }

    private void dismissLoadPreviousProgressBar() {

        // Works only when row 0 is the null placeholder. It removes null rows from every index but
        // the last, and i - 1 rechecks the index that moved up. For example, [null, A, B] becomes
        // [A, B] with a removal reported at 0.
        if ((mDataset != null) && (mChatDetailAdapter != null) && (mDataset.size() > 0) && (mDataset.get(0) == null)) {

            for (int i = 0; i < mDataset.size() - 1; i++) {
                if (mDataset.get(i) == null) {
                    mDataset.remove(i);
                    mChatDetailAdapter.notifyItemRangeRemoved(i, 1);
                    i = i - 1;
                }
            }
        }
    }

    /**
     * Returns the date of the newest row that is neither null nor flagged mIsNonSentMessage, or an
     * empty string if there is none. It is the starting point for incremental polls.
     */
    private String getLatestDateTime() {

        String strDateTime = "";
        for (int i = (mDataset.size() - 1); i >= 0; i--) {
            Chat chat = mDataset.get(i);
            if((chat != null) && !chat.mIsNonSentMessage) {
                strDateTime = chat.mDate;
                break;
            }
        }

        return strDateTime;
    }

    /**
     * Returns the same kind of date for the oldest such row. It is the cursor for fetching older
     * pages; an empty result blocks paging.
     */
    private String GetFirstDateTime() {

        String strDateTime = "";
        for (int i = 0; i < (mDataset.size()); i++) {
            Chat chat = mDataset.get(i);
            if((chat != null) && !chat.mIsNonSentMessage) {
                strDateTime = chat.mDate;
                break;
            }
        }

        return strDateTime;
    }

    /**
     * Observer method to be called on notification so we can implement task when needed
     * @param notify - Notification object
     */
    @Override
    public void onNotification(NotificationCenter.Notification notify) {
        if (notify.getId() == NotificationCenter.NotificationID.FINISH_ACTIVITY) {
            // The fragment stops observing in onDestroy, before it is detached, so this is a guard.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    private void setBlockIcon(boolean isBlock) {
    }

    /**
     * Any push whose bundle has "isChatNotification" reloads this conversation, unless a system
     * message is pending. The push is not checked against mRandomKey.
     */
    class GCMListener implements MyFcmListenerService.PlayServiceGCMReceiverListener {
        @Override
        public void didPlayServiceReceiverReceiveMessage(Bundle data) {
            if (data.containsKey("isChatNotification") && !isAddingSystemMsg) {
                loadConversation();
            }
        }
    }
}
