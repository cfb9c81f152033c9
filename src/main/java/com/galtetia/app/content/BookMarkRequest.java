/*
 * Sends bookmark list, add and remove requests to the server API and turns the JSON replies into
 * callbacks on one of two listener interfaces. Each public request method builds form parameters
 * and posts them through an inherited helper along with a request-type constant. When the
 * connection answers, didConnectionFinished or didConnectionFailed reads that type back from the
 * connection to choose the callback. Listing results go to Delegate, and add and remove results go
 * to UpdateDelegate. An error goes to Delegate when it is set and otherwise to UpdateDelegate, so
 * a caller should set only the delegate for the kind of request it makes.
 */
package com.galtetia.app.content;

import android.content.Context;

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

public class BookMarkRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * Request-type codes passed with each post and compared against the connection's
     * connectionType in both listener callbacks.
     */
    public static final int BookMarkRequestType_GetList = 1;
    public static final int BookMarkRequestType_Add = 2;
    public static final int BookMarkRequestType_Remove = 3;

    public interface Delegate {
        void didBookMarkRequest_GetListFinished(BookMarkRequest obj, ArrayList<Member> memberData, String firstShowTime, boolean lastPage, String listingViewType);
        void didBookMarkRequest_Error(BookMarkRequest obj, int requestType, String errorMess, ETConnection.ConnectionErrorType errorType, int connectionResponseCode);
    }

    public interface UpdateDelegate {
        void didBookMarkRequest_AddFinished(String message);
        void didBookMarkRequest_RemoveFinished(String message);
        void didBookMarkRequest_Error(BookMarkRequest obj, int requestType, String errorMess, ETConnection.ConnectionErrorType errorType, int connectionResponseCode);
    }

    public Delegate mDelegate;   // member_listing
    public UpdateDelegate mUpdateDelegate;   // Add Remove (addBookMark, removeBookMark)

    /**
     * Used only to look up the localized connection-failure text; when it is null, the hard-coded
     * fallback string is reported instead.
     */
    private Context mContext;

    public BookMarkRequest(Context context) {
        mContext = context;
    }

    /**
     * Requests the first listing page by sending empty firstShowTime and page values.
     */
    public void getBookMarkList() {
        getBookMarkList("", "");
    }

    /**
     * Both values are forwarded unchanged, so a caller paging onward passes back the firstShowTime
     * from the previous didBookMarkRequest_GetListFinished. Unlike add and remove, this request
     * goes through the no-retry post helper.
     */
    public void getBookMarkList(String firstShowTime, String page) {
        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("firstShowTime", firstShowTime);
        parameters.add("page", page);

        postRequestWithAuthAndNoRetry(
                AppGlobal.Server_Api + "/api/BookMark/Listing",
                parameters, BookMarkRequestType_GetList);
    }

    /**
     * The target member is sent under the randomKey parameter; removeBookMark sends the same
     * parameter to the Remove endpoint.
     */
    public void addBookMark(String bookmarkedUser) {
        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("randomKey", bookmarkedUser);

        postRequestWithAuth(
                AppGlobal.Server_Api + "/api/BookMark/Add",
                parameters, BookMarkRequestType_Add);
    }

    public void removeBookMark(String bookmarkedUser) {
        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("randomKey", bookmarkedUser);

        postRequestWithAuth(
                AppGlobal.Server_Api + "/api/BookMark/Remove",
                parameters, BookMarkRequestType_Remove);
    }

    // ETConnection.ETConnectionListener Method
    @Override
    public void didConnectionFinished(ETConnection obj, JSONObject data) {
        // The cast assumes every connection reporting to this listener is an ETUrlConnection,
        // whose connectionType holds the constant given when posting.
        ETUrlConnection connection = (ETUrlConnection) obj;
        int requestType = connection.connectionType;
        String error = "連線失敗, 請稍後再試.";
        if (mContext != null) {
            error = mContext.getResources().getString(R.string.Connection_Fail_Message);
        }

        try {
            // Success needs a resultDict whose result string is exactly "1". A missing resultDict,
            // any other result, or a JSONException all fall through to the error report below.
            if (data.has("resultDict")) {
                JSONObject results = data.getJSONObject("resultDict");

                String result = results.optString("result", "");
                String message = results.optString("message", "");
                // the server message is also reported on failure
                error = message;

                if (result.equals("1")) {
                    switch (requestType) {
                        case BookMarkRequestType_Add:
                            if (mUpdateDelegate != null) {
                                mUpdateDelegate.didBookMarkRequest_AddFinished(message);
                            }
                            break;
                        case BookMarkRequestType_Remove:
                            if (mUpdateDelegate != null) {
                                mUpdateDelegate.didBookMarkRequest_RemoveFinished(message);
                            }
                            break;
                        // memberDatas is required: if it is missing, getJSONArray throws and the
                        // reply is reported as an error rather than as an empty list. The other
                        // three fields fall back to empty or false.
                        case BookMarkRequestType_GetList: {
                            // memberDatas[], firstShowTime, listingViewType, lastPage
                            JSONArray memberDatas = results.getJSONArray("memberDatas");
                            String firstShowTime = results.optString("firstShowTime", "");
                            boolean lastPage = results.optBoolean("lastPage", false);
                            String listingViewType = results.optString("listingViewType", "");

                            ArrayList<Member> members = new ArrayList<>();
                            for (int i=0; i< memberDatas.length(); i++) {
                                JSONObject mem = memberDatas.getJSONObject(i);
                                Member m = new Member(mem);
                                // Entries whose parsed mName or mAge is null are dropped, so the
                                // list passed on can be shorter than memberDatas.
                                if (m.mName != null && m.mAge != null) {
                                    members.add(m);
                                }
                            }

                            if (mDelegate != null)
                                mDelegate.didBookMarkRequest_GetListFinished(this, members, firstShowTime, lastPage, listingViewType);
                            break;
                        }
                        default:
                            break;
                    }
                    // Returning here keeps a successful reply from also reaching the error report,
                    // even when no delegate was set or the type matched no case.
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When resultDict was present, the reported text is the server message, which may be
        // empty; otherwise it is the localized failure text. The error type is DataReturnZero in
        // both cases.
        if (mDelegate != null) {
            mDelegate.didBookMarkRequest_Error(this, requestType, error, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        } else if (mUpdateDelegate != null) {
            mUpdateDelegate.didBookMarkRequest_Error(this, requestType, error, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection obj, ETConnection.ConnectionErrorType errorType) {
        // Transport failures always report the localized failure text together with the error type
        // the connection supplied.
        ETUrlConnection connection = (ETUrlConnection) obj;
        int requestType = connection.connectionType;
        String error = "連線失敗, 請稍後再試.";
        if (mContext != null) {
            error = mContext.getResources().getString(R.string.Connection_Fail_Message);
        }

        if (mDelegate != null) {
            mDelegate.didBookMarkRequest_Error(this, requestType, error, errorType, connection.connectionResponseCode);
        } else if (mUpdateDelegate != null) {
            mUpdateDelegate.didBookMarkRequest_Error(this, requestType, error, errorType, connection.connectionResponseCode);
        }
    }
}
