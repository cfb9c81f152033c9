package com.galtetia.app.content;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One blog post with its author's summary, read from a blog listing entry or from a profile's
 * latestBlog.blogData. The author fields use the same keys as Notice.
 */
public class Blog
{

    public String mPkey;
    public String mUserPKey;
    public String mRandomKey;
    public String mName;
    public String mAge;
    public String mGender;
    public String mPhoto;
    public String mBlogContent;
    /**
     * Numeric text ("0".."n"). Screens add or subtract one with Integer.parseInt when a like is
     * sent or undone.
     */
    public String mLikeNum;
    /**
     * "1" when the current member has liked this post, otherwise "0".
     */
    public String mUserLiked;
    public String mCreatedDate;

    public Blog()
    {
    }

    /**
     * A null object (a profile without latestBlog.blogData) leaves every field null, which the
     * screens read as "no blog yet".
     */
    public Blog(JSONObject jObject) throws JSONException
    {
        if (jObject == null)
            return;

        mPkey = jObject.optString("pkey", null);
        mUserPKey = jObject.optString("userPkey", null);
        mRandomKey = jObject.optString("randomKey", null);
        mName = jObject.optString("name", null);
        mAge = jObject.optString("age", null);
        mGender = jObject.optString("gender", null);
        mPhoto = jObject.optString("photo", null);
        mBlogContent = jObject.optString("blogContent", null);
        mLikeNum = jObject.optString("likeNum", null);
        mUserLiked = jObject.optString("userLiked", null);
        mCreatedDate = jObject.optString("createdDate", null);
    }

}
