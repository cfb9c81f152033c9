/*
 * Wraps the tree inflated from R.layout.layout_item_receipt, whose root is a FrameLayout, and
 * exposes six descendants as typed fields. inflate builds the tree and passes it to bind. bind is
 * the only place a binding is constructed: it returns one with every field set or throws when a
 * child is absent.
 */
package com.galtetia.app.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class LayoutItemReceiptBinding implements ViewBinding {
  /**
   * Unlike most of these bindings the root is a FrameLayout; bind casts to it, so a root of
   * another type fails there.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivReceipt;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RelativeLayout receiptLayout;

  @NonNull
  public final TextView tvApprovalStatus;

  @NonNull
  public final TextView tvCreatedDate;

  /**
   * Declared as plain View, so the view with R.id.vDivider can be of any View type.
   */
  @NonNull
  public final View vDivider;

  private LayoutItemReceiptBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivReceipt,
      @NonNull ProgressBar pbLoading, @NonNull RelativeLayout receiptLayout,
      @NonNull TextView tvApprovalStatus, @NonNull TextView tvCreatedDate, @NonNull View vDivider) {
    this.rootView = rootView;
    this.ivReceipt = ivReceipt;
    this.pbLoading = pbLoading;
    this.receiptLayout = receiptLayout;
    this.tvApprovalStatus = tvApprovalStatus;
    this.tvCreatedDate = tvCreatedDate;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @SuppressLint("MissingInflatedId")
  @NonNull
  public static LayoutItemReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the inflated root itself; the parent, if given, only turns the
    // root's layout_ attributes into LayoutParams.
    View root = inflater.inflate(R.layout.layout_item_receipt, parent, false);
    // Needs a non-null parent when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemReceiptBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // Each lookup sets id first, so a break always leaves id naming the lookup that returned null.
    missingId: {
      id = R.id.ivReceipt;
      ImageView ivReceipt = ViewBindings.findChildViewById(rootView, id);
      if (ivReceipt == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.receipt_layout;
      RelativeLayout receiptLayout = ViewBindings.findChildViewById(rootView, id);
      if (receiptLayout == null) {
        break missingId;
      }

      id = R.id.tvApprovalStatus;
      TextView tvApprovalStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalStatus == null) {
        break missingId;
      }

      id = R.id.tvCreatedDate;
      TextView tvCreatedDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatedDate == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // Reached only after all six lookups succeeded.
      return new LayoutItemReceiptBinding((FrameLayout) rootView, ivReceipt, pbLoading,
          receiptLayout, tvApprovalStatus, tvCreatedDate, vDivider);
    }
    // Reached only when a lookup returned null. The message names it, e.g.
    // com.galtetia.app:id/vDivider.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if ivReceipt is present but pbLoading is absent, id is R.id.pbLoading and the four
    // later views are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
