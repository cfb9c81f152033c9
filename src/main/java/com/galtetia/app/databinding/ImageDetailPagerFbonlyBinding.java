/*
 * Binds the image_detail_pager_fbonly layout: a LinearLayout root plus ten child views found by
 * id, kept in final public fields. Unlike ImageDetailPagerBinding, it has no appleLoginButton,
 * registerButton or rlAppleLogin. inflate creates the tree and hands its root to bind, and bind
 * may also be used alone on a tree inflated elsewhere. bind throws unless all ten ids resolve, so
 * every field of a returned instance is set.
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

public final class ImageDetailPagerFbonlyBinding implements ViewBinding {
  /**
   * Root of the inflated layout, exposed only through getRoot; the public fields refer to views
   * inside it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout LandingRelativeLayout;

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
  public final RelativeLayout rlFacebookLogin;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final AutoResizeTextView txtDesc;

  /**
   * Only bind calls this, after confirming that none of the views is null.
   */
  private ImageDetailPagerFbonlyBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout LandingRelativeLayout, @NonNull ScrollingPagerIndicator indicator,
      @NonNull RelativeLayout landingForm, @NonNull ProgressBar landingProgress,
      @NonNull Button loginButton, @NonNull Toolbar myToolbar, @NonNull ViewPager pager,
      @NonNull RelativeLayout rlFacebookLogin, @NonNull TextView toolbarTitle,
      @NonNull AutoResizeTextView txtDesc) {
    this.rootView = rootView;
    this.LandingRelativeLayout = LandingRelativeLayout;
    this.indicator = indicator;
    this.landingForm = landingForm;
    this.landingProgress = landingProgress;
    this.loginButton = loginButton;
    this.myToolbar = myToolbar;
    this.pager = pager;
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
   * With no parent, the XML layout params of the root are dropped; the caller must attach the
   * returned root itself.
   */
  @NonNull
  public static ImageDetailPagerFbonlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageDetailPagerFbonlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach, so it returns the new root rather than the parent. The parent
    // still supplies layout params. When attachToParent is true, addView does the attaching, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.image_detail_pager_fbonly, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a tree inflated from image_detail_pager_fbonly whose root is a LinearLayout; any
   * other root type fails with ClassCastException at the cast below.
   */
  @NonNull
  public static ImageDetailPagerFbonlyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step records its id before searching, so a null result breaks out with that id. Lookups
    // run from LandingRelativeLayout to txtDesc, and the first one missing in that order is the
    // one reported.
    missingId: {
      id = R.id.LandingRelativeLayout;
      RelativeLayout LandingRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (LandingRelativeLayout == null) {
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

      // Only reached once each of the ten lookups has found its view.
      return new ImageDetailPagerFbonlyBinding((LinearLayout) rootView, LandingRelativeLayout,
          indicator, landingForm, landingProgress, loginButton, myToolbar, pager, rlFacebookLogin,
          toolbarTitle, txtDesc);
    }
    // Converts the int id into its readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
