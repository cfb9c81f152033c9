/*
 * Drives sign-in for the app: username and password login and sign-up, social login through the
 * Facebook SDK or a web sign-in dialog for the Apple provider, auto-login from a stored token,
 * logout, and the refresh that runs when the app is reopened. Every successful sign-in path ends
 * in doAfterLogin, which sends one grouped request. Its reply is split by section into
 * mAfterLoginInfo, checked for app status, then consumed step by step (culture, app types, member
 * record) before the delegate hears of success and the next screen starts. Social logins report
 * back through didRequestFacebookLogin, which may open dialogs asking for a missing email or an
 * existing account's password, then repeat the request with the stored token, auth code and
 * provider. One shared instance is reached through SharedHelper, and the delegate and push
 * activity must be set before any flow that shows dialogs or starts activities.
 */
package com.galtetia.app.content;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galtetia.app.AppleLoginDialog;
import com.galtetia.app.DemoActivity;
import com.galtetia.app.MemberProfileActivity;
import com.galtetia.app.MyApplication;
import com.galtetia.app.R;
import com.galtetia.app.SplashActivity;
import com.galtetia.app.UploadPhotoActivity;
import com.galtetia.app.UserBCChatActivity;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.content.webView.request.WebViewRequest;
import com.galtetia.app.framework.Global.Version;
import com.galtetia.app.framework.Localization.LocalizationHelper;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.app.framework.connection.authorization.TokenInfo;
import com.galtetia.app.framework.facebook.FacebookSDKHelper;
import com.galtetia.app.framework.gcm.PlayServiceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as delegate for its own AccountRequest, GroupedApiRequest and WebViewRequest, so each
 * network reply lands in one of the did... methods below and continues the flow from there.
 */
public class AccountHelper implements AccountRequest.Delegate, GroupedApiRequest.Delegate, WebViewRequest.WebViewRequestDelegate
{
    /**
     * Single shared instance, created on the first SharedHelper call.
     */
    private static AccountHelper sAccountHelper;
    public AccountHelperDelegate mDelegate;
    /**
     * Replaced by each non-null context passed to SharedHelper and used for preferences, the
     * device token and analytics, while the request objects keep the context given to the
     * constructor.
     */
    private Context mContext;
    /**
     * Hosts dialogs, toasts and started screens; most UI paths use it without a null check, so it
     * must be set through setDelegate or setPushViewActivity first.
     */
    private Activity mPushViewActivity;
    private AccountRequest mAccountRequest;
    private WebViewRequest mWebViewRequest;
    private GroupedApiRequest mGroupedApiRequest;
    /**
     * Set by doSignUp or by a social login that created an account, and cleared by the
     * two-argument setDelegate; afterLoginAction uses it to send new users to photo upload, and
     * the error handler uses it to offer a retry.
     */
    private boolean mIsRegister;
    /**
     * Kept so didAccountRequest_SignUpFinished can log straight in with the credentials just
     * registered.
     */
    private String mSignUpUsername;
    private String mSignUpPassword;
    /**
     * Remembered from doAfterLogin so a failed grouped request can be retried with the same flag.
     */
    private boolean mIsAutoLogin;
    public static boolean sTestFlag = true;
    /**
     * Holds the sections of the last grouped after-login or reopen reply, keyed by the Type_
     * names; a key may map to null when the reply lacks that section, and each step removes its
     * entry once handled.
     */
    private Map<String, JSONObject> mAfterLoginInfo;

    //Facebook Properties
    private CallbackManager mCallbackManager;
    /**
     * Section names looked up in the grouped reply and used as keys of mAfterLoginInfo.
     */
    public static String Type_loginResult = "loginResult";
    public static String Type_showDailyPromote = "showDailyPromote";
    public static String Type_appStatus = "appStatus";
    public static String Type_getCulture = "getCulture";
    public static String Type_appLabelList = "appLabelList";
    public static String Type_appTypeList = "appTypeList";
    public static String Type_showWebview = "showWebview";
    public static String Type_getUnreadCount = "getUnreadCount";
    public static String Type_updateUserDeviceToken = "updateUserDeviceToken";

    /**
     * Provider names sent with social login requests and kept in mProvider for the follow-up
     * requests made from the dialogs.
     */
    public static final String Type_providerFacebook = "Facebook";
    public static final String Type_providerApple = "Apple";
    /**
     * Request code passed to startActivityForResult when opening the web sign-in dialog.
     */
    public static final int APPLE_REQUEST_CODE = 92;

    /**
     * Social identity token, and below it the auth code, from the last social login; both are
     * reused when a dialog resends the request with an email or password.
     */
    private String mToken;
    private String mLoginUserName;
    private String mLoginPassword;
    private String mProvider;
    private String mAuthCode;
    /**
     * Set only when a normal login reaches the main screen in afterLoginAction and cleared on
     * logout; doReopen does nothing while it is false.
     */
    private boolean mIsLogged;

    /**
     * Wall-clock milliseconds when the app last went inactive; 0 means it never has, and
     * updateLoginDataActive then skips the refresh.
     */
    private long mReloadDate = 0;

    /**
     * Copied from the login record and forced to false when the chat screen is current.
     */
    public static boolean sShowDailyPromote = false;
    /**
     * On success only the access token is kept and sent to the server, whose answer arrives in
     * didRequestFacebookLogin; cancel and error both report failure to the delegate, and error
     * also shows the SDK message.
     */
    private FacebookCallback facebookCallBack = new FacebookCallback<LoginResult>()
    {
        @Override
        public void onSuccess(LoginResult loginResult)
        {
            AccessToken accessToken =  loginResult.getAccessToken();
            mToken = accessToken.getToken();
            // Sends empty auth code, email and password; the dialogs fill email or password on a
            // retry.
            mWebViewRequest.requestSocialMediaLogin(mPushViewActivity, mToken, "", "","", Type_providerFacebook);
        }

        @Override
        public void onCancel()
        {
            callBackFailureWithoutAlert();
        }

        @Override
        public void onError(FacebookException exception)
        {
            callBackFailureWithoutAlert();
            Toast.makeText(mPushViewActivity, exception.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    // region Methods
    public static AccountHelper SharedHelper(Context context)
    {
        // Lazily creates the shared instance. A non-null context replaces the stored one on each
        // call, so the latest caller's context is used for preferences and the device token, while
        // the request objects keep the first context. The method is not synchronized.
        if (sAccountHelper == null)
        {
            sAccountHelper = new AccountHelper(context);
        }
        if (context != null)
        {
            sAccountHelper.mContext = context;
        }
        return sAccountHelper;
    }

    /**
     * Wires itself as delegate of all three request objects before any request can be sent, so
     * replies reach this instance.
     */
    public AccountHelper(Context context)
    {
        mAccountRequest = new AccountRequest(context);
        mAccountRequest.mDelegate = this;

        mGroupedApiRequest = new GroupedApiRequest(context);
        mGroupedApiRequest.mDelegate = this;

        mWebViewRequest = new WebViewRequest(this);

        mAfterLoginInfo = new HashMap<>();
    }

    /**
     * The one-argument overload keeps the current register flag, so this overload is the one that
     * starts a fresh, non-registering flow.
     */
    public void setDelegate(AccountHelperDelegate delegate, Activity pushViewActivity)
    {
        mIsRegister = false; // only new user need to set Register to be true
        setDelegate(delegate);
        setPushViewActivity(pushViewActivity);
    }

    public void setDelegate(AccountHelperDelegate delegate)
    {
        mDelegate = delegate;
    }

    public void setPushViewActivity(Activity pushViewActivity)
    {
        mPushViewActivity = pushViewActivity;
    }

    /**
     * Stores the credentials and starts the request; the token arrives in
     * didAccountRequest_LoginFinished, and errors arrive in didAccountRequest_Error.
     */
    public void doLoginWithUsername(String username, String password)
    {
        mLoginUserName = username;
        mLoginPassword = password;
        mAccountRequest.doLogin(username, password);
    }

    /**
     * Logs the SDK out first so a previous session is not reused, then starts a fresh login asking
     * for the listed permissions. The returned callback manager must receive the activity result
     * through onFacebookActivityResult for facebookCallBack to fire.
     */
    public void doLoginWithFacebook()
    {
        mProvider =  Type_providerFacebook;
        FacebookSDKHelper.sdkInitialize(mPushViewActivity);
        FacebookSDKHelper.logoutApp(mPushViewActivity);
        mCallbackManager = FacebookSDKHelper.loginApp(mPushViewActivity,
                Arrays.asList("email","user_birthday", "user_photos", "user_gender"), facebookCallBack);
    }

    //Apple login start
    public void doLoginWithApple()
    {
        // Opens the web sign-in dialog with a URL read from shared preferences; when no URL has
        // been stored, the delegate is told of failure at once. The dialog's result comes back
        // through onAppleActivityResult.
        mProvider = Type_providerApple;

        SharedPreferences preferences = mContext.getSharedPreferences("2Date", Context.MODE_PRIVATE);
        String appleUrl = preferences.getString("signInWithAppleUrl", "");

        if (!TextUtils.isEmpty(appleUrl))
        {
            Intent intent2 = new Intent(mPushViewActivity, AppleLoginDialog.class);
            intent2.putExtra("url", appleUrl);
            mPushViewActivity.startActivityForResult(intent2, APPLE_REQUEST_CODE);
        }
        else
        {
            callBackFailureWithoutAlert();
        }
    }
    //Apple login end

    public void doSignUp(String username, String password, String displayname, String gender, String birthday)
    {
        // Marks the flow as registration, keeps the credentials for the automatic login that
        // follows, and sends the new member with the username used as its email.
        mIsRegister = true;
        mSignUpUsername = username;
        mSignUpPassword = password;
        Member member = new Member();
        member.mEmail = username;
        member.mPassword = password;
        member.mName = displayname;
        member.mBirthday = birthday;
        member.mGender = gender;

        mAccountRequest.doSignUp(member);
    }

    /**
     * Returns false when no token is selected, so the caller can show the login screen; otherwise
     * it starts the after-login request flagged as automatic.
     */
    public boolean doAutoLogin()
    {
        if (TokenHelper.Selected_TokenInfo != null)
        {
            doAfterLogin(true);
            return true;
        }
        else
        {
            return false;
        }
    }

    public void doAfterLogin()
    {
        doAfterLogin(false);
    }

    /**
     * Sends the grouped after-login request with the push registration ID; the reply goes to
     * didGroupedApiRequestAfterLoginFinished or didGroupedApiRequestError.
     */
    public void doAfterLogin(boolean isAutoLogin)
    {
        mIsAutoLogin = isAutoLogin;
        String deviceToken = PlayServiceHelper.loadGCMRegistrationID(mContext);
        mGroupedApiRequest.requestAfterLoginWithDeviceToken(deviceToken, WebPromptHelper.WebPromptAction_Login, isAutoLogin);
    }

    public void doLogout(Object anyObject)
    {
        doLogout();
    }

    /**
     * Clears the listing type and the logged flag before the global logout, then restarts at the
     * splash screen. The new-task flag is needed because the start comes from the application
     * context, and clear-task drops every activity left in the old task.
     */
    public void doLogout()
    {
        DataLoader.clearListingType();
        mIsLogged = false;

        AppGlobal.Logout(null);

        Intent intent = new Intent(MyApplication.getApplication(), SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        MyApplication.getApplication().startActivity(intent);
    }

    /**
     * Refreshes session data on return to the app, but only after a full login reached the main
     * screen and while a token is selected; the reply lands in didGroupedApiRequestReopenFinished.
     */
    public void doReopen()
    {
        if (TokenHelper.Selected_TokenInfo != null && mIsLogged == true)
        {
            String deviceToken = PlayServiceHelper.loadGCMRegistrationID(mContext);
            mGroupedApiRequest.doReOpenWithDeviceToken(deviceToken, WebPromptHelper.WebPromptAction_ReActive);
        }
    }

    // region Facebook Activity Result
    //Apple login start callback
    public void onAppleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A missing result intent or a false result flag counts as failure. On success the
        // identity token and auth code are kept for later dialog retries and sent with the Apple
        // provider; requestCode and resultCode are not checked here.
        boolean result = false;
        int errorState = 0;
        String authCode = "";
        String identityToken = "";
        if (data != null)
        {
            result = data.getBooleanExtra("result", false);
            errorState = data.getIntExtra("errorState",0);
            authCode = data.getStringExtra("code");
            identityToken = data.getStringExtra("token");
        }

        if (result)
        {
            mToken = identityToken;
            mAuthCode = authCode;
            mWebViewRequest.requestSocialMediaLogin(mPushViewActivity, identityToken, authCode, "", "", Type_providerApple);
        }
        else
        {
            callBackFailureWithoutAlert();
        }
    }
    //Apple login end callback

    public void onFacebookActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Before any Facebook login the callback manager is null and the result is dropped.
        if (mCallbackManager != null)
        {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
    // endregion

    public void showInputAlertView(String title, String message, String placeholderValue, String cancelTitle, String okTitle, final int requestType)
    {
        // Asks for one value and resends the social login with it. Type 2 uses an email keyboard
        // and sends the value as the email; type 3 masks the value and sends it as the password.
        // Any other type also masks the input, but its OK button sends nothing. Cancel logs the
        // SDK out and reports failure.
        int theme = R.style.Theme_AppCompat_Light_Dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(mPushViewActivity, theme);


        builder.setTitle(title);
        builder.setMessage(message);

        final EditText input = new EditText(mPushViewActivity);
        input.setTextColor(Color.BLACK);
        input.setHintTextColor(Color.LTGRAY);
        if(requestType == 2)
        {
            //2: account without email, ask for an email address
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        else
        {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        input.setHint((placeholderValue));
        builder.setView(input);

        builder.setPositiveButton((okTitle), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if(requestType == 2)
                {
                    // Reuses the token, auth code and provider of the current social login so the
                    // retry matches it.
                    mWebViewRequest.requestSocialMediaLogin(mPushViewActivity, mToken, mAuthCode, input.getText().toString(), "", mProvider);
                }
                else if(requestType == 3)
                {
                    //3: password of the existing email account
                    mWebViewRequest.requestSocialMediaLogin(mPushViewActivity, mToken, mAuthCode, "", input.getText().toString(), mProvider);
                }
            }
        });
        builder.setNegativeButton((cancelTitle), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
                FacebookSDKHelper.logoutApp(mPushViewActivity);
                callBackFailureWithoutAlert();
            }
        });
        builder.show();
    }

    /**
     * Shown for status 3. The positive button abandons the login; the neutral one falls back to
     * asking for another email through showInputAlertView type 2. The dialog is not cancelable, so
     * one of the two buttons must be chosen.
     */
    public void showEmailExistView(String title, String message, String okTitle, String neutralTitle )
    {
        int theme = R.style.Theme_AppCompat_Light_Dialog;
        AlertDialog alertDialog = new AlertDialog.Builder(mPushViewActivity, theme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                        FacebookSDKHelper.logoutApp(mPushViewActivity);
                        callBackFailureWithoutAlert();
                    }
                })
                .setNeutralButton(neutralTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String title = mPushViewActivity.getResources().getString(R.string.LandingActivity_FacebookReg_MissingEmail_Title);
                        String message = mPushViewActivity.getResources().getString(R.string.LandingActivity_FacebookReg_MissingEmail_Message);
                        String placeHolder = mPushViewActivity.getResources().getString(R.string.LandingActivity_FacebookReg_MissingEmail_PlaceHolder);
                        String cancel = mPushViewActivity.getResources().getString(R.string.LandingActivity_FacebookReg_Cancel);
                        String confirm = mPushViewActivity.getResources().getString(R.string.LandingActivity_FacebookReg_Confirm);
                        showInputAlertView(title, message, placeHolder, cancel, confirm, 2);
                    }
                })
                .setCancelable(false)
                .create();

        alertDialog.show();
    }

    /**
     * Shown for status 4. Retry reopens the password prompt as type 3, and exit logs the SDK out
     * and reports failure. The dialog is not cancelable.
     */
    public void showPasswordInvalidView(String title, String message, String exitTitle, String retryTitle )
    {
        int theme = R.style.Theme_AppCompat_Light_Dialog;
        AlertDialog alertDialog = new AlertDialog.Builder(mPushViewActivity, theme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(retryTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String title = mPushViewActivity.getResources().getString(R.string.LandingActivity_FacebookReg_EmailExist_InputField_Title);
                        String message = mPushViewActivity.getResources().getString(R.string.LandingActivity_FacebookReg_EmailExist_InputField_Message);
                        String text = mPushViewActivity.getResources().getString(R.string.LandingActivity_FacebookReg_EmailExist_InputField_Text);
                        String cancel = mPushViewActivity.getResources().getString(R.string.LandingActivity_FacebookReg_Cancel);
                        String confirm = mPushViewActivity.getResources().getString(R.string.LandingActivity_FacebookReg_Confirm);
                        showInputAlertView(title, message, text, cancel, confirm, 3);
                    }
                })
                .setNeutralButton(exitTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        FacebookSDKHelper.logoutApp(mPushViewActivity);
                        callBackFailureWithoutAlert();
                    }
                })
                .setCancelable(false)
                .create();

        alertDialog.show();
    }

    /**
     * Wraps a stored section as an object under the key resultDict; returns null when the section
     * is absent or stored as null.
     */
    public JSONObject getAfterLoginDataWithResultDict(String requestType)
    {
        JSONObject afterLoginData = getAfterLoginData(requestType);
        JSONObject resultDict = null;
        if (afterLoginData != null)
        {
            resultDict = new JSONObject();
            try
            {
                resultDict.put("resultDict", afterLoginData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultDict;
    }
    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public JSONObject getAfterLoginData(String requestType)
    {

        JSONObject jObject = null;
        if (mAfterLoginInfo.containsKey(requestType))
        {
            jObject = mAfterLoginInfo.get(requestType);
        }
        return jObject;
    }

    public void clearAfterLoginDataWithType(String requestType)
    {
        if (mAfterLoginInfo.containsKey(requestType))
        {
            mAfterLoginInfo.remove(requestType);
        }
    }

    public void clearAfterLoginData()
    {
        mAfterLoginInfo.clear();
    }

    /**
     * Re-fetches the login record when the app comes back after a long enough pause. diff is the
     * negative number of seconds since updateLoginDataInActive ran. With the fallback of 1200,
     * going inactive at T and returning at T+1500 s gives diff -1500, which is below -1200, so the
     * record is refreshed. mReloadDate is not reset here, so later calls compare against the same
     * moment.
     */
    public void updateLoginDataActive()
    {
        if(TokenHelper.Selected_TokenInfo != null)
        {
            if (mReloadDate == 0)
            {
                return;
            }
            int loadTimerInterval = AppGlobal.getTimerInterval("updateLoginDetails", 1200); // default value == 20 mins
            // Integer division truncates toward zero, so 1,200,999 ms away gives -1200, which does
            // not pass the check below.
            long diff = (mReloadDate - System.currentTimeMillis())/1000;
            if(diff < -loadTimerInterval)
            {
                mAccountRequest.doUpdateLoginRecord(false);
            }
        }
    }

    /**
     * Pairs with updateLoginDataActive; the stored moment stays until the next call here.
     */
    public void updateLoginDataInActive()
    {
        mReloadDate = System.currentTimeMillis();
    }

    /**
     * Receives the end of every login flow: success after the after-login or reopen data is
     * applied, and failure on cancel, error or a rejected reply.
     */
    public interface AccountHelperDelegate
    {
        void didLoginSuccess(AccountHelper accountHelper);
        void didLoginFailure(AccountHelper accountHelper);
    }
    // endregion

    // region Private Methods
    private void callBackSuccess()
    {
        if (mDelegate != null)
        {
            mDelegate.didLoginSuccess(this);
        }
    }
    /**
     * Tells the delegate of failure without any UI; with no delegate set, the failure goes
     * unreported.
     */
    private void callBackFailureWithoutAlert()
    {
        if (mDelegate != null)
        {
            mDelegate.didLoginFailure(this);
        }
    }
    /**
     * The alert is shown and the delegate is notified at once, without waiting for the button.
     */
    private void callBackFailureWithTitle(String title, String message, String buttonTitle)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(mPushViewActivity, R.style.Theme_AppCompat_Light_Dialog)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonTitle, null)
                .show();

        callBackFailureWithoutAlert();
    }

    /**
     * Maps the status section to a code for GeneralHelper.isPassAppStatusChecking, starting at 3.
     * With result "1": forceUpdate "1" gives 1; a false canUseApp gives 5 and saves the block
     * start time and reconnect interval; forceUpdate "2" gives 2; and maintenance "false" gives 0.
     * For example, result "1" with forceUpdate "0" and maintenance "true" stays 3.
     */
    public boolean checkServerStatus(JSONObject jObj)
    {
        // Any exception, including one from a null jObj, leaves this value and an empty message.
        int appStatus = 3;
        String appStatusMessage = "";
        try
        {
            String result = jObj.optString("result", "");
            String message = jObj.optString("message", "");
            String forceUpdate = jObj.optString("forceUpdate", "");
            String maintain = jObj.optString("maintenance", "");
            boolean canUseApp = true;
            // canUseApp defaults to true when the rights object or its flag is missing, so only an
            // explicit false blocks.
            if (jObj.optJSONObject("useAppRights") != null)
            {
                canUseApp = jObj.optJSONObject("useAppRights").optBoolean("canUseApp", true);
            }

            String reConnectInterval = "0";
            if (jObj.optJSONObject("useAppRights") != null)
            {
                reConnectInterval = jObj.optJSONObject("useAppRights").optString("reConnectInterval", "0");
            }

            appStatusMessage = message;

            // The order of the checks sets priority: a forced update wins over a block, and a
            // block wins over an optional update.
            if (result.equals("1"))
            {
                if (forceUpdate.equals("1"))
                {
                    appStatus = 1;
                }
                else if(!canUseApp)
                {

                    // Records, as strings in the shared app status, the millisecond time the block
                    // began and the interval the server gave.
                    AppGlobal.setSharedAppStatus(mContext, AppGlobal.AppStatus_StartBlockUseTime, String.valueOf((System.currentTimeMillis())));
                    AppGlobal.setSharedAppStatus(mContext, AppGlobal.AppStatus_ReConnectInterval, reConnectInterval);
                    appStatus = 5;
                }
                else if (forceUpdate.equals("2"))
                {
                    appStatus = 2;
                }
                else if (maintain.equals("false"))
                {
                    appStatus = 0; // means pass all the status
                }
            }
        }
        catch (Exception e)
        {

        }

        Log.e("appStatusMessage", "appStatusMessage:" + appStatusMessage);
        // The return value decides whether the after-login or reopen flow continues now or waits
        // for the status alert listener.
        return GeneralHelper.isPassAppStatusChecking(mPushViewActivity, appStatus, appStatusMessage);
    }

    /**
     * Applies the server culture only when the reply succeeded and a delegate is set; a null jObj
     * throws inside the try and is ignored.
     */
    public void updateCulture(JSONObject jObj)
    {
        try
        {
            String result = jObj.optString("result", "");
            String message = jObj.optString("message", "");
            String culture = jObj.optString("culture", "");

            if (result.equals("1") && mDelegate != null)
            {
                LocalizationHelper.setLocalization(mPushViewActivity, culture);
            }

        }
        catch(Exception e)
        {

        }
    }

    /**
     * Builds a BuildInType from the app type section and installs it both in shared storage and as
     * AppGlobal.mBuildInType. Which parser runs depends only on the two fixed versions compared
     * below, not on the reply. When result is not "1", an empty type is still stored. On a
     * JSONException the partly filled type skips shared storage but is still assigned globally.
     */
    public void updateAppType(JSONObject jObj)
    {
        Version compareVersion4501 = new Version("4.501");
        Version compareVersion = new Version("5.17");

        BuildInType type = new BuildInType();
        try
        {
            String result = jObj.optString("result", "");
            String message = jObj.optString("message", "");

            if (result.equals("1"))
            {
                if (compareVersion.compareTo(compareVersion4501) <= 0)
                {
                    // Older format: each element is an object whose first name is the field and
                    // whose value maps ids to labels.
                    JSONArray ja = jObj.getJSONArray("localizedSelection");
                    for (int i = 0; i < ja.length(); i++)
                    {
                        JSONObject jo = ja.getJSONObject(i);

                        String serverDataType = jo.names().get(0).toString();
                        String field = serverDataType;

                        JSONObject jObject = jo.getJSONObject(serverDataType);
                        ArrayList<String> array = new ArrayList<String>();
                        Iterator<String> iter = jObject.keys();
                        while (iter.hasNext())
                        {
                            array.add(iter.next());
                        }
                        // Numeric keys sort by value, so "2" comes before "10"; if either key is
                        // not a number, the pair is compared as text ignoring case.
                        Collections.sort(array, new Comparator<String>()
                        {
                            public int compare(String o1, String o2)
                            {
                                try
                                {
                                    return Integer.valueOf(Integer.parseInt(o1)).compareTo(Integer.parseInt(o2));
                                }
                                catch (NumberFormatException e)
                                {
                                    return o1.compareToIgnoreCase(o2);
                                }
                            }
                        });

                        ETKeyValuePairList pairList = new ETKeyValuePairList();
                        for (String key : array)
                        {
                            pairList.add(key, jObject.optString(key));
                        }
                        type.mFieldSelection.add(field, pairList);
                    }
                }
                else
                {
                    // Newer format: flat entries of type, id and description, grouped here by
                    // type. An entry without a type lands under "FailToGetType", and a repeated id
                    // within one type keeps the last description.
                    Map<String, Map> elements = new HashMap<String, Map>();
                    JSONArray ja = jObj.getJSONArray("localizedSelection");

                    for (int i = 0; i < ja.length(); i++)
                    {
                        JSONObject jo = ja.getJSONObject(i);
                        String type_string = jo.optString("type", "FailToGetType");
                        String id = jo.optString("id", "");
                        String description = jo.optString("description", "");

                        Map<String, String> typeData;

                        if (elements.containsKey(type_string) == false)
                        {
                            elements.put(type_string, new HashMap<>());
                        }

                        typeData = elements.get(type_string);
                        typeData.put(id, description);

                    }

                    // Types come out in HashMap order, so field order in mFieldSelection need not
                    // follow the reply; ids inside each type are sorted as above.
                    Set<String> types = elements.keySet();
                    for (String type_string : types)
                    {
                        Map<String, String> infos = elements.get(type_string);
                        ArrayList<String> array = new ArrayList<String>(infos.keySet());
                        Collections.sort(array, new Comparator<String>()
                        {
                            public int compare(String o1, String o2)
                            {
                                try
                                {
                                    return Integer.valueOf(Integer.parseInt(o1)).compareTo(Integer.parseInt(o2));
                                }
                                catch (NumberFormatException e)
                                {
                                    return o1.compareToIgnoreCase(o2);
                                }
                            }
                        });

                        ETKeyValuePairList pairList = new ETKeyValuePairList();
                        for (String key : array)
                        {
                            pairList.add(key, infos.get(key));
                        }
                        type.mFieldSelection.add(type_string, pairList);
                    }
                }

                // Each optional block is copied name by name into the matching list, with every
                // value read as a string.
                if (jObj.has("timerInterval"))
                {
                    JSONObject jo;
                    jo = jObj.getJSONObject("timerInterval");
                    for (int j = 0; j < jo.length(); j++)
                        type.mTimerInterval.add(jo.names().get(j).toString(), jo.getString(jo.names().get(j).toString()));
                }

                if (jObj.has("sendYesNoCondition"))
                {
                    JSONObject jo;
                    jo = jObj.getJSONObject("sendYesNoCondition");
                    for (int j = 0; j < jo.length(); j++)
                        type.mSendYesNoConfig.add(jo.names().get(j).toString(), jo.getString(jo.names().get(j).toString()));
                }

                if (jObj.has("retryData"))
                {
                    JSONObject jo;
                    jo = jObj.getJSONObject("retryData");
                    for (int j = 0; j < jo.length(); j++)
                        type.mRetryData.add(jo.names().get(j).toString(), jo.getString(jo.names().get(j).toString()));
                }

                if (jObj.has("emailConfirmFAQ"))
                {
                    JSONObject jo;
                    jo = jObj.getJSONObject("emailConfirmFAQ");
                    for (int j = 0; j < jo.length(); j++)
                        type.mEmailConfirmFAQ.add(jo.names().get(j).toString(), jo.getString(jo.names().get(j).toString()));
                }

                if (jObj.has("notificationAlert"))
                {
                    JSONObject jo;
                    jo = jObj.getJSONObject("notificationAlert");
                    for (int j = 0; j < jo.length(); j++)
                        type.mNotificationAlert.add(jo.names().get(j).toString(), jo.getString(jo.names().get(j).toString()));
                }

                // Empty string when the reply has no preload page.
                type.mPreloadPage = jObj.optString("appPreLoadPage", "");

                if (jObj.has("contactEmails"))
                {
                    JSONObject jo;
                    jo = jObj.getJSONObject("contactEmails");
                    for (int j = 0; j < jo.length(); j++)
                        type.mContactEmails.add(jo.names().get(j).toString(), jo.getString(jo.names().get(j).toString()));
                }

            }
            AppGlobal.setSharedBuildInType(mPushViewActivity, type);
        }
        catch(JSONException e)
        {

        }

        AppGlobal.mBuildInType = type;
    }

    /**
     * Reads memberData either as an array, using its first element, or as a single object, and
     * hands it on only when result is "1"; any exception, including one from a null jObj, is
     * swallowed.
     */
    public void updateLoginRecord(JSONObject jObj)
    {
        Member member = null;

        try
        {
            String result = jObj.optString("result", "");
            String message = jObj.optString("message", "");
            boolean showDailyPromote = jObj.optBoolean("showDailyPromote", false);
            if (result.equals("1"))
            {

                if (jObj.has("memberData"))
                {
                    JSONArray ja = jObj.optJSONArray("memberData");

                    JSONObject jo;
                    if(ja == null)
                    {
                        jo = jObj.optJSONObject("memberData");
                    }
                    else
                    {
                        jo = ja.optJSONObject(0);
                    }

                    member = new Member(jo);
                }

                didAccountRequest_UpdateLoginRecordFinished(member, message, showDailyPromote);
            }
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Keeps the unread count, daily promote and device token sections only when their result is
     * "1", so later readers of getAfterLoginData see only successful ones; missing or null
     * sections are left as they are.
     */
    public void updateOther()
    {
        String[] types = {Type_getUnreadCount, Type_showDailyPromote, Type_updateUserDeviceToken};
        for(String type : types)
        {
            JSONObject jObj = getAfterLoginData(type);
            String result;

            if(jObj != null)
            {
                result = jObj.optString("result", "");
                if(!result.equals("1"))
                {
                    clearAfterLoginDataWithType(type);
                }
            }
        }
    }
    // endregion

    // region Delegate Methods
    // Account Request
    @Override
    public void didAccountRequest_SignUpFinished(String message)
    {
        // An empty message means the account was created, so it logs in with the same credentials
        // and records the sign-up event; any other message ends the flow here.
        if (message.isEmpty())
        {
            doLoginWithUsername(mSignUpUsername, mSignUpPassword);
            AppPixel.LogSignUp(mPushViewActivity);
        }
    }
    /**
     * Saves the token before the after-login request, so that request and later auto-logins can
     * use it.
     */
    @Override
    public void didAccountRequest_LoginFinished(TokenInfo accessToken)
    {
        TokenHelper.Selected_TokenInfo = accessToken;
        TokenHelper.SaveSelectedToken(mContext);
        doAfterLogin(false);
    }
    @Override
    public void didAccountRequest_ChangeEmailFinished(String message, TokenInfo accessToken)
    {

    }

    @Override
    public void didAccountRequest_ChangePasswordFinished(String message)
    {

    }

    @Override
    public void didAccountRequest_ForgetPasswordFinished(String message)
    {

    }
    @Override
    public void didAccountRequest_ResendEmailConfirmationFinished(String message, TokenInfo accessToken)
    {

    }

    @Override
    public void didAccountRequest_ResetPasswordFinished(String message, TokenInfo accessToken)
    {

    }
    /**
     * Stores the fresh member globally and on disk, and tags analytics and crash reports with the
     * email and key joined by a comma. It then merges the member into the current member if one
     * exists. The merged copy drops its password before saving, and its notification vibrate and
     * sound settings are copied into shared preferences.
     */
    @Override
    public void didAccountRequest_UpdateLoginRecordFinished(Member member, String message, boolean showDailyPromote)
    {
        AppGlobal.sMember = member;
        Member.SaveProfile(mPushViewActivity, AppGlobal.sMember);

        FirebaseAnalytics.getInstance(mContext).setUserId(member.mEmail + "," + member.mPkey);
        FirebaseCrashlytics.getInstance().setUserId(member.mEmail + "," + member.mPkey);
        if(AppGlobal.mMember() != null)
        {
            AppGlobal.mMember().setProfileInfo(member, Member.SET_PROFILE_ACTION_LOGIN);
            AppGlobal.mMember().mPassword = null;

            Member.SaveProfile(mPushViewActivity, AppGlobal.mMember());

            // A daily promotion is suppressed while the chat screen is on top.
            sShowDailyPromote = showDailyPromote;
            if(MyApplication.getApplication().mCurrentActivity instanceof UserBCChatActivity == true)
            {
                sShowDailyPromote = false;
            }

            SharedPreferences preference = mContext.getSharedPreferences("2Date", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean("EnableNotificationVibrate", AppGlobal.mMember().mEnableNotificationVibrate);
            editor.putBoolean("EnableNotificationSound", AppGlobal.mMember().mEnableNotificationSound);
            editor.apply();
        }
    }

    /**
     * Only login and sign-up errors are shown and reported as failures; errors from other account
     * requests are ignored here.
     */
    @Override
    public void didAccountRequest_Error(AccountRequest request, int requestType, String message, ETConnection.ConnectionErrorType connectionErrorType, int responseCode)
    {
        if(requestType == AccountRequest.AccountRequestType_Login || requestType == AccountRequest.AccountRequestType_SignUp)
        {
            String messageToShow = AppGlobal.showErrorMeesageWithType(mContext, message, connectionErrorType, this, request, requestType, responseCode);
            AppGlobal.showAlertConfirmOnly(mContext,  messageToShow, null);
            callBackFailureWithoutAlert();
        }
    }

    /**
     * optJSONObject gives null for a missing or non-object section, and the catch turns a null
     * jObj into null as well.
     */
    public JSONObject getJSONObject(JSONObject jObj, String type)
    {
        try
        {
            return jObj.optJSONObject(type);
        }
        catch (Exception e)
        {
            return null;
        }
    }


    // Grouped API Request
    @Override
    public void didGroupedApiRequestAfterLoginFinished(boolean success, String message, JSONObject resultDict)
    {
        // A null reply shows an alert and fails. Otherwise the nine sections replace
        // mAfterLoginInfo, the status listener is registered before the check so a status alert
        // can resume the flow, and afterLoginAction runs at once if the check passes.
        if (resultDict == null)
        {
            String title = mPushViewActivity.getResources().getString(R.string.Activity_Msg_Alert_Title);
            String button = mPushViewActivity.getResources().getString(R.string.Confirm);
            callBackFailureWithTitle(title, message, button);
        }
        else
        {
            // A new map, so sections from an earlier reply do not linger.
            mAfterLoginInfo = new HashMap<>();
            mAfterLoginInfo.put(Type_appStatus, getJSONObject(resultDict, Type_appStatus));
            mAfterLoginInfo.put(Type_getCulture, getJSONObject(resultDict, Type_getCulture));
            mAfterLoginInfo.put(Type_appLabelList, getJSONObject(resultDict, Type_appLabelList));
            mAfterLoginInfo.put(Type_appTypeList, getJSONObject(resultDict, Type_appTypeList));
            mAfterLoginInfo.put(Type_loginResult, getJSONObject(resultDict, Type_loginResult));
            mAfterLoginInfo.put(Type_showWebview, getJSONObject(resultDict, Type_showWebview));
            mAfterLoginInfo.put(Type_showDailyPromote, getJSONObject(resultDict, Type_showDailyPromote));
            mAfterLoginInfo.put(Type_getUnreadCount, getJSONObject(resultDict, Type_getUnreadCount));
            mAfterLoginInfo.put(Type_updateUserDeviceToken, getJSONObject(resultDict, Type_updateUserDeviceToken));

            GeneralHelper.setListener(new GeneralHelper.AppStatusAlertListener()
            {
                @Override
                public void didAppStatusAlertCancel()
                {
                    BadgeReloadHelper.sStopReloadBadge = false;
                    afterLoginAction();
                }
            });

            BadgeReloadHelper.sStopReloadBadge = true; // pause badge reloading until the app status check passes
            // On a false result the flow continues only through the listener registered above,
            // when the status alert is cancelled. The badge flag is cleared on this passing
            // branch and in that listener.
            if(checkServerStatus(getAfterLoginData(Type_appStatus)) == true)
            {
                BadgeReloadHelper.sStopReloadBadge = false;
                afterLoginAction();
            }
        }
    }

    /**
     * Consumes the sections in a fixed order, culture before app types and the login record,
     * removing each once applied. Only the web view section, the label list and the sections kept
     * by updateOther stay for later screens. The delegate hears of success before the next screen
     * starts.
     */
    private void afterLoginAction()
    {
        clearAfterLoginDataWithType(Type_appStatus);
        updateCulture(getAfterLoginData(Type_getCulture));
        clearAfterLoginDataWithType(Type_getCulture);
        updateAppType(getAfterLoginData(Type_appTypeList));
        clearAfterLoginDataWithType(Type_appTypeList);
        updateLoginRecord(getAfterLoginData(Type_loginResult));
        clearAfterLoginDataWithType(Type_loginResult);
        updateOther();
        callBackSuccess();
        Intent intent;
        // New accounts open photo upload, and members locked in profile editing open the profile
        // editor with their keys. The rest open DemoActivity, the only path here that sets
        // mIsLogged and so enables doReopen.
        if (mIsRegister)
        {
            intent = new Intent(mPushViewActivity, UploadPhotoActivity.class);
            intent.putExtra("signup", true);
            mPushViewActivity.startActivity(intent);

        }
        else
        {
            if (AppGlobal.mMember().mLockInEditProfile)
            {
                MemberProfileActivity.setTempMemberData(AppGlobal.mMember());
                intent = new Intent(mPushViewActivity, MemberProfileActivity.class);
                intent.putExtra("userKey", AppGlobal.mMember().mPkey);
                intent.putExtra("randomKey", AppGlobal.mMember().mRandomKey);
                intent.putExtra("signup", true);
            }
            else
            {
                intent = new Intent(mPushViewActivity, DemoActivity.class);

                mIsLogged = true;
            }

            mPushViewActivity.startActivity(intent);
        }
    }

    @Override
    public void didGroupedApiRequestGetMemberProfileFinished(String message, Member memberView, Member memberEdit, Blog latestBlog, ArrayList<Photo> userPhotos)
    {

    }

    /**
     * Like the after-login handler, but with only three sections. When forceUpdate is "1" or "2"
     * and the status carries an image, a full photo dialog is shown before the status check; for
     * example, forceUpdate "2" with a non-empty image gives updateForce 2 and shows it.
     */
    @Override
    public void didGroupedApiRequestReopenFinished(boolean success, String message, JSONObject resultDict)
    {
        if (resultDict == null)
        {
            String title = mPushViewActivity.getResources().getString(R.string.Activity_Msg_Alert_Title);
            String button = mPushViewActivity.getResources().getString(R.string.Confirm);
            callBackFailureWithTitle(title, message, button);
        }
        else
        {
            mAfterLoginInfo = new HashMap<>();
            mAfterLoginInfo.put(Type_appStatus, getJSONObject(resultDict, Type_appStatus));
            mAfterLoginInfo.put(Type_showWebview, getJSONObject(resultDict, Type_showWebview));
            mAfterLoginInfo.put(Type_updateUserDeviceToken, getJSONObject(resultDict, Type_updateUserDeviceToken));

            JSONObject jObj = mAfterLoginInfo.get(Type_appStatus);
            if (jObj == null)
            {
                // A missing status becomes an empty object, so the reads below fall back to their
                // defaults.
                jObj = new JSONObject();
            }
            String forceUpdate = jObj.optString("forceUpdate", "");
            int updateForce = 0; // 0 = pass && 1 = forceUpdate == 1 && 2 = forceUpdate == 2

            if (forceUpdate.equals("1"))
                updateForce = 1;
            else if (forceUpdate.equals("2"))
                updateForce = 2;

            String urlString = jObj.optString("image", "");
            if(TextUtils.isEmpty(urlString) == false)
            {
                if (updateForce > 0)
                    GeneralHelper.showFullPhotoDialogActivity(mPushViewActivity, jObj);
            }

            GeneralHelper.setListener(new GeneralHelper.AppStatusAlertListener()
            {
                @Override
                public void didAppStatusAlertCancel()
                {
                    BadgeReloadHelper.sStopReloadBadge = false;
                    reopenAction();
                }
            });

            BadgeReloadHelper.sStopReloadBadge = true; // pause badge reloading until the app status check passes
            if(checkServerStatus(getAfterLoginData(Type_appStatus)) == true)
            {
                BadgeReloadHelper.sStopReloadBadge = false;
                reopenAction();
            }
        }
    }

    /**
     * Shows any prompt for reactivation, keeps only the successful extra sections and reports
     * success; it does not start a screen.
     */
    private void reopenAction()
    {
        WebPromptHelper.SharedHelper(mContext);
        WebPromptHelper.showPromptViewWithAction(WebPromptHelper.WebPromptAction_ReActive);
        updateOther();
        callBackSuccess();
    }

    /**
     * A forced re-login stops all handling here. After-login failures following sign-up or
     * auto-login offer a retry, while other after-login failures alert and fail. Reopen failures
     * retry after 5 seconds, and each failed retry schedules another while doReopen's conditions
     * hold.
     */
    @Override
    public void didGroupedApiRequestError(GroupedApiRequest request, int requestType, String message, ETConnection.ConnectionErrorType connectionErrorType, int responseCode)
    {
        if(GeneralHelper.isForceReLogin(mPushViewActivity, connectionErrorType))
        {
            return;
        }

        if(requestType == GroupedApiRequest.GroupedApiRequestType_AfterLogin)
        {
            // after sign up or auto login, offer a retry
            if(mIsRegister || mIsAutoLogin)
            {
                String messageToShow = AppGlobal.showErrorMeesageWithType(mPushViewActivity, message, connectionErrorType, this, request, requestType, responseCode);
                AppGlobal.showAlertConfirmAndRetry(mPushViewActivity, messageToShow, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // user cancelled afterLogin
                        callBackFailureWithoutAlert();
                    }
                }, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Leaves mIsRegister as it is, so a retried sign-up still routes to photo
                        // upload.
                        doAfterLogin(mIsAutoLogin); // user want to retry afterLogin
                    }
                });
            }
            else
            {
                if (!GeneralHelper.isForceReLogin(mPushViewActivity, connectionErrorType))
                {
                    String messageToShow = AppGlobal.showErrorMeesageWithType(mPushViewActivity, message, connectionErrorType, this, request, requestType, responseCode);
                    AppGlobal.showAlertConfirmOnly(mPushViewActivity, messageToShow, null);

                    callBackFailureWithoutAlert();
                }
            }
        }
        else if(requestType == GroupedApiRequest.GroupedApiRequestType_Reopen)
        {
            // A Handler built with no arguments posts to the calling thread's looper, so this must
            // run on a thread that has one.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    doReopen();
                }
            }, 5000);
        }
    }

    @Override
    public void didGroupedApiRequestCheckAutoLogin(String message, TokenInfo accessToken)
    {

    }
    // endregion

    // WebViewRequest
    @Override
    public void didUploadPhoto(WebViewRequest request, int statusType)
    {

    }

    @Override
    public void didTokenError(boolean isMissingToken)
    {

    }

    @Override
    public void didRequestUpdateDeviceToken(WebViewRequest request, int statusCode)
    {

    }

    @Override
    public void didRequestAppStatus(WebViewRequest request, int statusType, String message)
    {

    }

    /**
     * Handles the reply for both social providers, since the Apple flow sends its request through
     * the same call; status values not listed below do nothing.
     */
    @Override
    public void didRequestFacebookLogin(WebViewRequest request, int status, boolean reg, TokenInfo t, String errorMsg)
    {
        //Facebook login response status
        //1:Success 0:Error 3:Email exist 4:Email exist but invalid password 2: Account without email
        if(status == 2)
        {
            //Account without email
            showInputAlertView(mPushViewActivity.getResources().getString(R.string.LandingActivity_FacebookReg_MissingEmail_Title),
                    mPushViewActivity.getResources().getString(R.string.LandingActivity_FacebookReg_MissingEmail_Message),
                    mPushViewActivity.getResources().getString(R.string.LandingActivity_FacebookReg_MissingEmail_PlaceHolder),
                    mPushViewActivity.getResources().getString(R.string.LandingActivity_FacebookReg_Cancel),
                    mPushViewActivity.getResources().getString(R.string.LandingActivity_FacebookReg_Confirm), 2);
        }
        else if(status == 3)
        {
            //3: Email exist
            showEmailExistView(mPushViewActivity.getResources().getString(R.string.LandingActivity_FacebookReg_EmailExist_Title),
                    mPushViewActivity.getResources().getString(R.string.LandingActivity_FacebookReg_EmailExist_Message_2),
                    mPushViewActivity.getResources().getString(R.string.LandingActivity_FacebookReg_Cancel),
                    mPushViewActivity.getResources().getString(R.string.LandingActivity_FacebookReg_Retry));
        }
        else if(status == 4)
        {
            //4: Email exist but invalid password
            showPasswordInvalidView(mPushViewActivity.getResources().getString(R.string.LandingActivity_FacebookReg_Invalid_Password_Title),
                    mPushViewActivity.getResources().getString(R.string.LandingActivity_FacebookReg_Invalid_Password_Message),
                    mPushViewActivity.getResources().getString(R.string.LandingActivity_FacebookReg_Cancel),
                    mPushViewActivity.getResources().getString(R.string.LandingActivity_FacebookReg_Confirm));
        }
        else if(status == 1)
        {
            //Success
            TokenHelper.Selected_TokenInfo = t;
            TokenHelper.SaveSelectedToken(mPushViewActivity);
            // The server reports whether the social login created an account, which decides photo
            // upload routing and whether errors offer a retry.
            mIsRegister = reg;
            mIsAutoLogin = false;
            if(reg)
            {
                AppPixel.LogSignUp(mPushViewActivity);
            }
            // The no-argument overload passes false, matching the flag set above.
            doAfterLogin();
        }
        else if(status == 0)
        {
            // A null or empty error falls back to a generic resource message.
            String message = errorMsg == null || errorMsg.length() == 0 ? mPushViewActivity.getResources().getString(R.string.fb_unknown) : errorMsg;
            Toast.makeText(mPushViewActivity, message, Toast.LENGTH_LONG).show();
            FacebookSDKHelper.logoutApp(mPushViewActivity);
            callBackFailureWithoutAlert();
        }
    }

    // endregion

    public void pushToFirstPage(Activity activity)
    {
    }
}
