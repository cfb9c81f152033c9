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

/**
 * Sends a like on a blog post and lists the members who liked one. Errors hand over the
 * connection itself, because BlogFragment reads the posted blogPkey back from it to undo the like
 * it already showed.
 */
public class BlogLikeRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * Screens test requestType 2 with showPopUpType 5 for the email-confirmation popup, so the
     * numbers must stay as they are.
     */
    public static final int BlogLikeRequestType_GetMemberList = 1;
    public static final int BlogLikeRequestType_AddBlogLike = 2;

    public interface Delegate {
        void didBlogLikeRequest_AddFinished(String message);
        void didBlogLikeRequest_GetMemberListFinished(ArrayList<Member> members);
        void didBlogLikeRequest_Error(BlogLikeRequest request, ETUrlConnection connection, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int connectionResponseCode);
    }

    public Delegate mDelegate;

    private Context mContext;

    public BlogLikeRequest(Context context) {
        mContext = context;
    }

    /**
     * The key must stay "blogPkey": the error handler of BlogFragment looks it up on the
     * connection.
     */
    public void addBlogLike(int likeType, String blogPkey) {
        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("likeType", likeType);
        parameters.add("blogPkey", blogPkey);

        postRequestWithAuth(AppGlobal.Server_Api + "/api/BlogLike/Add", parameters, BlogLikeRequestType_AddBlogLike);
    }

    public void getMemberList(int page, String blogPkey) {
        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("page", page);
        parameters.add("blogPkey", blogPkey);

        postRequestWithAuth(AppGlobal.Server_Api + "/api/BlogLike/MemberListing", parameters, BlogLikeRequestType_GetMemberList);
    }

    @Override
    public void didConnectionFinished(ETConnection obj, JSONObject data) {
        ETUrlConnection connection = (ETUrlConnection) obj;
        int requestType = connection.connectionType;
        // Kept only when resultDict is missing; once it parses, the server's message replaces it.
        String message = mContext != null ? mContext.getResources().getString(R.string.Connection_Fail_Message) : "連線失敗, 請稍後再試.";
        int redirectActionType = 0;
        int showPopUpType = 0;

        try {
            if (data.has("resultDict")) {
                JSONObject resultDict = data.getJSONObject("resultDict");
                String result = resultDict.optString("result", "");
                message = resultDict.optString("message", "");
                redirectActionType = resultDict.optInt("redirectActionType", 0);
                showPopUpType = resultDict.optInt("showPopUpType", 0);

                if (result.equals("1")) {
                    switch (requestType) {
                        case BlogLikeRequestType_AddBlogLike:
                            if (mDelegate != null) {
                                mDelegate.didBlogLikeRequest_AddFinished(message);
                            }
                            break;
                        case BlogLikeRequestType_GetMemberList: {
                            // A missing memberDatas throws and is reported as an error.
                            JSONArray memberDatas = resultDict.getJSONArray("memberDatas");
                            ArrayList<Member> members = new ArrayList<>();
                            for (int i = 0; i < memberDatas.length(); i++) {
                                Member member = new Member(memberDatas.getJSONObject(i));
                                // Members without a name or age are dropped, as in the other
                                // member lists.
                                if (member.mName != null && member.mAge != null) {
                                    members.add(member);
                                }
                            }

                            if (mDelegate != null) {
                                mDelegate.didBlogLikeRequest_GetMemberListFinished(members);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mDelegate != null) {
            mDelegate.didBlogLikeRequest_Error(this, connection, requestType, message, redirectActionType, showPopUpType, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        }
    }

    /**
     * Transport failures carry the local failure text, 0 for both types and the connection's own
     * errorType.
     */
    @Override
    public void didConnectionFailed(ETConnection obj, ETConnection.ConnectionErrorType errorType) {
        ETUrlConnection connection = (ETUrlConnection) obj;
        String message = mContext != null ? mContext.getResources().getString(R.string.Connection_Fail_Message) : "連線失敗, 請稍後再試.";

        if (mDelegate != null) {
            mDelegate.didBlogLikeRequest_Error(this, connection, connection.connectionType, message, 0, 0, errorType, connection.connectionResponseCode);
        }
    }
}
