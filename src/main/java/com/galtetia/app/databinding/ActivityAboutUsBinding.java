/*
 * View binding for the activity_about_us layout. inflate builds the view tree, and bind looks up
 * each required child by id and returns an object whose final fields hold those views. Lookups run
 * in a fixed order and stop at the first missing view, which is reported in a NullPointerException
 * carrying its resource name. The root view is cast to CoordinatorLayout, so the layout's root
 * must be one.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class ActivityAboutUsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field holds a child found by bind, and none is null once the binding exists.
   */
  @NonNull
  public final RelativeLayout aboutUsLayout;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvCollaborationEmail;

  @NonNull
  public final TextView tvCollaborationEmailMsg;

  @NonNull
  public final TextView tvEnquiriesEmail;

  @NonNull
  public final TextView tvEnquiriesEmailMsg;

  @NonNull
  public final TextView tvMarketingEmail;

  @NonNull
  public final TextView tvMarkingEmailMsg;

  @NonNull
  public final TextView tvTerms;

  /**
   * Private so that every instance comes from bind, which has already checked each argument for
   * null.
   */
  private ActivityAboutUsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout aboutUsLayout, @NonNull ImageView ivLogo,
      @NonNull TextView myToolbarTitle, @NonNull Toolbar toolbar, @NonNull TextView tvAppName,
      @NonNull TextView tvAppVersion, @NonNull TextView tvCollaborationEmail,
      @NonNull TextView tvCollaborationEmailMsg, @NonNull TextView tvEnquiriesEmail,
      @NonNull TextView tvEnquiriesEmailMsg, @NonNull TextView tvMarketingEmail,
      @NonNull TextView tvMarkingEmailMsg, @NonNull TextView tvTerms) {
    this.rootView = rootView;
    this.aboutUsLayout = aboutUsLayout;
    this.ivLogo = ivLogo;
    this.myToolbarTitle = myToolbarTitle;
    this.toolbar = toolbar;
    this.tvAppName = tvAppName;
    this.tvAppVersion = tvAppVersion;
    this.tvCollaborationEmail = tvCollaborationEmail;
    this.tvCollaborationEmailMsg = tvCollaborationEmailMsg;
    this.tvEnquiriesEmail = tvEnquiriesEmail;
    this.tvEnquiriesEmailMsg = tvEnquiriesEmailMsg;
    this.tvMarketingEmail = tvMarketingEmail;
    this.tvMarkingEmailMsg = tvMarkingEmailMsg;
    this.tvTerms = tvTerms;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout parameters from XML are not applied against
    // any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the view itself afterwards; parent must
    // be non-null when attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_about_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a view is missing the exception is thrown after the
    // root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityAboutUsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure path can name the missing view.
    int id;
    // Any break leaves the block with id still holding the failed lookup; reaching the return
    // means every view was found.
    missingId: {
      id = R.id.about_us_layout;
      RelativeLayout aboutUsLayout = ViewBindings.findChildViewById(rootView, id);
      if (aboutUsLayout == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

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

      id = R.id.tvAppName;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tvCollaborationEmail;
      TextView tvCollaborationEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvCollaborationEmail == null) {
        break missingId;
      }

      id = R.id.tvCollaborationEmailMsg;
      TextView tvCollaborationEmailMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvCollaborationEmailMsg == null) {
        break missingId;
      }

      id = R.id.tvEnquiriesEmail;
      TextView tvEnquiriesEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEnquiriesEmail == null) {
        break missingId;
      }

      id = R.id.tvEnquiriesEmailMsg;
      TextView tvEnquiriesEmailMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvEnquiriesEmailMsg == null) {
        break missingId;
      }

      id = R.id.tvMarketingEmail;
      TextView tvMarketingEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvMarketingEmail == null) {
        break missingId;
      }

      id = R.id.tvMarkingEmailMsg;
      TextView tvMarkingEmailMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkingEmailMsg == null) {
        break missingId;
      }

      id = R.id.tvTerms;
      TextView tvTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvTerms == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a CoordinatorLayout.
      return new ActivityAboutUsBinding((CoordinatorLayout) rootView, aboutUsLayout, ivLogo,
          myToolbarTitle, toolbar, tvAppName, tvAppVersion, tvCollaborationEmail,
          tvCollaborationEmailMsg, tvEnquiriesEmail, tvEnquiriesEmailMsg, tvMarketingEmail,
          tvMarkingEmailMsg, tvTerms);
    }
    // Turns the numeric id into its resource name, in the form package:id/tvTerms, so the message
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
