/*
 * Binds the yes_no_item layout: a FrameLayout root holding a background_dis FrameLayout, bookText
 * and likedMe TextViews, a cardImage ImageView and two swipe indicator views. inflate creates the
 * tree, and bind finds all six children by id in field order, then stores them with the root. A
 * missing child stops bind with a NullPointerException whose message holds the id's resource name,
 * so bind never returns a binding with null fields.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class YesNoItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout backgroundDis;

  @NonNull
  public final TextView bookText;

  @NonNull
  public final ImageView cardImage;

  /**
   * Typed as plain View, so any view class under this id is accepted; only a missing view fails.
   */
  @NonNull
  public final View itemSwipeLeftIndicator;

  @NonNull
  public final View itemSwipeRightIndicator;

  @NonNull
  public final TextView likedMe;

  /**
   * Private, so instances come only from bind, after every lookup has returned a non-null view.
   */
  private YesNoItemBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout backgroundDis,
      @NonNull TextView bookText, @NonNull ImageView cardImage,
      @NonNull View itemSwipeLeftIndicator, @NonNull View itemSwipeRightIndicator,
      @NonNull TextView likedMe) {
    this.rootView = rootView;
    this.backgroundDis = backgroundDis;
    this.bookText = bookText;
    this.cardImage = cardImage;
    this.itemSwipeLeftIndicator = itemSwipeLeftIndicator;
    this.itemSwipeRightIndicator = itemSwipeRightIndicator;
    this.likedMe = likedMe;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YesNoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YesNoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the inflater from attaching the root; the attachToParent flag is
    // applied by the addView call below instead.
    View root = inflater.inflate(R.layout.yes_no_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YesNoItemBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.background_dis;
      FrameLayout backgroundDis = ViewBindings.findChildViewById(rootView, id);
      if (backgroundDis == null) {
        break missingId;
      }

      id = R.id.bookText;
      TextView bookText = ViewBindings.findChildViewById(rootView, id);
      if (bookText == null) {
        break missingId;
      }

      id = R.id.cardImage;
      ImageView cardImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      // Unlike the ImageView and TextView lookups, this assignment has no narrowing cast, so the
      // class of the found view does not matter.
      id = R.id.item_swipe_left_indicator;
      View itemSwipeLeftIndicator = ViewBindings.findChildViewById(rootView, id);
      if (itemSwipeLeftIndicator == null) {
        break missingId;
      }

      id = R.id.item_swipe_right_indicator;
      View itemSwipeRightIndicator = ViewBindings.findChildViewById(rootView, id);
      if (itemSwipeRightIndicator == null) {
        break missingId;
      }

      id = R.id.likedMe;
      TextView likedMe = ViewBindings.findChildViewById(rootView, id);
      if (likedMe == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a FrameLayout, with all children present,
      // fails here with ClassCastException.
      return new YesNoItemBinding((FrameLayout) rootView, backgroundDis, bookText, cardImage,
          itemSwipeLeftIndicator, itemSwipeRightIndicator, likedMe);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
