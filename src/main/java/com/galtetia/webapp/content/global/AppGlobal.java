/*
 * Holds the server base URLs and reports install, sign-up and purchase events to Firebase
 * Analytics, the campaign tracking receiver and Facebook app events; sign-up is also reported as
 * an AdWords conversion. LogFacebookEvent keeps one boolean per event name in a private
 * SharedPreferences file, so events sent with logOnce true reach Facebook only once while that
 * file exists.
 */
package com.galtetia.webapp.content.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galtetia.app.framework.gcm.MyCampaignTrackingReceiver;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;

public class AppGlobal {
    /**
     * Server_Api is the base for API calls, and Server_App is the base for web pages such as the
     * auto-login URL built in WebViewRequest.
     */
    public static  String Server_Api = "https://androidapi.matchapp.example";
    public static  String Server_App = "https://www.matchapp.example";

    private static SharedPreferences _mySharedPreference;

    private static SharedPreferences.Editor _myEditor;

    public static void LogInstall(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("first_open", bundle);

        MyCampaignTrackingReceiver.sendCampaignTrackingEvent(context, "OpenApp");

        LogFacebookEvent(context, "OpenApp", true);
    }
    public static void LogSignUp(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);

        AdWordsConversionReporter.reportWithConversionId(context.getApplicationContext(), "YOUR_ADWORDS_CONVERSION_ID", "YOUR_ADWORDS_CONVERSION_LABEL", "0.00", true);

        MyCampaignTrackingReceiver.sendCampaignTrackingEvent(context, "SignUp");

        LogFacebookEvent(context, "SignUp", true);
    }
    public static void LogPurchase(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("GooglePlay_purchase", bundle);

        MyCampaignTrackingReceiver.sendCampaignTrackingEvent(context, "GooglePlay_purchase");

        // Purchases are sent every time, both as a named event and as a purchase worth 1.00.
        LogFacebookEvent(context, "GooglePlay_purchase", false);
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logPurchase(BigDecimal.valueOf(1.00), Currency.getInstance(Locale.TRADITIONAL_CHINESE));
    }
    public static void LogFacebookEvent(Context context, String eventName, Boolean logOnce)
    {
        SharedPreferences prefs = context.getSharedPreferences(
                "FacebookAppEventsLogger", Context.MODE_PRIVATE);

        // A one-time event is skipped once it has been recorded
        if (!logOnce || !prefs.getBoolean(eventName, false)) {
            // The SDK is initialised before a logger is created from it.
            FacebookSdk.sdkInitialize(context);
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logEvent(eventName);

            // The flag is written even when logOnce is false, so a later one-time call with the
            // same name is skipped.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(eventName, true);
            // commit writes synchronously, so the flag is on disk before the method returns.
            editor.commit();
        }
    }
}
