/*
 * Holds typed references to the account removal screen's views: two cards, a close icon, a
 * progress bar and a progress layout, all under a FrameLayout root. inflate turns the layout
 * resource into a view tree and passes it to bind. bind resolves the five children by id in a
 * fixed order and either builds the binding or throws, naming the first id it could not find.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class ActivityRemoveAccBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cvRemove;

  @NonNull
  public final CardView cvThink;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final RelativeLayout progressLayout;

  private ActivityRemoveAccBinding(@NonNull FrameLayout rootView, @NonNull CardView cvRemove,
      @NonNull CardView cvThink, @NonNull ImageView ivClose, @NonNull ProgressBar progressBar2,
      @NonNull RelativeLayout progressLayout) {
    this.rootView = rootView;
    this.cvRemove = cvRemove;
    this.cvThink = cvThink;
    this.ivClose = ivClose;
    this.progressBar2 = progressBar2;
    this.progressLayout = progressLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRemoveAccBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRemoveAccBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false. When it is true, parent receives the
    // view through addView after inflation.
    View root = inflater.inflate(R.layout.activity_remove_acc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRemoveAccBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // For example, if cvRemove and cvThink are present but ivClose is not, id stops at
    // R.id.ivClose and the throw below names that resource.
    missingId: {
      id = R.id.cvRemove;
      CardView cvRemove = ViewBindings.findChildViewById(rootView, id);
      if (cvRemove == null) {
        break missingId;
      }

      id = R.id.cvThink;
      CardView cvThink = ViewBindings.findChildViewById(rootView, id);
      if (cvThink == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      RelativeLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      // The root must be a FrameLayout. The cast is checked only after every child lookup
      // succeeds.
      return new ActivityRemoveAccBinding((FrameLayout) rootView, cvRemove, cvThink, ivClose,
          progressBar2, progressLayout);
    }
    // getResourceName turns the numeric id into its resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
