/*
 * Hosts the app's web front end in one ETWebView and connects its pages to native features.
 * onCreate builds the views, picks a start URL from intent extras, a deep link or the server root,
 * and most page loads go through aLoadURL, which appends AppTime, AppVersion and AppOS parameters
 * and extra headers. The WebViewClient intercepts navigation to start native flows such as
 * Facebook login, photo upload, Google Play purchase and restore, and log-off. Their outcomes
 * return through WebViewRequest and ETIabHelperV2 delegate callbacks, which show dialogs and load
 * follow-up pages. Static flags shared by all instances decide when the app-status check runs and
 * when the progress overlay may hide.
 */
package com.galtetia.webapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galtetia.app.DemoActivity;
import com.galtetia.app.MyApplication;
import com.galtetia.app.R;
import com.galtetia.app.SplashActivity;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.app.framework.connection.authorization.TokenInfo;
import com.galtetia.app.framework.fcm.MyFcmListenerService;
import com.galtetia.app.framework.gcm.PlayServiceHelper;
import com.galtetia.app.framework.google.ETIabHelperV2;
import com.galtetia.app.framework.permission.FloatWindowManager;
import com.galtetia.webapp.content.global.AppGlobal;
import com.galtetia.webapp.content.webView.request.WebViewRequest;
import com.galtetia.app.framework.Global.DeviceInfo;
import com.galtetia.app.framework.Localization.LocalizationHelper;
import com.galtetia.app.framework.facebook.FacebookSDKHelper;
import com.galtetia.webapp.framework.webview.ETWebView;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import org.apache.http.util.EncodingUtils;

/**
 * Acts as the delegate for WebViewRequest replies, ETIabHelperV2 billing results and
 * MyFcmListenerService push messages; onCreate and initIAB register it, and onDestroy and the
 * log-off branch remove the push listener.
 */
public class MainActivity extends AppCompatActivity implements WebViewRequest.WebViewRequestDelegate, ETIabHelperV2.ETIabHelperDelegate, MyFcmListenerService.PlayServiceGCMReceiverListener {

    /**
     * Static, so it outlives a single activity instance; onPageFinished sets it once, to the first
     * page that finishes with no back history and no pending redirect, and never overwrites it
     * afterwards.
     */
    private static String AppStartURL;
    WebViewRequest _webViewRequest;
    /**
     * Intent extra key holding a URL. An instance started with it loads that URL with the splash
     * hidden, and its back key finishes the instance instead of entering the two-press exit,
     * returning to the instance that opened it.
     */
    private static final String CREATE_NEW_WEB_VIEW = "CREATE_NEW_WEB_VIEW";

    /**
     * Preference keys for the upload type and the camera output path. Both are written before a
     * picker or camera opens, so onActivityResult can recover them if the activity was recreated
     * and its fields were reset to null in the meantime.
     */
    private static final String flagOfUploadType = "flagOfUploadType";
    private static final String flagOfUploadImageUrl = "flagOfUploadImageUrl";

    /**
     * 86400 seconds, one day. After the user dismisses an optional update prompt (app status 3),
     * later status-3 prompts are skipped until this many seconds have passed.
     */
    private static final int Force_Update_Igrone_Second = 60 * 60 * 24;

    private static ArrayList<Message> WebViewMessage = new ArrayList<>();

    UploadHandler mUploadHandler;

    /**
     * Request codes for the native photo flow started by selectImage; they differ from
     * Controller.FILE_SELECTED (4), which the WebView file chooser uses, so onActivityResult can
     * tell the flows apart.
     */
    int REQUEST_CAMERA = 0,SELECT_FILE = 1;
    private String uploadImageUrl;
    private String uploadType;
    /**
     * Holds the downscaled bitmap of a large camera photo while it uploads; didUploadPhoto
     * recycles it and clears the field when the upload result arrives.
     */
    private Bitmap bm;

    /**
     * Together with _doExitFlow this drives the two-press exit: a back press at an exit point sets
     * _doExitFlow, which arms this flag and shows a toast, and the next back press sends the user
     * to the home screen. Every intercepted navigation resets both flags.
     */
    private boolean _canExitApp = false;  // use to identify should exit Application or not
    private boolean _doExitFlow = false;

    /**
     * Becomes true once a page has fully loaded; showNotificationSettingPopUp reads it.
     */
    private Boolean _webViewFirstLoaded = false;
    /**
     * Runs the splash fade steps posted by the countdown timer and by onPageFinished.
     */
    private Handler _handlerSplashScreen = new Handler();
    /**
     * One handler for both postDelayed and removeCallbacks, so hiddenLoadingView can cancel a hide
     * it scheduled earlier.
     */
    private final Handler _handlerViewLoading = new Handler();
    ETIabHelperV2 etIabHelperV2;

    private RelativeLayout _viewSplashScreen;
    private RelativeLayout _viewProgress;
    private ETWebView _webView;
    private ImageView _ivLogo;
    private ImageView _ivBG;
    /**
     * True between onPause and onResume; showNotificationSettingPopUp checks it so no prompt is
     * considered while the activity is in the background.
     */
    private boolean _ActivityPaused;

    private CallbackManager mCallbackManager;
    /**
     * Facebook access token from the last successful login; the email and password dialogs send it
     * again together with what the user types.
     */
    private String _fbAccessToken;
    /**
     * Receives the result of the native Facebook login started from shouldOverrideUrlLoading.
     * Success forwards the token to the server with an empty email, and the server's verdict
     * arrives in didRequestFacebookLogin; cancel and error only hide the progress overlay that the
     * login branch showed.
     */
    private FacebookCallback facebookCallBack = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            _webViewRequest.requestFacebookLogin(getApplicationContext(), loginResult.getAccessToken().getToken(), "");
            _fbAccessToken = loginResult.getAccessToken().getToken();
        }

        @Override
        public void onCancel() {
            _viewProgress.setVisibility(View.GONE);
        }

        @Override
        public void onError(FacebookException e) {
            _viewProgress.setVisibility(View.GONE);
            Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Set when the server returns a culture; while false, each fully loaded page that carries
     * userKey and AT cookies asks for it again. Static, so it persists across instances.
     */
    public static boolean sGotCulture = false;

    /**
     * Number of MainActivity instances between onStart and onStop, counted across the process.
     * Zero in onStart means the app is coming to the foreground, and onStart is the only place the
     * app status is requested.
     */
    private static int openedActivity = 0;
    /**
     * End of the quiet period after an optional update prompt is dismissed; null until the user
     * dismisses one. Static, so it is lost when the process ends.
     */
    private static Calendar forceUpdateIgroneTime = null;
    /**
     * Keeps a second status dialog from opening while one is on screen; those dialogs cannot be
     * cancelled, so only their buttons clear it.
     */
    private static boolean isAlertShown = false;
    /**
     * Set when the user leaves for Facebook login or a file picker. On return, onStart skips the
     * app-status check and onResume keeps the progress overlay up, then onResume clears both
     * flags.
     */
    private static boolean isFacebookConnecing = false;
    private static boolean isFileSelecting = false;

    /**
     * Handles the server's answer to a Facebook login. Status 1 posts a login form to the WebView,
     * 2 asks for an email, 3 offers the email-exists choice, 4 reports a wrong password and 0 logs
     * out of Facebook; the dialogs send further requests whose answers come back here. Other
     * status values do nothing.
     */
    @Override
    public void didRequestFacebookLogin(WebViewRequest webViewRequest, int requestFbTokenStatus, String message) {
        if (requestFbTokenStatus == 2) {
            showInputAlertView(
                    getResources().getString(R.string.LandingActivity_FacebookReg_MissingEmail_Title),
                    getResources().getString(R.string.LandingActivity_FacebookReg_MissingEmail_Message),
                    getResources().getString(R.string.LandingActivity_FacebookReg_MissingEmail_PlaceHolder),
                    getResources().getString(R.string.LandingActivity_FacebookReg_Cancel),
                    getResources().getString(R.string.LandingActivity_FacebookReg_Confirm),
                    2);
        } else if (requestFbTokenStatus == 3) {
            showEmailExistView(
                    getResources().getString(R.string.LandingActivity_FacebookReg_EmailExist_Title),
                    getResources().getString(R.string.LandingActivity_FacebookReg_EmailExist_Message),
                    getResources().getString(R.string.LandingActivity_FacebookReg_ConfirmPassword),
                    getResources().getString(R.string.LandingActivity_FacebookReg_CreateNewMember));
        } else if (requestFbTokenStatus == 4) {
            showPasswordInvalidView(
                    getResources().getString(R.string.LandingActivity_FacebookReg_Invalid_Password_Title),
                    getResources().getString(R.string.LandingActivity_FacebookReg_Invalid_Password_Message),
                    getResources().getString(R.string.LandingActivity_FacebookReg_Cancel),
                    getResources().getString(R.string.LandingActivity_FacebookReg_Confirm));
        } else if (requestFbTokenStatus == 1) {
            String url = message.split("\\?")[0];
            String data = message.split("\\?")[1];
            _webView.postUrl(url, EncodingUtils.getBytes(data, "BASE64"));
        } else if (requestFbTokenStatus == 0) {
            _viewProgress.setVisibility(View.GONE);
            FacebookSDKHelper.logoutApp();
        }

    }

    /**
     * Called when an upload started from onCaptureImageResult or onSelectFromGalleryResult
     * completes. Status 0 reports failure; any other value loads a page chosen by uploadType: the
     * listing plus a notice for like-and-chat photos, the profile editor for registration photos,
     * and the photo page otherwise.
     */
    @Override
    public void didUploadPhoto(WebViewRequest webViewRequest, int uploadPhotoStatus) {

        if(uploadPhotoStatus == 0)
        {
            _viewProgress.setVisibility(View.GONE);
            Toast.makeText(MainActivity.this, getResources().getString(R.string.MainActivity_PhotoUpload_ErrorMessage), Toast.LENGTH_LONG).show();
        }
        else {
            // The literal is the receiver of equals, so a null uploadType falls through to the
            // photo page.
            if("likeandchat_photo".equals(uploadType)){
                aLoadURL(AppGlobal.Server_App + "/Member/Listing");
                String title = this.getResources().getString(R.string.MainActivity_PhotoUpload_likeandchat_photo_Title);
                String confirmString = this.getResources().getString(R.string.MainActivity_PhotoUpload_Confirm);
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(title)
                        .setMessage(this.getResources().getString(R.string.MainActivity_PhotoUpload_likeandchat_photo_Message))
                        .setCancelable(false);

                builder.setPositiveButton(confirmString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                final AlertDialog alert = builder.create();
                alert.show();

            }
            else if("register_photo".equals(uploadType)){
                aLoadURL(AppGlobal.Server_App + "/Manage/Edit?Reg=true");
            }
            else {
                aLoadURL(AppGlobal.Server_App + "/Photo");
            }
        }
        // Only a large camera photo leaves a bitmap here; it is released after success and failure
        // alike, and the null check covers the file-based uploads.
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
            bm = null;
        }

    }

    /**
     * Token failures end on the server's log-off page whether or not this is the first failure;
     * firstTokenError is not consulted.
     */
    @Override
    public void didTokenError(boolean firstTokenError) {

        Toast.makeText(MainActivity.this, getResources().getString(R.string.MainActivity_ConnectionTokenError), Toast.LENGTH_LONG).show();
        aLoadURL(AppGlobal.Server_App + "/Account/LogOff");
    }

    @Override
    public void didRequestUpdateDeviceToken(WebViewRequest webViewRequest, int updateDeviceTokenStatus) {

    }

    @Override
    public void didRequestGetCulture(WebViewRequest webViewRequest, int requestCulterStatus, String culture) {

        // On failure the request is sent again at once with the current app locale, so each failed
        // reply produces one more request.
        if(requestCulterStatus == 1) {

            sGotCulture = true;

            LocalizationHelper.setLocalization(this, culture);

        }
        else {
            _webViewRequest.requestAppCulture(this, LocalizationHelper.CurrentAppLocale.toString());
        }

    }

    /**
     * Status 0 means no action. Any other status shows one non-cancelable dialog: 3 offers an
     * optional update with a Cancel button and a one-day quiet period, 2 sends the user to the
     * store and exits, and the rest exit after OK. No second dialog opens while isAlertShown is
     * set.
     */
    @Override
    public void didRequestAppStatus(WebViewRequest webViewRequest, final int requestStatusStatus, String message) {

        if (requestStatusStatus != 0 ) {

            if(isAlertShown) {

                return;

            }
            else {

                if(requestStatusStatus != 3) {

                    // For every status except 3 the splash is frozen at its current alpha, because
                    // setSplashScreenAlpha ignores calls once this is false.
                    canChangeSplashScreen = false;

                }
                else {

                    if(isAlertShown) {

                        return;

                    }
                    else {

                        // Example: cancelling at noon sets the limit to noon the next day; a
                        // status-3 reply that evening returns here without a dialog, and one after
                        // noon the next day prompts again.
                        if(forceUpdateIgroneTime != null && forceUpdateIgroneTime.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {

                            // Check Time
                            return;
                        }
                    }
                }

                String title = this.getResources().getString(R.string.MainActivity_ForceUpdate_Title);
                String confirmString = this.getResources().getString(R.string.MainActivity_ForceUpdate_Confirm);
                String cancelString = this.getResources().getString(R.string.MainActivity_ForceUpdate_Cancel);

                if(requestStatusStatus == 2 || requestStatusStatus == 3) {

                    // Statuses 2 and 3 relabel the positive button as the update action, since
                    // both open the store listing.
                    confirmString = this.getResources().getString(R.string.MainActivity_ForceUpdate_NeedUpdate);

                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false);

                builder.setPositiveButton(confirmString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        isAlertShown = false;

                        // The store listing is addressed by package name through a market URI;
                        // this request is issued before the exit call below.
                        if(requestStatusStatus == 2 || requestStatusStatus == 3) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                            startActivity(intent);
                        }

                        // For every status except 3, confirming ends the process with exit code 1;
                        // for status 3 the user stays in the app.
                        if(requestStatusStatus != 3) {

                            // Selection: Update / OK
                            System.exit(1);

                        }
                    }
                });

                // Only the optional update gets a second button; choosing it starts the quiet
                // period measured by Force_Update_Igrone_Second.
                if(requestStatusStatus == 3) {

                    builder.setNeutralButton(cancelString, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            isAlertShown = false;

                            if(requestStatusStatus == 2 || requestStatusStatus == 3) {

                                forceUpdateIgroneTime = Calendar.getInstance();
                                forceUpdateIgroneTime.add(Calendar.SECOND,Force_Update_Igrone_Second );

                            }
                        }
                    });

                }

                builder.setIcon(R.mipmap.ic_launcher_webapp);

                final AlertDialog alert = builder.create();

                alert.show();

                // Set after show, and the dialog cannot be cancelled, so it stays true until one
                // of its buttons runs.
                isAlertShown = true;

            }

        }

    }

    /**
     * Once a blocking status clears it, the splash alpha of this instance can no longer change,
     * including through the fade runnable.
     */
    public boolean canChangeSplashScreen = true;
    public void setSplashScreenAlpha(float alpha) {

        if(! canChangeSplashScreen) {
            return;
        }

        this._viewSplashScreen.setAlpha(alpha);

    }

    /**
     * Comma-separated product ids; the GoogleRestore branch replaces the whole value with the
     * URL's last path segment when that segment is not empty.
     */
    private static String mSkuList = "com.galtetia.app.vip.1mth_sub,com.galtetia.app.vip.3mth_sub,com.galtetia.app.vip.6mth_sub,com.galtetia.app.vip.12mth_sub,com.galtetia.app.vip.1mth_oneoff,com.galtetia.app.vip.3mth_oneoff,com.galtetia.app.vip.6mth_oneoff,com.galtetia.app.vip.12mth_oneoff"; //google SKU

    // Fades the splash screen out step by step
    private final Runnable hiddenSplash = new Runnable() {
        @Override
        public void run() {
            // Each run lowers the alpha by 0.05 and reposts itself after 1 ms, so a fully opaque
            // splash fades in about 20 steps; once alpha is no longer above zero the runnable
            // stops reposting.
            if (_viewSplashScreen.getAlpha() > 0.0f) {
                setSplashScreenAlpha(_viewSplashScreen.getAlpha() - 0.05f);
                _handlerSplashScreen.postDelayed(this, 1);
            }
        }
    };

        /**
         * Order matters: cookie syncing and the push listener are set up first, the views are
         * found and sized, then WebViewRequest, Facebook, Play services, billing and the token
         * helper are initialised, and only then is the WebView configured and the first URL
         * loaded, so the helpers the intercepted URLs rely on already exist.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            CookieSyncManager.createInstance(this);

            MyFcmListenerService.addListener(this);

            setContentView(R.layout.activity_main_webapp);

            this._webView = (ETWebView) findViewById(R.id.mainWebView);

            this._viewProgress = (RelativeLayout) findViewById(R.id.layoutDimView);
            this._viewSplashScreen = (RelativeLayout) findViewById(R.id.layoutSplashView);
            this._ivLogo = (ImageView) findViewById(R.id.imageView);
            this._ivBG = (ImageView) findViewById(R.id.ivBG);

            // An empty listener makes the dim overlay consume taps, so the page below cannot be
            // used while it is visible.
            this._viewProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Block all click event when showing progress bar
                }
            });

            // Set Logo Image
            Display display = getWindowManager().getDefaultDisplay();

            Point size = new Point();

            display.getSize(size);
            int shortestSize;
            // The shorter screen side sizes the logo in either orientation; on a 1080 x 1920
            // display it is 1080, giving a logo 540 pixels wide.
            if(size.x < size.y) {

                shortestSize = size.x;

            }
            else {

                shortestSize = size.y;

            }

            // Set weight Logo.
            _ivLogo.getLayoutParams().width = shortestSize / 2;
            // Height follows from width by a fixed ratio, keeping the logo's proportions at any
            // width.
            _ivLogo.getLayoutParams().height = (int)(_ivLogo.getLayoutParams().width * 1.0717592592592593);

            // Set Weight BG
            _ivBG.getLayoutParams().width = size.x;
            _ivBG.getLayoutParams().height = size.y;

            this._webViewRequest = new WebViewRequest(this);

            FacebookSDKHelper.sdkInitialize(this);
            // Logging out here means any Facebook login in this instance starts without a previous
            // session.
            FacebookSDKHelper.logoutApp();

            PlayServiceHelper.initHelper(this);

            // Billing is set up here because the GooglePurchase and GoogleRestore branches call
            // etIabHelperV2 directly.
            initIAB();

            // The token helper gets the login endpoint under the API server before any page loads;
            // the upload and purchase branches later check TokenHelper.Selected_TokenInfo.
            TokenHelper.sharedHelper().init(getApplicationContext(), AppGlobal.Server_Api + "/api/Login");
            TokenHelper.LoadSelectedToken(this);

            Intent callingIntent = getIntent();

            String urlString = null;
            if(callingIntent.hasExtra("url")) {

                // A url extra containing "http" anywhere is used as is; anything else is treated
                // as a path under the app server, so "Chat" becomes Server_App + "/Chat".
                String prefix = (callingIntent.getStringExtra("url").contains("http")) ? "" : AppGlobal.Server_App + "/";
                urlString = prefix + callingIntent.getStringExtra("url");
            }
            else if(callingIntent.hasExtra("isChatNotification")) {

                urlString = AppGlobal.Server_App + "/Chat?showType=3";

            }

            // A VIEW intent with data takes precedence over the extras above. Its custom-scheme
            // prefix is replaced by the app server, so a link whose path is "/Photo" opens
            // Server_App + "/Photo".
            if(Intent.ACTION_VIEW.equalsIgnoreCase(callingIntent.getAction()) && callingIntent != null) {
                Uri data = callingIntent.getData();
                if (data != null) {
                    urlString = data.toString();
                    urlString = urlString.replace("twodate://app/link", AppGlobal.Server_App);
                }
            }

            if(urlString != null) {

                this.initWebView(this._webView);

                // _isPaused starts true and only becomes false at the first onResume in the
                // process, so the splash and its timer appear only before any instance has
                // resumed, and not when started from the landing screen.
                if(_isPaused && !(callingIntent.hasExtra("fromAppLanding") && callingIntent.getBooleanExtra("fromAppLanding", false))) {

                    setSplashScreenAlpha(1.0f);
                    createCountDownSplashTimer();

                }
                else {

                    setSplashScreenAlpha(0.0f);

                }

                aLoadURL(urlString);
            }
            else if(callingIntent != null && callingIntent.hasExtra(CREATE_NEW_WEB_VIEW))
            {
                // A child instance opened for a profile link shows no splash and loads the given
                // URL directly.
                this.initWebView(this._webView);

                setSplashScreenAlpha(0.0f);
                aLoadURL(callingIntent.getStringExtra(CREATE_NEW_WEB_VIEW));
            }
            else
            {
                this.initWebView(this._webView);

                // A plain launch shows the splash over the server root; the 10-second timer fades
                // it even if the first page has not finished.
                setSplashScreenAlpha(1.0f);
                createCountDownSplashTimer();

                aLoadURL(AppGlobal.Server_App);
            }
        }

    /**
     * Starts a 10-second countdown whose only effect is to begin the splash fade when it ends;
     * onPageFinished may start the same fade earlier.
     */
    public void createCountDownSplashTimer() {

        new CountDownTimer(10000, 1000) {

            int i = 0;

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                MainActivity.this._handlerSplashScreen.postDelayed(hiddenSplash, 0);
            }

        }.start();

    }

        /**
         * The first instance to start after every instance was stopped asks the server for the app
         * status with the version name and package name, unless the app is returning from Facebook
         * login or a file picker.
         */
        @Override
        public void onStart() {
            super.onStart();
            if(openedActivity == 0) {
                if(! isFacebookConnecing && ! isFileSelecting) {
                    _webViewRequest.requestAppStatus(DeviceInfo.getVersionName(this), this.getPackageName());
                }
            }
            openedActivity ++;
        }

        @Override
        public void onStop() {
            super.onStop();
            // Balances the increment in onStart; the count returns to zero only when every
            // instance has stopped.
            openedActivity --;
        }

        /**
         * Shared by all instances and only ever set to false, so it marks whether any instance in
         * this process has resumed yet.
         */
        private static boolean _isPaused = true;

        @Override
        protected void onResume() {
            super.onResume();

            CookieSyncManager.getInstance().startSync();

            _isPaused = false;
            _ActivityPaused = false;

            // The overlay stays when returning from Facebook or a picker, because the login or
            // upload it covers is still running; otherwise it hides once the page has fully
            // loaded. The flags are cleared right after, so they affect only this resume.
            if(_webView.getProgress() == 100 && !isFacebookConnecing && !isFileSelecting) {

                _viewProgress.setVisibility(View.GONE);

            }

            isFileSelecting = false;
            isFacebookConnecing = false;
            // The helper is fetched again on each resume; the delegate and lifecycle observer were
            // attached once in initIAB.
            etIabHelperV2 = ETIabHelperV2.getInstance(this);
            showNotificationSettingPopUp();
        }

        /**
         * Registers the activity as billing delegate and adds the helper as a lifecycle observer,
         * so it receives this activity's lifecycle events.
         */
        private void initIAB() {
            etIabHelperV2 = ETIabHelperV2.getInstance(this);
            etIabHelperV2.mDelegate = this;
            getLifecycle().addObserver(etIabHelperV2);

        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            // Unregisters from push messages so they stop being delivered to a destroyed activity.
            MyFcmListenerService.removeListener(this);

        }

        @Override
        protected void onPause() {
            super.onPause();

            // Cookie syncing stops while the activity is in the background; onResume starts it
            // again.
            CookieSyncManager.getInstance().stopSync();

            _ActivityPaused = true;
        }

    private Runnable hiddenLoadingRunable = new Runnable() {
        @Override
        public void run() {
            _viewProgress.setVisibility(View.GONE);
        }
    };

    /**
     * Passing true schedules the overlay to hide 500 ms later; passing false cancels any pending
     * hide and shows it at once, so progress below 100 arriving within those 500 ms keeps it up.
     * removeCallbacks removes every pending copy, since repeated progress of 100 can post more
     * than one.
     */
    public void hiddenLoadingView(boolean isHidden) {

        if(isHidden) {
            _handlerViewLoading.postDelayed(hiddenLoadingRunable, 500);
        }
        else
        {
            _handlerViewLoading.removeCallbacks(hiddenLoadingRunable);
            _viewProgress.setVisibility(View.VISIBLE);
        }

    }

    // Save state of WebView
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The WebView's back-forward list is saved with the activity state and restored in
        // onRestoreInstanceState after recreation.
        _webView.saveState(outState);
    }

    // Restore state of WebView
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        _webView.restoreState(savedInstanceState);
    }

        /**
         * Configures the WebView: JavaScript on, file access, DOM storage and geolocation off,
         * zoom and wide viewport on. It then installs the chrome client that drives the progress
         * overlay and the WebViewClient that intercepts navigation.
         */
        private void initWebView(final ETWebView webView) {

            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setBackgroundResource(R.drawable.webview_bg_webapp);
            WebSettings webSettings = webView.getSettings();

            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(false);
            webSettings.setDomStorageEnabled(false);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);

            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
            webSettings.setGeolocationEnabled(false);
            webSettings.setDefaultTextEncodingName("utf-8");

            Boolean pluginsEnabled = true;
            // These settings are applied by name through methodInvoke; any failure there is caught
            // and printed, so setup continues when a setting cannot be applied.
            methodInvoke(webSettings, "setPluginsEnabled", new Class[]{Boolean.TYPE}, new Object[]{pluginsEnabled});
            methodInvoke(webSettings, "setPluginState", new Class[]{WebSettings.PluginState.class}, new Object[]{WebSettings.PluginState.ON});
            methodInvoke(webSettings, "setPluginsEnabled", new Class[]{Boolean.TYPE}, new Object[]{pluginsEnabled});

            methodInvoke(webSettings, "setAllowUniversalAccessFromFileURLs", new Class[] { Boolean.TYPE }, new Object[] { Boolean.FALSE });
            methodInvoke(webSettings, "setAllowFileAccessFromFileURLs", new Class[] { Boolean.TYPE }, new Object[] { Boolean.FALSE });

            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            // History and form data are cleared before the clients are attached, so back
            // navigation starts from the first page loaded here.
            webView.clearHistory();
            webView.clearFormData();

            webView.setWebChromeClient(new MyWebChromeClient() {

                @Override
                public void onProgressChanged(final WebView view1, final int newProgress) {
                    // Any progress below 100 shows the overlay immediately; 100 schedules its
                    // delayed hide.
                    if(newProgress >= 100) {
                        hiddenLoadingView(true);
                    }
                    else {
                        hiddenLoadingView(false);
                    }
                }

            });

            final Activity activity = this;
            webView.setWebViewClient(new WebViewClient() {
                // These two track redirects: onPageStarted clears loadingFinished, a URL
                // intercepted while loading sets redirect, and onPageFinished then resets redirect
                // instead of treating the page as done. Only a finish with no redirect pending
                // sets loadingFinished and may record AppStartURL.
                Boolean loadingFinished = true;
                Boolean redirect = false;

                // Replaces the failed page with an inline error page whose retry link points at
                // the app server. Tapping it goes through shouldOverrideUrlLoading, which reloads
                // the server URL with the app parameters added.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                {
                    _viewProgress.setVisibility(View.GONE);

                    String errorPage = "<html><head><meta http-equiv='Content-Type' content='text/html; charset='utf-8' />" +
                            "<meta http-equiv='X-UA-Compatible' content='IE=edge' />"+
                            "<meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no'>";
                    errorPage += "</head><body style='background: #4AA0F3;'>";
                    errorPage += "<br><br>";
                    errorPage += "<p style='align:center;text-align:center;'><img src='file:///android_res/drawable/logo_webapp.png' width=300px /></p>";
                    errorPage += "<p style='color: WHITE;font-size:20px;text-align:center;'>" + getResources().getString(R.string.MainActivity_ConnectionFail_Message) + "</p>";
                    errorPage += "<p style='color: WHITE;font-size:20px;text-align:center;'><a href='" + AppGlobal.Server_App + "'>" + getResources().getString(R.string.MainActivity_ConnectionFail_Retry) + "</a></p>";
                    errorPage += "</body></html>";

                    view.loadDataWithBaseURL(null, errorPage, "text/html", "utf-8", null);

                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                // Returns true when the app handles the URL itself and false to let the WebView
                // load it. The first checks only record state, except that a registration URL can
                // finish the activity; then the first matching branch of the if-else chain wins.
                // The log-off branch does not return, so its URL also reaches the final app-server
                // check.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {

                    if (!loadingFinished) {
                        redirect = true;
                    }

                    // Any navigation cancels a pending two-press exit, so the next back press
                    // starts the count again.
                    _canExitApp = false;
                    _doExitFlow = false;

                    // Both sides are lowercased, so "photo?reg=true" in any letter case logs the
                    // sign-up event.
                    if(url.toLowerCase().contains("Photo?Reg=True".toLowerCase())) {

                        AppGlobal.LogSignUp(MainActivity.this);

                    }
                    else if(url.toLowerCase().contains("PaymentSuccess".toLowerCase())) {
                    }

                    // When the stored isFbOnly flag is set, a registration URL closes this
                    // activity and returns false, so the finishing activity's WebView still starts
                    // that load.
                    if(url.toLowerCase().contains("Account/Register".toLowerCase())) {

                        SharedPreferences prefs = getSharedPreferences("2Date", Context.MODE_PRIVATE);
                        Boolean isFacebooOnly = prefs.getBoolean("isFbOnly", false);

                        if(isFacebooOnly) {

                            finish();
                            return false;

                        }

                    }

                    // Matches any URL containing "photo" in any case, including the upload schemes
                    // below, which then overwrite uploadType with a more specific value; apply
                    // writes the preference in the background.
                    if (url.toLowerCase().contains("photo".toLowerCase())) {

                        uploadType = "photo";

                        SharedPreferences prefs = getSharedPreferences("2Date", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(flagOfUploadType, uploadType);
                        editor.apply();
                    }

                    if(url.contains("twodate://app/link")) {

                        // A deep link followed inside the page is rewritten to the app server and
                        // loaded with the app parameters, as onCreate does for an incoming VIEW
                        // intent.
                        aLoadURL(url.replace("twodate://app/link", AppGlobal.Server_App));
                        return true;
                    }
                    if(url.contains("market://") || url.contains("play.google.com/")) {

                        // Store links leave the WebView and open in whatever app handles them.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;

                    }
                    else if (url.startsWith("mailto:")) {
                        // If no mail app exists the exception is printed and the link is still
                        // consumed, so the page stays where it is.
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    else if (url.contains("facebook.com")) {

                        // Any URL containing "facebook.com" starts the native login instead of
                        // loading the page. The flag keeps onStart and onResume from re-checking
                        // status or hiding the overlay on return, the old session is logged out
                        // first, and the CallbackManager is kept so onActivityResult can pass the
                        // login result to the SDK.
                        isFacebookConnecing = true;

                        _viewProgress.setVisibility(View.VISIBLE);
                        FacebookSDKHelper.logoutApp();

                        mCallbackManager = FacebookSDKHelper.loginApp(activity, Arrays.asList("email", "user_birthday", "user_photos", "user_gender"), facebookCallBack);

                        return true;
                    }
                    else if(url.contains("Landing")) {

                        // Opens the native landing screen with the splash screen's simple and
                        // Facebook-only flags, and still returns the default decision, so the
                        // WebView may load the URL as well.
                        Intent toLanding = new Intent(getApplicationContext(), LandingActivity.class);
                        toLanding.putExtra("isSimple", SplashActivity.sIsSimple);
                        toLanding.putExtra("isFbOnly", SplashActivity.sIsFbOnly);
                        startActivity(toLanding);

                        return super.shouldOverrideUrlLoading(view, url);

                    }
                    else if(url.contains("Member/userProfileEncrypt")) {

                        // Member -> click user
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // A profile link opens in a new MainActivity with "open=true" in the URL
                        // changed to "open=false"; the extra makes that instance skip the splash
                        // and finish on back, returning to this page.
                        intent.putExtra(CREATE_NEW_WEB_VIEW,url.replace("open=true", "open=false"));
                        startActivity(intent);
                        return true;

                    }
                    else if (url.contains("photoupload://4.4") || url.contains("likeandchat_photoUpload://4.4") || url.contains("register_photoUpload://4.4")) {
                        // Three custom schemes select the upload type; the checks are
                        // case-sensitive, so "photoupload" does not match the camel-case variants.
                        // The type is committed synchronously so it is on disk before the picker
                        // opens, in case the activity is recreated.
                        if(url.contains("likeandchat_photoUpload://4.4")){
                            uploadType = "likeandchat_photo";
                        }
                        else if(url.contains("register_photoUpload://4.4")){
                            uploadType = "register_photo";
                        }
                        else{
                            uploadType = "photo";
                        }

                        SharedPreferences prefs = getSharedPreferences("2Date", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(flagOfUploadType,uploadType);
                        editor.commit();

                        // Uploads need a stored token; without one the user gets a toast and the
                        // login page. The overlay is shown in both cases, and selectImage hides it
                        // again on cancel.
                        if(TokenHelper.Selected_TokenInfo != null) {

                            selectImage();

                        }
                        else{

                            Toast.makeText(MainActivity.this, getResources().getString(R.string.MainActivity_ConnectionNoTokenError), Toast.LENGTH_LONG).show();

                            aLoadURL(AppGlobal.Server_App + "/Account/Login");

                        }

                        _viewProgress.setVisibility(View.VISIBLE);

                        return true;
                    }
                    else if(url.contains("GooglePurchase")) {

                        if(TokenHelper.Selected_TokenInfo != null) {

                            mHelperPurchase = true;
                            mHelperRestore = false;
                            // The SKU is the last path segment: for ".../GooglePurchase/vip.1mth"
                            // it is "vip.1mth". The purchase and restore flags and mHelperSKU let
                            // the Retry button of the result dialog repeat this call.
                            String[] urlSplit = url.split("/");
                            String sku = urlSplit[urlSplit.length - 1];

                            _viewProgress.setVisibility(View.VISIBLE);
                            etIabHelperV2.doPurchase(sku);

                            mHelperSKU = sku;

                        }
                        else {

                            Toast.makeText(MainActivity.this, getResources().getString(R.string.MainActivity_ConnectionNoTokenError), Toast.LENGTH_LONG).show();
                            // Without a token the purchase is refused and the log-off page is
                            // loaded.
                            aLoadURL(AppGlobal.Server_App + "/Account/LogOff");

                        }

                        return true;

                    }
                    else if(url.contains("GoogleRestore")) {

                        // Restore does not check for a token. A non-empty last path segment
                        // replaces mSkuList; an empty one leaves it unchanged.
                        mHelperPurchase = false;
                        mHelperRestore = true;

                        _viewProgress.setVisibility(View.VISIBLE);

                        String[] urlSplit = url.split("/");
                        String sku = urlSplit[urlSplit.length - 1];
                        if(sku.length() != 0) {

                            mSkuList = sku;

                        }

                        etIabHelperV2.doRestore();

                        return true;

                    }
                    else if (url.contains("LogOff")) {

                        // Log-off clears the saved token, the Facebook session and the push
                        // listener, then falls through without returning so the final check can
                        // load the page with the app parameters.
                        _viewProgress.setVisibility(View.VISIBLE);

                        TokenHelper.ClearSavedToken(activity);
                        FacebookSDKHelper.logoutApp();

                        MyFcmListenerService.removeListener(MainActivity.this);
                    }

                    // App server URLs missing any of the three app parameters are reloaded through
                    // aLoadURL with them added: Server_App + "/Chat" becomes
                    // ".../Chat?AppTime=<millis>&AppVersion=<version>&AppOS=GooglePlay". The host
                    // match ignores case but the parameter names do not; a URL with all three
                    // falls to the default.
                    if(url.toLowerCase().contains(AppGlobal.Server_App.toLowerCase()) && (!url.contains("AppTime=") || !url.contains("AppVersion=") || !url.contains("AppOS="))) {

                        aLoadURL(url);
                        return true;
                    }

                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    loadingFinished = false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    // Cookie syncing is stopped when a page finishes; onResume starts it again.
                    CookieSyncManager.getInstance().stopSync();


                    if(!redirect){
                        loadingFinished = true;
                    }

                    // Login state is read from cookies once the page has fully loaded: only when a
                    // userKey cookie is present are the AT, RT and EI cookies read, becoming the
                    // bearer access token, refresh token and expiry.
                    if(view.getProgress() == 100)
                    {
                        // getCookie returns an empty string when the cookie is absent, so a page
                        // without userKey skips the token block.
                        String userPkey =  getCookie(url, "userKey");
                        Log.v("Check:", "userPkey:" + userPkey);
                        Log.v("Check:", "userPkey:" + userPkey.length());
                        if(userPkey.length() > 0)
                        {
                            String atString = getCookie(url, "AT");
                            String rtString = getCookie(url, "RT");
                            String eiString = getCookie(url, "EI");

                            TokenInfo tokenInfo = new TokenInfo();
                            // A token is saved only when AT is present; the culture is then
                            // requested until a reply sets sGotCulture.
                            if(!atString.isEmpty()) {
                                tokenInfo.mAccessToken = atString;
                                tokenInfo.mTokenType = "bearer";
                                tokenInfo.mAccessToken_expires = eiString;
                                tokenInfo.mRefreshToken = rtString;
                                TokenHelper.Selected_TokenInfo = tokenInfo;
                                TokenHelper.SaveSelectedToken(activity);
                                TokenHelper.Selected_TokenInfo = tokenInfo;

                                if(! sGotCulture) {

                                    _webViewRequest.requestAppCulture(MainActivity.this, LocalizationHelper.CurrentAppLocale.toString());

                                }
                            }

                            // Disabled code for manually update Device Token
                            Boolean flagRefreshDeviceToken = false;

                            if(flagRefreshDeviceToken) {
                                MyApplication.getApplication(MainActivity.this).doUpdateDeviceToken();
                            }

                        }

                        // The splash fades after a full load, even if the 10-second timer already
                        // started a fade.
                        MainActivity.this._handlerSplashScreen.postDelayed(hiddenSplash, 0);

                        _webViewFirstLoaded = true;

                        showNotificationSettingPopUp();

                        // Calls the page's InitLazyLoad function through a javascript: URL after
                        // each full load; the page must define it.
                        MainActivity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                String js =  "javascript:InitLazyLoad()";
                                _webView.loadUrl(js);
                            }
                        });

                    }


                    // Runs only when no redirect happened during this load; otherwise redirect is
                    // reset for the next finish.
                    if (loadingFinished && !redirect) {

                        if (!view.canGoBack() && AppStartURL == null) {
                            // Remember the first page url
                            AppStartURL = url;
                        }


                        super.onPageFinished(view, url);
                    }
                    else {
                        redirect = false;
                    }
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                }


            });

        }


        /**
         * Offers camera, library and cancel. The camera target is a timestamped JPEG under the
         * app's external pictures folder, committed to preferences so onActivityResult can find it
         * after recreation; the library uses a picker limited to PNG and JPEG. Cancel, back or a
         * tap outside hides the overlay.
         */
        private void selectImage() {
            final CharSequence[] items = {
                    getResources().getString(R.string.MainActivity_PhotoUpload_Menu_Camera),
                    getResources().getString(R.string.MainActivity_PhotoUpload_Menu_Library),
                    getResources().getString(R.string.MainActivity_PhotoUpload_Menu_Cancel)
            };
            final CharSequence cameraItem = getResources().getString(R.string.MainActivity_PhotoUpload_Menu_Camera);
            final CharSequence libarayItem = getResources().getString(R.string.MainActivity_PhotoUpload_Menu_Library);
            final CharSequence closeItem = getResources().getString(R.string.MainActivity_PhotoUpload_Menu_Cancel);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.MainActivity_PhotoUpload_UploadPhoto));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {

                    // Items are matched by label text, so if two labels were equal the earlier
                    // branch would win.
                    if (items[item].equals(cameraItem)) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File fr = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                        File wallpaperDirectory = new File(fr.getAbsolutePath() + File.separator + "browser-photos");
                        wallpaperDirectory.mkdirs();

                        uploadImageUrl = wallpaperDirectory.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                        SharedPreferences prefs = getSharedPreferences("2Date", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(flagOfUploadImageUrl, uploadImageUrl);
                        editor.commit();

                        File file = new File(uploadImageUrl);
                        Uri outputFileUri = Uri.fromFile(file);

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

                        startActivityForResult(intent, REQUEST_CAMERA);
                    }
                    else if (items[item].equals(libarayItem)) {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/png", "image/jpeg"});
                        intent.setType("image/*");
                        startActivityForResult(Intent.createChooser(intent, "Select File"),SELECT_FILE);
                    }
                    else if (items[item].equals(closeItem)) {
                        _viewProgress.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                    _viewProgress.setVisibility(View.GONE);

                }
            });


            builder.show();
        }

    // Looks the method up with a single boolean parameter and always returns null
    public Object methodInvoke(Object object, String methodName, Class<?>[] parameterTypes, Object[] parameterValues) {
        try {
            // Any reflection failure, such as a missing method or an argument of another type, is
            // caught and printed, and the caller continues.
            object.getClass().getMethod(methodName, boolean.class).invoke(object, parameterValues);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public String getCookie(String siteName,String CookieName){
        String CookieValue = "";
        Log.e("getCookie", "Cookie:" + siteName + ":" + CookieName);
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            if(cookieManager == null) {
                return null;
            }

            String cookies = cookieManager.getCookie(new URL(siteName).getHost());
            if (cookies != null) {
                String[] temp=cookies.split(";");
                for (String ar1 : temp ){
                    Log.e("getCookie", "Cookie:" + ar1.split("=")[0].trim());
                    if(ar1.trim().startsWith(CookieName)){
                        // Limit 2 keeps any '=' inside the value: "AT=ab=c" yields "ab=c". An
                        // entry with the name but no '=' returns the empty value.
                        String[] temp1=ar1.split("=", 2);
                        if(temp1[0].trim().equals(CookieName)) {
                            if(temp1.length==2) {
                                CookieValue = temp1[1].trim();
                                return CookieValue;
                            }
                            return CookieValue;
                        }
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return CookieValue;
    }

    /**
     * Sets a cookie string on the host of siteName; returns null without a CookieManager and an
     * empty string otherwise, including when the URL is malformed.
     */
    public String setCookies(String siteName,String cookies){
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            if(cookieManager == null) {
                return null;
            }

            cookieManager.setCookie(new URL(siteName).getHost(), cookies);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return "";
    }

        /**
         * Routes results by request code: FILE_SELECTED from the WebView chooser, and SELECT_FILE
         * and REQUEST_CAMERA from selectImage, which need RESULT_OK. Each result is then passed to
         * the Facebook CallbackManager when one exists, since the login opened by the facebook.com
         * branch also returns here.
         */
        @Override
        protected void onActivityResult(
                final int requestCode,
                final int resultCode,
                final Intent intent) {

            if (requestCode == Controller.FILE_SELECTED) {

                UploadHandler uploadHandler = this.mUploadHandler;
                // mUploadHandler is null in a fresh instance, such as one recreated while the
                // chooser was open; the result is then handled as a native upload instead of being
                // returned to the page.
                if(uploadHandler != null) {
                    uploadHandler.onResult(resultCode, intent);
                }
                else {
                    // createCameraIntent stores its path under the same key as selectImage, so a
                    // photo taken from the chooser can be recovered here; the key is removed so it
                    // is used once.
                    if(uploadImageUrl == null)
                    {
                        SharedPreferences prefs = getSharedPreferences("2Date", Context.MODE_PRIVATE);
                        uploadImageUrl = prefs.getString(flagOfUploadImageUrl, "");

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove(flagOfUploadImageUrl);
                        editor.apply();
                    }

                    // A written camera file takes precedence over intent data; with neither, the
                    // user gets an error toast and the member listing.
                    File captureFile = new File(uploadImageUrl);
                    if(captureFile.exists())
                    {
                        onCaptureImageResult(intent);
                    }
                    else if(intent != null && intent.getData() != null)
                    {
                        onSelectFromGalleryResult(intent);
                    }
                    else {

                        Toast.makeText(MainActivity.this, getResources().getString(R.string.MainActivity_PhotoUpload_ErrorMessage), Toast.LENGTH_LONG).show();
                        aLoadURL(AppGlobal.Server_App + "/Member/Listing");
                    }
                }
            }
            else if (requestCode == SELECT_FILE && resultCode == Activity.RESULT_OK && intent != null) {
                onSelectFromGalleryResult(intent);
            }
            else if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
                onCaptureImageResult(intent);
            }

            super.onActivityResult(requestCode, resultCode, intent);

            if (mCallbackManager != null) {
                mCallbackManager.onActivityResult(requestCode, resultCode, intent);
            }

        }

        /**
         * Uploads the camera photo at uploadImageUrl. Files over 1024 * 10000 bytes (10,240,000)
         * are decoded at reduced size and sent as a bitmap; smaller files are sent as the file.
         * uploadType falls back to the preference when recreation reset the field.
         */
        private void onCaptureImageResult(Intent data) {

            File localFile = new File(uploadImageUrl);

            if(uploadType == null) {

                SharedPreferences myPrefs = getSharedPreferences("2Date", Context.MODE_PRIVATE);
                uploadType = myPrefs.getString(flagOfUploadType,"");

            }

            if (localFile.exists()) {
                if (localFile.length() > (1024 * 10000))
                {
                    final int dimension = 3200;
                    final BitmapFactory.Options options = new BitmapFactory.Options();//create a new instance of BitmapFactory.Options
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inJustDecodeBounds = true; // just get information about the image, such as width, height
                    BitmapFactory.decodeFile(uploadImageUrl, options);

                    // select the sample size
                    int scale = 1;
                    // The sample size grows by one until both sides fit in 3200 pixels: a 4000 x
                    // 3000 image stops at scale 2, giving 2000 x 1500, while 3200 x 2400 keeps
                    // scale 1. The first decode read only the bounds.
                    while (options.outWidth / scale > dimension || options.outHeight / scale > dimension) {
                        scale++;
                    }

                    options.inSampleSize = scale;
                    options.inJustDecodeBounds = false;

                    bm = BitmapFactory.decodeFile(uploadImageUrl, options);
                    _webViewRequest.doUploadPhoto(bm, uploadType);

                }
                else
                {

                    _webViewRequest.doUploadPhoto(localFile, uploadType);
                }

                _viewProgress.setVisibility(View.VISIBLE);
            }
            else {

                Toast.makeText(MainActivity.this, getResources().getString(R.string.MainActivity_PhotoUpload_ErrorMessage), Toast.LENGTH_LONG).show();
            }

            // Set after handling the result, which arrives before onResume, so that resume keeps
            // the overlay up during the upload.
            isFileSelecting = true;
        }

        /**
         * Resolves the picked image to a file path through the MediaStore DATA column and uploads
         * it as a file. A null path, a missing file or a file over 10,240,000 bytes gets a toast
         * and no upload; large gallery images are not reduced as camera photos are.
         */
        @SuppressWarnings("deprecation")
        private void onSelectFromGalleryResult(Intent data) {

            Uri selectedImage = data.getData();

            if(uploadType == null) {

                SharedPreferences myPrefs = getSharedPreferences("2Date", Context.MODE_PRIVATE);
                uploadType = myPrefs.getString(flagOfUploadType,"");

            }

            String picturePath = "";
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(selectedImage, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            picturePath = cursor.getString(column_index);
            if (picturePath == null) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.MainActivity_PhotoUpload_ErrorMessage), Toast.LENGTH_LONG).show();
                isFileSelecting = true;
                return;
            }

            File localFile = new File(picturePath);
            if (localFile.exists()) {
                if (localFile.length() > (1024 * 10000)) {
                    Toast.makeText(MainActivity.this, getResources().getText(R.string.MainActivity_PhotoUpload_NeedSmallThan10MB), Toast.LENGTH_LONG).show();
                }
                else {

                    _viewProgress.setVisibility(View.VISIBLE);
                    _webViewRequest.doUploadPhoto(localFile, uploadType);

                }
            }
            else {

                Toast.makeText(MainActivity.this, getResources().getString(R.string.MainActivity_PhotoUpload_ErrorMessage), Toast.LENGTH_LONG).show();

            }

            isFileSelecting = true;
        }

    @Override
    public void didETIabHelperDoRestore() {



    }

    /**
     * Which billing operation ran last and its SKU, so the Retry button of the result dialog can
     * repeat it.
     */
    boolean mHelperPurchase = false;
    boolean mHelperRestore = false;
    String mHelperSKU = "";

    @Override
    public void didETIabHelperResult(final int helperStatus, final String message, final String helperRedirect, String helperException, boolean needUnderstandServer) {
        // The dialog is built on the main thread 500 ms later, so this callback may arrive on any
        // thread. The overlay is shown while the dialog is up, and the positive button hides it
        // unless it redirects.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                _viewProgress.setVisibility(View.VISIBLE);

                String title = "";
                String confirmString = MainActivity.this.getResources().getString(R.string.Confirm);
                String multiConfirmString = null;
                boolean doRedirect = false;

                // Each status sets the dialog text, and some also a Close label and a neutral
                // button label; a null multiConfirmString means no neutral button. Statuses 0 and
                // 5 make the positive button redirect.
                switch (helperStatus)
                {
                    case 0: {
                        // purchase complete OK
                        AppPixel.LogGooglePlayPurchase(MainActivity.this);

                        title = getResources().getString(R.string.status_PurchaseSuccess);

                        if(helperRedirect != null && ! helperRedirect.trim().isEmpty()) {

                            // The reference number is everything after "internalrefnum=" (15
                            // characters), found case-insensitively but copied in its original
                            // case: "...?InternalRefNum=AB12" appends "AB12" to the title after a
                            // blank line.
                            if(helperRedirect.toLowerCase().indexOf("internalrefnum=") > -1) {

                                String refNumString = getResources().getString(R.string.internal_ref_num);
                                title += "\n\n" + refNumString + helperRedirect.substring(helperRedirect.toLowerCase().indexOf("internalrefnum=") + 15);

                            }

                        }

                        doRedirect = true;

                    }
                    break;
                    case 1:
                        title = getResources().getString(R.string.status_HelperIsNull);
                        confirmString = getResources().getString(R.string.Close);
                        multiConfirmString = getResources().getString(R.string.Retry);
                        break;
                    case 2:
                    {
                        title = getResources().getString(R.string.status_PurchaseFailure);
                        confirmString = getResources().getString(R.string.Close);
                        multiConfirmString = getResources().getString(R.string.status_PurchaseFailure_Contact);
                    }
                    break;
                    case 3:
                    case 6:
                        title = getResources().getString(R.string.status_LoadInventoryFailure);
                        confirmString = getResources().getString(R.string.Close);
                        multiConfirmString = getResources().getString(R.string.Retry);
                        break;
                    case 4:
                        title = getResources().getString(R.string.status_PurchaseIsPurchased);
                        break;
                    case 5: {
                        // Restore complete OK
                        title = getResources().getString(R.string.status_RestoreSuccess);
                        if(helperRedirect != null && ! helperRedirect.trim().isEmpty()) {

                            if(helperRedirect.toLowerCase().indexOf("internalrefnum=") > -1) {

                                String refNumString = getResources().getString(R.string.internal_ref_num);
                                title += "\n\n" + refNumString + helperRedirect.substring(helperRedirect.toLowerCase().indexOf("internalrefnum=") + 15);

                            }

                        }

                        doRedirect = true;

                    }

                    break;
                    case 104: {
                        // Google returned no data
                        title = getResources().getString(R.string.status_GoogleReturnNullData);
                        confirmString = getResources().getString(R.string.Close);
                        multiConfirmString = getResources().getString(R.string.goto_setting);
                    }
                    break;
                    case 7:
                        title = getResources().getString(R.string.status_RestoreNoPurchasedItem);
                        break;
                    case 8:
                        title = getResources().getString(R.string.status_RestorePurchaseUsed);
                        break;
                    case 9:
                        title = getResources().getString(R.string.status_HelperPurchasing);
                        break;
                    case 10:
                        title = getResources().getString(R.string.status_HelperRestoring);
                        break;
                    case 11:
                        title = getResources().getString(R.string.status_HelperVerifing);
                        break;
                    case 100: {

                        title = getResources().getString(R.string.status_SkuNotFound) + "\n(Error: 1016)";
                    }
                    break;
                    case 102: {

                        title = getResources().getString(R.string.status_UserCancelled);

                    }
                    break;
                    case 105: {

                        title = getResources().getString(R.string.status_UserCancelled);

                    }
                    break;
                    case 109: {
                        title = getResources().getString(R.string.status_PurchaseIsNull) + "\n(Error: 1017)";
                    }
                    break;
                    case 110: {
                        title = getResources().getString(R.string.status_GoogleNeedLogin) + "\n(Error: 1015)";
                    }
                    break;
                    case 111: {
                        // Billing not supported
                        title = getResources().getString(R.string.status_BillingNotSupport) + "\n(Error: 1019)";
                    }
                    break;
                    case 14:
                    case 15:
                        title = getResources().getString(R.string.status_HelperCheckoutFailure);
                        confirmString = getResources().getString(R.string.Close);
                        multiConfirmString = getResources().getString(R.string.Retry);
                        break;
                    case 20:
                        // Status 20 shows just the number, "20".
                        title = "" + helperStatus;
                        break;
                    case 19:
                        title = getResources().getString(R.string.status_GoogleNeedLogin);
                        break;
                    case 22:

                        title = getResources().getString(R.string.NoNetwork_Error) + "\n(Error: 1013)";
                        confirmString = getResources().getString(R.string.Close);

                        break;
                    case 99:
                        title = getResources().getString(R.string.status_PurchaseDisconnected) + "\n(Error: 1018)";
                        break;
                    case 23:
                        // A server message replaces the generic verify failure only when it is
                        // non-empty and needUnderstandServer is true.
                        if(! TextUtils.isEmpty(message) && needUnderstandServer) {

                            title = message;

                        }
                        else {

                            title = getResources().getString(R.string.status_VerifyFailure) + "\n(Error: 1014)";
                            multiConfirmString = getResources().getString(R.string.status_PurchaseFailure_Contact);

                        }

                        confirmString = getResources().getString(R.string.Close);

                        break;
                    default:
                        // Any other status shows the helper's message as is.
                        title = message;
                        break;
                }

                // Uses an AppCompat light dialog style from the Facebook SDK's resources; the
                // dialog cannot be cancelled, so a button must be pressed.
                androidx.appcompat.app.AlertDialog.Builder bdBuilder = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this, com.facebook.R.style.Theme_AppCompat_Light_Dialog);
                bdBuilder.setTitle(getResources().getString(R.string.purchase_information));
                bdBuilder.setMessage(title);
                final boolean finalDoRedirect = doRedirect;
                bdBuilder.setPositiveButton(confirmString,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        if (finalDoRedirect)
                        {
                            Intent intent = new Intent(MainActivity.this, DemoActivity.class);
                            // CLEAR_TOP with SINGLE_TOP returns to an existing DemoActivity in the
                            // task, closing the activities above it, and hands it the
                            // finishedPayment extra.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("finishedPayment", "true");
                            startActivity(intent);
                        }
                        else
                        {
                            _viewProgress.setVisibility(View.GONE);
                        }
                    }
                });

                if (multiConfirmString != null)
                {
                    bdBuilder.setNeutralButton(multiConfirmString, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface e_dialog, int e_which) {

                            // Statuses 1, 3, 6 and 14 repeat the last purchase or restore; 2 and
                            // 15 open a support email quoting the helper message; 104 hides the
                            // overlay and opens settings through FloatWindowManager.
                            switch (helperStatus)
                            {
                                case 1:
                                case 3:
                                case 6:
                                case 14:

                                    if (mHelperPurchase)
                                    {
                                        // Retry Purchase
                                        _viewProgress.setVisibility(View.VISIBLE);
                                        etIabHelperV2.doPurchase(mHelperSKU);
                                    }
                                    else if (mHelperRestore)
                                    {
                                        // Retry Restore
                                        _viewProgress.setVisibility(View.VISIBLE);
                                        etIabHelperV2.doRestore();
                                    }

                                    break;

                                case 2:
                                case 15:
                                {

                                    // The email body quotes the helper message between two notes,
                                    // and the subject ends with an empty reference key.
                                    String title = "***" + getResources().getString(R.string.wrong_information) + "***\n";
                                    title += "Reference Message:" + message + "\n";
                                    title += "***" + getResources().getString(R.string.dun_del_above_information) + "***";

                                    Intent email = new Intent(Intent.ACTION_SENDTO);
                                    email.setData(Uri.parse("mailto:support@mail.example"));
                                    email.putExtra(Intent.EXTRA_SUBJECT,
                                            getResources().getString(R.string.buy_vip_fail) + " (Reference Key: " + "" + ")");
                                    email.putExtra(Intent.EXTRA_TEXT, title);
                                    startActivity(email);

                                }
                                break;
                                case 104:

                                    _viewProgress.setVisibility(View.GONE);
                                    FloatWindowManager.getInstance().gotToSetting(MainActivity.this);

                                    break;

                            }

                        }
                    });
                }
                bdBuilder.setCancelable(false).create().show();
            }
        }, 500);
    }

    @Override
    public void didETIabHelperTokenError(boolean needRefreshToken) {
            // Billing token failures end like didTokenError: a toast and the log-off page.
            Toast.makeText(MainActivity.this, getResources().getString(R.string.MainActivity_ConnectionTokenError), Toast.LENGTH_LONG).show();
            aLoadURL(AppGlobal.Server_App + "/Account/LogOff");
    }

    /**
     * Handles a push message that may come from outside the main thread, so WebView work is posted
     * with runOnUiThread. On phones the page's RefreshStatusBar is called with true when the
     * bundle has an isChatNotification key, as in "javascript:RefreshStatusBar(true)", and with
     * false otherwise.
     */
    @Override
    public void didPlayServiceReceiverReceiveMessage(Bundle dataBundle) {

        Set<String> keySet = dataBundle.keySet();

        if(! MyApplication.getApplication(this).isTablet()) {

            String js =  "javascript:RefreshStatusBar(" + keySet.contains("isChatNotification") + ")";

            MainActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {

                    _webView.loadUrl(js);

                }
            });

        }

        MainActivity.this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

                showNotificationSettingPopUp();

            }
        });


    }

    /**
     * The prompt is considered only when it was never shown, is marked to show next, the page has
     * fully loaded and the activity is not paused; onResume, onPageFinished and push messages call
     * this.
     */
    private void showNotificationSettingPopUp() {

        SharedPreferences pref = getSharedPreferences("2Date", Context.MODE_PRIVATE);

        Boolean POPUP_FLAG = pref.getBoolean("ReceiveNotificationPromptViewShown", false);
        Boolean POPUP_SHOW_ON_NEXT_SHOWPOPUP = pref.getBoolean("ReceiveNotificationPromptViewShowOnNext", false);

        Log.v("2Date:Test:", (POPUP_FLAG == false) + ":" + POPUP_SHOW_ON_NEXT_SHOWPOPUP + ":" + _webView.getProgress() + ":" + (_ActivityPaused == false));

        if(! POPUP_FLAG && POPUP_SHOW_ON_NEXT_SHOWPOPUP && _webView.getProgress() >= 100 && _ActivityPaused == false) {

            if(_webViewFirstLoaded) {
                // The notification setting prompt is not shown at present.
            }
        }
    }

    /**
     * Logs each key to Crashlytics inside a try so logging trouble cannot block key handling. Back
     * goes back in web history, except that a signed-in user is not taken back to login or
     * register; on those pages, or in an instance opened with CREATE_NEW_WEB_VIEW, it finishes the
     * activity, and elsewhere it starts the two-press exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        try {
            FirebaseCrashlytics.getInstance().log("KeyDownCrashReprot:LogKeyCodet:" + keyCode);
            FirebaseCrashlytics.getInstance().log("KeyDownCrashReprot:LogKeyCodet:" + event);
        }
        catch(Exception e) {

            FirebaseCrashlytics.getInstance().log("KeyDownCrashReprot:LogError:" + e);

        }

        // check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            // The keyboard is hidden first so it does not stay open over the previous page.
            hideSoftInput(this);

            WebView sWebView = (WebView)findViewById(R.id.mainWebView);

            if (sWebView.canGoBack()) {
                WebBackForwardList history = sWebView.copyBackForwardList();
                int currentIndex = history.getCurrentIndex();
                if(currentIndex > 0) {

                    WebHistoryItem lastHistory = history.getItemAtIndex(currentIndex - 1);

                    String lastHistoryUrl = lastHistory.getUrl();

                    // With a token, going back to login or register is replaced by the exit flow.
                    if(lastHistoryUrl.contains("Account/Login") || lastHistoryUrl.contains("Account/Register")) {

                        if(TokenHelper.Selected_TokenInfo == null) {

                            sWebView.goBack();
                        }
                        else {

                            _doExitFlow = true;

                        }
                    }
                    else {

                        sWebView.goBack();
                    }
                }
                else {

                    sWebView.goBack();
                }

            } else if(_webView.getUrl() != null && (_webView.getUrl().contains("Account/Login") || _webView.getUrl().contains("Account/Register"))) {

                finish();

            } else if (getIntent().hasExtra(CREATE_NEW_WEB_VIEW)) {

                finish();

            } else {

                _doExitFlow = true;

            }

            // On the root page the first press sets _doExitFlow, arms _canExitApp and shows a
            // short toast; the second press launches the home screen and leaves the activity in
            // the background, and if that launch throws, the process exits.
            if (_canExitApp) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                }
                catch(Exception e) {
                    System.exit(0);
                }

            }
            else if (_doExitFlow) {
                _canExitApp = true;

                Toast.makeText(MainActivity.this, getResources().getString(R.string.LandingActivity_CloseApp), Toast.LENGTH_SHORT).show();
            }

            return false;

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a text field for Facebook registration. Type 2 asks for an email and resends the login
     * with it; type 3 asks for a password and sends requestFacebookLoginWithPassword. Both reuse
     * _fbAccessToken, and the reply returns to didRequestFacebookLogin. Cancel logs out of
     * Facebook and hides the overlay.
     */
    public void showInputAlertView(String title, String message, final String hint , String cancel, String confirm, final int type) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title);
        builder.setMessage(message);

        // Set up the input
        final EditText input = new EditText(this);
        input.setTextColor(Color.BLACK);
        input.setHintTextColor(Color.LTGRAY);

        // Any type other than 2 gets a password field, though only 2 and 3 send a request.
        if(type == 2) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        else {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        input.setHint(hint);

        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(type == 2) {
                    _webViewRequest.requestFacebookLogin(getApplicationContext(), _fbAccessToken, input.getText().toString());
                }
                else if(type == 3) {
                    _webViewRequest.requestFacebookLoginWithPassword(getApplicationContext(), _fbAccessToken, input.getText().toString());
                }
            }
        });
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                FacebookSDKHelper.logoutApp();

                _viewProgress.setVisibility(View.GONE);
            }
        });

        builder.show();

    }

    /**
     * The first button opens the password dialog (type 3) and the second the email dialog (type
     * 2); didRequestFacebookLogin passes the confirm-password label as newMember and the
     * create-new-member label as existMember, so each label matches its dialog. It cannot be
     * cancelled.
     */
    public void showEmailExistView(String title, String message, String newMember, String existMember) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(newMember, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        String title = getResources().getString(R.string.LandingActivity_FacebookReg_EmailExist_InputField_Title);
                        String message = getResources().getString(R.string.LandingActivity_FacebookReg_EmailExist_InputField_Message);
                        String text = getResources().getString(R.string.LandingActivity_FacebookReg_EmailExist_InputField_Text);
                        String cancel = getResources().getString(R.string.LandingActivity_FacebookReg_Cancel);
                        String confirm = getResources().getString(R.string.LandingActivity_FacebookReg_Confirm);

                        showInputAlertView(title, message, text, cancel, confirm, 3);

                    }
                })
                .setNeutralButton(existMember, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        String title = getResources().getString(R.string.LandingActivity_FacebookReg_MissingEmail_Title);
                        String message = getResources().getString(R.string.LandingActivity_FacebookReg_MissingEmail_Message);
                        String text = getResources().getString(R.string.LandingActivity_FacebookReg_MissingEmail_PlaceHolder);
                        String cancel = getResources().getString(R.string.LandingActivity_FacebookReg_Cancel);
                        String confirm = getResources().getString(R.string.LandingActivity_FacebookReg_Confirm);

                        showInputAlertView(title, message, text, cancel, confirm, 2);

                    }
                })
                .setCancelable(false)
                .create().show();
    }

    /**
     * Retry reopens the password dialog; exit only hides the overlay and keeps the Facebook
     * session.
     */
    public void showPasswordInvalidView(String title, String message, String exit, String retry) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        String title = getResources().getString(R.string.LandingActivity_FacebookReg_EmailExist_InputField_Title);
                        String message = getResources().getString(R.string.LandingActivity_FacebookReg_EmailExist_InputField_Message);
                        String text = getResources().getString(R.string.LandingActivity_FacebookReg_EmailExist_InputField_Text);
                        String cancel = getResources().getString(R.string.LandingActivity_FacebookReg_Cancel);
                        String confirm = getResources().getString(R.string.LandingActivity_FacebookReg_Confirm);

                        showInputAlertView(title, message, text, cancel, confirm, 3);

                    }
                })
                .setNeutralButton(exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        _viewProgress.setVisibility(View.GONE);

                    }
                })
                .setCancelable(false)
                .create().show();
    }

    // Utility methods
        public String validationURL(String adjustURL) {
            if(! adjustURL.contains("AppTime=")) {

                if(adjustURL.contains("?")) {

                    adjustURL = adjustURL + "&" + "AppTime=" + new Date().getTime();

                }
                else {

                    adjustURL = adjustURL + "?" + "AppTime=" +  new Date().getTime();

                }

            }

            if(! adjustURL.contains("AppVersion=")) {

                if(adjustURL.contains("?")) {

                    adjustURL = adjustURL + "&" + "AppVersion=";

                }
                else {

                    adjustURL = adjustURL + "?" + "AppVersion=";

                }

                adjustURL = adjustURL + DeviceInfo.getVersionName(this);

            }

            if(! adjustURL.contains("AppOS=")) {

                if(adjustURL.contains("?")) {

                    adjustURL = adjustURL + "&" + "AppOS=";

                }
                else {

                    adjustURL = adjustURL + "?" + "AppOS=";

                }

                adjustURL = adjustURL + "GooglePlay";

            }

            return adjustURL;

        }

        public void aLoadURL(String url) {

            // URLs loaded this way carry the app parameters and the extra headers from
            // ConnectionBase.mapForWebView.
            String newURL = this.validationURL(url);
            Log.e("newURL", "newURL:" + newURL);
            Log.e("newURL", "_webView:" + _webView);
            this._webView.loadUrl(newURL, ConnectionBase.mapForWebView());

        }

        public static void hideSoftInput(Activity activity) {

            // Each link of the chain is checked, so a missing window or an unattached view leaves
            // the keyboard alone.
            if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null && activity.getWindow().getDecorView().getWindowToken() != null) {
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }

        @Override
        protected void attachBaseContext(Context newBase) {
            // Wraps the base context through LocalizationHelper so resources resolve in the app's
            // chosen locale from the start.
            super.attachBaseContext(LocalizationHelper.getDefaultContextWrapper(newBase));
        }

        /**
         * Gives UploadHandler the outer activity and the FILE_SELECTED request code, 4, distinct
         * from REQUEST_CAMERA (0) and SELECT_FILE (1).
         */
        class Controller {
            final static int FILE_SELECTED = 4;

            Activity getActivity() {
                return MainActivity.this;

            }
        }

        /**
         * Simple container for webkit upload file chooser callback handler,
         * houses a single openFileChooser method
         * that will be called from the main WebChromClient subclass
         */
        class UploadHandler {
            /*
             * The Object used to inform the WebView of the file to upload.
             */
            private ValueCallback<Uri> mUploadMessage;

            /**
             * Path the camera was told to write to; createCameraIntent sets it and onResult checks
             * it.
             */
            private String mCameraFilePath;

            /**
             * Set once a result has been delivered to the WebView callback.
             */
            private boolean mHandled;

            /**
             * Set when the first launch failed and the fallback chooser started, so one
             * RESULT_CANCELED is skipped and the chooser's own result is awaited.
             */
            private boolean mCaughtActivityNotFoundException;

            private Controller mController;

            public UploadHandler(Controller controller) {
                mController = controller;

            }

            String getFilePath() {
                return mCameraFilePath;

            }

            boolean handled() {
                return mHandled;
            }

            /**
             * Delivers a Uri, or null, to the WebView callback. Intent data is used on RESULT_OK;
             * when the camera returns RESULT_OK with no intent, the expected camera file is used
             * if it exists and announced to the media scanner. A cancel delivers null, telling the
             * page no file was chosen.
             */
            void onResult(int resultCode, Intent intent) {

                if (resultCode == Activity.RESULT_CANCELED && mCaughtActivityNotFoundException) {
                    // Couldn't resolve an activity, we are going to try again so skip
                    // this result.
                    mCaughtActivityNotFoundException = false;

                    return;

                }

                Uri result = null;
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    result = intent.getData();

                }
                // As we ask the camera to save the result of the user taking
                // a picture, the camera application does not return anything other
                // than RESULT_OK. So we need to check whether the file we expected
                // was written to disk in the in the case that we
                // did not get an intent returned but did get a RESULT_OK. If it was,
                // we assume that this result has came back from the camera.

                if (result == null && intent == null && resultCode == Activity.RESULT_OK) {

                    // Each chooser launch builds a camera intent first, so the path is set by the
                    // time a result arrives.
                    File cameraFile = new File(mCameraFilePath);
                    if (cameraFile.exists()) {
                        result = Uri.fromFile(cameraFile);
                        // Broadcast to the media scanner that we have a new photo
                        // so it will be added into the gallery for the user.
                        mController.getActivity()
                                .sendBroadcast(
                                        new Intent(
                                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                result));

                    }

                }

                // The callback is not cleared here; MyWebChromeClient builds a new UploadHandler
                // per request, so each handler serves one chooser.
                mUploadMessage.onReceiveValue(result);
                mHandled = true;

                mCaughtActivityNotFoundException = false;

            }

            void openFileChooser(ValueCallback<Uri> uploadMsg,
                                 String acceptType,
                                 String capture) {

                // A handler accepts one callback; a second call on the same handler is ignored.
                if (mUploadMessage != null) {
                    return;

                }

                mUploadMessage = uploadMsg;

                String[] acceptTypes = acceptType.split(";");
                String mimeType = acceptTypes[0];

                String mediaSource = capture.length() > 0 ? capture : "filesystem";

                if (capture.equals("filesystem")) {
                    for (String acceptT : acceptTypes) {
                        String[] split = acceptT.split("=");
                        if (split.length == 2 &&
                                "capture".equals(split[0])) {
                            mediaSource = split[1];

                        }

                    }

                }

                mCameraFilePath = null;
                if (mediaSource.equals("camera")) {
                    Intent takePictureIntent = createCameraIntent();

                    startActivity(takePictureIntent);

                    return;

                }

                Intent chooserIntent = createChooserIntent(createCameraIntent());

                // use content type
                Intent openableIntent = createOpenableIntent("image/*");
                // The image picker becomes the chooser's main intent, with the camera as an extra
                // choice.
                chooserIntent.putExtra(Intent.EXTRA_INTENT, openableIntent);
                startActivity(chooserIntent);

            }

            /**
             * On ActivityNotFoundException the broader default chooser is tried and the flag set
             * so its stray cancel is skipped; if that also fails, a toast reports uploads as
             * disabled.
             */
            private void startActivity(Intent intent) {
                try {
                    mController.getActivity().startActivityForResult(intent, Controller.FILE_SELECTED);

                }
                catch (ActivityNotFoundException e) {
                    // Nothing can return us a file, so file upload is effectively
                    // disabled.
                    try {
                        mCaughtActivityNotFoundException = true;
                        mController.getActivity().startActivityForResult(
                                createDefaultOpenableIntent(),
                                Controller.FILE_SELECTED);

                    }
                    catch (ActivityNotFoundException e2) {
                        Toast.makeText(mController.getActivity(),
                                R.string.uploads_disabled,
                                Toast.LENGTH_LONG).show();

                    }

                }
            }


            private Intent createDefaultOpenableIntent() {
                // Create and return a chooser with the default OPENABLE
                // actions including the camera, camcorder and sound
                // recorder where available.
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                // Fallback chooser: any openable content with PNG and JPEG as preferred types,
                // plus camera, camcorder and sound recorder as extra choices.
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/png", "image/jpeg" });
                i.setType("*/*");

                Intent chooser = createChooserIntent(
                        createCameraIntent(),
                        createCamcorderIntent(),
                        createSoundRecorderIntent());

                chooser.putExtra(Intent.EXTRA_INTENT, i);

                return chooser;

            }

            /**
             * EXTRA_INITIAL_INTENTS lists extra choices shown besides the main EXTRA_INTENT, which
             * callers add afterwards.
             */
            private Intent createChooserIntent(Intent... intents) {
                Intent chooser = new Intent(Intent.ACTION_CHOOSER);
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
                chooser.putExtra(Intent.EXTRA_TITLE,
                        mController.getActivity().getResources()
                            .getString(R.string.choose_upload));

                return chooser;
            }

            private Intent createOpenableIntent(String type) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/png", "image/jpeg" });
                i.setType(type);
                return i;

            }

            /**
             * Each call creates a new timestamped path under the app's external pictures folder
             * and stores it in mCameraFilePath and, under the key selectImage uses, in
             * preferences, so onActivityResult can still find the photo if this handler is lost.
             */
            private Intent createCameraIntent() {
                Intent cameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                File externalDataDir = getApplicationContext()
                        .getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                File cameraDataDir = new File(
                        externalDataDir.getAbsolutePath() +
                                File.separator + "browser-photos");
                cameraDataDir.mkdirs();

                mCameraFilePath = cameraDataDir.getAbsolutePath()
                        + File.separator + System.currentTimeMillis()
                        + ".jpg";
                SharedPreferences prefs = getSharedPreferences("2Date", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(flagOfUploadImageUrl, mCameraFilePath);
                editor.commit();

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(mCameraFilePath)));

                return cameraIntent;

            }

            private Intent createCamcorderIntent() {
                return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            }

            private Intent createSoundRecorderIntent() {
                return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
            }
        }

        /**
         * Shows JavaScript alert and confirm dialogs and handles file choosers.
         */
        class MyWebChromeClient
                extends WebChromeClient {
            public MyWebChromeClient() {
                super();

            }

            private String getTitleFromUrl(String url) {
                try {
                    URL urlObject = new URL(url);
                    String host = urlObject.getHost();
                    if (host != null && !host.isEmpty()) {
                        String protocol = urlObject.getProtocol();
                        return protocol + "://" + host;

                    }
                    if (url.startsWith("file:")) {
                        String file = urlObject.getFile();
                        if (file != null && !file.isEmpty()) {
                            return file;

                        }

                    }

                }
                catch (Exception ex) {
                }

                return url;

            }

            /**
             * Returning true tells the WebView the app shows the dialog; the page's script waits
             * until result.confirm runs, and the dialog cannot be cancelled, so OK is the only way
             * to close it.
             */
            @Override
            public boolean onJsAlert(WebView view,
                                     String url,
                                     String message,
                                     final JsResult result) {
                String title = getTitleFromUrl(url);
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();

                                    }

                                })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;

            }

            /**
             * OK confirms and Cancel cancels, giving the page's confirm() call its true or false
             * answer; the dialog cannot be dismissed any other way.
             */
            @Override
            public boolean onJsConfirm(WebView view,
                                       String url,
                                       String message,
                                       final JsResult result) {
                String title = getTitleFromUrl(url);
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();

                                    }

                                })
                        .setNegativeButton(android.R.string.cancel,
                                new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();


                                    }

                                })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;

            }

            /**
             * These overloads fill in defaults, an empty accept type and "filesystem" capture, and
             * end in the three-argument form.
             */
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                openFileChooser(uploadMsg, acceptType, "filesystem");

            }

            /**
             * Each request gets a new UploadHandler stored in mUploadHandler, which
             * onActivityResult uses to route the FILE_SELECTED result; isFileSelecting keeps the
             * app-status check and overlay hiding from running on return.
             */
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType,
                                        String capture) {
                Log.e("openFileChooser", this + ":");
                Log.e("openFileChooser", uploadMsg + ":" + acceptType + ":" + capture);
                mUploadHandler = new UploadHandler(new Controller());

                mUploadHandler.openFileChooser(uploadMsg, acceptType, capture);

                isFileSelecting = true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                Log.e("openFileChooser", webView + ":" + filePathCallback + ":" + fileChooserParams);
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                String acceptType = "";
                for(int i = 0; i < acceptTypes.length; i ++) {

                    String mType = acceptTypes[i];
                    if(mType == null || mType.length() == 0) {

                        continue;

                    }

                    acceptType += acceptTypes[i] + ";";

                }

                if(acceptType.length() == 0) {

                    acceptType = "*/*";

                }

                final ValueCallback<Uri[]> finalFilePathCallback = filePathCallback;
                ValueCallback<Uri> vc = new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri uri) {
                        Uri [] result = uri == null ? null : new Uri[]{ uri };
                        finalFilePathCallback.onReceiveValue(result);
                    }
                };

                openFileChooser(vc, acceptType, "filesystem");
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                // A page closing its window finishes this activity.
                finish();

            }

        }

    }
