/*
 * Wraps one inflated chat-member row in an object holding typed references to its eighteen child
 * views and its FrameLayout root. Callers get an instance from either inflate overload, which
 * inflates the layout resource and passes the result to bind, or by calling bind on a view already
 * inflated from that layout. bind looks up every child once, in a fixed order. It then either
 * builds the object with all references filled or throws on the first id it cannot find, so a
 * returned instance never holds a null field.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;
import com.galtetia.app.framework.plugin.AutoResizeTextView;

public final class LayoutItemChatMemberBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBothLike1;

  @NonNull
  public final ImageView ivBothLike2;

  @NonNull
  public final ImageView ivHide;

  @NonNull
  public final ImageView ivStickerMsg;

  @NonNull
  public final ImageView ivTopMessage;

  @NonNull
  public final LinearLayout llPhoto;

  @NonNull
  public final LinearLayout llSticker;

  @NonNull
  public final LinearLayout lyMessage;

  @NonNull
  public final TextView memberName;

  @NonNull
  public final ImageView memberPhoto;

  @NonNull
  public final TextView tvDateTime;

  @NonNull
  public final TextView tvMatchIcon;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvNew;

  @NonNull
  public final TextView tvPhotoTextMsg;

  @NonNull
  public final AutoResizeTextView tvTopMessage;

  @NonNull
  public final TextView tvUnreadNum;

  @NonNull
  public final View vDivider;

  /**
   * Private, so bind is the only caller, and it passes only views that its null checks have
   * already confirmed.
   */
  private LayoutItemChatMemberBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBothLike1,
      @NonNull ImageView ivBothLike2, @NonNull ImageView ivHide, @NonNull ImageView ivStickerMsg,
      @NonNull ImageView ivTopMessage, @NonNull LinearLayout llPhoto, @NonNull LinearLayout llSticker,
      @NonNull LinearLayout lyMessage, @NonNull TextView memberName, @NonNull ImageView memberPhoto,
      @NonNull TextView tvDateTime, @NonNull TextView tvMatchIcon, @NonNull TextView tvMessage,
      @NonNull TextView tvNew, @NonNull TextView tvPhotoTextMsg, @NonNull AutoResizeTextView tvTopMessage,
      @NonNull TextView tvUnreadNum, @NonNull View vDivider) {
    this.rootView = rootView;
    this.ivBothLike1 = ivBothLike1;
    this.ivBothLike2 = ivBothLike2;
    this.ivHide = ivHide;
    this.ivStickerMsg = ivStickerMsg;
    this.ivTopMessage = ivTopMessage;
    this.llPhoto = llPhoto;
    this.llSticker = llSticker;
    this.lyMessage = lyMessage;
    this.memberName = memberName;
    this.memberPhoto = memberPhoto;
    this.tvDateTime = tvDateTime;
    this.tvMatchIcon = tvMatchIcon;
    this.tvMessage = tvMessage;
    this.tvNew = tvNew;
    this.tvPhotoTextMsg = tvPhotoTextMsg;
    this.tvTopMessage = tvTopMessage;
    this.tvUnreadNum = tvUnreadNum;
    this.vDivider = vDivider;
  }

  /**
   * The return type is narrowed to FrameLayout, so callers can use FrameLayout methods on the root
   * without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching. With a null parent, LayoutInflater
   * does not apply the root's own XML layout parameters.
   */
  @NonNull
  public static LayoutItemChatMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it directly
   * and a null parent throws a NullPointerException.
   */
  @NonNull
  public static LayoutItemChatMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes LayoutInflater return the new root itself rather
    // than the parent. A non-null parent still lets the root's XML layout parameters be applied.
    // Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.layout_item_chat_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of this layout. It is cast to FrameLayout, which throws
   * ClassCastException otherwise, and each typed lookup also throws ClassCastException if the view
   * found under an id has a different class. findChildViewById searches only below the root, so
   * the root's own id is never matched.
   */
  @NonNull
  public static LayoutItemChatMemberBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks out of this labeled block to the error code after it. Only a
    // complete set of views reaches the return inside it.
    missingId: {
      id = R.id.ivBothLike1;
      ImageView ivBothLike1 = ViewBindings.findChildViewById(rootView, id);
      if (ivBothLike1 == null) {
        break missingId;
      }

      id = R.id.ivBothLike2;
      ImageView ivBothLike2 = ViewBindings.findChildViewById(rootView, id);
      if (ivBothLike2 == null) {
        break missingId;
      }

      id = R.id.ivHide;
      ImageView ivHide = ViewBindings.findChildViewById(rootView, id);
      if (ivHide == null) {
        break missingId;
      }

      id = R.id.ivStickerMsg;
      ImageView ivStickerMsg = ViewBindings.findChildViewById(rootView, id);
      if (ivStickerMsg == null) {
        break missingId;
      }

      id = R.id.ivTopMessage;
      ImageView ivTopMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivTopMessage == null) {
        break missingId;
      }

      id = R.id.llPhoto;
      LinearLayout llPhoto = ViewBindings.findChildViewById(rootView, id);
      if (llPhoto == null) {
        break missingId;
      }

      id = R.id.llSticker;
      LinearLayout llSticker = ViewBindings.findChildViewById(rootView, id);
      if (llSticker == null) {
        break missingId;
      }

      id = R.id.lyMessage;
      LinearLayout lyMessage = ViewBindings.findChildViewById(rootView, id);
      if (lyMessage == null) {
        break missingId;
      }

      // The layout ids member_name and member_photo use underscores, while their fields are
      // camelCase.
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

      id = R.id.tvDateTime;
      TextView tvDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTime == null) {
        break missingId;
      }

      id = R.id.tvMatchIcon;
      TextView tvMatchIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchIcon == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvNew;
      TextView tvNew = ViewBindings.findChildViewById(rootView, id);
      if (tvNew == null) {
        break missingId;
      }

      id = R.id.tvPhotoTextMsg;
      TextView tvPhotoTextMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoTextMsg == null) {
        break missingId;
      }

      id = R.id.tvTopMessage;
      AutoResizeTextView tvTopMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvTopMessage == null) {
        break missingId;
      }

      id = R.id.tvUnreadNum;
      TextView tvUnreadNum = ViewBindings.findChildViewById(rootView, id);
      if (tvUnreadNum == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      return new LayoutItemChatMemberBinding((FrameLayout) rootView, ivBothLike1, ivBothLike2,
          ivHide, ivStickerMsg, ivTopMessage, llPhoto, llSticker, lyMessage, memberName,
          memberPhoto, tvDateTime, tvMatchIcon, tvMessage, tvNew, tvPhotoTextMsg, tvTopMessage,
          tvUnreadNum, vDivider);
    }
    // Reached only through a break, with id holding the first id whose lookup returned null. For
    // example, if every view up to tvMessage is found but tvNew is absent, id stays R.id.tvNew and
    // the name has the form package:id/tvNew.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception message carries the resource name, so the crash report shows which view the
    // layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
