// Stand-in for com.google.firebase.messaging.FirebaseMessagingService, because Firebase Messaging
// cannot run or be reached here (see the FirebaseMessaging stand-in). Nothing delivers messages or
// tokens: a test calls onMessageReceived or onNewToken on the app's service itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public FirebaseMessagingService() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * The token handed in is the one FirebaseMessaging.getToken gives from then on.
     */
    public void onNewToken(String token) {
        FirebaseMessaging.sToken = token;
    }
}
