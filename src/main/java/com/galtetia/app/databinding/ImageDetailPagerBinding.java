/*
 * Wraps the image_detail_pager layout in an object whose final fields hold its LinearLayout root
 * and thirteen child views found by id, so callers reach them without their own lookups. inflate
 * builds the view tree and passes its root to bind; bind can also be called by itself on a tree
 * already inflated from this layout. bind looks up each id in a fixed order and builds an instance
 * only when every one is found. Otherwise it throws, naming the first absent id, so a returned
 * binding never holds a null field.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.galtetia.app.R;
import com.galtetia.app.framework.plugin.AutoResizeTextView;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public final class ImageDetailPagerBinding implements ViewBinding {
  /**
   * The layout's top-level view, handed out through getRoot; this is what a caller attaches to a
   * window or parent, while the public fields point at views beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout LandingRelativeLayout;

  @NonNull
  public final Button appleLoginButton;

  @NonNull
  public final ScrollingPagerIndicator indicator;

  @NonNull
  public final RelativeLayout landingForm;

  @NonNull
  public final ProgressBar landingProgress;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final RelativeLayout rlAppleLogin;

  @NonNull
  public final RelativeLayout rlFacebookLogin;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final AutoResizeTextView txtDesc;

  /**
   * Private, so instances come only from bind, which has already checked each argument against
   * null.
   */
  private ImageDetailPagerBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout LandingRelativeLayout, @NonNull Button appleLoginButton,
      @NonNull ScrollingPagerIndicator indicator, @NonNull RelativeLayout landingForm,
      @NonNull ProgressBar landingProgress, @NonNull Button loginButton, @NonNull Toolbar myToolbar,
      @NonNull ViewPager pager, @NonNull Button registerButton,
      @NonNull RelativeLayout rlAppleLogin, @NonNull RelativeLayout rlFacebookLogin,
      @NonNull TextView toolbarTitle, @NonNull AutoResizeTextView txtDesc) {
    this.rootView = rootView;
    this.LandingRelativeLayout = LandingRelativeLayout;
    this.appleLoginButton = appleLoginButton;
    this.indicator = indicator;
    this.landingForm = landingForm;
    this.landingProgress = landingProgress;
    this.loginButton = loginButton;
    this.myToolbar = myToolbar;
    this.pager = pager;
    this.registerButton = registerButton;
    this.rlAppleLogin = rlAppleLogin;
    this.rlFacebookLogin = rlFacebookLogin;
    this.toolbarTitle = toolbarTitle;
    this.txtDesc = txtDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout params from the XML are not applied; the caller
   * attaches the root later, for example through setContentView.
   */
  @NonNull
  public static ImageDetailPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageDetailPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because inflate would otherwise return the parent rather than the
    // new root, and bind needs the root. The parent is still passed so the root's XML layout
    // params are built for it. Attaching is then done here with addView, which needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.image_detail_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree inflated from image_detail_pager. The cast to LinearLayout when the
   * binding is built throws ClassCastException if the root is some other type.
   */
  @NonNull
  public static ImageDetailPagerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is set before each lookup, so when a lookup returns null the break leaves id holding that
    // view's id for the error below. Because the lookups run in this order, a layout lacking both
    // pager and txtDesc reports pager.
    missingId: {
      id = R.id.LandingRelativeLayout;
      RelativeLayout LandingRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (LandingRelativeLayout == null) {
        break missingId;
      }

      id = R.id.apple_login_button;
      Button appleLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (appleLoginButton == null) {
        break missingId;
      }

      id = R.id.indicator;
      ScrollingPagerIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.landing_form;
      RelativeLayout landingForm = ViewBindings.findChildViewById(rootView, id);
      if (landingForm == null) {
        break missingId;
      }

      id = R.id.landing_progress;
      ProgressBar landingProgress = ViewBindings.findChildViewById(rootView, id);
      if (landingProgress == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.register_button;
      Button registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.rlAppleLogin;
      RelativeLayout rlAppleLogin = ViewBindings.findChildViewById(rootView, id);
      if (rlAppleLogin == null) {
        break missingId;
      }

      id = R.id.rlFacebookLogin;
      RelativeLayout rlFacebookLogin = ViewBindings.findChildViewById(rootView, id);
      if (rlFacebookLogin == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.txtDesc;
      AutoResizeTextView txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups found a view.
      return new ImageDetailPagerBinding((LinearLayout) rootView, LandingRelativeLayout,
          appleLoginButton, indicator, landingForm, landingProgress, loginButton, myToolbar, pager,
          registerButton, rlAppleLogin, rlFacebookLogin, toolbarTitle, txtDesc);
    }
    // getResourceName turns the numeric id into its full package:type/name form, so the message
    // names the view instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
