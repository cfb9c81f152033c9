package com.galtetia.app;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.galtetia.app.content.AccountHelper;
import com.galtetia.app.databinding.ActivitySignupBinding;
import com.galtetia.app.framework.Pixel.AppPixel;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Signs up with e-mail, password, name, birthday and gender, or with Facebook or Apple. After a
 * sign-up AccountHelper logs the new member in and starts the onboarding at UploadPhotoActivity.
 */
public class SignupActivity extends AppCompatActivity implements AccountHelper.AccountHelperDelegate {

    private ActivitySignupBinding mBinding;

    /**
     * Set while a sign-up or login is in flight, so repeated taps send only one request.
     */
    private boolean isSending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivitySignupBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        setSupportActionBar(mBinding.myToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // Without a sign-in URL saved by SplashActivity the Apple login cannot start.
        SharedPreferences prefs = getSharedPreferences("2Date", MODE_PRIVATE);
        if (TextUtils.isEmpty(prefs.getString("signInWithAppleUrl", ""))) {
            mBinding.appleLoginButton.setVisibility(View.GONE);
        }

        // The birthday is only picked, never typed, so it always has the yyyy-MM-dd form the
        // server and MemberProfileActivity read.
        mBinding.birthday.setFocusable(false);

        BtnListener listener = new BtnListener();
        mBinding.birthday.setOnClickListener(listener);
        mBinding.btnTandC.setOnClickListener(listener);
        mBinding.signUpButton.setOnClickListener(listener);
        mBinding.loginButton.setOnClickListener(listener);
        mBinding.appleLoginButton.setOnClickListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The helper is shared with Landing and Login, so this screen takes its delegate each
        // time it comes to the front.
        AccountHelper.SharedHelper(this).setDelegate(this, this);

        AppPixel.setScreenName(this, "SignupActivity");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AccountHelper.APPLE_REQUEST_CODE) {
            AccountHelper.SharedHelper(this).onAppleActivityResult(requestCode, resultCode, data);
        } else {
            AccountHelper.SharedHelper(this).onFacebookActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void didLoginSuccess(AccountHelper accountHelper) {
        // AccountHelper starts the onboarding (or the home screen) right after this call.
        showProgress(false);
        finish();
    }

    @Override
    public void didLoginFailure(AccountHelper accountHelper) {
        // AccountHelper has already shown the server's message.
        showProgress(false);
    }

    class BtnListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.birthday) {
                showBirthdayPicker();
                return;
            } else if (v.getId() == R.id.btnTandC) {
                startActivity(new Intent(SignupActivity.this, TermsActivity.class));
                return;
            }

            if (isSending) {
                return;
            }

            if (v.getId() == R.id.sign_up_button) {
                attemptSignUp();
            } else if (v.getId() == R.id.login_button) {
                showProgress(true);
                AccountHelper.SharedHelper(SignupActivity.this).doLoginWithFacebook();
            } else if (v.getId() == R.id.apple_login_button) {
                showProgress(true);
                AccountHelper.SharedHelper(SignupActivity.this).doLoginWithApple();
            }
        }
    }

    /**
     * The same limits as the birthday row of MemberProfileActivity: it opens 18 years back (or at
     * the date already picked), and allows ages from 18 up to 70 years and 364 days.
     */
    private void showBirthdayPicker() {
        final Calendar c = Calendar.getInstance();
        String picked = mBinding.birthday.getText().toString();
        if (picked.isEmpty()) {
            c.add(Calendar.YEAR, -18);
        } else {
            String[] t1 = picked.split(Pattern.quote("-"));
            c.set(Calendar.YEAR, Integer.parseInt(t1[0]));
            c.set(Calendar.MONTH, Integer.parseInt(t1[1]) - 1);
            c.set(Calendar.DATE, Integer.parseInt(t1[2]));
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based.
                monthOfYear++;
                mBinding.birthday.setText(String.valueOf(year) + "-" + (monthOfYear < 10 ? "0" : "") + String.valueOf(monthOfYear) + "-" + (dayOfMonth < 10 ? "0" : "") + String.valueOf(dayOfMonth));
                mBinding.birthday.setError(null);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, -18);
        datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());

        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -71);
        minDate.add(Calendar.DAY_OF_MONTH, 1);
        minDate.set(Calendar.HOUR_OF_DAY, minDate.getMinimum(Calendar.HOUR_OF_DAY));
        minDate.set(Calendar.MINUTE, minDate.getMinimum(Calendar.MINUTE));
        minDate.set(Calendar.SECOND, minDate.getMinimum(Calendar.SECOND));
        minDate.set(Calendar.MILLISECOND, minDate.getMinimum(Calendar.MILLISECOND));
        datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());

        datePickerDialog.show();
    }

    /**
     * Checks the fields from the bottom up, so focus ends on the topmost empty one.
     */
    private void attemptSignUp() {
        String email = mBinding.email.getText().toString().trim();
        String password = mBinding.password.getText().toString().trim();
        String name = mBinding.name.getText().toString().trim();
        String birthday = mBinding.birthday.getText().toString();
        int genderId = mBinding.radioSex.getCheckedRadioButtonId();

        mBinding.email.setError(null);
        mBinding.password.setError(null);
        mBinding.name.setError(null);
        mBinding.birthday.setError(null);
        mBinding.radioFemale.setError(null);
        View focusView = null;

        if (genderId == View.NO_ID) {
            mBinding.radioFemale.setError(getString(R.string.error_field_required));
            focusView = mBinding.radioFemale;
        }

        if (TextUtils.isEmpty(birthday)) {
            mBinding.birthday.setError(getString(R.string.error_field_required));
            focusView = mBinding.birthday;
        }

        if (TextUtils.isEmpty(name)) {
            mBinding.name.setError(getString(R.string.error_field_required));
            focusView = mBinding.name;
        }

        if (TextUtils.isEmpty(password)) {
            mBinding.password.setError(getString(R.string.error_field_required));
            focusView = mBinding.password;
        }

        if (TextUtils.isEmpty(email)) {
            mBinding.email.setError(getString(R.string.error_field_required));
            focusView = mBinding.email;
        }

        if (focusView != null) {
            focusView.requestFocus();
        } else {
            // The server keeps gender as "male" / "female".
            String gender = (genderId == R.id.radioFemale) ? "female" : "male";
            showProgress(true);
            AccountHelper.SharedHelper(this).doSignUp(email, password, name, gender, birthday);
        }
    }

    private void showProgress(boolean show) {
        isSending = show;
        mBinding.signupProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        mBinding.svSignupForm.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    //To disable the scalable sp setting of android system
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // fontScale is pinned to 1 so text sizes ignore the system font-size setting.
        if (config.fontScale != 1) {
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }
}
