package com.galtetia.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.galtetia.app.content.AccountHelper;
import com.galtetia.app.databinding.ActivityLoginBinding;
import com.galtetia.app.framework.Pixel.AppPixel;

/**
 * Log in with e-mail and password, or with Facebook or Apple. AccountHelper runs the login,
 * shows any error and opens the next screen.
 */
public class LoginActivity extends AppCompatActivity implements AccountHelper.AccountHelperDelegate {

    private ActivityLoginBinding mBinding;

    /**
     * Set while a login is in flight, so repeated taps send only one request.
     */
    private boolean isSending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityLoginBinding.inflate(getLayoutInflater());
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

        BtnListener listener = new BtnListener();
        mBinding.emailSignInButton.setOnClickListener(listener);
        mBinding.tvForgotPassword.setOnClickListener(listener);
        mBinding.loginButton.setOnClickListener(listener);
        mBinding.appleLoginButton.setOnClickListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The helper is shared with Landing and Signup, so this screen takes its delegate each
        // time it comes to the front.
        AccountHelper.SharedHelper(this).setDelegate(this, this);

        AppPixel.setScreenName(this, "LoginActivity");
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
        // AccountHelper starts the next screen right after this call.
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
            if (v.getId() == R.id.tvForgotPassword) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
                return;
            }

            if (isSending) {
                return;
            }

            if (v.getId() == R.id.email_sign_in_button) {
                attemptLogin();
            } else if (v.getId() == R.id.login_button) {
                showProgress(true);
                AccountHelper.SharedHelper(LoginActivity.this).doLoginWithFacebook();
            } else if (v.getId() == R.id.apple_login_button) {
                showProgress(true);
                AccountHelper.SharedHelper(LoginActivity.this).doLoginWithApple();
            }
        }
    }

    /**
     * Checks password, then e-mail, so focus ends on the topmost empty field.
     */
    private void attemptLogin() {
        String email = mBinding.email.getText().toString().trim();
        String password = mBinding.password.getText().toString().trim();

        mBinding.email.setError(null);
        mBinding.password.setError(null);
        View focusView = null;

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
            showProgress(true);
            AccountHelper.SharedHelper(this).doLoginWithUsername(email, password);
        }
    }

    private void showProgress(boolean show) {
        isSending = show;
        mBinding.loginProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        mBinding.loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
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
