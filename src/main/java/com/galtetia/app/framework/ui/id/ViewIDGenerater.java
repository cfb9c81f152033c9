package com.galtetia.app.framework.ui.id;

import android.view.View;

/**
 * Ids for views made in code, which never clash with the ids aapt generates.
 */
public class ViewIDGenerater {

    public static int generateViewId() {
        return View.generateViewId();
    }
}
