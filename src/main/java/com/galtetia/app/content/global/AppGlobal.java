/*
 * Keeps app-wide static state and helpers for the rest of the app. It caches the logged-in Member
 * and a server-sent BuildInType config; the getters read that config and fall back to the
 * constants or defaults here when a value is missing. Profile, config, status and deep-link
 * strings are read from and written to one private SharedPreferences file, opened lazily by
 * whichever accessor runs first, and every write goes through one cached editor. It also runs
 * logout cleanup and shows alert dialogs that wait for a current activity and are tracked for bulk
 * dismissal. It builds connection error messages tagged with numeric codes for the calling class
 * and request class, and handles back-press exit, timezone offsets and photo URLs.
 */
package com.galtetia.app.content.global;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.galtetia.app.AboutUsActivity;
import com.galtetia.app.BlogActivity;
import com.galtetia.app.BlogAdapter;
import com.galtetia.app.BlogAddActivity;
import com.galtetia.app.BlogFragment;
import com.galtetia.app.BlogLikeMemberListActivity;
import com.galtetia.app.BlogLikeMemberListFragment;
import com.galtetia.app.BookMarkListActivity;
import com.galtetia.app.BookMarkListFragment;
import com.galtetia.app.CalendarActivity;
import com.galtetia.app.ChangeEmailActivity;
import com.galtetia.app.ChangePasswordActivity;
import com.galtetia.app.ChatDetailActivity;
import com.galtetia.app.ChatDetailAdapter;
import com.galtetia.app.ChatDetailFragment;
import com.galtetia.app.CropPhotoActivity;
import com.galtetia.app.DeepLinkHelper;
import com.galtetia.app.DemoActivity;
import com.galtetia.app.DemoAdapter;
import com.galtetia.app.DemoAdapter2;
import com.galtetia.app.DemoFragment;
import com.galtetia.app.DemoViewPagerAdapter;
import com.galtetia.app.EditContactInfoActivity;
import com.galtetia.app.EditTextActivity;
import com.galtetia.app.FAQActivity;
import com.galtetia.app.FAQAnsActivity;
import com.galtetia.app.ForgotPasswordActivity;
import com.galtetia.app.GiveScoreActivity;
import com.galtetia.app.LandingActivity;
import com.galtetia.app.LoginActivity;
import com.galtetia.app.LoverCriteriaActivity;
import com.galtetia.app.MainActivity;
import com.galtetia.app.MemberPhotoAdapter;
import com.galtetia.app.MemberPhotoFragment;
import com.galtetia.app.MemberProfileActivity;
import com.galtetia.app.MyApplication;
import com.galtetia.app.NoticeAdapter;
import com.galtetia.app.NoticeFragment;
import com.galtetia.app.PageDetailFragment;
import com.galtetia.app.PaymentAdapter;
import com.galtetia.app.PaymentPlanActivity;
import com.galtetia.app.PaymentPlanAdapter;
import com.galtetia.app.PaymentRecordListActivity;
import com.galtetia.app.ProfileTextEditActivity;
import com.galtetia.app.R;
import com.galtetia.app.SettingActivity;
import com.galtetia.app.SettingFragment;
import com.galtetia.app.SignupActivity;
import com.galtetia.app.SplashActivity;
import com.galtetia.app.TermsActivity;
import com.galtetia.app.TermsFragment;
import com.galtetia.app.TypeAdapter;
import com.galtetia.app.TypeSelectionActivity;
import com.galtetia.app.UploadPhotoActivity;
import com.galtetia.app.UserBCChatActivity;
import com.galtetia.app.UserBCChatMsgEditActivity;
import com.galtetia.app.UserCommentActivity;
import com.galtetia.app.YesNoActivity;
import com.galtetia.app.YesNoFragment;
import com.galtetia.app.content.AccountHelper;
import com.galtetia.app.content.AccountRequest;
import com.galtetia.app.content.BadgeReloadHelper;
import com.galtetia.app.content.BlogLikeRequest;
import com.galtetia.app.content.BlogRequest;
import com.galtetia.app.content.BookMarkRequest;
import com.galtetia.app.content.BuildInType;
import com.galtetia.app.content.ChatDetailStorageHelper;
import com.galtetia.app.content.ChatRequest;
import com.galtetia.app.content.ContactInfoRequest;
import com.galtetia.app.content.DataLoader;
import com.galtetia.app.content.DeviceRequest;
import com.galtetia.app.content.EDMRequest;
import com.galtetia.app.content.FAQRequest;
import com.galtetia.app.content.FacebookLoginHelper;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.GeneralRequest;
import com.galtetia.app.content.GiveScoreRequest;
import com.galtetia.app.content.GroupedApiRequest;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.MemberHelper;
import com.galtetia.app.content.MemberRequest;
import com.galtetia.app.content.NoticeRequest;
import com.galtetia.app.content.PaymentRequest;
import com.galtetia.app.content.PhotoRequest;
import com.galtetia.app.content.ReportUserRequest;
import com.galtetia.app.content.UnreadCountRequest;
import com.galtetia.app.content.UserBCChatRequest;
import com.galtetia.app.content.UserCommentRequest;
import com.galtetia.app.content.WebPromptHelper;
import com.galtetia.app.content.WebPromptRequest;
import com.galtetia.app.content.YesNoHelper;
import com.galtetia.app.content.YesNoRequest;
import com.galtetia.app.content.webView.request.TestRequest;
import com.galtetia.app.content.webView.request.WebViewRequest;
import com.galtetia.app.framework.Localization.LocalizationHelper;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.app.framework.facebook.FacebookSDKHelper;
import com.galtetia.app.framework.notification.NotificationsUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members, apart from compareVersionNames, which needs an instance even though it
 * reads no instance state.
 */
public class AppGlobal {
    /**
     * Base used by getPhotoUrl to turn relative photo paths into full URLs.
     */
    public static String Server_App = "https://www.dating-app.example";

    public static String Server_Api = "https://api.dating-app.example";
    /**
     * Fallback contact addresses, used only when mBuildInType has no non-blank entry for the
     * matching key. The TW and HK variants are chosen by the member's country.
     */
    public static String Marketing_Email = "marketing@dating-app.example";
    public static String Support_Email_HK = "support@dating-app.example";
    public static String Admin_Email_HK = "support@dating-app.example";
    public static String Support_Email_TW = "support@dating-app.example";
    public static String Admin_Email_TW = "support@dating-app.example";

    /**
     * Relative image paths; getPhotoUrl would prefix them with Server_App because they contain no
     * scheme separator.
     */
    public static String AdminPhotoForFemale = "/images/AdminPhotoForFemale.png";
    public static String AdminPhotoForMale = "/images/AdminPhotoForMale.png";

    /**
     * Keys and a type name used by other code to look up status values and timer settings.
     */
    public static String AppStatus_ReConnectInterval = "Reconnect_Interval";
    public static String AppStatus_StartBlockUseTime = "Block_Time";
    public static String TimerInterval_Type = "listingPage";
    public static boolean isChatNotificationReceived = false; // 是否收到聊天推播
    public static boolean isReloadCurrentPage;

    /**
     * Comma-separated product identifiers held as one string.
     */
    public static String mSkuList = "com.galtetia.app.vip.1mth_sub_v2,com.galtetia.app.vip.3mth_sub_v2,com.galtetia.app.vip.6mth_sub,com.galtetia.app.vip.12mth_sub";

    /**
     * Cache behind mMember(). LoadMemberProfile overwrites it directly from preferences.
     */
    public static Member sMember;

    /**
     * Holds every dialog shown by showAlert so that dismissAllGlobalDialog can close them. Each
     * dialog removes itself here when dismissed, and both paths lock on this list.
     */
    private static ArrayList<Dialog> sDialogArray = new ArrayList<Dialog>();
    /**
     * Opened on first use by any getter and then shared by all reads. The editor is created once
     * from it and reused for every write, with each write committed at once.
     */
    private static SharedPreferences _mySharedPreference;
    private static SharedPreferences.Editor _myEditor;

    public static boolean isMemberLogged = false;

    /**
     * Server-sent configuration. While it is null, every config getter returns its default.
     */
    public static BuildInType mBuildInType;

    /**
     * Lazily loads the profile through Member.loadProfile on first access and keeps it in sMember.
     * If loading yields null, every later call tries again.
     */
    public static Member mMember() {
        MyApplication app = MyApplication.getApplication();
        if (sMember == null)
            sMember = Member.loadProfile(app);
        return sMember;
    }

    /**
     * Returns defaultValue unless mBuildInType, its timer map and the entry for pId all exist and
     * the entry's value is non-blank as text. The text is then parsed as an int, so "30" gives 30
     * and non-numeric text throws NumberFormatException. The four sibling getters below follow the
     * same pattern on other maps.
     */
    public static int getTimerInterval(String pId, int defaultValue) {
        if (mBuildInType!=null && mBuildInType.mTimerInterval!=null && mBuildInType.mTimerInterval.get(pId)!=null &&
                !String.valueOf(mBuildInType.mTimerInterval.get(pId).value).isEmpty())
            return Integer.valueOf(String.valueOf(mBuildInType.mTimerInterval.get(pId).value));
        else
            return defaultValue;
    }

    /**
     * Same lookup and fallback as getTimerInterval, read from the retry map.
     */
    public static int getRetryGetDataConfig(String pId, int defaultValue) {
        if (mBuildInType!=null && mBuildInType.mRetryData!=null && mBuildInType.mRetryData.get(pId)!=null &&
                !String.valueOf(mBuildInType.mRetryData.get(pId).value).isEmpty())
            return Integer.valueOf(String.valueOf(mBuildInType.mRetryData.get(pId).value));
        else
            return defaultValue;
    }

    /**
     * Same lookup and fallback, read from the notification alert map.
     */
    public static int getNotificationAlertConfig(String pId, int defaultValue) {
        if (mBuildInType!=null && mBuildInType.mNotificationAlert!=null && mBuildInType.mNotificationAlert.get(pId)!=null &&
                !String.valueOf(mBuildInType.mNotificationAlert.get(pId).value).isEmpty())
            return Integer.valueOf(String.valueOf(mBuildInType.mNotificationAlert.get(pId).value));
        else
            return defaultValue;
    }

    /**
     * Same lookup as the int getters, but the value is returned as text without parsing, so no
     * NumberFormatException can occur.
     */
    public static String getEmailConfirmFAQ(String pId, String defaultValue) {
        if (mBuildInType!=null && mBuildInType.mEmailConfirmFAQ!=null && mBuildInType.mEmailConfirmFAQ.get(pId)!=null &&
                !String.valueOf(mBuildInType.mEmailConfirmFAQ.get(pId).value).isEmpty())
            return String.valueOf(mBuildInType.mEmailConfirmFAQ.get(pId).value);
        else
            return defaultValue;
    }

    /**
     * Same lookup and int parsing, read from the send config map.
     */
    public static int getSendYesNoConfig(String pId, int defaultValue) {
        if (mBuildInType!=null && mBuildInType.mSendYesNoConfig!=null && mBuildInType.mSendYesNoConfig.get(pId)!=null &&
                !String.valueOf(mBuildInType.mSendYesNoConfig.get(pId).value).isEmpty())
            return Integer.valueOf(String.valueOf(mBuildInType.mSendYesNoConfig.get(pId).value));
        else
            return defaultValue;
    }

    /**
     * Splits the configured list on literal commas and prefixes each part, so "chat,blog" becomes
     * ["kType_chat", "kType_blog"]. An empty middle part yields plain "kType_", and a null or
     * empty setting yields an empty array.
     */
    public static String[] getPreLoadPage() {
        if (mBuildInType!=null && mBuildInType.mPreloadPage!=null && !mBuildInType.mPreloadPage.isEmpty()) {
            // Pattern.quote makes the comma a literal; split also drops trailing empty parts, so
            // "a,b," gives two entries.
            String[] splitString = mBuildInType.mPreloadPage.split(Pattern.quote(","));
            for (int i=0; i<splitString.length; i++)
                splitString[i] = "kType_" + splitString[i];
            return splitString;
        }
        else
            return new String[]{};
    }

    /**
     * A configured non-blank "marketing" entry wins; otherwise the built-in constant is returned.
     */
    public static String getMarketingEmail() {
        if (mBuildInType!=null && mBuildInType.mContactEmails!=null && mBuildInType.mContactEmails.get("marketing")!=null &&
                !String.valueOf(mBuildInType.mContactEmails.get("marketing").value).isEmpty()) {
            return String.valueOf(mBuildInType.mContactEmails.get("marketing").value);
        }
        else {
            return Marketing_Email;
        }
    }

    /**
     * Resolution order: the configured "support" entry, then the TW constant when the member's
     * country, trimmed and lower-cased, is "tw" (so " TW " matches), otherwise the HK constant.
     * Calling mMember() may load the profile from storage.
     */
    public static String getSupportEmail() {
        if (mBuildInType!=null && mBuildInType.mContactEmails!=null && mBuildInType.mContactEmails.get("support")!=null &&
                !String.valueOf(mBuildInType.mContactEmails.get("support").value).isEmpty()) {
            return String.valueOf(mBuildInType.mContactEmails.get("support").value);
        }
        else if (mMember().mCountry != null && mMember().mCountry.trim().toLowerCase().equals("tw")) {
            return Support_Email_TW;
        }
        else {
            return Support_Email_HK;
        }
    }

    /**
     * Same three-step resolution as getSupportEmail, using the "admin" config key and the admin
     * constants.
     */
    public static String getAdminEmail() {
        if (mBuildInType!=null && mBuildInType.mContactEmails!=null && mBuildInType.mContactEmails.get("admin")!=null &&
                !String.valueOf(mBuildInType.mContactEmails.get("admin").value).isEmpty()) {
            return String.valueOf(mBuildInType.mContactEmails.get("admin").value);
        }
        else if (mMember().mCountry != null && mMember().mCountry.trim().toLowerCase().equals("tw")) {
            return Admin_Email_TW;
        }
        else {
            return Admin_Email_HK;
        }
    }

    /**
     * Reads the stored profile JSON. A missing key gives the "" default and so null, while
     * malformed JSON throws JSONException. Each call parses a new Member and does not touch
     * sMember.
     */
    public static Member getSharedLoginUser(Context pContext) throws JSONException {
        if (_mySharedPreference == null) {
            _mySharedPreference = pContext.getSharedPreferences("2date", Context.MODE_PRIVATE);
        }

        String aJSONText = _mySharedPreference.getString("MemberProfile", "");
        if (aJSONText.isEmpty())
            return null;
        else {
            JSONObject aJSON = new JSONObject(aJSONText);
            return new Member(aJSON);
        }
    }

    /**
     * Reads the stored config JSON in the same way, returning null when nothing is stored and
     * throwing JSONException on bad text.
     */
    public static BuildInType getSharedBuildInType(Context pContext) throws JSONException {
        if (_mySharedPreference == null) {
            _mySharedPreference = pContext.getSharedPreferences("2date", Context.MODE_PRIVATE);
        }

        String aJSONText = _mySharedPreference.getString("Build_In_Type", "");
        if (aJSONText.isEmpty())
            return null;
        else {
            JSONObject aBuildInObj = new JSONObject(aJSONText);
            return new BuildInType(aBuildInObj);
        }
    }

    /**
     * Skips the write when the stored value already equals pValue; a missing key compares as "".
     * The read also opens _mySharedPreference, which the edit() call below depends on.
     */
    public static void setSharedAppStatus(Context pContext, String pKey, String pValue) {
        if (getSharedAppStatus(pContext, pKey).equals(pValue))
            return;

        if (_myEditor == null)
            _myEditor = _mySharedPreference.edit();
        _myEditor.putString(pKey, pValue);
        // commit writes synchronously on the calling thread and blocks it until the value is
        // stored.
        _myEditor.commit();
    }

    public static String getSharedAppStatus(Context pContext, String pKey) {
        if (_mySharedPreference == null) {
            _mySharedPreference = pContext.getSharedPreferences("2date", Context.MODE_PRIVATE);
        }
        return _mySharedPreference.getString(pKey, "");
    }

    /**
     * Opens preferences itself before editing and always writes, even when the stored link is
     * unchanged.
     */
    public static void setFacebookDeferredDeepLink(Context pContext, String pDeepLink) {
        if (_mySharedPreference == null) {
            _mySharedPreference = pContext.getSharedPreferences("2date", Context.MODE_PRIVATE);
        }

        if (_myEditor == null)
            _myEditor = _mySharedPreference.edit();
        _myEditor.putString("facebookDeferredDeepLink", pDeepLink);
        _myEditor.commit();
    }

    /**
     * Returns "" when no deferred link has been stored.
     */
    public static String getFacebookDeferredDeepLink(Context pContext) {
        if (_mySharedPreference == null) {
            _mySharedPreference = pContext.getSharedPreferences("2date", Context.MODE_PRIVATE);
        }

        return _mySharedPreference.getString("facebookDeferredDeepLink", "");
    }

    /**
     * Set to true by Logout; nothing here resets it.
     */
    public static boolean isLogouted = false;
    /**
     * Steps run in order. The logoff request must go out before TokenHelper.ClearSavedToken,
     * because it reads the refresh token from the selected token, and it is skipped when no token
     * is selected. Cleanup then clears localization, loader data and delegates, the saved token,
     * the Facebook session and the stored profile. The sender argument is not read.
     */
    public static void Logout(Object sender) {
        MyApplication app = MyApplication.getApplication();

        NotificationsUtils.clearSharedPreferences(app);

        // 執行資料清除
        if (TokenHelper.Selected_TokenInfo != null) {
            AccountRequest aReq = new AccountRequest(app);
            String aPushToken = TokenHelper.Selected_TokenInfo.mRefreshToken;
            aReq.doLogoff(aPushToken);
        }

        // Clear localize credential
        LocalizationHelper.clearLocalized(app);

        // Clear Data Loader Data
        DataLoader.SharedLoader(app).clearAllData();
        // Delegates are cleared along with the data, so no registered listener is left attached to
        // the loader.
        DataLoader.SharedLoader(app).clearAllDelegate();

        // Clear Token
        TokenHelper.ClearSavedToken(app);

        // Facebook Logout
        FacebookSDKHelper.logoutApp(app);

        // Clear Profile
        Member.clearProfile(app);

        // Mark the logout state globally
        isLogouted = true;
    }

    /**
     * Returns true only when a profile with a usable key and an unexpired token exists; the token
     * is then attached to the member. Empty keys and the literal text "null" count as no login.
     * JSONException from a corrupt stored profile propagates.
     */
    public static boolean LoadMemberProfile(Context pContext) throws JSONException {
        // Load Member Profile
        sMember = getSharedLoginUser(pContext);
        // If preferences held no profile, mMember() falls back to Member.loadProfile, so a profile
        // from that source can still pass this check.
        if (mMember() == null || mMember().mPkey.length() <= 0 || mMember().mPkey.equals("null"))
            return false;

        // Load Member Token
        TokenHelper.LoadSelectedToken(pContext);
        // An expired token makes the call return false even though sMember stays loaded.
        if (TokenHelper.Selected_TokenInfo == null || TokenHelper.Selected_TokenInfo.isExpire()) {
            return false;
        }
        else {
            mMember().mTokenInfo = TokenHelper.Selected_TokenInfo;
            return true;
        }
    }

    /**
     * Writes only when the new config differs from the stored one by equals. Reading the old value
     * first also opens _mySharedPreference before the editor is created. Only the stored copy
     * changes; mBuildInType is left as is.
     */
    public static void setSharedBuildInType(Context pContext, BuildInType pBuildInType) throws JSONException {
        BuildInType aOldType = getSharedBuildInType(pContext);
        if (aOldType!=null && aOldType.equals(pBuildInType))
            return;

        if (_myEditor == null)
            _myEditor = _mySharedPreference.edit();
        _myEditor.putString("Build_In_Type", pBuildInType.toJSONString());
        _myEditor.commit();
    }

    /**
     * Compares dot-separated numeric versions and returns 1 when the server version is newer, -1
     * when older and 0 when equal. For example, "1.10" against "1.9" compares 10 with 9 and
     * returns 1, and "1.2.1" against "1.2" matches on the shared parts, so the longer one wins and
     * the result is 1. A non-numeric part throws NumberFormatException.
     */
    public int compareVersionNames(String appVersionNameInServer, String appVersionNameInLocal)
    {
        String[] versionNamesInServer = appVersionNameInServer.split("\\.");
        String[] versionNamesInLocal = appVersionNameInLocal.split("\\.");
        int minlength = Math.min(versionNamesInServer.length, versionNamesInLocal.length);

        int diff = 0;
        for(int i=0;i<minlength;i++)
        {
            int serverVersion = Integer.valueOf(versionNamesInServer[i]);
            int localVersion = Integer.valueOf(versionNamesInLocal[i]);

            if (serverVersion < localVersion) {
                diff = -1;
                break;
            }
            else if (serverVersion > localVersion) {
                diff = 1;
                break;
            }
        }

        // Only reached on a tie over the shared prefix; the longer list counts as newer, so
        // "1.2.0" against "1.2" gives 1.
        if (diff == 0) {
            if (versionNamesInServer.length != versionNamesInLocal.length) {
                diff = versionNamesInServer.length > versionNamesInLocal.length ? 1 : -1;
            }
        }

        return diff;
    }

    /**
     * Shows only the Retry button; the dialog is placed on whatever activity is current when it
     * appears, not on the given context.
     */
    public static void showAlertRetryOnly(final Context context, final String message, final DialogInterface.OnClickListener retryListener) {
        showAlert(message, false, null, true, retryListener, 0);
    }

    /**
     * Shows only the Confirm button.
     */
    public static void showAlertConfirmOnly(final Context context, final String message, final DialogInterface.OnClickListener confirmListener) {
        showAlert(message, true, confirmListener, false, null, 0);
    }

    /**
     * Shows both Retry and Confirm buttons.
     */
    public static void showAlertConfirmAndRetry(final Context context, final String message, final DialogInterface.OnClickListener confirmListener, final DialogInterface.OnClickListener retryListener) {
        showAlert(message, true, confirmListener, true, retryListener, 0);
    }

    /**
     * Does nothing when neither button is requested. Without a live, unfinished current activity,
     * it reposts itself every 500 ms with retryCount plus one. The call that reaches 10, after ten
     * waits of about 5 seconds in total, ends the process instead. Callers start at 0.
     */
    public static void showAlert(final String message, final boolean showConfirm, final DialogInterface.OnClickListener confirmListener, final boolean showRetry, final DialogInterface.OnClickListener retryListener, final int retryCount) {
        if (showConfirm || showRetry) {
            if (retryCount >= 10) {
                try {
                    System.exit(0);
                } catch (Exception ex) {
                }
            }
            else if (MyApplication.getApplication() == null || MyApplication.getApplication().mCurrentActivity == null || MyApplication.getApplication().mCurrentActivity.isFinishing()) {
                // No usable activity yet, try again later
                Handler handler = new Handler();
                // The Handler binds to the calling thread's Looper, so the first call must come
                // from a thread that has one, such as the main thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAlert(message, showConfirm, confirmListener, showRetry, retryListener, retryCount+1);
                    }
                }, 500);
            }
            else {
                Context aContext = MyApplication.getApplication().mCurrentActivity;
                // Retry goes on the positive button and Confirm on the negative one. Either
                // listener may be null, in which case the button just closes the dialog.
                AlertDialog.Builder aBuilder = new AlertDialog.Builder(aContext, R.style.Theme_AppCompat_Light_Dialog);
                aBuilder.setTitle(aContext.getResources().getString(R.string.Activity_Msg_Alert_Title));
                aBuilder.setMessage(message);

                if (showRetry)
                    aBuilder.setPositiveButton(aContext.getResources().getString(R.string.Retry), retryListener);
                if (showConfirm)
                    aBuilder.setNegativeButton(aContext.getResources().getString(R.string.Confirm), confirmListener);
                // A non-cancelable dialog cannot be dismissed by back or outside touch, so the
                // user has to press one of the shown buttons.
                aBuilder.setCancelable(false);
                // Removes the dialog from the tracking list under the list lock, whichever way it
                // was dismissed.
                aBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (sDialogArray == null) {
                            sDialogArray = new ArrayList<Dialog>();
                        }

                        synchronized (sDialogArray) {
                            sDialogArray.remove(dialog);
                        }
                    }
                });
                Dialog aDialog = aBuilder.show();
                // Tracked so that dismissAllGlobalDialog can close it later.
                sDialogArray.add(aDialog);
            }
        }
    }

    /**
     * Dismisses every tracked dialog that is still showing, logging and skipping any that throw,
     * then empties the list. Holding the lock keeps the dismiss callbacks from changing the list
     * at the same time.
     */
    public static void dismissAllGlobalDialog() {
        if (sDialogArray == null) {
            sDialogArray = new ArrayList<Dialog>();
        }

        synchronized (sDialogArray) {
            for (int i = 0; i < sDialogArray.size(); i++) {
                if (sDialogArray.get(i) != null && sDialogArray.get(i).isShowing()) {
                    try {
                        sDialogArray.get(i).dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            sDialogArray.clear();
        }
    }

    /**
     * DataReturnZero returns failMessage unchanged. Otherwise a localized text is picked, checking
     * no network before HTTP 401 and 401 before the other error types. A code line is then
     * appended, so a timeout from LoginActivity using AccountRequest with requestType 2 and
     * responseCode 0 gives the timeout text plus "(Error: <type code>:31:3:2:0)".
     */
    public static String showErrorMeesageWithType(Context pContext,
                                                  String failMessage, //Connect Fail Message
                                                  ETConnection.ConnectionErrorType errorType,                    //ErrorType
                                                  Object pActivity,
                                                  ConnectionBase request,
                                                  int requestType,
                                                  int responseCode)
    {
        if(errorType == ETConnection.ConnectionErrorType.DataReturnZero)
        {
            return failMessage;
        }
        else {

            String errorMessage;
            if (errorType == ETConnection.ConnectionErrorType.NoNetwork)
                errorMessage = pContext.getResources().getString(R.string.NoNetwork_Error);
            else if (responseCode == 401)
                errorMessage = pContext.getResources().getString(R.string.Expired_Token);
            else if (errorType == ETConnection.ConnectionErrorType.JSONParseError)
                errorMessage = pContext.getResources().getString(R.string.Connection_Fail_JsonError);
            else if (errorType == ETConnection.ConnectionErrorType.TimeOut)
                errorMessage = pContext.getResources().getString(R.string.Connection_Fail_Timeout);
            else if (errorType == ETConnection.ConnectionErrorType.ErrorResponse)
                errorMessage = pContext.getResources().getString(R.string.Connection_Fail_ErrorResponse);
            else
                errorMessage = pContext.getResources().getString(R.string.Connection_Fail_Message);
            // Code order is error type, calling class, request class, request type and response
            // code, separated by colons. pActivity and request must be non-null, because both are
            // passed to getClass().
            errorMessage = errorMessage + "\n" + "(Error: " +
                    ETConnection.getErrorCode(errorType) +
                    ":" +
                    getActivityErrorCode(pActivity) +
                    ":" +
                    getRequestErrorCode(request) +
                    ":" +
                    requestType +
                    ":" +
                    responseCode +
                    ")";

            return errorMessage;
        }
    }

    /**
     * Matches the exact runtime class, so a subclass of a listed class, or any unlisted class,
     * returns -1. The numbers are not contiguous.
     */
    public static int getActivityErrorCode(Object obj)
    {
        if (obj.getClass().equals(AboutUsActivity.class))
            return 1;
        else if (obj.getClass().equals(BlogActivity.class))
            return 5;
        else if (obj.getClass().equals(BlogAdapter.class))
            return 6;
        else if (obj.getClass().equals(BlogAddActivity.class))
            return 7;
        else if (obj.getClass().equals(BlogFragment.class))
            return 8;
        else if (obj.getClass().equals(BlogLikeMemberListActivity.class))
            return 9;
        else if (obj.getClass().equals(BlogLikeMemberListFragment.class))
            return 10;
        else if (obj.getClass().equals(BookMarkListActivity.class))
            return 11;
        else if (obj.getClass().equals(BookMarkListFragment.class))
            return 12;
        else if (obj.getClass().equals(CalendarActivity.class))
            return 13;
        else if (obj.getClass().equals(ChangeEmailActivity.class))
            return 14;
        else if (obj.getClass().equals(ChangePasswordActivity.class))
            return 15;
        else if (obj.getClass().equals(ChatDetailActivity.class))
            return 16;
        else if (obj.getClass().equals(ChatDetailAdapter.class))
            return 17;
        else if (obj.getClass().equals(ChatDetailFragment.class))
            return 18;
        else if (obj.getClass().equals(CropPhotoActivity.class))
            return 19;
        else if (obj.getClass().equals(DeepLinkHelper.class))
            return 20;
        else if (obj.getClass().equals(DemoActivity.class))
            return 21;
        else if (obj.getClass().equals(DemoAdapter.class))
            return 22;
        else if (obj.getClass().equals(DemoAdapter2.class))
            return 23;
        else if (obj.getClass().equals(DemoFragment.class))
            return 24;
        else if (obj.getClass().equals(DemoViewPagerAdapter.class))
            return 25;
        else if (obj.getClass().equals(EditContactInfoActivity.class))
            return 26;
        else if (obj.getClass().equals(EditTextActivity.class))
            return 27;
        else if (obj.getClass().equals(ForgotPasswordActivity.class))
            return 28;
        else if (obj.getClass().equals(GiveScoreActivity.class))
            return 29;
        else if (obj.getClass().equals(LandingActivity.class))
            return 30;
        else if (obj.getClass().equals(LoginActivity.class))
            return 31;
        else if (obj.getClass().equals(LoverCriteriaActivity.class))
            return 32;
        else if (obj.getClass().equals(MainActivity.class))
            return 33;
        else if (obj.getClass().equals(MemberPhotoAdapter.class))
            return 34;
        else if (obj.getClass().equals(MemberPhotoFragment.class))
            return 35;
        else if (obj.getClass().equals(MemberProfileActivity.class))
            return 36;
        else if (obj.getClass().equals(NoticeAdapter.class))
            return 37;
        else if (obj.getClass().equals(NoticeFragment.class))
            return 38;
        else if (obj.getClass().equals(PageDetailFragment.class))
            return 39;
        else if (obj.getClass().equals(PaymentAdapter.class))
            return 41;
        else if (obj.getClass().equals(PaymentPlanActivity.class))
            return 42;
        else if (obj.getClass().equals(PaymentPlanAdapter.class))
            return 43;
        else if (obj.getClass().equals(PaymentRecordListActivity.class))
            return 44;
        else if (obj.getClass().equals(ProfileTextEditActivity.class))
            return 45;
        else if (obj.getClass().equals(SettingActivity.class))
            return 46;
        else if (obj.getClass().equals(SettingFragment.class))
            return 47;
        else if (obj.getClass().equals(SignupActivity.class))
            return 48;
        else if (obj.getClass().equals(SplashActivity.class))
            return 49;
        else if (obj.getClass().equals(TermsActivity.class))
            return 50;
        else if (obj.getClass().equals(TermsFragment.class))
            return 51;
        else if (obj.getClass().equals(TypeSelectionActivity.class))
            return 52;
        else if (obj.getClass().equals(TypeAdapter.class))
            return 53;
        else if (obj.getClass().equals(UploadPhotoActivity.class))
            return 54;
        else if (obj.getClass().equals(UserBCChatActivity.class))
            return 55;
        else if (obj.getClass().equals(UserBCChatMsgEditActivity.class))
            return 56;
        else if (obj.getClass().equals(UserCommentActivity.class))
            return 57;
        else if (obj.getClass().equals(YesNoActivity.class))
            return 58;
        else if (obj.getClass().equals(YesNoFragment.class))
            return 59;

        else if (obj.getClass().equals(AccountHelper.class))
            return 60;
        else if (obj.getClass().equals(BadgeReloadHelper.class))
            return 61;
        else if (obj.getClass().equals(ChatDetailStorageHelper.class))
            return 62;
        else if (obj.getClass().equals(FacebookLoginHelper.class))
            return 63;
        else if (obj.getClass().equals(GeneralHelper.class))
            return 64;
        else if (obj.getClass().equals(MemberHelper.class))
            return 65;
        else if (obj.getClass().equals(WebPromptHelper.class))
            return 66;
        else if (obj.getClass().equals(YesNoHelper.class))
            return 67;

        else if (obj.getClass().equals(FAQActivity.class))
            return 68;
        else if (obj.getClass().equals(FAQAnsActivity.class))
            return 69;
        else
            return -1;
    }

    /**
     * Same exact-class matching for request types: an unlisted class or a subclass yields -1.
     */
    public static int getRequestErrorCode(ConnectionBase request)
    {
        if (request.getClass().equals(TestRequest.class))
            return 1;
        else if (request.getClass().equals(WebViewRequest.class))
            return 2;
        else if (request.getClass().equals(AccountRequest.class))
            return 3;

        else if (request.getClass().equals(BlogLikeRequest.class))
            return 5;
        else if (request.getClass().equals(BlogRequest.class))
            return 6;
        else if (request.getClass().equals(BookMarkRequest.class))
            return 7;
        else if (request.getClass().equals(ChatRequest.class))
            return 8;
        else if (request.getClass().equals(ContactInfoRequest.class))
            return 9;
        else if (request.getClass().equals(DeviceRequest.class))
            return 10;
        else if (request.getClass().equals(EDMRequest.class))
            return 11;
        else if (request.getClass().equals(GeneralRequest.class))
            return 12;
        else if (request.getClass().equals(GiveScoreRequest.class))
            return 13;
        else if (request.getClass().equals(GroupedApiRequest.class))
            return 14;
        else if (request.getClass().equals(MemberRequest.class))
            return 15;
        else if (request.getClass().equals(NoticeRequest.class))
            return 16;
        else if (request.getClass().equals(PaymentRequest.class))
            return 18;
        else if (request.getClass().equals(PhotoRequest.class))
            return 19;
        else if (request.getClass().equals(ReportUserRequest.class))
            return 20;
        else if (request.getClass().equals(UnreadCountRequest.class))
            return 21;
        else if (request.getClass().equals(UserBCChatRequest.class))
            return 22;
        else if (request.getClass().equals(UserCommentRequest.class))
            return 23;
        else if (request.getClass().equals(WebPromptRequest.class))
            return 24;
        else if (request.getClass().equals(YesNoRequest.class))
            return 25;

        else if (request.getClass().equals(FAQRequest.class))
            return 26;
        else
            return -1;
    }

    // Check buildInType, if buildInType is null, will get it from sharedPreference
    public static void checkBuildInType(Context pContext) {
        // Only fills a missing config from preferences. A parse error is swallowed and leaves it
        // null, so the getters keep returning defaults.
        if (mBuildInType == null) {
            try {
                mBuildInType = getSharedBuildInType(pContext);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Builds the prompt on the current activity. Cancel on the positive button just closes it, and
     * Confirm on the negative button arms the flag before calling closeApp, so that call goes
     * straight to the home screen.
     */
    public static void showConfirmAlertCloasApp(final Activity pActivity) {
        Context aContext = MyApplication.getApplication().mCurrentActivity;
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(aContext, R.style.Theme_AppCompat_Light_Dialog);
        aBuilder.setMessage(R.string.Alert_Message_Close_App_2);
        aBuilder.setPositiveButton(aContext.getResources().getString(R.string.Cancel), null);
        aBuilder.setNegativeButton(aContext.getResources().getString(R.string.Confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doubleBackToExitPressedOnce = true;
                closeApp(pActivity);
            }
        });
        aBuilder.setCancelable(true);

        aBuilder.show();
    }

    /**
     * Set by the first back press, or by confirming in showConfirmAlertCloasApp, and cleared 2000
     * ms after a first press.
     */
    public static boolean doubleBackToExitPressedOnce = false;
    /**
     * The first call shows a toast and arms the flag for 2 s, and a second call within that time
     * sends a home intent, moving the app to the background without finishing activities. If
     * starting that intent throws, the process exits.
     */
    public static void closeApp(Activity pActivity) {
        if (doubleBackToExitPressedOnce) {
            try {
                Intent aIntent = new Intent();
                aIntent.setAction(Intent.ACTION_MAIN);
                aIntent.addCategory(Intent.CATEGORY_HOME);
                pActivity.startActivity(aIntent);
            } catch (Exception ex) {
                System.exit(0);
            }
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(pActivity, pActivity.getResources().getString(R.string.Alert_Message_Close_App), Toast.LENGTH_SHORT).show();
            Handler handler = new Handler();
            // Reset after 2 s, so presses 3 s apart each count as a first press.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Adds the raw zone offset and the current DST offset, both in milliseconds, then converts to
     * minutes. UTC+8 without DST gives 28800000 / 60000 = 480.
     */
    public static long getGMTOffsetMinute () {
        Calendar aCal = new GregorianCalendar();

        return	(aCal.get(Calendar.ZONE_OFFSET) / 60000)  +
                (aCal.get(Calendar.DST_OFFSET) / 60000);
    }

    public static String getGMTOffset() {
        // Negated and returned as text, so UTC+8 gives "-480".
        return String.valueOf(getGMTOffsetMinute()*-1);
    }

    /**
     * Converts whole hours to minutes, so 8 gives 480; the int product is widened to long.
     */
    public static long getGMTOffsetMinute(int offsetHour) {
        return	offsetHour * 60;
    }

    /**
     * Any path containing "://" is returned unchanged. Anything else is joined to Server_App with
     * a slash, so "images/a.png" becomes Server_App + "/images/a.png". pPath must be non-null.
     */
    public static String getPhotoUrl(String pPath) {
        if (pPath.contains("://"))
            return pPath;
        else
            return AppGlobal.Server_App + "/" + pPath;
    }

}
