// Stand-in for com.google.firebase.messaging.FirebaseMessaging, because the real one needs a
// Firebase app, its component registrars (no merged manifest here) and Google's servers. No token
// is ever made up: getToken fails until a token reaches FirebaseMessagingService.onNewToken.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {

    private static FirebaseMessaging sInstance;

    /**
     * Set by FirebaseMessagingService.onNewToken only.
     */
    static volatile String sToken;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    /**
     * An already finished task: the token handed to onNewToken, or a failure while there is none.
     */
    public Task<String> getToken() {
        String token = sToken;
        if (token == null) {
            return Tasks.forException(new IOException("No FCM token"));
        }
        return Tasks.forResult(token);
    }

    /**
     * No topic server is reachable here, so nothing is subscribed.
     */
    public void subscribeToTopic(String topic) {
    }
}
