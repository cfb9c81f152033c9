/*
 * Shows one FAQ question with its answer, fetched through FAQRequest using the question text and
 * key from the launch intent, which FAQActivity supplies. onCreate shows the question at once,
 * displays the progress layout and calls getAnswer. didFAQRequest_GetAnsFinished puts the answer
 * text in place and hides the progress. didFAQRequest_Error hides the progress and shows an alert.
 * The question-list callback is left empty because this screen only asks for an answer.
 */
package com.galtetia.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galtetia.app.content.FAQ;
import com.galtetia.app.content.FAQRequest;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.connection.ETConnection;

import java.util.ArrayList;

/**
 * The Class FAQAnsActivity.
 */
public class FAQAnsActivity extends AppCompatActivity implements FAQRequest.Delegate {

    private FAQRequest mFAQRequest;
    /**
     * Kept as a field because the answer only arrives later, in didFAQRequest_GetAnsFinished.
     */
    private TextView mTVAnswer;

    /**
     * Instantiates a new FAQAns activity.
     */
    public FAQAnsActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_ans);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        final Intent intent = getIntent();

        //Waiting Progress bar
        LinearLayout progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.VISIBLE);

        TextView mtvQuestion = (TextView) findViewById(R.id.tvQuestion);
        String question = "";
        // A missing or null extra leaves the question label empty rather than passing null to
        // setText.
        if (intent.hasExtra("question") && intent.getStringExtra("question") != null)
            question = intent.getStringExtra("question");
        mtvQuestion.setText(question);

        mTVAnswer = (TextView) findViewById(R.id.tvAnswer);
        // Falls back to "-1" when the key extra is absent or null, and that value is still sent to
        // getAnswer.
        String questionKey = "-1";
        if (intent.hasExtra("questionKey") && intent.getStringExtra("questionKey") != null)
            questionKey = intent.getStringExtra("questionKey");

        mFAQRequest = new FAQRequest(this);
        // Setting the delegate before getAnswer makes sure the answer or the error comes back to
        // this activity.
        mFAQRequest.mDelegate = this;
        mFAQRequest.getAnswer(questionKey);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Send screen reporter
        AppPixel.setScreenName(FAQAnsActivity.this, "FAQAnsActivity");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void didFAQRequest_GetQuestionFinished(FAQRequest faqRequest, ArrayList<FAQ> faq) {

    }

    /**
     * didFAQRequest_GetAnsFinished.
     *
     * @param message the message
     * @param answer the answer
     *
     */
    @Override
    public void didFAQRequest_GetAnsFinished(String message, String answer) {

        // The message argument is not displayed; only the answer text reaches the screen.
        mTVAnswer.setText(answer);

        //Hide waiting progress bar
        LinearLayout progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void didFAQRequest_Error(FAQRequest request, int requestType, String errorMsg, int actionType, int messageType, ETConnection.ConnectionErrorType errorType, int responseCode) {

        //Hide waiting progress bar
        LinearLayout progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.GONE);

        // No alert is shown when the error forces a re-login. Otherwise the alert gets no click
        // listener, so unlike the list screen this code does not finish the activity on confirm.
        if(GeneralHelper.isForceReLogin(this, errorType) == false) {
            AppGlobal.showAlertConfirmOnly(this,
                    AppGlobal.showErrorMeesageWithType(this, errorMsg, errorType, this, request, requestType, responseCode),

                    null);
        }
    }

    //To disable the scalable sp setting of android system
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Forces fontScale back to 1 on every lookup, so the question and answer text keep their
        // layout sizes whatever the system font setting is.
        if (config.fontScale != 1) {//1 is standard size,you can modify it}
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

}
