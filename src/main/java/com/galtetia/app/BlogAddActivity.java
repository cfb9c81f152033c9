/*
 * Lets the user type a short text and post it as a new blog entry through BlogRequest. On success
 * it clears the cached listing of the user's own blogs, shows a toast and returns the trimmed text
 * to the caller with RESULT_OK. If an add request fails with pop-up type 5, it shows a full-screen
 * popup that can resend the email confirmation through AccountRequest and links to an FAQ screen.
 * Redirect type 1 instead offers an alert that leads to the payment plan screen. mMenu, pw and
 * newEmail are shared between the menu handler, the popup listeners and the async callbacks.
 */
package com.galtetia.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galtetia.app.content.AccountRequest;
import com.galtetia.app.content.Blog;
import com.galtetia.app.content.BlogRequest;
import com.galtetia.app.content.DataLoader;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.app.framework.connection.authorization.TokenInfo;

import java.util.ArrayList;

/**
 * Delegate for both request objects; this activity only issues addBlog and
 * doResendEmailConfirmation, so only their finished and error callbacks do any work.
 */
public class BlogAddActivity extends AppCompatActivity implements BlogRequest.Delegate, AccountRequest.Delegate {

    // request handler
    private BlogRequest mBlogRequest;
    /**
     * Used only by the popup's resend button; its results come back through the didAccountRequest_
     * callbacks below.
     */
    private AccountRequest mAccountRequest;

    /**
     * Captured in onCreateOptionsMenu so the confirm item can be toggled; attemptAddBlog and both
     * blog callbacks dereference it, so the menu must exist before a request starts.
     */
    private Menu mMenu;
    /**
     * Recreated each time the email-confirmation error arrives; resend success dismisses it, and
     * resend error re-enables its button only while it is still showing.
     */
    private PopupWindow pw;
    /**
     * Holds the address read from the popup when resend is clicked; it is written into the member
     * profile only if the success callback returns a token, and reset to "" after that or after a
     * resend error.
     */
    private String newEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);        // 設定內容
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);     // 取得toolbar
        TextView toolbar_title = (TextView) findViewById(R.id.my_toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.mood_share));
        setSupportActionBar(toolbar);                               // 使用toolbar
        ActionBar ab = getSupportActionBar();
        // The action bar is used without a null check, which relies on the toolbar having been
        // installed by setSupportActionBar just above.
        ab.setDisplayHomeAsUpEnabled(true);                         // 秀出back button
        ab.setDisplayShowTitleEnabled(false);                       // 不秀出title

        // 設定文字
        TextView tvDesc = (TextView) findViewById(R.id.tvTextDesc);
        tvDesc.setText(getResources().getString(R.string.add_blog_hint));
        findViewById(R.id.cs_reply_hint).setVisibility(View.GONE);

        // Api Handlers
        mBlogRequest = new BlogRequest(this);
        // The delegate is assigned right after construction so that responses are routed back to
        // this activity.
        mBlogRequest.mDelegate = this;

        mAccountRequest = new AccountRequest(this);
        mAccountRequest.mDelegate = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "BlogAddActivity");
    }

    // region 跳出 menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        // Kept so the confirm item can later be disabled while a request is in flight.
        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();                  // Handle item selection
        switch (id) {
            // Finishing without calling setResult leaves the caller with RESULT_CANCELED.
            case android.R.id.home:                 // Home(Back button)
                finish();                           // return
                return true;
            case R.id.action_confirm:
                attemptAddBlog();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // endregion

    // region AddBlog API
    private void attemptAddBlog() {

        // Confirm and the editor are locked before validation so a second tap cannot send a second
        // post. Both are unlocked again on empty input, on success and on any error.
        mMenu.findItem(R.id.action_confirm).setEnabled(false);
        // Reset errors.
        EditText editText = (EditText) findViewById(R.id.txtContent);
        editText.setEnabled(false);
        // Trimming makes whitespace-only input empty; for example "   " becomes "" and is rejected
        // below without a request being sent.
        String blogContent = String.valueOf(editText.getText()).trim();
        editText.setError(null);

        if (TextUtils.isEmpty(blogContent)) {
            editText.setError(getString(R.string.error_field_required));
            editText.requestFocus();
            mMenu.findItem(R.id.action_confirm).setEnabled(true);
            editText.setEnabled(true);
        }  else {
            mBlogRequest.addBlog(blogContent);
        }
    }

    @Override
    public void didBlogRequest_GetListFinished(BlogRequest request, ArrayList<Blog> blogs, String firstShowTime, boolean isLastPage) {

    }

    @Override
    public void didBlogRequest_GetLatestBlogFinished(Blog blog) {

    }

    @Override
    public void didBlogRequest_AddBlogFinished(String message) {
        // Dropping this cached key makes the user's own blog list reload, so the new post appears
        // there.
        DataLoader.SharedLoader(BlogAddActivity.this).clearDataWithKey("kType_BlogListing_MySelf");
        mMenu.findItem(R.id.action_confirm).setEnabled(true);
        ((EditText)findViewById(R.id.txtContent)).setEnabled(true);
        // A null or whitespace-only server message is replaced by the local success text.
        if(message == null || message.trim().isEmpty())
            message = getResources().getString(R.string.add_blog_success_msg);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

        Intent callbackIntent = new Intent();
        // The editor still holds the submitted text because editing was disabled during the
        // request; it is trimmed the same way it was when sent.
        callbackIntent.putExtra("blogContent", String.valueOf(((EditText) findViewById(R.id.txtContent)).getText()).trim());
        setResult(RESULT_OK, callbackIntent);
        finish();
    }

    @Override
    public void didBlogRequest_RemoveBlogFinished(String message) {

    }

    @Override
    public void didBlogRequest_Error(BlogRequest request, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
        // The popup is built only for a failed add-blog request with pop-up type 5 and only while
        // the activity is not finishing; the toast further down appears in both cases.
        if (requestType == BlogRequest.BlogRequestType_AddBlog && showPopUpType == 5) {
            if(!isFinishing()) {
                LayoutInflater inflater = (LayoutInflater)this.getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);

                View customView = inflater.inflate(R.layout.email_confirm_reminder_popup,null, false);
                // A focusable full-screen popup covers the whole screen and can receive the back
                // key handled at the end of this block.
                pw = new PopupWindow(customView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,true);

                pw.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                ((TextView)customView.findViewById(R.id.txtEmail)).setText(AppGlobal.mMember().mEmail);

                Button btnResend = (Button)customView.findViewById(R.id.btnResend);
                btnResend.setFocusable(true);
                btnResend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button stays disabled until didAccountRequest_Error re-enables it or
                        // the success callback dismisses the popup.
                        Button btnResend = (Button)pw.getContentView().findViewById(R.id.btnResend);
                        btnResend.setEnabled(false);
                        newEmail = ((TextView)pw.getContentView().findViewById(R.id.txtEmail)).getText().toString();
                        mAccountRequest.doResendEmailConfirmation(newEmail);
                    }
                });

                ImageButton btnClose = (ImageButton)customView.findViewById(R.id.btnClose);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pw.dismiss();
                    }
                });

                // A tap on the dimmed background closes the popup.
                LinearLayout lyPopUpBg = customView.findViewById(R.id.popup_bg);
                lyPopUpBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pw.dismiss();
                    }
                });

                LinearLayout lyPopup = customView.findViewById(R.id.popup_parent);
                // Setting even a null listener makes the inner panel clickable, so taps inside it
                // are consumed and do not reach the background that dismisses.
                lyPopup.setOnClickListener(null);

                String question = getResources().getString(R.string.email_confirm_popup_qa);
                String clickableText = getResources().getString(R.string.email_confirm_popup_qa_push);
                // The question text must contain the clickable phrase. For example, with "Not
                // received? Tap here" and "Tap here", idx is 14 and the spans cover 14 to 22.
                int idx = question.indexOf(clickableText);
                //create"spannable"string,introduceColor&makeclickable
                SpannableString newSpannableString = new SpannableString(question);

                newSpannableString.setSpan(new ClickableSpan() {
                    public void onClick(View view){

                        // start FAQAnsActivity
                        Intent intent = new Intent(BlogAddActivity.this, FAQAnsActivity.class);
                        // The FAQ screen is opened with a question and key looked up through
                        // AppGlobal.
                        intent.putExtra("question", AppGlobal.getEmailConfirmFAQ("question", "Question"));
                        intent.putExtra("questionKey", AppGlobal.getEmailConfirmFAQ("questionKey", "7"));
                        startActivity(intent);
                    }

                    // Only the default link drawing is kept here; the colour and underline come
                    // from the spans added next.
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);

                    }
                },idx,idx + clickableText.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                // The same range is drawn in the accent colour and underlined, so the tappable
                // phrase stands out.
                newSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)),idx,idx + clickableText.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                newSpannableString.setSpan(new UnderlineSpan(),idx,idx + clickableText.length(),0);

                ((TextView)customView.findViewById(R.id.tvConfirmQA)).setText(newSpannableString);
                ((TextView)customView.findViewById(R.id.tvConfirmQA)).setMovementMethod(LinkMovementMethod.getInstance());

                // The content view must be focusable to get key events. The listener returns true
                // for every key, so back closes the popup and all other keys are swallowed.
                pw.getContentView().setFocusableInTouchMode(true);
                pw.getContentView().setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if(keyCode == KeyEvent.KEYCODE_BACK){
                            pw.dismiss();
                        }
                        return true;
                    }
                });
            }

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.add_blog_email_confirm_alert), Toast.LENGTH_LONG).show();

        }

        // Runs for every error, so the user can edit and retry.
        mMenu.findItem(R.id.action_confirm).setEnabled(true);
        ((EditText)findViewById(R.id.txtContent)).setEnabled(true);
        ((EditText)findViewById(R.id.txtContent)).requestFocus();
        // 於此判斷是否為force login
        if(!GeneralHelper.isForceReLogin(BlogAddActivity.this,errorType)) {
            // 如果是add blog失敗,開啟show pop up
            if (requestType == BlogRequest.BlogRequestType_AddBlog && redirectActionType == 1) {
                // The alert's confirm button opens the payment plan screen and closes this one.
                AppGlobal.showAlertConfirmOnly(this, AppGlobal.showErrorMeesageWithType(this, message, errorType, this, request, requestType, connectionResponseCode), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //  payment
                        Intent intent = new Intent(BlogAddActivity.this, PaymentPlanActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            } else if(requestType == BlogRequest.BlogRequestType_AddBlog && showPopUpType == 5) {
                // email confirmation popup already shown above
            } else {
                // show unknown error
                AppGlobal.showAlertConfirmOnly(this, AppGlobal.showErrorMeesageWithType(this, message, errorType, this, request, requestType, connectionResponseCode), null);
            }
        }
    }

    @Override
    public void didAccountRequest_ResendEmailConfirmationFinished(String message, TokenInfo tokenInfo) {
        // Shows the server's message whether or not a token came back.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

        // 回傳token,更新本地token
        if(tokenInfo != null && !tokenInfo.mAccessToken.isEmpty()) {
            AppGlobal.mMember().mEmail = newEmail;
            AppGlobal.mMember().mTokenInfo = tokenInfo;
            TokenHelper.Selected_TokenInfo = tokenInfo;
            TokenHelper.SaveSelectedToken(getApplicationContext());
            Member.SaveProfile(getApplicationContext(),AppGlobal.mMember());
            newEmail = "";
        }

        // pw is non-null here because the resend request can only start from the popup's button.
        pw.dismiss();
    }

    @Override
    public void didAccountRequest_LoginFinished(TokenInfo tokenInfo) {

    }

    @Override
    public void didAccountRequest_ChangeEmailFinished(String message, TokenInfo tokenInfo) {

    }

    @Override
    public void didAccountRequest_ChangePasswordFinished(String message) {

    }

    @Override
    public void didAccountRequest_ResetPasswordFinished(String message, TokenInfo tokenInfo) {

    }

    @Override
    public void didAccountRequest_SignUpFinished(String message) {

    }

    @Override
    public void didAccountRequest_ForgetPasswordFinished(String message) {

    }

    @Override
    public void didAccountRequest_UpdateLoginRecordFinished(Member member, String message, boolean showDailyPromoteAlert) {

    }

    @Override
    public void didAccountRequest_Error(AccountRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
        // The resend button is re-enabled only if the popup is still open, and the pending address
        // is discarded.
        if(requestType == AccountRequest.AccountRequestType_ResendEmailConfirmation) {
            if(pw != null && pw.isShowing()) {
                Button btnResend = (Button) pw.getContentView().findViewById(R.id.btnResend);
                btnResend.setEnabled(true);
            }

            newEmail = "";
        }
        // 於此判斷是否為force login
        if(!GeneralHelper.isForceReLogin(this,errorType)) {
            // show error mode
            AppGlobal.showAlertConfirmOnly(this, AppGlobal.showErrorMeesageWithType(this, message, errorType, this, request, requestType, connectionResponseCode), null);
        }
    }

    // endregion

    //拒絕手機字體跟著變大
    @Override
    public Resources getResources() {
        // Every call forces fontScale back to 1 before returning; for example, a system scale of
        // 1.3 is reset to 1.0. This keeps the system font-size setting from enlarging text on this
        // screen, including strings read through getResources() above.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            DisplayMetrics metrics = resources.getDisplayMetrics();
            resources.updateConfiguration(configuration, metrics);
        }
        return resources;
    }

}
