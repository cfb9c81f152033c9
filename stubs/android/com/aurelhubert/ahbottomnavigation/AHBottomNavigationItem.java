// Stand-in for com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem, because the
// AHBottomNavigation library does not run under Robolectric here. It only carries the title and
// icon of one tab for the AHBottomNavigation stand-in.
package com.aurelhubert.ahbottomnavigation;

public class AHBottomNavigationItem {

    /**
     * Package-private: only AHBottomNavigation reads them when it builds the tab button.
     */
    final String mTitle;
    final int mDrawableRes;

    public AHBottomNavigationItem(String title, int drawableRes) {
        mTitle = title;
        mDrawableRes = drawableRes;
    }
}
