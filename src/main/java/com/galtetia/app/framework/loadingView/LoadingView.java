package com.galtetia.app.framework.loadingView;

import android.app.Activity;
import android.app.Service;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galtetia.app.R;

import java.util.HashMap;
import java.util.Map;

public class LoadingView
{
    /**
     * One popup per activity. show reuses the stored entry and hide removes it, so each screen has
     * at most one loading popup.
     */
    private static Map<Activity, PopupWindow> mLoadingViewMap = new HashMap<>();

    /***
     * Get Loading instance of specify activity, if not exist, recreate
     * and display on the center of activity.
     * @param fActivity
     */
    public static void show(final Activity fActivity)
    {
        PopupWindow pw;
        if(mLoadingViewMap.containsKey(fActivity)){
            pw = mLoadingViewMap.get(fActivity);
        }else{
            pw = LoadingView.createLoading(fActivity);
            mLoadingViewMap.put(fActivity, pw);
        }

        // Calling show again while the popup is visible does nothing.
        if(!pw.isShowing()) {
            final PopupWindow fpw = pw;
            // Posting to the decor view defers showAtLocation until the activity window is
            // attached. A popup shown before then has no window token to attach to.
            fActivity.getWindow().getDecorView().post(new Runnable() {
                @Override public void run() {
                    if (mLoadingViewMap.get(fActivity) != fpw) {
                        return;
                    }
                    fpw.showAtLocation(fActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
            });
        }
    }

    /***
     * Get Loading instance of specify activity, if loading exists,
     * destroy loading.
     * @param activity
     */
    public static void hide(final Activity activity)
    {
        if(mLoadingViewMap.containsKey(activity)){
            PopupWindow pw = mLoadingViewMap.get(activity);
            // Calling hide for an activity with no entry does nothing.
            pw.dismiss();
            mLoadingViewMap.remove(activity);
        }
    }

    /***
     * Create loading instance of the specify activity
     * @param activity
     */
    public static PopupWindow createLoading(Activity activity){
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.loading_view, null, false);

        // Creating the PopupWindow
        PopupWindow chatPopUp = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        chatPopUp.getContentView().setFocusableInTouchMode(false);
        return chatPopUp;
    }
}
