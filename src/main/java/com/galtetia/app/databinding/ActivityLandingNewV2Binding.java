/*
 * Binds the activity_landing_new_v2 layout, which adds Apple login views (btnAppleLogin,
 * ivAppleIcon, rlAppleLogin) to the Facebook, normal login, sign-up and terms views. A caller gets
 * an instance only from inflate or bind, and both end in bind. bind looks up fourteen children in
 * a fixed order and gives up at the first one that is absent. The returned object is immutable and
 * holds the root plus one final reference per required view.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class ActivityLandingNewV2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAppleLogin;

  @NonNull
  public final Button btnFbLogin;

  @NonNull
  public final Button btnNormalLogin;

  @NonNull
  public final Button btnSignup;

  @NonNull
  public final Button btnTandC;

  @NonNull
  public final ImageView ivAppleIcon;

  @NonNull
  public final ImageView ivFacebookIcon;

  @NonNull
  public final ImageView ivFacebookSplit;

  @NonNull
  public final LinearLayout landingForm;

  @NonNull
  public final ProgressBar landingProgress;

  @NonNull
  public final RelativeLayout rlAppleLogin;

  @NonNull
  public final RelativeLayout rlBottomContent;

  @NonNull
  public final RelativeLayout rlFacebookLogin;

  @NonNull
  public final RelativeLayout rlSignUp;

  /**
   * Takes fifteen arguments, the root then the fourteen views in field order. bind must pass them
   * in exactly this order, because same-typed neighbours such as the five Buttons cannot be told
   * apart by the compiler.
   */
  private ActivityLandingNewV2Binding(@NonNull RelativeLayout rootView,
      @NonNull Button btnAppleLogin, @NonNull Button btnFbLogin, @NonNull Button btnNormalLogin,
      @NonNull Button btnSignup, @NonNull Button btnTandC, @NonNull ImageView ivAppleIcon,
      @NonNull ImageView ivFacebookIcon, @NonNull ImageView ivFacebookSplit,
      @NonNull LinearLayout landingForm, @NonNull ProgressBar landingProgress,
      @NonNull RelativeLayout rlAppleLogin, @NonNull RelativeLayout rlBottomContent,
      @NonNull RelativeLayout rlFacebookLogin, @NonNull RelativeLayout rlSignUp) {
    this.rootView = rootView;
    this.btnAppleLogin = btnAppleLogin;
    this.btnFbLogin = btnFbLogin;
    this.btnNormalLogin = btnNormalLogin;
    this.btnSignup = btnSignup;
    this.btnTandC = btnTandC;
    this.ivAppleIcon = ivAppleIcon;
    this.ivFacebookIcon = ivFacebookIcon;
    this.ivFacebookSplit = ivFacebookSplit;
    this.landingForm = landingForm;
    this.landingProgress = landingProgress;
    this.rlAppleLogin = rlAppleLogin;
    this.rlBottomContent = rlBottomContent;
    this.rlFacebookLogin = rlFacebookLogin;
    this.rlSignUp = rlSignUp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLandingNewV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment, so the root's XML layout
    // parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLandingNewV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed, so the inflater returns the new root instead of the parent.
    // Attaching happens by hand below only when asked.
    View root = inflater.inflate(R.layout.activity_landing_new_v2, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true. A null parent here throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLandingNewV2Binding bind(@NonNull View rootView) {
    // Each lookup records its ID first so the exception can name the missing view.
    int id;
    missingId: {
      // The Apple views are checked first. A tree from a layout without them, such as
      // activity_landing_new, fails here before any other view is checked.
      id = R.id.btnAppleLogin;
      Button btnAppleLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnAppleLogin == null) {
        break missingId;
      }

      id = R.id.btnFbLogin;
      // The search covers descendants of rootView but not rootView itself. A non-ViewGroup root
      // finds nothing, so the first lookup fails.
      Button btnFbLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnFbLogin == null) {
        break missingId;
      }

      id = R.id.btnNormalLogin;
      Button btnNormalLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnNormalLogin == null) {
        break missingId;
      }

      id = R.id.btnSignup;
      Button btnSignup = ViewBindings.findChildViewById(rootView, id);
      if (btnSignup == null) {
        break missingId;
      }

      id = R.id.btnTandC;
      Button btnTandC = ViewBindings.findChildViewById(rootView, id);
      if (btnTandC == null) {
        break missingId;
      }

      id = R.id.ivAppleIcon;
      ImageView ivAppleIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppleIcon == null) {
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
      LinearLayout landingForm = ViewBindings.findChildViewById(rootView, id);
      if (landingForm == null) {
        break missingId;
      }

      id = R.id.landing_progress;
      ProgressBar landingProgress = ViewBindings.findChildViewById(rootView, id);
      if (landingProgress == null) {
        break missingId;
      }

      id = R.id.rlAppleLogin;
      RelativeLayout rlAppleLogin = ViewBindings.findChildViewById(rootView, id);
      if (rlAppleLogin == null) {
        break missingId;
      }

      id = R.id.rlBottomContent;
      RelativeLayout rlBottomContent = ViewBindings.findChildViewById(rootView, id);
      if (rlBottomContent == null) {
        break missingId;
      }

      id = R.id.rlFacebookLogin;
      RelativeLayout rlFacebookLogin = ViewBindings.findChildViewById(rootView, id);
      if (rlFacebookLogin == null) {
        break missingId;
      }

      id = R.id.rlSignUp;
      RelativeLayout rlSignUp = ViewBindings.findChildViewById(rootView, id);
      if (rlSignUp == null) {
        break missingId;
      }

      // The cast to RelativeLayout is the last check: a root of another type passes all fourteen
      // lookups and then throws ClassCastException.
      return new ActivityLandingNewV2Binding((RelativeLayout) rootView, btnAppleLogin, btnFbLogin,
          btnNormalLogin, btnSignup, btnTandC, ivAppleIcon, ivFacebookIcon, ivFacebookSplit,
          landingForm, landingProgress, rlAppleLogin, rlBottomContent, rlFacebookLogin, rlSignUp);
    }
    // id still holds the value of the failed lookup. For example, if only rlSignUp is missing,
    // thirteen lookups succeed and the message ends with the rlSignUp entry name, while the views
    // already found are discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
