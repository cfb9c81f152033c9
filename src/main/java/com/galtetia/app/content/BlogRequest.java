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
 * Wraps the blog endpoints: the paged listing, a member's latest post, adding and removing a
 * post. Each post carries its BlogRequestType_* id, and the callbacks switch on it.
 */
public class BlogRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * Screens compare the requestType of an error with these literal values (3 = add with the
     * email-confirmation popup, 4 = remove), so the numbers must stay as they are.
     */
    public static final int BlogRequestType_GetList = 1;
    public static final int BlogRequestType_GetLatestBlog = 2;
    public static final int BlogRequestType_AddBlog = 3;
    public static final int BlogRequestType_RemoveBlog = 4;

    public interface Delegate {
        void didBlogRequest_GetListFinished(BlogRequest request, ArrayList<Blog> blogs, String firstShowTime, boolean isLastPage);
        void didBlogRequest_GetLatestBlogFinished(Blog blog);
        void didBlogRequest_AddBlogFinished(String message);
        void didBlogRequest_RemoveBlogFinished(String message);
        void didBlogRequest_Error(BlogRequest request, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int connectionResponseCode);
    }

    /**
     * DataLoader sets this to null to drop the replies of a cancelled listing, so every callback
     * checks it.
     */
    public Delegate mDelegate;

    private Context mContext;

    public BlogRequest(Context context) {
        mContext = context;
    }

    /**
     * memberKey "" lists every member's posts; otherwise only that member's. firstShowTime is ""
     * for the first page and then the value the previous page returned.
     */
    public void getList(String firstShowTime, String page, String memberKey) {
        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("firstShowTime", firstShowTime);
        parameters.add("page", page);
        parameters.add("memberKey", memberKey);

        // A paged listing: DataLoader retries it itself, as with the other listings.
        postRequestWithAuthAndNoRetry(AppGlobal.Server_Api + "/api/Blog/Listing", parameters, BlogRequestType_GetList);
    }

    public void getLatestBlog(String memberRandomKey) {
        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("randomKey", memberRandomKey);

        postRequestWithAuth(AppGlobal.Server_Api + "/api/Blog/GetLatestBlog", parameters, BlogRequestType_GetLatestBlog);
    }

    public void addBlog(String content) {
        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("content", content);

        postRequestWithAuth(AppGlobal.Server_Api + "/api/Blog/Add", parameters, BlogRequestType_AddBlog);
    }

    public void removeBlog(String blogPkey) {
        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("blogPkey", blogPkey);

        postRequestWithAuth(AppGlobal.Server_Api + "/api/Blog/Remove", parameters, BlogRequestType_RemoveBlog);
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject data) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        // Kept only when resultDict is missing; once it parses, the server's message replaces it.
        String message = mContext != null ? mContext.getResources().getString(R.string.Connection_Fail_Message) : "連線失敗, 請稍後再試.";
        int redirectActionType = 0;
        int showPopUpType = 0;

        try {
            if (data.has("resultDict")) {
                JSONObject resultDict = data.getJSONObject("resultDict");
                String result = resultDict.optString("result", "");
                message = resultDict.optString("message", "");
                // 1 = payment (add refused to a non-VIP), 5 = email confirmation popup.
                redirectActionType = resultDict.optInt("redirectActionType", 0);
                showPopUpType = resultDict.optInt("showPopUpType", 0);

                // Only result "1" counts as success; anything else reaches the error callback with
                // the server's message and types.
                if (result.equals("1")) {
                    switch (requestType) {
                        case BlogRequestType_GetList: {
                            // A missing blogDatas throws and is reported as an error, not as an
                            // empty page.
                            JSONArray blogDatas = resultDict.getJSONArray("blogDatas");
                            String firstShowTime = resultDict.optString("firstShowTime", "");
                            boolean lastPage = resultDict.optBoolean("lastPage", false);

                            ArrayList<Blog> blogs = new ArrayList<>();
                            for (int i = 0; i < blogDatas.length(); i++) {
                                Blog blog = new Blog(blogDatas.getJSONObject(i));
                                // Rows are matched by pkey and author pkey later, so posts
                                // without either are dropped.
                                if (blog.mPkey != null && blog.mUserPKey != null) {
                                    blogs.add(blog);
                                }
                            }

                            if (mDelegate != null) {
                                mDelegate.didBlogRequest_GetListFinished(this, blogs, firstShowTime, lastPage);
                            }
                            break;
                        }
                        case BlogRequestType_GetLatestBlog: {
                            // A member without posts gets an empty Blog (all fields null), never
                            // null, because the profile reads its fields straight away.
                            Blog blog = new Blog(resultDict.optJSONObject("blogData"));
                            if (mDelegate != null) {
                                mDelegate.didBlogRequest_GetLatestBlogFinished(blog);
                            }
                            break;
                        }
                        case BlogRequestType_AddBlog:
                            if (mDelegate != null) {
                                mDelegate.didBlogRequest_AddBlogFinished(message);
                            }
                            break;
                        case BlogRequestType_RemoveBlog:
                            if (mDelegate != null) {
                                mDelegate.didBlogRequest_RemoveBlogFinished(message);
                            }
                            break;
                        default:
                            break;
                    }
                    // A success never also reaches the error callback.
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mDelegate != null) {
            mDelegate.didBlogRequest_Error(this, requestType, message, redirectActionType, showPopUpType, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        }
    }

    /**
     * Transport failures carry the local failure text, 0 for both types and the connection's own
     * errorType.
     */
    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        String message = mContext != null ? mContext.getResources().getString(R.string.Connection_Fail_Message) : "連線失敗, 請稍後再試.";

        if (mDelegate != null) {
            mDelegate.didBlogRequest_Error(this, requestType, message, 0, 0, errorType, connection.connectionResponseCode);
        }
    }
}
