/*
 * Lets the member change their password from the toolbar confirm action. The screen checks the
 * old, new and confirm fields locally, then sends old and new passwords through AccountRequest.
 * The success callback shows the server message and closes the screen when the user confirms. The
 * error callback re-enables the confirm action and shows an alert, unless a forced re-login takes
 * over. While a request is pending, isUpdating and the disabled menu item block a second submit.
 */
package com.galtetia.app;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galtetia.app.content.AccountRequest;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.authorization.TokenInfo;

public class ChangePasswordActivity extends AppCompatActivity implements
        AccountRequest.Delegate {
    /**
     * This activity is its delegate, so change-password results arrive in the callbacks below.
     */
    private AccountRequest mAccountRequest;
    //UI code
    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mConfirmPassword;

    //menu item
    private Menu mMenu;
    /**
     * True from a submit until validation fails or a finish or error callback runs.
     * attemptChangePassword does nothing while it is set.
     */
    private boolean isUpdating=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        mAccountRequest = new AccountRequest(this);
        // The delegate is assigned before any request can be sent.
        mAccountRequest.mDelegate = this;

        mOldPassword = (EditText) findViewById(R.id.oldPassword);
        mNewPassword = (EditText) findViewById(R.id.newPassword);
        mConfirmPassword = (EditText) findViewById(R.id.confirmPassword);
    }

    @Override
    public void onResume(){
        super.onResume();

        AppPixel.setScreenName(this, "ChangePasswordActivity");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the menu so the confirm item can be disabled during a request. Both callbacks rely
        // on it having been created.
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {

            // Closes the screen without setting a result.
            finish();
            return true;
        }else if(id == R.id.action_confirm){
            // The confirm item is the only place that submits the form.
            attemptChangePassword();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void didAccountRequest_ChangePasswordFinished(String notificationMessage){
        // Re-enabled before the dialog appears, but the screen still closes once OK is tapped.
        isUpdating = false;
        mMenu.findItem(R.id.action_confirm).setEnabled(true);
        //Activity -> call alert box -- alert box OK button event display completed message and finish the activity
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
                .setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title))
                .setMessage(notificationMessage)
                .setPositiveButton(getResources().getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the screen only after the user confirms, so the success message
                        // is seen first.
                        finish();
                    }
                })
                .show();
    }


    /**
     * The Delegate interface requires these callbacks. This screen sends only change-password
     * requests, so the bodies are empty.
     */
    @Override
    public void didAccountRequest_ResetPasswordFinished(String notificationMessage, TokenInfo tokenInfo){
    }

    @Override
    public void didAccountRequest_ForgetPasswordFinished(String notificationMessage){   }

    @Override
    public void didAccountRequest_ResendEmailConfirmationFinished(String notificationMessage, TokenInfo tokenInfo) { }

    @Override
    public void didAccountRequest_SignUpFinished(String notificationMessage){
    }

    @Override
    public void didAccountRequest_LoginFinished(TokenInfo tokenInfo)
    {

    }
    @Override
    public void didAccountRequest_UpdateLoginRecordFinished(Member mMember, String DailyPromoteMessage, boolean AlertEmailConfirmation){
    }

    @Override
    public void didAccountRequest_ChangeEmailFinished(String notificationMessage, TokenInfo tokenInfo){

    }

    @Override
    public void didAccountRequest_Error(AccountRequest request, int requestType, String errorMessage, ETConnection.ConnectionErrorType connectionErrorType, int connectionErrorCode)
    {
        // Resets on every error without checking requestType, because the only request this screen
        // sends is a password change.
        isUpdating=false;
        mOldPassword.requestFocus();
        mMenu.findItem(R.id.action_confirm).setEnabled(true);

        // When GeneralHelper reports that a new login is needed, no alert is shown.
        if(GeneralHelper.isForceReLogin(this, connectionErrorType)){
            return;
        }

        // Builds display text from the error details and shows it with a single confirm button.
        String message = AppGlobal.showErrorMeesageWithType(this, errorMessage, connectionErrorType,  this, request, requestType, connectionErrorCode);
        AppGlobal.showAlertConfirmOnly(this, message, null);
    }



    /**
     * Checks run in the order confirm, new, old, and each failure overwrites focusView, so the
     * topmost invalid field gets focus. For example, with all three empty every field shows an
     * error and the old-password field is focused. With new "abc" and confirm "abd" only the
     * mismatch error appears. All three values are trimmed, so leading and trailing spaces are
     * neither compared nor sent.
     */
    private void attemptChangePassword(){
        if(!isUpdating) {
            // Disabled before validation so the confirm action cannot submit twice.
            mMenu.findItem(R.id.action_confirm).setEnabled(false);
            isUpdating = true;

            // Store values at the time of the change attempt.
            String Old_Password = mOldPassword.getText().toString().trim();
            String New_Password = mNewPassword.getText().toString().trim();
            String Confirm_Password = mConfirmPassword.getText().toString().trim();

            // Reset errors.
            boolean needFocusInvalidField = false;
            View focusView = null;
            mOldPassword.setError(null);
            mNewPassword.setError(null);
            mConfirmPassword.setError(null);

            // Check for a valid Confirm password, if the user entered one.
            if (TextUtils.isEmpty(Confirm_Password)) {
                mConfirmPassword.setError(getString(R.string.error_field_required));
                focusView = mConfirmPassword;
                needFocusInvalidField = true;

            } else if (!New_Password.equals(Confirm_Password)) {
                mConfirmPassword.setError(getString(R.string.error_mismatch_confirm_password));
                focusView = mConfirmPassword;
                needFocusInvalidField = true;
            }

            if (TextUtils.isEmpty(New_Password)) {
                mNewPassword.setError(getString(R.string.error_field_required));
                focusView = mNewPassword;
                needFocusInvalidField = true;
            }

            if (TextUtils.isEmpty(Old_Password)) {
                mOldPassword.setError(getString(R.string.error_field_required));
                focusView = mOldPassword;
                needFocusInvalidField = true;
            }

            // Nothing was sent, so the flag and menu item are restored right away.
            if (needFocusInvalidField) {
                focusView.requestFocus();
                isUpdating=false;
                mMenu.findItem(R.id.action_confirm).setEnabled(true);
            } else {
                // The reply comes back in didAccountRequest_ChangePasswordFinished or
                // didAccountRequest_Error.
                this.mAccountRequest.doChangePassword(Old_Password, New_Password);
            }
        }
    }

    /**
     * Forces fontScale back to 1.0 when it differs, for example from 1.3, so the system font-size
     * setting does not scale this screen's text. The change is made in place on the returned
     * Resources.
     */
    @Override
    public Resources getResources() {

        Resources res = super.getResources();
        Configuration config=res.getConfiguration();

        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }

        return res;
    }
}
