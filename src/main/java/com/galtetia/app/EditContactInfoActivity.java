/*
 * Loads a member's six social contact handles into a form, validates edits and sends them back
 * through a contact-info request whose results arrive in the didContactInfoRequest_ callbacks. The
 * signup extra picks one of two flows. In the edit flow the toolbar's complete action saves and
 * the screen closes on success. In the signup flow a visible button saves, and a successful update
 * starts a grouped profile fetch whose result opens LoverCriteriaActivity. The shared flags
 * isUpdating and isSignup decide how Up, Back and other keys behave while a request is pending.
 */
package com.galtetia.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galtetia.app.content.Blog;
import com.galtetia.app.content.ContactInfoRequest;
import com.galtetia.app.content.GroupedApiRequest;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.Photo;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.authorization.TokenInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class EditContactInfoActivity extends AppCompatActivity implements ContactInfoRequest.Delegate, GroupedApiRequest.Delegate {

    /**
     * Starts the fetch of stored handles in onCreate and sends edits from save(); both answers
     * come back through the didContactInfoRequest_ callbacks.
     */
    private ContactInfoRequest mContactInfoRequest;
    /**
     * Used only in the signup flow, after a successful update, to fetch the member profile whose
     * fields feed the next screen.
     */
    private GroupedApiRequest mGroupedApiRequest;

    private View mProgressView;
    private View mEditFormView;
    /**
     * Set only when the menu is inflated, which happens only outside signup. Each use is behind
     * the signup flag, a null check, or a menu item that exists only when the menu was inflated.
     */
    private Menu mMenu;

    /**
     * Id to identity READ_CONTACTS permission request.
     */
    private static final int REQUEST_READ_CONTACTS = 0;

    // UI references.
    private EditText mInstagram;
    private EditText mFaceBook;
    private EditText mWeChat;
    private EditText mLine;
    private EditText mWhatsApp;
    private EditText mWeibo;

    private boolean _canExitApp = false;
    /**
     * True from the start of save() until validation fails or an update request fails. While true,
     * Up is ignored and, outside signup, every key press is swallowed.
     */
    private boolean isUpdating = false;
    /**
     * Set once in onCreate; a missing signup extra counts as false.
     */
    private Boolean isSignup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_contactinfo);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        Intent intent = getIntent();
        isSignup = intent.hasExtra("signup") && intent.getBooleanExtra("signup", false);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();

        // Signup shows the logo in the toolbar; only the edit flow gets the Up arrow.
        if (isSignup) {
            myToolbar.setLogo(R.drawable.toolbar_logo_w_padding);
            myToolbar.setLogoDescription(getResources().getString(R.string.logo_desc));
        } else {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        ab.setDisplayShowTitleEnabled(false);

        mContactInfoRequest = new ContactInfoRequest(this);
        mContactInfoRequest.mDelegate = this;

        mGroupedApiRequest = new GroupedApiRequest(this);
        mGroupedApiRequest.mDelegate = this;

        // The stored handles are requested at once; didContactInfoRequest_GetFinished later copies
        // them into the text fields looked up below.
        mContactInfoRequest.GetContactInfo();

        mFaceBook = (EditText) findViewById(R.id.etFacebook);
        mLine = (EditText) findViewById(R.id.etLine);
        mWeChat = (EditText) findViewById(R.id.etWechat);
        mWeibo = (EditText) findViewById(R.id.etWeibo);
        mWhatsApp = (EditText) findViewById(R.id.etWhatsapp);

        mInstagram = (EditText) findViewById(R.id.etInstagram);
        mInstagram.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the Instagram field submits from the keyboard: the custom saveContact
                // action id, or IME_NULL from an Enter key, triggers save().
                if (id == R.id.saveContact || id == EditorInfo.IME_NULL) {
                    save();
                    return true;
                }
                return false;
            }
        });

        // In signup there is no menu, so the form's button is the only save control; in the edit
        // flow it is hidden and the toolbar's complete action saves instead.
        if (isSignup) {
            Button mSignupButton = (Button) findViewById(R.id.save_button);
            mSignupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    save();
                }
            });

            mSignupButton.setVisibility(View.VISIBLE);
        } else  {
            Button mSignupButton = (Button) findViewById(R.id.save_button);
            mSignupButton.setVisibility(View.GONE);
        }

        mEditFormView = findViewById(R.id.edit_form);
        mProgressView = findViewById(R.id.signup_progress);
    }


    @Override
    public void onResume(){
        super.onResume();
        AppPixel.setScreenName(this,"EditContactInfoActivity");
    }


    /**
     * Each handle is trimmed and a blank one is replaced by the "[EMPTY]" placeholder. At seven
     * characters the placeholder always passes isContactValid, so only a non-empty handle shorter
     * than three characters fails. For example, "ab" puts an error on its field and cancels the
     * request.
     */
    private void save() {
        isUpdating = true;
        // Reset errors.
        mInstagram.setError(null);

        // Store values at the time of the save attempt.
        String instagram = mInstagram.getText().toString().trim();
        if (instagram.isEmpty()) {
            instagram = "[EMPTY]";
        }

        String facebook = mFaceBook.getText().toString().trim();
        if (facebook.isEmpty()) {
            facebook = "[EMPTY]";
        }

        String line = mLine.getText().toString().trim();
        if (line.isEmpty()) {
            line = "[EMPTY]";
        }

        String wechat = mWeChat.getText().toString().trim();
        if (wechat.isEmpty()) {
            wechat = "[EMPTY]";
        }

        String weibo = mWeibo.getText().toString().trim();
        if (weibo.isEmpty()) {
            weibo = "[EMPTY]";
        }

        String whatsapp = mWhatsApp.getText().toString().trim();
        if (whatsapp.isEmpty()) {
            whatsapp = "[EMPTY]";
        }

        // Each failure overwrites focusView, so focus lands on the last failing field in check
        // order: Instagram, Weibo, Line, WeChat, WhatsApp, Facebook. If Instagram and Facebook
        // both fail, Facebook gets focus.
        boolean cancel = false;
        View focusView = null;

        if (!isContactValid(instagram)) {
            mInstagram.setError(getString(R.string.error_invalid_contact));
            focusView = mInstagram;
            cancel = true;
        }

        if (!isContactValid(weibo)) {
            mWeibo.setError(getString(R.string.error_invalid_contact));
            focusView = mWeibo;
            cancel = true;
        }

        if (!isContactValid(line)) {
            mLine.setError(getString(R.string.error_invalid_contact));
            focusView = mLine;
            cancel = true;
        }

        if (!isContactValid(wechat)) {
            mWeChat.setError(getString(R.string.error_invalid_contact));
            focusView = mWeChat;
            cancel = true;
        }

        if (!isContactValid(whatsapp)) {
            mWhatsApp.setError(getString(R.string.error_invalid_contact));
            focusView = mWhatsApp;
            cancel = true;
        }

        if (!isContactValid(facebook)) {
            mFaceBook.setError(getString(R.string.error_invalid_contact));
            focusView = mFaceBook;
            cancel = true;
        }


        if (cancel) {
            // There was an error; don't attempt update and focus the last
            // checked form field with an error.
            focusView.requestFocus();
            // The complete action was disabled when it was tapped, so it is turned back on for
            // another try; signup has no menu to touch.
            if (!isSignup) {
                // re-enable update button
                mMenu.findItem(R.id.action_complete).setEnabled(true);
            }

            isUpdating = false;
        } else {
            // The form hides behind the spinner. The spinner is hidden again by either error
            // callback or, in signup, after the profile fetch returns.
            showProgress(true);
            mContactInfoRequest.UpdateContactInfo(
                    facebook,
                    whatsapp,
                    wechat,
                    line,
                    weibo,
                    instagram
            );
        }
    }


    /**
     * Accepts an empty string or any string of three or more characters; save() never passes an
     * empty string because blanks are replaced first.
     */
    private boolean isContactValid(String contactInfo) {
        return contactInfo.isEmpty()
                || (contactInfo.length() >= 3);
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
            // Both views fade over the platform's short animation duration. Visibility is set
            // before the fade starts and set again in onAnimationEnd.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            if (mEditFormView != null) {
                mEditFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                mEditFormView.animate().setDuration(shortAnimTime).alpha(
                        show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        mEditFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                    }
                });
            }

            if (mProgressView != null) {
                mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                mProgressView.animate().setDuration(shortAnimTime).alpha(
                        show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });
            }
        } else {
            // Older platforms switch visibility without animation.
            if (mProgressView != null) {
                mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }

            if (mEditFormView != null) {
                mEditFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In signup nothing is inflated and mMenu stays null.
        if (!isSignup) {
            getMenuInflater().inflate(R.menu.menu_complete, menu);

            // place the menu instance in the variable
            mMenu = menu;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_complete:
                // disable update button
                mMenu.findItem(R.id.action_complete).setEnabled(false);
                save();

                return true;
            case android.R.id.home:
                // Up does nothing while an update is pending.
                if (!isUpdating) {
                    this.finish();
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void didContactInfoRequest_UpdateFinished(String message) {
        // Copies the raw field text into the global member and saves it locally, not the trimmed
        // or placeholder values that were sent, so a blank field is stored as an empty string.
        if (AppGlobal.mMember() != null) {
            AppGlobal.mMember().mFaceBook = mFaceBook.getText().toString();
            AppGlobal.mMember().mLine = mLine.getText().toString();
            AppGlobal.mMember().mWeChat = mWeChat.getText().toString();
            AppGlobal.mMember().mWeibo = mWeibo.getText().toString();
            AppGlobal.mMember().mWhatsApp = mWhatsApp.getText().toString();
            AppGlobal.mMember().mInstagram = mInstagram.getText().toString();
            // local save...
            Member.SaveProfile(this, AppGlobal.mMember());
        }

        // Signup continues by fetching the profile and keeping the spinner up;
        // didGroupedApiRequestGetMemberProfileFinished then opens the next screen. The edit flow
        // simply closes.
        if (isSignup) {
            // do grouped api call
            mGroupedApiRequest.doGetMemberProfile(AppGlobal.mMember().mRandomKey, true);

            showProgress(true);
        } else {
            this.finish();
        }
    }

    @Override
    public void didContactInfoRequest_GetFinished(Member member) {
        // Each handle is trimmed. The global member keeps null for a missing handle, while the
        // field below shows an empty string.
        if (AppGlobal.mMember() != null) {
            AppGlobal.mMember().mFaceBook = member.mFaceBook != null ? member.mFaceBook.trim() : null;
            AppGlobal.mMember().mLine = member.mLine != null ? member.mLine.trim() : null;
            AppGlobal.mMember().mWeChat = member.mWeChat != null ? member.mWeChat.trim() : null;
            AppGlobal.mMember().mWeibo = member.mWeibo != null ? member.mWeibo.trim() : null;
            AppGlobal.mMember().mWhatsApp = member.mWhatsApp != null ? member.mWhatsApp.trim() : null;
            AppGlobal.mMember().mInstagram = member.mInstagram != null ? member.mInstagram.trim() : null;
            // local save...
            Member.SaveProfile(this, AppGlobal.mMember());
        }

        // if any is null, put "" here
        mFaceBook.setText(member.mFaceBook != null ? member.mFaceBook.trim() : "");
        mLine.setText(member.mLine != null ? member.mLine.trim() : "");
        mWeChat.setText(member.mWeChat != null ? member.mWeChat.trim() : "");
        mWeibo.setText(member.mWeibo != null ? member.mWeibo.trim() : "");
        mWhatsApp.setText(member.mWhatsApp != null ? member.mWhatsApp.trim() : "");
        mInstagram.setText(member.mInstagram != null ? member.mInstagram.trim() : "");
    }

    @Override
    public void didContactInfoRequest_Error(
            ContactInfoRequest contactInfoRequest,
            int requestType,
            String message,
            ETConnection.ConnectionErrorType connectionError,
            int connectionResponseCode) {
        // The complete action is re-enabled only outside signup and only if the menu exists.
        if (!isSignup) {
            // re-enable save button
            if (mMenu != null) {
                mMenu.findItem(R.id.action_complete).setEnabled(true);
            }
        }
        // enable saving next time
        if (requestType == ContactInfoRequest.ContactInfoRequestType_Update) {
            isUpdating = false;
        }

        // The spinner is hidden for any failure so the form can be used again, and the alert's
        // button only dismisses it.
        showProgress(false);

        final String alertMessage = AppGlobal.showErrorMeesageWithType(
                this,
                message,
                connectionError,
                this,
                contactInfoRequest,
                requestType,
                connectionResponseCode);
        AppGlobal.showAlertConfirmOnly(
                this,
                alertMessage,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //needs to do nothing here
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In signup, Back asks whether to close the app and is not passed to the default handler,
        // so it does not finish this screen itself. Outside signup, every key is swallowed while
        // an update is pending; otherwise default handling runs.
        if (isSignup) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                AppGlobal.showConfirmAlertCloasApp(this);

                return false;
            }
        } else {
            if (isUpdating) {
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /******************************************************
     * GroupedApiRequest.Delegate
     ******************************************************/
    @Override
    public void didGroupedApiRequestCheckAutoLogin(String message, TokenInfo accessToken) {
        // do nothing here
    }

    @Override
    public void didGroupedApiRequestAfterLoginFinished(boolean isSuccess, String message, JSONObject response) {
        // do nothing here
    }

    @Override
    public void didGroupedApiRequestGetMemberProfileFinished(String message, Member memberView, Member memberEdit, Blog latestBlog, ArrayList<Photo> photos) {
        // pass in View only fields, and data from Edit api - like ageFromKey, ageToKey, loverCriteriaKey to LoverCriteriaActivity

        Intent intent = new Intent(getApplicationContext(), LoverCriteriaActivity.class);
        // Each criterion is passed twice: the display value from the view profile and the matching
        // key from the edit profile. For example, ageFrom comes from memberView and ageFromKey
        // from memberEdit.
        intent.putExtra("ageFrom", memberView.mAgeFrom);
        intent.putExtra("ageFromKey", memberEdit.mAgeFromKey);
        intent.putExtra("ageTo", memberView.mAgeTo);
        intent.putExtra("ageToKey", memberEdit.mAgeToKey);
        intent.putExtra("heightFrom", memberView.mHeightFrom);
        intent.putExtra("heightFromKey", memberEdit.mHeightFromKey);
        intent.putExtra("heightTo", memberView.mHeightTo);
        intent.putExtra("heightToKey", memberEdit.mHeightToKey);
        intent.putExtra("loverCriteria", memberView.mLoverCriteria);
        intent.putExtra("loverCriteriaKey", memberEdit.mLoverCriteriaKey);

        // The signup flag is forwarded so the next screen continues the same flow; this activity
        // stays open beneath it.
        intent.putExtra("signup", isSignup);

        startActivity(intent);

        showProgress(false);
    }

    @Override
    public void didGroupedApiRequestError(GroupedApiRequest groupedApiRequest, int requestType, String message, ETConnection.ConnectionErrorType connectionError, int connectionResponseCode) {
        // A failed profile fetch hides the spinner and shows a retry-style alert whose button does
        // nothing, which leaves the user on the form.
        showProgress(false);

        final String alertMessage = AppGlobal.showErrorMeesageWithType(
                this,
                message,
                connectionError,
                this,
                groupedApiRequest,
                requestType,
                connectionResponseCode);
        AppGlobal.showAlertRetryOnly(
                this,
                alertMessage,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //needs to do nothing here
                    }
                }
        );
    }

    @Override
    public void didGroupedApiRequestReopenFinished(boolean isNeedOTP, String message, JSONObject blockedInfo) {
        // do nothing here
    }

    @Override
    public Resources getResources() {
        // Pins the font scale to 1 on every call, so text ignores the system font-size setting. A
        // user scale of 1.3 is reset to 1 in the shared configuration before the resources are
        // returned. showProgress reads its animation time through this method too.
        Resources res =  super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1) {//1 is default scale
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }
}
