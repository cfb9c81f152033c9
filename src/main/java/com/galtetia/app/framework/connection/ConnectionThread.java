package com.galtetia.app.framework.connection;

/**
 * Starts connections off the main thread. The connection posts its outcome back to the main
 * thread itself, so the caller only has to start it.
 */
public class ConnectionThread {

    /**
     * The thread is named after the request class, which shows in stack traces which request
     * hung.
     */
    public static void runConnectionInNewThread(ConnectionBase request, final ETConnection connection) {
        // The login is read here, on the poster's thread, so a request goes out with the token it
        // was posted (or released after a refresh) with, though a logout clears it right after.
        if (connection instanceof ETUrlConnection) {
            ((ETUrlConnection) connection).mHeaders = ETUrlConnection.requestHeaders(((ETUrlConnection) connection).mWithAuth);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                connection.startConnection();
            }
        }, "ETConnection-" + request.getClass().getSimpleName()).start();
    }
}
