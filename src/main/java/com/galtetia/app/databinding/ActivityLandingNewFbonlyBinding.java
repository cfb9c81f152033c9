/*
 * Binds the activity_landing_new_fbonly layout, whose required set differs from the other landing
 * bindings: it has a btnTandC button and no sign-up views or rlFacebookLoginFull. Callers inflate
 * through one of the inflate overloads or pass an existing tree to bind. bind checks nine child
 * IDs in a fixed order and only builds the binding when all are present. Each field is a final
 * reference into that one tree.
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

public final class ActivityLandingNewFbonlyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnFbLogin;

  @NonNull
  public final Button btnNormalLogin;

  @NonNull
  public final Button btnTandC;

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

  /**
   * The parameter order matches the argument order in bind. Several parameters share a type, so
   * swapping two of them would still compile but would point fields at the wrong views.
   */
  private ActivityLandingNewFbonlyBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnFbLogin, @NonNull Button btnNormalLogin, @NonNull Button btnTandC,
      @NonNull ImageView ivFacebookIcon, @NonNull ImageView ivFacebookSplit,
      @NonNull LinearLayout landingForm, @NonNull ProgressBar landingProgress,
      @NonNull RelativeLayout rlBottomContent, @NonNull RelativeLayout rlFacebookLogin) {
    this.rootView = rootView;
    this.btnFbLogin = btnFbLogin;
    this.btnNormalLogin = btnNormalLogin;
    this.btnTandC = btnTandC;
    this.ivFacebookIcon = ivFacebookIcon;
    this.ivFacebookSplit = ivFacebookSplit;
    this.landingForm = landingForm;
    this.landingProgress = landingProgress;
    this.rlBottomContent = rlBottomContent;
    this.rlFacebookLogin = rlFacebookLogin;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLandingNewFbonlyBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing is attached, and no parent is available to resolve the root's layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLandingNewFbonlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed on to the inflater. The root is returned unattached so that
    // bind can be handed the root itself.
    View root = inflater.inflate(R.layout.activity_landing_new_fbonly, parent, false);
    if (attachToParent) {
      // This dereferences parent, so a true flag needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLandingNewFbonlyBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so the exception can name the missing view.
    int id;
    missingId: {
      id = R.id.btnFbLogin;
      // A view with this ID but a type other than Button fails with ClassCastException on this
      // assignment, not with the missing-view exception.
      Button btnFbLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnFbLogin == null) {
        break missingId;
      }

      id = R.id.btnNormalLogin;
      Button btnNormalLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnNormalLogin == null) {
        break missingId;
      }

      // This ID exists only in this layout and the V2 layout, so bind on a tree from the
      // activity_landing_new layout stops here, naming btnTandC.
      id = R.id.btnTandC;
      Button btnTandC = ViewBindings.findChildViewById(rootView, id);
      if (btnTandC == null) {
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

      // The root must be a RelativeLayout, or the cast throws once all nine lookups have
      // succeeded.
      return new ActivityLandingNewFbonlyBinding((RelativeLayout) rootView, btnFbLogin,
          btnNormalLogin, btnTandC, ivFacebookIcon, ivFacebookSplit, landingForm, landingProgress,
          rlBottomContent, rlFacebookLogin);
    }
    // getResourceName turns the stored ID into a package:type/name string. An ID missing from the
    // app's resources would make this call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
