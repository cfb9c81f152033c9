/*
 * Binds the activity_login layout, whose root is a CoordinatorLayout. It holds a toolbar, email
 * and password fields, several buttons, a progress bar and an included divider. The included
 * divider is exposed as its own ItemDividerBinding rather than as a View, so its children are
 * reached through that nested binding. inflate creates the tree and delegates to bind, which
 * checks thirteen child IDs in order and throws naming the first one absent. All references are
 * final and fixed at bind time.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetia.app.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout LandingRelativeLayout;

  @NonNull
  public final Button appleLoginButton;

  /**
   * Bound from the root of the included divider layout, so its getRoot is the view with ID
   * dividerManualSignup in this tree.
   */
  @NonNull
  public final ItemDividerBinding dividerManualSignup;

  @NonNull
  public final AutoCompleteTextView email;

  @NonNull
  public final LinearLayout emailLoginForm;

  @NonNull
  public final Button emailSignInButton;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final ScrollView loginForm;

  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final EditText password;

  @NonNull
  public final TextView tvForgotPassword;

  /**
   * Only bind calls this, after every lookup has succeeded and the nested divider binding has been
   * built.
   */
  private ActivityLoginBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout LandingRelativeLayout, @NonNull Button appleLoginButton,
      @NonNull ItemDividerBinding dividerManualSignup, @NonNull AutoCompleteTextView email,
      @NonNull LinearLayout emailLoginForm, @NonNull Button emailSignInButton,
      @NonNull Button loginButton, @NonNull ScrollView loginForm, @NonNull ProgressBar loginProgress,
      @NonNull Toolbar myToolbar, @NonNull TextView myToolbarTitle, @NonNull EditText password,
      @NonNull TextView tvForgotPassword) {
    this.rootView = rootView;
    this.LandingRelativeLayout = LandingRelativeLayout;
    this.appleLoginButton = appleLoginButton;
    this.dividerManualSignup = dividerManualSignup;
    this.email = email;
    this.emailLoginForm = emailLoginForm;
    this.emailSignInButton = emailSignInButton;
    this.loginButton = loginButton;
    this.loginForm = loginForm;
    this.loginProgress = loginProgress;
    this.myToolbar = myToolbar;
    this.myToolbarTitle = myToolbarTitle;
    this.password = password;
    this.tvForgotPassword = tvForgotPassword;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no attachment and no parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Attachment is left to the check below so
    // that the inflated root reaches bind.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, since it is used without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so the exception can name the missing view.
    int id;
    missingId: {
      id = R.id.LandingRelativeLayout;
      RelativeLayout LandingRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (LandingRelativeLayout == null) {
        break missingId;
      }

      id = R.id.apple_login_button;
      Button appleLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (appleLoginButton == null) {
        break missingId;
      }

      id = R.id.dividerManualSignup;
      // Kept as a plain View because its only use is to be wrapped by the divider's own binding
      // just below.
      View dividerManualSignup = ViewBindings.findChildViewById(rootView, id);
      if (dividerManualSignup == null) {
        break missingId;
      }
      // The nested binding is built as soon as the included root is found, before the ten lookups
      // that follow. Its own lookups run over that subtree only, not over the whole activity.
      ItemDividerBinding binding_dividerManualSignup = ItemDividerBinding.bind(dividerManualSignup);

      id = R.id.email;
      AutoCompleteTextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_login_form;
      LinearLayout emailLoginForm = ViewBindings.findChildViewById(rootView, id);
      if (emailLoginForm == null) {
        break missingId;
      }

      id = R.id.email_sign_in_button;
      Button emailSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (emailSignInButton == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_form;
      ScrollView loginForm = ViewBindings.findChildViewById(rootView, id);
      if (loginForm == null) {
        break missingId;
      }

      id = R.id.login_progress;
      ProgressBar loginProgress = ViewBindings.findChildViewById(rootView, id);
      if (loginProgress == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      // The result is cast to the androidx Toolbar on assignment. The layout must use that class
      // and not the platform Toolbar, or a ClassCastException is thrown here.
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.password;
      // The type only has to be an EditText or a subclass, so any EditText subtype declared in the
      // XML passes this assignment.
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.tvForgotPassword;
      TextView tvForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPassword == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root. A different root type fails here even after
      // every child was found.
      return new ActivityLoginBinding((CoordinatorLayout) rootView, LandingRelativeLayout,
          appleLoginButton, binding_dividerManualSignup, email, emailLoginForm, emailSignInButton,
          loginButton, loginForm, loginProgress, myToolbar, myToolbarTitle, password,
          tvForgotPassword);
    }
    // Only a break leads here, with id set to the failing lookup. If only tvForgotPassword is
    // missing, the twelve earlier lookups and the divider binding all complete first, then the
    // message names the tvForgotPassword entry and that work is thrown away.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
