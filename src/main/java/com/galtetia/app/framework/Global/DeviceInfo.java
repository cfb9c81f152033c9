package com.galtetia.app.framework.Global;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galtetia.app.MyApplication;

import java.util.UUID;

/**
 * App and device identity sent with requests and in web URLs. Used by the native app and the
 * web-app screens alike.
 */
public final class DeviceInfo {

    private static final String SharedPreferencesName = "DeviceInfo";
    private static final String Flag_VendorID = "Flag_VendorID";

    /**
     * Kept in memory only when no application object exists yet to store it with.
     */
    private static String sVendorID;

    private DeviceInfo() {
    }

    /**
     * Returns "" when the package cannot be read, so it can still be put into a URL.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return (info != null && info.versionName != null) ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /**
     * A random id made on first use and kept in private preferences, so it stays the same for
     * this install and changes after a reinstall, like a vendor id. It takes no Context because
     * MyApplication.onCreate asks for it before ETUrlConnection has one; the application object
     * is set by then.
     */
    public static synchronized String getVentorID() {
        MyApplication application = MyApplication.getApplication();
        if (application == null) {
            if (sVendorID == null) {
                sVendorID = UUID.randomUUID().toString();
            }
            return sVendorID;
        }

        SharedPreferences prefs = application.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
        String vendorID = prefs.getString(Flag_VendorID, null);
        if (vendorID == null) {
            // An id made before the application existed is kept, so the value never changes
            // within a process.
            vendorID = sVendorID != null ? sVendorID : UUID.randomUUID().toString();
            prefs.edit().putString(Flag_VendorID, vendorID).apply();
        }
        sVendorID = vendorID;
        return vendorID;
    }

    public static String getDeviceOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Manufacturer and model, e.g. "samsung SM-G991B"; the model alone when it already starts
     * with the manufacturer.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
