package com.galtetia.app.framework.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.galtetia.app.MainActivity;
import com.galtetia.app.R;

/**
 * Notification builder that also carries the context and the activity class opened when the
 * notification is tapped.
 */
public class ETNotification extends NotificationCompat.Builder {
	private Context context;
	private Class<?> resultClass;
	public ETNotification setResultClass(Class<?> resultCls){
		this.resultClass = resultCls;
		return this;
	}
	public Class<?> getResultClass(){
		return this.resultClass;
	}

	public ETNotification(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Posts under notifyID. A later push with the same id replaces the earlier notification
	 * instead of adding another.
	 */
	public static void pushNotification(final int notifyID, ETNotification builder){
		Log.w("Pushing", "In");

        Intent notificationIntent = new Intent(builder.context, builder.resultClass);

        // patch for open upon clicking a notification
        // when the intent is the same as the current showing intent, then the latter
        // won't be invoked.

        // clicking a different notification may bring you to the same activity class
        // but different instance. so you may not handle the intent correctly in activity

        // since i use intent.getExtra to figure out how to handle the intent
        // condition 1 => directly open in onCreate
        // condition 2 => there's already 1 instance opened, != onCreate but onResume
        // onResume contains no intent so unable to retrieve any related extra param.

        // so i add this parameter as patch for forcing os to recognize a new intent and bring it to the instance
        notificationIntent.putExtra("Key", "Value");

		//avoid multiple mainactivity when mainactivity exists.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(builder.context);
		stackBuilder.addParentStack(MainActivity.class); //need resultActivity to be an manifest activity, or will crash.
		stackBuilder.addNextIntent(notificationIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every push share one PendingIntent,
        // because extras do not count toward intent equality. Each push therefore overwrites the
        // extras seen by notifications still showing.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager notificationManager = (NotificationManager) builder.context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Set the content pending intent
    	builder.setContentIntent(pendingIntent);

        // Build the notifications
    	notificationManager.notify(notifyID, builder.build());
    }

	public static void pushNotification(final int notifyID, final NotificationCompat.Builder builder){
		// Throws ClassCastException unless the builder was created as an ETNotification.
		pushNotification(notifyID, (ETNotification)builder);
    }

	//Default applied notification builder
	static public ETNotification createNotification(Context context){
		ETNotification builder = new ETNotification(context);
		builder.setContentTitle(context.getString(R.string.app_name));
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));  //default sound
		builder.setResultClass(MainActivity.class);
		// Green light, 300 ms on and 1000 ms off.
		builder.setLights(Color.GREEN, 300, 1000);
		// The timestamp is taken at creation, not when pushNotification runs.
		builder.setWhen( System.currentTimeMillis() );
		builder.setAutoCancel( true ); //auto remove from the notification listing.
		return builder;
	}
}
