/*
 * Binds the userbcchat_popup layout into ten typed view fields plus the root. inflate builds the
 * tree from the layout and passes it to bind, which checks nine ids in turn and takes popupBg from
 * the root itself. The first id that finds no view ends the checks, and bind throws a
 * NullPointerException naming it. Otherwise the private constructor stores each view once.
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

public final class UserbcchatPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnFreeSend;

  @NonNull
  public final ImageView ivAdminProfilePic;

  /**
   * Same object as rootView; popupParent is a distinct child found by the popup_parent id.
   */
  @NonNull
  public final LinearLayout popupBg;

  @NonNull
  public final LinearLayout popupParent;

  /**
   * tvContent1, tvContent2, tvMsg, tvMsgTitle and tvPopUpTitle are all TextView children, each
   * found by its own id and each required for bind to succeed.
   */
  @NonNull
  public final TextView tvContent1;

  @NonNull
  public final TextView tvContent2;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvMsgTitle;

  @NonNull
  public final TextView tvPopUpTitle;

  private UserbcchatPopupBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnClose,
      @NonNull Button btnFreeSend, @NonNull ImageView ivAdminProfilePic,
      @NonNull LinearLayout popupBg, @NonNull LinearLayout popupParent,
      @NonNull TextView tvContent1, @NonNull TextView tvContent2, @NonNull TextView tvMsg,
      @NonNull TextView tvMsgTitle, @NonNull TextView tvPopUpTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnFreeSend = btnFreeSend;
    this.ivAdminProfilePic = ivAdminProfilePic;
    this.popupBg = popupBg;
    this.popupParent = popupParent;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
    this.tvMsg = tvMsg;
    this.tvMsgTitle = tvMsgTitle;
    this.tvPopUpTitle = tvPopUpTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserbcchatPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root takes no layout params from a parent and is left
    // unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserbcchatPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.userbcchat_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow the field order, so when several ids are missing the message names the earliest
   * one, for example btnClose before tvMsg.
   */
  @NonNull
  public static UserbcchatPopupBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnFreeSend;
      Button btnFreeSend = ViewBindings.findChildViewById(rootView, id);
      if (btnFreeSend == null) {
        break missingId;
      }

      // The assignment to an ImageView casts the found view, so a view of an unrelated class under
      // this id throws ClassCastException instead of the missing-view error.
      id = R.id.ivAdminProfilePic;
      ImageView ivAdminProfilePic = ViewBindings.findChildViewById(rootView, id);
      if (ivAdminProfilePic == null) {
        break missingId;
      }

      // There is no lookup for the root, so this step cannot reach the missing-view branch.
      LinearLayout popupBg = (LinearLayout) rootView;

      id = R.id.popup_parent;
      LinearLayout popupParent = ViewBindings.findChildViewById(rootView, id);
      if (popupParent == null) {
        break missingId;
      }

      id = R.id.tvContent1;
      TextView tvContent1 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent1 == null) {
        break missingId;
      }

      id = R.id.tvContent2;
      TextView tvContent2 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent2 == null) {
        break missingId;
      }

      id = R.id.tvMsg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tvMsgTitle;
      TextView tvMsgTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgTitle == null) {
        break missingId;
      }

      id = R.id.tvPopUpTitle;
      TextView tvPopUpTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPopUpTitle == null) {
        break missingId;
      }

      return new UserbcchatPopupBinding((LinearLayout) rootView, btnClose, btnFreeSend,
          ivAdminProfilePic, popupBg, popupParent, tvContent1, tvContent2, tvMsg, tvMsgTitle,
          tvPopUpTitle);
    }
    // getResourceName turns the int id into a name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
