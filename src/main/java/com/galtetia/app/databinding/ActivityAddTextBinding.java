/*
 * View binding for the activity_add_text layout, holding the toolbar, its title, a scrolling form,
 * a description view and a text input. bind looks up each child by id in a fixed order and throws
 * a NullPointerException naming the first one missing. When all are found it builds the binding,
 * with the root cast to CoordinatorLayout.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;
import com.galtetia.app.framework.plugin.AutoResizeTextView;

public final class ActivityAddTextBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, as ViewBinding requires.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView csReplyHint;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final ScrollView scrollContentForm;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed as the app's AutoResizeTextView rather than a plain TextView, matching what bind looks
   * up under tvTextDesc.
   */
  @NonNull
  public final AutoResizeTextView tvTextDesc;

  @NonNull
  public final EditText txtContent;

  /**
   * Private so that every instance comes from bind, after each view has been found.
   */
  private ActivityAddTextBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull TextView csReplyHint,
      @NonNull TextView myToolbarTitle, @NonNull ScrollView scrollContentForm,
      @NonNull Toolbar toolbar, @NonNull AutoResizeTextView tvTextDesc,
      @NonNull EditText txtContent) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.csReplyHint = csReplyHint;
    this.myToolbarTitle = myToolbarTitle;
    this.scrollContentForm = scrollContentForm;
    this.toolbar = toolbar;
    this.tvTextDesc = tvTextDesc;
    this.txtContent = txtContent;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout parameters are not applied against any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches afterwards; parent must be non-null when attachToParent is
    // true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_add_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddTextBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure path can name the missing view.
    int id;
    // A break exits with id still holding the lookup that failed, which the code after the block
    // reports.
    missingId: {
      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.cs_reply_hint;
      TextView csReplyHint = ViewBindings.findChildViewById(rootView, id);
      if (csReplyHint == null) {
        break missingId;
      }

      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.scroll_content_form;
      ScrollView scrollContentForm = ViewBindings.findChildViewById(rootView, id);
      if (scrollContentForm == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvTextDesc;
      AutoResizeTextView tvTextDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTextDesc == null) {
        break missingId;
      }

      id = R.id.txtContent;
      EditText txtContent = ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a CoordinatorLayout.
      return new ActivityAddTextBinding((CoordinatorLayout) rootView, contentLayout, csReplyHint,
          myToolbarTitle, scrollContentForm, toolbar, tvTextDesc, txtContent);
    }
    // Converts the id into its resource name so that the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
