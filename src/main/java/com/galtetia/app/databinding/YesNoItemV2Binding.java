/*
 * Binds the yes_no_item_v2 layout, whose root is a PercentRelativeLayout from the androidx
 * percentlayout library. bind finds nine children by id: two content containers, two background
 * RelativeLayouts, the card image, two ImageView swipe indicators and two TextViews. It then
 * passes them with the root to the private constructor. inflate is the usual entry point, and bind
 * can be called alone when the tree already exists; either way, a missing child raises a
 * NullPointerException naming its id.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class YesNoItemV2Binding implements ViewBinding {
  @NonNull
  private final PercentRelativeLayout rootView;

  /**
   * Found by id Content_Level1; the field and id spellings differ, so search by the id when
   * editing the layout.
   */
  @NonNull
  public final RelativeLayout ContentLevel1;

  /**
   * A second PercentRelativeLayout, separate from the root, found by id Content_Level2.
   */
  @NonNull
  public final PercentRelativeLayout ContentLevel2;

  @NonNull
  public final RelativeLayout background1;

  @NonNull
  public final RelativeLayout background2;

  @NonNull
  public final TextView bookText;

  @NonNull
  public final ImageView cardImage;

  /**
   * Typed as ImageView here, unlike the plain View with the same id in YesNoItemBinding, so this
   * layout must place an ImageView under item_swipe_left_indicator.
   */
  @NonNull
  public final ImageView itemSwipeLeftIndicator;

  @NonNull
  public final ImageView itemSwipeRightIndicator;

  @NonNull
  public final TextView likedMe;

  private YesNoItemV2Binding(@NonNull PercentRelativeLayout rootView,
      @NonNull RelativeLayout ContentLevel1, @NonNull PercentRelativeLayout ContentLevel2,
      @NonNull RelativeLayout background1, @NonNull RelativeLayout background2,
      @NonNull TextView bookText, @NonNull ImageView cardImage,
      @NonNull ImageView itemSwipeLeftIndicator, @NonNull ImageView itemSwipeRightIndicator,
      @NonNull TextView likedMe) {
    this.rootView = rootView;
    this.ContentLevel1 = ContentLevel1;
    this.ContentLevel2 = ContentLevel2;
    this.background1 = background1;
    this.background2 = background2;
    this.bookText = bookText;
    this.cardImage = cardImage;
    this.itemSwipeLeftIndicator = itemSwipeLeftIndicator;
    this.itemSwipeRightIndicator = itemSwipeRightIndicator;
    this.likedMe = likedMe;
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YesNoItemV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the result is unattached and the caller adds
    // getRoot() where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YesNoItemV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when attachToParent is true; the addView below does the
    // attaching, so bind receives the new root and not the parent.
    View root = inflater.inflate(R.layout.yes_no_item_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YesNoItemV2Binding bind(@NonNull View rootView) {
    // Each lookup sets id first so that a missing view can be reported by name.
    int id;
    // Each failed check breaks to the throw below, so the order of these nine lookups decides
    // which id the message names.
    missingId: {
      id = R.id.Content_Level1;
      RelativeLayout ContentLevel1 = ViewBindings.findChildViewById(rootView, id);
      if (ContentLevel1 == null) {
        break missingId;
      }

      id = R.id.Content_Level2;
      // The generic lookup casts at this assignment, so a view of another class under
      // Content_Level2 throws ClassCastException.
      PercentRelativeLayout ContentLevel2 = ViewBindings.findChildViewById(rootView, id);
      if (ContentLevel2 == null) {
        break missingId;
      }

      id = R.id.background_1;
      RelativeLayout background1 = ViewBindings.findChildViewById(rootView, id);
      if (background1 == null) {
        break missingId;
      }

      id = R.id.background_2;
      RelativeLayout background2 = ViewBindings.findChildViewById(rootView, id);
      if (background2 == null) {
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

      id = R.id.item_swipe_left_indicator;
      ImageView itemSwipeLeftIndicator = ViewBindings.findChildViewById(rootView, id);
      if (itemSwipeLeftIndicator == null) {
        break missingId;
      }

      id = R.id.item_swipe_right_indicator;
      ImageView itemSwipeRightIndicator = ViewBindings.findChildViewById(rootView, id);
      if (itemSwipeRightIndicator == null) {
        break missingId;
      }

      id = R.id.likedMe;
      TextView likedMe = ViewBindings.findChildViewById(rootView, id);
      if (likedMe == null) {
        break missingId;
      }

      return new YesNoItemV2Binding((PercentRelativeLayout) rootView, ContentLevel1, ContentLevel2,
          background1, background2, bookText, cardImage, itemSwipeLeftIndicator,
          itemSwipeRightIndicator, likedMe);
    }
    // Example: with Content_Level1 and Content_Level2 present but background_1 absent, id holds
    // R.id.background_1, and getResourceName returns a name ending in id/background_1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
