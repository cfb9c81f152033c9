package com.galtetia.app.framework.connection;

import android.graphics.Bitmap;

import com.galtetia.app.framework.connection.authorization.TokenHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * Base of every request class. A subclass builds its parameters, posts them with one of the
 * three post methods and gets the reply back, on the main thread, in the listener methods it
 * overrides. The request type it passes comes back as the connection's connectionType.
 */
public class ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * A marker only. A subclass that takes a delegate keeps it in its own field, with the
     * methods it needs.
     */
    public interface ConnectionBaseDelegate {
    }

    public ConnectionBase() {
    }

    /**
     * Nothing is stored here; see ConnectionBaseDelegate.
     */
    public ConnectionBase(ConnectionBaseDelegate delegate) {
        this();
    }

    /**
     * Posts without an Authorization header, for calls made before a login (sign-up, the token
     * endpoint itself).
     */
    public void postRequest(String url, ETKeyValuePairList params, int connectionType) {
        ConnectionThread.runConnectionInNewThread(this, newConnection(url, params, connectionType, false, false));
    }

    /**
     * Posts with the selected token. TokenHelper fails the request with TokenMissing when no
     * token is selected, or holds it until an expired token is refreshed. A transport failure is
     * retried once.
     */
    public void postRequestWithAuth(String url, ETKeyValuePairList params, int connectionType) {
        TokenHelper.sharedHelper().checkTokenAndPostRequest(this, newConnection(url, params, connectionType, true, true));
    }

    /**
     * Same as postRequestWithAuth without the retry. The paged listings use it because
     * DataLoader retries them itself, on its own schedule.
     */
    public void postRequestWithAuthAndNoRetry(String url, ETKeyValuePairList params, int connectionType) {
        TokenHelper.sharedHelper().checkTokenAndPostRequest(this, newConnection(url, params, connectionType, true, false));
    }

    private ETUrlConnection newConnection(String url, ETKeyValuePairList params, int connectionType,
                                          boolean withAuth, boolean retryOnce) {
        ETUrlConnection connection = new ETUrlConnection(this);
        connection.mUrl = url;
        connection.keyPairValues = params;
        connection.connectionType = connectionType;
        connection.mWithAuth = withAuth;
        connection.mRetryOnce = retryOnce;
        return connection;
    }

    /**
     * The headers a web view sends with its pages: the same app and device identity as the API
     * calls, and Authorization when a token is selected.
     */
    public static Map<String, String> mapForWebView() {
        return ETUrlConnection.requestHeaders(true);
    }

    //--------------------------------------------------------------------------------
    // ETConnectionListener (no-ops; subclasses override what they use)
    //--------------------------------------------------------------------------------
    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject result) {
    }

    @Override
    public void didConnectionFinished(ETConnection connection, Bitmap result) {
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
    }

    /**
     * Kept for the request classes that override it; no connection calls it.
     */
    public void receiveResponse(JSONObject json, int requestType) {
    }
}
