package com.galtetia.app;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galtetia.app.framework.Pixel.AppPixel;

/**
 * The yes/no cards as a screen of their own: it only hosts YesNoFragment and tells it when it is
 * shown and hidden, as the home screen does for its tab.
 */
public class YesNoActivity extends AppCompatActivity {

    private YesNoFragment mYesNoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the FragmentManager has put the fragment back already.
        if (savedInstanceState == null) {
            mYesNoFragment = new YesNoFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mYesNoFragment).commit();
        } else {
            mYesNoFragment = (YesNoFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "YesNoActivity");
        mYesNoFragment.willBeDisplayed();
    }

    @Override
    public void onPause() {
        super.onPause();
        mYesNoFragment.willBeHidden();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration conf = res.getConfiguration();
        // Pins font scale to 1 so the system text size does not change this screen's layout.
        if (conf.fontScale != 1) {
            conf.fontScale = 1;
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
        return res;
    }
}
