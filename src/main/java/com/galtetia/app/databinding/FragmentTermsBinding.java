/*
 * Binds the fragment_terms layout. inflate builds the tree and passes its root to bind, which
 * finds the single required child rlContext and keeps it with the root in an immutable holder, or
 * throws if it is absent. getRoot returns the LinearLayout at the top of the tree.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class FragmentTermsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlContext;

  private FragmentTermsBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout rlContext) {
    this.rootView = rootView;
    this.rlContext = rlContext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added below, so root stays the inflated LinearLayout rather than the
    // parent that LayoutInflater returns when it attaches.
    View root = inflater.inflate(R.layout.fragment_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTermsBinding bind(@NonNull View rootView) {
    // Breaking out of missingId reports the id of the view not found.
    int id;
    missingId: {
      id = R.id.rlContext;
      RelativeLayout rlContext = ViewBindings.findChildViewById(rootView, id);
      if (rlContext == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after rlContext is found; a root of another type
      // gives ClassCastException.
      return new FragmentTermsBinding((LinearLayout) rootView, rlContext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
