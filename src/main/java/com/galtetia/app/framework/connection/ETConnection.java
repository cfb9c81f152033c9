package com.galtetia.app.framework.connection;

import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * One connection to the server. A subclass does the transfer in startConnection, which
 * ConnectionThread calls off the main thread, and reports to its ETConnectionListener.
 */
public abstract class ETConnection {

    /**
     * Why a connection failed. Handlers compare these with == and print them. DataReturnZero is
     * never set by a connection; handlers use it for replies whose result is not "1".
     */
    public enum ConnectionErrorType {
        DataReturnZero(1),
        NoNetwork(2),
        TimeOut(3),
        JSONParseError(4),
        ErrorResponse(5),
        TokenMissing(6),
        TokenRefreshError(7);

        /**
         * The code shown in the user's error text, so a reported code always names one type.
         * Keep each number fixed and give a new type an unused one.
         */
        private final int mCode;

        ConnectionErrorType(int code) {
            mCode = code;
        }
    }

    /**
     * Every request class implements this and switches on the ETUrlConnection's connectionType
     * in each method. All methods are called on the main thread.
     */
    public interface ETConnectionListener {
        void didConnectionFinished(ETConnection connection, JSONObject result);
        void didConnectionFinished(ETConnection connection, Bitmap result);
        void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType);
    }

    /**
     * The HTTP status of the reply, 0 when no reply arrived. It is kept on failures too, so a
     * 401 can be shown as an expired token.
     */
    public int connectionResponseCode;

    public static int getErrorCode(ConnectionErrorType errorType) {
        return (errorType == null) ? 0 : errorType.mCode;
    }

    /**
     * Does the transfer and reports the outcome. ConnectionThread runs it on a worker thread.
     */
    public abstract void startConnection();
}
