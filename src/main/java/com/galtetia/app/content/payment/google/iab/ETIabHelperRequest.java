/*
 * Sends Google Play purchase data to the app's server, relays each server answer to a delegate,
 * and reports billing error messages. The server calls cover verification, pre-checkout and
 * pre-checkout cancellation. Each public do-method posts work to the main looper, builds a
 * key/value parameter list, and sends an authorized POST tagged with a request type. The
 * connection framework then calls didConnectionFinished or didConnectionFailed, which switch on
 * that tag. Verification and error-message requests share one counter: each send stores its
 * purchase or message under the next counter value and sends that value as "verifyingCount", so
 * the callback can find and remove the stored item.
 */
package com.galtetia.app.content.payment.google.iab;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;
import com.galtetia.app.framework.connection.authorization.TokenHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ETIabHelperRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * Callbacks for request outcomes; mDelegate must be set before a response arrives, or before
     * doPreCheckOut is called with null.
     */
    public interface ETIabHelperRequestDelegate {

        void didPurchaseValid( Purchase purchase, String message, String redirectURL );
        void didPurchaseNotValid(Purchase purchase, String message, boolean showServerErrMsg );
        void didPurchaseError(Purchase purchase);
        void didPurchaseTokenError(boolean isTokenExpire);
        void didPurchasePreCheckout(Boolean success, String sku, String errorCode);
        void didPurchaseCancelPreCheckout(Boolean success, String sku, String orderID);
    }

    public ETIabHelperRequestDelegate mDelegate;

    /**
     * Shared by verification and error-message requests, so keys never collide between the two
     * maps; pre-increment makes the first key 1.
     */
    private Integer mVerifyingCount = 0;
    /**
     * Holds each purchase awaiting a server answer; the entry is removed when either the finished
     * or the failed callback handles it.
     */
    private Map<Integer, Purchase> sMappedPurchaseValues = new HashMap<>();
    /**
     * Holds each error message awaiting an answer; the failure path removes and resends it.
     */
    private Map<Integer, String> sMappedErrorMessageValues = new HashMap<>();
    private String packageName;

    public ETIabHelperRequest( Context context ) {
        this.packageName = context.getPackageName();
    }

    /**
     * Only the first SKU of the purchase is sent, and the request is always tagged
     * kRequestTag_VerifyScription whatever isSubscriptions says. Currency and Amount are added
     * only when skuDetails is non-null; Amount is in micros as a string, so a 1.99 price is sent
     * as "1990000".
     */
    public void doVerifyPurchase( final Purchase purchase, final boolean isCheck, final SkuDetails skuDetails, final boolean isSubscriptions ){

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post( new Runnable() {
            @Override
            public void run() {

                ETKeyValuePairList parameters = new ETKeyValuePairList();
                parameters.add("PurchaseToken", purchase.getPurchaseToken());
                parameters.add("ProductID", purchase.getSkus().get(0));
                parameters.add("OrderID", purchase.getOrderId());
                parameters.add("ErrorMeesage", "");
                parameters.add("PackageName", packageName);
                parameters.add("IsSubscriptions", isSubscriptions);
                parameters.add("IsCheck", isCheck);
                if (skuDetails != null) {
                    parameters.add("Currency", "" + skuDetails.getPriceCurrencyCode());
                    parameters.add("Amount", "" + skuDetails.getPriceAmountMicros());
                }
                // The counter is bumped before storing: with the counter at 2, the purchase is
                // kept under 3 and 3 is sent as verifyingCount.
                sMappedPurchaseValues.put(++mVerifyingCount, purchase);
                parameters.add("verifyingCount", mVerifyingCount);
                ETIabHelperRequest.this.postRequestWithAuth(AppGlobal.Server_Api + "/api/GooglePlay/Add", parameters, kRequestTag_VerifyScription);
            }
        } );

    }

    public void doSubmitErrorMessage(final String msg){
        // The check runs before anything is posted, so the delayed retry from didConnectionFailed
        // also stops once no token is selected.
        if (TokenHelper.Selected_TokenInfo == null){    //  未登入
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {

            ETKeyValuePairList parameters1 = new ETKeyValuePairList();
            // Error reports reuse the verification endpoint with empty purchase fields and the
            // message in ErrorMeesage.
            parameters1.add("PurchaseToken", "");
            parameters1.add("ProductID", "");
            parameters1.add("OrderID", "");
            parameters1.add("PackageName", packageName);
            parameters1.add("ErrorMeesage", msg);
            sMappedErrorMessageValues.put(++mVerifyingCount, msg);
            parameters1.add("verifyingCount", mVerifyingCount);
            ETIabHelperRequest.this.postRequestWithAuth(AppGlobal.Server_Api + "/api/GooglePlay/Add", parameters1, kRequestTag_SentErrorMessage);
        });
    }

    public void doPreCheckOut(final SkuDetails skuDetails){

        Handler handler = new Handler(Looper.getMainLooper());
        // A null skuDetails fails at once on the caller's thread with an empty sku and sends no
        // request.
        if(skuDetails == null) {
            mDelegate.didPurchasePreCheckout(false, "", null);
        } else {
            handler.post(() -> {
                ETKeyValuePairList parameters = new ETKeyValuePairList();
                parameters.add("ProductID", skuDetails.getSku());
                parameters.add("PackageName", packageName);
                parameters.add("Currency",  skuDetails.getPriceCurrencyCode());
                // Unlike doVerifyPurchase, Amount is added as the raw micros value, not a string.
                parameters.add("Amount", skuDetails.getPriceAmountMicros());

                ETIabHelperRequest.this.postRequestWithAuth(AppGlobal.Server_Api + "/api/GooglePlay/PreCheckout", parameters, kRequestTag_PreCheckOut);
            });
        }
    }

    /**
     * Nothing is stored here; the callbacks read ProductID and OrderID back from the connection's
     * parameter list.
     */
    public void doCancelPreCheckOut(final String productID, final String orderID) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ETKeyValuePairList parameters = new ETKeyValuePairList();
                parameters.add("ProductID", productID);
                parameters.add("OrderID", orderID);
                parameters.add("PackageName", packageName);

                ETIabHelperRequest.this.postRequestWithAuth(AppGlobal.Server_Api + "/api/GooglePlay/CancelPreCheckout", parameters, kRequestTag_CancelPreCheckOut);
            }
        });
    }

    /**
     * Tags are set as the connection type and pick the branch in both callbacks.
     */
    public static final int kRequestTag_VerifyScription = 1;
    public static final int kRequestTag_VerifyManaged = 2;
    public static final int kRequestTag_SentErrorMessage = 3;
    public static final int kRequestTag_PreCheckOut = 4;
    public static final int kRequestTag_CancelPreCheckOut = 5;


    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject jsonObject) {

        new Handler(Looper.getMainLooper()).post(() -> {
        });

        // The cast assumes every connection reaching this listener was created by
        // postRequestWithAuth as an ETUrlConnection.
        ETUrlConnection urlConnection = (ETUrlConnection) connection;
        Boolean isValid = false;
        Integer count = 0;

        Purchase purchase = null;
        String message = null;
        String redirectURL = null;

        switch (urlConnection.connectionType) {
            // Falls through, so both verification tags share the same handling.
            case kRequestTag_VerifyManaged:

            case kRequestTag_VerifyScription:
                // The cast relies on verifyingCount having been added as an Integer in
                // doVerifyPurchase.
                count = (Integer) urlConnection.keyPairValues.get("verifyingCount").value;
                purchase = sMappedPurchaseValues.get(count);
                sMappedPurchaseValues.remove(count);

                try {

                    JSONObject data = jsonObject.getJSONObject( "resultDict" );

                    String result = data.optString("result", "");
                    message = data.optString("message", "");
                    boolean showServerErrMsg = data.optBoolean("showServerErrMsg", false);
                    // Only the exact string "1" counts as valid; a missing result becomes "" and
                    // is treated as not valid.
                    isValid = result.equals("1");

                    if(isValid){
                        //兌換結果導回某個頁
                        redirectURL = data.optString("redirectURL", "");
                        mDelegate.didPurchaseValid(purchase, message, redirectURL);
                    }
                    else {
                        mDelegate.didPurchaseNotValid( purchase, message, showServerErrMsg );
                    }

                } catch (JSONException e) {
                    // A response without resultDict is reported as not valid with no message and
                    // no server error shown.
                    mDelegate.didPurchaseNotValid( purchase, null, false);
                }
                break;
            case kRequestTag_SentErrorMessage:
                count = (Integer) urlConnection.keyPairValues.get("verifyingCount").value;
                // On success the stored message is just dropped; nothing is reported to the
                // delegate.
                sMappedErrorMessageValues.remove(count);
                break;
            case kRequestTag_PreCheckOut:
                try{
                    JSONObject data = jsonObject.getJSONObject( "resultDict" );
                    String result = data.optString("result", "");
                    message = data.optString("message", "");
                    isValid = result.equals("1");
                    // The server message is passed in the delegate's errorCode parameter.
                    mDelegate.didPurchasePreCheckout(isValid, (String) urlConnection.keyPairValues.get("ProductID").value, message);
                }
                catch (JSONException e){
                    mDelegate.didPurchasePreCheckout(false, (String) urlConnection.keyPairValues.get("ProductID").value, null);
                }
                break;
            case kRequestTag_CancelPreCheckOut:
                try{
                    JSONObject data = jsonObject.getJSONObject( "resultDict" );
                    String result = data.optString("result", "");
                     message = data.optString("message", "");
                    isValid = result.equals("1");
                    mDelegate.didPurchaseCancelPreCheckout(isValid, (String) urlConnection.keyPairValues.get("ProductID").value, (String) urlConnection.keyPairValues.get("OrderID").value);
                    // This break only ends the success path; after the catch, control falls into
                    // default, which breaks.
                    break;
                }
                catch (JSONException e){
                    mDelegate.didPurchaseCancelPreCheckout(false, (String) urlConnection.keyPairValues.get("ProductID").value, (String) urlConnection.keyPairValues.get("OrderID").value);
                }
            default:
                break;
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType connectionErrorType) {

        // Token errors are handled before the switch for every request type, so no map entry is
        // removed and no error-message retry is scheduled. isTokenExpire is true only for
        // TokenMissing.
        if( connectionErrorType == ETConnection.ConnectionErrorType.TokenMissing || connectionErrorType == ETConnection.ConnectionErrorType.TokenRefreshError ){

            mDelegate.didPurchaseTokenError( connectionErrorType == ETConnection.ConnectionErrorType.TokenMissing );

            return;
        }

        ETUrlConnection urlConnection = (ETUrlConnection) connection;
        Integer count = 0;

        Purchase purchase = null;

        switch (urlConnection.connectionType) {
            case kRequestTag_VerifyManaged:

            case kRequestTag_VerifyScription:

                count = (Integer) urlConnection.keyPairValues.get("verifyingCount").value;
                purchase = sMappedPurchaseValues.get(count);
                sMappedPurchaseValues.remove(count);

                // The purchase may be null if the count was not found, and the delegate must
                // accept that.
                mDelegate.didPurchaseError(purchase);

                break;
            case kRequestTag_SentErrorMessage:
                count = (Integer) urlConnection.keyPairValues.get("verifyingCount").value;
                // remove returns the stored message so it can be sent again.
                final String msg = sMappedErrorMessageValues.remove(count);

                if( connectionErrorType != ETConnection.ConnectionErrorType.TokenMissing ){
                    // This Handler binds to the current thread's looper. Each resend creates a new
                    // counter entry, and the sending continues for as long as failures repeat and
                    // a token stays selected.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 5 sec later
                            ETIabHelperRequest.this.doSubmitErrorMessage(msg);
                        }
                    }, 5000);
                }

                break;
            case kRequestTag_PreCheckOut:
                mDelegate.didPurchasePreCheckout(false, (String) urlConnection.keyPairValues.get("ProductID").value, null);
                break;
            case kRequestTag_CancelPreCheckOut:
                // No order id is passed on failure, unlike the finished path, which reads it from
                // the parameters.
                mDelegate.didPurchaseCancelPreCheckout(false, (String) urlConnection.keyPairValues.get("ProductID").value, null);
            default:
                break;
        }
    }
}
