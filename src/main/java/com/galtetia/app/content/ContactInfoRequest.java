/*
 * Saves and loads the member's contact handles through two authorized API calls. UpdateContactInfo
 * and GetContactInfo each post to one endpoint tagged with a ContactInfoRequestType_ constant, and
 * didConnectionFinished switches on that tag to call the matching Delegate method. Replies without
 * resultDict, with a result other than "1", or with malformed JSON go to
 * didContactInfoRequest_Error, as do transport failures through didConnectionFailed.
 */
package com.galtetia.app.content;

import android.content.Context;

import com.galtetia.app.R;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfoRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    public final static int ContactInfoRequestType_Update = 1;
    public final static int ContactInfoRequestType_Get = 2;


    public Delegate mDelegate;



    private Context mContext;

    public ContactInfoRequest(Context c) {
        mContext = c;
    }

    //region METHODS
    public void UpdateContactInfo(String fb, String whatsapp, String wechat, String line, String weibo, String instagram) {
        // All six handles are added under fixed keys on every call, whatever their values, so the
        // caller decides what an empty field means.
        ETKeyValuePairList keyvalues = new ETKeyValuePairList();
        keyvalues.add("Facebook", fb);
        keyvalues.add("whatsApp", whatsapp);
        keyvalues.add("weChat", wechat);
        keyvalues.add("line", line);
        keyvalues.add("weibo", weibo);
        keyvalues.add("instagram", instagram);
        postRequestWithAuth(AppGlobal.Server_Api + "/api/ContactInfo/Edit", keyvalues, ContactInfoRequestType_Update);
    }
    public void GetContactInfo() {
        ETKeyValuePairList keyvalues = new ETKeyValuePairList();
        postRequestWithAuth(AppGlobal.Server_Api + "/api/ContactInfo/Get", keyvalues, ContactInfoRequestType_Get);
    }
    //endregion

    @Override
    public void didConnectionFinished(ETConnection con, JSONObject result) {
        int type = ((ETUrlConnection) con).connectionType;
        // Default error text, replaced by the server's message, even an empty one, once resultDict
        // is read.
        String message =  (mContext != null)? mContext.getResources().getString(R.string.Connection_Fail_Message) : "連線失敗, 請稍後再試.";
        String resultCode = "";

        try {
            if (result.has("resultDict")) {
                JSONObject resultDict = result.getJSONObject("resultDict");

                resultCode = resultDict.optString("result", "");
                message = resultDict.optString("message", "");

                if (resultCode.equals("1")) {

                    switch (type) {
                        case ContactInfoRequestType_Update: {
                            // The success callbacks use mDelegate without a null check, so a
                            // delegate must be set before a request completes.
                            mDelegate.didContactInfoRequest_UpdateFinished(message);
                            return;
                        }
                        case ContactInfoRequestType_Get: {
                            // optJSONObject returns null when contactData is missing or is not an
                            // object, and that null goes straight to the Member constructor.
                            JSONObject data = resultDict.optJSONObject("contactData");
                            Member mMember = new Member(data);
                            mDelegate.didContactInfoRequest_GetFinished(mMember);
                            return;
                        }
                    }
                    // A success reply with an unknown tag returns without any callback.
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Non-success replies and parse errors are reported as DataReturnZero, with the server's
        // message when one was read.
        if (mDelegate != null) {
            mDelegate.didContactInfoRequest_Error(this, type, message, ETConnection.ConnectionErrorType.DataReturnZero, con.connectionResponseCode);
        }

    }




    @Override
    public void didConnectionFailed(ETConnection con, ETConnection.ConnectionErrorType errorType) {
        int type = ((ETUrlConnection) con).connectionType;
        String message = (mContext != null)? mContext.getResources().getString(R.string.Connection_Fail_Message) : "連線失敗, 請稍後再試.";
        if (mDelegate != null) {
            // Transport failures pass the connection's response code and the default text, since
            // no reply body exists.
            mDelegate.didContactInfoRequest_Error(this, type, message, errorType, con.connectionResponseCode);
        }
    }


    public interface Delegate {
        void didContactInfoRequest_UpdateFinished(String msg);
        void didContactInfoRequest_GetFinished(Member mData);
        void didContactInfoRequest_Error(ContactInfoRequest req, int type, String msg, ETConnection.ConnectionErrorType errorType, int responceCode);
    }
}
