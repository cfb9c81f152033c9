/*
 * Binds the image_detail_fragment_webapp layout and exposes only its FrameLayout root. It holds no
 * child fields, so bind does no id lookups: it only checks the root for null and casts it.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtetia.app.R;

public final class ImageDetailFragmentWebappBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ImageDetailFragmentWebappBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageDetailFragmentWebappBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageDetailFragmentWebappBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.image_detail_fragment_webapp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageDetailFragmentWebappBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the cast below and be stored, so getRoot would
    // return null despite its @NonNull.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than FrameLayout fails here with ClassCastException.
    return new ImageDetailFragmentWebappBinding((FrameLayout) rootView);
  }
}
