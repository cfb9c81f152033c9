/*
 * Runs the app's startup checks and then hands off to the web or native landing or main screen.
 * onCreate wires this activity in as delegate of three request objects, logs which notification
 * opened the app, and waits up to five seconds for a GCM registration id before asking for the app
 * status. Each callback then fires the next request in a fixed chain: app status, app domain,
 * culture, auto-login check, register page, and then the choice between web view and native. On
 * the native path, doStartApp only continues once both the chain and the Android 13+ notification
 * permission prompt are done, using two shared flags. Retry alerts restart the failed step or the
 * whole chain.
 */
package com.galtetia.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.applinks.AppLinkData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galtetia.app.content.AccountHelper;
import com.galtetia.app.content.Blog;
import com.galtetia.app.content.BuildInType;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.GeneralRequest;
import com.galtetia.app.content.GroupedApiRequest;
import com.galtetia.app.content.InstallReferrerHelper;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.NotificationAccessLogRequest;
import com.galtetia.app.content.PermissionHelper;
import com.galtetia.app.content.Photo;
import com.galtetia.app.content.WebPromptHelper;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Global.DeviceInfo;
import com.galtetia.app.framework.Localization.LocalizationHelper;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.app.framework.connection.authorization.TokenInfo;
import com.galtetia.app.framework.gcm.PlayServiceHelper;
import com.galtetia.app.framework.notification.NotificationCenter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the delegate for every request object it builds, so each step of the startup chain comes
 * back to this activity as a callback.
 */
public class SplashActivity extends AppCompatActivity implements AccountHelper.AccountHelperDelegate,
        GeneralRequest.GeneralRequestAppStyleDelegate, GroupedApiRequest.Delegate,
        NotificationAccessLogRequest.Delegate,GeneralRequest.GeneralRequestDelegate,GeneralHelper.AppStatusAlertListener, NotificationCenter.Notifiable
{
    /**
     * Issues the status, domain, culture, register-page and web-or-native requests; their answers
     * arrive through the GeneralRequest delegate methods below.
     */
    private GeneralRequest mGeneralRequest;
    private GroupedApiRequest mGroupedApiRequest;
    private NotificationAccessLogRequest mNotificationAccessLogRequest;

    // milliseconds already spent waiting for the GCM registration id
    private float mGetGCMCount = 0;
    /**
     * Ensures the quit check in onResume runs only on the first resume of this instance.
     */
    private boolean isCreated;
    /**
     * Set by the permission callback, or straight away below Android 13; doStartApp goes on only
     * when this is true.
     */
    private boolean isPermissionRequested;
    /**
     * Set by doStartApp, so a permission answer that arrives after the chain has finished can
     * still start the app.
     */
    private boolean isAppReadyToStart;
    /**
     * Holds the launching intent, read when deciding whether a VIEW deep link should be forwarded.
     */
    private Intent mIntent;
    /**
     * Filled from the register-page response and passed as extras to whichever landing activity is
     * opened.
     */
    public static boolean sIsSimple;
    public static boolean sIsFbOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_blank);

        InstallReferrerHelper.requestInstallReferrer(this.getApplicationContext());

        PlayServiceHelper.initHelper(this);

        WebPromptHelper.SharedHelper(this);

        // The login URL is built from Server_Api as it stands at this moment, before
        // didRequestAppDomain overwrites that field.
        TokenHelper.sharedHelper().init(this.getApplicationContext(), AppGlobal.Server_Api + "/api/Login");

        mGeneralRequest = new GeneralRequest(this);
        // Both delegates point here, so the style callbacks and the general callbacks of one
        // request object are both handled by this activity.
        mGeneralRequest.mAppStyleDelegate = this;
        mGeneralRequest.mDelegate = this;

        mGroupedApiRequest = new GroupedApiRequest(this);
        mGroupedApiRequest.mDelegate = this;

        mNotificationAccessLogRequest = new NotificationAccessLogRequest(this);
        mNotificationAccessLogRequest.mDelegate = this;
        // Returns an empty string when no known notification extra is present, and in that case no
        // access log is sent.
        String notificationType = getNotificationType();
        if(notificationType.isEmpty() == false){
            // A tap may start the process anew; the log is sent with the saved login.
            TokenHelper.LoadSelectedToken(this);
            mNotificationAccessLogRequest.Add(notificationType);
            if(notificationType.equals("Chat") == true){
                AppGlobal.isChatNotificationReceived = true;
            }
        }

        // Runs alongside the status chain; the device token update is moved onto the main thread
        // with runOnUiThread, and any failure is only logged and recorded to Crashlytics.
        AppLinkData.fetchDeferredAppLinkData(this,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {

                        try{
                            //process applink data
                            if(appLinkData != null){
                                String deepLink = appLinkData.getTargetUri().toString();


                                if (!TextUtils.isEmpty(deepLink) ) {
                                    Log.d("Deep Link", deepLink);

                                    // Stores the deferred link before the token update so that
                                    // update can use it.
                                    AppGlobal.setFacebookDeferredDeepLink(SplashActivity.this, deepLink);

                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            MyApplication.getApplication(SplashActivity.this).doUpdateDeviceToken();
                                        }
                                    });

                                }
                            }

                        }catch (Exception ex){
                            ex.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    }
                }
        );

        // Below Android 13 no prompt is shown, and the flag is set at once so doStartApp is never
        // held back.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.requestNotificationPermission(this, new PermissionHelper.PermissionHelperCallback() {
                @Override
                public void didRequestPermissionResult(boolean isAllow) {
                    // Either side of the handshake can finish first: if doStartApp already ran, it
                    // is called again here to finish the start.
                    isPermissionRequested = true;
                    if( isAppReadyToStart ){
                        doStartApp();
                    }
                }
            });
        }else {
            isPermissionRequested = true;
        }

        // Begins the request chain; everything after this is driven by callbacks.
        StartAppWithGCMToken();
    }

    /**
     * Checks the extras in a fixed order and the first match wins, so an intent that carries both
     * isChatNotification and isUploadNotification yields "Chat".
     */
    private String getNotificationType(){

        String notifyType = "";
        if (getIntent().hasExtra("isChatNotification"))
        {
            notifyType = "Chat";
        }
        else if (getIntent().hasExtra("isBlogLikeNotification"))
        {
            notifyType = "BlogLike";
        }
        else if (getIntent().hasExtra("isBrowseNotification"))
        {
            notifyType = "BrowseRecord";
        }
        else if (getIntent().hasExtra("isUploadNotification"))
        {
            notifyType = "UploadPhoto";
        }
        else if (getIntent().hasExtra("isYesNoNotification"))
        {
            notifyType = "YesNo";
        }

        return notifyType;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "SplashScreen");

        // Lets onNotification resume the chain once the full-photo dialog from didRequestAppStatus
        // is closed; the observer is removed in onDestroy.
        NotificationCenter.singleton().addObserver(NotificationCenter.NotificationID.CLOSE_FULL_PHOTO_DIALOG,this);

        if (isCreated == false) {
            isCreated = true;

            // A launch that carries isQuitApp set to "true" (trimmed, any case) ends the process
            // instead of starting the app.
            if (getIntent().hasExtra("isQuitApp")) {
                String is_quit = getIntent().getStringExtra("isQuitApp");
                if (is_quit.trim().toLowerCase().equals("true")) {
                    System.exit(0);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        NotificationCenter.singleton().removeObserver(this);
    }

    /**
     * Polls every 250 ms until an id is saved, capped by mGetGCMCount: the calls raise it
     * 0→250→…→4750→5000, which makes 20 delayed retries, and the next call sees 5000, which is not
     * below 5000, so it goes on without an id.
     */
    public void StartAppWithGCMToken()
    {
        String gcm_id = PlayServiceHelper.loadGCMRegistrationID(this);
        // Treats both null and the literal text "Null" in any case as "no id yet".
        if ("Null".equalsIgnoreCase(gcm_id) || gcm_id == null)
        {
            if (mGetGCMCount < 5000f)
            {
                mGetGCMCount = mGetGCMCount + 250f;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StartAppWithGCMToken();
                    }
                }, 250L);
                return;
            }
        }

        // Reached with an id or after the wait runs out; the counter is never reset, so later
        // retries through this method skip the wait once it has reached 5000.
        mGeneralRequest.requestAppStatus(DeviceInfo.getVersionName(this),getPackageName());
    }

    /**
     * Clears global dialogs and finishes the splash so the landing screen replaces it; the static
     * register-page flags go along as extras.
     */
    public void openLandingPage(boolean isUseWebApp){

        // Clears the logged-out flag, which didGroupedApiRequestCheckAutoLogin reads on any later
        // pass through the chain.
        AppGlobal.isLogouted = false;

        AppGlobal.dismissAllGlobalDialog();

        if(isUseWebApp) {
            Intent intent = new Intent(this, com.galtetia.webapp.LandingActivity.class);
            intent.putExtra("isSimple", sIsSimple);
            intent.putExtra("isFbOnly", sIsFbOnly);
            startActivity(intent);
            this.finish();
        }else {
            Intent intent = new Intent(this, LandingActivity.class);
            intent.putExtra("isSimple", sIsSimple);
            intent.putExtra("isFbOnly", sIsFbOnly);
            startActivity(intent);
            this.finish();
        }
    }

    /**
     * Marks the chain finished, then proceeds only if the permission step is also done; otherwise
     * the permission callback calls this again.
     */
    private void doStartApp(){
        isAppReadyToStart = true;
        if( isPermissionRequested ){
            TokenHelper.LoadSelectedToken(this);
            AccountHelper.SharedHelper(this).setDelegate(this, this);

            // When auto login starts, the outcome arrives via the AccountHelper delegate; only the
            // failure case opens the landing page from here.
            if( AccountHelper.SharedHelper(this).doAutoLogin() == false )
            {
                openLandingPage(false);
            }
        }
    }

    @Override
    public void didLoginSuccess(AccountHelper account)
    {
    }

    @Override
    public void didLoginFailure(AccountHelper account)
    {
        openLandingPage(false);
    }

    //region GeneralRequest.GeneralRequestAppStyleDelegate
    @Override
    public void didRequestUseWebViewOrNativeFinished(GeneralRequest request, boolean isUseWebApp)
    {
        // Saves the web-or-native choice synchronously with commit before any activity is
        // launched.
        SharedPreferences prefs = getSharedPreferences("2Date", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IsUseWebApp", isUseWebApp);
        editor.commit();

        mIntent = this.getIntent();

        if( isUseWebApp == true ){
            if( mIntent != null ) {
                // A VIEW intent with data is forwarded whole to the web MainActivity; every other
                // web case opens the web landing page.
                if ( Intent.ACTION_VIEW.equalsIgnoreCase(mIntent.getAction()) == true && mIntent.getData() != null ) {

                    AppGlobal.dismissAllGlobalDialog();
                    Intent intent = new Intent(this, com.galtetia.webapp.MainActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(mIntent.getData());
                    startActivity(intent);
                    this.finish();

                }else {
                    openLandingPage(true);
                }
            }else {
                openLandingPage(true);
            }

            // The web path never calls doStartApp, so neither auto login nor the permission
            // handshake applies to it.
            return;
        }else {
            if( mIntent != null ) {
                if ( Intent.ACTION_VIEW.equalsIgnoreCase(mIntent.getAction()) == true ) {
                    Uri uri = mIntent.getData();
                    if( uri != null ) {
                        String targetUriString = uri.toString();
                        // If DeepLinkHelper takes the link, startup ends here and doStartApp is
                        // skipped.
                        if( DeepLinkHelper.SharedHelper(this).deepLinkCome(this, targetUriString) ){
                            return;
                        }
                    }
                }
            }

            // Also reached when a VIEW link was not taken by DeepLinkHelper.
            doStartApp();
        }

    }

    //endregion

    //region GeneralRequest.GeneralRequestDelegate
    @Override
    public void didRequestAppType(GeneralRequest request, BuildInType buildInType) throws JSONException {

    }

    @Override
    public void didRequestGetRegisterPageFinished(GeneralRequest request, boolean isSimple, boolean isFbOnly){

        SharedPreferences sharedPreferences = this.getSharedPreferences("2Date", MODE_PRIVATE);
        SharedPreferences.Editor sp_editor = sharedPreferences.edit();
        // Saved for later launches and also kept in the static fields that openLandingPage reads.
        sp_editor.putBoolean("isFbOnly", isFbOnly);
        sp_editor.putBoolean("isSimple", isSimple);

        sp_editor.commit();

        sIsFbOnly = isFbOnly;
        sIsSimple = isSimple;

        // Next step in the chain: ask whether to use the web app or native screens.
        mGeneralRequest.requestUseWebViewOrNative(PlayServiceHelper.loadGCMRegistrationID(this.getApplicationContext()));
    }

    @Override
    public void didRequestUpdateDeviceToken(GeneralRequest request, int status) {

    }

    @Override
    public void didGeneralRequestAppStyle_Error(final GeneralRequest request, final int requestType, final String message, final ETConnection.ConnectionErrorType errorType, final int connectionResponseCode){

        // Shows the alert after a 250 ms delay; the only button retries the request named by
        // requestType.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String errorMessage = AppGlobal.showErrorMeesageWithType(SplashActivity.this,message,errorType,this,request,requestType,connectionResponseCode);
                AppGlobal.showAlertRetryOnly(SplashActivity.this, errorMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each known type repeats just that step; any other type, including the
                        // status request, restarts from requestAppStatus.
                        if (requestType == GeneralRequest.kRequestUseWebViewOrNative) {

                            mGeneralRequest.requestUseWebViewOrNative(PlayServiceHelper.loadGCMRegistrationID(SplashActivity.this.getApplicationContext()));
                        }
                        else if (requestType == GeneralRequest.kRequestGetRegisterPage) {

                            mGeneralRequest.requestGetRegisterPage(PlayServiceHelper.loadGCMRegistrationID(SplashActivity.this.getApplicationContext()));
                        }
                        else if( requestType == GeneralRequest.kReqesutAppCulture ){
                            mGeneralRequest.requestAppCulture(SplashActivity.this, LocalizationHelper.getCurrentAppLocale().toString());
                        }else {
                            mGeneralRequest.requestAppStatus(DeviceInfo.getVersionName(SplashActivity.this),getPackageName());
                        }
                    }
                });
            }
        }, 250L);
    }

    @Override
    public void didRequestAppStatus(GeneralRequest request, int type, String message, JSONObject jsonObject){

        // A non-empty "image" means a full-screen notice is shown first, and the chain only goes
        // on when that dialog posts CLOSE_FULL_PHOTO_DIALOG.
        String content = jsonObject.optString("image", "");
        if (TextUtils.isEmpty(content))
        {
            // Registered before the check, so skipping an optional update resumes this chain
            // (see didAppStatusAlertCancel).
            GeneralHelper.setListener(this);
            // Goes on to the domain request only when the status check passes; a skipped optional
            // update arrives instead at didAppStatusAlertCancel.
            if( GeneralHelper.isPassAppStatusChecking(this, type, message) == true ){
                mGeneralRequest.requestGetAppDomain();
            }
        }
        else
        {
            GeneralHelper.showFullPhotoDialogActivity(this, jsonObject);
        }
    }

    @Override
    public void didRequestAppCulture(GeneralRequest request, String culture){

        // Applies the server's culture before the auto-login check, so later screens use that
        // locale.
        LocalizationHelper.setLocalization(this, culture);

        mGroupedApiRequest.doCheckAutoLogin(PlayServiceHelper.loadGCMRegistrationID(this.getApplicationContext()),getApplication());
    }

    @Override
    public void didRequestAppDomain(GeneralRequest request, String contentApiDomain, String webDomain, String signInWithAppleRedirectUrl){
        // Replaces the global API and web hosts, which later requests read from these fields.
        AppGlobal.Server_Api = contentApiDomain;
        AppGlobal.Server_App = webDomain;

        SharedPreferences prefs = getSharedPreferences("2Date", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("signInWithAppleUrl", signInWithAppleRedirectUrl);
        // Stored with apply, which writes in the background, unlike the commit calls elsewhere in
        // this class.
        editor.apply();

        mGeneralRequest.requestAppCulture(this, LocalizationHelper.getCurrentAppLocale().toString());
    }
    //endregion

    //region GeneralRequestDelegate
    @Override
    public void didGeneralRequest_Error(final GeneralRequest request, final int requestType,final String message, final ETConnection.ConnectionErrorType errorType, final int connectionResponseCode){
        // Whatever step failed, the retry button restarts the chain from the app status request.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String errorMessage = AppGlobal.showErrorMeesageWithType(SplashActivity.this,message,errorType,this,request,requestType,connectionResponseCode);
                AppGlobal.showAlertRetryOnly(SplashActivity.this, errorMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mGeneralRequest.requestAppStatus(DeviceInfo.getVersionName(SplashActivity.this),getPackageName());
                    }
                });
            }
        }, 250L);
    }
    //endregion

    //region GroupedApiRequest.Delegate
    @Override
    public void didGroupedApiRequestAfterLoginFinished(boolean isSuccess,String message, JSONObject json){

    }
    @Override
    public void didGroupedApiRequestReopenFinished(boolean isSuccess, String message, JSONObject json){

    }
    @Override
    public void didGroupedApiRequestCheckAutoLogin(String message, TokenInfo tokenInfo){
        // Adopts the server's token only when the user has not logged out, no token is selected
        // yet, and one was returned; it is saved so later launches can load it.
        if ( (!AppGlobal.isLogouted)
                && (TokenHelper.Selected_TokenInfo == null)
                && (tokenInfo != null)) {
            TokenHelper.Selected_TokenInfo = tokenInfo ;
            TokenHelper.SaveSelectedToken(this.getApplicationContext());
        }

        // The chain goes on to the register page whether or not a token was adopted.
        mGeneralRequest.requestGetRegisterPage(PlayServiceHelper.loadGCMRegistrationID(this.getApplicationContext()));
    }

    @Override
    public void didGroupedApiRequestGetMemberProfileFinished(String message,Member member,Member me,Blog latestBlog,ArrayList<Photo> photos){

    }
    @Override
    public void didGroupedApiRequestError(GroupedApiRequest request, final int requestType,final String message, final ETConnection.ConnectionErrorType errorType, final int connectionResponseCode){
        // Unlike the other error handlers this alert is not delayed, and its retry runs the whole
        // chain again from StartAppWithGCMToken.
        String errorMessage = AppGlobal.showErrorMeesageWithType(this,message,errorType,this,request,requestType,connectionResponseCode);
        AppGlobal.showAlertRetryOnly(this, errorMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StartAppWithGCMToken();
            }
        });
    }
    //endregion

    //region onbackpress
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is reported unhandled without going to the superclass; every other key goes
        // through normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
    //endregion

    //region NotificationAccessLogRequest.Delegate
    @Override
    public void didNotificationAccessLogRequest_AddFinished(String message){}
    @Override
    public void didNotificationAccessLogRequest_Error(NotificationAccessLogRequest request,final int requestType, final String message, final int errorCode,final int statusCode, final ETConnection.ConnectionErrorType errorType){
    }
    //endregion

    //region GeneralHelper.AppStatusAlertListener
    @Override
    public void didAppStatusAlertCancel(){
        // Skipping an optional update goes on as a passed status check does.
        mGeneralRequest.requestGetAppDomain();
    }
    //endregion

    //region NotificationCenter.Notifiable
    @Override
    public void onNotification(NotificationCenter.Notification notify) {
        // Closing the full-photo dialog resumes the chain at the same step a passed status check
        // would take.
        if (notify.getId() == NotificationCenter.NotificationID.CLOSE_FULL_PHOTO_DIALOG ) {
            mGeneralRequest.requestGetAppDomain();
        }
    }
    //endregion

    //region force app not to change font size even if they change it in phone's setting
    @Override
    public Resources getResources() {
        // Each call forces fontScale back to 1 on the shared configuration, so text in this
        // activity ignores the system font size setting.
        Resources res = super.getResources();
        Configuration configuration = res.getConfiguration();
        if (configuration.fontScale != (float) 1) {
            configuration.fontScale = (float) 1;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }

        return res;
    }
    //endregion
}
