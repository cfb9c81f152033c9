/*
 * Sends account requests (sign-up, login, login record, forgotten, changed or reset password,
 * email change and confirmation, logoff, account removal) to the server API and turns each reply
 * into one Delegate callback. Each do method builds an ETKeyValuePairList and calls postRequest,
 * or postRequestWithAuth when the user must already hold a token, tagging the connection with one
 * of the type constants. didConnectionFinished reads that constant back to choose the callback.
 * Most replies succeed only with a "resultDict" whose result is "1"; login instead succeeds on a
 * top-level "access_token". Other replies, JSON errors and connection failures end in
 * didAccountRequest_Error, except that logoff connection failures give no callback.
 */
package com.galtetia.app.content;

import android.content.Context;

import com.galtetia.app.R;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;
import com.galtetia.app.framework.connection.authorization.TokenInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * Request-type tags passed with each post and matched in the listener's switch, so every value
     * must stay distinct.
     */
    public static final int AccountRequestType_SignUp = 1;
    public static final int AccountRequestType_Login = 2;
    public static final int AccountRequestType_UpdateLoginRecord = 3;
    public static final int AccountRequestType_ForgetPassword = 4;
    public static final int AccountRequestType_ChangePassword = 5;
    public static final int AccountRequestType_ChangeEmail = 6;
    public static final int AccountRequestType_ResendEmailConfirmation = 7;
    public static final int AccountRequestType_ResetPassword = 8;
    public static final int AccountRequestType_Logoff = 9;
    public static final int AccountRequestType_RemoveAcc = 10;

    /**
     * Used only to load the localized connection-failure text; when null, a hard-coded fallback
     * string is used instead.
     */
    private Context mContext;

    /**
     * Every callback except the error one has an empty default body, so an implementer overrides
     * only the callbacks for the requests it sends.
     */
    public interface Delegate {

        default void didAccountRequest_SignUpFinished(String message) {}

        default void didAccountRequest_LoginFinished(TokenInfo tokenInfo) {}

        default void didAccountRequest_UpdateLoginRecordFinished(Member member, String message, boolean showDailyPromote) {}

        default void didAccountRequest_ForgetPasswordFinished(String message) {}

        default void didAccountRequest_ChangePasswordFinished(String message) {}

        default void didAccountRequest_ChangeEmailFinished(String message, TokenInfo tokenInfo) {}

        default void didAccountRequest_ResendEmailConfirmationFinished(String message, TokenInfo tokenInfo) {}

        default void didAccountRequest_ResetPasswordFinished(String message, TokenInfo tokenInfo) {}

        default void didAccountRequest_RemoveAccFinished(String message) {}

        /**
         * Receives this request, the type constant, the text to show, the error type and the HTTP
         * response code.
         */
        void didAccountRequest_Error(AccountRequest request, int connectionType, String message, ETConnection.ConnectionErrorType errorType, int connectionReponseCode);
    }

    /**
     * Success paths for sign-up, login, login record, forgotten and changed password and account
     * removal call this without a null check, so it must be set before those replies arrive.
     */
    public Delegate mDelegate;

    public AccountRequest(Context context) {
        mContext = context;
    }


    // Action
    public void doSignUp(Member mem) {

        // The sign-up form sends the Member's fields under the keys shown, with ByNewApp always
        // "false".
        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("email", mem.mEmail);
        parameters.add("password", mem.mPassword);
        parameters.add("displayName", mem.mName);
        parameters.add("gender", mem.mGender);
        parameters.add("birthday", mem.mBirthday);
        parameters.add("Location", mem.mLocation);
        parameters.add("ByNewApp", "false");

        // Sent without auth because the user has no token yet.
        postRequest(AppGlobal.Server_Api + "/api/Account/SignUp", parameters, AccountRequestType_SignUp);
    }
    public void doLogin(String email, String password) {

        // The email goes under "username" and grant_type is fixed to "password"; the reply carries
        // token fields at the top level rather than in resultDict, so it is handled by the
        // access_token branch.
        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("username", email);
        parameters.add("password", password);
        parameters.add("grant_type", "password");

        postRequest(AppGlobal.Server_Api + "/api/Login", parameters, AccountRequestType_Login);
    }
    /**
     * Only the Member's email and password are used.
     */
    public void doLogin(Member mem) {
        doLogin(mem.mEmail, mem.mPassword);
    }

    /**
     * Same as an explicit request with isAutoLogin false.
     */
    public void doUpdateLoginRecord() {
        doUpdateLoginRecord(false);
    }
    public void doUpdateLoginRecord(boolean isAutoLogin) {

        ETKeyValuePairList parameters = new ETKeyValuePairList();
        // Sent as the text "true" or "false".
        parameters.add("isAutoLogin", String.valueOf(isAutoLogin));

        // Needs a token; a "memberData" entry in the reply becomes the Member passed to the
        // delegate.
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Account/Login", parameters, AccountRequestType_UpdateLoginRecord);
    }

    public void doForgotPassword(String email) {

        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("email", email);

        // Sent without auth, since the user cannot log in.
        postRequest(AppGlobal.Server_Api + "/api/Account/ForgotPassword", parameters, AccountRequestType_ForgetPassword);
    }

    public void doChangePassword(String oldPassword, String newPassword) {

        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("oldPassword", oldPassword);
        parameters.add("newPassword", newPassword);

        postRequestWithAuth(AppGlobal.Server_Api + "/api/Account/ChangePassword", parameters, AccountRequestType_ChangePassword);
    }

    public void doChangeEmail(String email) {

        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("Email", email);

        postRequestWithAuth(AppGlobal.Server_Api + "/api/Account/ChangeEmail", parameters, AccountRequestType_ChangeEmail);
    }

    public void doResendEmailConfirmation() {
        // An empty email makes the request carry no parameters.
        doResendEmailConfirmation("");
    }
    public void doResendEmailConfirmation(String email) {

        ETKeyValuePairList parameters = new ETKeyValuePairList();
        // The email must not be null, as isEmpty would throw.
        if (!email.isEmpty()) {
            parameters.add("Email", email);
        }

        postRequestWithAuth(AppGlobal.Server_Api + "/api/Account/ResendEmailConfirmationCode", parameters, AccountRequestType_ResendEmailConfirmation);
    }

    public void doResetPassword(String email, String password, String code) {

        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("Email", email);
        parameters.add("Password", password);
        parameters.add("code", code);
        // isWebView is always sent as "false".
        parameters.add("isWebView", "false");

        // Sent without auth; a successful reply yields a TokenInfo built from resultDict.
        postRequest(AppGlobal.Server_Api + "/api/Account/ResetPassword", parameters, AccountRequestType_ResetPassword);
    }

    public void doLogoff(String refreshToken) {

        ETKeyValuePairList parameters = new ETKeyValuePairList();
        // The switch has no logoff case, so a reply with result "1" returns with no callback, and
        // didConnectionFailed drops logoff failures.
        parameters.add("refreshToken", refreshToken);

        postRequestWithAuth(AppGlobal.Server_Api + "/api/Account/LogOff", parameters, AccountRequestType_Logoff);
    }

    public void doRemoveAcc() {
        // An empty parameter list is posted; the request carries nothing about the account beyond
        // what postRequestWithAuth adds.
        ETKeyValuePairList parameters = new ETKeyValuePairList();

        postRequestWithAuth(AppGlobal.Server_Api + "/api/Account/Delete", parameters, AccountRequestType_RemoveAcc);
    }

    // ETConnectionListener
    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject responseData) {

        // Assumes the connection is the ETUrlConnection created by postRequest, carrying the type
        // constant that was passed in.
        int connectionType = ((ETUrlConnection) connection).connectionType;
        // Preset so that every path reaching the error callback without server text still has a
        // message to show.
        String resultMessage = (mContext != null) ? mContext.getResources().getString(R.string.Connection_Fail_Message) : "連線失敗, 請稍後再試.";

        try {
            // Three reply shapes are handled: a resultDict envelope, a bare token object for
            // login, and an "error_description" object for a failed login.
            if (responseData.has("resultDict")) {
                JSONObject resultDict = responseData.getJSONObject("resultDict");
                String result = resultDict.optString("result", "");

                // The server's message replaces the default even when result is not "1", so the
                // error callback shows the server's text, or "" when "message" is missing.
                resultMessage = resultDict.optString("message", "");

                // optString turns a numeric 1 into "1", so both 1 and "1" succeed; "0" or a
                // missing result ("") falls through to the error callback.
                if (result.equals("1")) {
                    switch (connectionType) {
                        case AccountRequestType_SignUp:
                            this.mDelegate.didAccountRequest_SignUpFinished(resultMessage);
                            break;
                        case AccountRequestType_UpdateLoginRecord:
                            // Stays null when the reply has no memberData, and the delegate then
                            // receives null.
                            Member member = null;
                            if (resultDict.has("memberData")) {
                                JSONArray memberDataArr = resultDict.optJSONArray("memberData");
                                // memberData may be an array, whose first element is used, or a
                                // single object.
                                JSONObject memberData = (memberDataArr == null) ? resultDict.optJSONObject("memberData") : memberDataArr.optJSONObject(0);
                                member = new Member(memberData);
                            }
                            // showDailyPromote counts as false when absent.
                            this.mDelegate.didAccountRequest_UpdateLoginRecordFinished(member, resultMessage, resultDict.optBoolean("showDailyPromote", false));
                            break;
                        case AccountRequestType_ForgetPassword:
                            this.mDelegate.didAccountRequest_ForgetPasswordFinished(resultMessage);
                            break;
                        case AccountRequestType_ChangePassword:
                            this.mDelegate.didAccountRequest_ChangePasswordFinished(resultMessage);
                            break;
                        case AccountRequestType_ChangeEmail:
                        case AccountRequestType_ResendEmailConfirmation:
                        case AccountRequestType_ResetPassword:
                            // The three types share the token parsing; a missing token field
                            // becomes "".
                            TokenInfo tokenInfo = new TokenInfo();
                            tokenInfo.mAccessToken = resultDict.optString("access_token", "");
                            tokenInfo.mTokenType = resultDict.optString("token_type", "");
                            tokenInfo.mAccessToken_expires = resultDict.optString("expires_in", "");
                            tokenInfo.mRefreshToken = resultDict.optString("refresh_token", "");

                            if (connectionType == AccountRequestType_ChangeEmail) {
                                if (mDelegate != null)
                                mDelegate.didAccountRequest_ChangeEmailFinished(resultMessage, tokenInfo);

                            } else if (connectionType == AccountRequestType_ResetPassword) {
                                if (mDelegate != null)
                                mDelegate.didAccountRequest_ResetPasswordFinished(resultMessage, tokenInfo);

                            } else {
                                if (mDelegate != null)
                                mDelegate.didAccountRequest_ResendEmailConfirmationFinished(resultMessage, tokenInfo);
                            }
                            
                            break;
                        case AccountRequestType_RemoveAcc:
                            this.mDelegate.didAccountRequest_RemoveAccFinished(resultMessage);
                            break;
                    }

                    // Returning here skips the error callback at the end.
                    return;
                }
            } else if (responseData.has("access_token")) {
                // A token reply to any other request type falls through to the error callback with
                // the default message.
                if (connectionType == AccountRequestType_Login) {
                    TokenInfo tokenInfo = new TokenInfo();
                    tokenInfo.mAccessToken = responseData.optString("access_token", "");
                    tokenInfo.mTokenType = responseData.optString("token_type", "");
                    tokenInfo.mAccessToken_expires = responseData.optString("expires_in", "");
                    tokenInfo.mRefreshToken = responseData.optString("refresh_token", "");

                    this.mDelegate.didAccountRequest_LoginFinished(tokenInfo);
                    return;
                }
            } else if (responseData.has("error_description")) {
                // Only a login takes error_description as its message; other types keep the
                // default text.
                if (connectionType == AccountRequestType_Login) {
                    resultMessage = responseData.optString("error_description", "");
                }
            }
        } catch (JSONException exception) {
            // If resultDict is not a JSON object, getJSONObject throws; the exception is logged
            // and the error callback still runs with the message set so far.
            exception.printStackTrace();
        }

        // Every path that did not return ends here and is reported as DataReturnZero with the
        // connection's response code.
        if (mDelegate != null)
        mDelegate.didAccountRequest_Error(this, connectionType, resultMessage, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {

        ETUrlConnection urlConnection = (ETUrlConnection) connection;
        int connectionType = urlConnection.connectionType;

        // Logoff failures are dropped, so the caller gets no error for them.
        if (connectionType == AccountRequestType_Logoff) {
            return;
        }

        // On a connection failure there is no server text, so only the generic message is given.
        String resultMessage = (mContext != null) ? mContext.getResources().getString(R.string.Connection_Fail_Message) : "連線失敗, 請稍後再試.";

        if (mDelegate != null)
        mDelegate.didAccountRequest_Error(this, connectionType, resultMessage, errorType, connection.connectionResponseCode);
    }
}
