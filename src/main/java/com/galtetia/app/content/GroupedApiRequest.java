/*
 * Builds and sends four account-related POST requests to the app server, then turns their JSON
 * replies into typed callbacks on a single Delegate. Each send method tags its request with one of
 * the GroupedApiRequestType constants, and both listener methods read that tag back from the
 * ETUrlConnection's connectionType to choose the callback. Login, reopen and auto-login checks
 * also carry the cached install-referrer fields from InstallReferrerHelper. Every reply is
 * expected to hold a "resultDict" object, and any reply that is not handled falls through to
 * didGroupedApiRequestError.
 */
package com.galtetia.app.content;

import android.content.Context;
import android.text.TextUtils;

import com.galtetia.app.R;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.app.framework.connection.authorization.TokenInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own connection listener, so results arrive back here and are forwarded to mDelegate
 * rather than returned to the caller.
 */
public class GroupedApiRequest extends ConnectionBase implements ETConnection.ETConnectionListener {
  /**
   * Used for install-referrer lookups, the deferred deep link and the localized failure text; when
   * it is null, the listeners fall back to a built-in message.
   */
  private Context mContext;
  public GroupedApiRequest(Context context)
  {
    mContext = context;
  }
  /**
   * The request-type constants are passed with each post and compared against connectionType in
   * the listeners, so each value must stay unique.
   */
  public static final int GroupedApiRequestType_AfterLogin = 1;
  public static final int GroupedApiRequestType_Reopen = 2;
  /**
   * Posts the install-referrer fields, then fbReferrer only when a deferred deep link is stored,
   * then the action, isAutoLogin as the text "true" or "false", and the device token.
   */
  public void requestAfterLoginWithDeviceToken(String deviceToken, int actionType, boolean isAutoLogin)
  {
    ETKeyValuePairList postValueList = new ETKeyValuePairList();
    postValueList = InstallReferrerHelper.addValue(mContext, postValueList);

    if (!TextUtils.isEmpty(AppGlobal.getFacebookDeferredDeepLink(mContext))) {
      postValueList.add("fbReferrer", AppGlobal.getFacebookDeferredDeepLink(mContext));
    }

    postValueList.add("action", actionType);
    postValueList.add("isAutoLogin", String.valueOf(isAutoLogin));
    postValueList.add("deviceToken", deviceToken);
    this.postRequestWithAuth(AppGlobal.Server_Api + "/api/Account/AfterLogin", postValueList, GroupedApiRequestType_AfterLogin);
  }
  /**
   * Same parameters as the after-login request except isAutoLogin, sent to the reopen endpoint.
   */
  public void doReOpenWithDeviceToken(String deviceToken, int actionType)
  {
    ETKeyValuePairList postValueList = new ETKeyValuePairList();
    postValueList = InstallReferrerHelper.addValue(mContext, postValueList);

    if (!TextUtils.isEmpty(AppGlobal.getFacebookDeferredDeepLink(mContext))) {
      postValueList.add("fbReferrer", AppGlobal.getFacebookDeferredDeepLink(mContext));
    }

    postValueList.add("action", actionType);
    postValueList.add("deviceToken", deviceToken);
    this.postRequestWithAuth(AppGlobal.Server_Api + "/api/General/ReOpen", postValueList, GroupedApiRequestType_Reopen);
  }

  public static final  int GroupedApiRequestType_GetMemberProfile	= 3;
  /**
   * Sends only randomKey and isSignUp, without install-referrer fields; the reply is parsed into
   * member, blog and photo objects in didConnectionFinished.
   */
  public void doGetMemberProfile(String randomKey, boolean isSignUp)
  {
    ETKeyValuePairList postValueList = new ETKeyValuePairList();
    postValueList.add("randomKey", randomKey);
    postValueList.add("isSignUp", isSignUp);
    this.postRequestWithAuth(AppGlobal.Server_Api + "/api/Member/GetProfile", postValueList, GroupedApiRequestType_GetMemberProfile);
  }

  public static final  int GroupedApiRequestType_CheckAutoLogin = 4;
  /**
   * The request is authorized only when a selected token exists, so the auto-login check also
   * works before any token is stored.
   */
  public void doCheckAutoLogin(String deviceToken, Context context)
  {
    ETKeyValuePairList postValueList = new ETKeyValuePairList();
    postValueList = InstallReferrerHelper.addValue(mContext, postValueList);

    postValueList.add("deviceToken", deviceToken);

    if (TokenHelper.Selected_TokenInfo != null) {
      this.postRequestWithAuth(AppGlobal.Server_Api + "/api/Account/CheckAutoLogin", postValueList, GroupedApiRequestType_CheckAutoLogin);
    } else {
      this.postRequest(AppGlobal.Server_Api + "/api/Account/CheckAutoLogin", postValueList, GroupedApiRequestType_CheckAutoLogin);
    }
  }

  //API動作失敗
  public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
    // The cast assumes every connection reaching this listener is an ETUrlConnection started by
    // one of the send methods above.
    ETUrlConnection httpconnection = (ETUrlConnection)connection;
    int connecType = httpconnection.connectionType;

    String errorMessage = "";
    if (mContext != null) {
      errorMessage = mContext.getResources().getString(R.string.Connection_Fail_Message);
    } else {
      errorMessage = "連線失敗, 請稍後再試.";
    }

    // Failures of all four request types go to the same error callback, which receives the type
    // constant, the connection error type and the HTTP response code.
    if (this.mDelegate != null)
      this.mDelegate.didGroupedApiRequestError(this, connecType, errorMessage, errorType, connection.connectionResponseCode);
  }

  public void didConnectionFinished(ETConnection connection, JSONObject jsonObject) {
    ETUrlConnection httpconnection = (ETUrlConnection)connection;
    int connecType = httpconnection.connectionType;

    // The default failure text is used only if "resultDict" is missing or not an object; after the
    // next few lines the server's "message" replaces it, and is empty when absent.
    String errorMessage = "";
    if (mContext != null) {
      errorMessage = mContext.getResources().getString(R.string.Connection_Fail_Message);
    } else {
      errorMessage = "連線失敗, 請稍後再試.";
    }

    try {
      JSONObject resultJsonObj = jsonObject.getJSONObject("resultDict");

      String resultStr = resultJsonObj.optString("result", "");
      errorMessage = resultJsonObj.optString("message", "");

      // A request counts as successful only when "result" equals "1", ignoring case; the whole
      // resultDict is passed on for the caller to read.
      if (connecType == GroupedApiRequestType_AfterLogin) {
        if (this.mDelegate != null)
          this.mDelegate.didGroupedApiRequestAfterLoginFinished(resultStr.equalsIgnoreCase("1"), errorMessage, resultJsonObj);
        // Returning here keeps the fallback error callback at the end from also firing.
        return;
      } else if (connecType == GroupedApiRequestType_Reopen) {
        if (this.mDelegate != null)
          this.mDelegate.didGroupedApiRequestReopenFinished(resultStr.equalsIgnoreCase("1"), errorMessage, resultJsonObj);
        return;
      } else if (connecType == GroupedApiRequestType_GetMemberProfile
              || connecType == GroupedApiRequestType_CheckAutoLogin) {
        //【getMemberProfile】回傳的複雜資料
        if (this.mDelegate != null) {
          // Each of the four profile sections is optional; a missing section leaves its value
          // null, while the photo list is always non-null and possibly empty.
          if (connecType == GroupedApiRequestType_GetMemberProfile && resultStr.equalsIgnoreCase("1")) {
            JSONObject memberProfileViewJSONObj = resultJsonObj.optJSONObject("memberProfileView");
            JSONObject memberProfileEditJSONObj = resultJsonObj.optJSONObject("memberProfileEdit");
            JSONObject latestBlogJSONObj = resultJsonObj.optJSONObject("latestBlog");
            JSONObject photoListingJSONObj = resultJsonObj.optJSONObject("photoListing");

            Member memberView = null;
            Member memberEdit = null;
            Blog latestBlog = null;
            JSONArray photoJSONArray = null;

            //會員外觀
            if (memberProfileViewJSONObj != null) {
              JSONObject memberData = memberProfileViewJSONObj.optJSONObject("memberData");
              memberView = new Member(memberData);
            }

            //會員編輯
            if (memberProfileEditJSONObj != null) {
              JSONObject memberData = memberProfileEditJSONObj.optJSONObject("memberData");
              memberEdit = new Member(memberData, true);
            }

            //最新文章
            if (latestBlogJSONObj != null) {
              JSONObject blogData = latestBlogJSONObj.optJSONObject("blogData");
              latestBlog = new Blog(blogData);
            }

            //圖片牆
            if (photoListingJSONObj != null) {
              // A "photoDatas" entry that is present but not an array throws JSONException, which
              // skips the success callback and reports the fallback error instead.
              if(photoListingJSONObj.has("photoDatas"))
                photoJSONArray = photoListingJSONObj.getJSONArray("photoDatas");
            }

            //圖片
            ArrayList<Photo> tempPhotoDatas = new ArrayList<Photo>();
            // Keeps only photos whose URL is non-null and not blank after trimming; for example,
            // URLs "a.jpg" and "  " yield a one-element list.
            if (photoJSONArray != null) {
              for (int i = 0; i < photoJSONArray.length() ;i++) {
                JSONObject photoJsonObject = photoJSONArray.getJSONObject(i);
                Photo photo = new Photo(photoJsonObject);

                if(photo.mPhotoURL != null) {
                  if (!photo.mPhotoURL.trim().isEmpty()) {
                    tempPhotoDatas.add(photo);
                  }
                }
              }
            }

            this.mDelegate.didGroupedApiRequestGetMemberProfileFinished(errorMessage, memberView, memberEdit, latestBlog, tempPhotoDatas);
            return;
          }

          // A profile reply whose result is not "1" is reported as a DataReturnZero error carrying
          // the server's message.
          if (connecType == GroupedApiRequestType_GetMemberProfile) {
            this.mDelegate.didGroupedApiRequestError(this, connecType, errorMessage, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
            return;
          }

          //只有【CheckAutoLogin】才有這個資料
          TokenInfo loginTokenInfo = null;
          if (resultJsonObj.has("checkHasLogin")) {
            JSONObject checkHasLoginJSONObj = resultJsonObj.optJSONObject("checkHasLogin");

            boolean hasLogin = false;
            if (checkHasLoginJSONObj.has("hasLogin")) {
              hasLogin = checkHasLoginJSONObj.optBoolean("hasLogin");
            }

            if (hasLogin) {
              loginTokenInfo = new TokenInfo();
              loginTokenInfo.mAccessToken = checkHasLoginJSONObj.optString("access_token", "");
              loginTokenInfo.mTokenType = checkHasLoginJSONObj.optString("token_type", "");
              loginTokenInfo.mAccessToken_expires = checkHasLoginJSONObj.optString("expires_in", "");
              loginTokenInfo.mRefreshToken = checkHasLoginJSONObj.optString("refresh_token", "");

              //設不設定Token... Callback的時候看資料狀況
              if(loginTokenInfo.mAccessToken == null
                      || loginTokenInfo.mAccessToken.length() == 0
                      || loginTokenInfo.mRefreshToken == null
                      || loginTokenInfo.mRefreshToken.length() == 0
              ) {
                loginTokenInfo = null;
              }
            }
          }

          this.mDelegate.didGroupedApiRequestCheckAutoLogin(errorMessage, loginTokenInfo);
        }
        // Returns even when mDelegate is null, so for these two types a missing delegate means the
        // reply is dropped silently.
        return;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Reached for unknown request types and after a JSONException.
    if (this.mDelegate != null)
      this.mDelegate.didGroupedApiRequestError(this, connecType, errorMessage, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
  }

  /**
   * One completion callback per request type, plus a shared error callback.
   */
  public interface Delegate {
    public void didGroupedApiRequestError(GroupedApiRequest connection, int connectionType, String errorMessage, ETConnection.ConnectionErrorType errorType, int connectionResponseCode);
    public void didGroupedApiRequestAfterLoginFinished(boolean isSuccess, String message, JSONObject resultJsonObj);
    public void didGroupedApiRequestReopenFinished(boolean isSuccess, String message, JSONObject resultJsonObj);

    public void didGroupedApiRequestGetMemberProfileFinished(String message, Member member, Member memberForEdit, Blog latestBlog, ArrayList<Photo> photoDatas);
    public void didGroupedApiRequestCheckAutoLogin(String message, TokenInfo tokenInfo);
  }

  /**
   * Must be set before a request finishes; each listener path checks it for null and skips
   * delivery when it is unset.
   */
  public Delegate mDelegate;
}
