/*
 * Shows a screen that guides the user through rating the app on Google Play, in either a
 * promo-code mode or a comment mode chosen by the "isCode" string extra. onCreate shows a progress
 * layout and asks GiveScoreRequest for the code or comment text. The request reports back through
 * the Delegate callbacks, and didGiveScoreRequest_GetCodeOrCMFinished then builds the mode's
 * styled texts, images, copy, store and contact actions before hiding the progress layout. In
 * comment mode the Complete button sends the entered Google Play ID through saveGoogleUserName;
 * success shows a toast and closes the screen, and an error re-enables the button. getResources
 * pins the font scale to 1 for every resource lookup in this class.
 */
package com.galtetia.app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.GiveScoreRequest;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Localization.LocalizationHelper;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.connection.ETConnection;

public class GiveScoreActivity extends AppCompatActivity implements GiveScoreRequest.Delegate {
    /**
     * Owns the network calls; this activity is its delegate, so every result arrives through the
     * did... callbacks.
     */
    private GiveScoreRequest mGiveScoreRequest;
    /**
     * True selects promo-code mode and false selects comment mode; it stays true when the intent
     * has no "isCode" extra.
     */
    private boolean isCode = true;
    /**
     * Filled only in code mode, as the localized prefix plus the code; in comment mode it stays
     * empty but is still sent with the Google Play ID.
     */
    private String promoCode = "";
    /**
     * The comment text and its key are filled only in comment mode; in code mode both stay empty.
     */
    private String promoCM = "";
    private String promoCMPkey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The progress layout covers the screen and the copy button stays hidden until the code or
        // comment has arrived.
        setContentView(R.layout.activity_android_campaign_give_score);
        ((LinearLayout) findViewById(R.id.progress_layout)).setVisibility(View.VISIBLE);
        findViewById(R.id.btnCopy).setVisibility(View.GONE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        Intent intent = getIntent();
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The back arrow is handled in onOptionsItemSelected, and the title is shown by
        // my_toolbar_title rather than by the action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        mGiveScoreRequest = new GiveScoreRequest(this);
        // The delegate must be set before getCodeOrCM so that the finished or error callback can
        // reach this activity.
        mGiveScoreRequest.mDelegate = this;
        mGiveScoreRequest.getCodeOrCM();


        if(intent.hasExtra("isCode")){
            // The extra is read as a string, not a boolean: Boolean.valueOf gives true only for
            // "true" in any letter case, so "TRUE" selects code mode while "1" or "yes" selects
            // comment mode.
            isCode=Boolean.valueOf(intent.getStringExtra("isCode"));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "GiveScoreActivity" );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's Up button is handled here, and it closes this screen; every other
        // item falls through to the superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void didGiveScoreRequest_GetCodeOrCMFinished(String promoCodeOrCMText, String promoCMText, String promoCMPkeyText) {
        if (isCode) {
            // For example, a prefix resource of "My code: " and a code of "AB12" give "My code:
            // AB12", which is both displayed and copied.
            promoCode=getResources().getString(R.string.give_score_my_code)+promoCodeOrCMText;
        } else {
            promoCM=promoCMText;
            promoCMPkey=promoCMPkeyText;
        }
        ((TextView)findViewById(R.id.tvPromoCode)).setText(isCode?promoCode:promoCM);

        if (isCode) {
            String strGiveStarCode = getResources().getString(R.string.give_score_give_star_code);
            String strBluePartOfGiveStarCode = getResources().getString(R.string.give_score_give_star_code_blue_1);
            String strBluePartOfGiveStarCode_2 = getResources().getString(R.string.give_score_give_star_code_blue_2);
            SpannableString giveScoreCodeText = new SpannableString(getResources().getString(R.string.give_score_give_star_code));

            ((TextView)findViewById(R.id.my_toolbar_title)).setText(getResources().getString(R.string.browse_record_code_unlock));

            // Each coloured phrase must occur verbatim inside give_score_give_star_code, because
            // indexOf supplies the span start; a phrase found at index 10 with length 4 is
            // coloured over characters 10 to 13.
            int startOfBluePartOfGiveStarCode = strGiveStarCode.indexOf( strBluePartOfGiveStarCode );
            giveScoreCodeText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                    startOfBluePartOfGiveStarCode, startOfBluePartOfGiveStarCode + strBluePartOfGiveStarCode.length(),
                    0);
            // The index variable is reused for the second phrase, and a separate span colours it.
            startOfBluePartOfGiveStarCode = strGiveStarCode.indexOf( strBluePartOfGiveStarCode_2 );
            giveScoreCodeText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                    startOfBluePartOfGiveStarCode, startOfBluePartOfGiveStarCode + strBluePartOfGiveStarCode_2.length(),
                    0);
            ((TextView) findViewById(R.id.tvGiveStar)).setText(giveScoreCodeText);
            // Locale.toString gives forms such as "en_US", which are lowercased to "en_us" here;
            // English and simplified Chinese locales get their own image, and every other locale
            // gets the default drawable.
            if(LocalizationHelper.CurrentAppLocale.toString().toLowerCase().equals("en_us"))
                ((ImageView)findViewById(R.id.ivGiveStar)).setImageResource(R.drawable.give_score_simple_pic_v3_en);
            else if(LocalizationHelper.CurrentAppLocale.toString().toLowerCase().equals("zh_cn") || LocalizationHelper.CurrentAppLocale.toString().toLowerCase().equals("zh_chs"))
                ((ImageView)findViewById(R.id.ivGiveStar)).setImageResource(R.drawable.give_score_simple_pic_v3_sc);
            else
                ((ImageView)findViewById(R.id.ivGiveStar)).setImageResource(R.drawable.give_score_simple_pic_v3);

            ((TextView) findViewById(R.id.tvTutorial)).setText(getResources().getString(R.string.code_unlock_tutorial));
            // Uses the same locale choice as above, this time for the tutorial image.
            if(LocalizationHelper.CurrentAppLocale.toString().toLowerCase().equals("en_us"))
                ((ImageView)findViewById(R.id.ivTutorial)).setImageResource(R.drawable.give_score_hints_v3_en);
            else if(LocalizationHelper.CurrentAppLocale.toString().toLowerCase().equals("zh_cn") || LocalizationHelper.CurrentAppLocale.toString().toLowerCase().equals("zh_chs"))
                ((ImageView)findViewById(R.id.ivTutorial)).setImageResource(R.drawable.give_score_hints_v3_sc);
            else
                ((ImageView)findViewById(R.id.ivTutorial)).setImageResource(R.drawable.give_score_hints_v3);

            ((LinearLayout) findViewById(R.id.step3Layout)).setVisibility(View.GONE);
            // Code mode has no third step, so the divider is hidden along with step3Layout and no
            // stray line is left in its place.
            findViewById(R.id.dividerStep3).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.tv24HrApproval_Code)).setVisibility(View.VISIBLE);
        } else {
            // In comment mode one phrase takes the primary colour and the other is shrunk and
            // tinted; both phrases must appear verbatim in give_score_give_star_cm for indexOf to
            // locate them.
            String strGiveStarCode = getResources().getString(R.string.give_score_give_star_cm);
            String strBluePartOfGiveStarCode = getResources().getString(R.string.give_score_give_star_cm_blue);
            String strPinkPartOfGiveStarCode = getResources().getString(R.string.give_score_give_star_cm_pink);

            ((TextView)findViewById(R.id.my_toolbar_title)).setText(getResources().getString(R.string.browse_record_cm_unlock));

            SpannableString giveScoreCMText = new SpannableString(getResources().getString(R.string.give_score_give_star_cm));

            int startOfBluePartOfGiveStarCode = strGiveStarCode.indexOf( strBluePartOfGiveStarCode );
            giveScoreCMText.setSpan( new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), startOfBluePartOfGiveStarCode, startOfBluePartOfGiveStarCode+strBluePartOfGiveStarCode.length(), 0 );

            startOfBluePartOfGiveStarCode = strGiveStarCode.indexOf( strPinkPartOfGiveStarCode );
            // The size and colour spans cover the same range, so the second phrase is drawn at 80%
            // size in colorAccentLight.
            giveScoreCMText.setSpan( new RelativeSizeSpan(0.8f), startOfBluePartOfGiveStarCode, startOfBluePartOfGiveStarCode+strPinkPartOfGiveStarCode.length(), 0 );
            giveScoreCMText.setSpan( new ForegroundColorSpan(getResources().getColor(R.color.colorAccentLight)), startOfBluePartOfGiveStarCode, startOfBluePartOfGiveStarCode+strPinkPartOfGiveStarCode.length(), 0 );
            ((TextView) findViewById(R.id.tvGiveStar)).setText(giveScoreCMText);

            // Uses the same locale choice as in code mode, but picks the comment-mode images.
            if(LocalizationHelper.CurrentAppLocale.toString().toLowerCase().equals("en_us"))
                ((ImageView)findViewById(R.id.ivGiveStar)).setImageResource(R.drawable.give_score_simple_pic_by_comment_v3_en);
            else if(LocalizationHelper.CurrentAppLocale.toString().toLowerCase().equals("zh_cn") || LocalizationHelper.CurrentAppLocale.toString().toLowerCase().equals("zh_chs"))
                ((ImageView)findViewById(R.id.ivGiveStar)).setImageResource(R.drawable.give_score_simple_pic_by_comment_v3_sc);
            else
                ((ImageView)findViewById(R.id.ivGiveStar)).setImageResource(R.drawable.give_score_simple_pic_by_comment_v3);

            ((TextView) findViewById(R.id.tvTutorial)).setText(getResources().getString(R.string.cm_unlock_tutorial));
            if(LocalizationHelper.CurrentAppLocale.toString().toLowerCase().equals("en_us"))
                ((ImageView)findViewById(R.id.ivTutorial)).setImageResource(R.drawable.give_score_hints_by_comment_v3_en);
            else if(LocalizationHelper.CurrentAppLocale.toString().toLowerCase().equals("zh_cn") || LocalizationHelper.CurrentAppLocale.toString().toLowerCase().equals("zh_chs"))
                ((ImageView)findViewById(R.id.ivTutorial)).setImageResource(R.drawable.give_score_hints_by_comment_v3_sc);
            else
                ((ImageView)findViewById(R.id.ivTutorial)).setImageResource(R.drawable.give_score_hints_by_comment_v3);

            ((LinearLayout) findViewById(R.id.step3Layout)).setVisibility(View.VISIBLE);
            // Comment mode shows the third step and its divider and hides the 24-hour approval
            // note that code mode shows.
            findViewById(R.id.dividerStep3).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.tv24HrApproval_Code)).setVisibility(View.GONE);

            // Complete button submits the entered Google Play ID
            Button btnComplete = (Button) findViewById(R.id.btnComplete);
            btnComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Button)findViewById(R.id.btnComplete)).setEnabled(false);
                    // The button was disabled just before this call, so repeated taps cannot
                    // resend while the request runs. The ID is trimmed of surrounding whitespace,
                    // and promoCode, which is empty in this mode, is sent along with the comment
                    // and its key.
                    mGiveScoreRequest.saveGoogleUserName(promoCode,
                            promoCM,
                            promoCMPkey,
                            ((TextView) findViewById(R.id.txtGooglePlayID)).getText().toString().trim());
                }
            });
        }

        Button btnCopy = (Button) findViewById(R.id.btnCopy);
        // Hidden while loading, shown once there is a code or comment to copy.
        btnCopy.setVisibility(View.VISIBLE);
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Gets a handle to the clipboard service.
                ClipboardManager clipboard
                        = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);


                // Creates a new text clip to put on the clipboard
                ClipData clip = ClipData.newPlainText("label", isCode?promoCode:promoCM);

                // Set the clipboard's primary clip.
                clipboard.setPrimaryClip(clip);

                // After copying, a dialog tells the user to continue with step two; its positive
                // button has no listener and only dismisses the dialog.
                new AlertDialog.Builder(view.getContext(),R.style.Theme_AppCompat_Light_Dialog)
                        .setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title))
                        .setMessage(getResources().getString( R.string.finish_copy_go_to_step2 ))
                        .setPositiveButton(view.getContext().getString(R.string.Confirm), null)
                        .show();
            }
        });

        Button btnGoGooglePlay = (Button) findViewById(R.id.btnGoGooglePlay);
        btnGoGooglePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The market: scheme opens this app's own store page by package name;
                // startActivity needs an installed app that handles that scheme.
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intent);
            }
        });

        // The contact string is formatted with the support email, and that same email is then
        // searched for inside it, so the format must insert it unchanged for indexOf to find where
        // the clickable span starts.
        final String strContactUs = getResources().getString(R.string.give_score_contact_us, AppGlobal.getSupportEmail());
        final String strContactUsEmail = AppGlobal.getSupportEmail();
        SpannableString contactText = new SpannableString(getResources().getString(R.string.give_score_contact_us, AppGlobal.getSupportEmail()));
        int startOfContactPartOfGiveStarCode = strContactUs.indexOf(strContactUsEmail);
        contactText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Tapping the email opens a chooser of send apps, with the support address already
                // placed in the recipient field.
                Intent intent=  new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("plain/text");
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { AppGlobal.getSupportEmail() });
                startActivity(Intent.createChooser(intent, ""));
            }
        }, startOfContactPartOfGiveStarCode, startOfContactPartOfGiveStarCode + strContactUsEmail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The email also gets the primary colour; the LinkMovementMethod set below is what makes
        // the ClickableSpan react to taps.
        contactText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), startOfContactPartOfGiveStarCode, startOfContactPartOfGiveStarCode + strContactUsEmail.length(), 0);
        ((TextView) findViewById(R.id.tvContactUs)).setText(contactText);
        ((TextView) findViewById(R.id.tvContactUs)).setMovementMethod(LinkMovementMethod.getInstance());

        ((LinearLayout) findViewById(R.id.progress_layout)).setVisibility(View.GONE);
    }

    /**
     * Called after the Google Play ID is saved: shows a short completion toast and closes the
     * screen.
     */
    @Override
    public void didGiveScoreRequest_SaveGoogleUserNameFinished() {
        Toast.makeText(this, getResources().getString(R.string.give_score_complete  ) , Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Called on any failed request. It re-enables Complete and hides the progress layout, then
     * shows an alert with the message built by AppGlobal unless GeneralHelper.isForceReLogin
     * returns true for this error type.
     */
    @Override
    public void didGiveScoreRequest_Error(final GiveScoreRequest sender, final int rid, String _strErrorMeesage, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
        ((Button)findViewById(R.id.btnComplete)).setEnabled(true);
        ((LinearLayout) findViewById(R.id.progress_layout)).setVisibility(View.GONE);

        if ( false == GeneralHelper.isForceReLogin(this, errorType) ){
            String strMsg =AppGlobal.showErrorMeesageWithType(this, _strErrorMeesage, errorType, GiveScoreActivity.this, sender, rid, connectionResponseCode);
            AppGlobal.showAlertConfirmOnly(GiveScoreActivity.this, strMsg, null);
        }
    }

    // Keep text size independent of the system font scale
    @Override
    public Resources getResources() {
        // Every getResources call in this class passes through here, so strings, colours and text
        // sizes are all read with fontScale set to 1. updateConfiguration runs only when the scale
        // differs: a scale of 1.3 is reset once, and later calls stop at the check.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if(config.fontScale != 1) {
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }
}
