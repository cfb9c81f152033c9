// Stand-in for com.google.android.gms.analytics.GoogleAnalytics, because the only
// play-services-analytics version served here (8.4.0) fails at run time beside Firebase's
// play-services-basement, and no analytics service can be reached here. It hands out Tracker
// stand-ins that only write to the log.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /**
     * The configuration resource is not read: nothing here is sent anywhere.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
