/*
 * Wraps the tree inflated from R.layout.layout_item_payment_plan and keeps typed references to
 * twelve descendants plus the LinearLayout root. The children mix ImageView, LinearLayout,
 * RelativeLayout, CardView, TextView and the project's AutoResizeTextView. Both inflate overloads
 * hand the inflated root to bind. bind looks the children up in a fixed order and builds the
 * binding only when every one is found, otherwise it throws.
 */
package com.galtetia.app.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;
import com.galtetia.app.framework.plugin.AutoResizeTextView;

public final class LayoutItemPaymentPlanBinding implements ViewBinding {
  /**
   * Set from a cast in bind, so a root that is not a LinearLayout fails with a ClassCastException
   * before any field is stored.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final LinearLayout llPerMth;

  @NonNull
  public final CardView paymentPlanCardView;

  @NonNull
  public final LinearLayout paymentPlanLayout;

  /**
   * Declared as LinearLayout; the view carrying R.id.rlTextContent in the layout must be a
   * LinearLayout or the typed lookup in bind fails.
   */
  @NonNull
  public final LinearLayout rlTextContent;

  @NonNull
  public final RelativeLayout rlTopContent;

  @NonNull
  public final TextView tvAmtPerMth;

  @NonNull
  public final TextView tvExclusiveFunctions;

  /**
   * Typed as the project's AutoResizeTextView, so the view with this id must be that class or a
   * subclass of it.
   */
  @NonNull
  public final AutoResizeTextView tvExtraPromoteDesc;

  @NonNull
  public final TextView tvMonth;

  @NonNull
  public final TextView tvPromoSentence;

  @NonNull
  public final TextView tvTotalAmt;

  private LayoutItemPaymentPlanBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSelect,
      @NonNull LinearLayout llPerMth, @NonNull CardView paymentPlanCardView,
      @NonNull LinearLayout paymentPlanLayout, @NonNull LinearLayout rlTextContent,
      @NonNull RelativeLayout rlTopContent, @NonNull TextView tvAmtPerMth,
      @NonNull TextView tvExclusiveFunctions, @NonNull AutoResizeTextView tvExtraPromoteDesc,
      @NonNull TextView tvMonth, @NonNull TextView tvPromoSentence, @NonNull TextView tvTotalAmt) {
    this.rootView = rootView;
    this.ivSelect = ivSelect;
    this.llPerMth = llPerMth;
    this.paymentPlanCardView = paymentPlanCardView;
    this.paymentPlanLayout = paymentPlanLayout;
    this.rlTextContent = rlTextContent;
    this.rlTopContent = rlTopContent;
    this.tvAmtPerMth = tvAmtPerMth;
    this.tvExclusiveFunctions = tvExclusiveFunctions;
    this.tvExtraPromoteDesc = tvExtraPromoteDesc;
    this.tvMonth = tvMonth;
    this.tvPromoSentence = tvPromoSentence;
    this.tvTotalAmt = tvTotalAmt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemPaymentPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @SuppressLint("MissingInflatedId")
  @NonNull
  public static LayoutItemPaymentPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so this call returns the new root and not the parent, and the
    // parent only shapes the root's LayoutParams.
    View root = inflater.inflate(R.layout.layout_item_payment_plan, parent, false);
    // addView is called on the parent directly, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemPaymentPlanBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // Lookups run in the same order as the fields are declared, and the first null ends the
    // search.
    missingId: {
      id = R.id.ivSelect;
      // The generic lookup returns whichever view has the id; assigning it to a typed local throws
      // ClassCastException if that view is of another type.
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.llPerMth;
      LinearLayout llPerMth = ViewBindings.findChildViewById(rootView, id);
      if (llPerMth == null) {
        break missingId;
      }

      id = R.id.payment_plan_card_view;
      CardView paymentPlanCardView = ViewBindings.findChildViewById(rootView, id);
      if (paymentPlanCardView == null) {
        break missingId;
      }

      id = R.id.payment_plan_layout;
      LinearLayout paymentPlanLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentPlanLayout == null) {
        break missingId;
      }

      id = R.id.rlTextContent;
      LinearLayout rlTextContent = ViewBindings.findChildViewById(rootView, id);
      if (rlTextContent == null) {
        break missingId;
      }

      id = R.id.rlTopContent;
      RelativeLayout rlTopContent = ViewBindings.findChildViewById(rootView, id);
      if (rlTopContent == null) {
        break missingId;
      }

      id = R.id.tvAmtPerMth;
      TextView tvAmtPerMth = ViewBindings.findChildViewById(rootView, id);
      if (tvAmtPerMth == null) {
        break missingId;
      }

      id = R.id.tvExclusiveFunctions;
      TextView tvExclusiveFunctions = ViewBindings.findChildViewById(rootView, id);
      if (tvExclusiveFunctions == null) {
        break missingId;
      }

      id = R.id.tvExtraPromoteDesc;
      AutoResizeTextView tvExtraPromoteDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraPromoteDesc == null) {
        break missingId;
      }

      id = R.id.tvMonth;
      TextView tvMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvMonth == null) {
        break missingId;
      }

      id = R.id.tvPromoSentence;
      TextView tvPromoSentence = ViewBindings.findChildViewById(rootView, id);
      if (tvPromoSentence == null) {
        break missingId;
      }

      id = R.id.tvTotalAmt;
      TextView tvTotalAmt = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAmt == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned a view.
      return new LayoutItemPaymentPlanBinding((LinearLayout) rootView, ivSelect, llPerMth,
          paymentPlanCardView, paymentPlanLayout, rlTextContent, rlTopContent, tvAmtPerMth,
          tvExclusiveFunctions, tvExtraPromoteDesc, tvMonth, tvPromoSentence, tvTotalAmt);
    }
    // Reached only through a break. The message names the missing view, e.g.
    // com.galtetia.app:id/tvTotalAmt, rather than returning a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if the first eleven views are found but tvTotalAmt is not, id is R.id.tvTotalAmt
    // here and the message names it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
