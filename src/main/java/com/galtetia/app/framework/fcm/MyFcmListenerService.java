/*
 * Receives Firebase push messages, copies their data payload into a Bundle and passes it to every
 * listener registered through the static addListener/removeListener pair. While the app is in the
 * background it also counts arrivals in the "2Date" preferences until the prompt-view flags stop
 * it. It then hands the Bundle to a SendNotification task, which fetches an optional image on a
 * worker thread and posts the system notification on the main thread. In the foreground only the
 * listeners and the optional sound are triggered. The sound, vibrate and web-app flags come from
 * the same "2Date" file, and each notification takes its id from the shared niCount counter.
 */
package com.galtetia.app.framework.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.galtetia.app.MyApplication;
import com.galtetia.app.R;
import com.galtetia.app.SplashActivity;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.gcm.PlayServiceHelper;
import com.galtetia.app.framework.gcm.shortcutbadger.ShortcutBadger;
import com.galtetia.webapp.MainActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class MyFcmListenerService extends FirebaseMessagingService {
    private static final String TAG = "PlayServiceGCMReceiver";
    /**
     * Shared by all instances and guarded by synchronizing on the list itself; entries stay here
     * until removeListener is called.
     */
    private static ArrayList<PlayServiceGCMReceiverListener> listeners = new ArrayList<>();
    /**
     * Id for the next notification, advanced on each post so that no notification replaces an
     * earlier one; it is kept only in memory and starts again at 100 in a new process.
     */
    private static int niCount = 100;

    /**
     * Keys in the "2Date" preferences. The sound, vibrate, web-app and prompt-shown flags are only
     * read here, while the count and the show-on-next flag are also written by onMessageReceived.
     */
    public static final String fLagOfEnableNotificationSound ="EnableNotificationSound";
    public static final String fLagOfEnableNotificationVibrate = "EnableNotificationVibrate";
    public static final String fLagOfIsUseWebApp = "IsUseWebApp";
    public static final String flagOfReceiveCount = "ReceiveNotificationCount";
    public static final String flagOfShowPromptView = "ReceiveNotificationPromptViewShown";
    public static final String flagOfShowPromptViewOnNext = "ReceiveNotificationPromptViewShowOnNext";//上一筆推播通知的數量達到顯示prompt view的標準

    /**
     * Called from onMessageReceived, off the main thread, for each message whether the app is in
     * the foreground or not, with the same Bundle passed to every listener.
     */
    public interface PlayServiceGCMReceiverListener {
        void didPlayServiceReceiverReceiveMessage(Bundle data);
    }

    public static void addListener(PlayServiceGCMReceiverListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static void removeListener(PlayServiceGCMReceiverListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onNewToken(String s) {
        // Passes each new registration token to PlayServiceHelper.saveToken with the application
        // context.
        PlayServiceHelper.saveToken(getApplicationContext(),s);
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        // Only the message's data map is copied; keys and values stay strings.
        final Bundle data = new Bundle();

        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }

        MyApplication myApplication = MyApplication.getApplication(this);
        // count notifications received in background until the prompt view is due on next launch
        if(!myApplication.isForeground()){
            SharedPreferences prefs_2date = getSharedPreferences("2Date",Context.MODE_PRIVATE);
            Boolean hasGetEntered = prefs_2date.getBoolean(flagOfShowPromptView, false);
            Boolean isNextPopupShow = prefs_2date.getBoolean(flagOfShowPromptViewOnNext, false);
            int receiveCount = prefs_2date.getInt(flagOfReceiveCount, 0) + 1;

            // once the prompt view has been shown or scheduled, stop counting
            if(!hasGetEntered && !isNextPopupShow){
                // receiveCount is the stored count plus one. Example: a stored 8 gives 9, which is
                // saved; a stored 9 gives 10, which is not saved but sets the show-on-next flag,
                // after which the guard above stops all counting.
                if(receiveCount<10){
                    SharedPreferences.Editor editor = prefs_2date.edit();
                    editor.putInt(flagOfReceiveCount, receiveCount);
                    editor.apply();
                }
                else{
                    SharedPreferences.Editor editorShowPromptView = prefs_2date.edit();
                    editorShowPromptView.putBoolean(flagOfShowPromptViewOnNext, true);
                    editorShowPromptView.apply();
                }
            }
        }

        // notify registered listeners in app side
        ArrayList<PlayServiceGCMReceiverListener> listenersCopy;
        // Copies the list under the lock and calls the listeners outside it. A listener can then
        // add or remove listeners during its call without a ConcurrentModificationException, and a
        // slow listener does not block addListener or removeListener.
        synchronized (listeners) {
            listenersCopy = new ArrayList<>(listeners);
        }
        for (PlayServiceGCMReceiverListener listener : listenersCopy) {
            listener.didPlayServiceReceiverReceiveMessage(data);
        }

        SharedPreferences prefs = getSharedPreferences("2Date",Context.MODE_PRIVATE);
        final Boolean isPlaySound = prefs.getBoolean(fLagOfEnableNotificationSound,false);
        final Boolean isVibrate = prefs.getBoolean(fLagOfEnableNotificationVibrate,false);

        // This sound plays in both foreground and background, since it comes before the foreground
        // check.
        if (isPlaySound==true) {
            playNotificationSound();
        }

        // if app is in foreground, don't show system notification
        if(myApplication.isForeground()){
            return;
        }

        //background
        Handler h = new Handler(getMainLooper());
        // AsyncTask must be started from the main thread, so the task is posted to the main looper
        // rather than executed on the messaging thread.
        h.post(new Runnable() {

            @Override
            public void run() {
                SendNotification notification = new SendNotification(MyFcmListenerService.this, isPlaySound, isVibrate);
                notification.setBundle(data);
                notification.execute();
            }
        });
    }

    /**
     * Any exception from looking up or playing the default ringtone is caught and printed, so
     * message handling continues.
     */
    private void playNotificationSound() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and posts a notification directly on the calling thread, with the default sound, all
     * default effects and the bundled large icon; it passes no channel id and fetches no image.
     */
    private void sendNotification(Bundle bundle) {
        SharedPreferences prefs = getSharedPreferences("2Date",Context.MODE_PRIVATE);
        final boolean isUseWebApp = prefs.getBoolean(fLagOfIsUseWebApp,false);

        String title = bundle.getString("title");
        String content = bundle.getString("message");
        // iterate bundle, and pass them to Activity intent
        Set<String> keys = bundle.keySet();
        Intent intent = null;
        if(isUseWebApp){
            intent = new Intent(getApplicationContext(), MainActivity.class);
        }
        else{
            intent = new Intent(getApplicationContext(), SplashActivity.class);
        }

        for (String key : keys) {
            intent.putExtra(key, "" + bundle.get(key));
        }
        intent.setAction(Long.toString(System.currentTimeMillis()));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(content);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        mBuilder.setAutoCancel(true);
        mBuilder.setSound(soundUri);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);

        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);//改为最大优先级,显示弹窗
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);//显示内容

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.logo_mobile);
        } else {
            mBuilder.setSmallIcon(R.drawable.icon);
        }

        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));

        //update badge count
        if (keys.contains("isChatNotification")) {
            try {
                int count = Integer.valueOf(bundle.get("badge").toString());
                ShortcutBadger.with(getApplicationContext())
                        .count(count);
            } catch (Exception e) {
            }
        }

        NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(niCount++, mBuilder.build());
    }

    /**
     * Non-static inner class, so getResources, getSystemService and getApplicationContext resolve
     * to the enclosing service. setBundle must be called before execute, because doInBackground
     * reads mBundle without a null check.
     */
    private class SendNotification extends AsyncTask<String, Void, Bitmap> {

        private Context mContext;
        private Boolean mIsPlaySound;
        private Boolean mIsVibrate;
        private Bitmap mBitmap;
        private Bundle mBundle;

        private static final String Flag_Title = "title";
        private static final String Flag_Message = "message";
        private static final String Flag_ImageURL = "image";

        private void sendNotification() {

        }

        public SendNotification(Context context, Boolean isPlaySound, Boolean isVibrate) {
            this.mContext = context;
            this.mIsPlaySound = isPlaySound;
            this.mIsVibrate = isVibrate;
        }

        public void setBundle(Bundle bundle) {
            this.mBundle = bundle;
        }

        /**
         * Runs on a worker thread because Picasso's get() loads synchronously and may not run on
         * the main thread. Any load or decode failure leaves the result null, and onPostExecute
         * then falls back to the bundled icon.
         */
        @Override
        protected Bitmap doInBackground(String... strings) {

            Bitmap bitmap = null;
            if (mBundle.containsKey(Flag_ImageURL)) {
                try {
                    String imageURL = mBundle.getString(Flag_ImageURL);
                    String url = AppGlobal.getPhotoUrl(imageURL);
                    // The image is cropped to a circle before it is used as the large icon.
                    bitmap = Picasso.with(mContext).load(url).transform(new CropCircleTransformation()).get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            return bitmap;
        }


        /**
         * Runs on the main thread with the downloaded bitmap or null. The tap target is
         * MainActivity when the web-app flag is set, otherwise SplashActivity.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            SharedPreferences prefs = mContext.getSharedPreferences("2Date",Context.MODE_PRIVATE);
            final boolean isUseWebApp = prefs.getBoolean(fLagOfIsUseWebApp,false);

            Boolean isPlaySound = mIsPlaySound;
            Boolean isVibrate = mIsVibrate;

            String title = mBundle.getString(Flag_Title);
            String content = mBundle.getString(Flag_Message);
            // iterate bundle, and pass them to Activity intent
            Set<String> keys = mBundle.keySet();
            Intent intent = null;
            if(isUseWebApp){
                intent = new Intent(getApplicationContext(), MainActivity.class);
            }
            else{
                intent = new Intent(getApplicationContext(), SplashActivity.class);
            }

            // Every bundle entry is passed to the launched activity as a string extra.
            for (String key : keys) {
                intent.putExtra(key, "" + mBundle.get(key));
            }
            // A unique action makes each Intent differ under Intent.filterEquals. As a result,
            // getActivity with the same request code 0 creates a new PendingIntent carrying these
            // extras instead of returning an earlier one.
            intent.setAction(Long.toString(System.currentTimeMillis()));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent = null;
            // FLAG_IMMUTABLE exists from API 23, and an explicit mutability flag is required from
            // API 31; FLAG_ONE_SHOT lets the intent fire only once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            }


            Notification defaultNotification = new Notification();
            // Serves only to hold the defaults bitmask. Example: sound on and vibrate off gives
            // DEFAULT_SOUND alone; both off gives 0, so no default sound, vibration or lights.
            defaultNotification.defaults = 0;

            if (isPlaySound == true) {
                defaultNotification.defaults = defaultNotification.defaults | Notification.DEFAULT_SOUND;
            }

            if (isVibrate == true) {
                defaultNotification.defaults = defaultNotification.defaults | Notification.DEFAULT_VIBRATE;
            }

            String notificationId = "";
            String notificationChannelName = "Notification";
            String notificationDesc = notificationChannelName;
            // Channel fields from the message are used only when all three keys are present.
            // Example: chlID and chlName without chlDesc still fall back to id "channelID" named
            // "Notification".
            if (mBundle!=null && mBundle.containsKey("chlName") && mBundle.containsKey("chlDesc") && mBundle.containsKey("chlID")) {
                notificationChannelName = mBundle.getString("chlName");
                notificationDesc = mBundle.getString("chlDesc");
                notificationId = mBundle.getString("chlID");
            }
            else {
                notificationId = "channelID";
            }

            // Called before building so that the channel exists when the notification is posted on
            // API 26 and above. On those versions the channel, not the builder's priority,
            // defaults or sound, decides how the notification alerts.
            createNotificationChannel(notificationId, notificationChannelName, notificationDesc);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, notificationId);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(content);
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
            mBuilder.setAutoCancel(true);
            if (isPlaySound == true) {
                mBuilder.setSound(soundUri);
            }
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setDefaults(defaultNotification.defaults);

            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);//改为最大优先级,显示弹窗
            mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);//显示内容

            mBuilder.setSmallIcon(R.drawable.ic_2date_v2);

            // The downloaded circular image is used when present, otherwise the bundled icon.
            if (bitmap!=null) {
                mBuilder.setLargeIcon(bitmap);
            }
            else {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));
            }

            //update badge count
            if (keys.contains("isChatNotification")) {
                try {
                    // A missing "badge" value throws NullPointerException and a non-numeric one
                    // NumberFormatException; both are swallowed and the badge stays as it was.
                    int count = Integer.valueOf(mBundle.get("badge").toString());
                    ShortcutBadger.with(getApplicationContext())
                            .count(count);
                } catch (Exception e) {
                }
            }

            NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // Uses and advances the shared counter, so this notification gets a new id and earlier
            // ones stay in the shade.
            mNotificationManager.notify(niCount++, mBuilder.build());
        }

        /**
         * Builds the channel with default importance, then raises it to high before registering
         * it, with vibration on and no launcher badge; below API 26 nothing happens.
         */
        private void createNotificationChannel(String CHANNEL_ID, String name, String description) {

            // Create the NotificationChannel.

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name , importance);
                channel.setDescription(description);
                channel.enableVibration(true);
                channel.setShowBadge(false);
                channel.setImportance(NotificationManager.IMPORTANCE_HIGH);

                // Register the channel with the system. You can't change the importance
                // or other notification behaviors after this.
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
        }

        /**
         * Deletes the channel with this id on API 26 and above; does nothing on older versions.
         */
        private void removeNotificationChannel(String CHANNEL_ID) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.deleteNotificationChannel(CHANNEL_ID);
            }
        }

        /**
         * Opens the system notification settings for one channel of this app, identified by the
         * package name and the given channel id.
         */
        private void gotoSettingPage(String CHANNEL_ID) {
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, CHANNEL_ID);
            startActivity(intent);
        }
    }
}
