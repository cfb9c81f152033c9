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
 * Reports or blocks a member, and lifts a block. A report with reasonKey "0" is a plain block.
 */
public class ReportUserRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    public static final int ReportUserRequestType_Add = 1;
    public static final int ReportUserRequestType_Remove = 2;

    public interface Delegate {
        void didReportUserRequest_AddFinished(String message);

        /**
         * A no-op by default: MemberProfileActivity only reports and never lifts a block, so it
         * does not implement this.
         */
        default void didReportUserRequest_RemoveFinished(String message) {}

        void didReportUserRequest_Error(ReportUserRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode);
    }

    public Delegate mDelegate;

    private Context mContext;

    public ReportUserRequest(Context context) {
        mContext = context;
    }

    /**
     * reasonKey is an id of the "reportuserreason" selection, or "0" to block without a report.
     */
    public void addReportUser(String memberKey, String reasonKey) {
        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("memberKey", memberKey);
        parameters.add("reasonKey", reasonKey);

        postRequestWithAuth(AppGlobal.Server_Api + "/api/ReportUser/Add", parameters, ReportUserRequestType_Add);
    }

    public void removeReportUser(String memberKey) {
        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("memberKey", memberKey);

        postRequestWithAuth(AppGlobal.Server_Api + "/api/ReportUser/Remove", parameters, ReportUserRequestType_Remove);
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject data) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        // Kept only when resultDict is missing; once it parses, the server's message replaces it.
        String message = mContext != null ? mContext.getResources().getString(R.string.Connection_Fail_Message) : "連線失敗, 請稍後再試.";

        try {
            if (data.has("resultDict")) {
                JSONObject resultDict = data.getJSONObject("resultDict");
                String result = resultDict.optString("result", "");
                message = resultDict.optString("message", "");

                if (result.equals("1")) {
                    if (mDelegate != null) {
                        if (requestType == ReportUserRequestType_Add) {
                            mDelegate.didReportUserRequest_AddFinished(message);
                        } else if (requestType == ReportUserRequestType_Remove) {
                            mDelegate.didReportUserRequest_RemoveFinished(message);
                        }
                    }
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mDelegate != null) {
            mDelegate.didReportUserRequest_Error(this, requestType, message, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        }
    }

    /**
     * Transport failures carry the local failure text and the connection's own errorType.
     */
    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        String message = mContext != null ? mContext.getResources().getString(R.string.Connection_Fail_Message) : "連線失敗, 請稍後再試.";

        if (mDelegate != null) {
            mDelegate.didReportUserRequest_Error(this, requestType, message, errorType, connection.connectionResponseCode);
        }
    }
}
