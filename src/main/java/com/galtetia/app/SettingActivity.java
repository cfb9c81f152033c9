package com.galtetia.app;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.galtetia.app.databinding.ActivitySettingBinding;
import com.galtetia.app.framework.Pixel.AppPixel;

/**
 * Hosts SettingFragment, which the activity_setting layout declares, so the rows, their requests
 * and the Up and Back keys are all the fragment's. Up is left to the fragment on purpose: it keeps
 * the screen open while a language change is in flight. NotificationsUtils opens this screen with
 * NotificationSetting when the member's notification intervals are all off, and compares the
 * current screen's class with this one so it never opens a second copy.
 */
public class SettingActivity extends AppCompatActivity {

    private ActivitySettingBinding binding;

    /**
     * True when opened to turn notifications back on; the notification rows are then scrolled
     * into view.
     */
    private boolean mNotificationSetting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        mNotificationSetting = getIntent().getBooleanExtra("NotificationSetting", false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The fragment's rows exist once its view is created, which has happened by now. The
        // scroll waits for the first layout, when the rows have their positions.
        if (mNotificationSetting && savedInstanceState == null) {
            final View llChatNotification = findViewById(R.id.llChatNotification);
            llChatNotification.post(new Runnable() {
                @Override
                public void run() {
                    llChatNotification.requestRectangleOnScreen(new Rect(0, 0, llChatNotification.getWidth(), llChatNotification.getHeight()), true);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "SettingActivity");
    }

    /**
     * Forces fontScale back to 1 on every lookup, so text ignores the system font size.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration conf = res.getConfiguration();
        if (conf.fontScale != 1) {
            conf.fontScale = 1;
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
        return res;
    }
}
