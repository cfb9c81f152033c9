/*
 * Holds one access token with its type, refresh token and lifetime, decides whether it has expired
 * relative to when it was created, and persists it as JSON in private SharedPreferences. A token
 * is built empty or from a JSON object or string. setTokenInfo fills the fields and the creation
 * time, and toMap/toJSONString write the same keys back, including CreateDate in epoch
 * milliseconds. As a result, a saved and reloaded token keeps its original creation time, and
 * isExpire measures expires_in seconds from that moment.
 */
package com.galtetia.app.framework.connection.authorization;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenInfo {
    public final static String TOKEN_PREFS_NAME = "AccessTokenPrefs";
    public final static String TOKEN_KEY        = "SavedAccessToken_";

    public String mTokenType;
    public String mAccessToken;
    public String mAccessToken_expires;
    public String mRefreshToken;
    /**
     * Start of the token's lifetime. It is set to now on construction and replaced by a stored
     * CreateDate when one is loaded.
     */
    private Calendar mCreateDate;

    public TokenInfo() {
        updateCreateDate();
    }

    public TokenInfo(JSONObject jsonInfo)throws JSONException {
        this();
        setTokenInfo(jsonInfo);
    }

    public TokenInfo(String strInfo)throws JSONException {
        this();
        setTokenInfo(strInfo);
    }

    public void updateCreateDate() {
        mCreateDate = Calendar.getInstance();
    }

    public boolean isExpire() {
        return isExpire(0);
    }

    /**
     * Expiry is mCreateDate plus expires_in minus expireBefore seconds, and the token counts as
     * valid while that moment is not earlier than now. Example: a token created at 10:00:00 with
     * expires_in "7200" and expireBefore 3600 expires at 11:00:00, so at 11:00:01 this returns
     * true.
     */
    public boolean isExpire(Integer expireBefore) {
        try {
            Calendar tokenExpireCal = Calendar.getInstance();
            Long nowTime = Calendar.getInstance().getTimeInMillis();

            tokenExpireCal.setTimeInMillis(mCreateDate.getTimeInMillis());
            // Treat the token as expired expireBefore seconds ahead of its real expiry
            tokenExpireCal.add(Calendar.SECOND, Integer.parseInt(mAccessToken_expires) - expireBefore);

            if (tokenExpireCal.getTimeInMillis() >= nowTime) {
                return false;
            }
        } catch (Exception e) {
            Log.e("TokenInfo", "Can't convert expire time:"+e);
            Log.e("TokenInfo", "Current Info: expires_in=" + mAccessToken_expires
                    + ", CreateDate=" + mCreateDate.getTimeInMillis());
            return true;
        }
        return true;
    }

    public String authorizationString() {
        // Joins the type and the token with one space; for example, "Bearer" and "abc" give
        // "Bearer abc". A null field appears as the text null.
        return mTokenType + " " + mAccessToken;
    }

    /////////////////////////////////////////////////////////////////////////
    //   Build from String / JSON
    /////////////////////////////////////////////////////////////////////////
    public void setTokenInfo(String jsonString) throws JSONException {
        JSONObject jObj = new JSONObject(jsonString);
        setTokenInfo(jObj);
    }

    public void setTokenInfo(JSONObject jsonInfo) throws JSONException {
        // A null object leaves every field unchanged.
        if (jsonInfo == null) {
            ;
        } else {
            mTokenType          = jsonInfo.optString("token_type", null);
            mAccessToken        = jsonInfo.optString("access_token", null);
            mRefreshToken       = jsonInfo.optString("refresh_token", null);
            mAccessToken_expires= jsonInfo.optString("expires_in", null);
            // Reset to now first, so data without CreateDate, such as a fresh server reply, dates
            // the token from the moment of parsing.
            mCreateDate         = Calendar.getInstance();

            // Only a value other than the "0" fallback is parsed as epoch milliseconds. A
            // non-numeric value throws NumberFormatException, which is not a JSONException.
            if (!jsonInfo.optString("CreateDate", "0").equals("0")) {
                mCreateDate.setTimeInMillis(Long.parseLong(jsonInfo.optString("CreateDate", "0")));
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////
    //   Converter
    /////////////////////////////////////////////////////////////////////////
    public Map<String, String> toMap() {
        Map<String, String> thisInfo = new HashMap<String, String>();

        thisInfo.put("token_type",      mTokenType);
        thisInfo.put("access_token",    mAccessToken);
        thisInfo.put("refresh_token",   mRefreshToken);
        thisInfo.put("expires_in",      mAccessToken_expires);
        // Stored as decimal milliseconds so that setTokenInfo can restore it.
        thisInfo.put("CreateDate", "" + mCreateDate.getTimeInMillis());

        return thisInfo;
    }

    public String toJSONString() {
        JSONObject jObj = new JSONObject(toMap());
        return jObj.toString();
    }

    /////////////////////////////////////////////////////////////////////////
    //   Preferences Helper
    /////////////////////////////////////////////////////////////////////////
    public static void ClearToken(Context context, String keyString) {
        SharedPreferences settings = context.getSharedPreferences(TOKEN_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Keys are TOKEN_KEY plus the caller's key, so several tokens can share the one
        // preferences file.
        editor.remove(TOKEN_KEY + keyString);
        editor.apply();
    }

    public static void SaveToken(Context context, String keyString, TokenInfo savingToken) {
        SharedPreferences settings = context.getSharedPreferences(TOKEN_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(TOKEN_KEY + keyString, savingToken.toJSONString() );
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public static TokenInfo LoadToken(Context context, String keyString) {
        TokenInfo userInfo = null;

        SharedPreferences settings = context.getSharedPreferences(TOKEN_PREFS_NAME, Context.MODE_PRIVATE);
        // Parse failures are caught and give null. This includes the empty default returned when
        // nothing is stored.
        String savedUserInfo = settings.getString(TOKEN_KEY + keyString, "");
        try {
            userInfo = new TokenInfo(savedUserInfo);
        } catch (Exception e) {
            Log.e("MemberProfile", "LoadProfileError:"+e);
        }
        return userInfo;
    }
}
