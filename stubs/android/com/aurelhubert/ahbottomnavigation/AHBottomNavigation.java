// Stand-in for com.aurelhubert.ahbottomnavigation.AHBottomNavigation, because the
// AHBottomNavigation library does not run under Robolectric here. Written from the calls of the
// app: a row of tab buttons (icon over title), the
// current tab highlighted, a tab-selected listener, small notification badges and hide/restore.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AHBottomNavigation extends FrameLayout {

    public interface OnTabSelectedListener {
        /**
         * wasSelected is true when the tab was already the current one (a reselect). Returning
         * false keeps the previous tab highlighted.
         */
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private static final int Color_Selected = 0xFFE91E63;
    private static final int Color_Normal = 0xFF9E9E9E;

    private LinearLayout mTabRow;
    private final ArrayList<AHBottomNavigationItem> mItems = new ArrayList<>();
    private final ArrayList<View> mTabs = new ArrayList<>();
    private final ArrayList<ImageView> mIcons = new ArrayList<>();
    private final ArrayList<TextView> mTitles = new ArrayList<>();
    private final ArrayList<TextView> mBadges = new ArrayList<>();
    /**
     * The first tab is the current one from the start, as a bottom bar always has one selected.
     */
    private int mCurrentItem = 0;
    private OnTabSelectedListener mListener;

    public AHBottomNavigation(Context context) {
        super(context);
        init();
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(Color.WHITE);
        mTabRow = new LinearLayout(getContext());
        mTabRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Each tab takes an equal share of the width. Its badge sits over the top right of the icon and
     * stays hidden until setNotification gives it a text.
     */
    public void addItem(AHBottomNavigationItem item) {
        final int position = mItems.size();
        mItems.add(item);

        FrameLayout tab = new FrameLayout(getContext());
        tab.setClickable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(position, true);
            }
        });

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(0, dp(6), 0, dp(6));

        ImageView icon = new ImageView(getContext());
        if (item.mDrawableRes != 0) {
            icon.setImageResource(item.mDrawableRes);
        }
        content.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));

        TextView title = new TextView(getContext());
        title.setText(item.mTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setSingleLine(true);
        content.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tab.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView badge = new TextView(getContext());
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(Color.RED);
        badge.setGravity(Gravity.CENTER);
        badge.setPadding(dp(4), 0, dp(4), 0);
        badge.setVisibility(View.GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = dp(20);
        badgeParams.topMargin = dp(2);
        tab.addView(badge, badgeParams);

        mTabs.add(tab);
        mIcons.add(icon);
        mTitles.add(title);
        mBadges.add(badge);
        mTabRow.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        updateTabs();
    }

    public int getItemsCount() {
        return mItems.size();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Same as a tap on the tab: the listener is told.
     */
    public void setCurrentItem(int position) {
        setCurrentItem(position, true);
    }

    /**
     * A position with no tab is ignored. With useCallback the listener decides first, and a false
     * answer leaves the current tab as it was.
     */
    public void setCurrentItem(int position, boolean useCallback) {
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        boolean wasSelected = position == mCurrentItem;
        if (useCallback && mListener != null && !mListener.onTabSelected(position, wasSelected)) {
            return;
        }
        mCurrentItem = position;
        updateTabs();
    }

    /**
     * An empty or null title hides the badge. A position with no tab is ignored.
     */
    public void setNotification(String title, int itemPosition) {
        if (itemPosition < 0 || itemPosition >= mBadges.size()) {
            return;
        }
        TextView badge = mBadges.get(itemPosition);
        if (title == null || title.isEmpty()) {
            badge.setText("");
            badge.setVisibility(View.GONE);
        } else {
            badge.setText(title);
            badge.setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomNavigation() {
        setVisibility(View.GONE);
    }

    public void restoreBottomNavigation() {
        setVisibility(View.VISIBLE);
    }

    private void updateTabs() {
        for (int i = 0; i < mTabs.size(); i++) {
            boolean selected = i == mCurrentItem;
            int color = selected ? Color_Selected : Color_Normal;
            mTabs.get(i).setSelected(selected);
            mTitles.get(i).setTextColor(color);
            mIcons.get(i).setColorFilter(color);
        }
    }
}
