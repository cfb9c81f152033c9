/*
 * Holds one payment or plan record parsed from a server JSON object, keeping nearly every value as
 * text exactly as sent. The JSON constructor fills each field with optString or optJSONArray, so
 * an absent key leaves that field null. The no-argument constructor and a null object leave every
 * field null. PaymentRequest builds these for both the payment history and the plan listing.
 */
package com.galtetia.app.content;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Payment {

    public Payment() {

    }

    public Payment(JSONObject jObject) throws JSONException {
        if (jObject == null) {
            return;
        }

        mPkey = jObject.optString("pkey", null);
        mPlatform = jObject.optString("platform", null);
        mInternalRefNum = jObject.optString("internalRefNum", null);
        mTransactionID = jObject.optString("transactionID", null);
        mCurrency = jObject.optString("currency", null);
        // The amount values are kept as strings, so any arithmetic on them needs parsing by the
        // caller.
        mAmount = jObject.optString("amount", null);
        mFilePath = jObject.optString("filePath", null);
        mTransferDate = jObject.optString("transferDate", null);
        mSettledDate = jObject.optString("settledDate", null);
        mCreatedDate = jObject.optString("createdDate", null);
        mPeriod = jObject.optString("period", null);
        mExtraPeriod = jObject.optString("extraPeriod", null);
        mMonthlyAmount = jObject.optString("monthlyAmount", null);
        // The two function lists stay raw JSONArray objects. Each is null when its key is absent
        // or is not an array.
        mBasicFunction = jObject.optJSONArray("basicFunction");
        mExclusiveFunction = jObject.optJSONArray("exclusiveFunction");
        mProductID = jObject.optString("productID", null);
        mExtraPromoteDesc = jObject.optString("extraPromoteDesc", null);
    }
    public String mPkey;

    public String mPlatform;

    public String mInternalRefNum;

    public String mTransactionID;

    public String mCurrency;

    public String mAmount;

    public String mFilePath;

    public String mTransferDate; //交易日期

    public String mSettledDate; //轉帳日期

    public String mCreatedDate; //寄送日期

    public String mPeriod;

    public String mExtraPeriod;

    public String mMonthlyAmount;

    public JSONArray mBasicFunction;

    public JSONArray mExclusiveFunction;

    public String mProductID;

    public String mExtraPromoteDesc;

}
