/*
 * Turns an incoming deep-link URL into app actions. deepLinkCome splits the URL's query string
 * into mDataDict, logs the current user out and calls doDeepLink. Depending on the "type" value,
 * doDeepLink asks EDMRequest for an EDM login token, a password reset (first prompting for the new
 * password in a dialog) or an email confirmation. The EDMRequest callbacks show any server message
 * and then pass the returned token to doLoginFlow, while errors lead back to the landing screen or
 * offer a retry. Later, startDeepLinkAction reads "returnUrl" from the same map to open a screen
 * or pick a bottom-navigation tab, and then clears the map.
 */
package com.galtetia.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.galtetia.app.content.AccountHelper;
import com.galtetia.app.content.EDMRequest;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.MemberRequest;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.app.framework.connection.authorization.TokenInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeepLinkHelper implements EDMRequest.Delegate, MemberRequest.MemberEditDelegate, AccountHelper.AccountHelperDelegate {

    /**
     * Activity used for dialogs and navigation. deepLinkCome and startDeepLinkAction each replace
     * it, so callbacks act on whichever activity called last.
     */
    Activity mActivity;
    /**
     * Query parameters of the latest deep link, stored exactly as they appear in the URL, with no
     * percent-decoding.
     */
    Map<String,String> mDataDict;
    /**
     * New password typed into the reset dialog. It is set back to empty for each new link and on
     * Retry, so the dialog appears again.
     */
    String mNewPassword;

    public static DeepLinkHelper sDeepLinkHelper;
    /**
     * The first call creates the instance with that activity. Later calls return the same instance
     * and ignore their argument, so its requests stay built on the first activity's application
     * context.
     */
    public static DeepLinkHelper SharedHelper(Activity activity){
        if (sDeepLinkHelper == null)
            sDeepLinkHelper = new DeepLinkHelper(activity);

        return sDeepLinkHelper;
    }

    private EDMRequest mEDMRequest;
    private MemberRequest mMemberRequest;


    /**
     * Both requests use the application context, and this object is the delegate of each.
     */
    public DeepLinkHelper(Activity activity){

        mEDMRequest = new EDMRequest(activity.getApplicationContext());
        mEDMRequest.mDelegate = this;

        mMemberRequest = new MemberRequest(activity.getApplicationContext());
        mMemberRequest.mEditDelegate = this;

        // 當deeplink來時, 存由deeplink th return的data
        mDataDict = new HashMap<>();
    }


    /**
     * Returns false and does nothing when the URL has no '?'. Example:
     * "a/b?x=1&returnUrl=/Chat?rkey=5" splits into three pieces, which are rebuilt as "a/b" and
     * "x=1&returnUrl=/Chat?rkey=5".
     */
    public Boolean deepLinkCome(Activity activity, String strUrl){
        mActivity = activity;
        // the query string values may also contain '?', so everything after the first '?' is joined back together
        String[] array = strUrl.split("\\?");
        if (array.length >= 2){
            if (array.length > 2){
                // 重組array
                List<String> newArray = new ArrayList<>();
                newArray.add(array[0]);

                ArrayList<String> tempArray = new ArrayList<>(Arrays.asList(array));
                tempArray.remove(0);

                String backString = TextUtils.join("?", tempArray.toArray());
                newArray.add(backString);

                array = newArray.toArray(new String[newArray.size()]);
            }
            // Parameters from an earlier link are discarded before the new ones are stored.
            mDataDict.clear();

            String queryString = array[1];
            String[] dicDatas = queryString.split("&");
            for(String strDic : dicDatas){
                // Example: "Token=ab=c" splits into three pieces and is stored as key "Token" with
                // value "ab=c". A piece without '=' is dropped, and so is "k=", because split
                // removes trailing empty strings.
                String[] dics = strDic.split("=");
                if (dics.length == 2){
                    mDataDict.put(dics[0], dics[1]);
                }
                else if (dics.length > 2){
                    ArrayList<String> tempDic = new ArrayList<>(Arrays.asList(dics));
                    tempDic.remove(0);
                    String backDicString = TextUtils.join("=", tempDic.toArray());
                    mDataDict.put(dics[0], backDicString);
                }
            }

            // An empty password makes a ResetPassword link show the password dialog first.
            mNewPassword = "";

            /**********************************************
             *  在gather deeplink data後，先log out前用戶
             *********************************************/
            AppGlobal.Logout(activity.getApplicationContext());

            doDeepLink(activity);

            // Returns true once the query has been parsed, even if doDeepLink does not recognise
            // the type.
            return true;
        }
        else{
            return false;
        }


    }


    /**
     * Returns the index of the tab it selects for Chat (2), YesNo (1) and BrowseRecord (3); it
     * returns 0 otherwise, including for Home and Member/Listing, which select tab 0. The map is
     * cleared at the end, so a link's returnUrl is acted on at most once.
     */
    public int startDeepLinkAction(Activity activity, AHBottomNavigation bottomNavigation){

        int currentMenu = 0;
        mActivity = activity;

        if (mDataDict.size() > 0){
            String strReturnUrl = mDataDict.get("returnUrl");
            if (strReturnUrl != null){
                // Only these lowercase escapes are decoded; uppercase forms such as "%2F" are left
                // as they are. Example: "%2fCompanyInfo%2fTerms" becomes "/CompanyInfo/Terms".
                strReturnUrl = strReturnUrl.replace("%2f","/").replace("%3f","?").replace("%3d","=").replace("%26","&");

                // Matches are case-insensitive substring checks, and the first matching branch
                // wins, so the order of the branches decides which screen opens.
                if (strReturnUrl.toLowerCase().contains("CompanyInfo/Terms".toLowerCase())){
                    Intent intent = new Intent(activity, TermsActivity.class);
                    intent.putExtra("isPrivacy", false);
                    activity.startActivity(intent);
                }
                else if (strReturnUrl.toLowerCase().contains("CompanyInfo/Privacy".toLowerCase())){
                    Intent intent = new Intent(activity, TermsActivity.class);
                    intent.putExtra("isPrivacy", true);
                    activity.startActivity(intent);
                }
                else if (strReturnUrl.toLowerCase().contains("Chat?".toLowerCase())){

                    String strMemberRKey = "";
                    String[] array = strReturnUrl.split("\\?");
                    if (array.length >= 2){

                        String queryString = array[1];
                        String[] dicDatas = queryString.split("&");

                        for(String strDic : dicDatas){
                            // Each pair containing "rkey=" starts a member-detail request, and
                            // didMemberRequest_GetMemberDetailFinished opens the chat from the
                            // reply.
                            if (strDic.contains("rkey=")){
                                strMemberRKey = strDic.replace("rkey=","");
                                mMemberRequest.getMemberDetail(strMemberRKey);
                            }
                        }
                    }

                    // The chat tab is selected whether or not a key was found.
                    bottomNavigation.setCurrentItem(2, true);
                    currentMenu = 2;
                }
                else if (strReturnUrl.toLowerCase().contains("Member/UserProfile?id=".toLowerCase())){

                    String strMemberRKey = null;
                    String strMemberKey = null;

                    String[] array = strReturnUrl.split("\\?");
                    if (array.length >= 2){

                        String queryString = array[1];
                        String[] dicDatas = queryString.split("&");

                        for(String strDic : dicDatas){
                            if (strDic.contains("id=")){
                                strMemberKey = strDic.replace("id=","");
                            }
                            else if (strDic.contains("rkey=")){
                                strMemberRKey = strDic.replace("rkey=","");
                            }
                        }
                    }

                    // The profile opens only when both "id" and "rkey" were present; otherwise
                    // nothing is opened and 0 is returned.
                    if(strMemberKey != null && strMemberRKey != null){

                        Intent intent = new Intent(activity, MemberProfileActivity.class);
                        intent.putExtra("userKey", strMemberKey);
                        intent.putExtra("randomKey", strMemberRKey);

                        activity.startActivity(intent);
                    }
                }
                else if (strReturnUrl.toLowerCase().contains("Home/Index".toLowerCase())){
                    // The home tab is already index 0, so currentMenu is left unchanged.
                    bottomNavigation.setCurrentItem(0, true);
                }
                else if (strReturnUrl.toLowerCase().contains("BrowseRecord/Index".toLowerCase())){
                    bottomNavigation.setCurrentItem(3, true);
                    currentMenu = 3;
                }
                else if (strReturnUrl.toLowerCase().contains("YesNo/Index".toLowerCase())){
                    bottomNavigation.setCurrentItem(1, true);
                    currentMenu = 1;
                }
                else {
                    if (strReturnUrl.toLowerCase().contains("Member/Listing".toLowerCase())){
                        bottomNavigation.setCurrentItem(0, true);
                    }
                }
            }

        }
        mDataDict.clear();
        return currentMenu;
    }


    /**
     * Reads "type" from mDataDict. A missing type makes equalsIgnoreCase throw, and the catch then
     * opens the landing page. A type that matches no branch does nothing.
     */
    public void doDeepLink(final Activity activity) {


        try {
            String type = mDataDict.get("type");
            if (type.equalsIgnoreCase("EDM")) {
                String userKey = mDataDict.get("userKey");
                String loginToken = mDataDict.get("Token");
                // Keys are case-sensitive: the token must arrive as "Token" and the user key as
                // "userKey".
                mEDMRequest.requestEDMToken(loginToken, userKey);

            } else if (type.equalsIgnoreCase("ResetPassword")) {

                String resetToken = mDataDict.get("code");
                String username = mDataDict.get("userId");
                // The first pass shows the dialog. Confirm stores the typed text and calls
                // doDeepLink again, which now sends the reset request. Confirming an empty field
                // shows the dialog once more.
                if (mNewPassword.length() > 0) {
                    mEDMRequest.requestResetPassword(username, resetToken, mNewPassword);

                } else {

                    final AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog);
                    alert.setTitle(R.string.reset_password);
                    alert.setMessage(R.string.enterNewPassword);

                    // Set an EditText view to get user input
                    final EditText input = new EditText(activity.getApplicationContext());
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    input.setTextColor(Color.BLACK);
                    alert.setView(input);

                    alert.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            mNewPassword = input.getText().toString();

                            doDeepLink(activity);
                        }
                    });

                    alert.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();

                            // Cancel abandons the reset and replaces the activity with the landing
                            // screen.
                            OpenLandingPage(activity);
                        }
                    });

                    alert.show();
                }
            } else if (type.equalsIgnoreCase("ConfirmEmail")) {

                // 驗證email
                String confirmToken = mDataDict.get("code");
                String username = mDataDict.get("userId");
                // The email is confirmed using the "code" and "userId" values from the link.
                mEDMRequest.requestConfirmEmail(username, confirmToken);
            }
        }
        catch (Exception ex){
            OpenLandingPage(activity);
        }
    }


    @Override
    public void didEDMRequest_GetEDMTokenFinished(String message, final TokenInfo tokenInfo){
        // A non-empty server message is shown first, and login continues after Confirm. With no
        // message, login continues at once.
        if (message.length() > 0) {

            AlertDialog.Builder alertbox = new AlertDialog.Builder(mActivity, R.style.Theme_AppCompat_Light_Dialog);
            alertbox.setTitle(R.string.message);
            alertbox.setMessage(message);
            alertbox.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                    doLoginFlow(tokenInfo);
                }
            }).show();
        } else {

            doLoginFlow(tokenInfo);
        }
    }

    @Override
    public void didEDMRequest_ResetPasswordFinished(String message, final TokenInfo tokenInfo){
        // Same flow as the EDM token callback, for the token returned after a password reset.
        if (message.length() > 0) {

            AlertDialog.Builder alertbox = new AlertDialog.Builder(mActivity, R.style.Theme_AppCompat_Light_Dialog);
            alertbox.setTitle(R.string.message);
            alertbox.setMessage(message);
            alertbox.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                    doLoginFlow(tokenInfo);
                }
            }).show();
        } else {

            doLoginFlow(tokenInfo);
        }
    }

    @Override
    public void didEDMRequest_ConfirmEmailFinished(String message, final TokenInfo tokenInfo){
        // Unlike the other success callbacks, this one also checks that the activity is still
        // alive. If it is not, login continues without the dialog.
        if (message.length() > 0  && mActivity != null && !mActivity.isFinishing()) {

            AlertDialog.Builder alertbox = new AlertDialog.Builder(mActivity, R.style.Theme_AppCompat_Light_Dialog);
            alertbox.setTitle(R.string.message);
            alertbox.setMessage(message);
            alertbox.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                    doLoginFlow(tokenInfo);
                }
            }).show();
        } else {

            doLoginFlow(tokenInfo);
        }
    }

    @Override
    public void didEDMRequest_Error(EDMRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int errorNumber) {

        // A connection failure is recognised by comparing the message with the string resource.
        // Its alert clears the selected token before returning to the landing screen.
        if (mActivity.getResources().getString(R.string.Connection_Fail_Message).equalsIgnoreCase(message)) {

            String strError = AppGlobal.showErrorMeesageWithType(mActivity, message, errorType, this, request, requestType, errorNumber);
            AppGlobal.showAlertConfirmOnly(mActivity, strError, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // 關除tokenInfo, 再返到loading view
                    TokenHelper.Selected_TokenInfo = null;
                    OpenLandingPage(mActivity);
                }
            });

        }
        // reset password request failed: offer to enter a new password again
        else if (requestType == EDMRequest.EDMRequestType_ResetPassword && message.length() > 0) {

            AlertDialog.Builder alertbox = new AlertDialog.Builder(mActivity, R.style.Theme_AppCompat_Light_Dialog);
            alertbox.setTitle(R.string.message);
            alertbox.setMessage(message);
            alertbox.setPositiveButton(R.string.Retry, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    // Clearing the password makes doDeepLink show the password dialog again, using
                    // the code and userId still held in mDataDict.
                    mNewPassword = "";
                    doDeepLink(mActivity);
                }
            }).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                    OpenLandingPage(mActivity);
                }
            }).show();

        } else if (message.length() > 0) {

            // Any other error with a message is shown before returning to the landing screen; with
            // no message the landing screen opens directly.
            AlertDialog.Builder alertbox = new AlertDialog.Builder(mActivity, R.style.Theme_AppCompat_Light_Dialog);
            alertbox.setTitle(R.string.message);
            alertbox.setMessage(message);
            alertbox.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                    OpenLandingPage(mActivity);
                }
            }).show();
        } else {

            OpenLandingPage(mActivity);
        }


    }


    /**
     * Passes SplashActivity's static flags to the landing screen, then finishes the given activity
     * so the landing screen replaces it.
     */
    private void OpenLandingPage(Activity activity) {

        Intent intent = new Intent(activity, LandingActivity.class);
        intent.putExtra("isSimple", SplashActivity.sIsSimple);
        intent.putExtra("isFbOnly", SplashActivity.sIsFbOnly);
        activity.startActivity(intent);

        activity.finish();


    }


    /**
     * Makes the token the selected one and saves it, then lets AccountHelper's shared instance
     * finish the login. This helper becomes its delegate, but the success and failure callbacks
     * here do nothing.
     */
    public void doLoginFlow(final TokenInfo tokenInfo){

        /////////////////////////////////////
        //// Login Flow with tokenInfo /////
        /////////////////////////////////////
        TokenHelper.Selected_TokenInfo = tokenInfo;
        TokenHelper.SaveSelectedToken(mActivity);

        AccountHelper.SharedHelper(mActivity).setDelegate(this);
        AccountHelper.SharedHelper(mActivity).doAfterLogin();
    }


    @Override
    public void didLoginSuccess(AccountHelper accountHelper) {

    }

    @Override
    public void didLoginFailure(AccountHelper accountHelper) {

    }


    /**
     * Passes an empty URL, which returns false, and then a sample EDM link to deepLinkCome. Both
     * use the stored mActivity; the context argument is not used.
     */
    public void test(final Context context){

        String url = "";
        deepLinkCome(mActivity, url);

        url = "[scheme]://[host]/[path]/account/EmailAccess?type=EDM&userKey=24&Token=eyJ0eXAiOiJKV1QiLCJhbGciOiJIUzI1NiJ9.eyJuYW1laWQiOiJ0ZXN0MkBsb3Zlc2hlcmUuY29tIiwidW5pcXVlX25hbWUiOiJ0ZXN0MkBsb3Zlc2hlcmUuY29tIiwiaHR0cDovL3NjaGVtYXMubWljcm9zb2Z0LmNvbS9hY2Nlc3Njb250cm9sc2VydmljZS8yMDEwLzA3L2NsYWltcy9pZGVudGl0eXByb3ZpZGVyIjoiQVNQLk5FVCBJZGVudGl0eSIsIkFzcE5ldC5JZGVudGl0eS5TZWN1cml0eVN0YW1wIjoiMzBkMDUwZTItOThkOS00YmM4LTgwZjktYWVlNGU5MGE1NmIyIiwidXNlcktleSI6IjI0IiwiR2VuZGVyIjoibWFsZSIsIklEIjoidGVzdDJAbG92ZXNoZXJlLmNvbSIsIkVtYWlsIjoidGVzdDJAbG92ZXNoZXJlLmNvbSIsImlzcyI6IjJkYXRlLmhrIiwiYXVkIjoiQmpZNWFsUUdzOHdEK1NEZFkySEpSSjI2bkFmUHhld21HcjNKeCtISGRHOD0iLCJleHAiOjE0ODQyMDEzNzgsIm5iZiI6MTQ4MTYwOTM3OH0.UfkVpM2D0k86wh0wlVvWDTmXQbGQCcjCIdfrSg3Y-mQ&returnUrl=%2fCompanyInfo%2fTerms";
        deepLinkCome(mActivity, url);

    }

    /**
     * Builds the chat screen's extras from the member, sending a null photo as an empty string.
     * The screen is started for a result with request code 0 on the stored activity.
     */
    @Override
    public void didMemberRequest_GetMemberDetailFinished(final Member member, int type){

        Intent intent = new Intent(mActivity, ChatDetailActivity.class);
        String photo = member.mPhoto != null ? member.mPhoto : "";
        String memberKey = member.mPkey;
        String memberName = member.mName;
        String randomKey = member.mRandomKey;
        intent.putExtra("memberKey", memberKey);
        intent.putExtra("memberPhoto", photo);
        intent.putExtra("memberName", memberName);
        intent.putExtra("memberAge", member.mAge);
        intent.putExtra("randomKey", randomKey);

        mActivity.startActivityForResult(intent, 0);

    }

    /**
     * A member-detail failure only shows an alert; no screen is opened.
     */
    @Override
    public void didMemberRequest_Error(MemberRequest request, int type, String error, ETConnection.ConnectionErrorType errorType, int errorNumber) {

        String strError = AppGlobal.showErrorMeesageWithType(mActivity, error, errorType, this, request, type, errorNumber);
        AppGlobal.showAlertConfirmOnly(mActivity, strError, null);
    }
}
