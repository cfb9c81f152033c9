/*
 * Callback contract for code that is handed a received notification intent.
 */
package com.galtetia.app.framework.notification;

import android.content.Context;
import android.content.Intent;

public interface NotificationDelegate {
    abstract void didReceiveNotification(Context context, Intent intent);
}
