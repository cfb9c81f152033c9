package com.galtetia.app.framework.gcm.shortcutbadger;

import android.content.Context;

import com.galtetia.app.framework.notification.ETBadgeHandler;

/**
 * The launcher icon badge count, set from push payloads and cleared when the app is opened. The
 * broadcast itself is sent by ETBadgeHandler.
 */
public class ShortcutBadger {

    private final Context mContext;

    private ShortcutBadger(Context context) {
        mContext = context;
    }

    public static void setBadge(Context context, int count) {
        ETBadgeHandler.updateBadge(context, String.valueOf(count));
    }

    public static ShortcutBadger with(Context context) {
        return new ShortcutBadger(context);
    }

    public void count(int count) {
        setBadge(mContext, count);
    }
}
