package com.galtetia.app.framework.notification;

import android.content.Context;

/**
 * Static entry point for app icon badge updates. It holds no state.
 */
public class ETBadgeHandler
{
    public static void updateBadge(Context context, String badgeCount)
    {
    }
}
