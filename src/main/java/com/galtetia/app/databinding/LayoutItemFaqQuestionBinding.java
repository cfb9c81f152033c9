/*
 * Binds the FAQ question item layout: a LinearLayout root with a question container, a question
 * TextView and a divider view beneath it. inflate hands a newly inflated root to bind, which
 * checks the three children in order and throws a NullPointerException naming the first missing
 * id.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class LayoutItemFaqQuestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout questionLayout;

  @NonNull
  public final TextView tvQuestion;

  @NonNull
  public final View vDivider;

  private LayoutItemFaqQuestionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout questionLayout, @NonNull TextView tvQuestion, @NonNull View vDivider) {
    this.rootView = rootView;
    this.questionLayout = questionLayout;
    this.tvQuestion = tvQuestion;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and attaches nothing.
   */
  @NonNull
  public static LayoutItemFaqQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemFaqQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the new root. If attachToParent is true,
    // parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_item_faq_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout and the root of this layout. A view of the wrong class under
   * any id throws ClassCastException.
   */
  @NonNull
  public static LayoutItemFaqQuestionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.question_layout;
      LinearLayout questionLayout = ViewBindings.findChildViewById(rootView, id);
      if (questionLayout == null) {
        break missingId;
      }

      id = R.id.tvQuestion;
      TextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      id = R.id.vDivider;
      // Typed as plain View, so the divider may be any view class in the layout.
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      return new LayoutItemFaqQuestionBinding((LinearLayout) rootView, questionLayout, tvQuestion,
          vDivider);
    }
    // For example, if question_layout is found but tvQuestion is not, the break leaves id at
    // R.id.tvQuestion and the message names that id. vDivider is then never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
