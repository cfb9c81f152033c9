/*
 * Binds the chat sticker row layout: a LinearLayout root plus thirteen child views found beneath
 * it, with the root also exposed as bubbleLayoutParent. inflate turns the layout resource into a
 * view and hands it to bind. bind fills every field or throws a NullPointerException naming the
 * first missing id.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class LayoutItemChatStickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout alertLayout;

  @NonNull
  public final LinearLayout alertLayoutVip;

  @NonNull
  public final RelativeLayout bubbleLayout;

  /**
   * Refers to the same LinearLayout object as rootView, not to a separate child.
   */
  @NonNull
  public final LinearLayout bubbleLayoutParent;

  @NonNull
  public final FrameLayout frameLayoutParent;

  @NonNull
  public final ImageView ivAlertIcon;

  @NonNull
  public final ImageView ivAlertIconVip;

  @NonNull
  public final ImageView ivMsgSticker;

  @NonNull
  public final ImageView ivNonSendIcon;

  @NonNull
  public final RelativeLayout rlSticker;

  @NonNull
  public final TextView tvAlertMsg;

  @NonNull
  public final TextView tvAlertMsgVip;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDateTime;

  private LayoutItemChatStickerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout alertLayout, @NonNull LinearLayout alertLayoutVip,
      @NonNull RelativeLayout bubbleLayout, @NonNull LinearLayout bubbleLayoutParent,
      @NonNull FrameLayout frameLayoutParent, @NonNull ImageView ivAlertIcon,
      @NonNull ImageView ivAlertIconVip, @NonNull ImageView ivMsgSticker,
      @NonNull ImageView ivNonSendIcon, @NonNull RelativeLayout rlSticker,
      @NonNull TextView tvAlertMsg, @NonNull TextView tvAlertMsgVip, @NonNull TextView tvDate,
      @NonNull TextView tvDateTime) {
    this.rootView = rootView;
    this.alertLayout = alertLayout;
    this.alertLayoutVip = alertLayoutVip;
    this.bubbleLayout = bubbleLayout;
    this.bubbleLayoutParent = bubbleLayoutParent;
    this.frameLayoutParent = frameLayoutParent;
    this.ivAlertIcon = ivAlertIcon;
    this.ivAlertIconVip = ivAlertIconVip;
    this.ivMsgSticker = ivMsgSticker;
    this.ivNonSendIcon = ivNonSendIcon;
    this.rlSticker = rlSticker;
    this.tvAlertMsg = tvAlertMsg;
    this.tvAlertMsgVip = tvAlertMsgVip;
    this.tvDate = tvDate;
    this.tvDateTime = tvDateTime;
  }

  /**
   * Returns the LinearLayout root, which is also the object held in bubbleLayoutParent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and attaches nothing.
   */
  @NonNull
  public static LayoutItemChatStickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemChatStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the new root rather than the parent. If
    // attachToParent is true, the root is added here, and a null parent then throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.layout_item_chat_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout and the root of this layout. Each child is found by id below
   * it, and a view of the wrong class under an id throws ClassCastException.
   */
  @NonNull
  public static LayoutItemChatStickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.alert_layout;
      LinearLayout alertLayout = ViewBindings.findChildViewById(rootView, id);
      if (alertLayout == null) {
        break missingId;
      }

      id = R.id.alert_layout_vip;
      LinearLayout alertLayoutVip = ViewBindings.findChildViewById(rootView, id);
      if (alertLayoutVip == null) {
        break missingId;
      }

      id = R.id.bubble_layout;
      RelativeLayout bubbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLayout == null) {
        break missingId;
      }

      // Taken from the root by cast instead of by lookup, because findChildViewById only searches
      // the root's descendants. No null check or id update is needed here.
      LinearLayout bubbleLayoutParent = (LinearLayout) rootView;

      id = R.id.frame_layout_parent;
      FrameLayout frameLayoutParent = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutParent == null) {
        break missingId;
      }

      id = R.id.ivAlertIcon;
      ImageView ivAlertIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAlertIcon == null) {
        break missingId;
      }

      id = R.id.ivAlertIcon_vip;
      ImageView ivAlertIconVip = ViewBindings.findChildViewById(rootView, id);
      if (ivAlertIconVip == null) {
        break missingId;
      }

      id = R.id.ivMsgSticker;
      ImageView ivMsgSticker = ViewBindings.findChildViewById(rootView, id);
      if (ivMsgSticker == null) {
        break missingId;
      }

      id = R.id.ivNonSendIcon;
      ImageView ivNonSendIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivNonSendIcon == null) {
        break missingId;
      }

      id = R.id.rlSticker;
      RelativeLayout rlSticker = ViewBindings.findChildViewById(rootView, id);
      if (rlSticker == null) {
        break missingId;
      }

      id = R.id.tvAlertMsg;
      TextView tvAlertMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertMsg == null) {
        break missingId;
      }

      id = R.id.tvAlertMsg_vip;
      TextView tvAlertMsgVip = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertMsgVip == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDateTime;
      TextView tvDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTime == null) {
        break missingId;
      }

      // Casts rootView again for the root field, so root and bubbleLayoutParent are one object.
      return new LayoutItemChatStickerBinding((LinearLayout) rootView, alertLayout, alertLayoutVip,
          bubbleLayout, bubbleLayoutParent, frameLayoutParent, ivAlertIcon, ivAlertIconVip,
          ivMsgSticker, ivNonSendIcon, rlSticker, tvAlertMsg, tvAlertMsgVip, tvDate, tvDateTime);
    }
    // Reached after a break, with id set to the failed lookup. For example, if alert_layout and
    // alert_layout_vip are found but bubble_layout is not, the message names bubble_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
