/*
 * Binds the image_detail_pager_webapp layout: a LinearLayout root and eleven child views found by
 * id, stored in final public fields. It keeps registerButton but, unlike ImageDetailPagerBinding,
 * has no apple login views, and its txtDesc is a plain TextView. inflate builds the tree and calls
 * bind on the root; bind can also be used directly on a tree inflated from this layout. bind stops
 * at the first absent id and throws, so only fully populated bindings are returned.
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

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public final class ImageDetailPagerWebappBinding implements ViewBinding {
  /**
   * The layout's outer view, available through getRoot; the public fields are views nested inside
   * it.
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
  public final Button registerButton;

  @NonNull
  public final RelativeLayout rlFacebookLogin;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView txtDesc;

  /**
   * Private; bind is the only caller and has already rejected any missing view.
   */
  private ImageDetailPagerWebappBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout LandingRelativeLayout, @NonNull ScrollingPagerIndicator indicator,
      @NonNull RelativeLayout landingForm, @NonNull ProgressBar landingProgress,
      @NonNull Button loginButton, @NonNull Toolbar myToolbar, @NonNull ViewPager pager,
      @NonNull Button registerButton, @NonNull RelativeLayout rlFacebookLogin,
      @NonNull TextView toolbarTitle, @NonNull TextView txtDesc) {
    this.rootView = rootView;
    this.LandingRelativeLayout = LandingRelativeLayout;
    this.indicator = indicator;
    this.landingForm = landingForm;
    this.landingProgress = landingProgress;
    this.loginButton = loginButton;
    this.myToolbar = myToolbar;
    this.pager = pager;
    this.registerButton = registerButton;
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
   * No parent is given, so the root's layout params from the XML are not applied and the caller
   * attaches the root itself.
   */
  @NonNull
  public static ImageDetailPagerWebappBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageDetailPagerWebappBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the new root instead of the parent, which is what
    // bind must receive. Attaching happens afterwards through addView when requested, and that
    // step needs a non-null parent.
    View root = inflater.inflate(R.layout.image_detail_pager_webapp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a tree inflated from image_detail_pager_webapp; the LinearLayout cast at the end throws
   * ClassCastException for any other root type.
   */
  @NonNull
  public static ImageDetailPagerWebappBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each id is stored before its lookup, so a break carries the id of the view not found. The
    // order runs from LandingRelativeLayout to txtDesc, so if registerButton and toolbarTitle are
    // both absent, registerButton is reported.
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

      id = R.id.register_button;
      Button registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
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
      TextView txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      // Runs only when all eleven views were found.
      return new ImageDetailPagerWebappBinding((LinearLayout) rootView, LandingRelativeLayout,
          indicator, landingForm, landingProgress, loginButton, myToolbar, pager, registerButton,
          rlFacebookLogin, toolbarTitle, txtDesc);
    }
    // Converts the numeric id into its resource name so the exception text identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
