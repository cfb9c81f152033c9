/*
 * Binds the demo item layout: a LinearLayout root with a CardView and a title TextView beneath it.
 * inflate creates the views and passes them to bind. bind returns an instance only when both
 * children are found, and otherwise throws a NullPointerException naming the missing id.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class LayoutItemDemoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView layoutItemDemoTitle;

  private LayoutItemDemoBinding(@NonNull LinearLayout rootView, @NonNull CardView cardView,
      @NonNull TextView layoutItemDemoTitle) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.layoutItemDemoTitle = layoutItemDemoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and attaches nothing.
   */
  @NonNull
  public static LayoutItemDemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the new root. If attachToParent is true, parent must be
    // non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_item_demo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout. card_view is checked before layout_item_demo_title, so if
   * both are absent the exception names card_view.
   */
  @NonNull
  public static LayoutItemDemoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.layout_item_demo_title;
      TextView layoutItemDemoTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemDemoTitle == null) {
        break missingId;
      }

      return new LayoutItemDemoBinding((LinearLayout) rootView, cardView, layoutItemDemoTitle);
    }
    // id still holds the id of the lookup that returned null when execution reaches here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
