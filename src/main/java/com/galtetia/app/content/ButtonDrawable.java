/*
 * Places a drawable on the left of a button and then, after the button's first layout, sets
 * horizontal padding from the measured free width so the icon and text sit together. Both methods
 * measure the text at call time and register a global layout listener that computes the padding
 * once and then removes itself.
 */
package com.galtetia.app.content;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.Button;

public class ButtonDrawable {

    //緊挨文字左邊
    public static void setDrawableStart(final Button btn, Drawable drawable) {
        // Bounds are set from the intrinsic size because setCompoundDrawables draws nothing for a
        // drawable without bounds.
        final int imageWidth = drawable.getIntrinsicWidth();
        final Drawable drawableLeft;
        final Drawable drawableRight;
        final Drawable drawableBottom;
        final Drawable drawableTop;
        drawableLeft = drawable;
        drawableRight = null;
        drawableBottom = null;
        drawableTop = null;
        drawableLeft.setBounds(0, 0, imageWidth, drawableLeft.getIntrinsicHeight());
        btn.setCompoundDrawables(drawableLeft, drawableTop, drawableRight,
                drawableBottom);
        // The text width is measured now, so text changed before layout is not reflected in the
        // padding.
        final Rect text_rect = new Rect();
        String strText = btn.getText().toString();
        btn.getPaint().getTextBounds(strText, 0, strText.length(), text_rect);
        ViewTreeObserver vto = btn.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int Width = btn.getWidth();
                // Left and right padding are equal: half the width left over after the text and
                // icon, less 20 pixels. For example, width 300, text 100 and icon 40 give 160/2-20
                // = 60. A button narrower than 180 gets negative padding.
                int i = (Width - text_rect.width() - imageWidth) / 2 - 20;
                btn.setPadding(i, 0, i, 0);
                // Removing the listener makes this run only once; the API 16 method replaces the
                // older removeGlobalOnLayoutListener.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btn.getViewTreeObserver().removeOnGlobalLayoutListener(
                            this);
                } else {
                    btn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    //box離button左右邊的距離
    public static void setDrawableStart2(final Button btn, Drawable drawable) {
        final int imageWidth = drawable.getIntrinsicWidth();
        final Drawable drawableLeft;
        final Drawable drawableRight;
        final Drawable drawableBottom;
        final Drawable drawableTop;
        drawableLeft = drawable;//左圖
        drawableRight = null;
        drawableBottom = null;
        drawableTop = null;
        drawableLeft.setBounds(0, 0, imageWidth, drawableLeft.getIntrinsicHeight());
        btn.setCompoundDrawables(drawableLeft, drawableTop, drawableRight,
                drawableBottom);
        final Rect text_rect = new Rect();
        String strText = btn.getText().toString();
        btn.getPaint().getTextBounds(strText, 0, strText.length(), text_rect);
        ViewTreeObserver vto = btn.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int Width = btn.getWidth();
                // Padding here is minus a third of the free width. For example, width 300, text
                // 100 and icon 40 give i = 53, so both sides get -53.
                int i = (Width - text_rect.width() - imageWidth) / 3;
                btn.setPadding(0 - i, 0, 0 - i, 0);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btn.getViewTreeObserver().removeOnGlobalLayoutListener(
                            this);
                } else {
                    btn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }
}
