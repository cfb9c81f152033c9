package com.galtetia.app.framework.connection.authorization;

import android.content.Context;

import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ConnectionThread;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETUrlConnection;

import java.util.ArrayList;

/**
 * Holds the current token and runs at most one refresh at a time. Requests that need a fresh token
 * wait in the queue until that refresh ends.
 */
public class TokenHelper implements TokenRefreshRequest.Delegate{
    public static String AppRefreshTokenAPIPage = "";

    private final static String SAVE_TOKEN_KEY = "Default";
    public static TokenInfo Selected_TokenInfo;

    private static final int REFRESH_RETRY_COUNT = 5;

    private Context mContext;
    private ArrayList<RequestData> mRequestQueue = new ArrayList<RequestData>();
    private TokenRefreshRequest mTrRequest = new TokenRefreshRequest();
    private int mRetryCount;
    private boolean mIsRefreshing;


    public static TokenHelper SharedTokenHelper;

    public static TokenHelper sharedHelper() {
        if (SharedTokenHelper == null) {
            SharedTokenHelper = new TokenHelper();
        }
        return SharedTokenHelper;
    }

    public TokenHelper() {
        mTrRequest.mDelegate = this;
        mRequestQueue = new ArrayList<RequestData>();
    }

    /**
     * Call this before any refresh can finish or fail, because saving and clearing the token use
     * mContext. The application context is kept, not the caller's.
     */
    public void init(Context context, String AppRefreshAPI) {
        mContext = context.getApplicationContext();
        AppRefreshTokenAPIPage = AppRefreshAPI;
    }

    public void checkTokenAndPostRequest(ConnectionBase request, ETConnection connection) {
        RequestData rd = new RequestData(request, connection);

        // With no token, the request fails at once with TokenMissing and is never sent.
        if (Selected_TokenInfo == null) {
            rd.cancelRequest(ETConnection.ConnectionErrorType.TokenMissing);
        } else if (Selected_TokenInfo.isExpire()) {
            // The token has expired, so a refresh starts (a no-op if one is already running). The
            // request is held until that refresh ends. A token that cannot be refreshed fails at once.
            if ("N/A".equalsIgnoreCase(Selected_TokenInfo.mRefreshToken)) {
                rd.cancelRequest(ETConnection.ConnectionErrorType.TokenRefreshError);
                return;
            }
            refreshSelectedTokenInfo();
            synchronized (mRequestQueue) {
                mRequestQueue.add(rd);
            }
        } else if (Selected_TokenInfo.isExpire(60*60)) {
            // Expires within an hour: refresh in background, still run the connection
            refreshSelectedTokenInfo();
            rd.startRequest();
        } else {
            // Token looks good, run the connection
            rd.startRequest();
        }
    }

    public void refreshSelectedTokenInfo() {
        // Only one refresh is in flight at a time. Later callers rely on the queue being drained
        // when it ends.
        if (mIsRefreshing) {
            return;
        }
        // An e-mail link's token has no refresh token. Its refresh could only fail, and the
        // failure, arriving after the login the link leads to, would clear that login's token.
        if ("N/A".equalsIgnoreCase(Selected_TokenInfo.mRefreshToken)) {
            return;
        }

        // Each new refresh starts with a full retry budget.
        mRetryCount = 0;
        mIsRefreshing = true;
        mTrRequest.doRefreshToken(Selected_TokenInfo);
    }

    /////////////////////////////////////////////////////////////////////////
    //   TokenRefreshRequest.Delegate
    /////////////////////////////////////////////////////////////////////////
    @Override
    public void didTokenRefreshFinish(TokenInfo token) {
        Selected_TokenInfo = token;
        // The new token is persisted before the queued requests are released.
        SaveSelectedToken(mContext);

        synchronized (mRequestQueue) {
            for (RequestData rd : mRequestQueue) {
                // Continue pending request
                rd.startRequest();
            }
            // The queue is cleared only after every queued request has been started.
            mRequestQueue.clear();
        }
        mIsRefreshing = false;
    }

    @Override
    public void didTokenRefreshFail(int errorType) {
        // On this path the token is left as it is; queued requests are posted again with it.
        if (Selected_TokenInfo == null || "N/A".equalsIgnoreCase(Selected_TokenInfo.mRefreshToken)) {
            // No token or can't be refresh, don't retry
            ArrayList<RequestData> queued;
            synchronized (mRequestQueue) {
                queued = new ArrayList<RequestData>(mRequestQueue);
                mRequestQueue.clear();
            }
            mIsRefreshing = false;
            for (RequestData rd : queued) {
                checkTokenAndPostRequest(rd.mRequest, rd.mConnection);
            }
            return;
        }
        if (errorType == TokenRefreshRequest.TokenRefreshRequestError_Invalid) {
            // Token is invalid, no retry at all
            ClearSavedToken(mContext);
            // Setting the count to the limit sends control straight to the cancel branch below.
            mRetryCount = REFRESH_RETRY_COUNT;
        } else {
            // With a limit of 5, an unbroken run of non-invalid failures makes five refresh
            // requests in all before the queued requests are cancelled.
            mRetryCount++;
        }

        if (mRetryCount >= REFRESH_RETRY_COUNT) {
            // Retry failed, cancel all pending request with token fail
            synchronized (mRequestQueue) {
                for (RequestData rd : mRequestQueue) {
                    rd.cancelRequest(ETConnection.ConnectionErrorType.TokenRefreshError);
                }
                mRequestQueue.clear();
            }
            mIsRefreshing = false;
        } else {
            // Retry refresh token
            mTrRequest.doRefreshToken(Selected_TokenInfo);
        }
    }

    class RequestData {
        private ConnectionBase mRequest;
        private ETConnection mConnection;

        public RequestData(ConnectionBase request, ETConnection connection) {
            mRequest = request;
            mConnection = connection;
        }

        /**
         * The request runs on a new thread, so the caller is not blocked.
         */
        public void startRequest() {
            ConnectionThread.runConnectionInNewThread(mRequest, mConnection);
        }

        /**
         * The error type is set before didMessageFinished runs, so the connection reports this
         * failure.
         */
        public void cancelRequest(ETConnection.ConnectionErrorType errorType) {
            ((ETUrlConnection) mConnection).connectionErrorType = errorType;
            ((ETUrlConnection) mConnection).didMessageFinished();
        }
    }


    /////////////////////////////////////////////////////////////////////////
    //   Token Info Setting
    /////////////////////////////////////////////////////////////////////////
    public static void SaveSelectedToken(Context context) {
        if (Selected_TokenInfo != null) {
            TokenInfo.SaveToken(context, SAVE_TOKEN_KEY, Selected_TokenInfo);
        }
    }

    public static void LoadSelectedToken(Context context) {
        // Selected_TokenInfo ends up null when nothing usable is stored.
        Selected_TokenInfo = TokenInfo.LoadToken(context, SAVE_TOKEN_KEY);
    }

    public static void ClearSavedToken(Context context) {
        Selected_TokenInfo = null;
        TokenInfo.ClearToken(context, SAVE_TOKEN_KEY);
    }

}
