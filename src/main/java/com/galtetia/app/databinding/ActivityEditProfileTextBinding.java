/*
 * Gives typed access to the views of the single-field profile edit layout: a Material text input
 * wrapper with its EditText, three labels, a scrolling form, and a toolbar with its title. inflate
 * creates the tree and passes its root to bind. bind checks nine required views by id, in order,
 * before building the binding. The first missing one stops the process with a NullPointerException
 * that carries its resource name.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.galtetia.app.R;

public final class ActivityEditProfileTextBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout editForm;

  @NonNull
  public final TextView lblReject;

  @NonNull
  public final TextView lblRemind;

  @NonNull
  public final TextView lblWarning;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final ScrollView scrollEditForm;

  /**
   * TextInputLayout comes from the Material components library. The view at tilEdit must be that
   * class, or the lookup in bind throws ClassCastException.
   */
  @NonNull
  public final TextInputLayout tilEdit;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Found by id txtEdit; nothing in this class links it to tilEdit, so any nesting between the two
   * exists only in the layout.
   */
  @NonNull
  public final EditText txtEdit;

  /**
   * Only bind calls this, after all nine lookups succeed. Four parameters are TextView, so keep
   * the order aligned with the call in bind.
   */
  private ActivityEditProfileTextBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout editForm, @NonNull TextView lblReject, @NonNull TextView lblRemind,
      @NonNull TextView lblWarning, @NonNull TextView myToolbarTitle,
      @NonNull ScrollView scrollEditForm, @NonNull TextInputLayout tilEdit,
      @NonNull Toolbar toolbar, @NonNull EditText txtEdit) {
    this.rootView = rootView;
    this.editForm = editForm;
    this.lblReject = lblReject;
    this.lblRemind = lblRemind;
    this.lblWarning = lblWarning;
    this.myToolbarTitle = myToolbarTitle;
    this.scrollEditForm = scrollEditForm;
    this.tilEdit = tilEdit;
    this.toolbar = toolbar;
    this.txtEdit = txtEdit;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no container; the root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the result is the layout root itself; bind casts that root
    // to CoordinatorLayout.
    View root = inflater.inflate(R.layout.activity_edit_profile_text, parent, false);
    // A true flag with a null parent throws NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileTextBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the missing view.
    int id;
    // Nine lookups run in order, and the first null one ends the block with id set to it. For
    // example, if lblRemind is missing, edit_form and lblReject pass and the error names
    // lblRemind.
    missingId: {
      id = R.id.edit_form;
      LinearLayout editForm = ViewBindings.findChildViewById(rootView, id);
      if (editForm == null) {
        break missingId;
      }

      id = R.id.lblReject;
      TextView lblReject = ViewBindings.findChildViewById(rootView, id);
      if (lblReject == null) {
        break missingId;
      }

      id = R.id.lblRemind;
      TextView lblRemind = ViewBindings.findChildViewById(rootView, id);
      if (lblRemind == null) {
        break missingId;
      }

      id = R.id.lblWarning;
      TextView lblWarning = ViewBindings.findChildViewById(rootView, id);
      if (lblWarning == null) {
        break missingId;
      }

      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.scroll_edit_form;
      ScrollView scrollEditForm = ViewBindings.findChildViewById(rootView, id);
      if (scrollEditForm == null) {
        break missingId;
      }

      id = R.id.tilEdit;
      TextInputLayout tilEdit = ViewBindings.findChildViewById(rootView, id);
      if (tilEdit == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Last lookup; reaching it means the eight views before it were all found.
      id = R.id.txtEdit;
      EditText txtEdit = ViewBindings.findChildViewById(rootView, id);
      if (txtEdit == null) {
        break missingId;
      }

      // Returned only when every lookup succeeded; a root that is not a CoordinatorLayout throws
      // ClassCastException here.
      return new ActivityEditProfileTextBinding((CoordinatorLayout) rootView, editForm, lblReject,
          lblRemind, lblWarning, myToolbarTitle, scrollEditForm, tilEdit, toolbar, txtEdit);
    }
    // getResourceName converts the stored id into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
