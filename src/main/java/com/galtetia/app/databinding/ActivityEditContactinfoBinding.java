/*
 * Binds the contact-info edit layout: six text inputs for messaging and social accounts, a save
 * button, a progress bar, a scrolling form container, a reminder label and a toolbar with its
 * title. inflate builds the view tree and hands its root to bind. bind verifies thirteen required
 * views in a fixed order before creating the binding. A missing view makes bind throw a
 * NullPointerException that names it. Every field is final, so one binding always refers to a
 * single inflated tree.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class ActivityEditContactinfoBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * editForm (id edit_form) and svEditForm (id sv_edit_form) are separate views, each looked up by
   * its own id, so both ids must be present.
   */
  @NonNull
  public final LinearLayout editForm;

  @NonNull
  public final EditText etFacebook;

  @NonNull
  public final EditText etInstagram;

  @NonNull
  public final EditText etLine;

  @NonNull
  public final EditText etWechat;

  @NonNull
  public final EditText etWeibo;

  @NonNull
  public final EditText etWhatsapp;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final Button saveButton;

  /**
   * Held under the id signup_progress although this is the contact-info layout; bind looks it up
   * by that id, so renaming it in the layout requires the same change in bind.
   */
  @NonNull
  public final ProgressBar signupProgress;

  @NonNull
  public final ScrollView svEditForm;

  @NonNull
  public final TextView tvRemindProfile;

  /**
   * The private constructor keeps bind as the only factory, and bind calls it only once all
   * thirteen lookups are non-null. Seven parameters are EditText, so the order here must match the
   * call in bind exactly, or fields would silently hold the wrong inputs.
   */
  private ActivityEditContactinfoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout editForm, @NonNull EditText etFacebook, @NonNull EditText etInstagram,
      @NonNull EditText etLine, @NonNull EditText etWechat, @NonNull EditText etWeibo,
      @NonNull EditText etWhatsapp, @NonNull Toolbar myToolbar, @NonNull TextView myToolbarTitle,
      @NonNull Button saveButton, @NonNull ProgressBar signupProgress, @NonNull ScrollView svEditForm,
      @NonNull TextView tvRemindProfile) {
    this.rootView = rootView;
    this.editForm = editForm;
    this.etFacebook = etFacebook;
    this.etInstagram = etInstagram;
    this.etLine = etLine;
    this.etWechat = etWechat;
    this.etWeibo = etWeibo;
    this.etWhatsapp = etWhatsapp;
    this.myToolbar = myToolbar;
    this.myToolbarTitle = myToolbarTitle;
    this.saveButton = saveButton;
    this.signupProgress = signupProgress;
    this.svEditForm = svEditForm;
    this.tvRemindProfile = tvRemindProfile;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditContactinfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditContactinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false, which makes inflate return the CoordinatorLayout
    // root that bind casts, rather than the parent.
    View root = inflater.inflate(R.layout.activity_edit_contactinfo, parent, false);
    // Manual attachment after inflation; passing true with a null parent throws
    // NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditContactinfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the missing view.
    int id;
    // The labeled block turns any failed lookup into one exit to the throw below. Because id is
    // reassigned before each lookup, it holds the first failure. For example, if etWeibo and
    // save_button are both missing, the error names etWeibo after five earlier lookups pass.
    missingId: {
      id = R.id.edit_form;
      LinearLayout editForm = ViewBindings.findChildViewById(rootView, id);
      if (editForm == null) {
        break missingId;
      }

      id = R.id.etFacebook;
      EditText etFacebook = ViewBindings.findChildViewById(rootView, id);
      if (etFacebook == null) {
        break missingId;
      }

      id = R.id.etInstagram;
      EditText etInstagram = ViewBindings.findChildViewById(rootView, id);
      if (etInstagram == null) {
        break missingId;
      }

      id = R.id.etLine;
      EditText etLine = ViewBindings.findChildViewById(rootView, id);
      if (etLine == null) {
        break missingId;
      }

      id = R.id.etWechat;
      EditText etWechat = ViewBindings.findChildViewById(rootView, id);
      if (etWechat == null) {
        break missingId;
      }

      id = R.id.etWeibo;
      EditText etWeibo = ViewBindings.findChildViewById(rootView, id);
      if (etWeibo == null) {
        break missingId;
      }

      id = R.id.etWhatsapp;
      EditText etWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (etWhatsapp == null) {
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

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // Each lookup searches beneath rootView and yields null when the id is absent; a view of a
      // different class at the id causes ClassCastException here instead.
      id = R.id.signup_progress;
      ProgressBar signupProgress = ViewBindings.findChildViewById(rootView, id);
      if (signupProgress == null) {
        break missingId;
      }

      id = R.id.sv_edit_form;
      ScrollView svEditForm = ViewBindings.findChildViewById(rootView, id);
      if (svEditForm == null) {
        break missingId;
      }

      id = R.id.tvRemind_profile;
      TextView tvRemindProfile = ViewBindings.findChildViewById(rootView, id);
      if (tvRemindProfile == null) {
        break missingId;
      }

      // Success path; the cast requires a CoordinatorLayout root, or ClassCastException is thrown.
      return new ActivityEditContactinfoBinding((CoordinatorLayout) rootView, editForm, etFacebook,
          etInstagram, etLine, etWechat, etWeibo, etWhatsapp, myToolbar, myToolbarTitle, saveButton,
          signupProgress, svEditForm, tvRemindProfile);
    }
    // The thrown text joins the fixed prefix with the resource name, for instance Missing required
    // view with ID: com.galtetia.app:id/etWeibo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
