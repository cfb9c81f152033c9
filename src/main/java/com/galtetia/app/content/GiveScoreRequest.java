/*
 * Runs the two authorized calls of a score campaign: fetching a code and comment, then saving a
 * Google user name with them. Both go to AppGlobal.Server_Api. Each reply is routed by its request
 * code and reported to a single delegate. A reply counts as success only when "resultDict.result"
 * is "1".
 */
package com.galtetia.app.content;

import android.content.Context;

import com.galtetia.app.R;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETConnection.ConnectionErrorType;
import com.galtetia.app.framework.connection.ETConnection.ETConnectionListener;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class GiveScoreRequest extends ConnectionBase implements ETConnectionListener {

    /**
     * Request codes sent with each post and read back as connectionType.
     */
    public static final int GiveScoreRequestType_GetCodeOrCM = 1;
    public static final int GiveScoreRequestType_SaveGoogleUserName = 2;

    public interface Delegate {
        void didGiveScoreRequest_GetCodeOrCMFinished(String code, String comment, String commentPkey);
        void didGiveScoreRequest_SaveGoogleUserNameFinished();
        void didGiveScoreRequest_Error(GiveScoreRequest sender, int requestType, String message, ConnectionErrorType errorType, int statusCode);
    }
    /**
     * May be null, in which case results and errors are dropped.
     */
    public Delegate mDelegate;

    private Context mContext;

    public GiveScoreRequest(Context context) {
        super();
        mContext = context;
    } // init


    /**
     * Posts an empty authorized body; the reply's code, comment and commentPkey feed
     * saveGoogleUserName.
     */
    public void getCodeOrCM() {
        ETKeyValuePairList data = new ETKeyValuePairList();
        postRequestWithAuth(AppGlobal.Server_Api + "/api/AndroidCampaign/GiveScore", data, GiveScoreRequestType_GetCodeOrCM);
    }

    /**
     * Sends the values from the earlier reply together with the user's Google name.
     */
    public void saveGoogleUserName(String code, String comment, String commentPkey, String googleUsername) {
        ETKeyValuePairList data = new ETKeyValuePairList();
        data.add("Code", code);
        data.add("Comment", comment);
        data.add("CommentPkey", commentPkey);
        data.add("GoogleUsername", googleUsername);

        postRequestWithAuth(AppGlobal.Server_Api + "/api/AndroidCampaign/SaveGoogleUserName", data, GiveScoreRequestType_SaveGoogleUserName);
    }


    // * * 實作功能
    // * * * * * * 實作 SDK Delegate.

    @Override
    public void didConnectionFinished(ETConnection sender, JSONObject result) {
        // A reply whose result is "1" calls the matching finished callback and returns; every
        // other reply, including one without resultDict, reports DataReturnZero.
        ETUrlConnection senderUrl = (ETUrlConnection) sender;
        int requestType = senderUrl.connectionType;
        String message = "連線失敗, 請稍後再試.";
        if (mContext != null)
            message = mContext.getResources().getString(R.string.Connection_Fail_Message);

        try {
            // Without resultDict the localized failure text is kept as the message.
            if (result.has("resultDict")) {
                JSONObject data = result.getJSONObject("resultDict");
                String status = data.optString("result", "");
                message = data.optString("message", "");

                if (status.equals("1")) {
                    switch (requestType) {
                        case GiveScoreRequestType_GetCodeOrCM: {
                            // Missing fields arrive as empty strings rather than failing the
                            // request.
                            String code = data.optString("code", "");
                            String comment = data.optString("comment", "");
                            String commentPkey = data.optString("commentPkey", "");
                            if (mDelegate != null)
                                mDelegate.didGiveScoreRequest_GetCodeOrCMFinished(code, comment, commentPkey);
                            break;
                        }
                        case GiveScoreRequestType_SaveGoogleUserName: {
                            if (mDelegate != null)
                                mDelegate.didGiveScoreRequest_SaveGoogleUserNameFinished();
                            break;
                        }
                    }

                    // Also returns for an unknown request code, so no error is reported for it.
                    return;
                }
            }
        }
        catch (JSONException e) {
            // A parse failure is only logged and then reported through the error callback below.
            e.printStackTrace();
        }

        if (mDelegate != null)
            mDelegate.didGiveScoreRequest_Error(this, requestType, message, ConnectionErrorType.DataReturnZero, sender.connectionResponseCode);
    }

    /**
     * Transport failures are passed on with the connection's own error type and response code.
     */
    @Override
    public void didConnectionFailed(ETConnection sender, ConnectionErrorType errorType) {
        ETUrlConnection senderUrl = (ETUrlConnection) sender;
        int requestType = senderUrl.connectionType;
        String message = "連線失敗, 請稍後再試.";
        if (mContext != null)
            message = mContext.getResources().getString(R.string.Connection_Fail_Message);

        if (mDelegate != null)
            mDelegate.didGiveScoreRequest_Error(this, requestType, message, errorType, sender.connectionResponseCode);
    }

} // GiveScoreRequest
