/*
 * Holds one entry of the FAQ list, either a category or a question, filled from a JSON object.
 * Which of its two field groups is set depends on the isCategory flag.
 */
package com.galtetia.app.content;

import org.json.JSONException;
import org.json.JSONObject;

public class FAQ {

    public String mPkey;
    public String mSeq;
    public String mQuestion;

    public String mCategoryID;
    public String mCategory;
    public String mCategorySeq;

    public FAQ () {
    }

    /**
     * A null object leaves every field null. Otherwise only the three fields chosen by isCategory
     * are read, and any key that is missing stays null.
     */
    public FAQ (JSONObject jObject, boolean isCategory) throws JSONException {
        if(jObject == null) {
            return;
        }
        if (isCategory) {
            this.mCategoryID = jObject.optString("categoryID", null);
            this.mCategory = jObject.optString("category", null);
            this.mCategorySeq = jObject.optString("categorySeq", null);
        } else {
            this.mPkey = jObject.optString("pkey", null);
            this.mSeq = jObject.optString("seq", null);
            this.mQuestion = jObject.optString("question", null);
        }
    }
}
