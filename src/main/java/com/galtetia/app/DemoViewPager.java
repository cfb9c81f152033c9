package com.galtetia.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The home screen's tab pages. A page changes only through the bottom navigation, so a drag is
 * left to the page itself: the yes/no cards are dragged sideways, which would otherwise turn the
 * page.
 */
public class DemoViewPager extends ViewPager {

    public DemoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
