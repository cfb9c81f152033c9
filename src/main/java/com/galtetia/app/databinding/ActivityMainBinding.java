/*
 * Holds typed references to the views of R.layout.activity_main: a RelativeLayout root with two
 * images, two nested RelativeLayouts, the web view and a progress bar. inflate creates the tree
 * and calls bind. bind finds each view by id in field order and builds the binding only when all
 * six are found; the first missing one ends it with a NullPointerException.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;
import com.galtetia.webapp.framework.webview.ETWebView;

/**
 * Binds R.layout.activity_main. mainWebView is the ETWebView from
 * com.galtetia.webapp.framework.webview, so the layout must declare that class for this id.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivBG;

  @NonNull
  public final RelativeLayout layoutDimView;

  @NonNull
  public final RelativeLayout layoutSplashView;

  @NonNull
  public final ETWebView mainWebView;

  @NonNull
  public final ProgressBar progressBar2;

  /**
   * Private, and bind is the only caller, so each argument has already passed a null check.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView,
      @NonNull ImageView ivBG, @NonNull RelativeLayout layoutDimView,
      @NonNull RelativeLayout layoutSplashView, @NonNull ETWebView mainWebView,
      @NonNull ProgressBar progressBar2) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.ivBG = ivBG;
    this.layoutDimView = layoutDimView;
    this.layoutSplashView = layoutSplashView;
    this.mainWebView = mainWebView;
    this.progressBar2 = progressBar2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that bind was given, typed more narrowly than View.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed on to the inflater; the root is added by hand below, which
    // needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.ivBG;
      ImageView ivBG = ViewBindings.findChildViewById(rootView, id);
      if (ivBG == null) {
        break missingId;
      }

      id = R.id.layoutDimView;
      RelativeLayout layoutDimView = ViewBindings.findChildViewById(rootView, id);
      if (layoutDimView == null) {
        break missingId;
      }

      id = R.id.layoutSplashView;
      RelativeLayout layoutSplashView = ViewBindings.findChildViewById(rootView, id);
      if (layoutSplashView == null) {
        break missingId;
      }

      id = R.id.mainWebView;
      // The generic result is assigned to ETWebView here, so a different class declared for this
      // id fails at runtime instead of yielding null.
      ETWebView mainWebView = ViewBindings.findChildViewById(rootView, id);
      if (mainWebView == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      return new ActivityMainBinding((RelativeLayout) rootView, imageView, ivBG, layoutDimView,
          layoutSplashView, mainWebView, progressBar2);
    }
    // Runs only after a break, so id holds the last id looked up, the one whose view was null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
