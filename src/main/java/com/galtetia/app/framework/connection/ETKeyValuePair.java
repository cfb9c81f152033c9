package com.galtetia.app.framework.connection;

/**
 * One named value of an ETKeyValuePairList. The value keeps its Java type (String, Integer,
 * Boolean, a nested ETKeyValuePairList, a Bitmap or File to upload) so readers can cast it back.
 */
public class ETKeyValuePair {

    public String key;
    public Object value;

    public ETKeyValuePair(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
