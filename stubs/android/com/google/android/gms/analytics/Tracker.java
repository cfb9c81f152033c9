// Stand-in for com.google.android.gms.analytics.Tracker, because Google Analytics cannot run or be
// reached here (see the GoogleAnalytics stand-in). It keeps the screen name and writes each hit
// to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "GATracker";

    private String mScreenName;

    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    /**
     * Applies to the hits sent after it.
     */
    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.d(TAG, "hit screen=" + mScreenName + " " + params);
    }
}
