package com.galtetia.app;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Holds the home screen's tab pages. Every page stays in memory once created, so a tab keeps its
 * list and scroll position while another is shown.
 */
public class DemoViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> fragments;
    private BaseFragment currentFragment;

    /**
     * The list is the pages in tab order.
     */
    public DemoViewPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * The pager reports the page on screen here. After the activity is recreated, the pager
     * reuses the fragments the FragmentManager restored rather than those in the list, so the
     * current page is taken from here, not from the list.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentFragment = (BaseFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    /**
     * The page on screen, or null until the pager has laid out its first page.
     */
    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }
}
