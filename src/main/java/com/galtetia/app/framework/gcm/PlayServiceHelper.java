package com.galtetia.app.framework.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Keeps the push (FCM) registration token in private preferences. The token comes from Firebase
 * Messaging only: from the token request in initHelper or from MyFcmListenerService.onNewToken.
 */
public class PlayServiceHelper {

    private static final String SharedPreferencesName = "PlayServiceHelper";
    private static final String Flag_RegistrationID = "Flag_RegistrationID";

    /**
     * Asks Firebase Messaging for the current token and stores it when it arrives. The answer is
     * asynchronous, so callers poll loadGCMRegistrationID. Without Firebase (not initialized on
     * this device) nothing is stored and the token may still come through onNewToken.
     */
    public static void initHelper(Activity activity) {
        final Context context = activity.getApplicationContext();
        try {
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> saveToken(context, token));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until a token has been stored.
     */
    public static String loadGCMRegistrationID(Context context) {
        return getSharedPreferences(context).getString(Flag_RegistrationID, null);
    }

    public static void saveToken(Context context, String token) {
        getSharedPreferences(context).edit().putString(Flag_RegistrationID, token).apply();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
    }
}
