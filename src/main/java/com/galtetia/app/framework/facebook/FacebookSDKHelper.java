/*
 * Static helpers that set up the Facebook SDK, start login and log out, keeping no state of their
 * own. sdkInitialize sets the client token and app id and then initializes the SDK. activateApp
 * then replaces that id with one kept in the "MyApp" preferences, and logs app activation only
 * when such an id is stored. Both login helpers return the CallbackManager the callback is
 * registered on; the caller must keep it and feed activity results into it for the callback to
 * fire.
 */
package com.galtetia.app.framework.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Collection;
import java.util.List;

public class FacebookSDKHelper {

    public static void sdkInitialize(Context context) {
        FacebookSdk.setClientToken("YOUR_FACEBOOK_CLIENT_TOKEN");

        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(context);

    }

    /**
     * With no stored id, the app id from sdkInitialize stays in place and no activation event is
     * logged.
     */
    public static void activateApp(Application application) {
        Boolean isSetComplete = setFacebookAdvAppId(application);
        if (isSetComplete) {
            AppEventsLogger.activateApp(application);
        }

    }

    /**
     * Registers the callback on the shared LoginManager singleton before starting the login, so
     * the result can reach it.
     */
    public static CallbackManager loginApp(Activity activity, Collection<String> readPermissions, final FacebookCallback<LoginResult> callback) {
        CallbackManager callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, callback);
        LoginManager.getInstance().logInWithReadPermissions(activity, readPermissions);

        return callbackManager;
    }

    /**
     * Only configures the button; the login itself starts when the user taps it.
     */
    public static CallbackManager loginAppByBtn(LoginButton loginButton, List<String> readPermissions, final FacebookCallback<LoginResult> callback) {
        CallbackManager callbackManager = CallbackManager.Factory.create();
        loginButton.setReadPermissions(readPermissions);
        loginButton.registerCallback(callbackManager, callback);

        return callbackManager;
    }

    /**
     * Both branches end in logOut; the else branch first initializes the SDK so that LoginManager
     * can be used.
     */
    public static void logoutApp(Context context) {
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        } else {
            FacebookSdk.sdkInitialize(context);
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * For callers without a Context (the web-app screen, which initializes the SDK in onCreate).
     * An SDK that is not initialized has no login to end, so nothing is done then.
     */
    public static void logoutApp() {
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Returns false when "facebookAdvAppId" is missing or empty, and in that case leaves the SDK's
     * app id unchanged.
     */
    public static boolean setFacebookAdvAppId(Context context) {
        SharedPreferences pref = context.getSharedPreferences("MyApp", Context.MODE_PRIVATE);
        String appID = pref.getString("facebookAdvAppId", "");
        if (!TextUtils.isEmpty(appID)) {
            FacebookSdk.setApplicationId(appID);
            return true;
        } else {
            return false;
        }
    }

}
