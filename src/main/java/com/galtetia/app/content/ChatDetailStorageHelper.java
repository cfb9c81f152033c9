/*
 * Keeps a per-member, per-key list of chat messages in the "2Date" SharedPreferences file as one
 * string of JSON entries joined by "##". The add, remove and load methods prefix the caller's key
 * with AppChatDetail_ and the current member's mPkey. Add and remove read the whole list, change
 * it, and write it back with apply.
 */
package com.galtetia.app.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galtetia.app.content.global.AppGlobal;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;

public class ChatDetailStorageHelper {

    public static void addChatDetail(Context context, String key, Chat message) {
        key = "AppChatDetail_" + AppGlobal.mMember().mPkey + "_" + key;

        ArrayList<String> savedMessages = getSharedPreferencesChatDetail(context, key);
        savedMessages.add(message.toJSONString().replace("#", "\\u0023"));

        SharedPreferences.Editor sp = context.getSharedPreferences("2Date", Context.MODE_PRIVATE).edit();
        sp.putString(key, TextUtils.join("##", savedMessages));
        sp.apply();
    }

    public static void removeChatDetail(Context context, String key, Chat message) {
        // Removes only the first entry whose text contains the mLocalKey pair exactly as
        // JSONObject writes it, with no spaces around the colon.
        if (message == null) return;

        key = "AppChatDetail_" + AppGlobal.mMember().mPkey + "_" + key;

        ArrayList<String> savedMessages = getSharedPreferencesChatDetail(context, key);

        String condition = "mLocalKey\":\"" + message.mLocalKey;
        for (int i = 0; i < savedMessages.size(); i++) {
            String s = savedMessages.get(i);
            if (s.contains(condition)) {
                savedMessages.remove(i);
                break;
            }
        }

        SharedPreferences.Editor sp = context.getSharedPreferences("2Date", Context.MODE_PRIVATE).edit();
        sp.putString(key, TextUtils.join("##", savedMessages));
        sp.apply();
    }

    public static ArrayList<Chat> getChatsDetail(Context context, String key) {
        // With no current member this returns an empty list.
        if (AppGlobal.mMember() == null)
            return new ArrayList<Chat>();

        key = "AppChatDetail_" + AppGlobal.mMember().mPkey + "_" + key;
        ArrayList<String> chatDetails = getSharedPreferencesChatDetail(context, key);

        ArrayList<Chat> retVal = new ArrayList<Chat>();
        for (String json : chatDetails) {
            try {
                // Entries that fail to parse are dropped, including the empty string produced when
                // nothing was stored.
                retVal.add(new Chat(json));
            } catch (JSONException e) {
            }
        }
        return retVal;
    }

    /**
     * Expects the key already prefixed. An unset value splits into one empty string, so the first
     * add stores a leading separator, as in "##{...}".
     */
    public static ArrayList<String> getSharedPreferencesChatDetail(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("2Date", Context.MODE_PRIVATE);
        String jsonData = preferences.getString(key, "");

        return new ArrayList<String>(Arrays.asList(jsonData.split("##")));
    }

    /**
     * Deletes the whole list for this key rather than a single message.
     */
    public static void removeAllChatDetailWithKey(Context context, String key) {
        key = "AppChatDetail_" + AppGlobal.mMember().mPkey + "_" + key;

        SharedPreferences.Editor sp = context.getSharedPreferences("2Date", Context.MODE_PRIVATE).edit();
        sp.remove(key);
        sp.apply();
    }
}
