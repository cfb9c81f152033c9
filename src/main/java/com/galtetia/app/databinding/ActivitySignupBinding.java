/*
 * Gives typed access to the sign-up screen's views: four text entry fields, a radio group with two
 * radio buttons, four buttons, a toolbar with its title, a progress bar, and the layout and scroll
 * containers around the form. bind resolves eighteen ids inside one labeled block. For the
 * divider, it wraps the found view in its own ItemDividerBinding instead of storing the view.
 * inflate and the one-argument inflate both end in bind, so every route to an instance goes
 * through the same lookups and the same missing-view error.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public final class ActivitySignupBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The field name begins with a capital letter because it mirrors the id
   * R.id.LandingRelativeLayout exactly.
   */
  @NonNull
  public final RelativeLayout LandingRelativeLayout;

  @NonNull
  public final Button appleLoginButton;

  @NonNull
  public final EditText birthday;

  @NonNull
  public final Button btnTandC;

  /**
   * Holds the ItemDividerBinding built from the divider view, not the view itself.
   */
  @NonNull
  public final ItemDividerBinding dividerManualSignup;

  /**
   * Typed as AutoCompleteTextView, which extends EditText, so it takes text like the other fields
   * and can also show suggestions.
   */
  @NonNull
  public final AutoCompleteTextView email;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final EditText name;

  @NonNull
  public final EditText password;

  @NonNull
  public final RadioButton radioFemale;

  @NonNull
  public final RadioButton radioMale;

  @NonNull
  public final RadioGroup radioSex;

  @NonNull
  public final Button signUpButton;

  @NonNull
  public final LinearLayout signupForm;

  @NonNull
  public final ProgressBar signupProgress;

  @NonNull
  public final ScrollView svSignupForm;

  /**
   * Receives every view already resolved by bind. Because it is private, instances come only
   * through bind.
   */
  private ActivitySignupBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout LandingRelativeLayout, @NonNull Button appleLoginButton,
      @NonNull EditText birthday, @NonNull Button btnTandC,
      @NonNull ItemDividerBinding dividerManualSignup, @NonNull AutoCompleteTextView email,
      @NonNull Button loginButton, @NonNull Toolbar myToolbar, @NonNull TextView myToolbarTitle,
      @NonNull EditText name, @NonNull EditText password, @NonNull RadioButton radioFemale,
      @NonNull RadioButton radioMale, @NonNull RadioGroup radioSex, @NonNull Button signUpButton,
      @NonNull LinearLayout signupForm, @NonNull ProgressBar signupProgress,
      @NonNull ScrollView svSignupForm) {
    this.rootView = rootView;
    this.LandingRelativeLayout = LandingRelativeLayout;
    this.appleLoginButton = appleLoginButton;
    this.birthday = birthday;
    this.btnTandC = btnTandC;
    this.dividerManualSignup = dividerManualSignup;
    this.email = email;
    this.loginButton = loginButton;
    this.myToolbar = myToolbar;
    this.myToolbarTitle = myToolbarTitle;
    this.name = name;
    this.password = password;
    this.radioFemale = radioFemale;
    this.radioMale = radioMale;
    this.radioSex = radioSex;
    this.signUpButton = signUpButton;
    this.signupForm = signupForm;
    this.signupProgress = signupProgress;
    this.svSignupForm = svSignupForm;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    // With false, parent only shapes the layout parameters and may be null.
    View root = inflater.inflate(R.layout.activity_signup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignupBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // All eighteen lookups share this block. The first null breaks out with id still set to that
    // view's id, and the lookups after it never run.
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

      id = R.id.birthday;
      EditText birthday = ViewBindings.findChildViewById(rootView, id);
      if (birthday == null) {
        break missingId;
      }

      id = R.id.btnTandC;
      Button btnTandC = ViewBindings.findChildViewById(rootView, id);
      if (btnTandC == null) {
        break missingId;
      }

      id = R.id.dividerManualSignup;
      // Looked up as a plain View because the next step passes it to ItemDividerBinding.bind.
      View dividerManualSignup = ViewBindings.findChildViewById(rootView, id);
      if (dividerManualSignup == null) {
        break missingId;
      }
      // The divider is bound before email is looked up, so an exception from
      // ItemDividerBinding.bind would surface ahead of the remaining lookups and bypass the
      // missing-view message below.
      ItemDividerBinding binding_dividerManualSignup = ItemDividerBinding.bind(dividerManualSignup);

      id = R.id.email;
      AutoCompleteTextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.radioFemale;
      RadioButton radioFemale = ViewBindings.findChildViewById(rootView, id);
      if (radioFemale == null) {
        break missingId;
      }

      id = R.id.radioMale;
      RadioButton radioMale = ViewBindings.findChildViewById(rootView, id);
      if (radioMale == null) {
        break missingId;
      }

      // The radio group and its two buttons are each looked up from the root, so every field
      // points straight at the view with that id wherever it sits in the tree.
      id = R.id.radioSex;
      RadioGroup radioSex = ViewBindings.findChildViewById(rootView, id);
      if (radioSex == null) {
        break missingId;
      }

      id = R.id.sign_up_button;
      Button signUpButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }

      id = R.id.signup_form;
      LinearLayout signupForm = ViewBindings.findChildViewById(rootView, id);
      if (signupForm == null) {
        break missingId;
      }

      id = R.id.signup_progress;
      ProgressBar signupProgress = ViewBindings.findChildViewById(rootView, id);
      if (signupProgress == null) {
        break missingId;
      }

      id = R.id.sv_signup_form;
      ScrollView svSignupForm = ViewBindings.findChildViewById(rootView, id);
      if (svSignupForm == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Several share a type (four
      // Buttons, three EditTexts, two RadioButtons), so swapping two would still compile but wire
      // the wrong view. The root cast is reached only after all lookups succeed.
      return new ActivitySignupBinding((CoordinatorLayout) rootView, LandingRelativeLayout,
          appleLoginButton, birthday, btnTandC, binding_dividerManualSignup, email, loginButton,
          myToolbar, myToolbarTitle, name, password, radioFemale, radioMale, radioSex, signUpButton,
          signupForm, signupProgress, svSignupForm);
    }
    // For example, if every view up to radioMale is found but radioSex is missing, id is
    // R.id.radioSex and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
