package com.galtetia.app.content;

import android.content.Context;

import com.galtetia.app.R;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the notice endpoints. Each request passes its type constant, and the callbacks read it
 * back to decide which result fields to parse.
 */
public class NoticeRequest extends ConnectionBase implements ETConnection.ETConnectionListener {
    public static final int NoticeRequestType_GetList = 1;
    public static final int NoticeRequestType_UnreadCount = 2;
    public static final int NoticeRequestType_UpdateReadFlag = 3;
    private Context mContext;

    public Delegate mDelegate;
    public UnreadCountDelegate mUnreadDelegate;

    /**
     * Receives list and read-flag results. It also receives errors for every request type whenever
     * it is set.
     */
    public interface Delegate {
        public void didNoticeRequest_GetListFinished(NoticeRequest obj, final ArrayList<Notice> datas, String firstShowTime, boolean IsLastPage);
        public void didNoticeRequest_UpdateUnreadFinished(String message);
        public void didNoticeRequest_Error(NoticeRequest obj, int connectionType, String message, ETConnection.ConnectionErrorType errorType, int responseCode);
    }

    /**
     * Receives the unread count. It gets errors only when mDelegate is null.
     */
    public interface UnreadCountDelegate {
        public void didNoticeRequest_UnreadCountFinished(int unreadCount);
        public void didNoticeRequest_Error(NoticeRequest obj, int connectionType, String message, ETConnection.ConnectionErrorType errorType, int responseCode);
    }

    public NoticeRequest(Context context) {
        mContext = context;
    }

    /**
     * Empty firstShowTime and page are sent as they are to request the first listing.
     */
    public void getList() {
        getList("", "");
    }

    /**
     * firstShowTime is the value handed to didNoticeRequest_GetListFinished by an earlier call.
     * Both values are posted as given.
     */
    public void getList(String firstShowTime, String page) {
        ETKeyValuePairList pairList = new ETKeyValuePairList();
        pairList.add("firstShowTime", firstShowTime);
        pairList.add("page", page);
        String urlString = AppGlobal.Server_Api + "/api/Blog/NoticeListing";
        // This is the no-retry variant, unlike the other two notice requests.
        postRequestWithAuthAndNoRetry(urlString, pairList, NoticeRequestType_GetList);
    }

    public void getUnreadCount() {
        ETKeyValuePairList pairList = new ETKeyValuePairList();
        String urlString = AppGlobal.Server_Api + "/api/Blog/GetUnreadCount";
        postRequestWithAuth(urlString, pairList, NoticeRequestType_UnreadCount);
    }

    /**
     * noticePKeyList goes out as a single "pkey" value, so the caller builds the combined string.
     */
    public void updateReadFlag(String noticePKeyList) {
        ETKeyValuePairList pairList = new ETKeyValuePairList();
        pairList.add("pkey", noticePKeyList);
        String urlString = AppGlobal.Server_Api + "/api/BlogLike/UpdateReadFlag";
        postRequestWithAuth(urlString, pairList, NoticeRequestType_UpdateReadFlag);
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject response) {
        int connectionType = ((ETUrlConnection)connection).connectionType;
        // Fallback text used only when there is no Context to load the localized message.
        String messageString = "連線失敗, 請稍後再試.";

        if (mContext != null) {
            messageString = mContext.getResources().getString(R.string.Connection_Fail_Message);
        }

        try {
            if (response.has("resultDict") == true) {
                JSONObject result = response.getJSONObject("resultDict");
                String resultCode = result.optString("result", "");
                // From here on, any error report carries the server's message, which is empty if
                // the server sent none.
                messageString = result.optString("message", "");

                // Only result "1" counts as success. Any other code, a missing resultDict or a
                // JSONException falls through to the error report below.
                if (resultCode.equals("1") == true) {
                    if (connectionType == NoticeRequestType_UnreadCount) {
                        int totalUnreadNoticeCount = result.optInt("totalUnreadNoticeCount", 0);
                        mUnreadDelegate.didNoticeRequest_UnreadCountFinished(totalUnreadNoticeCount);
                    } else if (connectionType == NoticeRequestType_GetList) {
                        JSONArray noticeJsonList = result.getJSONArray("blogNoticeDatas");
                        String firstShowTime = result.optString("firstShowTime", "");
                        boolean lastPage = result.optBoolean("lastPage", false);
                        ArrayList<Notice> dataList = new ArrayList<>();

                        for (int i = 0; i < noticeJsonList.length(); i++) {
                            JSONObject dataObj = noticeJsonList.getJSONObject(i);
                            Notice notice = new Notice(dataObj);

                            // Notices without a name or description are dropped, so the list can
                            // be shorter than blogNoticeDatas.
                            if (notice.mName != null && notice.mDescription != null) {
                                dataList.add(notice);
                            }
                        }

                        if (mDelegate != null) {
                            mDelegate.didNoticeRequest_GetListFinished(this, dataList, firstShowTime, lastPage);
                        }
                    } else if (connectionType == NoticeRequestType_UpdateReadFlag) {
                        if (mDelegate != null) {
                            mDelegate.didNoticeRequest_UpdateUnreadFinished(messageString);
                        }
                    }

                    // Returning here stops a successful response from also being reported as an
                    // error, even for an unmatched type.
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The error goes to mDelegate if it is set, otherwise to mUnreadDelegate, never to both.
        if (mDelegate != null) {
            mDelegate.didNoticeRequest_Error(this, connectionType, messageString, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        } else if (mUnreadDelegate != null) {
            mUnreadDelegate.didNoticeRequest_Error(this, connectionType, messageString, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        int connectionType = ((ETUrlConnection)connection).connectionType;
        String errorMessage = "連線失敗, 請稍後再試.";

        if (mContext != null) {
            errorMessage = mContext.getResources().getString(R.string.Connection_Fail_Message);
        }

        if (mDelegate != null) {
            mDelegate.didNoticeRequest_Error(this, connectionType, errorMessage, errorType, connection.connectionResponseCode);
        } else if (mUnreadDelegate != null) {
            mUnreadDelegate.didNoticeRequest_Error(this, connectionType, errorMessage, errorType, connection.connectionResponseCode);
        }
    }
}
