// Stand-in for com.google.firebase.iid.FirebaseInstanceId, because the real one needs a Firebase
// app with a valid API key and Google's servers. It gives the same token as the FirebaseMessaging
// stand-in, or null while there is none.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseInstanceId {

    private static FirebaseInstanceId sInstance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    public String getToken() {
        Task<String> task = FirebaseMessaging.getInstance().getToken();
        return task.isSuccessful() ? task.getResult() : null;
    }
}
