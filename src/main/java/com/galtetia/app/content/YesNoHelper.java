/*
 * Sends the user's yes/no clicks on members to the server through YesNoRequest, and lets each
 * click through only after a cached daily-right check. addYesNo waits for that check, then puts
 * the click either in a batch or in a single queue. The batch is flushed as one comma-joined list
 * request once it is old or full enough; the single queue is sent one member at a time from its
 * head. sendNext drives both queues and runs again from the click and list callbacks, on success
 * or error, and asks for a badge reload once both queues are empty. Outcomes reach registered
 * YesNoHelperDelegate listeners, and dialogs and screens open on the Activity given to
 * setCurrentActivity.
 */
package com.galtetia.app.content;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import com.galtetia.app.ChatDetailActivity;
import com.galtetia.app.PaymentPlanActivity;
import com.galtetia.app.R;
import com.galtetia.app.UserBCChatActivity;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.Connectivity;
import com.galtetia.app.framework.connection.ETConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class YesNoHelper implements YesNoRequest.Delegate, UserBCChatRequest.Delegate {

    public static final int kCheckRightStatus_Requesting = 0;
    public static final int kCheckRightStatus_Granted = 1;
    public static final int kCheckRightStatus_Decline = 2;

    /**
     * Created by the first getSharedHelper call; that call's context is kept for every later
     * caller.
     */
    private static YesNoHelper sYesNoHelper;
    private YesNoRequest mYesNoRequest;
    private UserBCChatRequest mUserBCChatRequest;
    /**
     * Each flag marks a request of its queue that awaits its callback, and only that queue's
     * callbacks clear it. The flags are independent, so a click and a batch can be out together.
     */
    private boolean mIsQueueRequesting, mIsListQueueRequesting;
    private ArrayList<YesNoHelperDelegate> mDelegates;
    /**
     * Arrival order; index 0 is the member in flight while mIsQueueRequesting is set, and both
     * click callbacks read and remove that index.
     */
    private ArrayList<Member> mMemberQueue;
    private Map<Member, Boolean> mYesNoQueue;
    private Map<Member, Boolean> mFromQueue;
    private ArrayList<Member> mMemberListQueue;
    private Map<Member, Boolean> mYesNoListQueue;
    /**
     * Batch handed to ClickYesNoList, kept until its callback so its likes still count toward the
     * daily cap.
     */
    private ArrayList<Member> mSentMemberListQueue;
    private Map<Member, Boolean> mSentYesNoListQueue;
    /**
     * This class appends the pkey of every granted click and never removes any.
     */
    public ArrayList<String> mAddedMembers;
    private boolean mHasScheduleSendYesNo = false;
    /**
     * Milliseconds of the batch's first click, reset to 0 once the batch is sent; sendNext
     * measures the batch's age from it.
     */
    private long mSendYesNoDate = 0;
    private Handler mHandle;
    private boolean mIsRightRequesting, mIsCheckedRight, mIsUserHasRight;
    private String mRightMessage;
    /**
     * A cap of -1 means no limit; a failed check sets both values to -1.
     */
    private int mNumAlreadyClickToday, mMaxDailyLimitClickForNonVIP;
    private String mBecomeVIPToUseUnlimitedYesNo;
    private Context mActivity, mContext;
    /**
     * Set when a click answer asks for popup type 7, and cleared when the unread count arrives.
     */
    private boolean mShowChatRecommendPopup;

    public static YesNoHelper getSharedHelper(Context context) {
        if (sYesNoHelper == null) {
            sYesNoHelper = new YesNoHelper(context);
        }
        return sYesNoHelper;
    }

    public YesNoHelper(Context context) {
        mContext = context;
        mYesNoRequest = new YesNoRequest(mContext);
        mYesNoRequest.mDelegate = this;
        mUserBCChatRequest = new UserBCChatRequest(mContext);
        mUserBCChatRequest.mDelegate = this;
        mDelegates = new ArrayList<>();
        mMemberQueue = new ArrayList<>();
        mAddedMembers = new ArrayList<>();
        mYesNoQueue = new HashMap<>();
        mFromQueue = new HashMap<>();
        mMemberListQueue = new ArrayList<>();
        mYesNoListQueue = new HashMap<>();
        mSentMemberListQueue = new ArrayList<>();
        mSentYesNoListQueue = new HashMap<>();
        // The no-argument Handler binds to the constructing thread's Looper, and addYesNo's
        // retries run on it, so that thread must have one.
        mHandle = new Handler();
    }

    public void addDelegate(YesNoHelperDelegate delegate) {
        if (!mDelegates.contains(delegate)) {
            mDelegates.add(delegate);
        }
    }

    public void removeDelegate(YesNoHelperDelegate delegate) {
        if (mDelegates.contains(delegate)) {
            mDelegates.remove(delegate);
        }
    }

    public void setCurrentActivity(Activity activity) {
        mActivity = activity;
    }

    public interface YesNoHelperDelegate {
        void YesNoHelperAddYesNo(String memberKey);
        void YesNoHelperAddYesNoFinished(Boolean alreadyReceiveChatBefore, String memberKey);
        void YesNoHelperAddYesNoFail(String memberKey);
    }

    /**
     * Lists the single queue, in-flight head included, then the unsent batch. A batch already sent
     * is left out, and a repeated member appears each time.
     */
    public ArrayList<String> getAddedMemberPkeys() {
        ArrayList<String> addedMemberPkeys = new ArrayList<>();
        for (Member member : mMemberQueue) {
            addedMemberPkeys.add(member.mPkey);
        }
        for (Member member : mMemberListQueue) {
            addedMemberPkeys.add(member.mPkey);
        }
        return addedMemberPkeys;
    }

    /**
     * Starts at most one request per call. The single queue goes first: the batch branch is
     * reached only while a click is out or that queue is empty. The badge reload runs only when
     * both queues are empty, even with a batch still out.
     */
    private void sendNext() {
        if (!mIsQueueRequesting && mMemberQueue.size() > 0) {
            mIsQueueRequesting = true;
            Member member = mMemberQueue.get(0);
            Boolean isLike = false;
            Boolean fromYesNo = false;
            if (mYesNoQueue.containsKey(member) && mYesNoQueue.get(member) != null) isLike = mYesNoQueue.get(member);
            if (mFromQueue.containsKey(member) && mFromQueue.get(member) != null) fromYesNo = mFromQueue.get(member);
            mYesNoRequest.ClickYesNo(isLike, member.mPkey, fromYesNo);
        }
        else if (!mIsListQueueRequesting && mMemberListQueue.size() > 0) {
            // Negative seconds since the first batched click, truncated toward zero. With an
            // interval of 5: at 3.2 s diff is -3 and the batch waits; at 5.9 s it is -5, not above
            // -5, so it goes out. It also goes out once it reaches yesNoMaxInQueue.
            long diff = (mSendYesNoDate - System.currentTimeMillis()) / (1000);
            if (mMemberListQueue.size() < AppGlobal.getSendYesNoConfig("yesNoMaxInQueue", 5) && diff > -AppGlobal.getSendYesNoConfig("yesNoSendInterval", 5)) {
                scheduleSendYesNoList();
            }
            else {
                sendYesNoListImmediately();
            }
        }
        else if (mMemberQueue.size() == 0 && mMemberListQueue.size() == 0) {
            // finished update all queues

            // Badge reload now
            BadgeReloadHelper.SharedHelper(mContext).setReloadNow();
        }
    }

    /**
     * Moves the whole pending batch to the sent queue and posts it as two comma-joined strings in
     * matching order, such as pkeys "a,b" with "true,false". Resetting mSendYesNoDate starts the
     * next batch's age afresh. An empty batch sends nothing.
     */
    public void sendYesNoListImmediately() {
        if (mMemberListQueue.size() > 0) {
            mIsListQueueRequesting = true;
            String pkeyString = "";
            String isYesString = "";
            for (int i = 0; i < mMemberListQueue.size(); i++) {
                pkeyString += (pkeyString == "" ? "" : ",") + mMemberListQueue.get(i).mPkey;
                isYesString += (isYesString == "" ? "" : ",") + mYesNoListQueue.get(mMemberListQueue.get(i)).toString();
                mSentMemberListQueue.add(mMemberListQueue.get(i));
                mSentYesNoListQueue.put(mMemberListQueue.get(i), mYesNoListQueue.get(mMemberListQueue.get(i)));
            }
            mMemberListQueue.clear();
            mYesNoListQueue.clear();
            mSendYesNoDate = 0;
            mYesNoRequest.ClickYesNoList(isYesString, pkeyString);
        }
    }

    /**
     * A full batch goes to sendNext to be sent at once, unless a batch is already out or a queued
     * click takes priority. Otherwise at most one delayed call is pending. When it fires after
     * yesNoSendInterval seconds, it clears the flag and sendNext checks the batch age again.
     */
    private void scheduleSendYesNoList() {
        if (mMemberListQueue.size() >= AppGlobal.getSendYesNoConfig("yesNoMaxInQueue", 5)) {
            sendNext();
            return;
        }
        if (!mHasScheduleSendYesNo) {
            mHasScheduleSendYesNo = true;
            final Handler handle = new Handler();
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHasScheduleSendYesNo = false;
                    sendNext();
                }
            }, AppGlobal.getSendYesNoConfig("yesNoSendInterval", 5) * 1000);
        }
    }

    /**
     * Granted: a fromYesNo click joins the batch and starts its clock if unset; any other click
     * goes to the single queue. Decline: every delegate hears of the failure, and the user sees
     * the right message, or a network error when offline. Still requesting: a check is started and
     * the same call is retried after one second until the state settles, and each retry calls
     * checkYesNoRight again.
     */
    public void addYesNo(final Member member, final Boolean isYes, final Boolean fromYesNo) {
        // The cap is tested before this click is queued. With cap 10, 8 done today and 1 yes
        // queued, the count is 9, so the click is granted; the next yes counts 10 and is declined.
        int rightStatus = getRightStatus();
        if (rightStatus == kCheckRightStatus_Granted) {
            mAddedMembers.add(member.mPkey);
            if (fromYesNo == true) {
                mMemberListQueue.add(member);
                mYesNoListQueue.put(member, isYes);
                if (mSendYesNoDate == 0) {
                    mSendYesNoDate = System.currentTimeMillis();
                }
                scheduleSendYesNoList();
            }
            else {
                mMemberQueue.add(member);
                mYesNoQueue.put(member, isYes);
                mFromQueue.put(member, fromYesNo);
                sendNext();
            }
        }
        else if (rightStatus == kCheckRightStatus_Decline) {
            for (YesNoHelperDelegate delegate : mDelegates) {
                delegate.YesNoHelperAddYesNoFail(member.mPkey);
            }

            if (Connectivity.isNetworkConnected(mContext)) {
                showNoRightMessage();
            }
            else {
                AppGlobal.showAlertConfirmOnly(mContext, mContext.getResources().getString(R.string.NoNetwork_Error), null);
            }
        }
        else {
            checkYesNoRight();
            mHandle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addYesNo(member, isYes, fromYesNo);
                }
            }, 1000);
        }
    }

    /**
     * Only the single queue and its yes/no map are cleared, except a head whose request is still
     * in flight. The batched queue and mFromQueue are left as they are.
     */
    public void clearAllYesNo() {
        // The in-flight head is kept because its callback reads and removes index 0.
        int keep = mIsQueueRequesting && mMemberQueue.size() > 0 ? 1 : 0;
        mMemberQueue.subList(keep, mMemberQueue.size()).clear();
        mYesNoQueue.keySet().retainAll(mMemberQueue);
    }

    /**
     * Skipped while any click or batch is out; addYesNo's retry calls again until a check is sent.
     */
    public void checkYesNoRight() {
        if (mIsQueueRequesting || mIsListQueueRequesting) {
            return;
        }
        mIsRightRequesting = true;
        mYesNoRequest.requestCheckYesNoRight();
    }

    /**
     * No check answered yet gives Requesting. After one, a user with the right is granted when the
     * cap is -1 or the clicked count is below it. A failed check or a reached cap gives Decline.
     */
    public int getRightStatus() {
        if (mIsCheckedRight) {
            if (mIsUserHasRight) {
                if (mMaxDailyLimitClickForNonVIP == -1) {
                    return kCheckRightStatus_Granted;
                }
                else if (getClickedYesCount() < mMaxDailyLimitClickForNonVIP) {
                    return kCheckRightStatus_Granted;
                }
            }
            return kCheckRightStatus_Decline;
        }
        return kCheckRightStatus_Requesting;
    }

    /**
     * Counts yes clicks still queued or in flight on top of today's count: the server's at the
     * last right check, plus the likes sent since.
     */
    private int getClickedYesCount() {
        int count = 0;
        // The in-flight head is counted here. Its callback removes the entry in the same step that
        // it adds to mNumAlreadyClickToday, so a like counts once.
        for (Map.Entry<Member, Boolean> entry: mYesNoQueue.entrySet()) {
            if (entry.getValue()) {
                count += 1;
            }
        }
        for (Map.Entry<Member, Boolean> entry: mYesNoListQueue.entrySet()) {
            if (entry.getValue()) {
                count += 1;
            }
        }
        // These stay until the list callback adds them to today's count; a list error drops them
        // uncounted.
        for (Map.Entry<Member, Boolean> entry: mSentYesNoListQueue.entrySet()) {
            if (entry.getValue()) {
                count += 1;
            }
        }
        return mNumAlreadyClickToday + count;
    }

    /**
     * Needs a non-null mRightMessage and mActivity set for the dialog. A no-uploaded-photo
     * message, in Chinese or English, opens the upload-photo reminder instead. Otherwise the
     * server's become-VIP text, when present, replaces the message.
     */
    public void showNoRightMessage() {
        String message = mRightMessage;
        if (mRightMessage.contains("未有上載相片")||mRightMessage.contains("未有上载相片")||mRightMessage.toLowerCase().contains("no upload photo")){
            showPopUpWithType(mActivity, 3);
            return;
        }
        if (mBecomeVIPToUseUnlimitedYesNo != null && mBecomeVIPToUseUnlimitedYesNo.length() > 0) {
            message = mBecomeVIPToUseUnlimitedYesNo;
        }
        boolean isUpgradeScenario = message.contains("升級")
                || message.contains("升级")
                || message.toLowerCase().contains("upgrade")
                || message.toLowerCase().contains("vip");
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.Theme_AppCompat_Light_Dialog);
        builder.setTitle(mContext.getResources().getString(R.string.YESNO_Check_Right_Alert_Title));
        builder.setMessage(message);
        // The VIP button, which opens PaymentPlanActivity, is offered only when today's count has
        // reached the cap and the text mentions upgrading or VIP. After a failed check both values
        // are -1, so only the wording decides.
        if (mNumAlreadyClickToday >= mMaxDailyLimitClickForNonVIP && isUpgradeScenario) {
            builder.setNegativeButton(R.string.YESNO_Check_Right_Alert_Cancel, null);
            builder.setPositiveButton(R.string.YESNO_Check_Right_Alert_VIP, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(mActivity, PaymentPlanActivity.class);
                    mActivity.startActivity(intent);
                }
            });
        }
        else {
            builder.setNegativeButton(R.string.YESNO_Check_Right_Alert_Confirm, null);
        }
        builder.show();
    }

    /**
     * Only type 3, the upload-photo reminder, shows anything.
     */
    public void showPopUpWithType(Context context, int showPopUpType) {
        // 3: upload photo reminder
        if(showPopUpType == 3) {
            GeneralHelper.showUploadPhotoReminderPopUp(context, null);
        }
    }

    /**
     * Makes the next addYesNo start a new check; queued clicks stay.
     */
    public void resetRightInfo() {
        mRightMessage = "";
        mNumAlreadyClickToday = 0;
        mMaxDailyLimitClickForNonVIP = 0;
        mBecomeVIPToUseUnlimitedYesNo = "";
        mIsCheckedRight = false;
        mIsUserHasRight = false;
        mIsRightRequesting = false;
    }

    /**
     * Answers the request for the single queue's head. If the answer says a chat was already
     * received, the chat screen for that member opens. Otherwise the member is marked liked, popup
     * type 6 requests fill-content data, and type 7 fetches unread counts for the recommend popup.
     */
    @Override
    public void didYesNoRequest_ClickYesNoFinished(boolean alreadyReceiveChatBefore, int showPopUpType) {
        Member member = mMemberQueue.get(0);
        if (alreadyReceiveChatBefore) {
            Intent intent = new Intent(mActivity, ChatDetailActivity.class);
            intent.putExtra("fromYesNo", true);
            intent.putExtra("memberKey", member.mPkey);
            intent.putExtra("memberPhoto", member.mPhoto);
            intent.putExtra("memberName", member.mName);
            intent.putExtra("memberAge", member.mAge);
            intent.putExtra("randomKey", member.mRandomKey);
            mActivity.startActivity(intent);
        }
        else {
            member.mIsLiked = true;

            // Fill Content
            if(showPopUpType == 6) {
                mUserBCChatRequest.fillContentPopUp(String.valueOf(0));
            }
            if (showPopUpType == 7) {
                mShowChatRecommendPopup = true;
                mYesNoRequest.getUnreadCount();
            }
        }

        for (YesNoHelperDelegate delegate : mDelegates) {
            delegate.YesNoHelperAddYesNoFinished(alreadyReceiveChatBefore, member.mPkey);
        }

        // A yes moves from the queue map into today's count in one step, and the head is popped
        // only after delegates are told.
        if (Boolean.TRUE.equals(mYesNoQueue.get(member))) {
            mNumAlreadyClickToday += 1;
        }
        mYesNoQueue.remove(member);
        mMemberQueue.remove(0);
        mIsQueueRequesting = false;
        sendNext();
    }

    /**
     * The batch answer has no per-member result, so delegates are not told. Sent likes join
     * today's count, and the sent batch is released before sendNext continues.
     */
    @Override
    public void didYesNoRequest_ClickYesNoListFinished(boolean alreadyReceiveChatBefore, int showPopUpType) {

        // Fill Content
        if(showPopUpType == 6) {
            mUserBCChatRequest.fillContentPopUp(String.valueOf(0));
        }
        if (showPopUpType == 7) {
            mShowChatRecommendPopup = true;
            mYesNoRequest.getUnreadCount();
        }

        for (Boolean isYes : mSentYesNoListQueue.values()) {
            if (isYes) {
                mNumAlreadyClickToday += 1;
            }
        }
        mSentMemberListQueue.clear();
        mSentYesNoListQueue.clear();
        mIsListQueueRequesting = false;
        sendNext();
    }

    /**
     * Grants the right with the server's count and cap, and empties mRightMessage.
     */
    @Override
    public void didYesNoRequest_CheckYesNoRight(int numAlreadyClickToday, int maxDailyLimitClickForNonVIP, String becomeVIPToUseUnlimitedYesNo) {
        mIsRightRequesting = false;
        mIsCheckedRight = true;
        mIsUserHasRight = true;
        mNumAlreadyClickToday = numAlreadyClickToday;
        mMaxDailyLimitClickForNonVIP = maxDailyLimitClickForNonVIP;
        mBecomeVIPToUseUnlimitedYesNo = becomeVIPToUseUnlimitedYesNo;
        mRightMessage = "";
    }

    /**
     * Shows the recommend popup once per type-7 answer, with total plus unread matched counts.
     */
    @Override
    public void didYesNoRequest_UnreadCountFinished(int totalMatchedCount, int unreadLikeMeCount, int unreadMatchedCount, int totalUnreadCount) {
        if (mShowChatRecommendPopup) {
            mShowChatRecommendPopup = false;
            GeneralHelper.showChatRecommendPopUp(mActivity, null, totalMatchedCount + unreadMatchedCount);
        }
    }

    /**
     * A failed right check is stored as a checked, denied right with the server message, so
     * addYesNo declines and shows it. A failed click tells delegates, drops the head and
     * continues; a failed batch is dropped uncounted. Either way the queue advances before any
     * alert. A forced re-login skips the alert, and a popup type other than 0 shows that popup
     * instead.
     */
    @Override
    public void didYesNoRequest_Error(YesNoRequest request, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
        if (requestType == YesNoRequest.YesNoRequestType_CheckYesNoRight) {
            mIsRightRequesting = false;
            mIsCheckedRight = true;
            mIsUserHasRight = false;
            mNumAlreadyClickToday = -1;
            mMaxDailyLimitClickForNonVIP = -1;
            mRightMessage = message;
            mBecomeVIPToUseUnlimitedYesNo = "";
        }
        else if (requestType == YesNoRequest.YesNoRequestType_Click) {
            mIsQueueRequesting = false;

            Member member = mMemberQueue.get(0);

            for (YesNoHelperDelegate delegate : mDelegates) {
                delegate.YesNoHelperAddYesNoFail(member.mPkey);
            }

            mYesNoQueue.remove(member);
            mMemberQueue.remove(0);
            mIsQueueRequesting = false;
            sendNext();

            if (GeneralHelper.isForceReLogin(mActivity, errorType)) {
                // Force relogin
                return;
            }

            if (showPopUpType != 0) {
                showPopUpWithType(mActivity, showPopUpType);
            }
            else {
                AppGlobal.showAlertConfirmOnly(mContext, AppGlobal.showErrorMeesageWithType(mContext, message, errorType, this, request, requestType, connectionResponseCode), null);
            }

        }
        else if (requestType == YesNoRequest.YesNoRequestType_ClickList) {
            mSentMemberListQueue.clear();
            mSentYesNoListQueue.clear();
            mIsListQueueRequesting = false;
            sendNext();

            if (GeneralHelper.isForceReLogin(mActivity, errorType)) {
                // Force relogin
                return;
            }

            if (showPopUpType != 0) {
                showPopUpWithType(mActivity, showPopUpType);
            }
            else {
                AppGlobal.showAlertConfirmOnly(mContext, AppGlobal.showErrorMeesageWithType(mContext, message, errorType, this, request, requestType, connectionResponseCode), null);
            }
        }
    }

    @Override
    public void didYesNoRequest_GetListFinished(YesNoRequest request, ArrayList<Member> members) {

    }

    /**
     * Opens UserBCChatActivity only when the server asks. A custom message or template key that is
     * null or the text "null" becomes empty, while a missing approval status is sent as "null".
     */
    @Override
    public void didUserBCChatRequest_FillContentPopUpFinished(UserBCChat userBCChat, boolean notShowSelectMessage, boolean showFillContentPopUp) {
        if (showFillContentPopUp) {
            Intent intent = new Intent(mActivity, UserBCChatActivity.class);
            intent.putExtra("comeFrom", String.valueOf(0));
            intent.putExtra("notShowSelectMessage", String.valueOf(notShowSelectMessage));
            intent.putExtra("customMessage", (userBCChat != null && userBCChat.mCustomMessage != null && !userBCChat.mCustomMessage.equals("null") ? userBCChat.mCustomMessage : ""));
            intent.putExtra("templateKey", (userBCChat != null && userBCChat.mTemplateKey != null && !userBCChat.mTemplateKey.equals("null") ? userBCChat.mTemplateKey : ""));
            intent.putExtra("approvalStatus", (userBCChat != null && userBCChat.mApprovalStatus != null ? userBCChat.mApprovalStatus : "null"));
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void didUserBCChatRequest_GetSettingFinished(UserBCChat userBCChat) { }

    @Override
    public void didUserBCChatRequest_UpdateDetailFinished(String message) { }

    @Override
    public void didUserBCChatRequest_GetTemplatesFinished(UserBCChat userBCChat) { }

    /**
     * A forced re-login suppresses the alert.
     */
    @Override
    public void didUserBCChatRequest_Error(UserBCChatRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
        if (GeneralHelper.isForceReLogin(mActivity, errorType)) {
            // Force relogin
            return;
        }

        AppGlobal.showAlertConfirmOnly(mContext, AppGlobal.showErrorMeesageWithType(mContext, message, errorType, this, request, requestType, connectionResponseCode), null);
    }
}
