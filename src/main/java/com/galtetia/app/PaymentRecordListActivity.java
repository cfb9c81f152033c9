/*
 * Shows the member's payment records in a pull-to-refresh list and serves as the PaymentRequest
 * delegate. onCreate shows a progress layout and starts getList; each swipe starts it again. When
 * a result arrives, the list is refilled in place and the recurring flags, cancel date and two
 * clickable spans are pushed into a PaymentAdapter, which is created on the first result. Both
 * loading indicators are then hidden. One span cancels the recurring payment and the other opens a
 * share chooser addressed to the support email.
 */
package com.galtetia.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.Payment;
import com.galtetia.app.content.PaymentRequest;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.connection.ETConnection;

import java.util.ArrayList;

public class PaymentRecordListActivity extends AppCompatActivity implements PaymentRequest.GetListDelegate {
    private PaymentAdapter mPaymentAdapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * The same list object is handed to the adapter, so refilling it updates the adapter without
     * creating a new one.
     */
    private ArrayList<Payment> mDataset = new ArrayList<>();
    private PaymentRequest mPaymentRequest;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Copies of the last list result; hasiTunesRecurring is read again when the cancel result
     * arrives.
     */
    private boolean hasRecurring = false;
    private boolean hasiTunesRecurring = false;
    private String cancelRecurringDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_record);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar iconBar = getSupportActionBar();
        iconBar.setDisplayHomeAsUpEnabled(true);
        iconBar.setDisplayShowTitleEnabled(false);

        LinearLayout progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        // Stays visible until either the list callback or the error callback hides it.
        progressLayout.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) findViewById(R.id.payment_record_recycler_view);
        recyclerView.setHasFixedSize(false);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The delegate is assigned before getList so the result has a receiver.
        mPaymentRequest = new PaymentRequest(this);
        mPaymentRequest.mGetListDelegate = this;
        mPaymentRequest.getList();

        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.sl);


        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // Refresh color order: blue, red, orange, green.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPaymentContent();
            }
        });



    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "PaymentRecordListActivity");
        // Rebinds rows on return so they reflect the adapter's current flags and data.
        if (mPaymentAdapter != null) {
            mPaymentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reuses the same request and delegate, so the result ends in
     * didPaymentRequest_GetListFinished, which stops the refresh spinner.
     */
    private void refreshPaymentContent() {
        mPaymentRequest.getList();

    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration conf = res.getConfiguration();
        // Any font scale other than 1 is overwritten on the returned Resources, so every later
        // lookup in this activity uses unscaled text.
        if (conf.fontScale != 1) {
            // Enforce 1f font scale for this application
            conf.fontScale = 1;
            // Set display metric properties to new custom configuration
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
        return res;
    }


    @Override
    public void didPaymentRequest_GetListFinished(final ArrayList<Payment> paymentList, boolean hasRecurring, boolean hasiTunesRecurring, String cancelRecurringDate) {
        this.hasRecurring = hasRecurring;
        this.hasiTunesRecurring = hasiTunesRecurring;
        this.cancelRecurringDate = cancelRecurringDate;

        // Clear then addAll keeps the list object that the adapter already holds.
        mDataset.clear();
        mDataset.addAll(paymentList);

        // First result: create and attach the adapter. Later results: update the same adapter and
        // redraw.
        if (mPaymentAdapter == null) {
            mPaymentAdapter = new PaymentAdapter(this, mDataset);
            mPaymentAdapter.hasRecurring = this.hasRecurring;
            mPaymentAdapter.hasiTunesRecurring = this.hasiTunesRecurring;
            mPaymentAdapter.cancelRecurringDate = cancelRecurringDate;
            // The spans are field initializers, so they already exist here.
            mPaymentAdapter.cancelClickableSpan = clickableSpan;
            mPaymentAdapter.sendSupportEmailSpan = sendEmailSpan;
            recyclerView.setAdapter(mPaymentAdapter);
        } else {
            mPaymentAdapter.hasRecurring = this.hasRecurring;
            mPaymentAdapter.hasiTunesRecurring = this.hasiTunesRecurring;
            mPaymentAdapter.cancelRecurringDate = cancelRecurringDate;
            mPaymentAdapter.cancelClickableSpan = clickableSpan;
            mPaymentAdapter.sendSupportEmailSpan = sendEmailSpan;
            mPaymentAdapter.notifyDataSetChanged();
        }


        // Stops both the swipe spinner and the initial progress layout.
        swipeRefreshLayout.setRefreshing(false);
        LinearLayout progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.GONE);
    }
    @Override
    public void didPaymentRequest_CancelRecurringFinished(String message) {
        // The adapter must already exist here: the cancel span that starts this request is handed
        // out only together with the adapter.
        mPaymentAdapter.hasRecurring = false;
        mPaymentAdapter.notifyDataSetChanged();
        if (message == null || message.isEmpty()) {
            message = "";
        }
        // Example: the message "Done" with an iTunes subscription becomes "Done", a blank line,
        // then the iTunes notice; an empty message becomes the notice alone.
        if (hasiTunesRecurring) {
            if (message.isEmpty()) {
                message = getResources().getString(R.string.action_cancel_itunes_recurring);
            } else {
                message = message + "\n\n" + getResources().getString(R.string.action_cancel_itunes_recurring);
            }
        }
        // No dialog appears when the message is empty and there is no iTunes subscription.
        if (!message.isEmpty()) {
            new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
                    .setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title))
                    .setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.Confirm), null)
                    .show();
        }
    }

    @Override
    public void didPaymentRequest_Error(PaymentRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
            // Progress is hidden for any failed request type, not only list loading.
            LinearLayout progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
            progressLayout.setVisibility(View.GONE);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        // The alert text is built from the message, error type and response code; no alert is
        // shown when isForceReLogin returns true.
        if (!GeneralHelper.isForceReLogin(this, errorType)) {
            AppGlobal.showAlertConfirmOnly(this, AppGlobal.showErrorMeesageWithType(this, message, errorType, this, request, requestType, connectionResponseCode), null);
        }

    }

    /**
     * Used inside adapter text; its result returns through
     * didPaymentRequest_CancelRecurringFinished.
     */
    ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            mPaymentRequest.doCancelRecurring();
        }
    };
    ClickableSpan sendEmailSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            // ACTION_SEND with MIME type "plain/text" and the support address as the recipient,
            // shown through a chooser with an empty title.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("plain/text");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppGlobal.getSupportEmail()});
            startActivity(Intent.createChooser(sendIntent, ""));
        }
    };

    /**
     * Plan-list results are not used on this screen.
     */
    @Override
    public void didPaymentRequest_GetPlanListFinished(ArrayList<Payment> paymentList, int defaultPlanNum, int bestPricePlanNum, int popularPlanNum, String availablePaymentMethod, boolean hasResumePurchase, boolean canUseBrowseRecord, String currency, String promoteDescription) {

    }
}
