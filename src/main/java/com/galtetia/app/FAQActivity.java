/*
 * Shows a scrollable list of FAQ entries fetched through FAQRequest, with a progress layout
 * visible until the request reports back. onCreate sets up the toolbar and RecyclerView and starts
 * getQuestion. The first didFAQRequest_GetQuestionFinished call fills mDataset and attaches
 * FAQAdapter. didFAQRequest_Error hides the progress and shows an alert whose confirm button
 * closes the screen. Tapping a question opens FAQAnsActivity with the question text and key, and
 * the comment button opens UserCommentActivity. The activity and adapter share one list instance,
 * so refilling mDataset is enough for the adapter to see new data.
 */
package com.galtetia.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.app.content.FAQ;
import com.galtetia.app.content.FAQRequest;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.connection.ETConnection;

import java.util.ArrayList;

/**
 * The Class FAQActivity.
 */
public class FAQActivity extends AppCompatActivity implements FAQRequest.Delegate {

    //RecyclerView
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    private FAQRequest mFAQRequest;
    /**
     * Created once in the constructor and handed by reference to FAQAdapter, so it is cleared and
     * refilled in place rather than replaced; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private ArrayList<FAQ> mDataset;
    private FAQAdapter mFAQAdapter;

    /**
     * Instantiates a new FAQ activity.
     */
    public FAQActivity() {
        mDataset = new ArrayList<FAQ>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        //Waiting Progress bar
        LinearLayout progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        // Shown before the request starts; both the success and the error callback set it back to
        // GONE.
        progressLayout.setVisibility(View.VISIBLE);

        //RecyclerView
        mRecyclerView = (RecyclerView) findViewById(R.id.faq_recycler_view);
        mRecyclerView.setHasFixedSize(false);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mFAQRequest = new FAQRequest(this);
        // The delegate is set before getQuestion so the result and error callbacks reach this
        // activity.
        mFAQRequest.mDelegate = this;
        mFAQRequest.getQuestion();

        Button btnUserComment = (Button) findViewById(R.id.btnUserComment);
        btnUserComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goUserCommentIntent = new Intent(view.getContext(), UserCommentActivity.class);
                goUserCommentIntent.putExtra("comeFrom","faq");
                view.getContext().startActivity(goUserCommentIntent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Send screen reporter
        AppPixel.setScreenName(FAQActivity.this, "FAQActivity");

        // mFAQAdapter stays null until the first question result arrives, so before then there is
        // nothing to refresh.
        if(mFAQAdapter != null) {
            mFAQAdapter.notifyDataSetChanged();
        }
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

    /**
     * didFAQRequest_GetQuestionFinished.
     *
     * @param faqRequest the faqRequest
     * @param faq the question FAQs
     *
     */
    @Override
    public void didFAQRequest_GetQuestionFinished(FAQRequest faqRequest, ArrayList<FAQ> faq) {
        // Copies into the shared list instead of keeping the passed list, because the adapter
        // holds a reference to mDataset itself.
        mDataset.clear();
        mDataset.addAll(faq);

        // The adapter and its click listener are created on the first result only; later results
        // just refresh the same list. The listener is set before setAdapter so the first bound
        // rows already get it.
        if(mFAQAdapter == null) {
            // specify an adapter
            mFAQAdapter = new FAQAdapter(FAQActivity.this, mDataset);

            mFAQAdapter.setOnItemClickListener(new FAQAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent goAnsIntent = new Intent(view.getContext(), FAQAnsActivity.class);
                    // Reads from the adapter's list, which is the same object as mDataset, at the
                    // position the adapter reports when the click happens.
                    goAnsIntent.putExtra("question", mFAQAdapter.mDataset.get(position).mQuestion);
                    goAnsIntent.putExtra("questionKey", mFAQAdapter.mDataset.get(position).mPkey);
                    view.getContext().startActivity(goAnsIntent);

                }
            });

            mRecyclerView.setAdapter(mFAQAdapter);
        } else {
            mFAQAdapter.notifyDataSetChanged();
        }

        //Hide waiting progress bar
        LinearLayout progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void didFAQRequest_GetAnsFinished(String s, String s1) {

    }

    //To disable the scalable sp setting of android system
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Pins fontScale to 1 so sp-sized text ignores the system font-size setting;
        // updateConfiguration writes the change back into the Resources object that later lookups
        // use.
        if (config.fontScale != 1) {//1 is standard size,you can modify it}
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }


    @Override
    public void didFAQRequest_Error(com.galtetia.app.content.FAQRequest request, int requestType, String errorMsg, int actionType, int messageType, ETConnection.ConnectionErrorType errorType, int responseCode) {
        //Hide waiting progress bar
        LinearLayout progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.GONE);

        // No alert is shown when the error forces a re-login; otherwise the alert appears and its
        // confirm button finishes the activity.
        if(GeneralHelper.isForceReLogin(this, errorType) == false) {
            AppGlobal.showAlertConfirmOnly(this,
                    AppGlobal.showErrorMeesageWithType(this, errorMsg, errorType, this, request, requestType, responseCode),

                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }

                    });
        }
    }
}
