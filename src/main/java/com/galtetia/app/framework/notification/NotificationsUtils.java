/*
 * Checks whether notifications are enabled on the device and in the member's app settings, and
 * prompts the user to turn them on. showEnableNotificationAlert runs both checks, rate-limited by
 * a last-shown time and a shown count kept in the "2Date" preferences, and ShowNotificationAlert
 * shows a dialog that leads to either the system app details screen or SettingActivity. Two static
 * flags carry state between calls: IsAlertShown blocks a second dialog until a button is pressed,
 * and IsAllDisable makes onActivityResume send the app-side settings once device notifications
 * come back on. clearSharedPreferences resets the rate limit.
 */
package com.galtetia.app.framework.notification;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import com.galtetia.app.MyApplication;
import com.galtetia.app.R;
import com.galtetia.app.SettingActivity;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.MemberRequest;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ETConnection;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

public class NotificationsUtils {
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String FlagOfShowNotificationTime = "FlagOfShowNotificationTime";
    private static final String FlagOfShowNotificationAlert = "FlagOfShowNotificationAlert";

    private static boolean IsAlertShown = false;
    /**
     * IsAllDisable is set when both checks fail, and again when sending the app-side settings
     * fails. onActivityResume then sends them once device notifications are on.
     */
    private static boolean IsAllDisable = false;


    /**
     * Defaults to 5 prompts when the app config has no maxPromptNum value.
     */
    public static int getShowNotificationAlertMaxCount(){
        return AppGlobal.getNotificationAlertConfig("maxPromptNum",5);
    }

    /**
     * Minimum gap between prompts in milliseconds, read from promptInterval; the default 86400000
     * is 24 hours.
     */
    public static int getShowNotificationALertIgnoreTime(){
        return AppGlobal.getNotificationAlertConfig("promptInterval",86400000);
    }

    public static void pushToAppNotificationSetting(final Activity activity) {
        // Does nothing when the caller is already SettingActivity, so no second copy is stacked;
        // otherwise passes NotificationSetting=true for SettingActivity to read.
        if (!activity.getClass().equals(SettingActivity.class)) {
            Intent intent = new Intent(activity, SettingActivity.class);
            intent.putExtra("NotificationSetting",true);
            activity.startActivity(intent);
        }
    }

    public static void pushToDeviceNotificationSetting(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
            // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack
            // and the recents list once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            activity.startActivity(intent);
        } else {
            // Before Gingerbread the app details action does not exist, so the installed-app
            // screen is named directly and given the package under both extra keys.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
            intent.putExtra("pkg", activity.getPackageName());
            activity.startActivity(intent);
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        // AppOpsManager does not exist before KitKat, so notifications are assumed to be on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            // checkOpNoThrow with int arguments and the OP_POST_NOTIFICATION constant are looked
            // up by name through reflection.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the argument to get is ignored; the result is the op code
            // passed to checkOpNoThrow.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled; any other mode returns false.
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Any caught reflection failure falls through here, so the device check then reports
        // notifications as disabled and the prompt may appear.
        return false;
    }


    public static void showEnableNotificationAlert()
    {
        // Until AppGlobal.mBuildInType is set the check is retried every second; new Handler()
        // binds to the calling thread's Looper, so this must be called on a thread that has one,
        // such as the main thread.
        if(AppGlobal.mBuildInType == null)
        {
            new Handler().postDelayed(
                    new Runnable() {
                        public void run()
                        {
                            NotificationsUtils.showEnableNotificationAlert();
                        }
                    },
                    1000);
            return;
        }


        final Activity mCurrentActivity = MyApplication.getApplication().mCurrentActivity;
        // A dialog is already open; its buttons clear this flag.
        if(IsAlertShown)
        {
            return;
        }

        SharedPreferences sharedPref =mCurrentActivity.getSharedPreferences("2Date", Context.MODE_PRIVATE);
        long currentTime =Calendar.getInstance().getTimeInMillis();
        //check if the time is passed
        if(sharedPref.contains(FlagOfShowNotificationTime))
        {
            long t = sharedPref.getLong(FlagOfShowNotificationTime, currentTime);
            // Skips when the last prompt falls within the interval: with 86400000 ms, a prompt at
            // t = 1000000000 and now = 1050000000 gives 963600000 <= t, so it returns.
            if(currentTime - (long)getShowNotificationALertIgnoreTime() <= t)
            {
                return;
            }
        }
        int count = 0;
        if(sharedPref.contains(FlagOfShowNotificationAlert))
        {
            count = sharedPref.getInt(FlagOfShowNotificationAlert,0);
            // With the default maximum of 5, a stored count of 5 stops all further prompts until
            // clearSharedPreferences removes the key.
            if(count >= getShowNotificationAlertMaxCount())
            {
                //already shown the maximum number of times
                return;
            }
        }

        Member member =AppGlobal.mMember();
        Boolean isDeviceCheckFail =!isNotificationEnabled(mCurrentActivity);
        Boolean isAppCheckFail =member.isDisableNotification();
        // Time and count are saved only when a prompt will be shown, and before it is shown, so a
        // dialog closed with the cancel button still counts toward the limit.
        if(isDeviceCheckFail||isAppCheckFail)
        {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putLong(FlagOfShowNotificationTime,currentTime);
            count++;
            editor.putInt(FlagOfShowNotificationAlert, count);
            editor.apply();

            // Reset first so that a single failure clears any earlier both-failed state.
            IsAllDisable =false;
            // When both fail, only the device dialog is shown; the app-side settings are sent
            // later by onActivityResume once the device check passes.
            if(isDeviceCheckFail&&isAppCheckFail)
            {
                IsAllDisable =true;
                // isMale is true for any gender other than "female", compared in lower case.
                ShowNotificationAlert(true,!member.mGender.toLowerCase().equals("female"));
            }
            else
            {
                if(isAppCheckFail)
                {
                    ShowNotificationAlert(false,!member.mGender.toLowerCase().equals("female"));
                }
                else
                {
                    ShowNotificationAlert(true,!member.mGender.toLowerCase().equals("female"));
                }
            }

        }

    }

    public static void ShowNotificationAlert(final boolean isDevice,boolean isMale)
    {
        // Uses the activity stored in mCurrentActivity at call time, so the dialog attaches to
        // that screen.
        final Activity fActivity =MyApplication.getApplication().mCurrentActivity;
        String message;
        // isDevice picks the device or app message and the matching settings destination; isMale
        // picks the wording.
        if(isDevice)
        {
            if(isMale)
            {
                message=fActivity.getResources().getString(R.string.notification_setting_device_male);
            }
            else
            {
                message=fActivity.getResources().getString(R.string.notification_setting_device_female);
            }
        }
        else
        {
            if(isMale)
            {
                message=fActivity.getResources().getString(R.string.notification_setting_app_male);
            }
            else
            {
                message=fActivity.getResources().getString(R.string.notification_setting_app_female);
            }
        }


        // Set before the dialog appears so that a repeat call in the meantime returns early in
        // showEnableNotificationAlert.
        IsAlertShown =true;
        AlertDialog.Builder builder = new AlertDialog.Builder(fActivity,R.style.Theme_AppCompat_Light_Dialog);
        builder.setTitle(R.string.message);
        builder.setMessage(message);
        // Not cancelable, so only the two buttons close the dialog, and both reset IsAlertShown; a
        // dialog closed any other way would leave further prompts blocked while the process lives.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.notification_setting_cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                IsAlertShown =false;
            }
        });

        builder.setPositiveButton(R.string.notification_setting_goto_setting, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                IsAlertShown =false;
                if(isDevice)
                {
                    pushToDeviceNotificationSetting(fActivity);
                }
                else
                {
                    pushToAppNotificationSetting(fActivity);
                }
            }
        });
        builder.show();
    }

    public static void onActivityResume()
    {
        // Only the both-failed case waits here; if the device is still off, the flag stays set and
        // the next resume checks again.
        if(IsAllDisable)
        {
            final Activity mCurrentActivity = MyApplication.getApplication().mCurrentActivity;
            if(isNotificationEnabled(mCurrentActivity))
            {
                IsAllDisable =false;
                UpdateAppNotificationSetting(mCurrentActivity);
            }
        }
    }

    public static void UpdateAppNotificationSetting(final Activity activity)
    {
        // An error response leaves the request to the next resume. On success, the cached member
        // is updated with the same five zero intervals.
        MemberRequest request = new MemberRequest(activity);
        request.mUpdateDelegate =new MemberRequest.UpdateMemberDetailDelegate() {
            @Override
            public void didMemberRequest_UpdateMemberDetailFinished() {
                AppGlobal.mMember().mReceiveBlogLikeNotifyInterval =0;
                AppGlobal.mMember().mReceiveBrowseNotifyInterval =0;
                AppGlobal.mMember().mReceiveYNNotifyInterval =0;
                AppGlobal.mMember().mReceiveEmailNotifyInterval =0;
                AppGlobal.mMember().mReceiveNotifyMsgInterval =0;

            }

            @Override
            public void didMemberRequest_UpdateMemberDetail_Error(MemberRequest request, int requestType, String error, ETConnection.ConnectionErrorType type, int responseCode) {
                IsAllDisable =true;
            }
        };
        // Each pair is a field name and its value; all five intervals go as "0" in a single
        // request.
        request.updateMemberDetail(new String[][]{
                {"receiveEmailNotifyInterval", "0"},
                {"receiveNotifyMsgInterval", "0"},
                {"receiveBrowseNotifyInterval", "0"},
                {"receiveYNNotifyInterval", "0"},
                {"receiveBlogLikeNotifyInterval", "0"},
        });
    }

    public static void clearSharedPreferences(Context context)
    {
        // A null context is ignored; otherwise both rate-limit keys are removed so the prompt can
        // show again with a fresh count and no wait.
        if(context!=null)
        {
            SharedPreferences sharedPref =context.getSharedPreferences("2Date", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.remove(FlagOfShowNotificationTime);
            editor.remove(FlagOfShowNotificationAlert);
            editor.apply();
        }
    }
}
