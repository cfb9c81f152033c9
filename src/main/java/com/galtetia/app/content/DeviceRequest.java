/*
 * Sends the push token with app version, OS, model and referrer values to one device endpoint and
 * reports the outcome through Delegate. UpdateDeviceToken sets mIsUpdatingToken before posting,
 * and each completion path in didConnectionFinished and didConnectionFailed clears it, so calls
 * made while a request is pending are dropped rather than queued.
 */
package com.galtetia.app.content;

import android.content.Context;
import android.text.TextUtils;

import com.galtetia.app.R;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Global.DeviceInfo;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;
import com.galtetia.app.framework.connection.authorization.TokenHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the push device token together with app and device info to the server.
 */
public class DeviceRequest extends ConnectionBase implements ETConnection.ETConnectionListener {


	/**
	 * The only request type this class posts; didConnectionFinished switches on it.
	 */
	private static final int DeviceRequestType_UpdateDeviceToken = 1;


	public Delegate mDelegate;


	private Context mContext;



	/**
	 * Allows one token update at a time. It is cleared when the request completes or fails.
	 */
	private boolean mIsUpdatingToken = false;

	/**
	 * Passed to the success callback as its pkey argument; it starts as an empty string.
	 */
	private String mUpdatingMemberPkey = "";


	public DeviceRequest(Context c) {
		mContext = c;
	}

	//region METHODS
	public void UpdateDeviceToken(String token, Context context)
	{
		// A second call while a request is pending returns silently, so that call's token is not
		// sent.
		if(mIsUpdatingToken)
		{
			return;
		}
		mIsUpdatingToken = true;

		ETKeyValuePairList keyvalues = new ETKeyValuePairList();
		// record install referrer when reporting device token
		InstallReferrerHelper.addValue(context, keyvalues);


        // add facebook referrer when reporting device token
        if (!TextUtils.isEmpty(AppGlobal.getFacebookDeferredDeepLink(mContext))) {
            // The deep link is read through mContext, while the version lookups below use the
            // context argument; it is sent only when non-empty.
            keyvalues.add("fbReferrer", AppGlobal.getFacebookDeferredDeepLink(mContext));
        }

		keyvalues.add("deviceToken", token);
		keyvalues.add("versionCode", DeviceInfo.getVersionCode(context));
		keyvalues.add("versionName", DeviceInfo.getVersionName(context));
		keyvalues.add("vendorID", DeviceInfo.getVentorID());
		keyvalues.add("osType", "Android");
		keyvalues.add("osVersion", DeviceInfo.getDeviceOSVersion());
		keyvalues.add("deviceModel", DeviceInfo.getDeviceName());
		
		// authorized request only when a token is selected
		if(TokenHelper.Selected_TokenInfo != null) {
            postRequestWithAuth(AppGlobal.Server_Api + "/api/Device/UpdateUserDeviceToken", keyvalues, DeviceRequestType_UpdateDeviceToken);
		}else
        {
            // Without a selected token the same endpoint is called through plain postRequest.
            postRequest(AppGlobal.Server_Api + "/api/Device/UpdateUserDeviceToken", keyvalues, DeviceRequestType_UpdateDeviceToken);
        }
	}

	//endregion

	//region RESPONSE
	@Override
	public void didConnectionFinished(ETConnection con, JSONObject result) {
		int type = ((ETUrlConnection) con).connectionType;
		// Default error text, replaced by the server's message once resultDict is read.
		String message =  (mContext != null)? mContext.getResources().getString(R.string.Connection_Fail_Message) : "連線失敗, 請稍後再試.";
		try {
			if (result.has("resultDict")) {
				JSONObject resultDict = result.getJSONObject("resultDict");

				String resultCode = resultDict.optString("result", "");
				message = resultDict.optString("message", "");
				if (resultCode.equals("1")) {

					switch (((ETUrlConnection) con).connectionType) {
						case DeviceRequestType_UpdateDeviceToken: {
                            // The flag is cleared before the delegate runs, so the delegate can
                            // start a new update at once; mDelegate is not null-checked on this
                            // path.
                            mIsUpdatingToken = false;
							mDelegate.didDeviceRequest_UpdateDeviceTokenFinished(this, mUpdatingMemberPkey);
						}
					}
					return;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Every non-success path clears the flag too, so a failed update does not block later
		// calls.
		mIsUpdatingToken = false;
		if (mDelegate != null) {
			mDelegate.didDeviceRequest_Error(this, type, message, ETConnection.ConnectionErrorType.DataReturnZero, con.connectionResponseCode);
		}
	}




	@Override
	public void didConnectionFailed(ETConnection con, ETConnection.ConnectionErrorType errorType) {
		int type = ((ETUrlConnection) con).connectionType;

		String message = (mContext != null)? mContext.getResources().getString(R.string.Connection_Fail_Message) : "連線失敗, 請稍後再試.";
        // Cleared before notifying so a retry from the error callback is accepted.
        mIsUpdatingToken = false;
        if (mDelegate != null) {
			mDelegate.didDeviceRequest_Error(this, type, message, errorType, con.connectionResponseCode);
		}
	}

	//endregion

	public interface Delegate {
		void didDeviceRequest_UpdateDeviceTokenFinished(DeviceRequest req, String pkey);
		void didDeviceRequest_Error(DeviceRequest req, int type, String msg, ETConnection.ConnectionErrorType errorType, int responceCode);
	}


}
