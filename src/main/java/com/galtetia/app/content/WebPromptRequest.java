/*
 * Fetches which web prompt to show and hands the result to a delegate. requestWebPromptWithAction
 * first uses after-login data cached under Type_showWebview, consuming it and feeding it straight
 * into didConnectionFinished. Without cached data, it posts the app version and package name to
 * the ShowWebview endpoint, signed when a token is selected. didConnectionFinished reports success
 * only when the reply's result is "1"; every other reply, and every connection failure, goes to
 * the error callback.
 */
package com.galtetia.app.content;

import android.content.Context;
import android.graphics.Bitmap;

import com.galtetia.app.R;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Global.DeviceInfo;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;
import com.galtetia.app.framework.connection.authorization.TokenHelper;

import org.json.JSONObject;

public class WebPromptRequest extends ConnectionBase implements ETConnection.ETConnectionListener
{
    private Context mContext;

    /**
     * The only request type this class issues; didConnectionFinished ignores replies of any other
     * type.
     */
    public static final int kRequestType_ShowWebView = 1;

    //Delegate
    public WebPromptRequestDelegate mDelegate;

    public WebPromptRequest(Context context)
    {
        mContext = context;
    }

    public void requestWebPromptWithAction(int action)
    {
        JSONObject result = AccountHelper.SharedHelper(mContext).getAfterLoginDataWithResultDict(AccountHelper.Type_showWebview);
        // Cleared right after reading, so a cached reply is used at most once.
        AccountHelper.SharedHelper(mContext).clearAfterLoginDataWithType(AccountHelper.Type_showWebview);
        if (result != null && result.getClass().equals(JSONObject.class))
        {
            // This connection object does no network work; it only carries the request type, so
            // the cached reply goes down the same parsing path synchronously, before this method
            // returns.
            ETUrlConnection connection = new ETUrlConnection(null);
            connection.connectionType = kRequestType_ShowWebView;
            didConnectionFinished(connection, result);
        }
        else
        {
            ETKeyValuePairList paraList = new ETKeyValuePairList();

            String versionName = DeviceInfo.getVersionName(mContext);
            String packageName = mContext.getPackageName();
            paraList.add("AppVersion", versionName);
            paraList.add("AppBundle", packageName);

            if (TokenHelper.Selected_TokenInfo != null)
            {
                postRequestWithAuth(AppGlobal.Server_Api + "/api/General/ShowWebview", paraList, kRequestType_ShowWebView);
            }
            else
            {
                postRequest(AppGlobal.Server_Api + "/api/General/ShowWebview", paraList, kRequestType_ShowWebView);
            }
        }
    }


    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject returnDict)
    {
        int connectionType = ((ETUrlConnection) connection).connectionType;

        String errorMsg;
        // The literal text is used only when no context is available to read the string resource.
        if (mContext != null)
        {
            errorMsg = mContext.getResources().getString(R.string.Connection_Fail_Message);
        }
        else
        {
            errorMsg = "連線失敗, 請稍後再試.";
        }

        if (connectionType == kRequestType_ShowWebView)
        {
            if (mDelegate != null)
            {
                try
                {
                    // Expects a "resultDict" object holding "result" and, optionally, "message",
                    // "webViewTitle" and "webViewURL", each of which defaults to an empty string.
                    JSONObject resultDict = returnDict.getJSONObject("resultDict");
                    String result = resultDict.getString("result");
                    String message = resultDict.optString("message", "");
                    // From here on, a failure reports the server's message. If resultDict or
                    // result is missing, the exception skips this line and the resource message is
                    // used instead.
                    errorMsg = message;
                    String webViewTitle = resultDict.optString("webViewTitle", "");
                    String webViewURL = resultDict.optString("webViewURL", "");

                    // For example, result "0" with message "Expired" leads to the error callback
                    // with "Expired" and DataReturnZero.
                    if (result.equals("1"))
                    {
                        mDelegate.didWebPromptRequest_RequestShowWebViewFinished(connectionType, message, webViewTitle, webViewURL);
                        return;
                    }

                }
                catch (Exception ignored)
                {

                }

                //Error occured
                mDelegate.didWebPromptRequest_Error(this, connectionType, errorMsg, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
            }
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType type)
    {
        int connectionType = ((ETUrlConnection)connection).connectionType;
        String errorMsg;
        if (mContext != null)
        {
            errorMsg = mContext.getResources().getString(R.string.Connection_Fail_Message);
        }
        else
        {
            errorMsg = "連線失敗, 請稍後再試.";
        }

        if (mDelegate != null)
        {
            mDelegate.didWebPromptRequest_Error(this, connectionType, errorMsg, type, connection.connectionResponseCode);
        }
    }

    @Override
    public void didConnectionFinished(ETConnection connection, Bitmap image) {

    }


    //Delegate
    public interface WebPromptRequestDelegate
    {
        public void didWebPromptRequest_RequestShowWebViewFinished(int requestType, String message,
                                                                   String webViewTitle, String webViewURL);
        public void didWebPromptRequest_Error(WebPromptRequest request, int requestType,
                                              String errorMsg, ETConnection.ConnectionErrorType errorType,
                                              int responseCode);
    }
}
