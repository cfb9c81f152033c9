/*
 * Posts form-style requests for a delegate and routes each JSON reply back to one of three
 * delegate callbacks by request type. Each public send method copies the NameValuePair entries
 * into an ETKeyValuePairList, records a type constant in requestType and calls the inherited
 * postRequest with that type. When a connection finishes, didConnectionFinished reads the
 * connection's connectionType and calls handleResponse, handleResponseB or handleResponseC. Bitmap
 * results and failures are passed on to ConnectionBase. Because requestType is one shared field,
 * it only reflects the most recent send call.
 */
package com.galtetia.app.framework.connection;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class SendRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * Callbacks for the three response kinds, plus an error hook that receives the type of the
     * failed request.
     */
    public interface SendTestDelegate extends ConnectionBase.ConnectionBaseDelegate {
        void handleResponse(JSONObject jObject);
        void handleResponseB(JSONObject jObject);
        void handleResponseC(JSONObject jObject);
        void errorResponse(int iTag);
    }

    /**
     * Type tags for posted requests. They are final with constant initializers, so they can serve
     * as case labels in the switches below.
     */
    final int kSendRequest  =   0;
    final int kSendRequestB =   1;
    final int kSendRequestC =   2;

    SendTestDelegate delegate;
    Context context;

    /**
     * Overwritten by every send method. The dispatch methods do not read it; they use the type
     * they are given or the connection's own type.
     */
    int requestType = 0;

    public SendRequest(SendTestDelegate delegate) {

        super(delegate);
        this.delegate = delegate;
    } // public constructor

    public void sendRequest(String strUrl,List<NameValuePair> nvPairs){

        requestType = kSendRequest;

        ETKeyValuePairList kvPairList = new ETKeyValuePairList();

        for (NameValuePair pair : nvPairs) {

            kvPairList.add(pair.getName(), pair.getValue());
        } // for

        postRequest(strUrl, kvPairList, requestType);

        Log.i("SendRequest", "postRequestWithString");

    } // sendRequest


    public void sendLocationRequest(String strUrl,List<NameValuePair> nvPairs){

        requestType = kSendRequestB;

        ETKeyValuePairList kvPairList = new ETKeyValuePairList();

        for (NameValuePair pair : nvPairs) {

            kvPairList.add(pair.getName(), pair.getValue());
        } // for

        postRequest(strUrl, kvPairList, requestType);

        Log.i("sendLocationRequest", "postRequestWithString");

    } // sendLocationRequest

    public void sendMemberListingRequest(String strUrl,List<NameValuePair> nvPairs){

        requestType = kSendRequestC;

        ETKeyValuePairList kvPairList = new ETKeyValuePairList();

        for (NameValuePair pair : nvPairs) {

            kvPairList.add(pair.getName(), pair.getValue());
        } // for

        postRequest(strUrl, kvPairList, requestType);

        Log.i("sendMember", "postRequestWithString");

    } // sendMemberListingRequest

    /**
     * Uses kSendRequestB, so its replies arrive through handleResponseB, the same callback as
     * sendLocationRequest. The delegate cannot tell the two apart by callback alone.
     */
    public void sendMemberListingRefreshRequest(String strUrl,List<NameValuePair> nvPairs){

        requestType = kSendRequestB;

        ETKeyValuePairList kvPairList = new ETKeyValuePairList();

        for (NameValuePair pair : nvPairs) {

            kvPairList.add(pair.getName(), pair.getValue());
        } // for

        postRequest(strUrl, kvPairList, requestType);

        Log.i("sendMemberListing", "postRequestWithString");

    } // sendMemberListingRefreshRequest

    /**
     * The parameter shadows the requestType field, so dispatch follows the caller's value. Types
     * other than 0, 1 or 2 are dropped silently.
     */
    public void receiveResponse(JSONObject jObject, int requestType) {

        Log.i("SendRequest", "receiveResponse");
        Log.i("SendRequest-jObject", "" + jObject);

        switch (requestType) {
            case kSendRequest:
                delegate.handleResponse(jObject);
                break;
            case kSendRequestB:
                delegate.handleResponseB(jObject);
                break;
            case kSendRequestC:
            delegate.handleResponseC(jObject);
            break;
            default:
                break;
        } // switch

    } // receiveResponse

    /**
     * Forwards the failing type unchanged to the delegate.
     */
    public void errorResponse(int requestType) {

        delegate.errorResponse(requestType);

    } // errorResponse

    @Override
    public void didConnectionFinished(ETConnection etUrlConnection,
                                      JSONObject tempJsonObj) {

        Log.w("Chung", "JSON Finish");

        // The cast assumes every finishing connection is an ETUrlConnection. A connectionType
        // other than the three tags matches no case, and the reply is ignored.
        switch (((ETUrlConnection) etUrlConnection).connectionType) {

            case kSendRequest:

                delegate.handleResponse(tempJsonObj);

                break;

            case kSendRequestB:

                delegate.handleResponseB(tempJsonObj);

                break;

            case kSendRequestC:

                delegate.handleResponseC(tempJsonObj);

                break;

        } // switch
    } // didConnectionFinished


    @Override
    public void didConnectionFinished(ETConnection etUrlConnection,
                                      Bitmap tempBitmap) {

        super.didConnectionFinished(etUrlConnection, tempBitmap);

    } // didConnectionFinished

    /**
     * Failures go to ConnectionBase's handling rather than being mapped to errorResponse here.
     */
    @Override
    public void didConnectionFailed(ETConnection etUrlConnection,
                                    ETConnection.ConnectionErrorType errorType) {

        super.didConnectionFailed(etUrlConnection, errorType);

    } // didConnectionFailed


} // SendRequest
