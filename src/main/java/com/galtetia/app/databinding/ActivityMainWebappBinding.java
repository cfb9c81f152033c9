/*
 * inflate builds the view tree from R.layout.activity_main_webapp and passes its root to bind.
 * bind checks the six ids in a fixed order, stops at the first view not found and reports it by
 * resource name. Otherwise it constructs the binding with the root cast to RelativeLayout, so
 * every public field is non-null.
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
 * Binds R.layout.activity_main_webapp. Its fields match ActivityMainBinding, and mainWebView is
 * the same ETWebView from com.galtetia.webapp.framework.webview.
 */
public final class ActivityMainWebappBinding implements ViewBinding {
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
   * Only bind calls this, after it has checked every view for null.
   */
  private ActivityMainWebappBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView,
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
    return rootView;
  }

  @NonNull
  public static ActivityMainWebappBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the caller must add getRoot() to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainWebappBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent along with false lets the inflater use it for the root's layout parameters
    // without attaching. Attaching, if asked for, happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main_webapp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainWebappBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each id is stored before its lookup; if the lookup returns null, the break jumps past the
      // return to the error path with id still set. For example, a missing ivBG leaves id equal to
      // R.id.ivBG.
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
      // If the layout declares another class for this id, the assignment throws
      // ClassCastException instead of breaking out.
      ETWebView mainWebView = ViewBindings.findChildViewById(rootView, id);
      if (mainWebView == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      // The cast to RelativeLayout is checked only here, after all lookups, so a wrong root type
      // throws ClassCastException rather than the missing-view error.
      return new ActivityMainWebappBinding((RelativeLayout) rootView, imageView, ivBG,
          layoutDimView, layoutSplashView, mainWebView, progressBar2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name, not the numeric id, goes into the message, for example one ending in
    // id/progressBar2 when that view is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
