package com.galtetia.app.framework.google;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.galtetia.app.content.payment.google.iab.ETIabHelperRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Google Play purchase and restore for the web-shell screens. A purchase is: SKU details from
 * Play, pre-checkout on the server, Play's billing flow, then verification of the purchase token
 * on the server. Only the server's "valid" answer is reported as success (status 0, or 5 for a
 * restore); every other answer is passed on as the status code the screens' didETIabHelperResult
 * switches on. The screen's lifecycle connects and closes the billing client.
 */
public class ETIabHelperV2 implements DefaultLifecycleObserver, PurchasesUpdatedListener, ETIabHelperRequest.ETIabHelperRequestDelegate {

    public interface ETIabHelperDelegate {
        void didETIabHelperResult(int status, String message, String redirect, String orderId, boolean showServerErrorMsg);
        void didETIabHelperTokenError(boolean isMissingToken);
        void didETIabHelperDoRestore();
    }

    // Status codes of didETIabHelperResult (the screens switch on the numbers).
    private static final int Status_PurchaseSuccess = 0;
    private static final int Status_HelperIsNull = 1;
    private static final int Status_PurchaseFailure = 2;
    private static final int Status_LoadInventoryFailure = 3;
    private static final int Status_PurchaseIsPurchased = 4;
    private static final int Status_RestoreSuccess = 5;
    private static final int Status_RestoreLoadInventoryFailure = 6;
    private static final int Status_RestoreNoPurchasedItem = 7;
    private static final int Status_RestorePurchaseUsed = 8;
    private static final int Status_HelperPurchasing = 9;
    private static final int Status_HelperRestoring = 10;
    private static final int Status_HelperVerifying = 11;
    private static final int Status_CheckoutFailure = 14;
    private static final int Status_CheckoutRefused = 15;
    private static final int Status_NoNetwork = 22;
    private static final int Status_VerifyFailure = 23;
    private static final int Status_Disconnected = 99;
    private static final int Status_SkuNotFound = 100;
    private static final int Status_UserCancelled = 102;
    private static final int Status_GoogleReturnNullData = 104;
    private static final int Status_PurchaseIsNull = 109;
    private static final int Status_GoogleNeedLogin = 110;
    private static final int Status_BillingNotSupport = 111;

    private static final int State_Idle = 0;
    private static final int State_Purchasing = 1;
    private static final int State_Restoring = 2;
    private static final int State_Verifying = 3;

    /**
     * One helper per screen, so a screen coming back to the front gets the helper its lifecycle
     * and delegate were set on. Weak keys, and onDestroy removes the entry.
     */
    private static final Map<Activity, ETIabHelperV2> sInstances = new WeakHashMap<>();

    public ETIabHelperDelegate mDelegate;

    private final Activity mActivity;
    private final ETIabHelperRequest mRequest;
    /**
     * Null once the screen is destroyed; a closed client cannot connect again.
     */
    private BillingClient mBillingClient;
    /**
     * Waits for the connection that runWhenConnected started.
     */
    private Runnable mPendingAction;

    private int mState = State_Idle;
    /**
     * The SKU being bought, from Play; non-null from its details until the purchase ends.
     */
    private SkuDetails mPurchasingSkuDetails;

    // Verification of one purchase or of all restored purchases. The result is reported once,
    // when the server has answered for every purchase sent.
    private boolean mVerifyIsRestore;
    private int mVerifyingCount;
    private final Map<String, Boolean> mVerifyingIsSubscription = new HashMap<>();
    private boolean mVerifyValid;
    private String mVerifyRedirect;
    private String mVerifyOrderId;
    private String mVerifyMessage;
    private boolean mVerifyShowServerErrMsg;

    public static synchronized ETIabHelperV2 getInstance(Activity activity) {
        ETIabHelperV2 helper = sInstances.get(activity);
        if (helper == null) {
            helper = new ETIabHelperV2(activity);
            sInstances.put(activity, helper);
        }
        return helper;
    }

    private ETIabHelperV2(Activity activity) {
        mActivity = activity;
        mRequest = new ETIabHelperRequest(activity.getApplicationContext());
        mRequest.mDelegate = this;
        mBillingClient = BillingClient.newBuilder(activity.getApplicationContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    //region Lifecycle

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        runWhenConnected(null);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
        synchronized (ETIabHelperV2.class) {
            sInstances.remove(mActivity);
        }
    }

    //endregion

    public void doPurchase(final String sku) {
        if (reportBusy()) {
            return;
        }
        mState = State_Purchasing;
        runWhenConnected(() -> querySkuDetails(sku, BillingClient.SkuType.SUBS));
    }

    /**
     * Sends every purchase Play still holds for this account (subscriptions and one-off items)
     * to the server again, which restores the VIP rights they carry.
     */
    public void doRestore() {
        if (reportBusy()) {
            return;
        }
        mState = State_Restoring;
        runWhenConnected(() -> queryPurchases(BillingClient.ProductType.SUBS, null));
    }

    //region Play Billing

    /**
     * The SKU's type is not in its name for certain, so subscriptions are asked first and
     * one-off items second.
     */
    @SuppressWarnings("deprecation")
    private void querySkuDetails(final String sku, final String skuType) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(sku))
                .setType(skuType)
                .build();
        mBillingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                reportBillingError(billingResult, true);
            } else if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                mPurchasingSkuDetails = skuDetailsList.get(0);
                mRequest.doPreCheckOut(mPurchasingSkuDetails);
            } else if (BillingClient.SkuType.SUBS.equals(skuType)) {
                querySkuDetails(sku, BillingClient.SkuType.INAPP);
            } else {
                report(Status_SkuNotFound, sku, null, null, false);
            }
        });
    }

    private void queryPurchases(final String productType, final List<Purchase> subscriptions) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(productType).build();
        mBillingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                reportBillingError(billingResult, true);
            } else if (BillingClient.ProductType.SUBS.equals(productType)) {
                queryPurchases(BillingClient.ProductType.INAPP, purchases);
            } else {
                if (mDelegate != null) {
                    mDelegate.didETIabHelperDoRestore();
                }
                beginVerify(true);
                if (subscriptions != null) {
                    for (Purchase purchase : subscriptions) {
                        verifyPurchase(purchase, true);
                    }
                }
                for (Purchase purchase : purchases) {
                    verifyPurchase(purchase, false);
                }
                endVerifyIfNoneSent();
            }
        });
    }

    /**
     * Play's answer to the billing flow (and to purchases finished outside it, such as a pending
     * one that got paid). A bought item goes to server verification; nothing here reports
     * success.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            cancelPreCheckOut();
            reportBillingError(billingResult, false);
            return;
        }
        if (purchases == null || purchases.isEmpty()) {
            cancelPreCheckOut();
            report(Status_PurchaseIsNull, billingResult.getDebugMessage(), null, null, false);
            return;
        }

        beginVerify(false);
        for (Purchase purchase : purchases) {
            verifyPurchase(purchase, mPurchasingSkuDetails == null
                    || BillingClient.SkuType.SUBS.equals(mPurchasingSkuDetails.getType()));
        }
        endVerifyIfNoneSent();
    }

    /**
     * A verified one-off item is consumed, so it can be bought again; a verified subscription is
     * acknowledged, or Play refunds it after three days.
     */
    private void finishPurchase(Purchase purchase) {
        if (purchase == null || mBillingClient == null) {
            return;
        }
        Boolean isSubscription = mVerifyingIsSubscription.get(purchase.getPurchaseToken());
        if (isSubscription == null || isSubscription) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                mBillingClient.acknowledgePurchase(params, billingResult -> { });
            }
        } else {
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            mBillingClient.consumeAsync(params, (billingResult, purchaseToken) -> { });
        }
    }

    /**
     * Runs the action once the client is connected, connecting first when needed. A null action
     * only connects.
     */
    private void runWhenConnected(final Runnable action) {
        if (mBillingClient == null) {
            if (action != null) {
                report(Status_HelperIsNull, null, null, null, false);
            }
            return;
        }
        if (mBillingClient.isReady()) {
            if (action != null) {
                action.run();
            }
            return;
        }
        if (action != null) {
            mPendingAction = action;
        }
        if (mBillingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTING) {
            return;
        }
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                Runnable pendingAction = mPendingAction;
                mPendingAction = null;
                if (pendingAction == null) {
                    return;
                }
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    pendingAction.run();
                } else {
                    reportBillingError(billingResult, false);
                }
            }

            /**
             * A later action connects again.
             */
            @Override
            public void onBillingServiceDisconnected() {
                if (mPendingAction != null) {
                    mPendingAction = null;
                    report(Status_Disconnected, null, null, null, false);
                }
            }
        });
    }

    //endregion

    //region Server verification (ETIabHelperRequestDelegate)

    private void beginVerify(boolean isRestore) {
        mState = State_Verifying;
        mVerifyIsRestore = isRestore;
        mVerifyingCount = 0;
        mVerifyingIsSubscription.clear();
        mVerifyValid = false;
        mVerifyRedirect = null;
        mVerifyOrderId = null;
        mVerifyMessage = null;
        mVerifyShowServerErrMsg = false;
    }

    /**
     * Only a paid purchase is sent; a pending one waits for Play's next update.
     */
    private void verifyPurchase(Purchase purchase, boolean isSubscription) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        mVerifyingCount++;
        mVerifyingIsSubscription.put(purchase.getPurchaseToken(), isSubscription);
        SkuDetails skuDetails = (mPurchasingSkuDetails != null && purchase.getSkus().contains(mPurchasingSkuDetails.getSku()))
                ? mPurchasingSkuDetails : null;
        // A restore asks the server to check a purchase made before (IsCheck).
        mRequest.doVerifyPurchase(purchase, mVerifyIsRestore, skuDetails, isSubscription);
    }

    /**
     * With nothing paid to verify, a restore found no purchase and a purchase is still pending
     * at Play.
     */
    private void endVerifyIfNoneSent() {
        if (mVerifyingCount == 0) {
            mPurchasingSkuDetails = null;
            report(mVerifyIsRestore ? Status_RestoreNoPurchasedItem : Status_HelperPurchasing, null, null, null, false);
        }
    }

    @Override
    public void didPurchaseValid(Purchase purchase, String message, String redirectURL) {
        if (mState != State_Verifying) {
            return;
        }
        finishPurchase(purchase);
        mVerifyValid = true;
        mVerifyMessage = message;
        mVerifyRedirect = redirectURL;
        mVerifyOrderId = purchase != null ? purchase.getOrderId() : null;
        didVerifyAnswer();
    }

    @Override
    public void didPurchaseNotValid(Purchase purchase, String message, boolean showServerErrMsg) {
        if (mState != State_Verifying) {
            return;
        }
        if (!mVerifyValid) {
            mVerifyMessage = message;
            mVerifyShowServerErrMsg = showServerErrMsg;
        }
        didVerifyAnswer();
    }

    @Override
    public void didPurchaseError(Purchase purchase) {
        if (mState != State_Verifying) {
            return;
        }
        didVerifyAnswer();
    }

    /**
     * One valid purchase is enough for success. Otherwise a server message marked for showing
     * is shown (23); without one, a restore reports the purchase as used already (8) and a
     * purchase as not verified (23).
     */
    private void didVerifyAnswer() {
        if (--mVerifyingCount > 0) {
            return;
        }
        mPurchasingSkuDetails = null;
        if (mVerifyValid) {
            report(mVerifyIsRestore ? Status_RestoreSuccess : Status_PurchaseSuccess, mVerifyMessage, mVerifyRedirect, mVerifyOrderId, false);
        } else if (mVerifyShowServerErrMsg || !mVerifyIsRestore) {
            report(Status_VerifyFailure, mVerifyMessage, null, null, mVerifyShowServerErrMsg);
        } else {
            report(Status_RestorePurchaseUsed, mVerifyMessage, null, null, false);
        }
    }

    @Override
    public void didPurchaseTokenError(boolean isTokenExpire) {
        mState = State_Idle;
        mPurchasingSkuDetails = null;
        if (mDelegate != null) {
            mDelegate.didETIabHelperTokenError(isTokenExpire);
        }
    }

    @Override
    public void didPurchasePreCheckout(Boolean success, String sku, String errorCode) {
        if (mState != State_Purchasing || mPurchasingSkuDetails == null) {
            return;
        }
        if (!success) {
            // No message means the server was not reached (retry); a message is its refusal.
            mPurchasingSkuDetails = null;
            report(errorCode == null ? Status_CheckoutFailure : Status_CheckoutRefused, errorCode, null, null, false);
            return;
        }
        if (mBillingClient == null) {
            cancelPreCheckOut();
            report(Status_HelperIsNull, null, null, null, false);
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(mPurchasingSkuDetails).build();
        BillingResult billingResult = mBillingClient.launchBillingFlow(mActivity, params);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            cancelPreCheckOut();
            reportBillingError(billingResult, false);
        }
    }

    /**
     * The cancel only tells the server; the user has had the answer already.
     */
    @Override
    public void didPurchaseCancelPreCheckout(Boolean success, String sku, String orderID) {
    }

    /**
     * Tells the server that the checkout it allowed ended without a purchase.
     */
    private void cancelPreCheckOut() {
        if (mPurchasingSkuDetails != null) {
            mRequest.doCancelPreCheckOut(mPurchasingSkuDetails.getSku(), "");
            mPurchasingSkuDetails = null;
        }
    }

    //endregion

    //region Results

    /**
     * A second purchase or restore while one is running is refused with the running one's
     * status, and the running one goes on.
     */
    private boolean reportBusy() {
        int status;
        switch (mState) {
            case State_Purchasing: status = Status_HelperPurchasing; break;
            case State_Restoring: status = Status_HelperRestoring; break;
            case State_Verifying: status = Status_HelperVerifying; break;
            default: return false;
        }
        if (mDelegate != null) {
            mDelegate.didETIabHelperResult(status, null, null, null, false);
        }
        return true;
    }

    /**
     * Maps a billing answer that is not OK. Connection and account problems have their own
     * codes in every step; other failures while loading SKUs or purchases are inventory
     * failures (3, or 6 in a restore).
     */
    @SuppressWarnings("deprecation")
    private int statusForBillingResult(int responseCode, boolean isInventory) {
        switch (responseCode) {
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return Status_Disconnected;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return Status_NoNetwork;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return Status_GoogleNeedLogin;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return Status_BillingNotSupport;
        }
        if (isInventory) {
            return mState == State_Restoring ? Status_RestoreLoadInventoryFailure : Status_LoadInventoryFailure;
        }
        switch (responseCode) {
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return Status_UserCancelled;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return Status_SkuNotFound;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return Status_PurchaseIsPurchased;
            case BillingClient.BillingResponseCode.ERROR:
                return Status_GoogleReturnNullData;
            default:
                return Status_PurchaseFailure;
        }
    }

    /**
     * Play's debug message is the message, and it is also sent to the server's error log
     * (except for a user's own cancel).
     */
    private void reportBillingError(BillingResult billingResult, boolean isInventory) {
        int status = statusForBillingResult(billingResult.getResponseCode(), isInventory);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
            mRequest.doSubmitErrorMessage("Google Play " + billingResult.getResponseCode() + ": " + billingResult.getDebugMessage());
        }
        report(status, billingResult.getDebugMessage(), null, null, false);
    }

    private void report(int status, String message, String redirect, String orderId, boolean showServerErrorMsg) {
        mState = State_Idle;
        if (mDelegate != null) {
            mDelegate.didETIabHelperResult(status, message, redirect, orderId, showServerErrorMsg);
        }
    }

    //endregion
}
