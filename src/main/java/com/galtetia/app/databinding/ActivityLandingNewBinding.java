/*
 * Gives typed access to the views of the activity_landing_new layout so callers need no ID lookups
 * of their own. Either inflate overload builds the view tree and passes its root to bind. bind can
 * also be called on a tree inflated elsewhere; it finds each required child by ID and hands them
 * all to the private constructor. The fields are final and set once, so a binding always refers to
 * the tree it was built from. A tree that lacks any listed ID makes bind throw instead of
 * returning a partly filled binding.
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

public final class ActivityLandingNewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnFbLogin;

  @NonNull
  public final Button btnNormalLogin;

  @NonNull
  public final Button btnSignup;

  @NonNull
  public final ImageView ivFacebookIcon;

  @NonNull
  public final ImageView ivFacebookSplit;

  @NonNull
  public final LinearLayout landingForm;

  @NonNull
  public final ProgressBar landingProgress;

  @NonNull
  public final RelativeLayout rlBottomContent;

  @NonNull
  public final RelativeLayout rlFacebookLogin;

  @NonNull
  public final RelativeLayout rlFacebookLoginFull;

  @NonNull
  public final RelativeLayout rlSignUp;

  /**
   * Private, so bind is the only caller, and every argument has already been found non-null by the
   * time it runs.
   */
  private ActivityLandingNewBinding(@NonNull RelativeLayout rootView, @NonNull Button btnFbLogin,
      @NonNull Button btnNormalLogin, @NonNull Button btnSignup, @NonNull ImageView ivFacebookIcon,
      @NonNull ImageView ivFacebookSplit, @NonNull LinearLayout landingForm,
      @NonNull ProgressBar landingProgress, @NonNull RelativeLayout rlBottomContent,
      @NonNull RelativeLayout rlFacebookLogin, @NonNull RelativeLayout rlFacebookLoginFull,
      @NonNull RelativeLayout rlSignUp) {
    this.rootView = rootView;
    this.btnFbLogin = btnFbLogin;
    this.btnNormalLogin = btnNormalLogin;
    this.btnSignup = btnSignup;
    this.ivFacebookIcon = ivFacebookIcon;
    this.ivFacebookSplit = ivFacebookSplit;
    this.landingForm = landingForm;
    this.landingProgress = landingProgress;
    this.rlBottomContent = rlBottomContent;
    this.rlFacebookLogin = rlFacebookLogin;
    this.rlFacebookLoginFull = rlFacebookLoginFull;
    this.rlSignUp = rlSignUp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLandingNewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's XML layout parameters are not resolved against any container,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLandingNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, even when attachToParent is true. The parent only supplies
    // layout parameters, so the inflated root, not the parent, is what bind receives; attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.activity_landing_new, parent, false);
    if (attachToParent) {
      // parent is used without a check, so passing true with a null parent throws a
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLandingNewBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so the exception can name the missing view.
    int id;
    missingId: {
      id = R.id.btnFbLogin;
      // The search runs over the views below rootView, so the root itself is never matched. A null
      // result means the tree has no view with this ID.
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

      id = R.id.rlFacebookLoginFull;
      RelativeLayout rlFacebookLoginFull = ViewBindings.findChildViewById(rootView, id);
      if (rlFacebookLoginFull == null) {
        break missingId;
      }

      id = R.id.rlSignUp;
      RelativeLayout rlSignUp = ViewBindings.findChildViewById(rootView, id);
      if (rlSignUp == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout. Any other root type throws
      // ClassCastException here, after every lookup has passed.
      return new ActivityLandingNewBinding((RelativeLayout) rootView, btnFbLogin, btnNormalLogin,
          btnSignup, ivFacebookIcon, ivFacebookSplit, landingForm, landingProgress,
          rlBottomContent, rlFacebookLogin, rlFacebookLoginFull, rlSignUp);
    }
    // Only a break reaches this point, so id holds the first missing ID in lookup order. For
    // example, if landing_progress is absent, the six checks before it pass and the message names
    // an entry of the form package:id/landing_progress. Views after it are not checked, so one
    // call reports at most one missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
