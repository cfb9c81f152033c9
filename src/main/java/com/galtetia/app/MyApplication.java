/*
 * Acts as the process-wide Application object, which records the resumed activity through
 * lifecycle callbacks and serves as delegate for every request object it creates in onCreate. A
 * first resume, or the current activity resuming again, triggers app-level resume work. A
 * save-state callback on the current activity triggers the matching pause work. Server replies
 * come back through the delegate methods, which may show prompts on mCurrentActivity, update the
 * stored member and token, or switch between the web and native clients. mCurrentActivity, pw and
 * newEmail are shared between the popup handlers and the callbacks that answer the requests those
 * popups start.
 */
package com.galtetia.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.common.primitives.Booleans;
import com.galtetia.app.content.AccountHelper;
import com.galtetia.app.content.AccountRequest;
import com.galtetia.app.content.AppExceptionLogHelper;
import com.galtetia.app.content.BadgeReloadHelper;
import com.galtetia.app.content.BuildInType;
import com.galtetia.app.content.DeviceRequest;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.GeneralRequest;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.MemberRequest;
import com.galtetia.app.content.UserBCChat;
import com.galtetia.app.content.UserBCChatRequest;
import com.galtetia.app.content.WebPromptHelper;
import com.galtetia.app.content.YesNoHelper;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Global.DeviceInfo;
import com.galtetia.app.framework.Localization.LocalizationHelper;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePair;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.app.framework.connection.authorization.TokenInfo;
import com.galtetia.app.framework.facebook.FacebookSDKHelper;
import com.galtetia.app.framework.gcm.PlayServiceHelper;
import com.galtetia.app.framework.gcm.shortcutbadger.ShortcutBadger;
import com.galtetia.app.framework.notification.NotificationsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, DeviceRequest.Delegate, GeneralRequest.GeneralRequestDelegate, AccountRequest.Delegate, MemberRequest.UpdateMemberDetailDelegate, MemberRequest.Delegate, UserBCChatRequest.Delegate, GeneralRequest.GeneralRequestAppStyleDelegate {
    /**
     * Created lazily by getDefaultTracker; the synchronized getter keeps two threads from each
     * building one.
     */
    private Tracker mTracker;
    /**
     * Assigned near the end of onCreate, so getApplication() returns null if called before that
     * point.
     */
    private static MyApplication sMyApplication;
    /**
     * Last activity passed to onActivityResumed, null until the first resume. Popups, dialogs and
     * new activities started by the delegate methods are attached to it, and the error callbacks
     * call getWindow() on it, so they expect an activity to have resumed already.
     */
    public Activity mCurrentActivity;
    public boolean mIsForeground;
    // Time between updating Member's LoginDetails
    public static int RefreshInterval_UpdateLoginDetails = 20 * 60;
    private static Calendar nextUpdateLoginDetailsTime;
    /**
     * Stays false through the first didApplicationOnResumed call, so the web-or-native check is
     * skipped on that first resume and runs only on later ones.
     */
    public boolean mIsAppLoaded = false;
    public DeviceRequest mDeviceRequest;
    private GeneralRequest mGeneralRequest;
    private AccountRequest mAccountRequest;
    /**
     * The one email-confirmation popup at a time; the resend success and error callbacks use it to
     * dismiss the popup or re-enable its button.
     */
    private PopupWindow pw;
    /**
     * Holds the address sent by the resend button until the response arrives; the success callback
     * writes it into the member and then clears it, and a request-type-7 error clears it too.
     */
    private String newEmail = "";
    private MemberRequest mMemberRequest;
    /**
     * A second MemberRequest wired only to mUpdateDelegate, which the language dialog uses to save
     * its choice; mMemberRequest handles the daily-promote call.
     */
    private MemberRequest mUpdateMemberRequest;
    private UserBCChatRequest mUserBCChatRequest;

    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // The tracker is configured from the R.xml.global_tracker resource, and advertising-id
            // collection is turned on once, when the tracker is first created.
            mTracker = analytics.newTracker(R.xml.global_tracker);
            mTracker.enableAdvertisingIdCollection(true);
        }
        return mTracker;
    }

    public static MyApplication getApplication(Context context) {
        // Works from any Context in this process because the application context is this class;
        // unlike getApplication(), it does not depend on onCreate having set the static field.
        return (MyApplication) context.getApplicationContext();
    }

    public static MyApplication getApplication() {
        return sMyApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here makes onActivityResumed and onActivitySaveInstanceState drive the
        // app-level resume and pause logic for every activity.
        registerActivityLifecycleCallbacks(this);
        // Each request object gets this instance as its delegate before any request is sent, so no
        // reply can arrive while the delegate is still unset.
        mDeviceRequest = new DeviceRequest(this);
        mDeviceRequest.mDelegate = this;
        mGeneralRequest = new GeneralRequest(this);
        mGeneralRequest.mDelegate = this;
        mGeneralRequest.mAppStyleDelegate = this;
        mAccountRequest = new AccountRequest(this);
        mAccountRequest.mDelegate = this;
        mMemberRequest = new MemberRequest(this);
        mMemberRequest.mDelegate = this;
        mUpdateMemberRequest = new MemberRequest(this);
        mUpdateMemberRequest.mUpdateDelegate = this;
        mUserBCChatRequest = new UserBCChatRequest(this);
        mUserBCChatRequest.mDelegate = this;
        mIsAppLoaded = false;
        // Published only after all request objects exist, so callers of getApplication() never see
        // half-wired fields.
        sMyApplication = this;

        FacebookSDKHelper.sdkInitialize(this);
        AppPixel.LogInstall(this);
        // These static connection fields are filled in onCreate, which runs before any activity
        // lifecycle callback, so they are set before this class sends its first request.
        ETUrlConnection.sAppVersion = DeviceInfo.getVersionName(this);
        ETUrlConnection.sAppBuildVersion = DeviceInfo.getVersionCode(this);
        ETUrlConnection.sAppPackageName = getPackageName();
        ETUrlConnection.sDeviceVendorID = DeviceInfo.getVentorID();
        ETUrlConnection.sDeviceOSVersion = DeviceInfo.getDeviceOSVersion();
        ETUrlConnection.sDeviceMedel = DeviceInfo.getDeviceName();
        ETUrlConnection.sAndroidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        ETUrlConnection.sContext = this;
        AppExceptionLogHelper.SharedHelper().setContext(this);
        // Loads exception logs saved by earlier runs; didApplicationOnResumed uploads them.
        AppExceptionLogHelper.SharedHelper().loadAppExceptionLog();
    }


    public boolean isForeground() {
        return mIsForeground;
    }

    public boolean isTablet() {
        // Masks out the size bits of screenLayout; LARGE or XLARGE counts as a tablet. For
        // example, XLARGE (4) >= LARGE (3) gives true, while NORMAL (2) gives false.
        return (getApplicationContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void doUpdateDeviceToken() {
        // Polls for the push registration id once a second with no retry limit. The Handler is
        // bound to the calling thread's Looper, so this must be called on a thread that has one,
        // such as the main thread.
        String gcmDeviceToken = PlayServiceHelper.loadGCMRegistrationID(getApplicationContext());

        // Retry until a registration id is available
        if ("Null".equalsIgnoreCase(gcmDeviceToken) || gcmDeviceToken == null) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doUpdateDeviceToken();
                }
            }, 1000);
        } else
            mDeviceRequest.UpdateDeviceToken(PlayServiceHelper.loadGCMRegistrationID(getApplicationContext()), getApplicationContext());
    }

    /**
     * Runs from onActivityResumed only on the first resume or when the current activity resumes
     * again. It refreshes localisation and reports app activation, then on later resumes, when no
     * start-block time is stored, asks the server whether to use the web or native client; that
     * answer arrives in didRequestUseWebViewOrNativeFinished.
     */
    public void didApplicationOnResumed(Activity activity) {
        LocalizationHelper.updateLocalized(activity);
        FacebookSDKHelper.activateApp(this);

        getSharedPreferences("2Date", Context.MODE_PRIVATE).getBoolean("IsUseWebApp", false);

        if (mIsAppLoaded && AppGlobal.getSharedAppStatus(this, AppGlobal.AppStatus_StartBlockUseTime).isEmpty()) {
            mGeneralRequest.requestUseWebViewOrNative(PlayServiceHelper.loadGCMRegistrationID(this));
        }

        // Exception logs queued by failed connections (and kept from earlier runs) go out here;
        // the helper sends nothing while no token is selected.
        AppExceptionLogHelper.SharedHelper().uploadExceptionLogData();

        // Set last, so the check above is skipped on the first resume.
        mIsAppLoaded = true;
    }

    /**
     * Called from onActivitySaveInstanceState for the current activity. It stops badge reloading,
     * flushes pending yes/no answers at once and marks the login data inactive.
     */
    public void didApplicationOnPaused(Activity activity) {
        BadgeReloadHelper.sStopReloadBadge = true;
        YesNoHelper.getSharedHelper(this).sendYesNoListImmediately();
        AccountHelper.SharedHelper(this).updateLoginDataInActive();
    }

    /**
     * Shows nothing itself. When the prompt has been flagged for next time and not yet shown, and
     * a member with a non-empty pkey is loaded, it only records the prompt as shown.
     */
    private void showNotificationSettingPopUp() {
        SharedPreferences mPref = getSharedPreferences("2Date", Context.MODE_PRIVATE);
        Boolean mViewShown = mPref.getBoolean("ReceiveNotificationPromptViewShown", false);
        Boolean mViewShowOnNext = mPref.getBoolean("ReceiveNotificationPromptViewShowOnNext", false);

        if (!mViewShown && mViewShowOnNext) {
            if (AppGlobal.mMember() != null && AppGlobal.mMember().mPkey.length() > 0) {
                SharedPreferences.Editor editor = mPref.edit();
                editor.putBoolean("ReceiveNotificationPromptViewShown", true);
                editor.commit();
            }
        }
    }

    /**
     * Three checks in order: a build signed with test keys, a Superuser.apk in system apps, then
     * whether a `which su` command succeeds.
     */
    public static boolean isDeviceRooted() {
        String buildTags = Build.TAGS;
        // A build tagged test-keys is enough to return true without the other checks.
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        } try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {

        }

        // The || short-circuits, so the first command that exits with 0 ends the check and the
        // remaining commands are not run.
        return canExecuteCommand("/system/xbin/which su")
                || canExecuteCommand("/system/bin/which su") || canExecuteCommand("which su");
    }
    /**
     * Success means the process started and exited with status 0. Its output is never read.
     */
    private static boolean canExecuteCommand(String command) {
        boolean executedSuccessfully;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            // waitFor blocks the calling thread until the command exits.
            executedSuccessfully = process.waitFor() == 0;
        } catch (Exception e) {
            executedSuccessfully = false;
        } finally {
            if (process != null) {
                // Runs on every path, including after an exception, so no child process outlives
                // the check.
                process.destroy();
            }
        }

        return executedSuccessfully;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {

        NotificationsUtils.onActivityResume();
        WebPromptHelper.setActivityContext(activity);
        AccountHelper.SharedHelper(this).setPushViewActivity(activity);

        // mCurrentActivity is never reset to null in this class. After the first launch, app-level
        // resume therefore runs only when the same activity resumes again, for example after the
        // app returns from the background. Moving from one activity to another inside the app does
        // not trigger it.
        if (mCurrentActivity == null || mCurrentActivity == activity) {
            didApplicationOnResumed(activity);
        }

        mCurrentActivity = activity;
        // Set after the resume work, so during didApplicationOnResumed the flag still holds its
        // previous value.
        mIsForeground = true;
        // Clear the launcher badge
        try {
            // Resets the launcher badge count to 0 on every resume; badge errors are printed and
            // do not stop the resume.
            ShortcutBadger.setBadge(getApplicationContext(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // The save-state callback is used as the background signal, and only for the current
        // activity; saves from other activities are ignored.
        if (mCurrentActivity == activity) {
            didApplicationOnPaused(activity);
            mIsForeground = false;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void didRequestAppStatus(GeneralRequest request, int appStatus, String appStatusContent, JSONObject jsonObj) {
        // Check if App is valid
        if (mCurrentActivity != null)
            GeneralHelper.isPassAppStatusChecking(mCurrentActivity.getWindow().getContext(), appStatus, appStatusContent);
    }

    @Override
    public void didRequestAppCulture(GeneralRequest request, String culture) {

    }

    @Override
    public void didRequestAppDomain(GeneralRequest request, String apiUrl, String webUrl, String signInWithAppleUrl) {

    }

    @Override
    public void didRequestAppType(GeneralRequest request, BuildInType buildInType) throws JSONException {

    }

    @Override
    public void didRequestGetRegisterPageFinished(GeneralRequest request, boolean isSimple, boolean isFbOnly) {

    }

    @Override
    public void didRequestUpdateDeviceToken(GeneralRequest request, int networkTestResult) {

    }

    @Override
    public void didAccountRequest_LoginFinished(TokenInfo tokenInfo) {

    }

    @Override
    public void didAccountRequest_SignUpFinished(String memberPkey) {

    }

    @Override
    public void didAccountRequest_ForgetPasswordFinished(String message) {

    }

    @Override
    public void didAccountRequest_ResetPasswordFinished(String message, TokenInfo tokenInfo) {

    }

    @Override
    public void didAccountRequest_UpdateLoginRecordFinished(Member member, String message, boolean resetNextUpdateLoginDetailsTime) {
        // When the flag is set, it also asks for the daily promote; the reply is handled in
        // didMemberRequest_ShowDailyPromoteFinished.
        if (resetNextUpdateLoginDetailsTime) {
            mMemberRequest.showDailyPromote();
        }
        if (AppGlobal.mMember() != null) {
            // The returned member is merged into the global member and saved, which is skipped
            // when no member is loaded.
            AppGlobal.mMember().setProfileInfo(member, Member.SET_PROFILE_ACTION_LOGIN);
            Member.SaveProfile(getApplicationContext(), AppGlobal.mMember());
        }

    }

    @Override
    public void didAccountRequest_ChangePasswordFinished(String message) {

    }

    @Override
    public void didAccountRequest_ChangeEmailFinished(String message, TokenInfo tokenInfo) {

    }

    @Override
    public void didAccountRequest_ResendEmailConfirmationFinished(String message, TokenInfo tokenInfo) {
        // The message toast is shown whether or not the resend succeeded.
        Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        // Only a token with a non-empty access token counts as success. The member's email becomes
        // newEmail, and the token is stored in the member, as the selected token and on disk. The
        // popup is dismissed either way.
        if (tokenInfo != null && !tokenInfo.mAccessToken.isEmpty()) {
            AppGlobal.mMember().mEmail = newEmail;
            AppGlobal.mMember().mTokenInfo = tokenInfo;
            TokenHelper.Selected_TokenInfo = tokenInfo;
            TokenHelper.SaveSelectedToken(this.getApplicationContext());

            Member.SaveProfile(getApplicationContext(), AppGlobal.mMember());
            newEmail = "";
        }
        GeneralHelper.dismissPopupView(pw);
    }

    @Override
    public void didAccountRequest_Error(AccountRequest request, int requestType, String errorMessage, ETConnection.ConnectionErrorType errorType, int statusCode) {
        // Check if App is valid
        boolean isForedrived = GeneralHelper.isForceReLogin(mCurrentActivity.getWindow().getContext(), errorType);
        if (!isForedrived) {
            switch (requestType) {
                // Resend email confirmation
                case 7: {
                    // Request type 7 is the resend started from the email popup; its button,
                    // disabled on click, is re-enabled only if that popup is still showing.
                    if (pw != null && pw.isShowing()) {
                        Button btnResend = pw.getContentView().findViewById(R.id.btnResend);
                        btnResend.setEnabled(true);
                    }
                    newEmail = "";
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void didDeviceRequest_UpdateDeviceTokenFinished(DeviceRequest request, String memberPkey) {

    }

    @Override
    public void didDeviceRequest_Error(DeviceRequest request, int requestType, String errorMessage, ETConnection.ConnectionErrorType errorType, int statusCode) {

    }

    @Override
    public void didMemberRequest_GetMemberListFinished(MemberRequest request, ArrayList<Member> memberList, String pageIndex, String pageIndexNext, boolean nomoreData, String message, String msgCount, String listType) {

    }

    @Override
    public void didMemberRequest_BrowseRecordUnreadCountFinished(int unreadCount) {

    }

    @Override
    public void didMemberRequest_BrowseRecordUpdateUnreadFinished(String memberPkey) {

    }

    @Override
    public void didMemberRequest_GetMemberDetailFinished(Member member, int responseCode) {

    }

    @Override
    public void didMemberRequest_UpdateListingTypeFinished(MemberRequest request) {

    }

    @Override
    public void didMemberRequest_ShowDailyPromoteFinished(JSONObject resultJson) {
        // While prompt views are disabled, no showPopUpType is acted on.
        if (GeneralHelper.isDisablePromptView)
            return;

        // A missing showPopUpType reads as 0, which shows nothing. Types 2 to 6, 8 and 9 each open
        // a different prompt, and any other value falls through the switch and does nothing.
        int showPopUpType = resultJson.optInt("showPopUpType", 0);
        ArrayList<Member> mFillinStatement = new ArrayList<Member>();

        // Type 9 is handled before memberDatas is parsed, so it does not need that array.
        if (showPopUpType == 9) {
            GeneralHelper.showFullPhotoDialogActivity(mCurrentActivity, resultJson);
            return;
        }
        try
        {
            // If memberDatas is missing or an entry is malformed, the exception is only printed;
            // members parsed before the failure stay in the list and the switch below still runs.
            JSONArray memberDatas =  resultJson.getJSONArray("memberDatas");
            for (int j=0; j<memberDatas.length(); j++){
                JSONObject tempJson = memberDatas.getJSONObject(j);
                Member tempMember = new Member (tempJson);
                mFillinStatement.add(tempMember);
            }
        }catch (JSONException e)
        {
            e.printStackTrace();
        }

        switch (showPopUpType) {
            case 0:
                return;
            case 2:
                GeneralHelper.showPendingChatMsgReminderPopUp(mCurrentActivity.getWindow().getContext(), mCurrentActivity.getWindow().getDecorView(), mFillinStatement);
                break;
            case 3:
                GeneralHelper.showUploadPhotoReminderPopUp(mCurrentActivity.getWindow().getContext(), mCurrentActivity.getWindow().getDecorView());
                break;
            case 4:
                GeneralHelper.showFillinProfileReminderPopUp(mCurrentActivity.getWindow().getContext(), mCurrentActivity.getWindow().getDecorView());
                break;
            case 5:
                // A popup already showing is dismissed before pw is replaced, because the resend
                // callbacks and key handler reach the popup through this single field.
                if(pw!=null && pw.isShowing()){
                    GeneralHelper.dismissPopupView(pw);
                }
                LayoutInflater layoutInflater
                        = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View emailConfirmView = layoutInflater.inflate(R.layout.email_confirm_reminder_popup, null, false);
                // Created focusable so the content view can receive the back key handled below.
                pw = new PopupWindow(emailConfirmView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                pw.showAtLocation(mCurrentActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                GeneralHelper.addPopupView(pw);

                TextView txtEmail = emailConfirmView.findViewById(R.id.txtEmail);
                // Reads the global member's email without a null check, so this prompt expects a
                // loaded member.
                txtEmail.setText(AppGlobal.mMember().mEmail);

                Button btnResend = emailConfirmView.findViewById(R.id.btnResend);
                btnResend.setFocusable(true);
                btnResend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button btnResend = pw.getContentView().findViewById(R.id.btnResend);
                        btnResend.setEnabled(false);
                        TextView txtEmail = pw.getContentView().findViewById(R.id.txtEmail);
                        // The address is kept in newEmail so that
                        // didAccountRequest_ResendEmailConfirmationFinished can store it on
                        // success.
                        newEmail = txtEmail.getText().toString();
                        mAccountRequest.doResendEmailConfirmation(newEmail);
                    }
                });
                ImageButton btnClose = emailConfirmView.findViewById(R.id.btnClose);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GeneralHelper.dismissPopupView(pw);
                    }
                });
                LinearLayout popup_bg = emailConfirmView.findViewById(R.id.popup_bg);
                popup_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GeneralHelper.dismissPopupView(pw);
                    }
                });
                LinearLayout popup_parent = emailConfirmView.findViewById(R.id.popup_parent);
                // Setting a listener, even null, makes popup_parent clickable, so taps on it are
                // consumed there and do not act as taps on the dismissing background.
                popup_parent.setOnClickListener(null);
                // handle email confirm QA
                String emailConfirmQA = getResources().getString(R.string.email_confirm_popup_qa);
                String emailConfirmQAPush = getResources().getString(R.string.email_confirm_popup_qa_push);
                // The push text must occur inside the QA text; otherwise indexOf gives -1, and the
                // setSpan calls below reject that range.
                int pushIndex = emailConfirmQA.indexOf(emailConfirmQAPush);
                SpannableString ss = new SpannableString(emailConfirmQA);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        if (mCurrentActivity != null) {
                            Intent goContact = new Intent(mCurrentActivity, FAQAnsActivity.class);
                            goContact.putExtra("question", AppGlobal.getEmailConfirmFAQ("question", "Question"));
                            goContact.putExtra("questionKey", AppGlobal.getEmailConfirmFAQ("questionKey", "7"));
                            mCurrentActivity.startActivity(goContact);
                        }
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                    }
                };
                ss.setSpan(clickableSpan, pushIndex, pushIndex + emailConfirmQAPush.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int mEditorForegroundHighlightColorSpan = getResources().getColor(R.color.colorAccent);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mEditorForegroundHighlightColorSpan);
                ss.setSpan(foregroundColorSpan, pushIndex, pushIndex + emailConfirmQAPush.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new UnderlineSpan(), pushIndex, pushIndex + emailConfirmQAPush.length(), 0);
                TextView tvConfirmQA = emailConfirmView.findViewById(R.id.tvConfirmQA);
                tvConfirmQA.setText(ss);
                // Without LinkMovementMethod, taps on the ClickableSpan would not reach its
                // onClick.
                tvConfirmQA.setMovementMethod(LinkMovementMethod.getInstance());

                pw.getContentView().setFocusableInTouchMode(true);
                pw.getContentView().setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            GeneralHelper.dismissPopupView(pw);
                        }
                        // Returning true for every key consumes all key events while the popup has
                        // focus, and only the back key closes it.
                        return true;
                    }
                });
                break;
            case 6: {
                // The comeFrom value "2" sent here matches the extra set in
                // didUserBCChatRequest_FillContentPopUpFinished, which opens the chat screen when
                // content is ready.
                mUserBCChatRequest.fillContentPopUp(String.valueOf(2));
            } break;
            case 8:
                // STRINGS holds display labels and keyList holds keys at the same index, so a
                // checked row i maps to keyList[i].
                ETKeyValuePairList languageList = (ETKeyValuePairList) AppGlobal.mBuildInType.mFieldSelection.get("language").value;
                final String[] STRINGS = new String[languageList.size()];
                final String[] keyList = new String[STRINGS.length];
                for (int i = 0; i < languageList.size(); i++) {
                    STRINGS[i] = ((ETKeyValuePair) languageList.get(i)).value.toString();
                    keyList[i] = ((ETKeyValuePair) languageList.get(i)).key.toString();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(mCurrentActivity,R.style.Theme_AppCompat_Light_Dialog);
                builder.setCancelable(false);
                builder.setTitle(getResources().getString(R.string.fill_in_language_popup_title));
                // add a checkbox list
                final boolean[] is_checked = new boolean[languageList.size()];
                // set initial selected
                if(mFillinStatement.size() > 0 && mFillinStatement.get(0).mLanguage != null && !mFillinStatement.get(0).mLanguage.trim().isEmpty() && !mFillinStatement.get(0).mLanguage.trim().equals("null")){
                    // The stored value is a pipe-separated key list, and Pattern.quote is needed
                    // because a bare | in split is a regex alternation. For example, "en|ja"
                    // checks the rows whose keys are en and ja. Blank values and the text "null"
                    // leave every row unchecked.
                    String[] preLanguage = mFillinStatement.get(0).mLanguage.trim().split(Pattern.quote("|"));
                    for (int i = 0; i < STRINGS.length; i++)
                        if (Arrays.asList(preLanguage).contains(keyList[i])) {
                            is_checked[i] = true;
                        }
                }
                builder.setMultiChoiceItems(STRINGS, is_checked, new DialogInterface.OnMultiChoiceClickListener() {
                    // Save is enabled only while at least one language is checked
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
                        // The dialog writes each tap into is_checked, the same array passed to
                        // setMultiChoiceItems, so this test sees the new state; Save is disabled
                        // as soon as every row is unchecked.
                        if (!Booleans.contains(is_checked, true)) {
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        } else {
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                        }
                    }
                });
                builder.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String mLanguage = "";
                        // Joins the checked keys with |, adding the separator only after the first
                        // key. For example, rows 0 and 2 with keys "en" and "fr" give "en|fr".
                        for (int n = 0; n < is_checked.length; n++) {
                            if (is_checked[n])
                                mLanguage = mLanguage + (mLanguage.isEmpty() ? "" : "|") + keyList[n];
                        }
                        mUpdateMemberRequest.updateMemberLanguageInPopup(mLanguage);
                    }
                });

                // create the alert dialog with the alert dialog builder instance
                AlertDialog dialog = builder.create();
                dialog.show();
                GeneralHelper.addPopupView(dialog);
                // Must follow show(), because getButton returns null before the dialog has built
                // its buttons; this disables Save when nothing starts out checked.
                if (!Booleans.contains(is_checked, true)) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }
                break;
        }


    }

    @Override
    public void didMemberRequest_Error(MemberRequest request, int requestType, String errorMessage, ETConnection.ConnectionErrorType errorType, int statusCode) {
        // Check if App is valid
        GeneralHelper.isForceReLogin(mCurrentActivity.getWindow().getContext(), errorType);
    }

    @Override
    public void didMemberRequest_UpdateMemberDetailFinished() {

    }

    @Override
    public void didUserBCChatRequest_FillContentPopUpFinished(final UserBCChat userBCChat, boolean showSelectedMessage, boolean isFillContentFinished) {
        // Opens the chat screen only after the fill request reports it is done, and not while
        // prompts are disabled.
        if (isFillContentFinished && !GeneralHelper.isDisablePromptView) {
            Intent goBCChatListActivity = new Intent(this, UserBCChatActivity.class);
            goBCChatListActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            goBCChatListActivity.putExtra("comeFrom", String.valueOf(2));
            goBCChatListActivity.putExtra("notShowSelectMessage", String.valueOf(showSelectedMessage));
            // Server values that are null, or the literal text "null", become an empty string;
            // approvalStatus instead falls back to the text "null".
            goBCChatListActivity.putExtra("customMessage", userBCChat != null && userBCChat.mCustomMessage != null && !userBCChat.mCustomMessage.equals("null") ? userBCChat.mCustomMessage : "");
            goBCChatListActivity.putExtra("templateKey", userBCChat != null && userBCChat.mTemplateKey != null && !userBCChat.mTemplateKey.equals("null") ? userBCChat.mTemplateKey : "");
            goBCChatListActivity.putExtra("approvalStatus", userBCChat != null && userBCChat.mApprovalStatus != null ? userBCChat.mApprovalStatus : "null");
            goBCChatListActivity.putExtra("autoSelectFirstMsg", userBCChat != null && userBCChat.mAutoSelectFirstMsg ? true : false);
            mCurrentActivity.startActivity(goBCChatListActivity);
        }
    }

    @Override
    public void didUserBCChatRequest_UpdateDetailFinished(String memberPkey) {

    }

    @Override
    public void didUserBCChatRequest_GetTemplatesFinished(UserBCChat userBCChat) {

    }

    @Override
    public void didUserBCChatRequest_Error(UserBCChatRequest request, int requestType, String errorMessage, ETConnection.ConnectionErrorType errorType, int statusCode) {
        // Check if App is valid
        GeneralHelper.isForceReLogin(mCurrentActivity.getWindow().getContext(), errorType);
    }

    @Override
    public void didUserBCChatRequest_GetSettingFinished(UserBCChat userBCChat) {

    }

    @Override
    public void didGeneralRequestAppStyle_Error(GeneralRequest request, int requestType, String errorMessage, ETConnection.ConnectionErrorType errorType, int statusCode) {

    }

    @Override
    public void didGeneralRequest_Error(GeneralRequest request, int requestType, String errorMessage, ETConnection.ConnectionErrorType errorType, int statusCode) {

    }

    @Override
    public void didRequestUseWebViewOrNativeFinished(GeneralRequest request, boolean useWebApp) {
        SharedPreferences sPrefs = getSharedPreferences("2Date", Context.MODE_PRIVATE);
        boolean isUsedToWebClient = sPrefs.getBoolean("IsUseWebApp", false);
        // Nothing is switched when the stored choice already matches the server's answer.
        if (isUsedToWebClient != useWebApp) {
            // switch between web and native client
            SharedPreferences.Editor editor = sPrefs.edit();
            editor.putBoolean("IsUseWebApp", useWebApp);
            editor.commit();
            // Switching to the web client starts its activity on top and leaves the current
            // activity running. Because useWebApp is true in that case, the native login update
            // below is skipped.
            if (!isUsedToWebClient) {
                // display webview
                Intent webClientStartClass = new Intent(this, com.galtetia.webapp.MainActivity.class);
                mCurrentActivity.startActivity(webClientStartClass);

            } else {
                // display native
                Intent mStartActivity = new Intent(this, SplashActivity.class);
                mCurrentActivity.startActivity(mStartActivity);
                mCurrentActivity.finish();
                // Switching back to native restarts at the splash screen, finishes the current
                // activity and returns before the login update below.
                return;
            }
        }

        // Runs only when native was already in use, marking the login data active and reopening
        // through AccountHelper.
        if (!useWebApp) {
            AccountHelper.SharedHelper(this).updateLoginDataActive();
            AccountHelper.SharedHelper(this).doReopen();
        }
    }

}
