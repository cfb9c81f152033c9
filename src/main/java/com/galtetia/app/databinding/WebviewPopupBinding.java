/*
 * Binds the webview_popup layout, which holds a WebView with a ProgressBar, a vLoading
 * RelativeLayout, a title, a close button and an inner popup_parent container. inflate creates the
 * view tree, and bind resolves seven children by id while keeping the root LinearLayout as
 * popupBg. The first child that is not found makes bind throw a NullPointerException carrying its
 * resource name. Callers therefore get either a complete binding or an exception.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class WebviewPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final LinearLayout popupBg;

  @NonNull
  public final LinearLayout popupParent;

  @NonNull
  public final RelativeLayout rlWebView;

  @NonNull
  public final TextView tvPopUpTitle;

  @NonNull
  public final RelativeLayout vLoading;

  /**
   * The WebView is looked up last, so if it and an earlier view are both absent, the error names
   * the earlier one.
   */
  @NonNull
  public final WebView wvContent;

  private WebviewPopupBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnClose,
      @NonNull ProgressBar pbLoading, @NonNull LinearLayout popupBg,
      @NonNull LinearLayout popupParent, @NonNull RelativeLayout rlWebView,
      @NonNull TextView tvPopUpTitle, @NonNull RelativeLayout vLoading,
      @NonNull WebView wvContent) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.pbLoading = pbLoading;
    this.popupBg = popupBg;
    this.popupParent = popupParent;
    this.rlWebView = rlWebView;
    this.tvPopUpTitle = tvPopUpTitle;
    this.vLoading = vLoading;
    this.wvContent = wvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebviewPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent supplies layout params and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebviewPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.webview_popup, parent, false);
    // When this is true, parent must be non-null; otherwise parent.addView throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebviewPopupBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so that a missing view can be reported by name.
    int id;
    // The labeled block lets each failed lookup jump straight to the error code below with id
    // still set, without nested ifs.
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      // The root doubles as popupBg; the cast fails with ClassCastException if the layout root is
      // not a LinearLayout.
      LinearLayout popupBg = (LinearLayout) rootView;

      id = R.id.popup_parent;
      LinearLayout popupParent = ViewBindings.findChildViewById(rootView, id);
      if (popupParent == null) {
        break missingId;
      }

      id = R.id.rlWebView;
      RelativeLayout rlWebView = ViewBindings.findChildViewById(rootView, id);
      if (rlWebView == null) {
        break missingId;
      }

      id = R.id.tvPopUpTitle;
      TextView tvPopUpTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPopUpTitle == null) {
        break missingId;
      }

      id = R.id.vLoading;
      RelativeLayout vLoading = ViewBindings.findChildViewById(rootView, id);
      if (vLoading == null) {
        break missingId;
      }

      id = R.id.wvContent;
      WebView wvContent = ViewBindings.findChildViewById(rootView, id);
      if (wvContent == null) {
        break missingId;
      }

      // Reached only after all seven lookups return non-null values, which keeps the @NonNull
      // fields valid.
      return new WebviewPopupBinding((LinearLayout) rootView, btnClose, pbLoading, popupBg,
          popupParent, rlWebView, tvPopUpTitle, vLoading, wvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
