/*
 * Keeps one process-wide queue of exception logs, stores it as one string in SharedPreferences and
 * uploads it to the server. addException appends under the instance lock and starts a background
 * loop that saves again while more entries arrive. loadAppExceptionLog replaces the queue with the
 * stored copy. uploadExceptionLogData sends a snapshot through AppExceptionLogRequest, whose
 * callback removes the sent entries and saves again. Saving and loading need a context from
 * setContext or from the current activity, and do nothing without one.
 */
package com.galtetia.app.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.galtetia.app.MyApplication;
import com.galtetia.app.framework.connection.ETUrlConnection;
import com.galtetia.app.framework.connection.authorization.TokenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

public class AppExceptionLogHelper implements AppExceptionLogRequest.AppExceptionLogRequestDelegate {

    private static final String Flag_AppExceptionLogs = "Flag_AppExceptionLogs";
    /**
     * Put between logs' JSON strings; split with Pattern.quote because "|" is a regex operator.
     */
    private static final String Split_AppExceptionLogs = "||";

    private static AppExceptionLogHelper sAppExceptionLogHelper = null;
    /**
     * Creates the shared instance on first call.
     */
    public static AppExceptionLogHelper SharedHelper() {
        if (sAppExceptionLogHelper == null) {
            sAppExceptionLogHelper = new AppExceptionLogHelper();
        }

        return sAppExceptionLogHelper;
    }

    private Context mContext;
    /**
     * isSaving is true while the background save loop runs; hasNewException tells that loop to
     * save once more. addException and the loop change both under the instance lock.
     */
    private boolean isSaving = false;
    private boolean hasNewException = false;
    /**
     * Blocks overlapping uploads until the request's callback clears it.
     */
    private boolean isUploading = false;

    private ArrayList<AppExceptionLog> mAppExceptionLogs = new ArrayList<>();

    public AppExceptionLogHelper() {
        mAppExceptionLogRequest = new AppExceptionLogRequest();
        mAppExceptionLogRequest.mDelegate = this;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * An explicit context is preferred over the current activity.
     */
    private Context getContext() {
        if (mContext != null) {
            return mContext;

        } else if (MyApplication.getApplication().mCurrentActivity != null) {
            return MyApplication.getApplication().mCurrentActivity;
        }

        return null;
    }

    public void addException(String exURL, Exception exception) {

        AppExceptionLog ex = new AppExceptionLog();

        SimpleDateFormat date_f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        ex.exDate = date_f.format(new Date());
        // getClass().toString() yields "class " plus the fully qualified class name.
        ex.exType = exception.getClass().toString();
        ex.exDetails = Log.getStackTraceString(exception);
        ex.exURL = exURL;
        ex.appVersion = ETUrlConnection.sAppVersion;
        ex.osVersion = ETUrlConnection.sDeviceOSVersion;

        // If a save is already running, the flag makes that loop save again instead of starting a
        // second task.
        synchronized (this) {
            mAppExceptionLogs.add(ex);

            hasNewException = true;
            if (!isSaving) {
                hasNewException = false;

                isSaving = true;
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked under the same lock addException uses, so a log
                        // added after the last save is either seen here or finds isSaving false
                        // and starts a new task.
                        while (true) {
                            saveAppExceptionLog();
                            synchronized (AppExceptionLogHelper.this) {
                                if (!hasNewException) {
                                    isSaving = false;
                                    break;
                                }
                                hasNewException = false;
                            }
                        }
                    }
                });
            }
        }
    }

    private void saveAppExceptionLog() {

        if (getContext() == null) {
            return;
        }

        // Each save overwrites the stored string with the whole queue; apply writes to disk
        // asynchronously.
        SharedPreferences flags = getContext().getSharedPreferences("2Date", Context.MODE_PRIVATE);
        SharedPreferences.Editor flags_edit = flags.edit();
        flags_edit.putString(Flag_AppExceptionLogs, toSaveString());
        flags_edit.apply();

        if (hasNewException) {
            hasNewException = false;

            saveAppExceptionLog();
        }
    }

    public void loadAppExceptionLog() {

        if (getContext() == null) {
            return;
        }

        SharedPreferences flags = getContext().getSharedPreferences("2Date", Context.MODE_PRIVATE);
        // The loaded list replaces the in-memory queue, so logs added before loading are
        // discarded.
        if (flags.contains(Flag_AppExceptionLogs)) {
            String exLogStr = flags.getString(Flag_AppExceptionLogs, "");
            mAppExceptionLogs = toArrayList(exLogStr);
        } else {
            mAppExceptionLogs = new ArrayList<>();
        }
    }

    public String toSaveString() {
        // An empty queue saves "", which toArrayList reads back as an empty list.
        if (mAppExceptionLogs.size() == 0) {
            return "";
        }

        String saveString = "";
        synchronized (this) {
            for (int i=0; i<mAppExceptionLogs.size(); i++) {
                AppExceptionLog ex = mAppExceptionLogs.get(i);
                // Null entries are skipped and the separator goes only between logs: two logs A
                // and B become A||B.
                saveString += (ex != null) ? (saveString.isEmpty() ? "" : Split_AppExceptionLogs) + ex.toJSONString() : "";
            }
        }

        return saveString;
    }

    public ArrayList<AppExceptionLog> toArrayList(String saveString) {

        ArrayList<AppExceptionLog> exLogs = new ArrayList<>();
        if (!saveString.isEmpty()) {
            String[] arr = saveString.split(Pattern.quote(Split_AppExceptionLogs));

            for (int i=0; i<arr.length; i++) {
                try {
                    // Pieces that fail to parse are dropped without notice.
                    AppExceptionLog ex = new AppExceptionLog(arr[i]);

                    exLogs.add(ex);
                } catch (Exception e) {
                }
            }
        }

        return exLogs;
    }

    // Testing
    public void LogInfo() {
        Log.e("DevTest","LogException:"+toSaveString());
    }

    // Upload to Server
    private AppExceptionLogRequest mAppExceptionLogRequest;

    public void uploadExceptionLogData() {

        // Nothing is sent while the queue is empty, an upload is running, or no token is selected.
        if (mAppExceptionLogs.size() == 0 || isUploading) {
            return;
        }

        if (TokenHelper.Selected_TokenInfo == null) {
            return;
        }

        isUploading = true;

        if (mAppExceptionLogRequest == null) {
            mAppExceptionLogRequest = new AppExceptionLogRequest();
            mAppExceptionLogRequest.mDelegate = this;
        }

        final ArrayList<AppExceptionLog> exLogs;
        synchronized (this) {
            // The copy lets the background upload iterate without addException changing it; the
            // logs themselves are shared, so exSent set during the upload shows in the queue.
            exLogs = new ArrayList<>(mAppExceptionLogs);
        }

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                mAppExceptionLogRequest.doAddException(exLogs);
            }
        });
    }

    @Override
    public void didAddExceptionLogFinished(boolean isSuccess) {
        // Cleared on either outcome so a later call can try again; on failure every log stays
        // queued.
        isUploading = false;

        if (isSuccess) {
            synchronized (this) {
                // Decrementing i keeps the index on the log that shifted into the removed slot;
                // logs added after the snapshot still have exSent false and stay.
                for (int i = 0; i < mAppExceptionLogs.size(); i++) {
                    AppExceptionLog ex = mAppExceptionLogs.get(i);
                    if (ex.exSent) {
                        mAppExceptionLogs.remove(ex);
                        i--;
                    }
                }
            }
            saveAppExceptionLog();
        }
    }
}
