/*
 * Binds the image_detail_pager_fbonly_webapp layout: a LinearLayout root plus twelve child views
 * looked up by id and held in final public fields. Besides the views used by the fbonly binding,
 * it also requires two ImageViews, ivFacebookIcon and ivFacebookSplit. Here txtDesc is typed as a
 * plain TextView. inflate produces the view tree and passes its root to bind, which checks every
 * id in turn. bind throws on the first one it cannot find, so a returned binding has no null
 * fields.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

public final class ImageDetailPagerFbonlyWebappBinding implements ViewBinding {
  /**
   * Top-level view of the layout, returned by getRoot; callers attach this, and the other fields
   * point at views within it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout LandingRelativeLayout;

  @NonNull
  public final ScrollingPagerIndicator indicator;

  /**
   * Required like every other field: bind fails if the layout lacks this id.
   */
  @NonNull
  public final ImageView ivFacebookIcon;

  @NonNull
  public final ImageView ivFacebookSplit;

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

  /**
   * Declared as TextView, so the layout's view for this id must be a TextView or a subclass of it.
   */
  @NonNull
  public final TextView txtDesc;

  /**
   * Reachable only from bind, once all twelve views have been found.
   */
  private ImageDetailPagerFbonlyWebappBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout LandingRelativeLayout, @NonNull ScrollingPagerIndicator indicator,
      @NonNull ImageView ivFacebookIcon, @NonNull ImageView ivFacebookSplit,
      @NonNull RelativeLayout landingForm, @NonNull ProgressBar landingProgress,
      @NonNull Button loginButton, @NonNull Toolbar myToolbar, @NonNull ViewPager pager,
      @NonNull RelativeLayout rlFacebookLogin, @NonNull TextView toolbarTitle,
      @NonNull TextView txtDesc) {
    this.rootView = rootView;
    this.LandingRelativeLayout = LandingRelativeLayout;
    this.indicator = indicator;
    this.ivFacebookIcon = ivFacebookIcon;
    this.ivFacebookSplit = ivFacebookSplit;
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
   * Inflates without a parent, so the root's XML layout params are ignored until the caller
   * attaches it somewhere.
   */
  @NonNull
  public static ImageDetailPagerFbonlyWebappBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageDetailPagerFbonlyWebappBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the new root, which bind needs, while the parent is
    // still used to build the root's layout params. With attachToParent true, the root is added by
    // hand, and a null parent would then fail at addView.
    View root = inflater.inflate(R.layout.image_detail_pager_fbonly_webapp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects a tree inflated from image_detail_pager_fbonly_webapp with a LinearLayout root; any
   * other root type throws ClassCastException at the final cast.
   */
  @NonNull
  public static ImageDetailPagerFbonlyWebappBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is assigned before each lookup, so breaking out leaves it on the view that was not found.
    // If, for example, both ivFacebookSplit and txtDesc are absent, ivFacebookSplit is named,
    // because it is searched first.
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

      id = R.id.ivFacebookIcon;
      ImageView ivFacebookIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFacebookIcon == null) {
        break missingId;
      }

      id = R.id.ivFacebookSplit;
      ImageView ivFacebookSplit = ViewBindings.findChildViewById(rootView, id);
      if (ivFacebookSplit == null) {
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
      TextView txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      // Only reached after every one of the twelve lookups found a view.
      return new ImageDetailPagerFbonlyWebappBinding((LinearLayout) rootView, LandingRelativeLayout,
          indicator, ivFacebookIcon, ivFacebookSplit, landingForm, landingProgress, loginButton,
          myToolbar, pager, rlFacebookLogin, toolbarTitle, txtDesc);
    }
    // The int id becomes its package:type/name string so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
