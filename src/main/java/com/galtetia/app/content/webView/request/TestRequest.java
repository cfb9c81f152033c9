/*
 * Posts one request with an app-identity flag and the version name to the account GetIP endpoint,
 * then hands the outcome to the delegate as display text. On success the text is "Finished:" plus
 * the reply JSON; on failure it is "Error:" plus the error type. The bitmap and receiveResponse
 * callbacks are empty, so only the JSON and failure callbacks reach the delegate.
 */
package com.galtetia.app.content.webView.request;

import android.content.Context;
import android.graphics.Bitmap;

import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Global.DeviceInfo;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePairList;

import org.json.JSONObject;

public class TestRequest extends ConnectionBase implements ETConnection.ETConnectionListener  {

    public interface TestRequestDelegate {
        void didTestRequestFinish(TestRequest request, String result);
    }

    /**
     * Receives every result string; it is set only by the constructor and called without a null
     * check, so it must be non-null.
     */
    private TestRequestDelegate _delegate;

    public TestRequest(TestRequestDelegate delegate) {
        _delegate = delegate;
    }

    /**
     * Request id passed to postRequest; this class sends only this one kind of request.
     */
    private static final int kRequestTest = 1;

    public void doTestRequest(Context context) {
        ETKeyValuePairList requestParam = new ETKeyValuePairList();
        // True only when the running package name equals the fixed id, ignoring case.
        requestParam.add("ByNewApp", context.getPackageName().equalsIgnoreCase("com.galtetia.app01"));
        requestParam.add("AppVersion", DeviceInfo.getVersionName(context));
        postRequest(AppGlobal.Server_Api + "/api/Account/GetIP", requestParam, kRequestTest);
    }


    @Override
    public void didConnectionFinished(ETConnection connection, Bitmap result) {

    }

    @Override
    public void receiveResponse(JSONObject jObject, int RequestID) {
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject result) {
        _delegate.didTestRequestFinish(this, "Finished:\n" + result.toString());
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        _delegate.didTestRequestFinish(this, "Error:\n" + errorType);
    }
}
