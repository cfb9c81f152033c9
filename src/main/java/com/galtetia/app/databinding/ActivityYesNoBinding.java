/*
 * Binds the activity_yes_no layout, a RelativeLayout root holding a FrameLayout, a
 * SwipeFlingAdapterView, left and right ImageButtons, their LinearLayout and two TextViews, into
 * final typed fields. Inflation and lookup run as a single path through inflate and bind. bind
 * finds each of the seven ids in order and returns a complete binding, or throws naming the first
 * id it did not find. No field is ever null on a returned binding.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;
import com.galtetia.app.tindercard.SwipeFlingAdapterView;

public final class ActivityYesNoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flYesNo;

  /**
   * Typed as the app's own SwipeFlingAdapterView. The view found under the frame id must be of
   * that class, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final SwipeFlingAdapterView frame;

  @NonNull
  public final ImageButton left;

  @NonNull
  public final LinearLayout llButtonYesNo;

  @NonNull
  public final ImageButton right;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvYesNoUnreadCount;

  private ActivityYesNoBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout flYesNo,
      @NonNull SwipeFlingAdapterView frame, @NonNull ImageButton left,
      @NonNull LinearLayout llButtonYesNo, @NonNull ImageButton right, @NonNull TextView tvEmpty,
      @NonNull TextView tvYesNoUnreadCount) {
    this.rootView = rootView;
    this.flYesNo = flYesNo;
    this.frame = frame;
    this.left = left;
    this.llButtonYesNo = llButtonYesNo;
    this.right = right;
    this.tvEmpty = tvEmpty;
    this.tvYesNoUnreadCount = tvYesNoUnreadCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityYesNoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityYesNoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_yes_no, parent, false);
    // The inflater is told not to attach, so bind gets the inflated root itself in both cases. A
    // requested attach is then done here, and it needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityYesNoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.flYesNo;
      FrameLayout flYesNo = ViewBindings.findChildViewById(rootView, id);
      if (flYesNo == null) {
        break missingId;
      }

      id = R.id.frame;
      // findChildViewById is generic and infers its type from this assignment, so a view of the
      // wrong class fails here and not at a later use.
      SwipeFlingAdapterView frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.left;
      ImageButton left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = R.id.llButtonYesNo;
      LinearLayout llButtonYesNo = ViewBindings.findChildViewById(rootView, id);
      if (llButtonYesNo == null) {
        break missingId;
      }

      id = R.id.right;
      ImageButton right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvYesNoUnreadCount;
      TextView tvYesNoUnreadCount = ViewBindings.findChildViewById(rootView, id);
      if (tvYesNoUnreadCount == null) {
        break missingId;
      }

      // Unlike the other bindings shown, this root is cast to RelativeLayout, matching the return
      // type of getRoot.
      return new ActivityYesNoBinding((RelativeLayout) rootView, flYesNo, frame, left, llButtonYesNo,
          right, tvEmpty, tvYesNoUnreadCount);
    }
    // Only reached by a break, with id holding the failed lookup; the message carries its resource
    // name, not the bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
