/*
 * Loads the VIP plan list, shows it as a two-column grid of selectable cards, and buys the
 * selected card's product through ETIabHelperV2. onCreate registers this screen as delegate of
 * both PaymentRequest and the helper, then asks for the list.
 * didPaymentRequest_GetPlanListFinished refills mDataset, sets the adapter's selection and reveals
 * the page. A press of btnGooglePlay disables the button and starts the purchase. The helper's
 * result code, 500 ms later, picks the dialog text and buttons, and the dialog either moves on to
 * DemoActivity or turns the button back on. mDataset and the adapter's selectedPlan are the shared
 * state that the click handlers and the text of the basic functions read.
 */
package com.galtetia.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.Payment;
import com.galtetia.app.content.PaymentRequest;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.databinding.ActivityPaymentPlanBinding;
import com.galtetia.app.framework.Global.DeviceInfo;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.google.ETIabHelperV2;
import com.galtetia.app.framework.permission.FloatWindowManager;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * The VIP plans from Payment/PlanListing as selectable cards, and Google Play as the way to pay.
 * btnGooglePlay buys the selected plan's product through ETIabHelperV2, which has the server
 * verify the purchase; only its verified answers (0, 5) count as paid, and those lead to
 * DemoActivity with finishedPayment, as in the web shell's MainActivity. Every other answer is
 * shown as the purchase information dialog, with the same texts and buttons as there.
 */
public class PaymentPlanActivity extends AppCompatActivity implements PaymentRequest.GetListDelegate, ETIabHelperV2.ETIabHelperDelegate {

    private ActivityPaymentPlanBinding binding;
    private PaymentRequest mPaymentRequest;
    private PaymentPlanAdapter mPaymentPlanAdapter;
    /**
     * The adapter holds this list, so it is refilled, never replaced.
     */
    private ArrayList<Payment> mDataset = new ArrayList<>();

    private ETIabHelperV2 etIabHelperV2;
    /**
     * The product of the last purchase, bought again by the dialog's retry button.
     */
    private String mHelperSKU = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPaymentPlanBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The Up arrow shown here is handled in onOptionsItemSelected, which only finishes the
        // screen.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // Hidden until the plans arrive, so the pay button cannot be pressed without a plan.
        binding.paymentPlanMainView.setVisibility(View.INVISIBLE);

        // Two cards a row: the adapter pads each pair of cards to the same height.
        binding.paymentPlanRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // With nested scrolling off, the grid does not run its own nested scroll and moves with
        // the page around it.
        binding.paymentPlanRecyclerView.setNestedScrollingEnabled(false);
        // Built on the still-empty list. Cards appear only after the plan-list callback fills
        // mDataset and calls notifyDataSetChanged.
        mPaymentPlanAdapter = new PaymentPlanAdapter(this, mDataset);
        mPaymentPlanAdapter.setDelegateListener(new PaymentPlanAdapter.Delegate() {
            @Override
            public void onItemClick(View view, int position) {
                // selectedPlan is a position in mDataset. The pay button and showBasicFunctions
                // both index mDataset with it, so it must stay in range.
                mPaymentPlanAdapter.selectedPlan = position;
                // Every card is redrawn, so the card selected before loses its highlight as well
                // as the new one gaining it.
                mPaymentPlanAdapter.notifyDataSetChanged();
                showBasicFunctions();
            }
        });
        binding.paymentPlanRecyclerView.setAdapter(mPaymentPlanAdapter);

        // The helper connects to Google Play with this screen's lifecycle and closes with it.
        etIabHelperV2 = ETIabHelperV2.getInstance(this);
        // Every purchase outcome comes back through this delegate to didETIabHelperResult and
        // didETIabHelperTokenError.
        etIabHelperV2.mDelegate = this;
        getLifecycle().addObserver(etIabHelperV2);

        binding.btnGooglePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This relies on selectedPlan being a valid position. That holds once the list
                // callback has made the page visible with a non-empty list.
                purchase(mDataset.get(mPaymentPlanAdapter.selectedPlan).mProductID);
            }
        });

        mPaymentRequest = new PaymentRequest(this);
        mPaymentRequest.mGetListDelegate = this;
        // The app's version name and package name go with the request. The answer arrives in
        // didPaymentRequest_GetPlanListFinished, or in didPaymentRequest_Error on failure.
        mPaymentRequest.getPlantList(DeviceInfo.getVersionName(this), getPackageName());
    }

    /**
     * The button stays disabled until the helper answers, so one purchase runs at a time.
     */
    private void purchase(String sku) {
        // Stored before the purchase starts, so the dialog's Retry buys this same product rather
        // than whatever card is selected later.
        mHelperSKU = sku;
        // Only the dialog's buttons turn the button back on. Because the dialog cannot be
        // cancelled, one of them always runs.
        binding.btnGooglePlay.setEnabled(false);
        etIabHelperV2.doPurchase(sku);
    }

    /**
     * The selected plan's basic functions, one "- " line each, as the cards list the exclusive
     * ones.
     */
    private void showBasicFunctions() {
        String basicFunctions = "";
        // Reads the plan at the current selection, so it must be called only after mDataset is
        // filled.
        Payment plan = mDataset.get(mPaymentPlanAdapter.selectedPlan);
        // A plan without a basic-function array gets an empty text, and the view is then hidden.
        if (plan.mBasicFunction != null) {
            for (int i = 0; i < plan.mBasicFunction.length(); i++) {
                try {
                    // Blank entries are dropped and a newline goes only between lines. For
                    // example, ["A", " ", "B "] becomes "- A\n- B".
                    if (!plan.mBasicFunction.get(i).toString().trim().isEmpty()) {
                        basicFunctions = basicFunctions + (basicFunctions.isEmpty() ? "" : "\n") + "- " + plan.mBasicFunction.get(i).toString().trim();
                    }
                } catch (JSONException e) {
                    // An entry that cannot be read is skipped, and the remaining entries are still
                    // listed.
                    e.printStackTrace();
                }
            }
        }
        binding.tvBasicFunctions.setText(basicFunctions);
        binding.tvBasicFunctions.setVisibility(basicFunctions.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen's name for analytics each time it comes to the front.
        AppPixel.setScreenName(this, "PaymentPlanActivity");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id of the toolbar's Up arrow.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The plan numbers arrive already remapped to positions in datas.
     */
    @Override
    public void didPaymentRequest_GetPlanListFinished(ArrayList<Payment> datas, int defaultPlanNum, int bestPricePlanNum, int popularPlanNum, String availablePaymentMethod, boolean hasResumePurchase, boolean canUseBrowseRecord, String currency, String promoteDescription) {
        mDataset.clear();
        mDataset.addAll(datas);

        // All adapter fields are set before the single notifyDataSetChanged, so the redraw sees
        // the new rows and positions together.
        mPaymentPlanAdapter.selectedPlan = defaultPlanNum;
        mPaymentPlanAdapter.bestPricePlanNum = bestPricePlanNum;
        mPaymentPlanAdapter.popularPlanNum = popularPlanNum;
        mPaymentPlanAdapter.currency = currency;
        mPaymentPlanAdapter.notifyDataSetChanged();

        // Like the cards' descriptions, the promotion is HTML, and the text "null" counts as none.
        if (promoteDescription != null && !promoteDescription.trim().isEmpty() && !promoteDescription.trim().equals("null")) {
            // Html.fromHtml renders the markup, so tags in the text become styling rather than
            // literal characters.
            binding.tvPromoteDescription.setText(Html.fromHtml(promoteDescription));
            binding.tvPromoteDescription.setVisibility(View.VISIBLE);
        } else {
            binding.tvPromoteDescription.setVisibility(View.GONE);
        }

        // An empty list leaves the page hidden, so the pay button stays unreachable and
        // showBasicFunctions never indexes an empty list.
        if (mDataset.size() > 0) {
            showBasicFunctions();
            binding.paymentPlanMainView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void didPaymentRequest_Error(PaymentRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode) {
        // When isForceReLogin returns true, it has already dealt with the error, and no alert is
        // added on top.
        if (!GeneralHelper.isForceReLogin(this, errorType)) {
            // The shown text is built from the server message, the error type and the response
            // code. The confirm-only alert has no follow-up action.
            AppGlobal.showAlertConfirmOnly(this, AppGlobal.showErrorMeesageWithType(this, message, errorType, this, request, requestType, responseCode), null);
        }
    }

    /**
     * This screen asks only for the plan list, so the other callbacks are empty.
     */
    @Override
    public void didPaymentRequest_GetListFinished(ArrayList<Payment> datas, boolean hasRecurring, boolean hasiTunesRecurring, String cancelledRecurringDate) {
    }

    @Override
    public void didPaymentRequest_CancelRecurringFinished(String message) {
    }

    /**
     * Same status texts and buttons as MainActivity.didETIabHelperResult. Only a verified
     * purchase (0) or restore (5) goes on to DemoActivity.
     */
    @Override
    public void didETIabHelperResult(final int detail, final String result, final String redirect, String oid, final boolean showServerErrorMsg) {
        // Posting to the main looper keeps the dialog and button changes on the UI thread,
        // whichever thread the helper reports from. Each result waits 500 ms before its dialog
        // appears.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The defaults are the helper's own text with a single Confirm button, no neutral
                // button and no redirect. Codes missing from the switch keep them.
                String message = result;
                String btPosStr = getResources().getString(R.string.Confirm);
                String btNuStr = null;
                boolean doRedirect = false;

                switch (detail) {
                    // Success: the positive button will open DemoActivity. The purchase is logged
                    // to analytics here but not for a restore (5).
                    case 0: {
                        doRedirect = true;
                        AppPixel.LogGooglePlayPurchase(PaymentPlanActivity.this);
                        message = getResources().getString(R.string.status_PurchaseSuccess);
                        // The search is case-insensitive because of toLowerCase, and the value is
                        // cut from the original string 15 characters, the length of
                        // "internalrefnum=", past the match. For example, "...&InternalRefNum=A7"
                        // appends "A7". Anything after the value in the string is appended too.
                        if (redirect != null && !redirect.trim().isEmpty() && redirect.toLowerCase().indexOf("internalrefnum=") > -1)
                            message += "\n\n" + getResources().getString(R.string.internal_ref_num) + redirect.substring(redirect.toLowerCase().indexOf("internalrefnum=") + 15);
                    } break;
                    // Close plus Retry. The neutral handler's first branch buys mHelperSKU again.
                    case 1: {
                        btPosStr = getResources().getString(R.string.Close);
                        btNuStr = getResources().getString(R.string.Retry);
                        message = getResources().getString(R.string.status_HelperIsNull);
                    } break;
                    // The neutral button opens a support e-mail carrying the helper's raw result.
                    case 2: {
                        btPosStr = getResources().getString(R.string.Close);
                        btNuStr = getResources().getString(R.string.status_PurchaseFailure_Contact);
                        message = getResources().getString(R.string.status_PurchaseFailure);
                    } break;
                    // Codes 3 and 6 share text and buttons, and both retry the purchase from the
                    // neutral button.
                    case 3:
                    case 6:
                        btNuStr = getResources().getString(R.string.Retry);
                        btPosStr = getResources().getString(R.string.Close);
                        message = getResources().getString(R.string.status_LoadInventoryFailure);
                        break;
                    // The remaining informational codes keep the single Confirm button, which
                    // turns the pay button back on.
                    case 4:
                        message = getResources().getString(R.string.status_PurchaseIsPurchased);
                        break;
                    case 5: {
                        doRedirect = true;
                        message = getResources().getString(R.string.status_RestoreSuccess);
                        if (redirect != null && !redirect.trim().isEmpty() && redirect.toLowerCase().indexOf("internalrefnum=") > -1)
                            message += "\n\n" + getResources().getString(R.string.internal_ref_num) + redirect.substring(redirect.toLowerCase().indexOf("internalrefnum=") + 15);
                    } break;
                    case 7:
                        message = getResources().getString(R.string.status_RestoreNoPurchasedItem);
                        break;
                    case 8:
                        message = getResources().getString(R.string.status_RestorePurchaseUsed);
                        break;
                    case 9:
                        message = getResources().getString(R.string.status_HelperPurchasing);
                        break;
                    case 10:
                        message = getResources().getString(R.string.status_HelperRestoring);
                        break;
                    case 11:
                        message = getResources().getString(R.string.status_HelperVerifing);
                        break;
                    case 14:
                    case 15:
                        btPosStr = getResources().getString(R.string.Close);
                        btNuStr = getResources().getString(R.string.Retry);
                        message = getResources().getString(R.string.status_HelperCheckoutFailure);
                        break;
                    case 19:
                        message = getResources().getString(R.string.status_GoogleNeedLogin);
                        break;
                    // Code 20 shows only the number itself, "20".
                    case 20:
                        message = "" + detail;
                        break;
                    case 22: {
                        btPosStr = getResources().getString(R.string.Close);
                        message = getResources().getString(R.string.NoNetwork_Error) + "\n(Error: 1013)";
                    } break;
                    // The server's text is shown only when it is non-empty and the helper allows
                    // it. Otherwise a generic verify failure appears with the contact button.
                    // Either way the positive button reads Close.
                    case 23: {
                        if (!TextUtils.isEmpty(result) && showServerErrorMsg) {
                            message = result;
                        } else {
                            btNuStr = getResources().getString(R.string.status_PurchaseFailure_Contact);
                            message = getResources().getString(R.string.status_VerifyFailure) + "\n(Error: 1014)";
                        }
                        btPosStr = getResources().getString(R.string.Close);
                    } break;
                    case 99:
                        message = getResources().getString(R.string.status_PurchaseDisconnected) + "\n(Error: 1018)";
                        break;
                    case 100:
                        message = getResources().getString(R.string.status_SkuNotFound) + "\n(Error: 1016)";
                        break;
                    // Codes 102 and 105 show the same cancelled message.
                    case 102:
                    case 105:
                        message = getResources().getString(R.string.status_UserCancelled);
                        break;
                    // The neutral button here opens the settings page through FloatWindowManager.
                    case 104: {
                        btPosStr = getResources().getString(R.string.Close);
                        btNuStr = getResources().getString(R.string.goto_setting);
                        message = getResources().getString(R.string.status_GoogleReturnNullData);
                    } break;
                    case 109:
                        message = getResources().getString(R.string.status_PurchaseIsNull) + "\n(Error: 1017)";
                        break;
                    case 110:
                        message = getResources().getString(R.string.status_GoogleNeedLogin) + "\n(Error: 1015)";
                        break;
                    case 111:
                        message = getResources().getString(R.string.status_BillingNotSupport) + "\n(Error: 1019)";
                        break;
                    default: {

                    }
                }

                // Every dialog gets the same title. Only the message and the button labels vary by
                // code.
                AlertDialog.Builder builder = new AlertDialog.Builder(PaymentPlanActivity.this, R.style.Theme_AppCompat_Light_Dialog);
                builder.setTitle(getResources().getString(R.string.purchase_information));
                builder.setMessage(message);

                // The click listener below is an inner class, so it needs a final copy of the
                // flag.
                final boolean finalDoRedirect = doRedirect;
                builder.setPositiveButton(btPosStr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // CLEAR_TOP with SINGLE_TOP reuses a DemoActivity instance already in the
                        // back stack. It removes the screens above that instance and delivers
                        // finishedPayment to it instead of stacking a new copy. This screen then
                        // finishes.
                        if (finalDoRedirect) {
                            Intent i = new Intent(PaymentPlanActivity.this, DemoActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            i.putExtra("finishedPayment", "true");
                            startActivity(i);
                            finish();
                        } else {
                            // The purchase did not complete, so the pay button is enabled again
                            // for another try.
                            binding.btnGooglePlay.setEnabled(true);
                        }
                    }
                });

                // A neutral button is added only for codes that set a second label.
                if (btNuStr != null) {
                    builder.setNeutralButton(btNuStr, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Re-enabled first. The retry branch's purchase call disables the
                            // button again at once.
                            binding.btnGooglePlay.setEnabled(true);
                            switch (detail) {
                                case 1:
                                case 3:
                                case 6:
                                case 14:
                                    // Buys the same product again.
                                    purchase(mHelperSKU);
                                    break;
                                case 2:
                                case 15:
                                case 23:
                                    // A mail to support with the reference message.
                                    String s = "***" + getResources().getString(R.string.wrong_information) + "***\n";
                                    s += "Reference Message:" + result + "\n";
                                    s += "***" + getResources().getString(R.string.dun_del_above_information) + "***";
                                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                                    // ACTION_SENDTO with a mailto address goes only to apps that
                                    // handle e-mail.
                                    intent.setData(Uri.parse("mailto:" + AppGlobal.getSupportEmail()));
                                    // The subject adds the member's key when a member is loaded,
                                    // and an empty key otherwise.
                                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.buy_vip_fail) + " (Reference Key: " + ((AppGlobal.mMember() != null) ? AppGlobal.mMember().mPkey : "") + ")");
                                    intent.putExtra(Intent.EXTRA_TEXT, s);
                                    startActivity(intent);
                                    break;
                                case 104:
                                    FloatWindowManager.getInstance().gotToSetting(PaymentPlanActivity.this);
                                    break;
                            }
                        }
                    });
                }
                // Not cancelable, so Back cannot dismiss the dialog without running a button's
                // handler, which would leave the pay button disabled.
                builder.setCancelable(false).create().show();
            }
        }, 500);
    }

    /**
     * The server refused the member's token, so the member logs in again.
     */
    @Override
    public void didETIabHelperTokenError(boolean isMissingToken) {
        // The null error type with true forces the re-login instead of deciding it from an error
        // type.
        GeneralHelper.isForceReLogin(this, null, true);
    }

    /**
     * Restores are not started from this screen, so there is nothing to do here.
     */
    @Override
    public void didETIabHelperDoRestore() {
    }

    /**
     * Forces fontScale back to 1 on every lookup, so text ignores the system font size.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration conf = res.getConfiguration();
        if (conf.fontScale != 1) {
            conf.fontScale = 1;
            // The configuration is changed in place and pushed back, so later lookups, including
            // the dialog strings above, use scale 1.
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
        return res;
    }
}
