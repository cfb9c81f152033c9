package com.galtetia.app;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galtetia.app.databinding.ActivityTermsBinding;
import com.galtetia.app.framework.Pixel.AppPixel;

/**
 * The terms of service and the privacy policy as two tabs over a ViewPager of TermsFragments. The
 * isPrivacy extra (deep links pass it) opens the privacy tab; without it the terms tab shows.
 */
public class TermsActivity extends AppCompatActivity {

    private ActivityTermsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityTermsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        binding.pager.setAdapter(new TermsPagerAdapter(getSupportFragmentManager()));
        // The tabs take their labels from the adapter's page titles.
        binding.tabLayout.setupWithViewPager(binding.pager);

        if (getIntent().getBooleanExtra("isPrivacy", false)) {
            binding.pager.setCurrentItem(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "TermsActivity");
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
     * Page 0 is the terms of service and page 1 the privacy policy, the order of the tabs.
     */
    private class TermsPagerAdapter extends FragmentPagerAdapter {

        TermsPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return TermsFragment.newInstance(position == 0 ? TermsFragment.TermsType_Service : TermsFragment.TermsType_Privacy);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(position == 0 ? R.string.terms_tab_service : R.string.terms_tab_privacy);
        }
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
