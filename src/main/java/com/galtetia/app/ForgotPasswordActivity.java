/*
 * Lets the user request a password-reset email by entering an address and pressing the send
 * button; AccountRequest makes the network call and reports back through its delegate.
 * attemptSendForgotPasswordEmail blocks double submission with isSending and by making the button
 * unclickable. The flag and button are restored when the request finishes, when a forget-password
 * error arrives, or when the field is empty. A non-blank result message is shown in a dialog whose
 * confirm button closes the screen. The menu can go back to login, which just finishes, or open
 * SignupActivity; the other account callbacks are left empty.
 */
package com.galtetia.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galtetia.app.content.AccountRequest;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.authorization.TokenInfo;

/**
 * The Class ForgotPasswordActivity.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements AccountRequest.Delegate {

    // UI references.
    private EditText mEmail;
    private Button btnForgotPassword;

    private AccountRequest mAccountRequest;

    /**
     * True from the moment a send starts until its success or forget-password error callback;
     * while it is true, further taps are ignored.
     */
    private boolean isSending = false;

    Menu menu;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        getIntent();

        mAccountRequest = new AccountRequest(this);
        // Set before any request so that doForgotPassword results reach this activity.
        mAccountRequest.mDelegate = this;
        mEmail = (EditText) findViewById(R.id.txtEmail);

        btnForgotPassword = (Button) findViewById(R.id.btnForgotPassword);

        BtnListener listener = new BtnListener();

        btnForgotPassword.setOnClickListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Send screen reporter
        AppPixel.setScreenName(ForgotPasswordActivity.this, "ForgotPasswordActivity");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_forgot_password, menu);
        this.menu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        switch(item.getItemId()){
            case android.R.id.home:
            // The up arrow and the login item both simply finish, returning to whichever screen
            // opened this one.
            case R.id.action_login:
                finish();
                return true;
            case R.id.action_signup:
                intent = new Intent(this,SignupActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * didAccountRequest_ForgetPasswordFinished.
     *
     * @param alertString the alertString
     */
    @Override
    public void didAccountRequest_ForgetPasswordFinished(String alertString) {

        // Sending is re-enabled first, so the user can try again even when no dialog is shown
        // below.
        isSending = false;
        btnForgotPassword.setClickable(true);

        // A null, empty or whitespace-only message shows no dialog and leaves the screen open with
        // the entered address.
        if (alertString != null && !alertString.trim().isEmpty()) {

            AlertDialog.Builder messageDialogBuilder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
                    .setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title))
                    .setMessage(alertString)
                    .setPositiveButton(getResources().getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming the success message closes the screen.
                            finish();
                        }
                    });

            messageDialogBuilder.show();
        }

    }

    @Override
    public void didAccountRequest_LoginFinished(TokenInfo tokenInfo) {

    }


    @Override
    public void didAccountRequest_ChangePasswordFinished(String alertString) {

    }

    @Override
    public void didAccountRequest_ResendEmailConfirmationFinished(String messageString, TokenInfo tokenInfo) {

    }

    @Override
    public void didAccountRequest_UpdateLoginRecordFinished(Member member, String errCode, boolean showDailyPromote) {

    }

    @Override
    public void didAccountRequest_ResetPasswordFinished(String messageString, TokenInfo tokenInfo) {

    }

    @Override
    public void didAccountRequest_ChangeEmailFinished(String alertString, TokenInfo tokenInfo) {

    }

    @Override
    public void didAccountRequest_SignUpFinished(String alertString) {

    }




    /**
     * Only forget-password errors reset the sending state and return focus to the email field; the
     * error alert is shown for every request type.
     */
    @Override
    public void didAccountRequest_Error(AccountRequest request, int requestType, String errorMsg, ETConnection.ConnectionErrorType errorType, int responseCode) {

        // forget password request
        if(requestType == AccountRequest.AccountRequestType_ForgetPassword){
            isSending = false;
            mEmail.requestFocus();
            btnForgotPassword.setClickable(true);
        }

        AppGlobal.showAlertConfirmOnly(this,
                AppGlobal.showErrorMeesageWithType(this, errorMsg, errorType, this, request, requestType, responseCode),

                null);
    }



    class BtnListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            attemptSendForgotPasswordEmail();
        }
    }

    /**
     * attemptSendForgotPasswordEmail
     */
    private void attemptSendForgotPasswordEmail() {

        // Returns at once while a request is in flight, so a second tap before the callback sends
        // nothing.
        if (isSending)
            return;

        // The button is disabled and the flag set before validation, so the empty-input branch
        // below must undo both.
        btnForgotPassword.setClickable(false);
        isSending = true;

        // Reset errors.
        mEmail.setError(null);

        // Check that an email address was entered.
        if (TextUtils.isEmpty(mEmail.getText().toString().trim())) {
            // Whitespace-only input counts as empty because the text is trimmed first; for
            // example, "  " sets the required-field error, restores the button and sends nothing.
            mEmail.setError(getString(R.string.error_field_required));
            mEmail.requestFocus();
            isSending = false;
            btnForgotPassword.setClickable(true);
        } else {
            // The trimmed address is sent, so leading or trailing spaces never reach the request.
            String email = mEmail.getText().toString().trim();
            mAccountRequest.doForgotPassword(email);
        }
    }

    //To disable the scalable sp setting of android system
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Keeps fontScale at 1 so the form's sp text ignores the system font-size setting; the
        // change is written back into the shared Resources.
        if (config.fontScale != 1) {//1 is standard size,you can modify it}
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }
}
