/*
 * Posts a batch of exception logs to the server's exception endpoint and reports one success flag
 * to its delegate. doAddException marks every log as sent, joins their JSON into one array string
 * under "exData", and sends it with auth. Only a resultDict whose result is "1" reports true; any
 * other reply, a JSON error or a connection failure reports false.
 */
package com.galtetia.app.content;

import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class AppExceptionLogRequest extends ConnectionBase {

    public static final int AppExceptionLogRequestType_AddExceptionLog = 1;

    public interface AppExceptionLogRequestDelegate {


        void didAddExceptionLogFinished(boolean isSuccess);
    }

    public AppExceptionLogRequestDelegate mDelegate;

    public AppExceptionLogRequest() {
        super();
    }

    /**
     * Logs are flagged before sending so the helper can remove exactly these after success; an
     * empty list sends "[]".
     */
    public void doAddException(ArrayList<AppExceptionLog> exArrList) {

        String exDatas = "";
        for (int i=0; i<exArrList.size(); i++) {
            AppExceptionLog exData = exArrList.get(i);
            exData.exSent = true;
            // Two logs A and B build "A,B", sent as "[A,B]".
            exDatas += (exDatas.isEmpty() ? "" : ",") + exData.toJSONString();
        }

        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("exData", "[" + exDatas + "]");

        postRequestWithAuth(AppGlobal.Server_Api + "/api/General/AddExceptionDetails", parameters, AppExceptionLogRequestType_AddExceptionLog);
    }

    // ETConnectionListener
    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject responseData) {

        // The type constant passed to postRequestWithAuth, read back to pick the outcome.
        int connectionData = ((ETUrlConnection) connection).connectionType;

        try {
            if (responseData.has("resultDict")) {
                JSONObject resultDict = responseData.getJSONObject("resultDict");
                String result = resultDict.optString("result", "");

                String resultMessage = resultDict.optString("message", "");

                // As with the other requests, a numeric 1 reads as "1" through optString.
                if (result.equals("1")) {
                    switch (connectionData) {
                        case AppExceptionLogRequestType_AddExceptionLog:
                            this.mDelegate.didAddExceptionLogFinished(true);
                            break;
                    }

                    return;
                }
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        if (mDelegate != null)
        mDelegate.didAddExceptionLogFinished(false);
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {

        // Connection failures report false whatever the error type.
        if (mDelegate != null)
            mDelegate.didAddExceptionLogFinished(false);
    }
}
