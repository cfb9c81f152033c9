/*
 * Holds one notice entry read from a JSON object, with each field copied by its key and no further
 * checks.
 */
package com.galtetia.app.content;

import org.json.JSONException;
import org.json.JSONObject;

public class Notice 
{

    public String mPkey;
    public boolean mIsRead;
    public String mDescription;
    public String mCreatedDate;
    public String mUserPKey;
    public String mName;
    public String mGender;
    public String mAge;
    public String mPhoto;
    public String mRandomKey;

    /**
     * The JSON constructor does not set this, so it starts false on every new instance.
     */
    public boolean mIsUnreadRecordSent = false;

    public Notice()
    {
    }

    /**
     * A null object leaves every field at its default, so mIsRead is then false. With an object, a
     * missing readflag counts as read (true), and other missing keys give null.
     */
    public Notice(JSONObject jObject) throws JSONException
    {
        if (jObject == null)
            return;

        mPkey = jObject.optString("pkey", null);
        mIsRead = jObject.optBoolean("readflag" , true);
        mDescription = jObject.optString("description", null);
        mCreatedDate = jObject.optString("createdDate", null);
        mUserPKey = jObject.optString("userPkey" , null);
        mName = jObject.optString("name" , null);
        mGender = jObject.optString("gender", null);
        mAge = jObject.optString("age", null);
        mPhoto = jObject.optString("photo", null);
        mRandomKey = jObject.optString("randomKey", null);
    }

}
