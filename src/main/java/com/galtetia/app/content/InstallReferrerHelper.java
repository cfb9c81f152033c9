/*
 * Caches the Google Play Install Referrer details in a private SharedPreferences file and copies
 * them into outgoing request parameters. requestInstallReferrer connects asynchronously and, on an
 * OK response, stores the referrer string, the two timestamps, the instant-app flag and a save
 * time in a single write. After a successful save, further fetches are skipped until three days
 * have passed. addValue reads whatever is cached, so requests made before the first successful
 * fetch send the defaults: an empty string, 0 and false.
 */
package com.galtetia.app.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galtetia.app.framework.connection.ETKeyValuePairList;

import java.util.Calendar;

public class InstallReferrerHelper {

    private static final String SharedPreferencesName =  "AppInstallReferrer";

    /**
     * Preference keys; all of them are written together by the listener in requestInstallReferrer.
     */
    private static final String Flag_IsLoaded = "Flag_IsLoaded";
    private static final String Flag_SaveDate = "Flag_SaveDate";
    private static final String Flag_InstallReferrer = "Flag_InstallReferrer";
    private static final String Flag_ReferrerClickTimestampSeconds = "Flag_ReferrerClickTimestampSeconds";
    private static final String Flag_InstallBeginTimestampSeconds = "Flag_InstallBeginTimestampSeconds";
    private static final String Flag_GooglePlayInstantParam = "Flag_GooglePlayInstantParam";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
    }

    private static boolean isLoadedInstallerReferrer(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        return sharedPreferences.getBoolean(Flag_IsLoaded, false);
    }
    /**
     * Save time in epoch milliseconds, or 0 if nothing was ever stored.
     */
    private static Long getSaveDate(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        return sharedPreferences.getLong(Flag_SaveDate, (long)0);
    }

    public static String getInstallerReferrerString(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        return sharedPreferences.getString(Flag_InstallReferrer, "");
    }
    public static Long getReferrerClickTimestampSeconds(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        return sharedPreferences.getLong(Flag_ReferrerClickTimestampSeconds, (long)0);
    }
    public static Long getInstallBeginTimestampSeconds(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        return sharedPreferences.getLong(Flag_InstallBeginTimestampSeconds, (long)0);
    }
    public static Boolean getGooglePlayInstantParam(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        return sharedPreferences.getBoolean(Flag_GooglePlayInstantParam, false);
    }

    /**
     * Returns the same list it was given, and null when given null. The timestamps are sent as
     * decimal strings, such as "0" when nothing is cached. An exception partway through leaves the
     * list partly filled.
     */
    public static ETKeyValuePairList addValue(Context context, ETKeyValuePairList postValueList) {
        try {
            if (postValueList != null) {
                postValueList.add("referrerv2", getInstallerReferrerString(context));
                postValueList.add("ReferrerClickTimestampSeconds", getReferrerClickTimestampSeconds(context).toString());
                postValueList.add("InstallBeginTimestampSeconds", getInstallBeginTimestampSeconds(context).toString());
                postValueList.add("GooglePlayInstantParam", getGooglePlayInstantParam(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return postValueList;
    }

    /**
     * Allows a fetch when nothing has been loaded yet or a read fails. Otherwise it requires the
     * current time to be strictly after the save time plus three days, so a save at day 10, 12:00
     * allows a new fetch only after day 13, 12:00.
     */
    private static boolean canRequestInstallReferrer(Context context) {
        try {
            // Once loaded, request again only after 3 days have passed since the last save
            if (isLoadedInstallerReferrer(context)) {
                Calendar calendarSaveTime = Calendar.getInstance();
                calendarSaveTime.setTimeInMillis(getSaveDate(context));
                calendarSaveTime.add(Calendar.DAY_OF_MONTH, 3);

                return (Calendar.getInstance().after(calendarSaveTime));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }


    public static void requestInstallReferrer(Context context) {
        try
        {
            if (!canRequestInstallReferrer(context))
                return;


            // A new client is built for each call; results arrive later in the listener, so this
            // method returns before anything is saved.
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            try {
                                // Connection established, use referrerClient to access the Install Referrer.
                                ReferrerDetails response = null;
                                response = referrerClient.getInstallReferrer();

                                // The loaded flag and save date are written only here, on an OK
                                // response, so unsupported or unavailable responses do not start
                                // the three-day wait. apply() persists the change asynchronously.
                                SharedPreferences.Editor editor = getSharedPreferences(context).edit();
                                editor.putBoolean(Flag_IsLoaded, true);
                                editor.putLong(Flag_SaveDate, Calendar.getInstance().getTimeInMillis());
                                editor.putString(Flag_InstallReferrer, response.getInstallReferrer());
                                editor.putLong(Flag_ReferrerClickTimestampSeconds, response.getReferrerClickTimestampSeconds());
                                editor.putLong(Flag_InstallBeginTimestampSeconds, response.getInstallBeginTimestampSeconds());
                                editor.putBoolean(Flag_GooglePlayInstantParam, response.getGooglePlayInstantParam());
                                editor.apply();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // API not available on the current Play Store app.
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            // Connection could not be established.
                            break;
                    }
                    // Closes the connection after every response code, including codes not listed
                    // in the switch.
                    referrerClient.endConnection();
                }
                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            //クラッシュ
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
