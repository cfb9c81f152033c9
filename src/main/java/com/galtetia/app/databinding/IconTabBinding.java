/*
 * Binds the icon_tab layout, whose root is itself a Button, so there is no child lookup. bind
 * casts the root and stores the same object both as the root and as tab.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtetia.app.R;

public final class IconTabBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button tab;

  private IconTabBinding(@NonNull Button rootView, @NonNull Button tab) {
    this.rootView = rootView;
    this.tab = tab;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static IconTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IconTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.icon_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconTabBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so a null root is caught here with the
    // message rootView rather than failing later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // tab and getRoot() refer to one object; a root that is not a Button fails here with
    // ClassCastException.
    Button tab = (Button) rootView;
    return new IconTabBinding((Button) rootView, tab);
  }
}
