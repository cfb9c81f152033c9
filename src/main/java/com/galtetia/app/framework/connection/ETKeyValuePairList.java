package com.galtetia.app.framework.connection;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ordered list of named values. It is the body of every request, in the order added, and the
 * lists of BuildInType. Keys are not unique by design; get(key) returns the first match.
 */
public class ETKeyValuePairList {

    private ArrayList<ETKeyValuePair> mPairs = new ArrayList<ETKeyValuePair>();

    public void add(String key, Object value) {
        mPairs.add(new ETKeyValuePair(key, value));
    }

    /**
     * Inserts at index, so a picker can put its "don't display" choice first.
     */
    public void add(String key, Object value, int index) {
        mPairs.add(index, new ETKeyValuePair(key, value));
    }

    /**
     * Returns null when no pair has this key; callers check for that.
     */
    public ETKeyValuePair get(String key) {
        for (ETKeyValuePair pair : mPairs) {
            if (pair.key == null ? key == null : pair.key.equals(key)) {
                return pair;
            }
        }
        return null;
    }

    public ETKeyValuePair get(int index) {
        return mPairs.get(index);
    }

    public boolean contains(String key) {
        return get(key) != null;
    }

    /**
     * A null pair (from get on an absent key) removes nothing.
     */
    public boolean remove(ETKeyValuePair pair) {
        return mPairs.remove(pair);
    }

    public int size() {
        return mPairs.size();
    }

    /**
     * One JSON object keyed by each pair's key; a nested list becomes a nested object. BuildInType
     * reads it back with new JSONObject and getString, so the same lists come back (values as
     * strings, as they arrive from the server).
     */
    public String toJSONString() {
        return toJSONObject().toString();
    }

    private JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        for (ETKeyValuePair pair : mPairs) {
            try {
                json.put(pair.key, (pair.value instanceof ETKeyValuePairList)
                        ? ((ETKeyValuePairList) pair.value).toJSONObject() : pair.value);
            } catch (JSONException e) {
                // A null key cannot be written, so that pair is left out.
            }
        }
        return json;
    }
}
