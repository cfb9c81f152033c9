package com.galtetia.app;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of activity_image_browser. It behaves as a plain ViewPager; the layout names this
 * class for it.
 */
public class ImageBrowserViewPager extends ViewPager {

    public ImageBrowserViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
