/*
 * Sends the app's account, device, status, photo and culture requests to the API. Each public
 * method builds a key-value list and posts it to a path under AppGlobal.Server_Api, either plainly
 * or with authorization, passing a private request code. The ETConnection callbacks branch on the
 * connection's connectionType against those same codes. They parse the "resultDict" object into a
 * public status constant and forward it to the single delegate given at construction. A static
 * flag, shared by all instances, stops a second device token update with a non-null token from
 * starting while one is pending.
 */
package com.galtetia.webapp.content.webView.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.app.framework.gcm.MyCampaignTrackingReceiver;
import com.galtetia.webapp.content.global.AppGlobal;
import com.galtetia.app.framework.Global.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Access to API
 */

public class WebViewRequest extends ConnectionBase implements ETConnection.ETConnectionListener {
    /**
     * Receives every result and is called without a null check, so it must not be null.
     */
    private WebViewRequestDelegate _delegate;

    public WebViewRequest(WebViewRequestDelegate delegate)
    {
        _delegate=delegate;
    }

    public interface WebViewRequestDelegate {
        void didRequestFacebookLogin(WebViewRequest webViewRequest, int result,String autoLoginUrl);
        void didRequestUpdateDeviceToken(WebViewRequest webViewRequest, int result);
        void didRequestAppStatus(WebViewRequest webViewRequest, int result,String message);
        void didRequestGetCulture(WebViewRequest webViewRequest, int result,String culture);
        void didUploadPhoto(WebViewRequest webViewRequest, int result);
        void didTokenError(boolean isMissing);
    }

    /**
     * Request codes that the callbacks compare with connectionType; each must be distinct.
     */
    private static final int kRequestFacebookLogin  = 1;
    private static final int kRequestUpdateDeviceToken  = 2;
    private static final int kRequestAppStatus  = 3;
    private static final int kDoUploadPhoto  = 4;
    private static final int kRequestGetCulture  = 5;
    /**
     * Every failure value is 0, the same value each parse branch uses as its starting resultId.
     */
    public static final int Upload_Phtoto_Fail=0;
    public static final int Upload_Phtoto_Success=1;
    public static final int Update_Device_Token_Fail=0;
    public static final int Update_Device_Token_Success=1;
    public static final int GetCulture_Fail=0;
    public static final int GetCulture_Success=1;
    public static final int Login_Status_Fail=0;
    public static final int Login_Status_Success=1;
    public static final int Login_Status_Missing_Email=2;
    public static final int Login_Status_Email_Exist=3;
    public static final int Login_Status_Invalid_Password=4;
    public static final int App_Status_Ready=0;
    public static final int App_Status_Maintenance=1;
    public static final int App_Status_ForceUpdate=2;
    public static final int App_Status_CanUpdate=3;
    public static final int App_Status_Error=4;

    // Set while a device token update is in flight, so further requests with a token are skipped
    private static boolean isUpdatingDeviceToken=false;

    /**
     * email must not be null because its length is read, and it is sent only when non-empty.
     * ByNewApp is true only when the package name equals one fixed name, ignoring case.
     */
    public void requestFacebookLogin(Context context,String fbToken,String email) {

        String urlString =  AppGlobal.Server_Api + "/api/Account/ExternalLogin";

        ETKeyValuePairList params = new ETKeyValuePairList();

        params.add("ExternalAccessToken", fbToken);
        params.add("Provider", "Facebook");
        params.add("ByNewApp",  (context.getPackageName().equalsIgnoreCase("com.galtetia.app01")));
        params.add("AppVersion",  DeviceInfo.getVersionName(context));

        if(email.length()>0)
        {
            params.add("email", email);
        }

        postRequest(urlString,params,kRequestFacebookLogin);
    }

    /**
     * Shares the request code with requestFacebookLogin, so the delegate gets the same callback
     * and cannot tell which of the two was sent.
     */
    public void requestFacebookLoginWithPassword(Context context,String fbToken,String password) {

        String urlString =  AppGlobal.Server_Api + "/api/Account/ExternalLogin";

        ETKeyValuePairList params = new ETKeyValuePairList();

        params.add("ExternalAccessToken", fbToken);
        params.add("Provider", "Facebook");
        params.add("ByNewApp",  (context.getPackageName().equalsIgnoreCase("com.galtetia.app01")));
        params.add("AppVersion",  DeviceInfo.getVersionName(context));

        if(password.length()>0)
        {
            params.add("password", password);
        }

        postRequest(urlString,params,kRequestFacebookLogin);
    }

    public void requestUpdateDeviceToken(String deviceToken, Context context) {
        // Only a non-null token is skipped while the flag is set; a null token is always sent and
        // also sets the flag. For example, two calls with the same token before any reply send one
        // request.
        if(isUpdatingDeviceToken  && deviceToken!=null )
        {
            return;
        }
        // Cleared only in the device-token branches of didConnectionFinished and
        // didConnectionFailed; until one of them runs, later non-null calls are dropped.
        isUpdatingDeviceToken =true;

        String urlString =  AppGlobal.Server_Api + "/api/Device/UpdateUserDeviceToken";

        ETKeyValuePairList params = new ETKeyValuePairList();

        if(MyCampaignTrackingReceiver.getReferrerString(context)!=null)
        {
            params.add("referrer", MyCampaignTrackingReceiver.getReferrerString(context));
        }
        params.add("deviceToken", deviceToken);
        params.add("versionCode",  DeviceInfo.getVersionCode(context));
        params.add("versionName", DeviceInfo.getVersionName(context));
        params.add("vendorID", DeviceInfo.getVentorID());
        params.add("osType",  "Android");
        params.add("osVersion",  DeviceInfo.getDeviceOSVersion());
        params.add("deviceModel",  DeviceInfo.getDeviceName());

        postRequest(urlString,params,kRequestUpdateDeviceToken);
    }

    /**
     * Sent without authorization, and the version and package are written to the log at error
     * level.
     */
    public void requestAppStatus(String VersionName,String PackageName) {

        Log.e("requestAppStatus",  "AppVersion="+VersionName+"&PackageName="+PackageName);

        String urlString =  AppGlobal.Server_Api + "/api/General/AppStatus";

        ETKeyValuePairList params = new ETKeyValuePairList();

        params.add("AppVersion",  VersionName);
        params.add("AppBundle",  PackageName);

        postRequest(urlString,params,kRequestAppStatus);
    }

    /**
     * When either argument is null, the delegate gets Upload_Phtoto_Fail at once and no request is
     * made.
     */
    public void doUploadPhoto(Object uploadfile, String ctltype) {
        FirebaseCrashlytics.getInstance().
                log("doUploadPhoto: FileObj: "+ (uploadfile==null)
                        +" StringObj::"+(ctltype==null));

        if(uploadfile == null || ctltype == null) {
            _delegate.didUploadPhoto(this, Upload_Phtoto_Fail);
            return;
        }

        ETKeyValuePairList params = new ETKeyValuePairList();

        params.add("uploadfile", uploadfile);

        FirebaseCrashlytics.getInstance().
                log("doUploadPhoto: ValueObj: false this::false");


        String urlString =  AppGlobal.Server_Api + "/api/photo/Add";

        // Requires authorization, so token problems come back through didTokenError rather than
        // didUploadPhoto.
        postRequestWithAuth(urlString,params,kDoUploadPhoto);
    }

    public void requestAppCulture(Context context,String culture) {

        ETKeyValuePairList params = new ETKeyValuePairList();

        params.add("Culture", culture);
        params.add("AppVersion", DeviceInfo.getVersionName(context));
        params.add("AppBundle", context.getPackageName());

        // The same URL and parameters are used either way; only whether authorization is attached
        // depends on a selected token.
        if(TokenHelper.Selected_TokenInfo!=null)
        {
            String urlString =  AppGlobal.Server_Api + "/api/General/GetCulture";

            postRequestWithAuth(urlString,params,kRequestGetCulture);
        }
        else
        {
            String urlString =  AppGlobal.Server_Api + "/api/General/GetCulture";

            postRequest(urlString,params,kRequestGetCulture);
        }
    }



    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject result) {

        // Assumes every connection handed back is an ETUrlConnection.
        int requestId = ((ETUrlConnection) connection).connectionType;

        if(requestId==kRequestFacebookLogin)
        {
            try {
                // A missing resultDict, result or message throws, and the catch reports
                // Login_Status_Fail with an empty URL.
                JSONObject resultDict = result.getJSONObject("resultDict");

                String resultStr = resultDict.getString("result");
                String messageStr = resultDict.getString("message");
                String errorStr = "";
                if (resultDict.has("error")) {
                    errorStr = resultDict.getString("error");
                }

                int resultId = 0;

                String autoLoginUrl="";

                // The error field is checked first, so "Email is already registered" wins over any
                // message, including "Invalid password".
                if (errorStr.equals("Email is already registered")) {

                    resultId = Login_Status_Email_Exist;
                }
                else if(messageStr.equals("Invalid email address"))
                {
                    resultId = Login_Status_Missing_Email;
                }
                else if(messageStr.equals("Invalid Provider or External Access Token"))
                {
                    // An invalid provider or token maps to 0, the same value as Login_Status_Fail.
                    resultId = 0;
                }
                else if(messageStr.equals("Invalid password"))
                {
                    resultId = Login_Status_Invalid_Password;
                }
                else {
                    // Any other message counts as success, but pkey, access_token and reg must
                    // then be present, or the catch turns it into a failure.
                    resultId = Login_Status_Success;
                    String userKey = resultDict.getString("pkey");
                    String token = resultDict.getString("access_token");
                    boolean reg = resultDict.getBoolean("reg");
                    // With pkey "u1", access_token "t1" and reg true, this gives Server_App +
                    // "/Account/AutoLogin?userKey=u1&token=t1&Reg=true", with the values inserted
                    // as they are.
                    autoLoginUrl = AppGlobal.Server_App + "/Account/AutoLogin?userKey=" + userKey + "&token=" + token + "&Reg=" + reg;
                }

                _delegate.didRequestFacebookLogin(this,resultId,autoLoginUrl);

            } catch (JSONException e) {
                // A parse failure passes an empty URL, while a connection failure passes null.
                _delegate.didRequestFacebookLogin(this,Login_Status_Fail,"");
            }
        }
        else if(requestId == kRequestUpdateDeviceToken)
        {

            try {
                JSONObject resultDict = result.getJSONObject("resultDict");

                String resultStr = resultDict.getString("result");
                String messageStr = resultDict.getString("message");

                int resultId = 0;

                // Only the exact string "1" counts as success; anything else is reported as 0.
                if (resultStr.equals("1")) {
                    resultId= Update_Device_Token_Success;
                }

                _delegate.didRequestUpdateDeviceToken(this, resultId);

                Log.e("request","requestUpdateDeviceToken:SetFalse1");
                // Clears the flag after the delegate has been told, so a new update started inside
                // the callback is still skipped.
                isUpdatingDeviceToken=false;

            } catch (JSONException e) {
                _delegate.didRequestUpdateDeviceToken(this,Update_Device_Token_Fail);

                Log.e("request","requestUpdateDeviceToken:SetFalse1");
                isUpdatingDeviceToken=false;
            }
        }
        else if(requestId == kRequestAppStatus)
        {

            // These defaults stay when parsing fails, so a missing resultDict ends as
            // App_Status_Ready with an empty message.
            String resultStr="";
            String messageStr="";

            String forceUpdateStr="";
            String mainenceSr="";
            int resultId=0;

            try {
                JSONObject resultDict = result.getJSONObject("resultDict");

                // optString turns missing keys into empty strings instead of throwing.
                resultStr = resultDict.optString("result", "");
                messageStr =resultDict.optString("message", "");

                forceUpdateStr = resultDict.optString("forceUpdate", "");
                mainenceSr = resultDict.optString("maintenance", "");
            } catch (JSONException e) {

            }

            // With result "1", forceUpdate "1" gives ForceUpdate, "2" gives CanUpdate, and
            // otherwise maintenance must be exactly "false" for Ready. For example, result "1",
            // forceUpdate "0" and no maintenance key gives Maintenance. Any result other than "1"
            // gives Ready.
            if (resultStr.equals("1")) {
                if (forceUpdateStr.equals("1")) {
                    resultId = App_Status_ForceUpdate;
                } else {
                    if (forceUpdateStr.equals("2")) {
                        resultId = App_Status_CanUpdate;
                    } else {
                        if (mainenceSr.equals("false")) {
                            resultId = App_Status_Ready;
                        } else {
                            resultId = App_Status_Maintenance;
                        }
                    }
                }
            } else {
                resultId = App_Status_Ready;
            }

            Log.e("appStatusMessage","appStatusMessage:"+messageStr);

            _delegate.didRequestAppStatus(this, resultId,messageStr);
        }
        else if(requestId == kDoUploadPhoto)
        {
            try {
                JSONObject resultDict = result.getJSONObject("resultDict");

                String resultStr = resultDict.getString("result");
                String messageStr = resultDict.getString("message");

                int resultId = 0;

                // Only the exact string "1" counts as success.
                if (resultStr.equals("1")) {
                    resultId= Upload_Phtoto_Success;
                }

                _delegate.didUploadPhoto(this, resultId);

            } catch (JSONException e) {
                _delegate.didUploadPhoto(this,Upload_Phtoto_Fail);
            }
        }
        else if(requestId == kRequestGetCulture)
        {
            try {
                JSONObject resultDict = result.getJSONObject("resultDict");

                String resultStr = resultDict.getString("result");
                String messageStr = resultDict.getString("message");
                // culture is required; if it is missing the catch reports failure with a null
                // culture.
                String cultureStr = resultDict.getString("culture");

                int resultId = 0;

                if (resultStr.equals("1")) {
                    resultId= GetCulture_Success;
                }

                _delegate.didRequestGetCulture(this, resultId,cultureStr);

            } catch (JSONException e) {
                _delegate.didRequestGetCulture(this,GetCulture_Fail,null);
            }
        }
    }


    /**
     * Does nothing; responses arrive through didConnectionFinished.
     */
    public void receiveResponse(JSONObject jObject, int requestType) {

    }

    @Override
    public void didConnectionFinished(ETConnection connection, Bitmap result) {

    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {

        // A missing token or a failed token refresh goes only to didTokenError, whatever the
        // request was, so that request's own callback is not called.
        if (errorType==ETConnection.ConnectionErrorType.TokenMissing || errorType==ETConnection.ConnectionErrorType.TokenRefreshError) {
            boolean isTokenMissing = (errorType==ETConnection.ConnectionErrorType.TokenMissing);
            _delegate.didTokenError(isTokenMissing);
        } else {
            // There is no branch for kRequestAppStatus, so a failed status request gives the
            // delegate no callback.
            int requestId = ((ETUrlConnection) connection).connectionType;
            if(requestId==kRequestFacebookLogin)
            {
                _delegate.didRequestFacebookLogin(this,Login_Status_Fail,null);
            }
            else if(requestId == kRequestUpdateDeviceToken)
            {
                Log.e("request","requestUpdateDeviceToken:SetFalse2");
                // Here the flag is cleared before the delegate is called, so the delegate can
                // start a new update straight away.
                isUpdatingDeviceToken=false;

                _delegate.didRequestUpdateDeviceToken(this,Update_Device_Token_Fail);
            }
            else if(requestId == kDoUploadPhoto)
            {
                _delegate.didUploadPhoto(this,Upload_Phtoto_Fail);
            }
            else if(requestId == kRequestGetCulture)
            {
                _delegate.didRequestGetCulture(this, GetCulture_Fail,null);
            }
        }
    }
}
