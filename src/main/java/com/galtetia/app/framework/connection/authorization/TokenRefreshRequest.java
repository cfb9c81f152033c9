/*
 * Asks the endpoint stored in TokenHelper.AppRefreshTokenAPIPage for a new token and reports the
 * outcome to a Delegate. doRefreshToken posts the refresh_token and grant_type fields, tagged with
 * type 0. A reply containing access_token becomes a TokenInfo passed to didTokenRefreshFinish.
 * Every other outcome becomes didTokenRefreshFail with one of two error codes.
 */
package com.galtetia.app.framework.connection.authorization;

import android.graphics.Bitmap;

import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;

import org.json.JSONObject;

public class TokenRefreshRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    public final static int TokenRefreshRequestType_RefreshToken = 0;

    public final static int TokeRefreshRequestError_Error = 0;
    /**
     * Invalid makes TokenHelper clear the saved token and stop retrying. Error counts toward its
     * retry limit of five.
     */
    public final static int TokenRefreshRequestError_Invalid = 1;

    /**
     * Must be set before any reply arrives; TokenHelper assigns itself in its constructor.
     */
    public Delegate mDelegate;

    public interface Delegate {
        void didTokenRefreshFinish(TokenInfo token);
        void didTokenRefreshFail(int errorType);
    }

    public void doRefreshToken(TokenInfo oldToken){
        ETKeyValuePairList kvPairList = new ETKeyValuePairList();
        kvPairList.add("refresh_token", oldToken.mRefreshToken);
        kvPairList.add("grant_type", "refresh_token");

        postRequest(TokenHelper.AppRefreshTokenAPIPage, kvPairList, TokenRefreshRequestType_RefreshToken);
    }

    @Override
    public void didConnectionFinished(ETConnection etUrlConnection, JSONObject innerJsonObj) {
        switch (((ETUrlConnection) etUrlConnection).connectionType) {
            case TokenRefreshRequestType_RefreshToken:
                try {
                    // A reply with access_token is accepted even if it also carries error. The new
                    // token's creation time is now unless the reply holds CreateDate.
                    if (innerJsonObj.has("access_token")) {
                        TokenInfo newToken = new TokenInfo(innerJsonObj);
                        mDelegate.didTokenRefreshFinish(newToken);
                    } else if (innerJsonObj.has("error")) {
                        mDelegate.didTokenRefreshFail(TokenRefreshRequestError_Invalid);
                    } else {
                        mDelegate.didTokenRefreshFail(TokeRefreshRequestError_Error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mDelegate.didTokenRefreshFail(TokeRefreshRequestError_Error);
                }
                break;
        }
    }

    @Override
    public void didConnectionFinished(ETConnection etUrlConnection, Bitmap tempBitmap) {
    }


    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        // Connection failures are always reported as the retryable Error code, never as Invalid.
        mDelegate.didTokenRefreshFail(TokeRefreshRequestError_Error);
    }

}
