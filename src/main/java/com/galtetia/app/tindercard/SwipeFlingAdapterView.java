package com.galtetia.app.tindercard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A stack of swipe cards (the yes/no screen). The adapter's first items are shown as up to four
 * stacked cards, the first on top. The top card can be dragged; let go past a quarter of the
 * width, it flies out to that side and the listener is told to remove the first item, then which
 * side it left by. A tap on the top card is an item click.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    public interface onFlingListener {
        void removeFirstObjectInAdapter();
        void onLeftCardExit(Object dataObject);
        void onRightCardExit(Object dataObject);
        /**
         * Called on every change while the adapter holds this few items or fewer, so more can be
         * loaded in time.
         */
        void onAdapterAboutToEmpty(int itemsInAdapter);
        /**
         * -1 (dragged fully left) to 1 (fully right), 0 when the card is back in the middle.
         */
        void onScroll(float scrollProgressPercent);
    }

    /**
     * Flings the top card as if it had been swiped, e.g. from yes/no buttons.
     */
    public class TopCardListener {
        public void selectLeft() {
            exitTopCard(true);
        }

        public void selectRight() {
            exitTopCard(false);
        }
    }

    private static final int MAX_VISIBLE = 4;
    private static final int MIN_ADAPTER_STACK = 6;
    private static final float MAX_ROTATION = 15f;
    private static final long ANIMATION_DURATION = 200;

    private Adapter mAdapter;
    private onFlingListener mFlingListener;
    private final TopCardListener mTopCardListener = new TopCardListener();
    private final int mTouchSlop;

    private float mDownX;
    private float mDownY;
    private boolean mTouchOnTopCard;
    private boolean mDragging;
    /**
     * True while the top card flies out; it stays true until its item has been removed, so the
     * same item cannot leave twice.
     */
    private boolean mExiting;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshCards();
        }

        @Override
        public void onInvalidated() {
            refreshCards();
        }
    };

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        refreshCards();
    }

    public void setFlingListener(onFlingListener flingListener) {
        mFlingListener = flingListener;
    }

    public TopCardListener getTopCardListener() {
        return mTopCardListener;
    }

    @Override
    public View getSelectedView() {
        return getTopCard();
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("The top card is always the adapter's first item");
    }

    /**
     * The top card is the last child, so it is drawn above the others.
     */
    private View getTopCard() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private void refreshCards() {
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int position = Math.min(count, MAX_VISIBLE) - 1; position >= 0; position--) {
            View card = mAdapter.getView(position, null, this);
            ViewGroup.LayoutParams params = card.getLayoutParams();
            addViewInLayout(card, -1, checkLayoutParams(params) ? params : generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();

        if (mFlingListener != null && mAdapter != null && count <= MIN_ADAPTER_STACK) {
            mFlingListener.onAdapterAboutToEmpty(count);
        }
    }

    //region Layout: every card centred, with its margins

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            child.measure(
                    getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + params.leftMargin + params.rightMargin, params.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() + params.topMargin + params.bottomMargin, params.height));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left - getPaddingLeft() - getPaddingRight();
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = getPaddingLeft() + params.leftMargin
                    + (width - params.leftMargin - params.rightMargin - child.getMeasuredWidth()) / 2;
            int childTop = getPaddingTop() + params.topMargin
                    + (height - params.topMargin - params.bottomMargin - child.getMeasuredHeight()) / 2;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof FrameLayout.LayoutParams;
    }

    //endregion

    //region Touch: drag and fling of the top card

    /**
     * Children (buttons in a card) keep their taps; a drag past the touch slop is taken over.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mTouchOnTopCard && !mExiting && distanceFromDown(event) > mTouchSlop) {
                    mDragging = true;
                }
                return mDragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View card = getTopCard();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                return mTouchOnTopCard;
            case MotionEvent.ACTION_MOVE:
                if (card == null || mExiting) {
                    return false;
                }
                if (!mDragging && distanceFromDown(event) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    float dx = event.getRawX() - mDownX;
                    card.setTranslationX(dx);
                    card.setTranslationY(event.getRawY() - mDownY);
                    card.setRotation(getWidth() > 0 ? MAX_ROTATION * dx / getWidth() : 0);
                    if (mFlingListener != null) {
                        mFlingListener.onScroll(scrollProgress(dx));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (card != null && !mExiting) {
                    float dx = event.getRawX() - mDownX;
                    if (!mDragging) {
                        performItemClick(card, 0, mAdapter.getItemId(0));
                    } else if (Math.abs(dx) > getWidth() / 4f) {
                        exitTopCard(dx < 0);
                    } else {
                        resetTopCard(card);
                    }
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (card != null && mDragging && !mExiting) {
                    resetTopCard(card);
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent event) {
        mDownX = event.getRawX();
        mDownY = event.getRawY();
        mDragging = false;
        View card = getTopCard();
        mTouchOnTopCard = card != null
                && event.getX() >= card.getLeft() && event.getX() < card.getRight()
                && event.getY() >= card.getTop() && event.getY() < card.getBottom();
    }

    private float distanceFromDown(MotionEvent event) {
        return (float) Math.hypot(event.getRawX() - mDownX, event.getRawY() - mDownY);
    }

    private float scrollProgress(float dx) {
        if (getWidth() == 0) {
            return 0;
        }
        return Math.max(-1f, Math.min(1f, dx / (getWidth() / 2f)));
    }

    private void resetTopCard(View card) {
        card.animate().translationX(0).translationY(0).rotation(0).setDuration(ANIMATION_DURATION).setListener(null);
        if (mFlingListener != null) {
            mFlingListener.onScroll(0);
        }
    }

    /**
     * Flies the top card out, then has the listener remove its item. If the adapter did not
     * change, the cards are rebuilt from it, so the stack always shows the adapter's items.
     */
    private void exitTopCard(final boolean toLeft) {
        final View card = getTopCard();
        if (card == null || mExiting) {
            return;
        }
        mExiting = true;
        final Object dataObject = mAdapter.getItem(0);
        float exitX = (toLeft ? -1 : 1) * (getWidth() + card.getWidth());
        card.animate()
                .translationX(exitX)
                .rotation(toLeft ? -MAX_ROTATION : MAX_ROTATION)
                .setDuration(ANIMATION_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        card.animate().setListener(null);
                        mExiting = false;
                        if (mFlingListener != null) {
                            mFlingListener.removeFirstObjectInAdapter();
                            if (toLeft) {
                                mFlingListener.onLeftCardExit(dataObject);
                            } else {
                                mFlingListener.onRightCardExit(dataObject);
                            }
                        }
                        if (getTopCard() == card) {
                            refreshCards();
                        }
                    }
                });
    }

    //endregion
}
