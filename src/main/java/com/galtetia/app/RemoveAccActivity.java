package com.galtetia.app;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.galtetia.app.content.AccountHelper;
import com.galtetia.app.content.AccountRequest;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.databinding.ActivityRemoveAccBinding;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.connection.ETConnection;

/**
 * Asks once more before the account is deleted (opened from the settings). Removing sends
 * Account/Delete and then logs out, which clears the local data and restarts at SplashActivity;
 * thinking again or closing just leaves.
 */
public class RemoveAccActivity extends AppCompatActivity implements AccountRequest.Delegate {

    private ActivityRemoveAccBinding mBinding;
    private AccountRequest mAccountRequest;

    /**
     * Set while the delete request is in flight, so repeated taps send only one.
     */
    private boolean isSending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityRemoveAccBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        mAccountRequest = new AccountRequest(this);
        mAccountRequest.mDelegate = this;

        mBinding.progressLayout.setVisibility(View.GONE);

        BtnListener listener = new BtnListener();
        mBinding.cvRemove.setOnClickListener(listener);
        mBinding.cvThink.setOnClickListener(listener);
        mBinding.ivClose.setOnClickListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "RemoveAccActivity");
    }

    class BtnListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.cvRemove) {
                if (!isSending) {
                    isSending = true;
                    mBinding.progressLayout.setVisibility(View.VISIBLE);
                    mAccountRequest.doRemoveAcc();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void didAccountRequest_RemoveAccFinished(String message) {
        isSending = false;
        mBinding.progressLayout.setVisibility(View.GONE);

        if (TextUtils.isEmpty(message)) {
            AccountHelper.SharedHelper(this).doLogout();
            return;
        }

        // The account is already gone, so the only way on is the logout.
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
                .setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AccountHelper.SharedHelper(RemoveAccActivity.this).doLogout();
                    }
                })
                .show();
    }

    @Override
    public void didAccountRequest_Error(AccountRequest request, int requestType, String errorMessage, ETConnection.ConnectionErrorType connectionErrorType, int connectionErrorCode) {
        isSending = false;
        mBinding.progressLayout.setVisibility(View.GONE);

        // When the error forces a re-login, the helper handles it and no alert is shown.
        if (GeneralHelper.isForceReLogin(this, connectionErrorType)) {
            return;
        }

        String message = AppGlobal.showErrorMeesageWithType(this, errorMessage, connectionErrorType, this, request, requestType, connectionErrorCode);
        AppGlobal.showAlertConfirmOnly(this, message, null);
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
