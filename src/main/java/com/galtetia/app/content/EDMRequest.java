/*
 * Sends three account requests to the server (token validation, email confirmation and password
 * reset) and reports each result to a Delegate. Each request goes out through a ConnectionBase
 * post call, tagged with one of the EDMRequestType constants. The connection then calls back into
 * didConnectionFinished or didConnectionFailed, and the tag is read back from the ETUrlConnection
 * sender. A reply counts as success only when resultDict.result is "1"; every other outcome ends
 * in didEDMRequest_Error.
 */
package com.galtetia.app.content;

import android.content.Context;

import com.galtetia.app.R;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.app.framework.connection.authorization.TokenInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class EDMRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * Each request type has its own success callback. All failures share didEDMRequest_Error,
     * which carries the request-type constant so the receiver can tell them apart.
     */
    public interface Delegate {
        void didEDMRequest_GetEDMTokenFinished(String message, TokenInfo tokenInfo);
        void didEDMRequest_ConfirmEmailFinished(String message, TokenInfo tokenInfo);
        void didEDMRequest_ResetPasswordFinished(String message, TokenInfo tokenInfo);
        void didEDMRequest_Error(EDMRequest sender, int connectionType, String message, ETConnection.ConnectionErrorType errorType, int HttpErrorCode);
    }

    /**
     * These values are passed as the connection type of each post and matched in the switch in
     * didConnectionFinished.
     */
    public static final int EDMRequestType_GetEDMToken = 1;
    public static final int EDMRequestType_ConfirmEmail = 2;
    public static final int EDMRequestType_ResetPassword = 3;

    /**
     * The success callbacks dereference this field without a null check, so it must be assigned
     * before a request completes.
     */
    public EDMRequest.Delegate mDelegate;

    /**
     * Used only to look up the localized connection-failure text; when it is null, a fixed
     * fallback string is used instead.
     */
    private Context mContext;
    private boolean mIsUpdatingToken = false;
    private String mUpdatingMemberPkey = "";

    //--------------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------------
    public EDMRequest (Context context) {
        this.mContext = context;
    }

    //--------------------------------------------------------------------------------
    // Connection Request
    //--------------------------------------------------------------------------------

    public void requestEDMToken(String token, String userKey) {
        // Only the access token comes from the caller. The type, expiry and refresh fields are
        // filled with fixed values.
        TokenInfo tokenInfo = new TokenInfo();
        tokenInfo.mAccessToken = token;
        tokenInfo.mTokenType = "Bearer";
        tokenInfo.mAccessToken_expires = "3600";
        tokenInfo.mRefreshToken = "N/A";
        // This writes a static field, so the caller's token replaces whatever TokenInfo was
        // selected before, for every user of TokenHelper.
        TokenHelper.Selected_TokenInfo = tokenInfo;
        ETKeyValuePairList parmList = new ETKeyValuePairList();
        parmList.add("userKey", userKey);
        parmList.add("needNewAccessToken", "true");
        // On success, this request type is answered with a new TokenInfo built from the
        // access_token, token_type, expires_in and refresh_token fields of the reply.
        this.postRequestWithAuth(AppGlobal.Server_Api + "/api/Account/ValidateUserToken", parmList, EDMRequestType_GetEDMToken);
    }

    public void requestConfirmEmail(String userID, String messageID) {
        ETKeyValuePairList parmList = new ETKeyValuePairList();
        parmList.add("Email", userID);
        parmList.add("code", messageID);
        parmList.add("isWebView", "false");
        // Unlike the token request, this uses postRequest rather than postRequestWithAuth.
        this.postRequest(AppGlobal.Server_Api + "/api/Account/ConfirmEmail", parmList, EDMRequestType_ConfirmEmail);
    }

    public void requestResetPassword(String userID, String messageID, String newPassword) {
        ETKeyValuePairList parmList = new ETKeyValuePairList();
        parmList.add("Email", userID);
        parmList.add("code", messageID);
        parmList.add("Password", newPassword);
        parmList.add("isWebView", "false");
        this.postRequest(AppGlobal.Server_Api + "/api/Account/ResetPassword", parmList, EDMRequestType_ResetPassword);
    }

    //--------------------------------------------------------------------------------
    // ETConnection Listener
    //--------------------------------------------------------------------------------
    @Override
    public void didConnectionFinished(ETConnection sender, JSONObject jsonObject) {
        // The cast assumes every sender is an ETUrlConnection; any other ETConnection would throw
        // ClassCastException here.
        ETUrlConnection connectionSender = (ETUrlConnection) sender;
        int connectionType = connectionSender.connectionType;

        // This default message only survives if resultDict is missing or cannot be read as an
        // object.
        String showMessage;
        if (this.mContext != null) {
            showMessage = this.mContext.getResources().getString(R.string.Connection_Fail_Message);
        } else {
            showMessage = "連線失敗, 請稍後再試.";
        }
        try {
            if (jsonObject.has("resultDict")) {
                JSONObject d = jsonObject.getJSONObject("resultDict");
                String resultFlag = d.optString("result", "");
                // Once resultDict exists, the server's message replaces the default, or "" if the
                // key is absent. So result "0" with no message reaches the error callback with an
                // empty string.
                showMessage = d.optString("message", "");
                // optString turns a numeric 1 into "1", so either form counts as success.
                if (resultFlag.equals("1")) {
                    // All three request types get a TokenInfo built the same way. Any missing
                    // field becomes "".
                    TokenInfo tokenInfo = new TokenInfo();
                    tokenInfo.mAccessToken = d.optString("access_token", "");
                    tokenInfo.mTokenType = d.optString("token_type", "");
                    tokenInfo.mAccessToken_expires = d.optString("expires_in", "");
                    tokenInfo.mRefreshToken = d.optString("refresh_token", "");
                    switch (connectionType) {
                        case EDMRequestType_GetEDMToken:
                            this.mDelegate.didEDMRequest_GetEDMTokenFinished(showMessage, tokenInfo);
                            break;
                        case EDMRequestType_ConfirmEmail:
                            this.mDelegate.didEDMRequest_ConfirmEmailFinished(showMessage, tokenInfo);
                            break;
                        case EDMRequestType_ResetPassword:
                            this.mDelegate.didEDMRequest_ResetPasswordFinished(showMessage, tokenInfo);
                            break;
                        // An unknown connection type still returns below, so it produces neither a
                        // success nor an error callback.
                        default:
                            break;
                    }
                    // Returning here skips the error callback, which runs only for the non-success
                    // paths.
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(this.mDelegate != null) {
            // Missing resultDict, a result other than "1" and a parse failure are all reported as
            // DataReturnZero, with the HTTP response code taken from the sender.
            this.mDelegate.didEDMRequest_Error(this, connectionSender.connectionType, showMessage, ETConnection.ConnectionErrorType.DataReturnZero, connectionSender.connectionResponseCode);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection sender, ETConnection.ConnectionErrorType error) {

        ETUrlConnection connectionSender = (ETUrlConnection)sender;
        int connectionType = connectionSender.connectionType;

        String showMessage;
        if (this.mContext != null) {
            showMessage = this.mContext.getResources().getString(R.string.Connection_Fail_Message);
        } else {
            showMessage = "連線失敗, 請稍後再試.";
        }
        if(this.mDelegate != null) {
            // Unlike the finished path, this passes on the connection's own error type with the
            // localized failure message.
            this.mDelegate.didEDMRequest_Error(this, connectionType, showMessage, error, connectionSender.connectionResponseCode);
        }
    }
}
