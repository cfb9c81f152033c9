/*
 * Static helpers that check a runtime permission and, when it is missing, ask the user for it
 * through the AndroidX Activity Result API. The answer is reported through a one-method callback.
 * The notification variants apply these helpers to POST_NOTIFICATIONS and skip the prompt when
 * that permission is already granted.
 */
package com.galtetia.app.content;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    public interface PermissionHelperCallback {
        public void didRequestPermissionResult(boolean status);
    }

    public static boolean hasPermission(Activity activity, String permissionString) {
        // Compares the result of ContextCompat.checkSelfPermission with PERMISSION_GRANTED, so a
        // denied permission returns false.
        int permission = ContextCompat.checkSelfPermission(activity, permissionString);

        if (permission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public static void requestPermission(AppCompatActivity activity,
                                         String permissionString,
                                         PermissionHelperCallback callback) {
        // Registers a new launcher on every call. AndroidX requires registration before the
        // activity reaches the STARTED state, and it throws IllegalStateException otherwise.
        ActivityResultLauncher<String> requestPermissionLauncher =
                activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
                    // The callback may be null, and the user's answer is then discarded.
                    if (callback != null) {
                        callback.didRequestPermissionResult(granted);
                    }
                });

        requestPermissionLauncher.launch(permissionString);
    }

    public static boolean hasNotificationPermission(Activity activity) {
        return hasPermission(activity, Manifest.permission.POST_NOTIFICATIONS);
    }

    public static void requestNotificationPermission(AppCompatActivity activity,
                                                     PermissionHelperCallback callback) {
        // When the permission is already held, the callback gets true at once, synchronously, and
        // no launcher is registered.
        if (hasNotificationPermission(activity) == true) {
            if (callback != null) {
                callback.didRequestPermissionResult(true);
            }
        } else {
            requestPermission(activity, Manifest.permission.POST_NOTIFICATIONS, callback);
        }
    }
}
