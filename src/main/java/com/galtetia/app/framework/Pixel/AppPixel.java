package com.galtetia.app.framework.Pixel;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galtetia.app.MyApplication;
import com.galtetia.webapp.content.global.AppGlobal;

/**
 * One place for the app's analytics calls. Screen views go to the Google Analytics tracker of
 * MyApplication; install, sign-up and purchase events go to the trackers that
 * com.galtetia.webapp.content.global.AppGlobal already reports to, so both app modes log alike.
 */
public class AppPixel {

    public static void setScreenName(Activity activity, String screenName) {
        Tracker tracker = MyApplication.getApplication(activity).getDefaultTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void LogInstall(Context context) {
        AppGlobal.LogInstall(context);
    }

    public static void LogSignUp(Activity activity) {
        AppGlobal.LogSignUp(activity);
    }

    public static void LogGooglePlayPurchase(Activity activity) {
        AppGlobal.LogPurchase(activity);
    }
}
