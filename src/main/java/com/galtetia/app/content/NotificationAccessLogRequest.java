/*
 * Sends one authenticated POST that records a notification-access entry on the server and turns
 * the JSON reply into delegate callbacks. Add builds the form pairs and passes them to
 * postRequestWithAuth with a request-type tag. didConnectionFinished and didConnectionFailed both
 * read that tag back from the connection. A reply counts as success only when resultDict.result is
 * the string "1". Any other parsed reply, and any JSON error, ends in the error callback.
 */
package com.galtetia.app.content;

import android.content.Context;
import android.content.res.Resources;

import com.galtetia.app.R;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAccessLogRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * Tag passed with the request and read back as connectionType in both callbacks, so a reply
     * can be matched to the call that produced it.
     */
    public static final int NotificationAccessLogRequestType_Add = 1;

    /**
     * Receiver of results. It may be left null, and replies are then dropped without any callback.
     */
    public Delegate mDelegate;

    public interface Delegate {
        public void didNotificationAccessLogRequest_AddFinished(String message);
        public void didNotificationAccessLogRequest_Error(NotificationAccessLogRequest obj,
                                                          int connectionType,
                                                          String message,
                                                          int redirectActionType,
                                                          int showPopUpType,
                                                          ETConnection.ConnectionErrorType errorType);
    }

    /**
     * Read without a null check when a connection fails, so it must be non-null whenever
     * didConnectionFailed can run.
     */
    private Context mContext;

    public NotificationAccessLogRequest(Context context) {
        mContext = context;
    }

    public void Add(String daysString) {
        ETKeyValuePairList pairList = new ETKeyValuePairList();
        // The argument is posted as the notificationType field.
        pairList.add("notificationType", daysString);
        String urlString = AppGlobal.Server_Api + "/api/NotificationAccessLog/Add";
        postRequestWithAuth(urlString, pairList, NotificationAccessLogRequestType_Add);
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject response) {
        // The cast assumes every connection reported here is an ETUrlConnection.
        int connectionType = ((ETUrlConnection)connection).connectionType;
        // These defaults are still set if resultDict is missing, so the error callback then gets
        // an empty message and zero redirect and popup types.
        String messageString = "";
        int redirectActionType = 0;
        int showPopUpType = 0;

        try {
            if (response.has("resultDict") == true) {
                JSONObject result = response.getJSONObject("resultDict");
                String resultCode = result.optString("result", "");
                messageString = result.optString("message", "");
                redirectActionType = result.optInt("redirectActionType", 0);
                showPopUpType = result.optInt("showPopUpType", 0);

                // Only the exact text "1" counts as success. For example, a result of "0", or a
                // missing result that defaults to "", falls through to the error callback with the
                // server's message.
                if (resultCode.equals("1") == true) {
                    if (connectionType == NotificationAccessLogRequestType_Add) {
                        if (mDelegate != null) {
                            mDelegate.didNotificationAccessLogRequest_AddFinished(messageString);
                        }
                    }
                    // Returns on success even for an unrecognised connectionType, so such a reply
                    // produces no callback at all.
                    return;
                }
            }
        } catch (JSONException e) {
            // JSON errors are only logged, and control continues to the error callback below.
            e.printStackTrace();
        }

        if (mDelegate != null) {
            // Reached for a missing resultDict, a result other than "1", or a JSONException. The
            // error type is DataReturnZero whatever the cause.
            mDelegate.didNotificationAccessLogRequest_Error(this, connectionType, messageString, redirectActionType, showPopUpType, ETConnection.ConnectionErrorType.DataReturnZero);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        int connectionType = ((ETUrlConnection)connection).connectionType;
        Resources res = mContext.getResources();
        String errorMessage = res.getString(R.string.Connection_Fail_Message);

        if (mDelegate != null) {
            // A transport failure carries no server data, so the redirect and popup types are 0
            // and the message comes from the app's string resource.
            mDelegate.didNotificationAccessLogRequest_Error(this, connectionType, errorMessage, 0, 0, errorType);
        }
    }
}
