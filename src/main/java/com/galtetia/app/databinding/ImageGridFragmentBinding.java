/*
 * Binds the image_grid_fragment layout, whose root is itself a GridView, so the binding holds that
 * one view twice: as the root returned by getRoot and as the gridView field. inflate creates the
 * view and passes it to bind, and bind checks for null and casts without looking up any child.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtetia.app.R;

public final class ImageGridFragmentBinding implements ViewBinding {
  @NonNull
  private final GridView rootView;

  /**
   * Same object as rootView, because the grid is the layout's root.
   */
  @NonNull
  public final GridView gridView;

  private ImageGridFragmentBinding(@NonNull GridView rootView, @NonNull GridView gridView) {
    this.rootView = rootView;
    this.gridView = gridView;
  }

  @Override
  @NonNull
  public GridView getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageGridFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageGridFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.image_grid_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageGridFragmentBinding bind(@NonNull View rootView) {
    // Without a child to search for, null is the only failure bind checks for, and it is reported
    // under the name rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not a GridView.
    GridView gridView = (GridView) rootView;

    return new ImageGridFragmentBinding((GridView) rootView, gridView);
  }
}
