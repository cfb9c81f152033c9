/*
 * Holds typed references to the views of the change-email layout so callers reach them through
 * fields. inflate builds the view tree and passes its root to bind. bind looks up six required
 * children by id and either returns a binding with every field set or throws, naming the first
 * view it could not find. Every field is final and set once, so a binding stays tied to the one
 * tree it was built from.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class ActivityChangeEmailBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot. bind casts the given view to CoordinatorLayout, so a
   * layout with a different root class fails there with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnChangeEmail;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvResendEmail;

  @NonNull
  public final EditText txtConfirmEmail;

  @NonNull
  public final EditText txtEmail;

  /**
   * Private, so bind is the only way to create an instance. bind reaches this call only after all
   * six lookups returned non-null, which is what lets every field be marked NonNull.
   */
  private ActivityChangeEmailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnChangeEmail, @NonNull TextView myToolbarTitle, @NonNull Toolbar toolbar,
      @NonNull TextView tvResendEmail, @NonNull EditText txtConfirmEmail,
      @NonNull EditText txtEmail) {
    this.rootView = rootView;
    this.btnChangeEmail = btnChangeEmail;
    this.myToolbarTitle = myToolbarTitle;
    this.toolbar = toolbar;
    this.tvResendEmail = tvResendEmail;
    this.txtConfirmEmail = txtConfirmEmail;
    this.txtEmail = txtEmail;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and attachToParent false, so the root is neither attached nor given container
   * layout params; the caller must place getRoot() itself.
   */
  @NonNull
  public static ActivityChangeEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent; bind needs that root. The parent, if any, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_change_email, parent, false);
    // If attachToParent is true while parent is null, addView throws NullPointerException before
    // any binding is made.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangeEmailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the missing view.
    int id;
    // Labeled block: a failed lookup breaks to the throw below with id still holding the failing
    // id, and only full success reaches the return. Lookups run in the order written, so if
    // toolbar and txtEmail are both missing, only toolbar is reported.
    missingId: {
      id = R.id.btnChangeEmail;
      Button btnChangeEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeEmail == null) {
        break missingId;
      }

      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvResendEmail;
      TextView tvResendEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvResendEmail == null) {
        break missingId;
      }

      id = R.id.txtConfirmEmail;
      EditText txtConfirmEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtConfirmEmail == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      EditText txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      return new ActivityChangeEmailBinding((CoordinatorLayout) rootView, btnChangeEmail,
          myToolbarTitle, toolbar, tvResendEmail, txtConfirmEmail, txtEmail);
    }
    // getResourceName yields a package:type/entry name such as com.galtetia.app:id/txtEmail, which
    // the message appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
