/*
 * Wraps the tree inflated from R.layout.layout_item_notice, exposing six descendants and the
 * LinearLayout root as fields. inflate builds the tree and passes it to bind. bind resolves the
 * children in a fixed order and either returns a fully filled binding or throws on the first one
 * absent.
 */
package com.galtetia.app.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class LayoutItemNoticeBinding implements ViewBinding {
  /**
   * Comes from a cast in bind, so the root view handed to bind must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemNew;

  @NonNull
  public final TextView memberName;

  @NonNull
  public final ImageView memberPhoto;

  @NonNull
  public final CardView noticeCardView;

  @NonNull
  public final TextView noticeContent;

  @NonNull
  public final TextView tvDateTime;

  private LayoutItemNoticeBinding(@NonNull LinearLayout rootView, @NonNull TextView itemNew,
      @NonNull TextView memberName, @NonNull ImageView memberPhoto,
      @NonNull CardView noticeCardView, @NonNull TextView noticeContent,
      @NonNull TextView tvDateTime) {
    this.rootView = rootView;
    this.itemNew = itemNew;
    this.memberName = memberName;
    this.memberPhoto = memberPhoto;
    this.noticeCardView = noticeCardView;
    this.noticeContent = noticeContent;
    this.tvDateTime = tvDateTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @SuppressLint("MissingInflatedId")
  @NonNull
  public static LayoutItemNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout_ attributes become LayoutParams; with
    // attachToRoot false the inflated root itself is returned, and attaching happens below.
    View root = inflater.inflate(R.layout.layout_item_notice, parent, false);
    // Calling with attachToParent true and a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemNoticeBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // id is reassigned before every lookup, so after a break it names the view that came back
    // null.
    missingId: {
      id = R.id.item_new;
      TextView itemNew = ViewBindings.findChildViewById(rootView, id);
      if (itemNew == null) {
        break missingId;
      }

      id = R.id.member_name;
      TextView memberName = ViewBindings.findChildViewById(rootView, id);
      if (memberName == null) {
        break missingId;
      }

      id = R.id.member_photo;
      ImageView memberPhoto = ViewBindings.findChildViewById(rootView, id);
      if (memberPhoto == null) {
        break missingId;
      }

      id = R.id.notice_card_view;
      CardView noticeCardView = ViewBindings.findChildViewById(rootView, id);
      if (noticeCardView == null) {
        break missingId;
      }

      id = R.id.notice_content;
      TextView noticeContent = ViewBindings.findChildViewById(rootView, id);
      if (noticeContent == null) {
        break missingId;
      }

      id = R.id.tvDateTime;
      TextView tvDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTime == null) {
        break missingId;
      }

      // Reached only after all six lookups succeeded, so every field of the new binding is
      // non-null.
      return new LayoutItemNoticeBinding((LinearLayout) rootView, itemNew, memberName, memberPhoto,
          noticeCardView, noticeContent, tvDateTime);
    }
    // Only a break reaches this line. It turns the id into its resource name, e.g.
    // com.galtetia.app:id/member_name, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if item_new and member_name are present but member_photo is absent, id is
    // R.id.member_photo here; notice_card_view, notice_content and tvDateTime are not checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
