/*
 * Hosts the app's web front end in one ETWebView and connects certain URLs to native features:
 * Facebook login, photo upload, Google Play purchase and restore, log-off, and external store or
 * mail links. Every native navigation goes through aLoadURL, which uses validationURL to append
 * AppTime, AppVersion and AppOS query parameters before loading. Results return through the
 * WebViewRequest and ETIabHelperV2 delegate callbacks and through onActivityResult, and most of
 * them show a dialog or load a follow-up page. A dimming progress overlay and a fading splash view
 * are shown and hidden from many of these paths. Static flags (isFacebookConnecing,
 * isFileSelecting, openedActivity, _isPaused, AppStartURL) are shared by all instances, because a
 * second MainActivity is started for profile pages.
 */
package com.galtetia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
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
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.content.webView.request.WebViewRequest;
import com.galtetia.app.framework.Global.DeviceInfo;
import com.galtetia.app.framework.ImagePicker.ImagePicker;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.app.framework.connection.authorization.TokenInfo;
import com.galtetia.app.framework.facebook.FacebookSDKHelper;
import com.galtetia.app.framework.gcm.PlayServiceHelper;
import com.galtetia.app.framework.gcm.shortcutbadger.ShortcutBadger;
import com.galtetia.app.framework.google.ETIabHelperV2;
import com.galtetia.app.framework.permission.FloatWindowManager;
import com.galtetia.webapp.framework.webview.ETWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements both delegate interfaces, so server-request results and billing results land back in
 * this activity, where they are turned into page loads and dialogs.
 */
public class MainActivity extends AppCompatActivity implements WebViewRequest.WebViewRequestDelegate , ETIabHelperV2.ETIabHelperDelegate {
    /**
     * Intent extra key. It starts a second MainActivity that opens the given URL with the splash
     * view hidden; onCreate reads it.
     */
    private static final String CREATE_NEW_WEB_VIEW = "CREATE_NEW_WEB_VIEW";
    /**
     * Static and shared by all instances. It is set after the app-status dialog is shown and
     * cleared when one of its buttons is pressed, so a later status callback cannot stack a second
     * dialog.
     */
    private static boolean isAlertShown;
    /**
     * Set when a facebook.com URL starts native login. While set, onStart skips the status check
     * and onResume leaves the overlay visible. onResume then clears it.
     */
    private static boolean isFacebookConnecing;
    /**
     * Token from the last successful Facebook login. The email and password prompts in
     * showInputAlertView send it again together with the typed value.
     */
    private String _fbAccessToken;
    private ETWebView _webView;
    private RelativeLayout _viewProgress;
    WebViewRequest _webViewRequest;
    /**
     * Request codes for selectImage. They differ from Controller.FILE_SELECTED (4), which lets
     * onActivityResult tell the two upload paths apart.
     */
    int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /**
     * Created by FacebookSDKHelper.loginApp. Once it is non-null, onActivityResult forwards every
     * activity result to it.
     */
    private CallbackManager mCallbackManager;
    /**
     * Downscaled bitmap used for an oversized camera upload. didUploadPhoto recycles it and clears
     * it after the server reports back.
     */
    private Bitmap bm;
    /**
     * uploadType is chosen from the intercepted upload URL and later decides which page
     * didUploadPhoto loads. uploadImageUrl is the camera output path created in selectImage and
     * read back in onCaptureImageResult.
     */
    private String uploadType , uploadImageUrl;
    private boolean _canExitApp = false;

    /**
     * Set true at the end of each file or photo result and when the web file chooser opens.
     * onStart then skips the app-status check and onResume keeps the overlay up. onResume clears
     * it after that check.
     */
    private static boolean isFileSelecting ;
    private RelativeLayout _viewSplashScreen;
    private ImageView _ivLogo, _ivBG;
    /**
     * Posts the splash fade steps (hiddenSplash) on the main thread.
     */
    private Handler _handlerSplashScreen = new Handler();
    private static ArrayList<Message> WebViewMessage = new ArrayList<>();
    /**
     * Only ever set to false, in onResume. While it is still true, no MainActivity has resumed in
     * this process, and onCreate uses that to decide whether a notification launch shows the
     * splash view.
     */
    private static boolean _isPaused = true;
    /**
     * Number of instances that are started but not yet stopped. A value of 0 in onStart means the
     * app is coming to the foreground.
     */
    private static int openedActivity =  0 ;
    /**
     * Runs the delayed overlay hide. hiddenLoadingView(false) removes the pending hide when
     * loading restarts.
     */
    private final Handler _handlerViewLoading = new Handler();


    /**
     * Billing helper singleton. initIAB registers this activity as its delegate and ties it to the
     * lifecycle.
     */
    ETIabHelperV2 etIabHelperV2;
    /**
     * Records whether the last billing action was a purchase or a restore, and which SKU was
     * bought, so the Retry button in didETIabHelperResult can repeat it.
     */
    boolean mHelperPurchase = false, mHelperRestore = false;
    String mHelperSKU = "";


    /**
     * Result of the native Facebook login started from shouldOverrideUrlLoading. Success passes
     * the access token to the server's social login; cancel and error only hide the overlay, and
     * error also shows the SDK message.
     */
    private FacebookCallback facebookCallBack = new FacebookCallback<LoginResult> () {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // The server login request is sent first; the token is also kept because the email or
            // password prompts send it again later.
            _webViewRequest.requestSocialMediaLogin( MainActivity.this.getApplicationContext() , loginResult.getAccessToken().getToken() , "" , "" , "" , "Facebook" ) ;
            _fbAccessToken = loginResult.getAccessToken().getToken();
        }

        @Override
        public void onCancel() {
            _viewProgress.setVisibility(View.GONE);
        }

        @Override
        public void onError(FacebookException error) {
            _viewProgress.setVisibility(View.GONE);
            Toast.makeText(MainActivity.this , error.getMessage() , Toast.LENGTH_LONG ).show();
        }
    };

    /**
     * Created anew for each web file-chooser request by MyWebChromeClient.openFileChooser.
     * onActivityResult hands FILE_SELECTED results to the most recent one.
     */
    UploadHandler mUploadHandler;
    /**
     * URL of the first fully finished page that had no back history. Being static, it is set once
     * per process and shared by all instances. onKeyDown only acts on the back key after it is
     * set.
     */
    private static String AppStartURL;
    private static String mSkuList = "com.galtetia.app.vip.1mth_sub,com.galtetia.app.vip.3mth_sub,com.galtetia.app.vip.6mth_sub,com.galtetia.app.vip.12mth_sub,com.galtetia.app.vip.1mth_oneoff,com.galtetia.app.vip.3mth_oneoff,com.galtetia.app.vip.6mth_oneoff,com.galtetia.app.vip.12mth_oneoff";

    /**
     * One day in seconds: 1 * 24 * 60 * 60 = 86400. Used as the snooze length for the
     * optional-update dialog.
     */
    private static final int Force_Update_Igrone_Second = 1 * 24 * 60 * 60;
    /**
     * Time until which the optional-update dialog (status 3) is suppressed. It is null until the
     * user first presses the skip button.
     */
    private static Calendar forceUpdateIgroneTime = null;

    /**
     * Cleared when a status other than 3 arrives. setSplashScreenAlpha then stops changing the
     * splash view, so it stays as it is behind the blocking dialog.
     */
    public boolean canChangeSplashScreen = true;

    /**
     * Status 0 means the upload failed and only a toast is shown. Otherwise the next page depends
     * on uploadType: the like-and-chat flow goes to the member listing with a dialog, registration
     * goes to profile edit with Reg=true, and anything else goes to the photo page.
     */
    @Override
    public void didUploadPhoto( WebViewRequest request, int status) {
        if( status == 0 ) {
            _viewProgress.setVisibility(View.GONE);
            Toast.makeText(this , "未能上載檔案,請重新嘗試." , Toast.LENGTH_LONG).show();
        } else {
            if ( uploadType ==  "likeandchat_photo") {
                aLoadURL(AppGlobal.Server_App + "/Member/Listing");
                AlertDialog.Builder builder = new AlertDialog.Builder( this )
                        .setTitle("您的緣份之旅已成功開始")
                        .setMessage("現在先嘗試主動尋找心儀對象吧")
                        .setCancelable(false);
                builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            } else if ( uploadType == "register_photo") {
                aLoadURL(AppGlobal.Server_App + "/Manage/Edit?Reg=true" );
            } else {
                aLoadURL(AppGlobal.Server_App + "/Photo" );
            }
        }
        // Runs on success and failure alike. File uploads leave bm null, so only the downscaled
        // camera bitmap is released here.
        if( bm != null && !bm.isRecycled() ) {
            bm.recycle();
            bm = null;
        }
    }

    /**
     * Any token failure reported by WebViewRequest sends the WebView to the log-off page after a
     * toast.
     */
    @Override
    public void didTokenError(boolean isMissingToken) {
        Toast.makeText(this , "與伺服器同步失敗, 請先重新登入." , Toast.LENGTH_LONG ).show();

        aLoadURL(AppGlobal.Server_App + "/Account/LogOff");
    }

    /**
     * No action is taken for this callback.
     */
    @Override
    public void didRequestUpdateDeviceToken(WebViewRequest request, int status ) {

    }

    @Override
    public void didRequestFacebookLogin(WebViewRequest request, int status , boolean reg , TokenInfo tokenInfo, String redirect ) {

    }

    /**
     * statusType 0 does nothing. Status 2 and other non-zero values other than 3 show a
     * non-cancelable dialog whose button ends the process, opening the Play store listing first
     * for status 2. Status 3 is optional: it adds a skip button and is suppressed while the
     * one-day snooze runs.
     */
    @Override
    public void didRequestAppStatus(WebViewRequest request, final int statusType, String message) {
        // statusType: 0 = 正常, 2 = 必須升級, 3 = 可略過的升級
        if( statusType != 0 && !isAlertShown ) {
            // A blocking status freezes the splash view so that setSplashScreenAlpha calls made
            // later have no effect.
            if( statusType != 3 ) {
                canChangeSplashScreen = false;
            } else {
                if( isAlertShown ) return;
                // Example: skipping at 10:00 sets forceUpdateIgroneTime to 10:00 the next day, and
                // status-3 callbacks before that time return here.
                if( forceUpdateIgroneTime != null && forceUpdateIgroneTime.getTimeInMillis() > Calendar.getInstance().getTimeInMillis() ) return;
            }

            String confirmLabel = "確定";
            if( statusType == 2 || statusType == 3) confirmLabel = "立即升級";

            AlertDialog.Builder builder = new AlertDialog.Builder( this )
                    .setTitle("2Date")
                    .setMessage( message )
                    .setCancelable(false);
            builder.setPositiveButton( confirmLabel , new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    isAlertShown = false;
                    if( statusType == 2 || statusType == 3) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id="+getPackageName()));
                        startActivity(intent);
                    }
                    // For every status except 3, the process exits after the button is pressed, so
                    // the app cannot continue past a mandatory notice.
                    if( statusType != 3  ) System.exit(1);
                }
            });

            if( statusType == 3 ) {
                builder.setNeutralButton("略過" , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        isAlertShown = false;
                        if (statusType == 2 || statusType == 3) {
                            // Snooze starts from the moment of the tap and lasts
                            // Force_Update_Igrone_Second seconds.
                            forceUpdateIgroneTime = Calendar.getInstance();
                            forceUpdateIgroneTime.add(Calendar.SECOND, Force_Update_Igrone_Second );
                        }
                    }
                });
            }
            builder.setIcon(R.mipmap.ic_launcher );
            builder.create().show();
            // Set after show(), so a status callback arriving while the dialog is open fails the
            // outer check.
            isAlertShown = true;
        }
    }

    /**
     * Only calls the superclass; no WebView or helper teardown happens here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds the views, sizes the splash images, initializes the Facebook, Play services, billing
     * and token helpers, configures the WebView, and then picks a start URL. In order, it checks a
     * notification "url" extra, then a chat notification, then CREATE_NEW_WEB_VIEW, and finally
     * the server home page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Badge reset failures are swallowed so that startup continues.
            ShortcutBadger.setBadge(this , 0 );
        } catch ( Exception e ) { }

        setContentView(R.layout.activity_main);

        _webView = (ETWebView) findViewById(R.id.mainWebView);
        _viewProgress = (RelativeLayout) findViewById(R.id.layoutDimView);
        _viewSplashScreen = (RelativeLayout) findViewById(R.id.layoutSplashView);
        _ivLogo = (ImageView) findViewById(R.id.imageView);
        _ivBG = (ImageView) findViewById(R.id.ivBG);
        // 攔截loading遮罩上的點擊
        _viewProgress.setOnClickListener(new View.OnClickListener() {
            // Empty click handler makes the overlay consume taps, so they do not reach the WebView
            // underneath while loading.
            @Override
            public void onClick(View view) {
            }
        });

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Example: a 1080x1920 screen gives minLength 1080, so the logo becomes 540 wide and
        // (int)(540 * 1.0717592592592593) = 578 high.
        int minLength = size.x < size.y ? size.x : size.y;

        _ivLogo.getLayoutParams().width = minLength/2;
        _ivLogo.getLayoutParams().height = (int) ((minLength/2) * 1.0717592592592593 );
        _ivBG.getLayoutParams().width = size.x ;
        _ivBG.getLayoutParams().height = size.y ;

        _webViewRequest = new WebViewRequest(MainActivity.this);

        // Logging out right after initializing means each launch starts without a cached Facebook
        // session.
        FacebookSDKHelper.sdkInitialize(this);
        FacebookSDKHelper.logoutApp(this);

        PlayServiceHelper.initHelper( this );

        initIAB();
        // Load Token From disk
        TokenHelper.sharedHelper().init( getApplicationContext(), AppGlobal.Server_Api + "/api/Login");
        // The helper is initialized with the login endpoint before the saved token is loaded;
        // shouldOverrideUrlLoading later tests that token before uploads and purchases.
        TokenHelper.LoadSelectedToken( this );

        // Must run before any aLoadURL so that the WebView and Chrome clients are attached when
        // the first page starts.
        initWebView(_webView);
        Intent intent = getIntent();
        String url = null;
        if (intent.hasExtra("url")) {
            // A value without "http" is treated as a path on the app server; for example "Chat"
            // becomes Server_App + "/Chat". It is kept only if isAppUrl accepts it; otherwise url
            // stays null and the code falls through to the later branches.
            String extraUrl = (intent.getStringExtra("url").contains("http") ? "" : AppGlobal.Server_App + "/") + intent.getStringExtra("url");
            if (isAppUrl(extraUrl)) {
                url = extraUrl;
            }
        } else if (intent.hasExtra("isChatNotification") ) {
            url = AppGlobal.Server_App + "/Chat?showType=3";
        }
        if (url != null) {
            // The splash view and the 10-second fallback timer are used only on a cold start that
            // did not come from the landing screen; in every other case the splash view is hidden
            // at once.
            if ( _isPaused && ( !intent.hasExtra("fromAppLanding") || !intent.getBooleanExtra("fromAppLanding", false ))  ) {
                setSplashScreenAlpha(1);
                createCountDownSplashTimer();
            } else {
                setSplashScreenAlpha(0);
            }
            aLoadURL(url);
            // Returns so that the default start below does not load a second page.
            return;
        }

        // Second instance started for a profile link. Its URL is loaded only if it is on the app
        // host; otherwise the home page loads.
        if (intent.hasExtra(CREATE_NEW_WEB_VIEW)) {
            setSplashScreenAlpha(0);
            String newViewUrl = intent.getStringExtra(CREATE_NEW_WEB_VIEW);
            aLoadURL(newViewUrl != null && isAppUrl(newViewUrl) ? newViewUrl : AppGlobal.Server_App);
        } else {
            setSplashScreenAlpha(1);
            createCountDownSplashTimer();
            aLoadURL(AppGlobal.Server_App);
        }
    }

    private boolean isAppUrl( String url ) {
        try {
            URL target = new URL( url );
            URL app = new URL( AppGlobal.Server_App );
            String protocol = target.getProtocol();
            return ( "http".equalsIgnoreCase( protocol ) || "https".equalsIgnoreCase( protocol ) )
                    && target.getHost().equalsIgnoreCase( app.getHost() );
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * All splash changes pass through here, so once canChangeSplashScreen is false both the fade
     * and the direct alpha settings have no effect.
     */
    public void setSplashScreenAlpha( float v ) {
        if( !canChangeSplashScreen ) return;
        _viewSplashScreen.setAlpha( v );
    }

    /**
     * Fallback fade: after 10 seconds the fade starts even if no page has finished loading. Ticks
     * do nothing.
     */
    public void createCountDownSplashTimer() {
        new CountDownTimer(10000, 1000) {
            int i = 0;
            public void onTick(long l) {
            }
            public void onFinish() {
                _handlerSplashScreen.postDelayed( hiddenSplash , 0 );
            }
        }.start();
    }

    /**
     * Asks the server for the app status when the first instance starts, which is the moment the
     * app comes to the foreground.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Returning from Facebook login or a file chooser also triggers onStart, so those flags
        // skip the status check for that return.
        if( openedActivity == 0 && !isFacebookConnecing && !isFileSelecting ) {
            _webViewRequest.requestAppStatus(DeviceInfo.getVersionName(this), this.getPackageName());
        }
        // Incremented after the test, so the 0 check sees the count from before this instance
        // started.
        openedActivity++;
    }

    @Override
    public void onStop() {
        super.onStop();
        openedActivity--;
    }

    @Override
    protected void onResume() {
        super.onResume();
        _isPaused = false;
        // Hides the overlay only when the page is fully loaded and no external flow is still
        // waiting for its own result to hide it.
        if ( _webView.getProgress() == 100 && !isFacebookConnecing && !isFileSelecting ) {
            _viewProgress.setVisibility(View.GONE);
        }

        // Cleared after the check above, so each Facebook or file flow suppresses a single resume.
        isFileSelecting = false;
        isFacebookConnecing = false;

        etIabHelperV2 = ETIabHelperV2.getInstance( MainActivity.this );

    }

    /**
     * Registers this activity as the billing delegate and adds the helper as a lifecycle observer,
     * so it follows this activity's lifecycle events.
     */
    private void initIAB() {
        etIabHelperV2 = ETIabHelperV2.getInstance( MainActivity.this );
        etIabHelperV2.mDelegate = MainActivity.this;
        getLifecycle().addObserver( etIabHelperV2 );

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * true schedules the hide 500 ms later; false cancels a pending hide and shows the overlay at
     * once. As a result, progress dropping below 100 within those 500 ms keeps the overlay
     * visible.
     */
    public void hiddenLoadingView( boolean enable ) {
        if( enable ) {
            _handlerViewLoading.postDelayed( hiddenLoadingRunable, 500 );
        } else {
            _handlerViewLoading.removeCallbacks( hiddenLoadingRunable );
            _viewProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the overlay; posted by hiddenLoadingView(true).
     */
    private Runnable hiddenLoadingRunable = new Runnable() {
        @Override
        public void run() {
            _viewProgress.setVisibility(View.GONE);
        }
    };

    /**
     * Each run lowers the splash alpha by 0.05 and reposts itself 1 ms later while alpha is above
     * 0. Starting from 1, that takes about 20 steps.
     */
    private final Runnable hiddenSplash = new Runnable() {
        @Override
        public void run() {
            if( _viewSplashScreen.getAlpha() > 0) {
                setSplashScreenAlpha( _viewSplashScreen.getAlpha() - 0.05f );
                _handlerSplashScreen.postDelayed(this, 1);
            }
        }
    };

    /**
     * Turns on JavaScript, file access, wide viewport and zoom, turns off DOM storage and
     * geolocation, and attaches the progress-driven overlay and the URL interception client.
     */
    private void initWebView(final ETWebView webView) {
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setBackgroundResource( R.drawable.webview_bg );
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);

        settings.setDomStorageEnabled(false);

        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLoadsImagesAutomatically(true);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT); //WebSettings.LOAD_DEFAULT:使用默认的缓存方式。意思为，如果缓存可用且没有过期，就从缓存中读取数据，否则，从网络上拉取新的资源
        settings.setGeolocationEnabled(false);
        settings.setDefaultTextEncodingName("utf-8");

        //設定 Plugin Java Script
        methodInvoke(settings, "setPluginsEnabled", new Class[]{boolean.class}, new Object[]{true});
        // These settings are applied by reflection through methodInvoke, which catches the
        // exception when a method does not exist at the running API level, so missing settings are
        // skipped.
        methodInvoke(settings, "setPluginState", new Class[]{WebSettings.PluginState.class}, new Object[]{WebSettings.PluginState.ON});
        methodInvoke(settings, "setPluginsEnabled", new Class[]{boolean.class}, new Object[]{true});
        methodInvoke(settings, "setAllowUniversalAccessFromFileURLs", new Class[]{boolean.class}, new Object[]{false});
        methodInvoke(settings, "setAllowFileAccessFromFileURLs", new Class[]{boolean.class}, new Object[]{false});

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Clears history before the first load, so onPageFinished sees canGoBack() false on the
        // start page when it records AppStartURL.
        webView.clearHistory();
        webView.clearFormData();

        // Progress below 100 shows the overlay immediately; reaching 100 hides it after the 500 ms
        // delay.
        webView.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {

                if( newProgress >= 100 ) {
                    hiddenLoadingView(true);
                } else {
                    hiddenLoadingView(false);
                }

            }

        });
        webView.setWebViewClient(new WebViewClient() {

            // loadingFinished is false between onPageStarted and onPageFinished. redirect is set
            // when a new URL is intercepted before the current page finished, so onPageFinished
            // can tell a redirect hop from a settled page.
            Boolean loadingFinished = true, redirect = false;

            // Replaces the failed page with an inline HTML notice whose link points at the server
            // home page, and hides the overlay.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                _viewProgress.setVisibility(View.GONE);

                String summary = "<html><head><meta http-equiv='Content-Type' content='text/html; charset='utf-8' />" +
                        "<meta http-equiv='X-UA-Compatible' content='IE=edge' />" +
                        "<meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no'>";
                summary += "</head><body style='background: #4AA0F3;'><br><br>";
                summary += "<p style='align:center;text-align:center;'><img src='file:///android_res/drawable/logo.png' width=300px /></p>";
                summary += "<p style='color: WHITE;font-size:20px;text-align:center;'>很抱歉, 你暫時未能連線至我們的伺服器. 請檢查你的網絡狀態是否正常</p>";
                summary += "<p style='color: WHITE;font-size:20px;text-align:center;'><a href='" + AppGlobal.Server_App + "'>你或可按此重試</a></p>";
                summary += "</body></html>";

                view.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Checks run in this order: store links, mailto, facebook.com, Landing, profile pages,
            // photo upload schemes, GooglePurchase, GoogleRestore, LogOff, and finally app-host
            // URLs that lack the app parameters. Handled cases return true; the rest end in the
            // default result and the WebView loads them.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.e("chkPerfermonance", "start shouldOverrideUrlLoading : " + url);

                // Marks a redirect when a new URL arrives while the previous page is still
                // loading.
                if( !loadingFinished ){
                    redirect = true;
                }

                _canExitApp = false;
                //Intent Or 另開外部網頁(google 商店, mail)
                if (url.contains("market://") || url.contains("play.google.com/")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    // A failed mail intent is only logged; true is still returned, so the WebView
                    // does not try to load the mailto URL.
                    if (url.startsWith("mailto:")) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    // Any URL containing facebook.com starts native SDK login instead of
                    // navigating. The old session is logged out first, and the flag and overlay
                    // stay set until the callback or the next onResume.
                    if (url.contains("facebook.com")) {
                        isFacebookConnecing = true;
                        _viewProgress.setVisibility(View.VISIBLE);

                        FacebookSDKHelper.logoutApp(MainActivity.this);
                        mCallbackManager = FacebookSDKHelper.loginApp(MainActivity.this,
                                Arrays.asList("email", "user_birthday", "user_photos", "user_gender"), facebookCallBack);
                        return true;
                    }

                    // No return here, so after starting SplashActivity the method ends in the
                    // default result and the WebView also loads the URL.
                    if (url.contains("Landing")) {
                        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                        startActivity(intent);
                    } else {
                        // Opens the profile in a new MainActivity via CREATE_NEW_WEB_VIEW, with
                        // open=true replaced; for example "...?open=true&id=5" becomes
                        // "...?open=false&id=5".
                        if (url.contains("Member/userProfileEncrypt")) {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.putExtra(CREATE_NEW_WEB_VIEW, url.replace("open=true","open=false"));
                            startActivity(intent);
                            return true;
                        } else {
                            if (url.contains("photoupload://4.4") || url.contains("likeandchat_photoUpload://4.4") || url.contains("register_photoUpload://4.4") ) {
                                if( url.contains("likeandchat_photoUpload://4.4") ) {
                                    uploadType = "likeandchat_photo";
                                } else if( url.contains("register_photoUpload://4.4") ) {
                                    uploadType = "register_photo";
                                } else {
                                    uploadType = "photo";
                                }

                                if (TokenHelper.Selected_TokenInfo != null) {
                                    selectImage();
                                } else {
                                    Toast.makeText(MainActivity.this, "請先重新登入.", Toast.LENGTH_LONG).show();
                                    aLoadURL(AppGlobal.Server_App + "/Account/Login");
                                }
                                // Shown in both branches. selectImage's cancel paths hide it, and
                                // so do the upload callbacks.
                                _viewProgress.setVisibility(View.VISIBLE);

                                return true;
                            } else {
                                if ( url.contains("GooglePurchase")) {

                                    if (TokenHelper.Selected_TokenInfo != null) {
                                        mHelperPurchase = true;
                                        mHelperRestore = false;

                                        // The SKU is the last path segment; for example
                                        // ".../GooglePurchase/com.galtetia.app.vip.1mth_sub" gives
                                        // "com.galtetia.app.vip.1mth_sub". split drops trailing
                                        // empty strings, so a trailing slash still yields the SKU.
                                        String s[] = url.split("/");
                                        String sku = s[s.length-1];

                                        _viewProgress.setVisibility(View.VISIBLE);
                                        etIabHelperV2.doPurchase( sku );
                                        // Stored so that the Retry button in didETIabHelperResult
                                        // can repeat this purchase.
                                        mHelperSKU = sku;
                                    } else {
                                        Toast.makeText(MainActivity.this, "請先重新登入.", Toast.LENGTH_LONG).show();
                                        aLoadURL(AppGlobal.Server_App + "/Account/LogOff");
                                    }
                                    return true;
                                } else if ( url.contains("GoogleRestore")) {

                                    // Unlike a purchase, a restore does not check for a selected
                                    // token before calling the helper.
                                    mHelperRestore = true;
                                    mHelperPurchase = false;

                                    _viewProgress.setVisibility(View.VISIBLE);
                                    // 網址最後一段若非空白則作為 mSkuList
                                    String s[] = url.split("/");
                                    String argMSkuList = s[s.length-1];
                                    if( argMSkuList.length() != 0 ) mSkuList = argMSkuList;
                                    etIabHelperV2.doRestore();

                                    return true;
                                }

                                // Clears the saved token and the Facebook session but does not
                                // return, so the app-URL check below still loads the log-off page.
                                if ( url.contains("LogOff") ) {
                                    _viewProgress.setVisibility(View.VISIBLE);
                                    TokenHelper.ClearSavedToken( MainActivity.this );
                                    FacebookSDKHelper.logoutApp(MainActivity.this);
                                }

                                // A host match (ignoring case) on a URL missing any of the three
                                // app parameters is reloaded through aLoadURL, which adds them.
                                // The reloaded URL has all three, so it fails this test and loads
                                // normally instead of looping.
                                if (url.toLowerCase().contains( AppGlobal.Server_App.toLowerCase() ) && (!url.contains("AppTime=") || !url.contains("AppVersion=") || !(url.contains("AppOS=")) ) ) {
                                    aLoadURL(url);
                                    return true;
                                }
                            }
                        }
                    }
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
                if (!redirect) {
                    loadingFinished = true;
                }

                if( view.getProgress() == 100 ) {
                    // A token is built only when the userKey cookie exists and the AT cookie is
                    // non-empty. RT and EI fill the refresh token and expiry, and the result
                    // replaces Selected_TokenInfo and is saved.
                    if( getCookie( url , "userKey" ).length() > 0 ) {
                        String accessToken = getCookie( url , "AT" );
                        String refreshToken = getCookie( url , "RT" );
                        String expired = getCookie( url , "EI" );
                        TokenInfo _tokenInfo = new TokenInfo();
                        if( !accessToken.isEmpty() ) {
                            _tokenInfo.mAccessToken = accessToken;
                            _tokenInfo.mTokenType = "bearer";
                            _tokenInfo.mAccessToken_expires = expired;
                            _tokenInfo.mRefreshToken = refreshToken;
                            TokenHelper.Selected_TokenInfo = _tokenInfo;
                            TokenHelper.SaveSelectedToken( MainActivity.this );
                        }
                    }
                    // Starts the splash fade once any page reaches 100 percent, which is earlier
                    // than the 10-second fallback timer.
                    _handlerSplashScreen.postDelayed( hiddenSplash , 0 );
                }

                // Sets AppStartURL only for the first settled page with no back history; later
                // pages leave it unchanged.
                if (loadingFinished && !redirect ) {
                    if( !view.canGoBack() && AppStartURL == null ) {
                        AppStartURL = url;
                    }
                    super.onPageFinished(view, url);
                    return;
                } else {
                    // A finish during a redirect only clears the flag, so the next finish counts
                    // as settled.
                    redirect = false;
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }
        });
    }

    /**
     * Items are matched by their label text. The camera writes to a timestamped file in the app's
     * own pictures folder, the gallery opens an image picker, and cancel or dismissing the dialog
     * hides the overlay.
     */
    private void selectImage() {
        final CharSequence[] items = {"相機", "圖片庫", "取消"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("上載相片");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("相機")) {
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    //需要一个File 路径哦
                    File storageDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);//创建保存照片的目录
                    File wallpaperDirectory = new File(storageDir.getAbsolutePath() +File.separator + "browser-photos");
                    wallpaperDirectory.mkdirs();
                    // The name comes from the current time in milliseconds, for example
                    // ".../browser-photos/123456789.jpg"; onCaptureImageResult reads this path
                    // rather than the returned intent.
                    uploadImageUrl =wallpaperDirectory.getAbsolutePath() +
                            File.separator + System.currentTimeMillis() + ".jpg";
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(uploadImageUrl)));
                    startActivityForResult(cameraIntent, REQUEST_CAMERA);
                } else if (items[item].equals("圖片庫")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                } else if (items[item].equals("取消")) {
                    _viewProgress.setVisibility(View.GONE);
                    dialog.dismiss();
                }
            }
        });
        // Back or a tap outside the dialog cancels it without choosing, so the overlay is hidden
        // here too.
        builder.setOnCancelListener( new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                _viewProgress.setVisibility(View.GONE);
            }
        });
        builder.show();
    }

    /**
     * Looks up a public method by name and exact parameter types, then invokes it. Any failure is
     * printed and swallowed, and the return value is null whatever the method returned.
     */
    public Object methodInvoke(Object obj, String method, Class<?>[] parameterTypes, Object[] args) {
        Method m = null;
        try {
            m = obj.getClass().getMethod(method, parameterTypes);
            m.invoke(obj, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the cookie string for the URL's host, splits it on ";" and returns the value of the
     * entry whose trimmed name equals CookieName. For example, "userKey=abc; AT=x=y" with "AT"
     * gives "x=y", because only the first "=" splits. Returns "" when the cookie is absent or the
     * URL is malformed, and null if no CookieManager is available.
     */
    public String getCookie (String siteName , String CookieName ) {
        String CookieValue = "";

        try {
            CookieManager cookieManager = CookieManager.getInstance();
            if( cookieManager == null )return null;

            URL url = new URL( siteName );
            String cookies = cookieManager.getCookie(url.getHost());

            if (cookies != null) {
                for (String temp : cookies.split(";")) {
                    // 只記錄 cookie 名稱, 不記錄內容
                    Log.e("getCookie" ,  "Cookie:" +  temp.split("=")[0].trim());
                    // The startsWith test is only a prefilter; the exact name check below keeps
                    // "ATX=1" from matching "AT".
                    if (temp.trim().startsWith(CookieName)) {
                        String[] cookieTemp = temp.split("=", 2);
                        if ( cookieTemp[0].trim().equals(CookieName)) {
                            if (cookieTemp.length == 2 ) {
                                CookieValue = cookieTemp[1].trim();
                                break;
                            } else {
                                break;
                            }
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
     * FILE_SELECTED (4) goes to the web file chooser's handler when one exists. Otherwise,
     * successful gallery and camera results start a native upload. The Facebook callback manager
     * sees every result once it exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == Controller.FILE_SELECTED && mUploadHandler != null) {
            mUploadHandler.onResult(resultCode, intent);
        } else {
            if (requestCode == SELECT_FILE && resultCode == Activity.RESULT_OK) {
                onSelectFromGalleryResult(intent);
            } else if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
                onCaptureImageResult(intent);
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
        if( mCallbackManager != null ) mCallbackManager.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Resolves the picked image to a file path through the media DATA column. Files over
     * 1024*1000*10 = 10,240,000 bytes are refused with a toast; smaller ones are uploaded with the
     * rotation read from the file.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Cursor cursor = managedQuery(data.getData(), new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String selectedImagePath = cursor.getString(column_index);
        if (selectedImagePath == null) {
            Toast.makeText(MainActivity.this, "未能上載檔案, 請重新嘗試.", Toast.LENGTH_LONG).show();
            // onActivityResult runs before onResume, so setting the flag here keeps onResume from
            // hiding the overlay on return.
            isFileSelecting = true;
            return;
        }
        File selectFile = new File(selectedImagePath);

        int rotate = ImagePicker.getRotationFromFile( MainActivity.this , Uri.fromFile( selectFile ) );

        if (selectFile.exists()) {
            if(selectFile.length() > 1024*1000*10){
                Toast.makeText(MainActivity.this,"上載檔案必須小於10MB, 請重新嘗試.",Toast.LENGTH_LONG).show();
            } else {
                _viewProgress.setVisibility(View.VISIBLE);
                _webViewRequest.doUploadPhoto( selectFile , uploadType , rotate );
            }
        } else {
            Toast.makeText(MainActivity.this, "未能上載檔案, 請重新嘗試.", Toast.LENGTH_LONG).show();
        }

        isFileSelecting = true;
    }

    /**
     * Uses the path stored by selectImage, because the camera writes to EXTRA_OUTPUT. Files over
     * 10,240,000 bytes are decoded downscaled and uploaded as a bitmap; smaller ones are uploaded
     * as files.
     */
    private void onCaptureImageResult(Intent data) {
        File selectFile = new File(uploadImageUrl);

        int rotate = ImagePicker.getRotationFromFile( MainActivity.this , Uri.fromFile( selectFile ) );

        if (selectFile.exists()) {
            if(selectFile.length() > 1024*1000*10){
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bmOptions.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(uploadImageUrl, bmOptions);
                int scaleFactor =1;
                // Finds the smallest integer divisor that brings both sides to 3200 or less. For
                // example, 8000x6000 tries 2 (4000 is too wide) and then 3 (2666x2000), so
                // scaleFactor is 3.
                while((bmOptions.outWidth / scaleFactor > 3200)||(bmOptions.outHeight /scaleFactor > 3200 )) {
                    scaleFactor ++;
                }
                bmOptions.inSampleSize = scaleFactor;
                bmOptions.inJustDecodeBounds = false;
                bm = BitmapFactory.decodeFile(uploadImageUrl, bmOptions);

                _webViewRequest.doUploadPhoto( bm , uploadType , rotate );
            } else {
                _webViewRequest.doUploadPhoto( selectFile , uploadType , rotate );
            }
            _viewProgress.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(MainActivity.this,"未能上載檔案, 請重新嘗試.",Toast.LENGTH_LONG).show();
        }
        isFileSelecting = true;
    }

    /**
     * Supplies request code FILE_SELECTED (4) and access to the outer activity for UploadHandler.
     */
    class Controller {
        final static int FILE_SELECTED = 4;

        Activity getActivity() {
            return MainActivity.this;
        }
    }

    /**
     * Serves one web file-input request. openFileChooser builds capture and picker intents from
     * the accept type, startActivity launches them with a fallback, and onResult delivers the
     * chosen Uri to the WebView callback.
     */
    class UploadHandler {
        /*
         * The Object used to inform the WebView of the file to upload.
         */
        private ValueCallback<Uri> mUploadMessage;
        /*
         * The file path the camera writes the photo to.
         */
        private String mCameraFilePath;
        /*
         * Set once a result has been delivered.
         */
        private boolean mHandled;
        /*
         * Set to true when no activity could handle the first intent and the default chooser was started instead
         */
        private boolean mCaughtActivityNotFoundException;
        /*
         * The Controller instance
         */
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
         * A cancel or missing intent yields null, which is still passed to the callback so the
         * page's file input is answered.
         */
        void onResult(int resultCode, Intent intent) {
            if (resultCode == RESULT_CANCELED && mCaughtActivityNotFoundException) {
                // Couldn't resolve an activity, we are going to try again so skip
                // this result.
                mCaughtActivityNotFoundException = false;
                return;
            }
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            // As we ask the camera to save the result of the user taking
            // a picture, the camera application does not return anything other
            // than RESULT_OK. So we need to check whether the file we expected
            // was written to disk in the in the case that we
            // did not get an intent returned but did get a RESULT_OK. If it was,
            // we assume that this result has came back from the camera.
            if (result == null && intent == null && resultCode == RESULT_OK) {
                File cameraFile = new File(mCameraFilePath);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    // Broadcast to the media scanner that we have a new photo
                    // so it will be added into the gallery for the user.
                    mController.getActivity().sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }
            mUploadMessage.onReceiveValue(result);
            // handled() reports this flag once a result has been delivered.
            mHandled = true;
            mCaughtActivityNotFoundException = false;
        }

        void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                             String capture) {
            if ( mUploadMessage != null ) {
                // 已經有處理中的選擇檔案了, 直接中斷方法.
                return;
            }

            final String[] acceptTypes = acceptType.split(";");
            String filterType = acceptTypes[0];
            String mediaSource = capture;
            if (capture.length() <= 0) {
                mediaSource = "filesystem";
            }
            if (capture.equals("filesystem")) {
                for (String type : acceptTypes) {
                    String kvp[] = type.split("=");
                    if (kvp.length == 2) {
                        if ("capture".equals(kvp[0])) {
                            mediaSource = kvp[1];
                        }
                    }
                }
            }
            mUploadMessage = uploadMsg;
            // Reset here, then set again by createCameraIntent whenever a camera intent is built,
            // so onResult checks the newest photo path.
            mCameraFilePath = null;
            // For image, video and audio, a direct capture source launches only the recorder.
            // Otherwise a chooser offers the recorder next to an openable picker of the same type,
            // and unknown filters get the default chooser.
            if (filterType.equals("image/*")) {
                if (mediaSource.equals("camera")) {
                    startActivity(createCameraIntent());
                } else {
                    Intent cameraIntent = createCameraIntent();
                    Intent chooserIntent = createChooserIntent(cameraIntent);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("image/*"));
                    startActivity(chooserIntent);
                }
            } else if (filterType.equals("video/*")) {
                if (mediaSource.equals("camcorder")) {
                    startActivity(createCamcorderIntent());
                } else {
                    Intent camcorderIntent = createCamcorderIntent();
                    Intent chooserIntent = createChooserIntent(camcorderIntent);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("video/*"));
                    startActivity(chooserIntent);
                }
            } else if (filterType.equals("audio/*")) {
                if (mediaSource.equals("microphone")) {
                    startActivity(createSoundRecorderIntent());
                } else {
                    Intent soundRecorder = createSoundRecorderIntent();
                    Intent chooserIntent = createChooserIntent(soundRecorder);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("audio/*"));
                    startActivity(chooserIntent);
                }
            } else {
                startActivity(createDefaultOpenableIntent());
            }
        }

        /**
         * Launches for FILE_SELECTED. If no app resolves the intent, it marks the fallback and
         * opens the default chooser. If that also fails, it shows the uploads-disabled toast.
         */
        private void startActivity(Intent intent) {
            try {
                mController.getActivity().startActivityForResult(intent, Controller.FILE_SELECTED);
            } catch (ActivityNotFoundException e) { // No installed app was able to handle the intent that
                // we sent, so fallback to the default file upload control.
                try {
                    mCaughtActivityNotFoundException = true;
                    mController.getActivity().startActivityForResult(createDefaultOpenableIntent(), Controller.FILE_SELECTED);
                } catch (ActivityNotFoundException e2) { // Nothing can return us a file, so file upload is effectively disabled.
                    Toast.makeText(mController.getActivity(), R.string.uploads_disabled,
                            Toast.LENGTH_LONG).show();
                }
            }
        }

        private Intent createDefaultOpenableIntent() { // Create and return a chooser with the default OPENABLE
            // actions including the camera, camcorder and sound
            // recorder where available.
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            Intent chooser = createChooserIntent(createCameraIntent(), createCamcorderIntent(),
                    createSoundRecorderIntent());
            chooser.putExtra(Intent.EXTRA_INTENT, i);
            return chooser;
        }

        /**
         * The given intents become EXTRA_INITIAL_INTENTS; callers add the main picker as
         * EXTRA_INTENT afterwards.
         */
        private Intent createChooserIntent(Intent... intents) {
            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
            chooser.putExtra(Intent.EXTRA_TITLE, mController.getActivity().getResources().getString(R.string.choose_upload));
            return chooser;
        }

        private Intent createOpenableIntent(String type) {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(type);
            return i;
        }

        /**
         * Besides returning the intent, this sets mCameraFilePath to a timestamped file under
         * public DCIM/browser-photos, so even the default chooser updates the path checked in
         * onResult.
         */
        private Intent createCameraIntent() {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File storageDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM);
            File wallpaperDirectory = new File(
                    storageDir.getAbsolutePath() + File.separator + "browser-photos");
            wallpaperDirectory.mkdirs();
            mCameraFilePath = wallpaperDirectory.getAbsolutePath() +
                    File.separator + System.currentTimeMillis() + ".jpg";
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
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
     * Shows JavaScript alert and confirm as native dialogs titled by the page's origin, and routes
     * file inputs (old overloads and onShowFileChooser) into UploadHandler.
     */
    class MyWebChromeClient extends WebChromeClient {
        public MyWebChromeClient() {
        }

        private String getTitleFromUrl( String url ) {
            try {
                URL u = new URL( url );
                String hostname = u.getHost();
                if (hostname != null && !hostname.isEmpty())
                    return u.getProtocol() + "://" + hostname;
                if (url.startsWith("file:")) {
                    String path = u.getFile();
                    if (path != null && !path.isEmpty())
                        return path;
                }
            } catch (Exception e) {
            }
            return url;
        }

        /**
         * Returning true means the app shows the dialog itself. The dialog cannot be cancelled, so
         * OK is the only way it closes and it always calls confirm on the page's result.
         */
        public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {

            String title = getTitleFromUrl( url );
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle( title )
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new AlertDialog.OnClickListener() {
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
         * OK confirms and Cancel cancels the page's confirm() result; the dialog cannot be
         * dismissed any other way.
         */
        public boolean onJsConfirm(WebView webView, String url, String message, final JsResult result) {

            String title = getTitleFromUrl( url );
            AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this)
                    .setTitle( title )
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            })
                    .setCancelable(false);
            b.create().show();
            return true;
        }

        /**
         * The shorter overloads fill in an empty accept type and "filesystem" capture, then
         * forward to the three-argument version.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser( ValueCallback<Uri> uploadMsg , String acceptType) {
            openFileChooser(uploadMsg, acceptType, "filesystem");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture ) {
            Log.e( "openFileChooser" , this + ":" );
            Log.e( "openFileChooser" , uploadMsg + ":" + acceptType + ":" + capture );

            // A fresh handler per request replaces the previous one, so onActivityResult delivers
            // to the latest callback.
            mUploadHandler = new UploadHandler(new Controller());
            mUploadHandler.openFileChooser(uploadMsg, acceptType, capture);

            // Suppresses the status check and the overlay hide on return from the chooser.
            isFileSelecting = true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback , FileChooserParams fileChooserParams ) {
            Log.e( "openFileChooser" , webView + ":" + filePathCallback + ":" + fileChooserParams );

            String accept = "";
            String temp[] = fileChooserParams.getAcceptTypes();
            for ( int i = 0; i < temp.length ;i++ ) {
                if ( temp[i] == null || temp[i].length() == 0 ) continue;
                accept += temp[i] + ";";
            }

            accept = ( accept.length() == 0 ) ? "*/*" : accept;

            openFileChooser(new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri uri) {
                    Uri[] result = null;
                    if( uri != null ) {
                        result = new Uri[]{ uri };
                    }
                    filePathCallback.onReceiveValue(result);
                }
            } , accept , "filesystem");

            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            MainActivity.this.finish();
        }

    }

    /**
     * Posted to the main looper with a 500 ms delay. detail is mapped to a message and button
     * labels, and a non-cancelable dialog is shown. Codes 0 and 5 (purchase and restore success)
     * redirect to DemoActivity; the neutral button retries, emails support or opens settings
     * depending on the code.
     */
    @Override
    public void didETIabHelperResult(final int detail, final String result , final String redirect , String oid , final boolean showServerErrorMsg ) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The overlay stays up while the dialog is open; the positive button hides it
                // unless it redirects.
                _viewProgress.setVisibility(View.VISIBLE);

                String message = result;
                String btPosStr = MainActivity.this.getResources().getString(R.string.Confirm);

                String btNuStr = null;

                // 只有購買成功與恢復購買成功後導回 DemoActivity
                boolean doRedirect = false;

                // Any detail not listed below keeps the raw result as the message with only the
                // Confirm button.
                switch( detail ) {
                    case 0: { // 購買成功
                        doRedirect = true;
                        AppPixel.LogGooglePlayPurchase( MainActivity.this );
                        message = MainActivity.this.getResources().getString(R.string.status_PurchaseSuccess);
                        // Appends everything after "internalrefnum=" (15 characters), found
                        // ignoring case. For example, "...Done?InternalRefNum=A123" shows "A123".
                        if( redirect != null && !redirect.trim().isEmpty() && redirect.toLowerCase().indexOf("internalrefnum=") > -1 )
                            message += "\n\n" + MainActivity.this.getResources().getString(R.string.internal_ref_num) + redirect.substring( redirect.toLowerCase().indexOf("internalrefnum=") + 15 );
                    } break;
                    case 1: {
                        btPosStr = MainActivity.this.getResources().getString(R.string.Close);
                        btNuStr = MainActivity.this.getResources().getString(R.string.Retry);
                        message = MainActivity.this.getResources().getString(R.string.status_HelperIsNull);
                    } break;
                    case 2: {
                        btPosStr = MainActivity.this.getResources().getString(R.string.Close);
                        btNuStr = MainActivity.this.getResources().getString(R.string.status_PurchaseFailure_Contact);
                        message = MainActivity.this.getResources().getString(R.string.status_PurchaseFailure);
                    } break;
                    case 3:
                    case 6:
                        btNuStr = MainActivity.this.getResources().getString(R.string.Retry);
                        btPosStr = MainActivity.this.getResources().getString(R.string.Close);
                        message = MainActivity.this.getResources().getString(R.string.status_LoadInventoryFailure);
                        break;
                    case 4:
                        message = MainActivity.this.getResources().getString(R.string.status_PurchaseIsPurchased);
                        break;
                    case 5: { // 恢復購買成功
                        doRedirect = true;
                        message = MainActivity.this.getResources().getString(R.string.status_RestoreSuccess);
                        if( redirect != null && !redirect.trim().isEmpty() && redirect.toLowerCase().indexOf("internalrefnum=") > -1 )
                            message += "\n\n" + MainActivity.this.getResources().getString(R.string.internal_ref_num) + redirect.substring( redirect.toLowerCase().indexOf("internalrefnum=") + 15 );
                    } break;
                    case 7:
                        message = MainActivity.this.getResources().getString(R.string.status_RestoreNoPurchasedItem);
                        break;
                    case 8:
                        message = MainActivity.this.getResources().getString(R.string.status_RestorePurchaseUsed);
                        break;
                    case 9:
                        message = MainActivity.this.getResources().getString(R.string.status_HelperPurchasing);
                        break;
                    case 10:
                        message = MainActivity.this.getResources().getString(R.string.status_HelperRestoring);
                        break;
                    case 11:
                        message = MainActivity.this.getResources().getString(R.string.status_HelperVerifing);
                        break;
                    case 14:
                    case 15:
                        btPosStr = MainActivity.this.getResources().getString(R.string.Close);
                        btNuStr = MainActivity.this.getResources().getString(R.string.Retry);
                        message = MainActivity.this.getResources().getString(R.string.status_HelperCheckoutFailure);
                        break;
                    case 19:
                        message = MainActivity.this.getResources().getString(R.string.status_GoogleNeedLogin);
                        break;
                    case 20:
                        // Code 20 shows just the number, "20".
                        message = "" + detail;
                        break;
                    case 22: {
                        btPosStr = MainActivity.this.getResources().getString(R.string.Close);
                        message = MainActivity.this.getResources().getString(R.string.NoNetwork_Error) + "\n(Error: 1013)";
                    } break;
                    case 23: {
                        // The server's own message is shown when it is present and allowed;
                        // otherwise a generic verify failure with a contact label is shown.
                        if (!TextUtils.isEmpty(result) && showServerErrorMsg) {
                            message = result;
                        } else {
                            btNuStr = MainActivity.this.getResources().getString(R.string.status_PurchaseFailure_Contact);
                            message = MainActivity.this.getResources().getString(R.string.status_VerifyFailure) + "\n(Error: 1014)";
                        }
                        btPosStr = MainActivity.this.getResources().getString(R.string.Close);
                    } break;
                    case 99:
                        message = MainActivity.this.getResources().getString(R.string.status_PurchaseDisconnected) + "\n(Error: 1018)";
                        break;
                    case 100:
                        message = MainActivity.this.getResources().getString(R.string.status_SkuNotFound) + "\n(Error: 1016)";
                        break;
                    case 102:
                    case 105:
                        message = MainActivity.this.getResources().getString(R.string.status_UserCancelled);
                        break;
                    case 104: {
                        btPosStr = MainActivity.this.getResources().getString(R.string.Close);
                        btNuStr = MainActivity.this.getResources().getString(R.string.goto_setting);
                        message = MainActivity.this.getResources().getString(R.string.status_GoogleReturnNullData);
                    } break;
                    case 109:
                        message = MainActivity.this.getResources().getString(R.string.status_PurchaseIsNull) + "\n(Error: 1017)";
                        break;
                    case 110:
                        message = MainActivity.this.getResources().getString(R.string.status_GoogleNeedLogin) + "\n(Error: 1015)";
                        break;
                    case 111:
                        message = MainActivity.this.getResources().getString(R.string.status_BillingNotSupport) + "\n(Error: 1019)";
                        break;
                    default: {

                    }
                }

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder( MainActivity.this , R.style.Theme_AppCompat_Light_Dialog );
                builder.setTitle( MainActivity.this.getResources().getString(R.string.purchase_information) );
                builder.setMessage( message );

                final boolean finalDoRedirect = doRedirect;
                builder.setPositiveButton( btPosStr , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if( finalDoRedirect == true ) {
                            Intent i = new Intent( MainActivity.this , DemoActivity.class );
                            // CLEAR_TOP with SINGLE_TOP reuses an existing DemoActivity and
                            // removes the activities above it, passing finishedPayment=true.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            i.putExtra( "finishedPayment" , "true" );
                            startActivity( i );
                        } else {
                            _viewProgress.setVisibility(View.GONE);
                        }
                    }
                });

                if ( btNuStr != null ) {
                    builder.setNeutralButton(btNuStr , new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Neutral action by code: 1, 3, 6 and 14 retry; 2 and 15 compose a
                            // support mail; 104 opens the app's settings.
                            switch (detail) {
                                case 1:
                                case 3:
                                case 6:
                                case 14:
                                    // 重試上一次的購買或恢復購買
                                    if (mHelperPurchase == true) {
                                        // Repeats the last recorded action; a purchase is retried
                                        // with the stored SKU, and it takes precedence over a
                                        // restore.
                                        _viewProgress.setVisibility(View.VISIBLE);
                                        etIabHelperV2.doPurchase(mHelperSKU);
                                    } else if (mHelperRestore == true) {
                                        _viewProgress.setVisibility(View.VISIBLE);
                                        etIabHelperV2.doRestore();
                                    }
                                    break;
                                case 2:
                                case 15:
                                    // 寄信給客服
                                    String s =  "***" + MainActivity.this.getResources().getString(R.string.wrong_information) + "***\n";
                                    // The mail body includes the raw billing result, and the
                                    // subject carries the member key when a member is loaded.
                                    s += "Reference Message:" + result + "\n";
                                    s += "***" + MainActivity.this.getResources().getString(R.string.dun_del_above_information) + "***";
                                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                                    intent.setData(Uri.parse("mailto:support@mail.example"));
                                    intent.putExtra(Intent.EXTRA_SUBJECT, MainActivity.this.getResources().getString(R.string.buy_vip_fail) + " (Reference Key: " + (( AppGlobal.mMember() != null ) ? AppGlobal.mMember().mPkey : "" ) + ")");
                                    intent.putExtra(Intent.EXTRA_TEXT, s);
                                    startActivity(intent);
                                    break;
                                case 104:
                                    _viewProgress.setVisibility(View.GONE);
                                    FloatWindowManager.getInstance().gotToSetting( MainActivity.this );
                                    break;
                            }
                        }
                    });
                }
                builder.setCancelable( false ).create().show();
            }
        } , 500 );

    }

    /**
     * A billing token failure is handled like didTokenError: a toast, then the log-off page.
     */
    @Override
    public void didETIabHelperTokenError(boolean isMissingToken) {
        Toast.makeText(this, "與伺服器同步失敗, 請先重新登入.", Toast.LENGTH_LONG).show();
        aLoadURL(AppGlobal.Server_App + "/Account/LogOff");
    }

    @Override
    public void didETIabHelperDoRestore() {
    }

    /**
     * The back key is handled only after AppStartURL is set. It goes back in WebView history when
     * possible. On the start page with no history, it finishes when logged out and otherwise asks
     * for confirmation; on any other page with no history, such as a profile instance, it
     * finishes. Returning false stops default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && AppStartURL != null) {

            WebView webView = (WebView) findViewById(R.id.mainWebView);
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                Intent mIntent = getIntent();
                if( webView.getUrl().equals( AppStartURL ) ) {
                    if( TokenHelper.Selected_TokenInfo == null ) {
                        this.finish();
                    } else {
                        AppGlobal.showConfirmAlertCloasApp( this );
                    }
                } else {
                    finish();
                }
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Type 2 asks for an email address and type 3 for a password; other values also get a password
     * field but send nothing. The positive button resends the stored Facebook token with the typed
     * text as the fourth argument (type 2) or the fifth (type 3). The negative button logs out of
     * Facebook and hides the overlay.
     */
    public void showInputAlertView(String title, String content, String leftButtonStr, String rightbuttonStr, final int type) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(title);

        final EditText input = new EditText(this);
        if(type==2) input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS  );
        else input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setHint(content);
        alert.setView(input);

        alert.setPositiveButton(rightbuttonStr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (type == 2) {
                            _webViewRequest.requestSocialMediaLogin( MainActivity.this.getApplicationContext() , _fbAccessToken  , "" , input.getText().toString() , "" , "Facebook" ) ;

                        } else if (type == 3) {
                            _webViewRequest.requestSocialMediaLogin( MainActivity.this.getApplicationContext() , _fbAccessToken  , "" , "" , input.getText().toString() , "Facebook" ) ;

                        }
                    }
                }
        );
        alert.setNegativeButton(leftButtonStr,
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int whichButton ) {
                        dialog.cancel();
                        FacebookSDKHelper.logoutApp( MainActivity.this );
                        _viewProgress.setVisibility(View.GONE);
                    }
                }
        );
        alert.show();
    }

    /**
     * The positive button opens the password prompt (type 3) and the neutral one opens the email
     * prompt (type 2); the button labels come from the caller.
     */
    public void showEmailExistView(String title, String content, String newMember, String existMember) {

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(newMember, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showInputAlertView("請輸入您的2Date會員密碼以完成確認程序:", "密碼", "取消", "確定", 3);
                    }
                })
                .setNeutralButton(existMember, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showInputAlertView("請輸入您的電郵地址以完成註冊程序:", "電郵地址", "取消", "確定", 2);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Try-again reopens the password prompt; the other button only hides the overlay.
     */
    public void showPasswordInvalidView(String title, String content,String exitApp,String tryAgain) {

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(tryAgain, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showInputAlertView("請輸入您的2Date會員密碼以完成確認程序:", "密碼", "取消", "確定", 3);
                    }
                })
                .setNeutralButton(exitApp, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        _viewProgress.setVisibility(View.GONE);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
        // The WebView history is written into the same bundle the activity saves, and
        // onRestoreInstanceState reads it back.
        _webView.saveState( outState );
    }

    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState ) {
        super.onRestoreInstanceState( savedInstanceState );
        _webView.restoreState( savedInstanceState );
    }

    public String validationURL( String appURL ) {

        if (!appURL.contains("AppTime=")) {
            if (appURL.contains("?")) {
                appURL += "&AppTime=" + new Date().getTime();
            } else {
                appURL += "?AppTime=" + new Date().getTime();
            }
        }

        if (!appURL.contains("AppVersion=")) {
            if (appURL.contains("?")) {
                appURL += "&AppVersion=" + DeviceInfo.getVersionName(MainActivity.this);
            } else {
                appURL += "?AppVersion=" + DeviceInfo.getVersionName(MainActivity.this);
            }
        }

        if (!appURL.contains("AppOS=")) {
            if (appURL.contains("?")) {
                appURL += "&AppOS=GooglePlay";
            } else {
                appURL += "?AppOS=GooglePlay";
            }
        }

        return appURL;
    }

    /**
     * Entry point for native navigation: the parameters are added first, and the WebView loads the
     * result with the extra headers from ConnectionBase.mapForWebView().
     */
    public void aLoadURL( String v ) {
        String newURL = validationURL( v );

        Log.e( "newURL" , "newURL:" + newURL );
        _webView.loadUrl( newURL , ConnectionBase.mapForWebView() );
    }

    /**
     * Forces fontScale to 1, so the system font-size setting does not resize this activity's text;
     * the shared Resources are updated only when the scale differs.
     */
    @Override // 禁止字體縮放
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1) //1 is 100%
        {
            config.fontScale = (float) 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }
}
