/*
 * Wraps the tree inflated from R.layout.layout_item_payment_record, exposing one CardView and four
 * TextViews below a LinearLayout root. inflate creates the tree, optionally attaches it, then
 * calls bind. bind fills every field or throws on the first child it cannot find.
 */
package com.galtetia.app.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class LayoutItemPaymentRecordBinding implements ViewBinding {
  /**
   * Cast from the view given to bind, which must therefore be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView paymentRecordCardView;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvInternalRefID;

  @NonNull
  public final TextView tvPlatform;

  @NonNull
  public final TextView tvSettledDate;

  private LayoutItemPaymentRecordBinding(@NonNull LinearLayout rootView,
      @NonNull CardView paymentRecordCardView, @NonNull TextView tvAmount,
      @NonNull TextView tvInternalRefID, @NonNull TextView tvPlatform,
      @NonNull TextView tvSettledDate) {
    this.rootView = rootView;
    this.paymentRecordCardView = paymentRecordCardView;
    this.tvAmount = tvAmount;
    this.tvInternalRefID = tvInternalRefID;
    this.tvPlatform = tvPlatform;
    this.tvSettledDate = tvSettledDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemPaymentRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @SuppressLint("MissingInflatedId")
  @NonNull
  public static LayoutItemPaymentRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflated root, not the parent, is returned; the parent only
    // supplies LayoutParams.
    View root = inflater.inflate(R.layout.layout_item_payment_record, parent, false);
    // A true attachToParent with a null parent fails here at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemPaymentRecordBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // id keeps the last id tried, so the code after the block knows which lookup failed.
    missingId: {
      id = R.id.payment_record_card_view;
      CardView paymentRecordCardView = ViewBindings.findChildViewById(rootView, id);
      if (paymentRecordCardView == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvInternalRefID;
      TextView tvInternalRefID = ViewBindings.findChildViewById(rootView, id);
      if (tvInternalRefID == null) {
        break missingId;
      }

      id = R.id.tvPlatform;
      TextView tvPlatform = ViewBindings.findChildViewById(rootView, id);
      if (tvPlatform == null) {
        break missingId;
      }

      id = R.id.tvSettledDate;
      TextView tvSettledDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSettledDate == null) {
        break missingId;
      }

      // Reached only when all five lookups returned a view, so no field is null.
      return new LayoutItemPaymentRecordBinding((LinearLayout) rootView, paymentRecordCardView,
          tvAmount, tvInternalRefID, tvPlatform, tvSettledDate);
    }
    // Only a break reaches here. The message carries the full resource name, e.g.
    // com.galtetia.app:id/tvAmount.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if payment_record_card_view is found but tvAmount is not, id is R.id.tvAmount;
    // tvInternalRefID, tvPlatform and tvSettledDate are not looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
