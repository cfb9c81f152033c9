/*
 * Binds the chat_become_vip_popup layout, a LinearLayout root containing a button, a close
 * ImageButton, an ImageView, an inner popup container and a title TextView, into typed fields.
 * inflate builds the tree and hands its root to bind. bind looks up five ids in order and reuses
 * the root itself as the popup background. The popup background is therefore the only field that
 * needs no id lookup.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class ChatBecomeVipPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBecomeVIP;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ImageView ivUserProfilePic;

  /**
   * Refers to the same object as rootView, so getRoot() and popupBg return one and the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout popupBg;

  @NonNull
  public final LinearLayout popupParent;

  @NonNull
  public final TextView tvPopUpTitle;

  private ChatBecomeVipPopupBinding(@NonNull LinearLayout rootView, @NonNull Button btnBecomeVIP,
      @NonNull ImageButton btnClose, @NonNull ImageView ivUserProfilePic,
      @NonNull LinearLayout popupBg, @NonNull LinearLayout popupParent,
      @NonNull TextView tvPopUpTitle) {
    this.rootView = rootView;
    this.btnBecomeVIP = btnBecomeVIP;
    this.btnClose = btnClose;
    this.ivUserProfilePic = ivUserProfilePic;
    this.popupBg = popupBg;
    this.popupParent = popupParent;
    this.tvPopUpTitle = tvPopUpTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatBecomeVipPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatBecomeVipPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so bind always gets the layout's own root;
    // attachToParent must be false whenever parent is null.
    View root = inflater.inflate(R.layout.chat_become_vip_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatBecomeVipPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnBecomeVIP;
      Button btnBecomeVIP = ViewBindings.findChildViewById(rootView, id);
      if (btnBecomeVIP == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.ivUserProfilePic;
      ImageView ivUserProfilePic = ViewBindings.findChildViewById(rootView, id);
      if (ivUserProfilePic == null) {
        break missingId;
      }

      // The popup background is the root view itself
      LinearLayout popupBg = (LinearLayout) rootView;

      // The root is taken directly because findChildViewById searches only the root's children and
      // their subtrees, never the root itself. popup_parent, by contrast, must be a descendant to
      // be found.
      id = R.id.popup_parent;
      LinearLayout popupParent = ViewBindings.findChildViewById(rootView, id);
      if (popupParent == null) {
        break missingId;
      }

      id = R.id.tvPopUpTitle;
      TextView tvPopUpTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPopUpTitle == null) {
        break missingId;
      }

      // rootView is passed twice in effect, once as the root and once as popupBg, so those two
      // fields are always the same view.
      return new ChatBecomeVipPopupBinding((LinearLayout) rootView, btnBecomeVIP, btnClose,
          ivUserProfilePic, popupBg, popupParent, tvPopUpTitle);
    }
    // For example, if btnBecomeVIP and btnClose are found but ivUserProfilePic is missing, the
    // break leaves id equal to R.id.ivUserProfilePic. That name is then reported, and later ids
    // are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
