/*
 * Tracks the Firebase messaging token. Each constructed instance replaces the static reference,
 * and on every token refresh the current token is stored in mFCMToken for getFCMToken and the
 * device is subscribed to the "mytopic" topic. mFCMToken stays null until the first refresh.
 */
package com.galtetia.app.framework.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

public class MyInstanceIDListenerService extends FirebaseMessagingService {
    public static MyInstanceIDListenerService sMyInstanceIDListenerService;
    public MyInstanceIDListenerService() {
        super();
        sMyInstanceIDListenerService = this;

    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        String refresshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token");
        mFCMToken = refresshedToken;

        FirebaseMessaging.getInstance().subscribeToTopic("mytopic");
    }

    public static final String TAG = "FCM Service";
    public String mFCMToken = null;

    public String getFCMToken() {
        return mFCMToken;
    }

}
