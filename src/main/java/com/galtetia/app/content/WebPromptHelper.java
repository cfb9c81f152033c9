package com.galtetia.app.content;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import com.galtetia.app.AboutUsActivity;
import com.galtetia.app.ChatDetailActivity;
import com.galtetia.app.DemoActivity;
import com.galtetia.app.EditContactInfoActivity;
import com.galtetia.app.LoverCriteriaActivity;
import com.galtetia.app.MemberProfileActivity;
import com.galtetia.app.MyApplication;
import com.galtetia.app.PaymentPlanActivity;
import com.galtetia.app.R;
import com.galtetia.app.SettingActivity;
import com.galtetia.app.TermsActivity;
import com.galtetia.app.UploadPhotoActivity;
import com.galtetia.app.UserBCChatActivity;
import com.galtetia.app.UserCommentActivity;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ETConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebPromptHelper implements WebPromptRequest.WebPromptRequestDelegate
{
    /**
     * Shared instance, created on the first SharedHelper call and kept from then on; every static
     * entry point goes through it.
     */
    private static WebPromptHelper sWebPromptHelper;
    /**
     * When true, the next isWebPromptHelperReady call returns false and resets it, so setting it
     * suppresses one show attempt. For example, set it to true and call showPromptView twice: the
     * first call is skipped, and the second shows the popup if a context is set.
     */
    public static boolean isDisabledOnce = false;
    /**
     * Action codes passed on to requestWebPromptWithAction; OpenApp and Login also decide whether
     * mIsAppOpenCalled is set after a successful reply.
     */
    public static int WebPromptAction_NoSpecific = 0;
    public static int WebPromptAction_OpenApp = 1;
    public static int WebPromptAction_ReActive = 2;
    public static int WebPromptAction_Login = 3;
    private WebPromptRequest mWebPromptRequest;

    /**
     * Used to inflate the popup, read strings and start activities; it stays null until
     * setActivityContext runs, and while it is null nothing is shown.
     */
    public Context mActivityContext;

    /**
     * True from the moment a popup is built until it is closed or five seconds pass, whichever
     * comes first; while true, showPromptViewWithAction makes no request.
     */
    private boolean mIsPopupShown;
    /**
     * Set just before a server request and cleared by either delegate callback, so only one
     * request runs at a time.
     */
    private boolean mIsRequesting;
    /**
     * Set after a successful OpenApp or Login reply; from then on, OpenApp requests are dropped
     * for the life of the shared instance.
     */
    private boolean mIsAppOpenCalled;

    /**
     * Action of the latest request, read by the success callback to decide whether to set
     * mIsAppOpenCalled.
     */
    private int mRequestingAction;

    /**
     * Popup currently or last shown; each showWebViewPopUp call replaces it.
     */
    public PopupWindow pw;

    /**
     * Registers itself as the request's delegate so server replies come back here.
     * WebPromptRequest keeps the context given here, while mActivityContext is left for
     * setActivityContext to fill.
     */
    public WebPromptHelper(Context context)
    {
        mWebPromptRequest = new WebPromptRequest(context);
        mWebPromptRequest.mDelegate = this;
        mIsRequesting = false;
        mIsAppOpenCalled = false;
        mRequestingAction = WebPromptAction_NoSpecific;
    }

    /**
     * Lazily creates the shared instance; a context passed on later calls is ignored here, so the
     * request object keeps the first one.
     */
    public static WebPromptHelper SharedHelper(Context context)
    {
        if (sWebPromptHelper == null)
        {
            sWebPromptHelper = new WebPromptHelper(context);
        }

        return  sWebPromptHelper;
    }

    /**
     * Replaces only the context used for popups and activity launches; the context held by
     * WebPromptRequest stays as it was.
     */
    public static void setActivityContext(Context context)
    {
        SharedHelper(context).mActivityContext = context;
    }

    public static void showPromptViewWithAction(int requestAction)
    {
        // This readiness check also uses up a pending isDisabledOnce.
        if (isWebPromptHelperReady() == false)
        {
            return;
        }

        // While a request is running or a popup is up, calls are dropped, not queued.
        if (sWebPromptHelper.mIsRequesting == false && sWebPromptHelper.mIsPopupShown == false)
        {
            // Once an OpenApp or Login reply has been handled, later OpenApp prompts are skipped.
            if (sWebPromptHelper.mIsAppOpenCalled && requestAction == WebPromptAction_OpenApp)
            {
                return;
            }

            // Both fields are set before the request because requestWebPromptWithAction can answer
            // synchronously from cached after-login data, and that callback reads
            // mRequestingAction and clears mIsRequesting.
            sWebPromptHelper.mIsRequesting = true;
            sWebPromptHelper.mRequestingAction = requestAction;
            sWebPromptHelper.mWebPromptRequest.requestWebPromptWithAction(requestAction);
        }
    }

    /**
     * Shows the given page without asking the server. Unlike showPromptViewWithAction, it ignores
     * mIsRequesting and mIsPopupShown.
     */
    public static void showPromptView(String title, String urlString)
    {
        if (isWebPromptHelperReady() == false)
        {
            return;
        }

        if (isWebPromptHelperReady())
        {
            sWebPromptHelper.showWebViewPopUp(title, urlString);
        }
    }

    /**
     * Returns false when there is no shared instance, when there is no activity context, or when
     * isDisabledOnce is set. Every false result clears isDisabledOnce, so one suppression is spent
     * even when the real cause was a missing context.
     */
    public static boolean isWebPromptHelperReady()
    {
        if (sWebPromptHelper == null || isDisabledOnce == true || sWebPromptHelper.mActivityContext == null)
        {
            isDisabledOnce = false;
            return false;
        }

        return true;
    }

    /**
     * Does nothing unless mIsPopupShown is set or the popup is still showing, so repeated calls
     * are harmless.
     */
    public void hiddenWebView()
    {
        // The isShowing check covers the case where the five-second timer has already cleared
        // mIsPopupShown while the popup is still on screen.
        if(mIsPopupShown || (pw != null && pw.isShowing())) {
            GeneralHelper.isDisablePromptView = false;
            mIsPopupShown = false;
            GeneralHelper.dismissPopupView(pw);
        }
    }

    public void showWebViewPopUp(String title, String url)
    {
        GeneralHelper.dismissAllPopUp();

        GeneralHelper.isDisablePromptView = true;

        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the main thread. After 5000 ms both flags are cleared even if the
        // popup is still open, and from then on new prompts are no longer held back by
        // mIsPopupShown.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run() {
                GeneralHelper.isDisablePromptView = false;
                mIsPopupShown = false;
            }
        }, 5000);

        LayoutInflater layoutInflater
                = (LayoutInflater) mActivityContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = layoutInflater.inflate(R.layout.webview_popup, null, false);

        // Full-screen and focusable, so the window takes touch and key input, including the back
        // key handled below.
        pw = new PopupWindow(
                layout,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                true);

        PopupWindowCompat.setWindowLayoutType(pw, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);

        // The window is on screen before its views are wired up; the listeners and the page load
        // below act on the shown window.
        pw.showAtLocation(layout, Gravity.CENTER, 0, 0);

        GeneralHelper.addPopupView(pw);

        ImageButton btnClose = (ImageButton) layout.findViewById(R.id.btnClose);
        // Closing by this button, by a tap on the background, or by the back key all run the same
        // three steps: clear isDisablePromptView, clear mIsPopupShown, and dismiss pw.
        View.OnClickListener clicked_close = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GeneralHelper.isDisablePromptView = false;
                mIsPopupShown = false;
                GeneralHelper.dismissPopupView(pw);
            }
        };

        btnClose.setOnClickListener(clicked_close);

        LinearLayout popup_bg = (LinearLayout) layout.findViewById(R.id.popup_bg);
        View.OnClickListener clicked_popup_bg = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GeneralHelper.isDisablePromptView = false;
                mIsPopupShown = false;
                GeneralHelper.dismissPopupView(pw);
            }
        };

        popup_bg.setOnClickListener(clicked_popup_bg);

        LinearLayout popup_parent = (LinearLayout) layout.findViewById(R.id.popup_parent);
        // Makes the content area clickable so taps do not fall through to the background
        popup_parent.setOnClickListener(null);

        // The content view must be focusable in touch mode to receive key events. The listener
        // returns true for every key, so all keys are consumed while it has focus, and only back
        // closes the popup.
        pw.getContentView().setFocusableInTouchMode(true);
        pw.getContentView().setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (keyCode==KeyEvent.KEYCODE_BACK)
                {
                    GeneralHelper.isDisablePromptView = false;
                    mIsPopupShown = false;
                    GeneralHelper.dismissPopupView(pw);
                }

                return true;
            }
        });

        // Set through the static instance; when reached through showPromptView, this is the same
        // object.
        sWebPromptHelper.mIsPopupShown = true;

        // Read now because the error callback below builds its page from them.
        String connectFailTitle = mActivityContext.getResources().getString(R.string.MainActivity_ConnectionFail_Message);
        String retryText = mActivityContext.getResources().getString(R.string.MainActivity_ConnectionFail_Retry);

        TextView tvPopUpTitle = (TextView) layout.findViewById(R.id.tvPopUpTitle);
        tvPopUpTitle.setText(title);

        WebView wv = (WebView) layout.findViewById(R.id.wvContent);
        // The evaluateJavascript height query in onPageFinished depends on JavaScript being
        // enabled, as does the page itself.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        final View viewLoading = layout.findViewById(R.id.vLoading);
        // An empty click listener makes the loading overlay consume taps that land on it.
        viewLoading.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {}
        });

        viewLoading.setVisibility(View.VISIBLE);

        wv.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                viewLoading.setVisibility(View.GONE);

                // The failing URL is HTML-escaped before it goes into the href, so quotes or angle
                // brackets in it cannot end the attribute early.
                String safeFailingUrl = failingUrl != null ? TextUtils.htmlEncode(failingUrl) : null;

                String summary = "<html><head><meta http-equiv='Content-Type' content='text/html; charset='utf-8' /><meta http-equiv='X-UA-Compatible' content='IE=edge' />";
                summary += "<meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no'>";

                summary += "</head><body style='background: #4AA0F3;'><br><br>";
                summary += "<p style='align:center;text-align:center;'><img src='file:///android_res/drawable/logo.png' width=300px /></p>";
                summary += "<p style='color: WHITE;font-size:20px;text-align:center;'>"+connectFailTitle+"</p>";
                // The retry link points at the failing URL, so tapping it goes through
                // shouldOverrideUrlLoading and loads that URL again.
                summary += "<p style='color: WHITE;font-size:20px;text-align:center;'><a href='"+safeFailingUrl+"'>"+retryText+"</a></p>";

                summary += "</body></html>";
                view.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Every mailto case returns true, so the WebView never tries to open the link
                // itself; if no mail app exists, the exception is only logged.
                if (url.startsWith("mailto:"))
                {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);   // it's not ACTION_SEND
                    intent.setData(Uri.parse(url));
                    try {
                        mActivityContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                else if (url.startsWith("action://"))
                {
                    String[] listData = url.split("action://");
                    if (listData.length == 2)
                    {
                        String params = listData[1];
                        String[] listParams = params.split("&");

                        Map<String, String> paramMap = new HashMap<String, String>();
                        for (String param : listParams)
                        {
                            // Parts without '=' are skipped, and so is "key=", because split drops
                            // the trailing empty part and leaves one element. A repeated key keeps
                            // its last value, and only values are URL-decoded, never keys.
                            String[] keyValueArr = param.split("=");
                            if (keyValueArr.length == 2)
                            {

                                String value = keyValueArr[1];
                                paramMap.put(keyValueArr[0], Uri.decode(value));
                            }
                            else if (keyValueArr.length > 2)
                            {
                                // Value itself contained '=', so join the remaining parts back together
                                List<String> keyValueList = new ArrayList<String>(Arrays.asList(keyValueArr));
                                keyValueList.remove(0);
                                StringBuilder valueStringBuilder = new StringBuilder();
                                for (int i = 0; i < keyValueList.size(); i++)
                                {
                                    String appendValue = keyValueList.get(i);
                                    valueStringBuilder.append(appendValue);
                                    // The separator is left out only after the last part. For
                                    // example, "a=b=c" gives the value "b=c".
                                    if (i < keyValueList.size() - 1)
                                    {
                                        valueStringBuilder.append("=");
                                    }
                                }

                                String value = valueStringBuilder.toString();
                                paramMap.put(keyValueArr[0], Uri.decode(value));
                            }
                        }

                        // If doLinkAction cannot handle the map, the URL takes the default path
                        // below like any other link.
                        if(doLinkAction(paramMap))
                        {
                            return true;
                        }
                    }
                }

                // The overlay comes back for any navigation the WebView handles itself;
                // onPageFinished or onReceivedError hides it again.
                viewLoading.setVisibility(View.VISIBLE);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                viewLoading.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    // Asks the page for its body height in CSS pixels; the answer arrives later,
                    // as a string, on this callback.
                    view.evaluateJavascript("document.body.offsetHeight", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String height)
                        {
                            WindowManager wm = (WindowManager) mActivityContext.getSystemService(Context.WINDOW_SERVICE);
                            Display display = wm.getDefaultDisplay();
                            int screenHeight = display.getHeight();

                            // On a density-2 screen 1920 px tall, a height of 300 gives (300 + 16)
                            // * 2 = 632, which lies between 384 (20%) and 1536 (80%) and is kept.
                            // A height of 100 gives 232 and is raised to 384, and 900 gives 1832
                            // and is cut to 1536.
                            int htmlContentHeight = Integer.valueOf(height);
                            // The 16 is added before conversion, so this margin is in dp.
                            htmlContentHeight += 16;
                            // Uses the system-wide density from Resources.getSystem(), not the
                            // activity's resources.
                            htmlContentHeight = dpToPx(htmlContentHeight);

                            double maxAllowedHeight = (screenHeight * 0.8);
                            double minAllowedHeight = (screenHeight * 0.2);

                            double cappedHeight = Math.min(maxAllowedHeight, htmlContentHeight);
                            htmlContentHeight = (int) Math.max(cappedHeight, minAllowedHeight);

                            // Only the page area is resized; the popup window itself stays
                            // full-screen.
                            View rlWebView = layout.findViewById(R.id.rlWebView);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, htmlContentHeight);
                            rlWebView.setLayoutParams(params);
                        }

                        public int pxToDp(int px) {
                            return (int) (px / Resources.getSystem().getDisplayMetrics().density);
                        }

                        public int dpToPx(int dp) {
                            return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
                        }
                    });
                }
            }
        });

        // Loading starts only after the client is set, so the first page already goes through
        // these callbacks.
        wv.loadUrl(url);
    }

    //WebPromptRequest.WebPromptRequestDelegate
    @Override
    public void didWebPromptRequest_RequestShowWebViewFinished(int requestType, String message, String title, String url)
    {
        // Cleared before showPromptView, which still checks readiness and may show nothing;
        // mIsAppOpenCalled is set below either way.
        mIsRequesting = false;
        showPromptView(title, url);

        if (mRequestingAction == WebPromptAction_OpenApp || mRequestingAction == WebPromptAction_Login)
        {
            mIsAppOpenCalled = true;
        }
    }

    @Override
    public void didWebPromptRequest_Error(WebPromptRequest request, int requestType, String message, ETConnection.ConnectionErrorType error, int code)
    {
        // Only the request flag is reset, so the same action, OpenApp included, can be requested
        // again.
        mIsRequesting = false;
    }

    /**
     * Handles only maps whose "type" is "redirect", in any letter case, and returns true when it
     * started an activity or switched a DemoActivity tab. Page names must match exactly, because a
     * String switch uses equals. For tab pages outside DemoActivity, it starts DemoActivity with a
     * "page" extra. Inside DemoActivity, it switches in place and hides the popup whatever "close"
     * says.
     */
    public boolean doLinkAction(Map<String, String> dataArray)
    {
        Intent intent;
        if (dataArray.size() == 0)
        {
            return false;
        }

        if (!dataArray.containsKey("type"))
        {
            return false;
        }

        if (dataArray.get("type").equalsIgnoreCase("redirect"))
        {
            String page = dataArray.get("page");
            String pkey = dataArray.get("pkey");
            String randomKey = dataArray.get("randomKey");

            // Defaults to closing. Boolean.valueOf gives true only for "true" in any letter case,
            // so any other value keeps the popup open while the activity starts.
            boolean closeFirst = true;
            if (dataArray.containsKey("close"))
            {
                closeFirst = Boolean.valueOf(dataArray.get("close"));
            }

            switch (page)
            {
                case "blognoticeslisting":
                case "bloglisting":
                case "selfbloglisting":
                    // Blog pages use tab 4, chat pages tab 2, browse records tab 3, and member and
                    // yes-no pages tab 1, with an "index" of 0 or 1. For blog, chat, browse and
                    // yes-no pages, a null sMainContentActivity inside DemoActivity builds no
                    // intent, so the result is false.
                    if (MyApplication.getApplication().mCurrentActivity.getClass() != DemoActivity.class)
                    {
                        intent = new Intent(mActivityContext, DemoActivity.class);
                        intent.putExtra("page", 4);
                    }
                    else if (DemoActivity.sMainContentActivity != null)
                    {
                        if (page.equalsIgnoreCase("memberlisting"))
                        {
                            DemoActivity.sMainContentActivity.changeBlogListType(0);
                        }
                        else if (page.equalsIgnoreCase("hotmemberlisting"))
                        {
                            DemoActivity.sMainContentActivity.changeBlogListType(1);
                        }

                        DemoActivity.sMainContentActivity.changeFunction(4);
                        hiddenWebView();
                        return true;
                    }
                    else
                    {
                        intent = null;
                    }
                    break;
                case "term":
                case "privacy":
                    intent = new Intent(mActivityContext, TermsActivity.class);
                    // One activity serves both pages; the flag is true only for "privacy".
                    intent.putExtra("isPrivacy", page.equals("privacy"));
                    break;
                case "becomevip":
                    intent = new Intent(mActivityContext, PaymentPlanActivity.class);
                    break;
                case "chatlisting":
                case "chatfavourite":
                case "matchedlisting":
                    if (MyApplication.getApplication().mCurrentActivity.getClass() != DemoActivity.class)
                    {
                        intent = new Intent(mActivityContext, DemoActivity.class);
                        intent.putExtra("page", 2);
                    }
                    else if (DemoActivity.sMainContentActivity != null)
                    {
                        // Chat list type is 1 for matched, 2 for favourites and 0 for the plain
                        // chat list.
                        if (page.equalsIgnoreCase("matchedlisting"))
                        {
                            DemoActivity.sMainContentActivity.changeChatListType(1);
                        }
                        else if (page.equalsIgnoreCase("chatfavourite"))
                        {
                            DemoActivity.sMainContentActivity.changeChatListType(2);
                        }
                        else
                        {
                            DemoActivity.sMainContentActivity.changeChatListType(0);
                        }

                        DemoActivity.sMainContentActivity.changeFunction(2);
                        hiddenWebView();
                        return true;
                    }
                    else
                    {
                        intent = null;
                    }
                    break;
                case "memberprofile":
                    intent = new Intent(mActivityContext, MemberProfileActivity.class);
                    intent.putExtra("userKey", pkey);
                    intent.putExtra("randomKey", randomKey);
                    break;
                case "editprofile":
                    // The signed-in member's data is handed over before the profile opens with
                    // that member's own keys.
                    MemberProfileActivity.setTempMemberData(AppGlobal.mMember());
                    intent = new Intent(mActivityContext, MemberProfileActivity.class);
                    intent.putExtra("userKey", AppGlobal.mMember().mPkey);
                    intent.putExtra("randomKey", AppGlobal.mMember().mRandomKey);
                    break;
                case "setting":
                case "notificationsetting":
                    intent = new Intent(mActivityContext, SettingActivity.class);
                    // Both setting pages open SettingActivity with the notification flag set.
                    intent.putExtra("NotificationSetting", true);
                    break;
                case "userbcchat":
                    intent = new Intent(mActivityContext, UserBCChatActivity.class);
                    intent.putExtra("comeFrom", String.valueOf(-1));
                    break;
                case "chatdetail":
                    intent = new Intent(mActivityContext, ChatDetailActivity.class);
                    intent.putExtra("memberKey", pkey);
                    intent.putExtra("randomKey", randomKey);
                    break;
                case "editcontact":
                    intent = new Intent(mActivityContext, EditContactInfoActivity.class);
                    break;
                case "uploadphoto":
                    intent = new Intent(mActivityContext, UploadPhotoActivity.class);
                    break;
                case "editlovercriteria":
                    intent = new Intent(mActivityContext, LoverCriteriaActivity.class);
                    // Each current criterion is passed as a display value plus its key, both taken
                    // from the signed-in member.
                    intent.putExtra("ageFrom", AppGlobal.mMember().mAgeFrom);
                    intent.putExtra("ageFromKey", AppGlobal.mMember().mAgeFromKey);

                    intent.putExtra("ageTo", AppGlobal.mMember().mAgeTo);
                    intent.putExtra("ageToKey", AppGlobal.mMember().mAgeToKey);

                    intent.putExtra("heightFrom", AppGlobal.mMember().mHeightFrom);
                    intent.putExtra("heightFromKey", AppGlobal.mMember().mHeightFromKey);

                    intent.putExtra("heightTo", AppGlobal.mMember().mHeightTo);
                    intent.putExtra("heightToKey", AppGlobal.mMember().mHeightToKey);

                    intent.putExtra("loverCriteria", AppGlobal.mMember().mLoverCriteria);
                    intent.putExtra("loverCriteriaKey",AppGlobal.mMember().mLoverCriteriaKey);
                    break;
                case "aboutus":
                    intent = new Intent(mActivityContext, AboutUsActivity.class);
                    intent.putExtra("comFrom", "landing");
                    break;
                case "browserecordlisting":
                    if (MyApplication.getApplication().mCurrentActivity.getClass() != DemoActivity.class)
                    {
                        intent = new Intent(mActivityContext, DemoActivity.class);
                        intent.putExtra("page", 3);
                    }
                    else if (DemoActivity.sMainContentActivity != null)
                    {
                        DemoActivity.sMainContentActivity.changeFunction(3);
                        hiddenWebView();
                        return true;
                    }
                    else
                    {
                        intent = null;
                    }
                    break;
                case "memberlisting":
                case "hotmemberlisting":
                    if (MyApplication.getApplication().mCurrentActivity.getClass() != DemoActivity.class)
                    {
                        intent = new Intent(mActivityContext, DemoActivity.class);
                        intent.putExtra("page", 1);
                        intent.putExtra("index", 0);
                    }
                    else
                    {
                        // Member list type is 0 for memberlisting and 1 for hotmemberlisting.
                        if (page.equalsIgnoreCase("memberlisting"))
                        {
                            DemoActivity.sMainContentActivity.changeMemberListType(0);
                        }
                        else if (page.equalsIgnoreCase("hotmemberlisting"))
                        {
                            DemoActivity.sMainContentActivity.changeMemberListType(1);
                        }

                        if (DemoActivity.sMainContentActivity != null)
                        {
                            DemoActivity.sMainContentActivity.changeFunction(1);
                            hiddenWebView();
                            return true;
                        }
                        else {
                            intent = null;
                        }
                    }
                    break;
                case "yesnolisting":
                    if (MyApplication.getApplication().mCurrentActivity.getClass() != DemoActivity.class)
                    {
                        intent = new Intent(mActivityContext, DemoActivity.class);
                        intent.putExtra("page", 1);
                        intent.putExtra("index", 1);
                    }
                    else if (DemoActivity.sMainContentActivity != null)
                    {
                        DemoActivity.sMainContentActivity.changeFunction(1);
                        hiddenWebView();
                        return true;
                    }
                    else
                    {
                        intent = null;
                    }
                    break;
                case "usercomment":
                    intent = new Intent(mActivityContext, UserCommentActivity.class);
                    intent.putExtra("comeFrom", "faq");
                    break;
                // Unknown pages build no intent; the popup may still be hidden below before false
                // is returned.
                default:
                    intent = null;
                    break;
            }

            // The popup is hidden before the activity starts, and also when no intent was built.
            if (closeFirst) {
                hiddenWebView();
            }

            if (intent == null)
            {
                return false;
            }

            // Started from mActivityContext, the context last given to setActivityContext.
            mActivityContext.startActivity(intent);
            return true;
        }

        return false;
    }
}
