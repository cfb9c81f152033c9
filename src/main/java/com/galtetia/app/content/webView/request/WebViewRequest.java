/*
 * Builds and posts login, device-token, app-status and photo-upload requests to the server API,
 * then turns each JSON reply into a status code for a single delegate. Each request method fills
 * an ETKeyValuePairList and posts it tagged with one of the private k ids. didConnectionFinished
 * reads that id back as the connection's connectionType and parses the resultDict object for that
 * kind of request. didConnectionFailed sends token errors to didTokenError and sends other
 * failures of login, device-token and upload requests to their callbacks with a fail code. The
 * isUpdatingDeviceToken flag is shared by the device-token request and both completion callbacks.
 */
package com.galtetia.app.content.webView.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Global.DeviceInfo;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;
import com.galtetia.app.framework.connection.authorization.TokenInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewRequest extends ConnectionBase implements ETConnection.ETConnectionListener  {

    /**
     * Codes passed to didRequestFacebookLogin; the fail value 0 is also what any parse error or
     * connection failure produces.
     */
    public static final int Login_Status_Fail = 0;
    public static final int Login_Status_Success = 1;
    public static final int Login_Status_Missing_Email = 2;
    public static final int Login_Status_Email_Exist = 3;
    public static final int Login_Status_Invalid_Password = 4;

    /**
     * Device-token and upload results use the same 0 fail / 1 success scheme, set from whether the
     * reply's result string is "1".
     */
    public static final int Update_Device_Token_Fail = 0;
    public static final int Update_Device_Token_Success = 1;
    public static final int Upload_Phtoto_Fail = 0;
    public static final int Upload_Phtoto_Success = 1;
    /**
     * Codes built in the app-status branch; Ready is also the fallback when the reply cannot be
     * parsed.
     */
    public static final int App_Status_Ready = 0;
    public static final int App_Status_Maintenance = 1;
    public static final int App_Status_ForceUpdate = 2;
    public static final int App_Status_CanUpdate = 3;
    public static final int App_Status_Error = 4;

    /**
     * Ids tagged onto each post and compared against connectionType to choose the parser, so they
     * must stay distinct.
     */
    private final static int kRequestFacebookLogin = 1;
    private final static int kRequestUpdateDeviceToken = 2;
    private final static int kRequestAppStatus = 3;
    private final static int kDoUploadPhoto = 4;



    /**
     * Called from this class's connection callbacks; didTokenError is the only one not tied to a
     * particular request.
     */
    public interface WebViewRequestDelegate {
        void didRequestFacebookLogin(WebViewRequest request, int LoginStatus,boolean isFirstTimeLogin, TokenInfo tokenInfo, String Message);
        void didRequestUpdateDeviceToken(WebViewRequest request, int Result);
        void didUploadPhoto(WebViewRequest request, int Result);
        void didTokenError(boolean isTokenMissing);
        void didRequestAppStatus(WebViewRequest request, int Result,String Message);
    }

    private WebViewRequestDelegate _delegate;

    public WebViewRequest(WebViewRequestDelegate delegate) {
        _delegate = delegate;
    }

    /**
     * Token, provider, identity flag and version name are always sent; password, email and auth
     * code are added only when non-null and non-empty, so passing a null email sends no email key.
     */
    public void requestSocialMediaLogin(Context context,String Token,String AuthCode,String Email,String Password,String Provider) {
        ETKeyValuePairList requestParam = new ETKeyValuePairList();
        requestParam.add("ExternalAccessToken", Token);
        requestParam.add("Provider", Provider);
        requestParam.add("ByNewApp", context.getPackageName().equalsIgnoreCase("com.galtetia.app01"));
        requestParam.add("AppVersion", DeviceInfo.getVersionName(context));
        if(!TextUtils.isEmpty(Password)) requestParam.add("password", Password);
        if(!TextUtils.isEmpty(Email)) requestParam.add("email", Email);
        if(!TextUtils.isEmpty(AuthCode)) requestParam.add("authCode", AuthCode);
        postRequest(AppGlobal.Server_Api + "/api/Account/ExternalLogin", requestParam, kRequestFacebookLogin);
    }

    /**
     * Set while a device-token post is outstanding and cleared in the device-token branches of
     * both completion callbacks.
     */
    private boolean isUpdatingDeviceToken = false;

    public void requestUpdateDeviceToken(String DeviceToken,Context context) {
        Log.e("request","requestUpdateDeviceToken:" + isUpdatingDeviceToken);
        // Returns early only when a post is outstanding and the new token is non-null; a null
        // token always goes through.
        if(isUpdatingDeviceToken && DeviceToken != null) return;
        isUpdatingDeviceToken = true;
        ETKeyValuePairList requestParam = new ETKeyValuePairList();
        requestParam.add("deviceToken", DeviceToken);
        requestParam.add("versionCode", DeviceInfo.getVersionCode(context));
        requestParam.add("versionName", DeviceInfo.getVersionName(context));
        requestParam.add("vendorID", DeviceInfo.getVentorID());
        requestParam.add("osType", "Android");
        requestParam.add("osVersion",DeviceInfo.getDeviceOSVersion());
        requestParam.add("deviceModel",DeviceInfo.getDeviceName());
        postRequest(AppGlobal.Server_Api + "/api/Device/UpdateUserDeviceToken", requestParam, kRequestUpdateDeviceToken);
    }

    /**
     * Version and package name come from the caller rather than from a Context, so the caller
     * decides which identity the server checks.
     */
    public void requestAppStatus(String ApkVersion,String PackageName) {
        Log.e("requestAppStatus","AppVersion=" + ApkVersion + "&PackageName=" + PackageName);
        ETKeyValuePairList requestParam = new ETKeyValuePairList();
        requestParam.add("AppVersion", ApkVersion);
        requestParam.add("AppBundle", PackageName);
        postRequest(AppGlobal.Server_Api + "/api/General/AppStatus", requestParam, kRequestAppStatus);
    }

    /**
     * Sends the image under uploadfile with the rotation in the query string, e.g. 90 gives
     * AddWithDegree?rotateDegree=90; this is the only request here sent with postRequestWithAuth.
     */
    public void doUploadPhoto(Object bitmapOrg,String Caption,int DegreeOfRotation) {
        Log.e("doUploadPhoto","start");
        ETKeyValuePairList requestParam = new ETKeyValuePairList();
        requestParam.add("uploadfile", bitmapOrg);
        postRequestWithAuth(AppGlobal.Server_Api + "/api/photo/AddWithDegree?rotateDegree=" + DegreeOfRotation, requestParam, kDoUploadPhoto);
    }

    @Override
    public void didConnectionFinished(ETConnection connection, Bitmap result) {

    }

    @Override
    public void receiveResponse(JSONObject jObject, int RequestID) {
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject result) {
        JSONObject resultDict;
        String resultMessage = "";
        String result_error = "";
        // Compared against the k ids passed to the post methods to pick a parser; the cast
        // requires the connection to be an ETUrlConnection.
        int connectionType = ((ETUrlConnection)connection).connectionType;
        switch (connectionType){
            case kRequestFacebookLogin:
                // Created before parsing so the catch path can still pass a TokenInfo, left empty.
                TokenInfo tokenInfo = new TokenInfo();
                try{
                    resultDict = result.getJSONObject("resultDict");
                    String resultCode = resultDict.getString("result");
                    resultMessage = resultDict.getString("message");
                    // error is optional; when it is absent, result_error stays empty and cannot
                    // match the first check.
                    if (resultDict.has("error"))
                        result_error = resultDict.getString("error");

                    int facebookLoginResult = Login_Status_Fail;
                    Boolean isFirstTimeLogin = false;
                    // Checks run in this order, so the error field outranks every message. If none
                    // match, any result other than "0" means success: result "1" with message "OK"
                    // gives Login_Status_Success, while result "0" with an unrecognised message
                    // stays Login_Status_Fail.
                    if (result_error.equals("Email is already registered"))
                        facebookLoginResult = Login_Status_Email_Exist;
                    else if (resultMessage.equals("Invalid email address"))
                        facebookLoginResult = Login_Status_Missing_Email;
                    else if (resultMessage.equals("Invalid Provider or External Access Token"))
                        facebookLoginResult = Login_Status_Fail;
                    else if (resultMessage.equals("Invalid password"))
                        facebookLoginResult = Login_Status_Invalid_Password;
                    else if (!resultCode.equals("0"))
                    {
                        // The value is discarded, but getString throws JSONException when pkey is
                        // missing, so such a reply is reported as Login_Status_Fail by the catch.
                        resultDict.getString("pkey");
                        tokenInfo.mAccessToken = resultDict.getString("access_token");
                        tokenInfo.mTokenType = resultDict.getString("token_type");
                        tokenInfo.mAccessToken_expires = resultDict.getString("expires_in");
                        tokenInfo.mRefreshToken = resultDict.getString("refresh_token");
                        // reg becomes isFirstTimeLogin; getBoolean throws if the key is missing,
                        // which also sends the reply to the catch.
                        isFirstTimeLogin = resultDict.getBoolean("reg");
                        facebookLoginResult = Login_Status_Success;
                    }
                    _delegate.didRequestFacebookLogin(this,facebookLoginResult,isFirstTimeLogin,tokenInfo,resultMessage);
                }
                catch(JSONException e)
                {
                    // Any missing required key lands here with the message read so far, which is
                    // empty if parsing failed before message was read.
                    _delegate.didRequestFacebookLogin(this,Login_Status_Fail,false,tokenInfo,resultMessage);
                }
                break;
            case kRequestUpdateDeviceToken:
                try{
                    resultDict = result.getJSONObject("resultDict");
                    // Only the string "1" counts as success; message must also be present, or the
                    // catch reports failure.
                    String UpdateDeviceTokenResult = resultDict.getString("result");
                    resultDict.getString("message");
                    _delegate.didRequestUpdateDeviceToken(this,UpdateDeviceTokenResult.equals("1") ? Update_Device_Token_Success : Update_Device_Token_Fail);

                }catch(JSONException e){
                    _delegate.didRequestUpdateDeviceToken(this,Update_Device_Token_Fail);
                }
                // Cleared after either outcome so that the next non-null token can post again.
                isUpdatingDeviceToken = false;
                break;
            case kRequestAppStatus:
                String result_String = "";
                String forceUpdateStr = "";
                String maintenanceStr = "";
                try {
                    resultDict = result.getJSONObject("resultDict");
                    // optString never throws, so only a missing resultDict reaches the catch;
                    // absent keys become empty strings.
                    result_String = resultDict.optString("result", "");
                    resultMessage = resultDict.optString("message", "");
                    forceUpdateStr = resultDict.optString("forceUpdate", "");
                    maintenanceStr = resultDict.optString("maintenance", "");

                    int Status = App_Status_Ready;
                    // A result other than "1" leaves Ready. With result "1", a forceUpdate of "1"
                    // or "2" decides first; otherwise any maintenance value except "false" means
                    // maintenance. For example, forceUpdate "0" with maintenance absent ("") gives
                    // App_Status_Maintenance.
                    if (result_String.equals("1")) {
                        if (forceUpdateStr.equals("1"))
                            Status = App_Status_ForceUpdate;
                        else if (forceUpdateStr.equals("2"))
                            Status = App_Status_CanUpdate;
                        else if (!maintenanceStr.equals("false"))
                            Status = App_Status_Maintenance;
                    }
                    Log.e("appStatusMessage", "appStatusMessage:" + resultMessage);
                    _delegate.didRequestAppStatus(this, Status, resultMessage);

                }catch(JSONException e){
                    Log.e("appStatusMessage", "appStatusMessage:" + resultMessage);
                    // A reply without resultDict is reported as ready.
                    _delegate.didRequestAppStatus(this, App_Status_Ready, resultMessage);
                }
                break;
            case kDoUploadPhoto:
                // Starts as fail so that a JSONException, caught and ignored, still leads to
                // exactly one didUploadPhoto call, with the fail code.
                int UploadPhotoResult = Upload_Phtoto_Fail;
                try{
                    resultDict = result.getJSONObject("resultDict");
                    String resultCode = resultDict.getString("result");
                    resultDict.getString("message");
                    UploadPhotoResult = resultCode.equals("1") ? Upload_Phtoto_Success : Upload_Phtoto_Fail;
                }catch(JSONException e){
                }
                _delegate.didUploadPhoto(this,UploadPhotoResult);
                break;
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        // Token problems go to didTokenError whatever the request was: true for a missing token,
        // false for a refresh error.
        if (errorType == ETConnection.ConnectionErrorType.TokenMissing || errorType == ETConnection.ConnectionErrorType.TokenRefreshError)
            _delegate.didTokenError(errorType == ETConnection.ConnectionErrorType.TokenMissing);
        else
        {
            int connectionType = ((ETUrlConnection)connection).connectionType;
            switch (connectionType)
            {
                case kRequestFacebookLogin:
                    // No token info exists on this path, so null and an empty message are passed.
                    _delegate.didRequestFacebookLogin(this,Login_Status_Fail,false,null,"");
                    break;
                case kRequestUpdateDeviceToken:
                    // Cleared before the delegate is notified, so the delegate can start a new
                    // device-token update from inside its callback.
                    isUpdatingDeviceToken = false;
                    _delegate.didRequestUpdateDeviceToken(this,Update_Device_Token_Fail);
                    break;
                case kDoUploadPhoto:
                    _delegate.didUploadPhoto(this,Upload_Phtoto_Fail);
                    break;
            }
        }
    }
}
