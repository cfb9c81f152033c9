/*
 * Binds the signup upload layout, giving typed fields for two photo lists, a switch and its
 * surrounding layout, alert and empty-state text, skip and rule labels, upload controls, a
 * progress bar and the toolbar. inflate builds the tree and hands it to bind. bind checks eighteen
 * ids in a fixed order before calling the private constructor. Because the constructor runs only
 * after every lookup returns a view, each public field is non-null for the life of the binding.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class ActivitySignupUploadBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView ivAlertIcon;

  /**
   * One of two RecyclerView fields; memberUnapprovePhotoRecyclerView is the other. They come from
   * different ids, so each can be given its own adapter and layout manager.
   */
  @NonNull
  public final RecyclerView memberPhotoRecyclerView;

  @NonNull
  public final RecyclerView memberUnapprovePhotoRecyclerView;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final TextView myToolbarTitle;

  /**
   * SwitchCompat is a CompoundButton, so its state is read with isChecked and observed with
   * setOnCheckedChangeListener.
   */
  @NonNull
  public final SwitchCompat scSetHideOrShowPhoto;

  @NonNull
  public final LinearLayout setHideOrShowPhotoLayout;

  /**
   * Uses the same id name, sv_signup_form, as the ScrollView in ActivitySignupBinding. Each lookup
   * searches only under its own root, so the two layouts do not clash.
   */
  @NonNull
  public final ScrollView svSignupForm;

  @NonNull
  public final TextView tvAlertMsg;

  @NonNull
  public final TextView tvNoPhotoSubtitle;

  @NonNull
  public final TextView tvNoPhotoTitle;

  @NonNull
  public final TextView tvSkip;

  @NonNull
  public final TextView tvUploadRule;

  @NonNull
  public final LinearLayout unapproveSectionLayout;

  @NonNull
  public final Button uploadButton;

  @NonNull
  public final LinearLayout uploadForm;

  /**
   * Declared as AppCompatImageButton. The view found under upload_photo must be that class or a
   * subclass, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final AppCompatImageButton uploadPhoto;

  @NonNull
  public final ProgressBar uploadProgress;

  private ActivitySignupUploadBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView ivAlertIcon, @NonNull RecyclerView memberPhotoRecyclerView,
      @NonNull RecyclerView memberUnapprovePhotoRecyclerView, @NonNull Toolbar myToolbar,
      @NonNull TextView myToolbarTitle, @NonNull SwitchCompat scSetHideOrShowPhoto,
      @NonNull LinearLayout setHideOrShowPhotoLayout, @NonNull ScrollView svSignupForm,
      @NonNull TextView tvAlertMsg, @NonNull TextView tvNoPhotoSubtitle,
      @NonNull TextView tvNoPhotoTitle, @NonNull TextView tvSkip, @NonNull TextView tvUploadRule,
      @NonNull LinearLayout unapproveSectionLayout, @NonNull Button uploadButton,
      @NonNull LinearLayout uploadForm, @NonNull AppCompatImageButton uploadPhoto,
      @NonNull ProgressBar uploadProgress) {
    this.rootView = rootView;
    this.ivAlertIcon = ivAlertIcon;
    this.memberPhotoRecyclerView = memberPhotoRecyclerView;
    this.memberUnapprovePhotoRecyclerView = memberUnapprovePhotoRecyclerView;
    this.myToolbar = myToolbar;
    this.myToolbarTitle = myToolbarTitle;
    this.scSetHideOrShowPhoto = scSetHideOrShowPhoto;
    this.setHideOrShowPhotoLayout = setHideOrShowPhotoLayout;
    this.svSignupForm = svSignupForm;
    this.tvAlertMsg = tvAlertMsg;
    this.tvNoPhotoSubtitle = tvNoPhotoSubtitle;
    this.tvNoPhotoTitle = tvNoPhotoTitle;
    this.tvSkip = tvSkip;
    this.tvUploadRule = tvUploadRule;
    this.unapproveSectionLayout = unapproveSectionLayout;
    this.uploadButton = uploadButton;
    this.uploadForm = uploadForm;
    this.uploadPhoto = uploadPhoto;
    this.uploadProgress = uploadProgress;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignupUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignupUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null because addView is called on it. When
    // false, parent only supplies layout parameters for the inflated root.
    View root = inflater.inflate(R.layout.activity_signup_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignupUploadBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // The order of the assignments to id decides which view is reported when several are missing.
    // For example, with both tvSkip and uploadButton absent, the error names tvSkip because its
    // lookup comes first and the block exits there.
    missingId: {
      id = R.id.ivAlertIcon;
      ImageView ivAlertIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAlertIcon == null) {
        break missingId;
      }

      id = R.id.member_photo_recycler_view;
      RecyclerView memberPhotoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (memberPhotoRecyclerView == null) {
        break missingId;
      }

      id = R.id.member_unapprove_photo_recycler_view;
      RecyclerView memberUnapprovePhotoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (memberUnapprovePhotoRecyclerView == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.scSetHideOrShowPhoto;
      // Like the other typed lookups, this relies on the layout declaring a SwitchCompat (or
      // subclass) under this id, since the result is assigned without an explicit check.
      SwitchCompat scSetHideOrShowPhoto = ViewBindings.findChildViewById(rootView, id);
      if (scSetHideOrShowPhoto == null) {
        break missingId;
      }

      id = R.id.setHideOrShowPhoto_layout;
      LinearLayout setHideOrShowPhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (setHideOrShowPhotoLayout == null) {
        break missingId;
      }

      id = R.id.sv_signup_form;
      ScrollView svSignupForm = ViewBindings.findChildViewById(rootView, id);
      if (svSignupForm == null) {
        break missingId;
      }

      id = R.id.tvAlertMsg;
      TextView tvAlertMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertMsg == null) {
        break missingId;
      }

      id = R.id.tvNoPhotoSubtitle;
      TextView tvNoPhotoSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoPhotoSubtitle == null) {
        break missingId;
      }

      id = R.id.tvNoPhotoTitle;
      TextView tvNoPhotoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoPhotoTitle == null) {
        break missingId;
      }

      id = R.id.tvSkip;
      TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      id = R.id.tvUploadRule;
      TextView tvUploadRule = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadRule == null) {
        break missingId;
      }

      id = R.id.unapprove_section_layout;
      LinearLayout unapproveSectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (unapproveSectionLayout == null) {
        break missingId;
      }

      id = R.id.upload_button;
      Button uploadButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) {
        break missingId;
      }

      id = R.id.upload_form;
      LinearLayout uploadForm = ViewBindings.findChildViewById(rootView, id);
      if (uploadForm == null) {
        break missingId;
      }

      id = R.id.upload_photo;
      AppCompatImageButton uploadPhoto = ViewBindings.findChildViewById(rootView, id);
      if (uploadPhoto == null) {
        break missingId;
      }

      id = R.id.upload_progress;
      ProgressBar uploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgress == null) {
        break missingId;
      }

      // Nineteen arguments, the root plus eighteen views, in constructor order. Six are TextViews,
      // three are LinearLayouts and two are RecyclerViews, so a swapped pair would compile but
      // bind the wrong view. The root cast runs only after all lookups pass.
      return new ActivitySignupUploadBinding((CoordinatorLayout) rootView, ivAlertIcon,
          memberPhotoRecyclerView, memberUnapprovePhotoRecyclerView, myToolbar, myToolbarTitle,
          scSetHideOrShowPhoto, setHideOrShowPhotoLayout, svSignupForm, tvAlertMsg,
          tvNoPhotoSubtitle, tvNoPhotoTitle, tvSkip, tvUploadRule, unapproveSectionLayout,
          uploadButton, uploadForm, uploadPhoto, uploadProgress);
    }
    // Converts the last id tried into its resource name, so the exception says which view the
    // layout lacks, not just a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
