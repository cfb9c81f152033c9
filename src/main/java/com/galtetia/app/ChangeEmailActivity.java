/*
 * Lets the signed-in member change their account email and ask for a new confirmation email. The
 * button runs local checks on the two email fields. It then sends the change through
 * AccountRequest, which reports back through the didAccountRequest_ callbacks below. On success
 * the shared member in AppGlobal gets the new address and token, both are saved, the server
 * message goes back to the caller as the activity result, and the screen closes. The flags
 * isUpdating and isClickedResend stop duplicate requests until a finish or error callback clears
 * them.
 */
package com.galtetia.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galtetia.app.content.AccountRequest;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.app.framework.connection.authorization.TokenInfo;

public class ChangeEmailActivity extends AppCompatActivity implements
        AccountRequest.Delegate {
    /**
     * Created in onCreate with this activity as its delegate, so the results of both change-email
     * and resend requests arrive in this class's callbacks.
     */
    private AccountRequest mAccountRequest;
    //UI code
    private EditText mEmail;
    private EditText mConfirmEmail;
    private Button btnChangeEmail;
    private TextView mTvResendEmail;
    /**
     * True while a change-email request is pending. attemptChangeEmail ignores taps while it is
     * set. It is cleared when validation fails, in the success callback, and in the error callback
     * for a change-email request.
     */
    private boolean isUpdating = false;
    /**
     * Ignores further resend taps until didAccountRequest_ResendEmailConfirmationFinished or a
     * resend error clears it.
     */
    private boolean isClickedResend = false;
    /**
     * Holds the trimmed address captured in attemptChangeEmail. It is copied into the member only
     * in didAccountRequest_ChangeEmailFinished, so a failed request leaves the stored email
     * unchanged.
     */
    String newEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The Up arrow this enables is handled in onOptionsItemSelected, which finishes the
        // screen.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        Intent intent = getIntent();

        mAccountRequest = new AccountRequest(this);
        // The delegate is set before any request is sent, so the results reach this activity.
        mAccountRequest.mDelegate = this;

        mEmail = (EditText) findViewById(R.id.txtEmail);
        mConfirmEmail = (EditText) findViewById(R.id.txtConfirmEmail);
        mTvResendEmail = (TextView) findViewById(R.id.tvResendEmail);

        // Prefills the current address. The confirm field starts empty, so the new address must be
        // typed again before validation passes.
        mEmail.setText(AppGlobal.mMember().mEmail);

        btnChangeEmail = (Button) findViewById(R.id.btnChangeEmail);
        BtnListener btnListener = new BtnListener();
        btnChangeEmail.setOnClickListener(btnListener);

        SpannableString string1 = new SpannableString(getResources().getString(R.string.resendEmailConfirm_1));
        SpannableString string2 = new SpannableString(getResources().getString(R.string.resendEmailConfirm_2));
        // Only the first part gets the light colour: the span runs from 0 to string1.length(), and
        // string2 is appended after it without a span.
        string1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,R.color.textColorLight)), 0, string1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvResendEmail.setText(string1);
        mTvResendEmail.append(string2);

        // The resend link is shown only while the member's email is unconfirmed.
        if(AppGlobal.mMember().mEmailConfirmed)
            mTvResendEmail.setVisibility(View.GONE);
        else
            mTvResendEmail.setVisibility(View.VISIBLE);

        mTvResendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a resend is pending. The menu action uses the same flag, so
                // the link and the menu share a single pending resend.
                if(!isClickedResend) {
                    isClickedResend=true;
                    mAccountRequest.doResendEmailConfirmation();
                }

            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();

        // Reports this screen's name to the analytics helper each time it comes to the foreground.
        AppPixel.setScreenName(this, "ChangeEmailActivity");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(AppGlobal.mMember().mEmailConfirmed != null) {
            AppGlobal.mMember().mEmailConfirmed.booleanValue();
        }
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

            // Finishes without setting a result, so the caller receives no message extra.
            finish();
            return true;
        }else if(id == R.id.action_resend_confirm_email){
            if(!isClickedResend) {
                isClickedResend=true;
                mAccountRequest.doResendEmailConfirmation();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*Callback from AccountRequest of ChangeEmail, point to here*/

    @Override
    public void didAccountRequest_ChangeEmailFinished(String responseMessage, TokenInfo tokenInfo){
        //update Email, then return the message and finish activity
        AppGlobal.mMember().mEmailConfirmed = false; //reset the email confirmed status
        invalidateOptionsMenu(); //update the menu item

        // mEmailConfirmed was set to false just above, so this branch always shows the resend
        // link.
        if(AppGlobal.mMember().mEmailConfirmed) //if email is confirmed then remove the resend link
            mTvResendEmail.setVisibility(View.GONE);
        else
            mTvResendEmail.setVisibility(View.VISIBLE);

        // Commits the address captured at attempt time, not the current text of the field.
        AppGlobal.mMember().mEmail  = newEmail;

        //Save the new token info
        AppGlobal.mMember().mTokenInfo = tokenInfo;
        // The token returned with the change replaces the old one in both the member and
        // TokenHelper. Both are then written to storage before the screen closes.
        TokenHelper.Selected_TokenInfo = tokenInfo;
        TokenHelper.SaveSelectedToken(this);
        Member.SaveProfile(this, AppGlobal.mMember());

        // Cleared before finishing so the button and flag end in a consistent state.
        isUpdating = false;
        btnChangeEmail.setClickable(true);

        //simply finish
        Intent intent=new Intent();
        // The caller reads the server's reply from the "message" extra.
        intent.putExtra("message",responseMessage);
        setResult(RESULT_OK,intent);
        finish();

    }
    @Override
    public void didAccountRequest_ResendEmailConfirmationFinished(String responseMessage, TokenInfo tokenInfo){
        // Cleared before the early return, so a blank reply or a finishing activity still allows
        // another resend.
        isClickedResend = false;
        // No dialog is built for an empty reply or while the activity is finishing.
        if(responseMessage==null || responseMessage.trim().isEmpty() || isFinishing()){
            return;
        }

        //Activity -> call alert box -- alert box OK button event display
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
                .setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title))
                .setMessage(responseMessage)
                .setPositiveButton(getResources().getString(R.string.Confirm), null)
                .show();

    }

    /**
     * The Delegate interface requires these callbacks. This screen sends no such requests, so the
     * bodies are empty.
     */
    @Override
    public void didAccountRequest_ResetPasswordFinished(String notificationMessage, TokenInfo tokenInfo)
    {}
    @Override
    public void didAccountRequest_ChangePasswordFinished(String notificationMessage){   }

    @Override
    public void didAccountRequest_ForgetPasswordFinished(String notificationMessage){   }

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
    public void didAccountRequest_Error(AccountRequest request, int requestType, String errorMessage, ETConnection.ConnectionErrorType connectionErrorType, int connectionErrorCode)
    {
        // 6: change email request
        if(requestType == AccountRequest.AccountRequestType_ChangeEmail){

            // Restores the form so the user can edit the address and retry.
            isUpdating=false;
            mEmail.requestFocus();
            btnChangeEmail.setClickable(true);
        } else {
            // Any other request type here is a resend, so allow another resend tap.
            isClickedResend = false;
        }

        // GeneralHelper decides whether this error needs a new login. When it does, no alert is
        // shown here.
        if(GeneralHelper.isForceReLogin(this, connectionErrorType)){
            return;
        }

        // Turns the raw error, its connection type and its code into display text, then shows it
        // in an alert with a single confirm button.
        String message = AppGlobal.showErrorMeesageWithType(this,errorMessage, connectionErrorType, this, request, requestType, connectionErrorCode);
        AppGlobal.showAlertConfirmOnly(this, message, null);

    }

    /**
     * Sends every button click to attemptChangeEmail.
     */
    class BtnListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            attemptChangeEmail();
        }
    }

    private void attemptChangeEmail(){
        if(!isUpdating) {
            // The button is disabled and the flag set before validation, so a quick second tap
            // cannot start another request.
            btnChangeEmail.setClickable(false);
            isUpdating = true;

            // Store values at the time of the change attempt.
            newEmail = mEmail.getText().toString().trim();
            String strConfirmEmail = mConfirmEmail.getText().toString().trim();

            // Reset errors.
            boolean needFocusInvalidField = false;
            View focusView = null;
            mEmail.setError(null);
            mConfirmEmail.setError(null);

            // Check for a valid Confirm email, if the user entered one.
            if (TextUtils.isEmpty(strConfirmEmail)) {
                mConfirmEmail.setError(getString(R.string.error_field_required));
                focusView = mConfirmEmail;
                needFocusInvalidField = true;

            } else if (!newEmail.equals(strConfirmEmail)) {
                mConfirmEmail.setError(getString(R.string.error_mismatch_confirm_email));
                focusView = mConfirmEmail;
                needFocusInvalidField = true;
            }

            // Checked after the confirm field so that an empty email field takes focus ahead of a
            // confirm-field error.
            if (TextUtils.isEmpty(newEmail)) {
                mEmail.setError(getString(R.string.error_field_required));
                focusView = mEmail;
                needFocusInvalidField = true;
            }

            // On a validation failure, the flag and button are restored, because no request was
            // sent.
            if (needFocusInvalidField) {
                focusView.requestFocus();
                isUpdating=false;
                btnChangeEmail.setClickable(true);
            } else {
                //the result arrives in didAccountRequest_ChangeEmailFinished
                mAccountRequest.doChangeEmail(newEmail);
            }
        }

    }

    /**
     * Resets fontScale to 1.0 whenever it differs, so the system font-size setting never enlarges
     * text in this screen. For example, a scale of 1.3 is written back as 1.0. updateConfiguration
     * changes the returned Resources object in place.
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
