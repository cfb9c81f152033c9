/*
 * Collects a free-text comment and submits it through UserCommentRequest, closing with a toast on
 * success. onCreate adapts the title and description to comeFrom, where "faq" in any case switches
 * to the ask-a-question title and hides the description. The confirm menu item runs
 * attemptAddUserComment, which locks the input, validates it and sends it. The delegate callbacks
 * unlock it again, showing an alert on failure.
 */
package com.galtetia.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.UserCommentRequest;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Localization.LocalizationHelper;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.plugin.AutoResizeTextView;

public class UserCommentActivity extends AppCompatActivity implements UserCommentRequest.Delegate {


    private UserCommentRequest mUserCommentRequest;
    private String comeFrom = "";
    /**
     * Kept from onCreateOptionsMenu so the confirm item can be disabled and re-enabled; it is only
     * used from the confirm action and the request callbacks, which follow menu creation.
     */
    private Menu mMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.my_toolbar_title);

        Intent i = getIntent();
        if(i.hasExtra("comeFrom")&&i.getStringExtra("comeFrom")!=null)
            comeFrom = i.getStringExtra("comeFrom");

        if(comeFrom.equalsIgnoreCase("faq")) {
            toolbarTitle.setText(getResources().getString(R.string.faq_ask_other_question));
        }else toolbarTitle.setText(getResources().getString(R.string.user_comment));

        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);


        AutoResizeTextView tvTextDesc  = (AutoResizeTextView) findViewById(R.id.tvTextDesc);
        if(comeFrom.equalsIgnoreCase("faq")) {
            tvTextDesc.setVisibility(View.GONE);

        }else {
            tvTextDesc.setVisibility(View.VISIBLE);
            tvTextDesc.setText(getResources().getString(R.string.user_cm_desc));
            // The description gets two lines only when the current locale string is en_us in any
            // case, and one line otherwise.
            if (LocalizationHelper.CurrentAppLocale.toString().toLowerCase().equals("en_us"))
                tvTextDesc.setMaxLines(2);
            else tvTextDesc.setMaxLines(1);
        }
        // The delegate is assigned right away so addComment can report back to this activity.
        mUserCommentRequest = new UserCommentRequest(this);
        mUserCommentRequest.mDelegate = this;

    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "UserCommentActivity");
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu){

        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if(id== android.R.id.home){
            finish();
            return true;
        } else if(id == R.id.action_confirm){
            attemptAddUserComment();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void attemptAddUserComment() {
        // The confirm item and text field are disabled before validation so a second tap cannot
        // send the comment again while a request is pending; the invalid path below and both
        // callbacks re-enable them.
        mMenu.findItem(R.id.action_confirm).setEnabled(false);
        EditText txtContent = (EditText) findViewById(R.id.txtContent);
        txtContent.setEnabled(false);
        String content = String.valueOf(txtContent.getText()).trim();

// Reset errors.
        txtContent.setError(null);

        boolean cancel = false;
        View focusView = null;

// Check for a valid comment content
        if (TextUtils.isEmpty(content)) {
            // Content that is empty after trimming, such as only spaces, fails here.
            txtContent.setError(getString(R.string.error_field_required));
            focusView = txtContent;
            cancel = true;
        }

        if (cancel) {
// There was an error; don't attempt comment and focus the first
// form field with an error.
            focusView.requestFocus();
            // Both controls are re-enabled because no request will be sent.
            mMenu.findItem(R.id.action_confirm).setEnabled(true);
            txtContent.setEnabled(true);

        } else {
            mUserCommentRequest.addComment(content);
        }
    }


    @Override
    public void didUserCommentRequest_Error(UserCommentRequest request, int actionRequestType, String message, ETConnection.ConnectionErrorType type, int responseStatus) {
        // On failure both controls are re-enabled and focus returns to the text so the user can
        // retry with the content kept; an alert appears unless isForceReLogin returns true for the
        // error type.
        mMenu.findItem(R.id.action_confirm).setEnabled(true);
        ((EditText)findViewById(R.id.txtContent)).setEnabled(true);
        ((EditText)findViewById(R.id.txtContent)).requestFocus();
        if (!GeneralHelper.isForceReLogin(this, type)){
            AppGlobal.showAlertConfirmOnly(this, AppGlobal.showErrorMeesageWithType(this, message, type, this, request, actionRequestType, responseStatus), null);
        }
    }


    @Override
    public void didUserCommentRequest_AddCommentFinished(String message) {
        mMenu.findItem(R.id.action_confirm).setEnabled(true);
        ((EditText)findViewById(R.id.txtContent)).setEnabled(true);
        // Uses the server's message when it is non-blank, otherwise the generic success string;
        // the null check comes first so trim is never called on null.
        Toast.makeText(this, (message==null || (message.trim().isEmpty())? getResources().getString(R.string.sd_success): message), Toast.LENGTH_SHORT).show();
        finish();

    }

    /**
     * Same fontScale pin as the other screens, applied to every resource lookup here, including
     * the title and error strings.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration conf = res.getConfiguration();
        if (conf.fontScale != 1) // Non-default font size
        {
            conf.fontScale = 1; // Reset to default
            DisplayMetrics metrics = res.getDisplayMetrics();
            res.updateConfiguration(conf, metrics);
        }
        return res;
    }
}
