/*
 * Wraps the tree inflated from R.layout.layout_item_type_multi_select, a LinearLayout root with
 * two required children: a plain View and a TextView. inflate creates the tree and calls bind.
 * bind either returns a binding with both fields set or throws naming the first absent child.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class LayoutItemTypeMultiSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as plain View, so the view carrying R.id.selected_overlay may be of any View type.
   */
  @NonNull
  public final View selectedOverlay;

  @NonNull
  public final TextView tvTypeSelect;

  private LayoutItemTypeMultiSelectBinding(@NonNull LinearLayout rootView,
      @NonNull View selectedOverlay, @NonNull TextView tvTypeSelect) {
    this.rootView = rootView;
    this.selectedOverlay = selectedOverlay;
    this.tvTypeSelect = tvTypeSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemTypeMultiSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemTypeMultiSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false this returns the root, not the parent, and attaching is done by
    // addView below, which fails if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.layout_item_type_multi_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemTypeMultiSelectBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // The lookups run in declaration order; id is set before each one.
    missingId: {
      id = R.id.selected_overlay;
      View selectedOverlay = ViewBindings.findChildViewById(rootView, id);
      if (selectedOverlay == null) {
        break missingId;
      }

      id = R.id.tvTypeSelect;
      TextView tvTypeSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeSelect == null) {
        break missingId;
      }

      return new LayoutItemTypeMultiSelectBinding((LinearLayout) rootView, selectedOverlay,
          tvTypeSelect);
    }
    // Example: if selected_overlay is found but tvTypeSelect is not, id is R.id.tvTypeSelect here;
    // if selected_overlay is absent, tvTypeSelect is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
