/*
 * Wraps three authenticated POST calls about payments: history listing, plan listing and
 * cancelling auto-renewal. It turns their JSON replies into GetListDelegate callbacks. Each public
 * method tags its request with a type constant, and the connection callbacks read that constant
 * back to choose how to parse resultDict. On success, the list replies become Payment objects, and
 * the plan list is reversed with its highlighted-plan indexes remapped to match. Other replies,
 * JSON errors and transport failures reach didPaymentRequest_Error together with the HTTP response
 * code.
 */
package com.galtetia.app.content;

import android.content.Context;
import android.content.res.Resources;

import com.galtetia.app.R;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRequest extends ConnectionBase implements ETConnection.ETConnectionListener {
    /**
     * These tags are read back as connectionType to pick the parsing branch in
     * didConnectionFinished.
     */
    public static final int PaymentRequestType_GetList = 1;
    public static final int PaymentRequestType_CancelRecurring = 2; // 取消自動續訂
    public static final int PaymentRequestType_GetPlanList = 3;

    /**
     * Single receiver for all three request types. The success branches call it without a null
     * check, so it must be set before any request is sent. The error paths skip it when it is
     * null.
     */
    public GetListDelegate mGetListDelegate;

    public interface GetListDelegate {
        public void didPaymentRequest_GetListFinished(final ArrayList<Payment> datas, boolean hasRecurring, boolean hasiTunesRecurring, String cancelledRecurringDate);
        public void didPaymentRequest_GetPlanListFinished(final ArrayList<Payment> datas,
                                                          int defaultPlanNum,
                                                          int bestPricePlanNum,
                                                          int popularPlanNum,
                                                          String availablePaymentMethod,
                                                          boolean hasResumePurchase,
                                                          boolean canUseBrowseRecord ,
                                                          String currency,
                                                          String promoteDescription);
        public void didPaymentRequest_CancelRecurringFinished(String message);
        public void didPaymentRequest_Error(PaymentRequest obj, int connectionType, String message, ETConnection.ConnectionErrorType errorType, int responseCode);
    }

    /**
     * May be null. The messages then keep the hard-coded fallback text instead of the string
     * resource.
     */
    private Context mContext;

    public PaymentRequest(Context context) {
        mContext = context;
    }

    /**
     * Posts the app version and package name as the AppVersion and PackageName fields.
     */
    public void getPlantList(String packageVersion, String packageName) {

        ETKeyValuePairList pairList = new ETKeyValuePairList();
        pairList.add("AppVersion", packageVersion);
        pairList.add("PackageName", packageName);
        String urlString = AppGlobal.Server_Api + "/api/Payment/PlanListing";
        postRequestWithAuth(urlString, pairList, PaymentRequestType_GetPlanList);
    }

    public void getList() {
        // Sends no form fields. Only the URL and the tag differ from doCancelRecurring.
        ETKeyValuePairList pairList = new ETKeyValuePairList();
        String urlString = AppGlobal.Server_Api + "/api/Payment/Listing";
        postRequestWithAuth(urlString, pairList, PaymentRequestType_GetList);
    }

    public void doCancelRecurring() {
        ETKeyValuePairList pairList = new ETKeyValuePairList();
        String urlString = AppGlobal.Server_Api + "/api/Payment/CancelRecurring";
        postRequestWithAuth(urlString, pairList, PaymentRequestType_CancelRecurring);
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject response) {
        int connectionType = ((ETUrlConnection)connection).connectionType;
        Context context = mContext;
        Resources res;
        // The message starts as the fallback text and is replaced by the string resource when a
        // context exists. It is replaced again by resultDict.message once a reply parses, so in
        // that case the error callback reports the server's message, which may be empty.
        String messageString = "連線失敗, 請稍後再試.";

        if (context != null) {
            res = context.getResources();
            messageString = res.getString(R.string.Connection_Fail_Message);
        }

        try {
            if (response.has("resultDict") == true) {
                JSONObject result = response.getJSONObject("resultDict");
                String resultCode = result.optString("result", "");
                messageString = result.optString("message", "");

                if (resultCode.equals("1") == true) {
                    if (connectionType == PaymentRequestType_GetList) {
                        // getJSONArray throws if paymentDatas is missing or is not an array. That
                        // sends even a "1" result to the error callback.
                        JSONArray paymentJsonList = result.getJSONArray("paymentDatas");
                        boolean hasRecurring = result.optBoolean("hasRecurring", false);
                        boolean hasiTunesRecurring = result.optBoolean("hasiTunesRecurring", false);
                        String cancelledRecurringDate = result.optString("cancelledRecurringDate", "");
                        ArrayList<Payment> dataList = new ArrayList<>();

                        // Any date text containing "null", for example the text "null" itself,
                        // becomes empty, so callers see "" when there is no cancellation date.
                        if (cancelledRecurringDate.contains("null") == true) {
                            cancelledRecurringDate = "";
                        }

                        for (int i = 0; i < paymentJsonList.length(); i++) {
                            JSONObject dataObj = paymentJsonList.getJSONObject(i);
                            Payment cload = new Payment(dataObj);
                            dataList.add(cload);
                        }

                        // Called without a null check on the delegate.
                        mGetListDelegate.didPaymentRequest_GetListFinished(dataList, hasRecurring, hasiTunesRecurring, cancelledRecurringDate);
                    } else if (connectionType == PaymentRequestType_CancelRecurring) {
                        mGetListDelegate.didPaymentRequest_CancelRecurringFinished(messageString);
                    } else if (connectionType == PaymentRequestType_GetPlanList) {
                        // Keeps null when absent, unlike the other plan strings, which default to
                        // "" or "$".
                        String promoteDescription = result.optString("promoteDescription", null);
                        int defaultPlanNum = result.optInt("defaultPlanNum", 0);
                        int bestPricePlanNum = result.optInt("bestPricePlanNum", 0);
                        int popularPlanNum = result.optInt("popularPlanNum", 0);
                        // Each flag stops a remapped index from matching a later server index.
                        // Example with 3 plans and defaultPlanNum 2: at i=2, j=0 it becomes 0.
                        // Without the flag it would match again at i=0 and be set back to 2.
                        boolean bestPriceNumberFound = false;
                        boolean defaultPlanNumberFound = false;
                        boolean popularPlanNumberFound = false;

                        // Throws like paymentDatas does when paymentPlanDatas is missing, which
                        // leads to the error callback.
                        JSONArray paymentJsonList = result.getJSONArray("paymentPlanDatas");
                        ArrayList<Payment> dataList = new ArrayList<>();

                        // Walks the server array from last to first: i is the server index and j
                        // is the position in dataList, so the list comes out reversed. Example
                        // with 3 plans and bestPricePlanNum 0: i=2 gives j=0, i=1 gives j=1, i=0
                        // gives j=2, so bestPricePlanNum becomes 2. That still points at the same
                        // plan. An index outside the array is passed on unchanged, and a missing
                        // one defaults to 0, which maps to the last position.
                        for (int i = paymentJsonList.length() - 1, j = 0; i >= 0; i--, j++) {
                            JSONObject dataObj = paymentJsonList.getJSONObject(i);
                            Payment payment = new Payment(dataObj);
                            dataList.add(payment);

                            if (bestPriceNumberFound == false) {
                                if (bestPricePlanNum == i) {
                                    bestPricePlanNum = j;
                                    bestPriceNumberFound = true;
                                }
                            }

                            if (defaultPlanNumberFound == false) {
                                if (defaultPlanNum == i) {
                                    defaultPlanNum = j;
                                    defaultPlanNumberFound = true;
                                }
                            }

                            if (popularPlanNumberFound == false) {
                                if (popularPlanNum == i) {
                                    popularPlanNum = j;
                                    popularPlanNumberFound = true;
                                }
                            }
                        }

                        // availablePaymentMethod defaults to "", the two flags default to false,
                        // and currency defaults to "$".
                        mGetListDelegate.didPaymentRequest_GetPlanListFinished(dataList,
                                defaultPlanNum,
                                bestPricePlanNum,
                                popularPlanNum,
                                result.optString("availablePaymentMethod", ""),
                                result.optBoolean("hasResumePurchase", false),
                                result.optBoolean("canUseBrowseRecord", false),
                                result.optString("currency", "$"),
                                promoteDescription);


                    }

                    // Returns for every "1" result. A connectionType matching none of the three
                    // tags therefore gets no callback.
                    return;
                }
            }
        } catch (JSONException e) {
            // The error is only logged, and control falls through to the error callback with
            // DataReturnZero.
            e.printStackTrace();
        }

        if (mGetListDelegate != null) {
            // connectionResponseCode is read from the base ETConnection, so this line needs no
            // cast.
            mGetListDelegate.didPaymentRequest_Error(this, connectionType, messageString, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        int connectionType = ((ETUrlConnection)connection).connectionType;
        Context context = mContext;
        Resources res;
        // Uses the same fallback-then-resource message choice as didConnectionFinished.
        String errorMessage = "連線失敗, 請稍後再試.";

        if (context != null) {
            res = context.getResources();
            errorMessage = res.getString(R.string.Connection_Fail_Message);
        }

        if (mGetListDelegate != null) {
            // Passes the connection's own errorType, unlike the DataReturnZero used for bad
            // replies.
            mGetListDelegate.didPaymentRequest_Error(this, connectionType, errorMessage, errorType, connection.connectionResponseCode);
        }
    }
}
