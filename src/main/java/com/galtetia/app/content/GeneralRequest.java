/*
 * Sends the app's general setup requests to AppGlobal.Server_Api as POST calls and turns each JSON
 * reply into a delegate callback. The requests cover device token registration, app status, app
 * type settings, culture, API domain, webview-or-native style and register page layout. Each
 * request is tagged with a request code, and didConnectionFinished and didConnectionFailed switch
 * on that code read back from the connection. A reply counts as success only when
 * "resultDict.result" is "1". Style and register-page results go to mAppStyleDelegate and all
 * others to mDelegate. The isUpdatingDeviceToken flag is the only state shared between a request
 * and its reply.
 */
package com.galtetia.app.content;

import android.content.Context;
import android.graphics.Bitmap;

import com.galtetia.app.R;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Global.DeviceInfo;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETConnection.ConnectionErrorType;
import com.galtetia.app.framework.connection.ETConnection.ETConnectionListener;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.app.framework.connection.authorization.TokenInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralRequest extends ConnectionBase implements ETConnectionListener {

    /**
     * Receives results and errors for every request except the webview-or-native and register-page
     * requests; each callback gets this instance as sender so one listener can serve several
     * requesters.
     */
    public interface GeneralRequestDelegate {
        void didRequestUpdateDeviceToken(GeneralRequest sender, int result);
        void didRequestAppStatus(GeneralRequest sender, int status, String message, JSONObject dict);
        /**
         * Declared to throw JSONException; the caller in didConnectionFinished swallows it.
         */
        void didRequestAppType(GeneralRequest sender, BuildInType dict) throws JSONException;
        void didRequestAppCulture(GeneralRequest sender, String culture);
        void didRequestAppDomain(GeneralRequest sender, String url, String webViewUrl, String appleSignInUrl);
        void didGeneralRequest_Error(GeneralRequest sender, int requestType, String message, ConnectionErrorType errorType, int reponseStatus);
    }

    /**
     * Receives results and errors only for kRequestUseWebViewOrNative and kRequestGetRegisterPage.
     */
    public interface GeneralRequestAppStyleDelegate {
        void didRequestUseWebViewOrNativeFinished(GeneralRequest sender, boolean useWebView);
        void didRequestGetRegisterPageFinished(GeneralRequest sender, boolean simpleAppStyle, boolean facebookOnly);
        void didGeneralRequestAppStyle_Error(GeneralRequest sender, int requestType, String message, ConnectionErrorType errorType, int reponseStatus);
    }

    /**
     * Either delegate may be null, and every callback site checks for that, so a reply with no
     * listener is simply dropped.
     */
    public GeneralRequestDelegate mDelegate;
    public GeneralRequestAppStyleDelegate mAppStyleDelegate;

    /**
     * Request codes passed to postRequest and read back as connectionType to route each reply;
     * they must stay distinct.
     */
    private static final int kRequestFacebookLogin = 1;
    private static final int kRequestUpdateDeviceToken = 2;
    public static final int kRequestAppStatus = 3;
    public static final int kRequestAppType = 4;
    public static final int kReqesutAppCulture = 5;
    public static final int kRequestUseWebViewOrNative = 6;
    public static final int kRequestGetRegisterPage = 7;
    public static final int kRequestGetAppDomain = 8;

    /**
     * Values handed to didRequestAppStatus; didConnectionFinished produces only Ready,
     * ForceUpdate, CanUpdate and Maintenance.
     */
    public static final int App_Status_Ready = 0x0;
    public static final int App_Status_ForceUpdate = 0x1;
    public static final int App_Status_CanUpdate = 0x2;
    public static final int App_Status_Maintenance = 0x3;
    public static final int App_Status_Error = 0x4;
    public static final int App_Status_CannotUseApp = 0x5;

    /**
     * Values handed to didRequestUpdateDeviceToken.
     */
    public static final int Update_Device_Token_Fail = 0x0;
    public static final int Update_Device_Token_Success = 0x1;

    /**
     * Compared case-insensitively with the "app" field of the webview-or-native reply.
     */
    public static final String App_Style_Native = "native";
    public static final String App_Style_WebView = "webview";

    /**
     * Compared case-insensitively with the "page" field of the register-page reply; any other
     * value is treated like Full.
     */
    public static final String App_RegisterPage_Full = "Full";
    public static final String App_RegisterPage_Simple = "Simple";
    public static final String App_RegisterPage_FBOnlyFull = "FBOnlyFull";
    public static final String App_RegisterPage_FBOnlySimple = "FBOnlySimple";

    /**
     * Set when a token update is posted and cleared when its reply or failure arrives.
     */
    private boolean isUpdatingDeviceToken = false;
    /**
     * Used only to load the localized failure message; when it is null the hardcoded fallback text
     * is used.
     */
    private Context mContext;

    public GeneralRequest(Context context) {
        super();
        mContext = context;
    } // init

    /**
     * Posts the device token with version, vendor, OS and model details taken from DeviceInfo for
     * the given context.
     */
    public void requestUpdateDeviceToken(String token, Context context) {
        // A non-null token is dropped while an earlier update is still in flight, but a null token
        // is always posted.
        if (isUpdatingDeviceToken && token != null)
            return; // 上一次更新未結束, 本次更新略過.

        isUpdatingDeviceToken = true;

        ETKeyValuePairList data = new ETKeyValuePairList();
        data.add("deviceToken", token);
        data.add("versionCode", DeviceInfo.getVersionCode(context));
        data.add("versionName", DeviceInfo.getVersionName(context));
        data.add("vendorID", DeviceInfo.getVentorID());
        data.add("osType", "Android");
        data.add("osVersion", DeviceInfo.getDeviceOSVersion());
        data.add("deviceModel", DeviceInfo.getDeviceName());

        // The flag stays set until didConnectionFinished or didConnectionFailed handles
        // kRequestUpdateDeviceToken.
        postRequest(AppGlobal.Server_Api + "/api/Device/UpdateUserDeviceToken", data, kRequestUpdateDeviceToken);
    } // requestUpdateDeviceToken

    /**
     * Reply becomes didRequestAppStatus on success, otherwise didGeneralRequest_Error.
     */
    public void requestAppStatus(String displayVersion, String bundleVersion) {
        ETKeyValuePairList data = new ETKeyValuePairList();
        data.add("AppVersion", displayVersion);
        data.add("AppBundle", bundleVersion);

        postRequest(AppGlobal.Server_Api + "/api/General/AppStatus", data, kRequestAppStatus);
    } // requestAppStatus

    /**
     * Same as requestAppType("", false): no Localization field and no authorization.
     */
    public void requestAppType() {
        requestAppType("", false);
    }

    /**
     * AppCulture must not be null, because isEmpty is called on it; an empty string leaves out the
     * Localization field.
     */
    public void requestAppType(String AppCulture, boolean useToken) {
        ETKeyValuePairList data = new ETKeyValuePairList();
        if (!AppCulture.isEmpty()) {
            data.add("Localization", AppCulture);
        }

        // The endpoint is the same either way; useToken only chooses whether the call carries
        // authorization.
        if (!useToken) {
            postRequest(AppGlobal.Server_Api + "/api/General/AppTypeList", data, kRequestAppType);
        }
        else {
            postRequestWithAuth(AppGlobal.Server_Api + "/api/General/AppTypeList", data, kRequestAppType);
        }
    } // requestAppType

    /**
     * Sends the culture together with this app's version name and package name.
     */
    public void requestAppCulture(Context context, String culture) {
        ETKeyValuePairList data = new ETKeyValuePairList();
        data.add("Culture", culture);
        data.add("AppVersion", DeviceInfo.getVersionName(context));
        data.add("AppBundle", context.getPackageName());

        // 有 Token 時帶授權送出, 否則不帶.
        if (TokenHelper.Selected_TokenInfo != null) {
            postRequestWithAuth(AppGlobal.Server_Api + "/api/General/GetCulture", data, kReqesutAppCulture);
        }
        else {
            postRequest(AppGlobal.Server_Api + "/api/General/GetCulture", data, kReqesutAppCulture);
        }
    } // requestAppCulture

    public void requestUseWebViewOrNative(String deviceToken) {
        ETKeyValuePairList data = new ETKeyValuePairList();
        data.add("deviceToken", deviceToken);

        postRequest(AppGlobal.Server_Api + "/api/General/UseWebViewOrNative", data, kRequestUseWebViewOrNative);
    } // requestUseWebViewOrNative

    public void requestGetRegisterPage(String deviceToken) {
        ETKeyValuePairList data = new ETKeyValuePairList();
        data.add("deviceToken", deviceToken);

        postRequest(AppGlobal.Server_Api + "/api/General/GetRegisterPage", data, kRequestGetRegisterPage);
    } // requestGetRegisterPage

    /**
     * Posts an empty body; the reply supplies the API, web view and optional Apple sign-in URLs.
     */
    public void requestGetAppDomain() {
        ETKeyValuePairList data = new ETKeyValuePairList();
        postRequest(AppGlobal.Server_Api + "/api/General/GetAppURL", data, kRequestGetAppDomain);
    } // requestGetAppDomain

    // SDK Delegate.
    public void didConnectionFinished(ETConnection sender, JSONObject result) {
        // Routes the reply by the request code carried on the connection, so sender must be an
        // ETUrlConnection or the cast throws.
        ETUrlConnection senderUrl = (ETUrlConnection) sender;
        int requestType = senderUrl.connectionType;
        // Default error text; in most cases below it is replaced by the server's "message" once
        // resultDict parses, which may be empty.
        String message = "連線失敗, 請稍後再試.";
        if (mContext != null)
            message = mContext.getResources().getString(R.string.Connection_Fail_Message);

        String status = "";
        JSONObject data;

        TokenInfo tokenInfo = new TokenInfo();
        switch (requestType) {
            // Nothing is reported for this code.
            case kRequestFacebookLogin: {
                break;
            }
            case kRequestUpdateDeviceToken: {
                int updateResult = Update_Device_Token_Fail;
                try {
                    // getString requires both "result" and "message"; if either is missing the
                    // exception leaves updateResult at Fail.
                    data = result.getJSONObject("resultDict");
                    status = data.getString("result");
                    message = data.getString("message");
                    if (status.equals("1")) {
                        updateResult = Update_Device_Token_Success;
                    }
                }
                catch (JSONException e) {
                    // Do nothing.
                }
                // The delegate is told Success or Fail in every case, and the error callback is
                // never used here.
                if (mDelegate != null)
                    mDelegate.didRequestUpdateDeviceToken(this, updateResult);

                // Cleared after the callback, so a requestUpdateDeviceToken call with a non-null
                // token made inside the callback is skipped.
                isUpdatingDeviceToken = false;
                break;
            }
            case kRequestAppStatus: {
                try {
                    data = result.getJSONObject("resultDict");
                    status = data.optString("result", "");
                    message = data.optString("message", "");
                    String updateStatus = data.optString("forceUpdate", "");
                    boolean maintenance = data.optBoolean("maintenance", false);

                    // Maintenance outranks the update flag. For example, forceUpdate "1" with
                    // maintenance true gives App_Status_Maintenance; forceUpdate "2" with
                    // maintenance false gives CanUpdate; any other value gives Ready.
                    if (status.equals("1")) {
                        int appStatus = App_Status_Ready;
                        if (maintenance)
                            appStatus = App_Status_Maintenance;
                        else {
                            if (updateStatus.equals("1"))
                                appStatus = App_Status_ForceUpdate;
                            else if (updateStatus.equals("2"))
                                appStatus = App_Status_CanUpdate;
                        }

                        if (mDelegate != null)
                            mDelegate.didRequestAppStatus(this, appStatus, message, data);
                        // Returning here keeps the error callback below from also firing.
                        return;
                    }
                }
                catch (JSONException e) {
                    // Do nothing.
                }
                // Reached when result is not "1" or resultDict is missing.
                if (mDelegate != null)
                    mDelegate.didGeneralRequest_Error(this, requestType, message, ConnectionErrorType.DataReturnZero, sender.connectionResponseCode);
                break;
            }

            case kRequestAppType: {
                // Handed to the delegate even when parsing fails or result is not "1", so it may
                // be empty or only partly filled.
                BuildInType buildInType = new BuildInType();
                try {
                    data = result.getJSONObject("resultDict");
                    status = data.optString("result", "");
                    message = data.optString("message", "");
                    if (status.equals("1")) {
                        // localizedSelection
                        JSONArray settings = data.getJSONArray("localizedSelection");

                        for (int i = 0; i < settings.length(); i++) {
                            JSONObject obj = settings.getJSONObject(i);
                            String name = obj.names().get(0).toString();
                            JSONObject fields = obj.getJSONObject(name);
                            ETKeyValuePairList nameValuePari = new ETKeyValuePairList();

                            ArrayList<String> keyList = new ArrayList<>();
                            Iterator<String> tempKey = fields.keys();
                            while (tempKey.hasNext()) {
                                keyList.add(tempKey.next());
                            }
                            // Numeric keys sort by value, so "2", "10", "1" becomes "1", "2",
                            // "10"; if either key is not an integer the pair is compared as text
                            // ignoring case.
                            Collections.sort(keyList, new Comparator<String>() {
                                @Override
                                public int compare(String o1, String o2) {
                                    try {
                                        return Integer.valueOf(Integer.parseInt(o1)).compareTo(Integer.parseInt(o2));
                                    } catch (NumberFormatException  e) {
                                        return o1.compareToIgnoreCase(o2);
                                    }
                                }
                            });
                            for (String key : keyList) {
                                String value = fields.optString(key);
                                nameValuePari.add(key, value);
                            }
                            // Stored under the field name in sorted key order, so option order no
                            // longer depends on JSON key order.
                            buildInType.mFieldSelection.add(name, nameValuePari);
                        }

                        // timerInterval
                        if (data.has("timerInterval")) {
                            JSONObject timerIntervalObj = data.getJSONObject("timerInterval");
                            for (int i = 0; i < timerIntervalObj.length(); i++) {
                                String key = timerIntervalObj.names().get(i).toString();
                                String value = timerIntervalObj.getString(key);
                                buildInType.mTimerInterval.add(key, value);
                            }
                        }

                        // sendYesNoCondition
                        if (data.has("sendYesNoCondition")) {
                            JSONObject conditionObj = data.getJSONObject("sendYesNoCondition");
                            for (int i = 0; i < conditionObj.length(); i++) {
                                String key = conditionObj.names().get(i).toString();
                                String value = conditionObj.getString(key);
                                buildInType.mSendYesNoConfig.add(key, value);
                            }
                        }

                        // retryData
                        if (data.has("retryData")) {
                            JSONObject retryObj = data.getJSONObject("retryData");
                            for (int i = 0; i < retryObj.length(); i++) {
                                String key = retryObj.names().get(i).toString();
                                String value = retryObj.getString(key);
                                buildInType.mRetryData.add(key, value);
                            }
                        }

                        // notificationAlert
                        if (data.has("notificationAlert")) {
                            JSONObject notificationObj = data.getJSONObject("notificationAlert");
                            for (int i = 0; i < notificationObj.length(); i++) {
                                String key = notificationObj.names().get(i).toString();
                                String value = notificationObj.getString(key);
                                buildInType.mNotificationAlert.add(key, value);
                            }
                        }

                        // emailConfirmFAQ
                        if (data.has("emailConfirmFAQ")) {
                            JSONObject emailConfirmObj = data.getJSONObject("emailConfirmFAQ");
                            for (int i = 0; i < emailConfirmObj.length(); i++) {
                                String key = emailConfirmObj.names().get(i).toString();
                                String value = emailConfirmObj.getString(key);
                                buildInType.mEmailConfirmFAQ.add(key, value);
                            }
                        }

                        // appPreLoadPage
                        buildInType.mPreloadPage = data.optString("appPreLoadPage", "");

                        // contactEmails
                        if (data.has("contactEmails")) {
                            JSONObject emailConfirmObj = data.getJSONObject("contactEmails");
                            for (int i = 0; i < emailConfirmObj.length(); i++) {
                                String key = emailConfirmObj.names().get(i).toString();
                                String value = emailConfirmObj.getString(key);
                                buildInType.mContactEmails.add(key, value);
                            }
                        }
                    }
                }
                catch (JSONException e) {
                    // Do nothing.
                }

                // Called even after a parse failure, so the listener must cope with empty
                // settings; no error callback exists for this request.
                try {
                    if (mDelegate != null)
                        mDelegate.didRequestAppType(this, buildInType);
                }
                catch (JSONException e) {
                    // Do nothing.
                }
                break;
            }
            case kReqesutAppCulture: {
                try {
                    data = result.getJSONObject("resultDict");
                    status = data.optString("result", "");
                    message = data.optString("message", "");
                    // "culture" is required before status is checked, so a missing culture sends
                    // the error callback even when result is "1".
                    String culture = data.getString("culture");

                    if (status.equals("1")) {
                        if (mDelegate != null)
                            mDelegate.didRequestAppCulture(this, culture);
                        return;
                    }
                }
                catch (JSONException e) {
                    // Do nothing.
                }
                if (mDelegate != null)
                    mDelegate.didGeneralRequest_Error(this, requestType, message, ConnectionErrorType.DataReturnZero, sender.connectionResponseCode);
                break;
            }
            case kRequestUseWebViewOrNative: {
                try {
                    data = result.getJSONObject("resultDict");
                    status = data.optString("result", "");
                    message = data.optString("message", "");
                    // A missing "app" field counts as native, and only "webview" in any case maps
                    // to true.
                    String appStyle = data.optString("app", App_Style_Native);

                    if (status.equals("1")) {
                        // If result is "1" but no style delegate is set, control falls to the
                        // error path, which then does nothing.
                        if (mAppStyleDelegate != null) {
                            mAppStyleDelegate.didRequestUseWebViewOrNativeFinished(this, App_Style_WebView.equalsIgnoreCase(appStyle));
                            return;
                        }
                    }
                }
                catch (JSONException e) {
                    // Do nothing.
                }
                if (mAppStyleDelegate != null)
                    mAppStyleDelegate.didGeneralRequestAppStyle_Error(this, requestType, message, ConnectionErrorType.DataReturnZero, sender.connectionResponseCode);
                break;
            }
            case kRequestGetRegisterPage: {
                try {
                    data = result.getJSONObject("resultDict");
                    status = data.optString("result", "");
                    message = data.optString("message", "");
                    // A missing "page" field is treated as Full.
                    String page = data.optString("page", App_RegisterPage_Full);

                    if (status.equals("1")) {
                        if (mAppStyleDelegate != null) {
                            // Mapping of page to simple and facebook-only flags: FBOnlyFull gives
                            // false and true, FBOnlySimple gives true and true, Simple gives true
                            // and false, and Full or any other value gives false and false.
                            boolean simpleRegisterPage = true;
                            boolean facebookOnly = true;
                            if (page.equalsIgnoreCase(App_RegisterPage_FBOnlyFull)) {
                                simpleRegisterPage = false;
                            }
                            else if (page.equalsIgnoreCase(App_RegisterPage_FBOnlySimple)) {
                                facebookOnly = true;
                            }
                            else if (page.equalsIgnoreCase(App_RegisterPage_Simple)) {
                                facebookOnly = false;
                            }
                            else {
                                simpleRegisterPage = false;
                                facebookOnly = false;
                            }
                            mAppStyleDelegate.didRequestGetRegisterPageFinished(this, simpleRegisterPage, facebookOnly);
                            return;
                        }
                    }
                }
                catch (JSONException e) {
                    // Do nothing.
                }
                if (mAppStyleDelegate != null)
                    mAppStyleDelegate.didGeneralRequestAppStyle_Error(this, requestType, message, ConnectionErrorType.DataReturnZero, sender.connectionResponseCode);
                break;
            }
            case kRequestGetAppDomain: {
                try {
                    data = result.getJSONObject("resultDict");
                    status = data.optString("result", "");
                    message = data.optString("message", "");
                    // "apiurl" and "webViewURL" are required; if either is missing the error
                    // callback fires.
                    String appURL = data.getString("apiurl");
                    String webViewURL = data.getString("webViewURL");
                    String appleSignInURL = data.optString("appleSignInUrl", "");  // Apple 登入使用(非必要)

                    if (status.equals("1")) {
                        if (mDelegate != null) {
                            mDelegate.didRequestAppDomain(this, appURL, webViewURL, appleSignInURL);
                            return;
                        }
                    }
                }
                catch (JSONException e) {
                    // Do nothing.
                }
                if (mDelegate != null)
                    mDelegate.didGeneralRequest_Error(this, requestType, message, ConnectionErrorType.DataReturnZero, sender.connectionResponseCode);
                break;
            }

        }
    } // didConnectionFinished json

    /**
     * This class only makes JSON requests, so image replies are ignored.
     */
    public void didConnectionFinished(ETConnection sender, Bitmap result) {
        // Do nothing.
    } // didConnectionFinished image

    /**
     * Connection-level failures keep the connection's error type and response code instead of
     * DataReturnZero.
     */
    public void didConnectionFailed(ETConnection sender, ConnectionErrorType errorType) {
        ETUrlConnection senderUrl = (ETUrlConnection) sender;
        int requestType = senderUrl.connectionType;
        String message = "連線失敗, 請稍後再試.";
        if (mContext != null)
            message = mContext.getResources().getString(R.string.Connection_Fail_Message);

        // Style requests report only to the style delegate and return before the token handling
        // below.
        if (requestType == kRequestUseWebViewOrNative || requestType == kRequestGetRegisterPage) {
            if (mAppStyleDelegate != null)
                mAppStyleDelegate.didGeneralRequestAppStyle_Error(this, requestType, message, errorType, sender.connectionResponseCode);
            return;
        }

        // A failed token update clears the flag and reports Fail, then still falls through to
        // didGeneralRequest_Error, so the delegate gets two callbacks.
        if (senderUrl.connectionType == kRequestUpdateDeviceToken) {
            isUpdatingDeviceToken = false;
            if (mDelegate != null)
                mDelegate.didRequestUpdateDeviceToken(this, Update_Device_Token_Fail);
        }

        if (mDelegate != null)
            mDelegate.didGeneralRequest_Error(this, requestType, message, errorType, sender.connectionResponseCode);
    }

} // GeneralRequest
