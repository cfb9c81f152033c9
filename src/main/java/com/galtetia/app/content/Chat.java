/*
 * Models one chat message, built from server or stored JSON, or built locally for a message not
 * yet sent. toMap writes the same keys the JSON constructor reads, so a message stored with
 * toJSONString can be rebuilt by the String constructor. mSending is not written and comes back
 * false. getDisplayDate and getMessageType derive display values from the stored fields.
 */
package com.galtetia.app.content;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Chat {
    public String mPkey;
    public String mUserPKey;
    public String mMessage;
    public int mSender;
    public String mDate;
    public Boolean mCanSent;
    public String mActionURL;
    public String mActionText;
    public String msgDateText;
    public String msgTimeText;
    public String type;   // type: text, image, sticker
    public Boolean mIsHide;
    public Boolean mByUserBC;
    public Boolean mIsNonSentMessage;
    public String mLocalKey;
    public String mAfterKey;
    public String mDisplayDate;

    /**
     * Not serialized; both data constructors set it to false.
     */
    public Boolean mSending;

    /**
     * The afterKey value used when the local constructor receives null.
     */
    public static final String No_After_Key = "-1";

    public static final String ChatMessageType_Text = "text"; // 文字
    public static final String ChatMessageType_Image = "image"; // 圖片訊息
    public static final String ChatMessageType_Sticker = "sticker"; // 貼圖訊息

    /**
     * View-type codes returned by getMessageType; 0 is returned for anything unmatched.
     */
    public static final int MESSAGE_TYPE_TEXT = 2; // 文字
    public static final int MESSAGE_TYPE_HIDDEN = 1;   // 不顯示
    public static final int MESSAGE_TYPE_IMAGE = 3; // 圖片訊息
    public static final int MESSAGE_TYPE_STICKER = 4; // 貼圖訊息

    public Chat() {
    }

    /**
     * Throws JSONException when the text is not a JSON object, and callers that load stored
     * entries catch this to skip them.
     */
    public Chat(String dataJSONString) throws JSONException {
        this(new JSONObject(dataJSONString));
    }

    public Chat(JSONObject jObject) throws JSONException {
        if (null == jObject)
            return;

        // Missing string fields become null, a missing sender becomes 1, and missing flags become
        // false.
        mPkey = jObject.optString("pkey", null);
        mMessage = jObject.optString("message", null);
        mSender = jObject.optInt("sender", 1);
        mDate = jObject.optString("date", null);
        mCanSent = jObject.optBoolean("canSent", false);
        mActionURL = jObject.optString("actionURL", null);
        mActionText = jObject.optString("actionText", null);
        msgDateText = jObject.optString("dateText", null);
        msgTimeText = jObject.optString("timeText", null);
        mIsHide = jObject.optBoolean("isHide", false);
        mByUserBC = jObject.optBoolean("byUserBC", false);
        // The local-only fields use their member names as JSON keys, matching toMap.
        mIsNonSentMessage = jObject.optBoolean("mIsNonSentMessage", false);
        mLocalKey = jObject.optString("mLocalKey", null);
        mAfterKey = jObject.optString("mAfterKey", null);
        mDisplayDate = jObject.optString("displayDate", null);
        type = jObject.optString("type", null);

        mSending = false;
    }

    /**
     * Builds an unsent outgoing message with sender 1; each timestamp comes from its own new
     * Date() call. mLocalKey is the time written as yyyyMMddHHmmssSSS digits, which
     * ChatDetailStorageHelper matches to remove the stored copy. Two messages made in the same
     * millisecond share that key.
     */
    public Chat(String message, String afterKey) {
        mPkey = "";
        mMessage = message;
        mSender = 1;
        mDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        mCanSent = true;
        mActionURL = "";
        mActionText = "";
        msgDateText = "Non-Used";
        msgTimeText = "Non-Used";
        mIsHide = false;
        mByUserBC = false;
        mIsNonSentMessage = true;
        mLocalKey = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        mAfterKey = afterKey == null ? No_After_Key : afterKey;
        mDisplayDate = "";

        mSending = false;
        type = "";
    }

    public Map<String, Object> toMap() {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("pkey", mPkey);
        dataMap.put("message", mMessage);
        dataMap.put("sender", mSender);
        dataMap.put("date", mDate);
        dataMap.put("canSent", mCanSent);
        dataMap.put("actionURL", mActionURL);
        dataMap.put("actionText", mActionText);
        dataMap.put("dateText", msgDateText);
        dataMap.put("timeText", msgTimeText);
        dataMap.put("isHide", mIsHide);
        dataMap.put("byUserBC", mByUserBC);
        dataMap.put("mIsNonSentMessage", mIsNonSentMessage);
        dataMap.put("mLocalKey", mLocalKey);
        dataMap.put("mAfterKey", mAfterKey);
        dataMap.put("displayDate", mDisplayDate);
        dataMap.put("type", type);

        return dataMap;
    }

    public String toJSONString() {
        JSONObject json = new JSONObject(toMap());
        return json.toString();
    }

    public String getDisplayDate() {
        // Prefers displayDate, then date, and returns an empty string rather than null when both
        // are empty.
        if (TextUtils.isEmpty(mDisplayDate)) {
            if (TextUtils.isEmpty(mDate)) {
                return "";
            }
            return mDate;
        } else {
            return mDisplayDate;
        }
    }

    public int getMessageType() {
        // A message counts as hidden only when the sender is not 1; a hidden message with sender 1
        // is still typed by its type field.
        if (mIsHide && mSender != 1) {
            return MESSAGE_TYPE_HIDDEN;
        }
        // Type matching ignores case, so "IMAGE" counts as an image; a null, empty or unknown type
        // gives 0.
        if (!TextUtils.isEmpty(type)) {
            if (type.equalsIgnoreCase(ChatMessageType_Image)) {
                return MESSAGE_TYPE_IMAGE;
            } else if (type.equalsIgnoreCase(ChatMessageType_Text)) {
                return MESSAGE_TYPE_TEXT;
            } else if (type.equalsIgnoreCase(ChatMessageType_Sticker)) {
                return MESSAGE_TYPE_STICKER;
            }
        }
        return 0;
    }
}
