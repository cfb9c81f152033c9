/*
 * Gives typed access to the views of R.layout.activity_lover_criteria. The inflate methods build
 * the view tree and pass its root to bind. bind looks up the toolbar and six text views by id in a
 * fixed order and hands them to the private constructor. If any view is missing, bind throws
 * instead of returning, so every field of a returned binding is set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class ActivityLoverCriteriaBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAgeFrom;

  @NonNull
  public final TextView tvAgeTo;

  @NonNull
  public final TextView tvHeightFrom;

  @NonNull
  public final TextView tvHeightTo;

  @NonNull
  public final TextView tvOtherLoverCriteria;

  private ActivityLoverCriteriaBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView myToolbarTitle, @NonNull Toolbar toolbar, @NonNull TextView tvAgeFrom,
      @NonNull TextView tvAgeTo, @NonNull TextView tvHeightFrom, @NonNull TextView tvHeightTo,
      @NonNull TextView tvOtherLoverCriteria) {
    this.rootView = rootView;
    this.myToolbarTitle = myToolbarTitle;
    this.toolbar = toolbar;
    this.tvAgeFrom = tvAgeFrom;
    this.tvAgeTo = tvAgeTo;
    this.tvHeightFrom = tvHeightFrom;
    this.tvHeightTo = tvHeightTo;
    this.tvOtherLoverCriteria = tvOtherLoverCriteria;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoverCriteriaBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and the inflater has no parent to build layout
    // parameters for the root from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoverCriteriaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates the root detached and adds it by hand below; attachToParent set to true with a null
    // parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.activity_lover_criteria, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoverCriteriaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it names the view not found. A layout
      // without tvAgeTo leaves id at R.id.tvAgeTo and skips the later lookups.
      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAgeFrom;
      TextView tvAgeFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvAgeFrom == null) {
        break missingId;
      }

      id = R.id.tvAgeTo;
      TextView tvAgeTo = ViewBindings.findChildViewById(rootView, id);
      if (tvAgeTo == null) {
        break missingId;
      }

      id = R.id.tvHeightFrom;
      TextView tvHeightFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvHeightFrom == null) {
        break missingId;
      }

      id = R.id.tvHeightTo;
      TextView tvHeightTo = ViewBindings.findChildViewById(rootView, id);
      if (tvHeightTo == null) {
        break missingId;
      }

      id = R.id.tvOtherLoverCriteria;
      TextView tvOtherLoverCriteria = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherLoverCriteria == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a CoordinatorLayout.
      return new ActivityLoverCriteriaBinding((CoordinatorLayout) rootView, myToolbarTitle,
          toolbar, tvAgeFrom, tvAgeTo, tvHeightFrom, tvHeightTo, tvOtherLoverCriteria);
    }
    // getResourceName gives the package:type/entry form, so the message ends with id/ and the
    // entry name, for example id/tvAgeTo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
