package com.galtetia.app.content;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galtetia.app.DemoActivity;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ETConnection;

import java.util.ArrayList;

/**
 * Keeps the unread counts behind the badges (chat, yes/no, browse records, blog notices) fresh.
 * It asks the four counters on the "listingPage" timer interval and whenever setReloadNow is
 * called, shows the counts on the home screen's bottom navigation, and tells its delegates about
 * counts that grew so cached listings can be dropped.
 */
public class BadgeReloadHelper implements UnreadCountRequest.Delegate {

    public interface BadgeReloadHelperDelegate {
        void didReceiveNewMessage();
        void didReceiveNewYESNO();
        void didReceiveNewBrowseRecord();
        void didReceiveNewBlogNotice();

        /**
         * Called after each count arrives. type is the UnreadCountRequestType_* of that count
         * (2 = blog notices); the count itself is read from the helper.
         */
        void didBadgeReloaded(int type);
    }

    /**
     * While true every reload is skipped; the timer keeps running. Set while the app is in the
     * background and until the app status check on return passes.
     */
    public static boolean sStopReloadBadge = false;

    private static BadgeReloadHelper sSharedHelper;

    /**
     * -1 until the first count arrives. BlogFragment's bell shows it only when above 0.
     */
    public int mBlogNoticeUnreadCount = -1;
    private int mChatUnreadCount = -1;
    private int mYesNoUnreadCount = -1;
    private int mBrowseRecordUnreadCount = -1;

    /**
     * Seconds between reloads when BuildInType's timerInterval has no "listingPage" value.
     */
    private static final int DEFAULT_RELOAD_INTERVAL = 30;

    private ArrayList<BadgeReloadHelperDelegate> mDelegates = new ArrayList<>();
    private UnreadCountRequest mUnreadCountRequest;
    // Bound to the main looper: the counts reach delegates that touch views.
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mReloadRunnable = new Runnable() {
        @Override
        public void run() {
            reload();
            // Read each time, so an interval that arrives with the app types after login is used
            // from the next round on.
            mHandler.postDelayed(this, AppGlobal.getTimerInterval(AppGlobal.TimerInterval_Type, DEFAULT_RELOAD_INTERVAL) * 1000L);
        }
    };

    /**
     * One helper per process. The first call starts the timer with a reload as soon as the main
     * thread is free.
     */
    public static BadgeReloadHelper SharedHelper(Context context) {
        if (sSharedHelper == null) {
            sSharedHelper = new BadgeReloadHelper(context.getApplicationContext());
        }
        return sSharedHelper;
    }

    private BadgeReloadHelper(Context context) {
        mUnreadCountRequest = new UnreadCountRequest(context);
        mUnreadCountRequest.mDelegate = this;
        mHandler.post(mReloadRunnable);
    }

    /**
     * Adding the same delegate twice keeps one entry, so a screen shown again gets each event once.
     */
    public void addDelegate(BadgeReloadHelperDelegate delegate) {
        if (!mDelegates.contains(delegate)) {
            mDelegates.add(delegate);
        }
    }

    public void removeDelegate(BadgeReloadHelperDelegate delegate) {
        mDelegates.remove(delegate);
    }

    /**
     * Reloads at once (after read flags were sent, for instance) and restarts the interval from
     * now.
     */
    public void setReloadNow() {
        mHandler.removeCallbacks(mReloadRunnable);
        mHandler.post(mReloadRunnable);
    }

    private void reload() {
        if (sStopReloadBadge) {
            return;
        }
        mUnreadCountRequest.getUnreadCount(UnreadCountRequest.UnreadCountRequestType_Chat);
        mUnreadCountRequest.getUnreadCount(UnreadCountRequest.UnreadCountRequestType_YesNo);
        mUnreadCountRequest.getUnreadCount(UnreadCountRequest.UnreadCountRequestType_BrowseRecord);
        mUnreadCountRequest.getUnreadCount(UnreadCountRequest.UnreadCountRequestType_BlogNotice);
    }

    /**
     * Bottom navigation tabs: 0 member listing, 1 yes/no, 2 chat, 3 browse records, 4 blog. A
     * count that grew from an earlier known value means new items, so the matching listings are
     * stale; the first count after start is only shown.
     */
    @Override
    public void didUnreadCountRequest_Finished(int requestType, int unreadCount) {
        // A copy, because a delegate may add or remove itself from its callback.
        ArrayList<BadgeReloadHelperDelegate> delegates = new ArrayList<>(mDelegates);
        int oldCount;

        switch (requestType) {
            case UnreadCountRequest.UnreadCountRequestType_Chat:
                oldCount = mChatUnreadCount;
                mChatUnreadCount = unreadCount;
                DemoActivity.setBottomNavigationUnreadNum(2, unreadCount);
                if (oldCount >= 0 && unreadCount > oldCount) {
                    for (BadgeReloadHelperDelegate delegate : delegates) {
                        delegate.didReceiveNewMessage();
                    }
                }
                break;
            case UnreadCountRequest.UnreadCountRequestType_YesNo:
                oldCount = mYesNoUnreadCount;
                mYesNoUnreadCount = unreadCount;
                DemoActivity.setBottomNavigationUnreadNum(1, unreadCount);
                if (oldCount >= 0 && unreadCount > oldCount) {
                    for (BadgeReloadHelperDelegate delegate : delegates) {
                        delegate.didReceiveNewYESNO();
                    }
                }
                break;
            case UnreadCountRequest.UnreadCountRequestType_BrowseRecord:
                oldCount = mBrowseRecordUnreadCount;
                mBrowseRecordUnreadCount = unreadCount;
                DemoActivity.setBottomNavigationUnreadNum(3, unreadCount);
                if (oldCount >= 0 && unreadCount > oldCount) {
                    for (BadgeReloadHelperDelegate delegate : delegates) {
                        delegate.didReceiveNewBrowseRecord();
                    }
                }
                break;
            case UnreadCountRequest.UnreadCountRequestType_BlogNotice:
                oldCount = mBlogNoticeUnreadCount;
                mBlogNoticeUnreadCount = unreadCount;
                DemoActivity.setBottomNavigationUnreadNum(4, unreadCount);
                if (oldCount >= 0 && unreadCount > oldCount) {
                    for (BadgeReloadHelperDelegate delegate : delegates) {
                        delegate.didReceiveNewBlogNotice();
                    }
                }
                break;
            default:
                return;
        }

        for (BadgeReloadHelperDelegate delegate : delegates) {
            delegate.didBadgeReloaded(requestType);
        }
    }

    /**
     * A failed count keeps the last known value; the next round asks again. Nothing is shown,
     * because this runs in the background on a timer.
     */
    @Override
    public void didUnreadCountRequest_Error(UnreadCountRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
    }
}
