/*
 * Wraps the payment record screen layout and gives typed references to its toolbar, toolbar title,
 * swipe-refresh container and record list. Both inflate overloads end in bind, and code that
 * already has the root view can call bind directly. bind looks up each child by id once, and the
 * private constructor stores the results in final fields, so later access needs no more searching
 * of the view tree.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class ActivityPaymentRecordBinding implements ViewBinding {
  /**
   * Root of the layout, exposed through getRoot as its concrete CoordinatorLayout type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final RecyclerView paymentRecordRecyclerView;

  @NonNull
  public final SwipeRefreshLayout sl;

  @NonNull
  public final Toolbar toolbar;

  private ActivityPaymentRecordBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView myToolbarTitle, @NonNull RecyclerView paymentRecordRecyclerView,
      @NonNull SwipeRefreshLayout sl, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.myToolbarTitle = myToolbarTitle;
    this.paymentRecordRecyclerView = paymentRecordRecyclerView;
    this.sl = sl;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself here, and parent only supplies layout parameters. When
    // attachToParent is true the view is added afterwards, so parent must then be non-null or
    // addView fails.
    View root = inflater.inflate(R.layout.activity_payment_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentRecordBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id that was not found,
    // so only the first missing view in this order is reported.
    missingId: {
      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.payment_record_recycler_view;
      RecyclerView paymentRecordRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (paymentRecordRecyclerView == null) {
        break missingId;
      }

      id = R.id.sl;
      SwipeRefreshLayout sl = ViewBindings.findChildViewById(rootView, id);
      if (sl == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast runs only after all four children are found, so a root that is not a
      // CoordinatorLayout fails here with a ClassCastException, not with the missing-view error.
      return new ActivityPaymentRecordBinding((CoordinatorLayout) rootView, myToolbarTitle,
          paymentRecordRecyclerView, sl, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
