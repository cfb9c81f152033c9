/*
 * Binds the chat-detail layout: app bar and toolbar, a tips area, the message input row with its
 * send image and upload button, a profile image and a divider. inflate builds the tree, and bind
 * checks all twelve required views in a fixed order. The first absent view stops bind with a
 * NullPointerException that carries its resource name. A returned binding therefore always has
 * every field filled.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.galtetia.app.R;

public final class ActivityChatDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Field names follow the layout ids but not always exactly; for example app_bar is held in
   * appBar and tips_layout in tipsLayout. Match against the ids used in bind when editing the
   * layout.
   */
  @NonNull
  public final LinearLayoutCompat AddMsgBar;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Button btnInviteUploadPhoto;

  @NonNull
  public final EditText etChatInput;

  @NonNull
  public final ImageView ivChatBtn;

  @NonNull
  public final LinearLayoutCompat llchatInput;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final ImageView profilePicImage;

  @NonNull
  public final RelativeLayout tipsLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTips;

  /**
   * Typed as plain View, so whatever view class sits at vDivider is accepted. Every other lookup
   * is assigned to a narrower type, and a mismatch there throws ClassCastException at that
   * assignment rather than returning null.
   */
  @NonNull
  public final View vDivider;

  /**
   * Reached only from bind once all twelve lookups succeeded, which upholds the NonNull fields.
   * The parameter order must match the argument list in bind, because several parameters share a
   * type and a swap would still compile.
   */
  private ActivityChatDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayoutCompat AddMsgBar, @NonNull AppBarLayout appBar,
      @NonNull Button btnInviteUploadPhoto, @NonNull EditText etChatInput,
      @NonNull ImageView ivChatBtn, @NonNull LinearLayoutCompat llchatInput,
      @NonNull TextView myToolbarTitle, @NonNull ImageView profilePicImage,
      @NonNull RelativeLayout tipsLayout, @NonNull Toolbar toolbar, @NonNull TextView tvTips,
      @NonNull View vDivider) {
    this.rootView = rootView;
    this.AddMsgBar = AddMsgBar;
    this.appBar = appBar;
    this.btnInviteUploadPhoto = btnInviteUploadPhoto;
    this.etChatInput = etChatInput;
    this.ivChatBtn = ivChatBtn;
    this.llchatInput = llchatInput;
    this.myToolbarTitle = myToolbarTitle;
    this.profilePicImage = profilePicImage;
    this.tipsLayout = tipsLayout;
    this.toolbar = toolbar;
    this.tvTips = tvTips;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates standalone, with no container params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's CoordinatorLayout root, which
    // bind then casts; attaching through inflate would return the parent instead.
    View root = inflater.inflate(R.layout.activity_chat_detail, parent, false);
    // Attaching is optional and done by hand; a null parent here throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the missing view.
    int id;
    // Twelve lookups run in the written order, and id is overwritten before each one. A break
    // therefore leaves id at the first view not found, and later ones are never checked. If
    // tips_layout and tvTips are both absent, the message names only tips_layout.
    missingId: {
      id = R.id.AddMsgBar;
      LinearLayoutCompat AddMsgBar = ViewBindings.findChildViewById(rootView, id);
      if (AddMsgBar == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btnInviteUploadPhoto;
      Button btnInviteUploadPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnInviteUploadPhoto == null) {
        break missingId;
      }

      id = R.id.etChatInput;
      EditText etChatInput = ViewBindings.findChildViewById(rootView, id);
      if (etChatInput == null) {
        break missingId;
      }

      id = R.id.ivChatBtn;
      ImageView ivChatBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivChatBtn == null) {
        break missingId;
      }

      id = R.id.llchatInput;
      LinearLayoutCompat llchatInput = ViewBindings.findChildViewById(rootView, id);
      if (llchatInput == null) {
        break missingId;
      }

      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.profilePicImage;
      ImageView profilePicImage = ViewBindings.findChildViewById(rootView, id);
      if (profilePicImage == null) {
        break missingId;
      }

      id = R.id.tips_layout;
      RelativeLayout tipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tipsLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.vDivider;
      // ViewBindings.findChildViewById searches the children of rootView and their descendants,
      // not rootView itself, and returns null when the id is absent.
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // Success path only; the cast fails with ClassCastException if the layout root is not a
      // CoordinatorLayout.
      return new ActivityChatDetailBinding((CoordinatorLayout) rootView, AddMsgBar, appBar,
          btnInviteUploadPhoto, etChatInput, ivChatBtn, llchatInput, myToolbarTitle,
          profilePicImage, tipsLayout, toolbar, tvTips, vDivider);
    }
    // A NullPointerException, not a dedicated exception type, is what callers see when a required
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
