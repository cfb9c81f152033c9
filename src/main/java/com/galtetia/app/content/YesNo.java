/*
 * Holds one member entry read from a JSON object: profile fields as strings plus a reply-case
 * flag. Absent keys give null, or false for the flag.
 */
package com.galtetia.app.content;

import org.json.JSONException;
import org.json.JSONObject;

public class YesNo {
    public String mUserPKey;
    public Boolean mIsReplyCase;
    public String mName;
    public String mGender;
    public String mAge;
    public String mPhoto;
    public String mRandomKey;

    public YesNo() { }

    public YesNo(JSONObject jObject) throws JSONException {
        // With a null object every field, the Boolean included, stays null.
        if (jObject == null) return;

        mUserPKey = jObject.optString("pkey", null);
        mIsReplyCase = jObject.optBoolean("isReplyCase", false);
        mName = jObject.optString("name", null);
        mGender = jObject.optString("gender", null);
        mAge = jObject.optString("age", null);
        mPhoto = jObject.optString("photo", null);
        mRandomKey = jObject.optString("randomKey", null);
    }
}
