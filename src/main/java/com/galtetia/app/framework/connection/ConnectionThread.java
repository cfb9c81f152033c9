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
        new Thread(new Runnable() {
            @Override
            public void run() {
                connection.startConnection();
            }
        }, "ETConnection-" + request.getClass().getSimpleName()).start();
    }
}
