package com.galtetia.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.notification.NotificationCenter;

/**
 * A member's blogs, or the member's own blog notices, outside the home tabs.
 *
 * BlogFragment reads memberKey, randomKey and mtype from this screen's intent and lists that
 * member's blogs (the own list when memberKey is the member's own pkey). Its bell opens this
 * screen with the member's own keys and no mtype, and that asks for the notices ("X liked your
 * blog"), shown by NoticeFragment; the blog lists always carry mtype ("own", from a blog's "more")
 * or another member's keys (a profile's "more"). The own profile's "more" passes the own keys
 * without mtype too, so it also opens the notices.
 *
 * Callers start it for a result: when a member is reported from here, the result is RESULT_OK
 * with that member's key as mReportMemberKey, so the caller can drop the member too; the report's
 * closing FINISH_ACTIVITY closes this screen as it closes the profile.
 */
public class BlogActivity extends AppCompatActivity implements NotificationCenter.Notifiable {

    private BaseFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        Intent intent = getIntent();
        String memberKey = intent.getStringExtra("memberKey");
        boolean isNotice = intent.getStringExtra("mtype") == null && memberKey != null
                && memberKey.equalsIgnoreCase(AppGlobal.mMember().mPkey);

        ((TextView) findViewById(R.id.my_toolbar_title)).setText(isNotice ? R.string.layout_notification : R.string.mood_share);

        if (savedInstanceState == null) {
            mFragment = isNotice ? NoticeFragment.newInstance(0) : BlogFragment.newInstance(0);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragment).commitNow();
        } else {
            mFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        // The fragments load their list when shown, as a home tab does; they wait for their view
        // themselves.
        mFragment.willBeDisplayed();

        NotificationCenter.singleton().addObserver(NotificationCenter.NotificationID.MEMBER_REPORT, this);
        NotificationCenter.singleton().addObserver(NotificationCenter.NotificationID.FINISH_ACTIVITY, this);
    }

    @Override
    public void onNotification(NotificationCenter.Notification notification) {
        if (notification.getId() == NotificationCenter.NotificationID.MEMBER_REPORT) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("mReportMemberKey", (String) notification.getInfo());
            setResult(RESULT_OK, resultIntent);
        } else if (notification.getId() == NotificationCenter.NotificationID.FINISH_ACTIVITY) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "BlogActivity");
    }

    @Override
    protected void onDestroy() {
        // Takes the fragment's loader and badge delegates back, as leaving a home tab does.
        mFragment.willBeHidden();
        NotificationCenter.singleton().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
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
