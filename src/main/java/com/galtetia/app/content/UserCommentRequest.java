/*
 * Sends a user comment to the UserComment/Add endpoint and reports the outcome through Delegate.
 * addComment posts the text with postRequestWithAuth under UserCommentRequestType_Add.
 * didConnectionFinished treats a resultDict.result of "1" as success and passes the server message
 * on. Any other reply, a JSON error or didConnectionFailed becomes one _Error call. The success
 * path calls mDelegate directly, so it must be set before a successful reply arrives.
 */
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

public class UserCommentRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    public interface Delegate{
        void didUserCommentRequest_Error(final UserCommentRequest sender, int connectionType, final String errorMessage, final ETConnection.ConnectionErrorType errorType, int responseCode);

        /**
         * 提出需求(客訴)
         * @param finishWarning 結果訊息
         */
        void didUserCommentRequest_AddCommentFinished(final String finishWarning);
    }

    //==============================================================================================
    //Delegate
    //==============================================================================================
    public Delegate mDelegate = null;
    /**
     * Only used to read the localized connection-failure string; when it is null, a hard-coded
     * fallback string is used.
     */
    private Context mContext;
    //==============================================================================================
    //Static Property
    //==============================================================================================
    public static final int UserCommentRequestType_Add               = 1; //提出需求(客訴)

    //==============================================================================================
    //Constractor
    //==============================================================================================
    public UserCommentRequest(Context appContext){
        this.mContext = appContext;
    }

    //==============================================================================================
    //Public Method
    //==============================================================================================
    /**
     * 提出需求(客訴)
     * @param comment 提交的訊息內容
     */
    public void addComment(String comment){
        ETKeyValuePairList params = new ETKeyValuePairList();
        // The text is sent as given under the key "Comment"; no null or empty check is made here.
        params.add("Comment", comment );
        this.postRequestWithAuth(AppGlobal.Server_Api + "/api/UserComment/Add", params, UserCommentRequestType_Add);
    }

    //Override Method
    @Override
    public void didConnectionFinished(ETConnection sender, JSONObject jsonResult) {
        // connectionType is the constant given to postRequestWithAuth when the request was posted.
        ETUrlConnection connection = (ETUrlConnection) sender;
        int connectionType = connection.connectionType;

        String errorMessage = "";
        if (this.mContext != null) {
            errorMessage = this.mContext.getResources().getString(R.string.Connection_Fail_Message);
        } else {
            errorMessage = "連線失敗, 請稍後再試.";
        }

        try {
            if (jsonResult.has("resultDict") == true) {
                JSONObject resultDict = jsonResult.getJSONObject("resultDict");
                String result = resultDict.optString("result", "");
                // From here the server's message replaces the fallback text, even when empty. It
                // is what the success callback receives and what a reply with a result other than
                // "1" reports.
                errorMessage = resultDict.optString("message", "");

                if (result.equals("1")) {

                    if (connectionType == UserCommentRequestType_Add) {
                        this.mDelegate.didUserCommentRequest_AddCommentFinished(errorMessage);
                    }
                    // Returning keeps a success from also reaching the error report; result "1"
                    // with any other connectionType reports nothing.
                    return;
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing resultDict, a result other than "1" or a JSON exception all land here as
        // DataReturnZero; without a delegate the outcome is dropped.
        if (this.mDelegate != null) {
            this.mDelegate.didUserCommentRequest_Error(this, connectionType, errorMessage, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection sender, ETConnection.ConnectionErrorType errorType) {
        ETUrlConnection connection = (ETUrlConnection) sender;
        int connectionType = connection.connectionType;

        String errorMessage = "";
        if (this.mContext != null) {
            errorMessage = this.mContext.getResources().getString(R.string.Connection_Fail_Message);
        } else {
            errorMessage = "連線失敗, 請稍後再試.";
        }

        // Transport failures always carry the fallback text and the framework's own errorType.
        if (this.mDelegate != null) {
            this.mDelegate.didUserCommentRequest_Error(this, connectionType, errorMessage, errorType, connection.connectionResponseCode);
        }
    }
}
