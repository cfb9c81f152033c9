package com.galtetia.webapp.framework.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

/** Extend WebView class to add scrolling events
 * To use this in layout xml, declare it in the layout xml as so
 *      <com.galtetia.webapp.framework.webview.ETWebView
 *                  android:id="@+id/webview"
 */
public class ETWebView extends WebView {
    public ETWebView(Context context) {
        super(context);
    }

    /**
     * Used when inflated from layout XML.
     */
    public ETWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Runs for every touch event, not only the first; the same position is passed as old and
        // new, so listeners see zero movement.
        Log.e("ETWEBVIEW", "onTOUCHSTART");
        // Report a scroll change on every touch so listeners are notified
        onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
        // Delegating keeps WebView's own scrolling and taps working.
        return super.onTouchEvent(motionEvent);
    }
}
