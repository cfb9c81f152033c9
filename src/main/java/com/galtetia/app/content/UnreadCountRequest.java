package com.galtetia.app.content;

import android.content.Context;

import com.galtetia.app.R;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server's unread counters that feed the badges (BadgeReloadHelper). The request type
 * names the counter, and the same number is the badge type BadgeReloadHelper reports.
 */
public class UnreadCountRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    public static final int UnreadCountRequestType_Chat = 1;
    /**
     * 2 is the badge type BlogFragment's bell listens for.
     */
    public static final int UnreadCountRequestType_BlogNotice = 2;
    public static final int UnreadCountRequestType_YesNo = 3;
    public static final int UnreadCountRequestType_BrowseRecord = 4;

    public interface Delegate {
        void didUnreadCountRequest_Finished(int requestType, int unreadCount);
        void didUnreadCountRequest_Error(UnreadCountRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode);
    }

    public Delegate mDelegate;

    private Context mContext;

    public UnreadCountRequest(Context context) {
        mContext = context;
    }

    /**
     * requestType is one of the UnreadCountRequestType_* values; anything else sends nothing.
     */
    public void getUnreadCount(int requestType) {
        String page;
        switch (requestType) {
            case UnreadCountRequestType_Chat:
                page = "/api/Chat/GetUnreadCount";
                break;
            case UnreadCountRequestType_BlogNotice:
                page = "/api/Blog/GetUnreadCount";
                break;
            case UnreadCountRequestType_YesNo:
                page = "/api/YesNo/GetUnreadCount";
                break;
            case UnreadCountRequestType_BrowseRecord:
                page = "/api/BrowseRecord/GetUnreadCount";
                break;
            default:
                return;
        }

        postRequestWithAuth(AppGlobal.Server_Api + page, new ETKeyValuePairList(), requestType);
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject data) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        String message = mContext != null ? mContext.getResources().getString(R.string.Connection_Fail_Message) : "連線失敗, 請稍後再試.";

        try {
            if (data.has("resultDict")) {
                JSONObject resultDict = data.getJSONObject("resultDict");
                String result = resultDict.optString("result", "");
                message = resultDict.optString("message", "");

                if (result.equals("1")) {
                    // The blog notice counter names its count differently from the other three,
                    // as NoticeRequest reads it. A missing count is 0.
                    String countKey = requestType == UnreadCountRequestType_BlogNotice ? "totalUnreadNoticeCount" : "totalUnreadCount";
                    if (mDelegate != null) {
                        mDelegate.didUnreadCountRequest_Finished(requestType, resultDict.optInt(countKey, 0));
                    }
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mDelegate != null) {
            mDelegate.didUnreadCountRequest_Error(this, requestType, message, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        String message = mContext != null ? mContext.getResources().getString(R.string.Connection_Fail_Message) : "連線失敗, 請稍後再試.";

        if (mDelegate != null) {
            mDelegate.didUnreadCountRequest_Error(this, requestType, message, errorType, connection.connectionResponseCode);
        }
    }
}
