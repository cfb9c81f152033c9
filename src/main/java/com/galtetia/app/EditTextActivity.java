/*
 * Shows a single text field, reusing the login layout, with the label, starting value, field name
 * and format taken from optional intent extras. The keyboard action and the save button both call
 * save(), which requires non-empty text and then swaps the form for the progress spinner. The
 * toolbar's signup action opens SignupActivity. getResources pins the font scale to 1, and
 * showProgress uses it to read its animation time.
 */
package com.galtetia.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galtetia.app.content.AccountRequest;
import com.galtetia.app.content.Member;
import com.galtetia.app.framework.Pixel.AppPixel;

/**
 * A screen for editing a single text field.
 */
public class EditTextActivity extends AppCompatActivity {

    // UI references.
    private AutoCompleteTextView mTVEditText;
    private View mProgressView;
    private View mEditFormView;
    /**
     * Both start as empty strings, so they stay non-null when the matching extra is missing or
     * null.
     */
    private String mFldName = "";
    private String mFldFormat = "";

    // grouped api client
    private AccountRequest mAccountRequest;

    // keep mMember for holding member object
    private Member mMember = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Set up the edit form.
        mTVEditText = (AutoCompleteTextView) findViewById(R.id.tvEdit);
        populateAutoComplete();

        // receive intent info from opening activity
        Intent intent = getIntent();

        // Each extra is applied only if it is present and non-null. A missing label leaves the
        // toolbar title as the layout defines it, and a missing value leaves the field empty.
        if (intent.hasExtra("label") && intent.getStringExtra("label") != null) {
            // show label as toolbar title
            TextView toolbarTitle = (TextView)findViewById(R.id.my_toolbar_title);
            toolbarTitle.setText(intent.getStringExtra("label"));
        }
        if (intent.hasExtra("fldValue") && intent.getStringExtra("fldValue") != null) {
            mTVEditText.setText(intent.getStringExtra("fldValue"));
        }
        if (intent.hasExtra("fldName") && intent.getStringExtra("fldName") != null) {
            mFldName = intent.getStringExtra("fldName");
        }
        if (intent.hasExtra("fldFormat") && intent.getStringExtra("fldFormat") != null) {
            mFldFormat = intent.getStringExtra("fldFormat");
        }

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();

        // Enable the Up button
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        mTVEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The login action id or IME_NULL from an Enter key triggers save(); any other
                // action is left to default handling.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    save();
                    return true;
                }
                return false;
            }
        });

        Button mEditButton = (Button) findViewById(R.id.save_button);
        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });


        // These views are looked up last, and showProgress has no null checks, so it must not run
        // before onCreate completes.
        mEditFormView = findViewById(R.id.scroll_edit_form);
        mProgressView = findViewById(R.id.login_progress);
    }


    @Override
    public void onResume(){
        super.onResume();
        AppPixel.setScreenName(this, "EditTextActivity");
    }

    private void populateAutoComplete() {
    }

    /**
     * Validates the edit field. If it is empty, the error is presented;
     * otherwise the progress UI is shown.
     */
    private void save() {
        // Reset errors.
        mTVEditText.setError(null);

        boolean cancel = false;
        View focusView = null;

        // Check for a empty.
        if (TextUtils.isEmpty(mTVEditText.getText().toString())) {
            mTVEditText.setError(getString(R.string.error_field_required));
            focusView = mTVEditText;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt update and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Once shown, the spinner is not hidden again anywhere in this class.
            showProgress(true);
        }
    }

    private boolean isEmailValid(String email) {
        // Any string containing '@' passes; "a@" is accepted.
        return email.contains("@");
    }

    private boolean isPasswordValid(String password) {
        // Needs at least five characters: "abcd" fails and "abcde" passes.
        return password.length() > 4;
    }

    /**
     * Shows the progress UI and hides the edit form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Both views fade over the platform's short animation duration. Each visibility is set
            // before the fade and again in onAnimationEnd.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            mEditFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            mEditFormView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mEditFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mEditFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Always inflates the signup menu; its single handled action is in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_signup, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The signup action opens SignupActivity on top of this screen; any other item, including
        // Up, goes to the default handler.
        if (id == R.id.action_signup) {
            Intent intent = new Intent(getApplicationContext(), SignupActivity.class);
            startActivity(intent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public Resources getResources() {
        // Forces the font scale back to 1 in the shared configuration on every call; for example,
        // 1.15 becomes 1 before the resources are returned.
        Resources res =  super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1) {//1 is default scale
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Permission results are received and ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

}
