package com.galtetia.app.framework.Localization;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's display language. The server gives a culture such as "zh-TW", "zh-CN" or "en-US";
 * it is applied to the resources' configuration and kept in private preferences, so it is applied
 * again to each screen after a restart. Used by the native app and the web-app screen alike.
 */
public class LocalizationHelper {

    private static final String SharedPreferencesName = "AppLocalization";
    private static final String Flag_Culture = "Flag_Culture";

    /**
     * Callers compare toString() with "en_us" / "zh_cn", so this is always a Locale. It is the
     * device's locale until a culture is set or restored.
     */
    public static Locale CurrentAppLocale = Locale.getDefault();

    public static Locale getCurrentAppLocale() {
        return CurrentAppLocale;
    }

    /**
     * An empty culture changes nothing.
     */
    public static void setLocalization(Context context, String culture) {
        if (TextUtils.isEmpty(culture)) {
            return;
        }

        getSharedPreferences(context).edit().putString(Flag_Culture, culture).apply();

        CurrentAppLocale = toLocale(culture);
        applyLocale(context.getResources(), CurrentAppLocale);
        // The application context has its own resources, which services and toasts use.
        applyLocale(context.getApplicationContext().getResources(), CurrentAppLocale);
    }

    /**
     * Re-applies the stored culture to a resumed screen. Without a stored culture the screen
     * keeps the device's language.
     */
    public static void updateLocalized(Activity activity) {
        String culture = getSharedPreferences(activity).getString(Flag_Culture, "");
        if (TextUtils.isEmpty(culture)) {
            return;
        }

        CurrentAppLocale = toLocale(culture);
        applyLocale(activity.getResources(), CurrentAppLocale);
        applyLocale(activity.getApplicationContext().getResources(), CurrentAppLocale);
    }

    /**
     * Forgets the stored culture (on logout), so the next start uses the device's language
     * until the server gives one again.
     */
    public static void clearLocalized(Context context) {
        getSharedPreferences(context).edit().remove(Flag_Culture).apply();
        CurrentAppLocale = Locale.getDefault();
    }

    /**
     * For attachBaseContext: a context whose configuration carries the stored culture, or the
     * given context itself when none is stored.
     */
    public static Context getDefaultContextWrapper(Context context) {
        String culture = getSharedPreferences(context).getString(Flag_Culture, "");
        if (TextUtils.isEmpty(culture)) {
            return context;
        }

        CurrentAppLocale = toLocale(culture);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(CurrentAppLocale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * "zh-TW" and "zh_TW" both become the Locale zh_TW; a culture without a country becomes a
     * language-only Locale.
     */
    private static Locale toLocale(String culture) {
        String[] parts = culture.split("[-_]");
        if (parts.length > 1) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0]);
    }

    @SuppressWarnings("deprecation")
    private static void applyLocale(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
    }
}
