/*
 * Holds configuration sections read from one server JSON object: seven key-value lists and a
 * preload page string. The JSON constructor first builds empty lists, then reads each section by
 * fetching it with optString and parsing that text as a JSON object. A section may therefore
 * arrive either as a nested object or as a string holding JSON. toMap and toJSONString write every
 * section back as a JSON string under the same key, which is the string form the constructor
 * accepts, so their output can be fed back in.
 */
package com.galtetia.app.content;

import com.galtetia.app.framework.connection.ETKeyValuePairList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildInType {

    /**
     * mFieldSelection maps each fieldSelection key to a nested ETKeyValuePairList of that entry's
     * name/value pairs. The other lists hold flat pairs.
     */
    public ETKeyValuePairList mFieldSelection;
    public ETKeyValuePairList mTimerInterval;
    public ETKeyValuePairList mSendYesNoConfig;
    public ETKeyValuePairList mRetryData;
    public ETKeyValuePairList mNotificationAlert;
    public ETKeyValuePairList mEmailConfirmFAQ;
    public ETKeyValuePairList mContactEmails;
    public String mPreloadPage;

    /**
     * Key names and codes grouped by prefix; no code in this class reads them.
     */
    public static final String Retry_GetDataFailRetryInterval = "getDataFailRetryInterval";
    public static final String Retry_MaxRetryCount = "maxRetryCount";
    public static final String Retry_RetryGetDataFailRetryInterval = "retryGetDataFailRetryInterval";

    public static final String TimerInterval_UpdateLoginDetails = "updateLoginDetails";
    public static final String TimerInterval_RefreshListingData = "refreshListingData";
    public static final String TimerInterval_RefreshListingDataManually = "refreshListingDataManually";
    public static final String TimerInterval_ChatPage = "chatPage";
    public static final String TimerInterval_ChatMemberListing = "listingPage";
    public static final String TimerInterval_OtherPage = "otherPage";

    public static final String YesNo_MaxInQueue = "yesNoMaxInQueue";
    public static final String YesNo_SendInterval = "yesNoSendInterval";

    public static final String Email_Support = "support";
    public static final String Email_Marketing = "marketing";
    public static final String Email_Admin = "admin";

    public static final String NotificationAlert_MaxPromptNum = "maxPromptNum";
    public static final String NotificationAlert_PromptInterval = "promptInterval";

    public static final String EmailConfirmFAQQuestionKey = "questionKey";

    public static final String EmailConfirmFAQQuestion = "question";

    public static final int POPUP_NONE = 0;
    public static final int POPUP_FREE_CHAT_MSG_REMINDER = 1;
    public static final int POPUP_PENDING_CHAT_MSG_REMINDER = 2;
    public static final int POPUP_UPLOAD_PHOTO_REMINDER = 3;
    public static final int POPUP_FILLIN_PROFILE_REMINDER = 4;
    public static final int POPUP_EMAIL_CONFIRMATION_REMINDER = 5;
    public static final int POPUP_USERBCCHAT = 6;
    public static final int POPUP_CHAT_RECOMMEND_BOX = 7;
    public static final int POPUP_FILLIN_LANGUAGE = 8;
    public static final int POPUP_FULLPHOTO_VIEW = 9;

    public static final int REDIRECT_NONE = 0;
    public static final int REDIRECT_PAYMENT = 1;
    public static final int REDIRECT_CHAT = 2;

    /**
     * Starts every list empty and mPreloadPage as an empty string, so all fields are non-null even
     * when the JSON constructor returns early on null input.
     */
    public BuildInType() {
        mFieldSelection = new ETKeyValuePairList();
        mTimerInterval = new ETKeyValuePairList();
        mSendYesNoConfig = new ETKeyValuePairList();
        mRetryData = new ETKeyValuePairList();
        mNotificationAlert = new ETKeyValuePairList();
        mEmailConfirmFAQ = new ETKeyValuePairList();
        mContactEmails = new ETKeyValuePairList();

        mPreloadPage = "";
    }

    public BuildInType(JSONObject jObject) throws JSONException {
        this();
        if (null == jObject)
            return;

        // Unlike the other sections, fieldSelection is parsed outside any try block. When it is
        // absent, optString yields an empty string, new JSONObject throws, and the exception
        // leaves the constructor.
        JSONObject fieldSelection = new JSONObject(jObject.optString("fieldSelection"));
        Iterator<?> keys = fieldSelection.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            // Each entry is handled on its own, so a value that is not a JSON object is skipped
            // while the remaining entries are still added.
            try {
                JSONObject newObject = new JSONObject(fieldSelection.optString(key));
                ETKeyValuePairList newList = new ETKeyValuePairList();
                // Pairs are added in the order names() returns them, and values are read with
                // getString, so numbers and booleans are stored as text. For example, {"a":1}
                // yields the pair a -> "1".
                for (int i = 0; i < newObject.length(); i++) {
                    newList.add(
                            newObject.names().get(i).toString(),
                            newObject.getString(newObject.names().get(i).toString()));
                }

                mFieldSelection.add(key, newList);
            } catch (JSONException e) {
                // not a JsonObject
            }
        }

        try {
            // Each flat section is skipped when it is absent or empty. A parse failure abandons
            // only that section: pairs added before the failure stay in place and later sections
            // are unaffected.
            if (!jObject.optString("timerInterval").isEmpty()) {
                JSONObject timerInterval = new JSONObject(jObject.optString("timerInterval"));
                for (int i = 0; i < timerInterval.length(); i++) {
                    mTimerInterval.add(
                            timerInterval.names().get(i).toString(),
                            timerInterval.getString(timerInterval.names().get(i).toString()));
                }
            }
        } catch (JSONException e) {
            // not a JsonObject
        }
        try {
            if (!jObject.optString("sendYesNoConfig").isEmpty()) {
                JSONObject sendYesNoConfig = new JSONObject(jObject.optString("sendYesNoConfig"));
                for (int i = 0; i < sendYesNoConfig.length(); i++) {
                    mSendYesNoConfig.add(
                            sendYesNoConfig.names().get(i).toString(),
                            sendYesNoConfig.getString(sendYesNoConfig.names().get(i).toString()));
                }
            }
        } catch (JSONException e) {
            // not a JsonObject
        }
        try {
            if (!jObject.optString("retryData").isEmpty()) {
                JSONObject retryData = new JSONObject(jObject.optString("retryData"));
                for (int i = 0; i < retryData.length(); i++) {
                    mRetryData.add(
                            retryData.names().get(i).toString(),
                            retryData.getString(retryData.names().get(i).toString()));
                }
            }
        } catch (JSONException e) {
            // not a JsonObject
        }
        try {
            if (!jObject.optString("notificationAlert").isEmpty()) {
                JSONObject notificationAlert = new JSONObject(jObject.optString("notificationAlert"));
                for (int i = 0; i < notificationAlert.length(); i++) {
                    mNotificationAlert.add(
                            notificationAlert.names().get(i).toString(),
                            notificationAlert.getString(notificationAlert.names().get(i).toString()));
                }
            }
        } catch (JSONException e) {
            // not a JsonObject
        }
        try {
            if (!jObject.optString("emailConfirmFAQ").isEmpty()) {
                JSONObject emailConfirmFAQ = new JSONObject(jObject.optString("emailConfirmFAQ"));
                for (int i = 0; i < emailConfirmFAQ.length(); i++) {
                    mEmailConfirmFAQ.add(
                            emailConfirmFAQ.names().get(i).toString(),
                            emailConfirmFAQ.getString(emailConfirmFAQ.names().get(i).toString()));
                }
            }
        } catch (JSONException e) {
            // not a JsonObject
        }
        try {
            if (!jObject.optString("contactEmails").isEmpty()) {
                JSONObject contactEmails = new JSONObject(jObject.optString("contactEmails"));
                for (int i = 0; i < contactEmails.length(); i++) {
                    mContactEmails.add(
                            contactEmails.names().get(i).toString(),
                            contactEmails.getString(contactEmails.names().get(i).toString()));
                }
            }
        } catch (JSONException e) {
            // not a JsonObject
        }

        // optString without a fallback gives an empty string when preloadPage is missing, which
        // keeps mPreloadPage non-null.
        mPreloadPage = jObject.optString("preloadPage");
    }

    /**
     * Every list is stored as its JSON string rather than as a nested object, so the map holds
     * only strings. The nested lists inside fieldSelection are serialized by ETKeyValuePairList
     * itself.
     */
    public Map<String, String> toMap() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("fieldSelection", mFieldSelection.toJSONString());
        dataMap.put("timerInterval", mTimerInterval.toJSONString());
        dataMap.put("sendYesNoConfig", mSendYesNoConfig.toJSONString());
        dataMap.put("retryData", mRetryData.toJSONString());
        dataMap.put("notificationAlert", mNotificationAlert.toJSONString());
        dataMap.put("emailConfirmFAQ", mEmailConfirmFAQ.toJSONString());
        dataMap.put("contactEmails", mContactEmails.toJSONString());
        dataMap.put("preloadPage", mPreloadPage);

        return dataMap;
    }

    /**
     * Wraps toMap in a JSONObject, giving one object whose section values are quoted JSON strings.
     */
    public String toJSONString() {
        JSONObject json = new JSONObject(toMap());
        return json.toString();
    }
}
