/*
 * Holds one recorded exception as six strings plus a sent flag, and converts it to and from JSON
 * text for local storage and upload.
 */
package com.galtetia.app.content;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AppExceptionLog {

    /**
     * Set when the log joins an upload batch; the helper removes flagged logs after a successful
     * upload. It is not written to JSON, so it is false again after reloading.
     */
    public boolean exSent = false;
    public String exDate, exType, exDetails, exURL, appVersion, osVersion;

    public AppExceptionLog() {
    }

    public AppExceptionLog(JSONObject exLog) {

        // A null object leaves every field null, so isValid returns false.
        if (exLog == null) {
            return;
        }

        // A null fallback keeps missing keys null instead of "".
        this.exDate = exLog.optString("exDate", null);
        this.exType = exLog.optString("exType", null);
        this.exDetails = exLog.optString("exDetails", null);
        this.exURL = exLog.optString("exURL", null);
        this.appVersion = exLog.optString("appVersion", null);
        this.osVersion = exLog.optString("osVersion", null);
    }

    /**
     * Throws JSONException when the text is not a JSON object.
     */
    public AppExceptionLog(String jsonExLog) throws JSONException {
        this(new JSONObject(jsonExLog));
    }

    public Map<String, String> toMap() {

        Map<String, String> exMap = new HashMap<>();
        exMap.put("exDate", this.exDate);
        exMap.put("exType", this.exType);
        exMap.put("exDetails", this.exDetails);
        exMap.put("exURL", this.exURL);
        exMap.put("appVersion", this.appVersion);
        exMap.put("osVersion", this.osVersion);

        return exMap;
    }

    public String toJSONString() {
        return new JSONObject(toMap()).toString();
    }

    /**
     * True only when every stored field is non-null.
     */
    public boolean isValid() {
        return (this.exDate != null && this.exType != null && this.exDetails != null && this.exURL != null && this.appVersion != null && this.appVersion != null && this.osVersion != null);
    }
}
