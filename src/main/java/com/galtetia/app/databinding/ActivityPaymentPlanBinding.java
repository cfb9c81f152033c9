/*
 * Gives typed access to eleven views of R.layout.activity_payment_plan: the btnGooglePlay button
 * and its icon, two LinearLayouts, the plan RecyclerView, its ScrollView, the toolbar and four
 * text views. inflate builds the tree and calls bind, which looks up each id in field order. bind
 * returns a binding only if all views are found; otherwise it throws a NullPointerException naming
 * the first missing id. The fields are public and final, so callers read views straight from the
 * binding.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class ActivityPaymentPlanBinding implements ViewBinding {
  /**
   * The layout's root, handed to the constructor after the cast in bind and returned by getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnGooglePlay;

  @NonNull
  public final ImageView googlePlayIcon;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final LinearLayout paymentMethodLayout;

  @NonNull
  public final LinearLayout paymentPlanMainView;

  @NonNull
  public final RecyclerView paymentPlanRecyclerView;

  @NonNull
  public final ScrollView paymentPlanScrollView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvBasicFunctions;

  @NonNull
  public final TextView tvPaymentMethods;

  @NonNull
  public final TextView tvPromoteDescription;

  /**
   * Private, so bind is the only way to build one; all twelve arguments, root included, arrive
   * non-null from it.
   */
  private ActivityPaymentPlanBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnGooglePlay, @NonNull ImageView googlePlayIcon,
      @NonNull TextView myToolbarTitle, @NonNull LinearLayout paymentMethodLayout,
      @NonNull LinearLayout paymentPlanMainView, @NonNull RecyclerView paymentPlanRecyclerView,
      @NonNull ScrollView paymentPlanScrollView, @NonNull Toolbar toolbar,
      @NonNull TextView tvBasicFunctions, @NonNull TextView tvPaymentMethods,
      @NonNull TextView tvPromoteDescription) {
    this.rootView = rootView;
    this.btnGooglePlay = btnGooglePlay;
    this.googlePlayIcon = googlePlayIcon;
    this.myToolbarTitle = myToolbarTitle;
    this.paymentMethodLayout = paymentMethodLayout;
    this.paymentPlanMainView = paymentPlanMainView;
    this.paymentPlanRecyclerView = paymentPlanRecyclerView;
    this.paymentPlanScrollView = paymentPlanScrollView;
    this.toolbar = toolbar;
    this.tvBasicFunctions = tvBasicFunctions;
    this.tvPaymentMethods = tvPaymentMethods;
    this.tvPromoteDescription = tvPromoteDescription;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root comes back unattached and without layout
    // parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only for the root's layout parameters, and false keeps the
    // root detached. The addView below attaches it when asked and throws a NullPointerException if
    // parent is null.
    View root = inflater.inflate(R.layout.activity_payment_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentPlanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in field order, and each break leaves id at the view just missed. With no
      // payment_plan_recycler_view, for example, the first five succeed and id ends as
      // R.id.payment_plan_recycler_view.
      id = R.id.btnGooglePlay;
      Button btnGooglePlay = ViewBindings.findChildViewById(rootView, id);
      if (btnGooglePlay == null) {
        break missingId;
      }

      id = R.id.google_play_icon;
      ImageView googlePlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (googlePlayIcon == null) {
        break missingId;
      }

      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.payment_method_layout;
      LinearLayout paymentMethodLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodLayout == null) {
        break missingId;
      }

      id = R.id.payment_plan_main_view;
      LinearLayout paymentPlanMainView = ViewBindings.findChildViewById(rootView, id);
      if (paymentPlanMainView == null) {
        break missingId;
      }

      id = R.id.payment_plan_recycler_view;
      // Assigning the generic result to RecyclerView means a view of another class under this id
      // fails with ClassCastException rather than a break.
      RecyclerView paymentPlanRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (paymentPlanRecyclerView == null) {
        break missingId;
      }

      id = R.id.payment_plan_scroll_view;
      ScrollView paymentPlanScrollView = ViewBindings.findChildViewById(rootView, id);
      if (paymentPlanScrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvBasicFunctions;
      TextView tvBasicFunctions = ViewBindings.findChildViewById(rootView, id);
      if (tvBasicFunctions == null) {
        break missingId;
      }

      id = R.id.tvPaymentMethods;
      TextView tvPaymentMethods = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentMethods == null) {
        break missingId;
      }

      id = R.id.tvPromoteDescription;
      TextView tvPromoteDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPromoteDescription == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; the root cast throws ClassCastException if
      // the layout root is not a CoordinatorLayout.
      return new ActivityPaymentPlanBinding((CoordinatorLayout) rootView, btnGooglePlay,
          googlePlayIcon, myToolbarTitle, paymentMethodLayout, paymentPlanMainView,
          paymentPlanRecyclerView, paymentPlanScrollView, toolbar, tvBasicFunctions,
          tvPaymentMethods, tvPromoteDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The name from getResourceName is appended to a fixed prefix, so the message ends with the
    // missing view's id/ entry, for example id/tvPromoteDescription.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
