package com.galtetia.app.framework.notification;

import android.content.Context;
import android.content.Intent;

/**
 * Static entry point for app icon badge updates. It holds no state.
 */
public class ETBadgeHandler
{
    /**
     * Android has no common badge API, so the count goes out as the BADGE_COUNT_UPDATE broadcast
     * that launchers with badges listen for; other launchers ignore it. "0" clears the badge.
     */
    public static void updateBadge(Context context, String badgeCount)
    {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null || launchIntent.getComponent() == null) {
            return;
        }

        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", Integer.parseInt(badgeCount));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launchIntent.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
