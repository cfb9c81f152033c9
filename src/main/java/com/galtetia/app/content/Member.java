/*
 * Holds one member's profile as public mutable fields and moves it between server JSON, in-memory
 * merges and a locally persisted JSON string. Server responses enter through two JSONObject
 * constructors: one fills the coded Key fields used for editing, the other fills display values,
 * flags, settings and message data. setProfileInfo then copies non-null values from such a parsed
 * instance into a longer-lived one, choosing the field groups by an action code. SaveProfile
 * writes toJSONStringV2 output to the "2date" preferences file under MEMBER_PROFILE, loadProfile
 * rebuilds it through the private String constructor, and clearProfile deletes it. The key names
 * in toMapV2 and in that constructor must stay identical for a saved profile to survive the round
 * trip.
 */
package com.galtetia.app.content;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtetia.app.framework.connection.authorization.TokenInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no synchronization, so an instance shared across threads relies on its callers for any
 * ordering between writes and reads.
 */
public class Member {

    /**
     * Action codes for setProfileInfo; each selects which field groups are merged, and any other
     * value merges only the shared identity fields.
     */
    public static final int SET_PROFILE_ACTION_LOGIN = 1;
    public static final int SET_PROFILE_ACTION_VIEW_PROFILE = 2;
    public static final int SET_PROFILE_ACTION_EDIT_PROFILE = 3;
    public String mPkey;
    public String mEmail;
    public String mPassword;
    public String mName;
    public String mGender;
    public String mLocation;
    /**
     * Each attribute with a Key twin is filled by a different path: the edit-profile constructor
     * writes only the Key fields, the full JSONObject constructor writes only the display fields,
     * and setProfileInfo merges Key fields under EDIT_PROFILE and display fields under LOGIN or
     * VIEW_PROFILE.
     */
    public String mLocationKey;
    public String mAge;
    public String mHeight;
    public String mHeightKey;
    public String mSalary;
    public String mSalaryKey;
    public String mStar;
    public String mInfo;
    /**
     * Starts as an empty string, but both JSONObject constructors and the String constructor
     * overwrite it with null when their photo key is absent.
     */
    public String mPhoto = "";
    public String mCountry;
    public String mVipExpireDate;
    public String mIndustry;
    public String mIndustryKey;
    public String mEducationLevel;
    public String mEducationLevelKey;
    public String mPersonality;
    public String mInterest;
    public String mPersonalityKey;
    public String mInterestKey;
    public String mLanguage;
    public String mLanguageKey;
    public String mSmoke;
    public String mSmokeKey;
    public String mReligion;
    public String mReligionKey;
    public String mLoverCriteria;
    public String mLoverCriteriaKey;
    public String mAgeFrom;
    public String mAgeFromKey;
    public String mAgeTo;
    public String mAgeToKey;
    public String mHeightFrom;
    public String mHeightFromKey;
    public String mHeightTo;
    public String mHeightToKey;
    public String mBirthday;
    public String mProfileApproved;
    public String mNameApproved;
    public String mTempProfile;
    public String mTempName;
    public String mFaceBook;
    public String mWhatsApp;
    public String mWeChat;
    public String mLine;
    public String mWeibo;
    public String mInstagram;

    /**
     * Conversation data read from the "message", "type", "isTopMsg", "dateText", "timeText" and
     * "date" keys by the full JSONObject constructor; setProfileInfo never copies these.
     */
    public String latestMessage;
    public String messageType;
    public String showAtTop;
    public String msgDateText;
    public String msgTimeText;
    public String msgDateTimeText;
    public String mRandomKey;
    /**
     * Boxed Booleans without an initializer stay null until a JSONObject or String constructor
     * sets them, and toMapV2 unboxes several of them, so instances built otherwise need these set
     * before serializing.
     */
    public Boolean mEmailConfirmed;
    public Boolean mIsReplyCase;
    /**
     * Primitive, so it defaults to false and unboxing it in toMapV2 or getIsLockInEditProfile
     * cannot fail.
     */
    public boolean mLockInEditProfile = false;
    public Boolean mPhotoShowToPublic;
    public Boolean mSubscribeEDM;
    public Boolean mAccActive;
    /**
     * Notification intervals; isDisableNotification treats -1 in all five of these (unreadEmailNum
     * aside) as notifications being fully off, while a missing key in either JSON reader yields 0.
     */
    public int mReceiveEmailNotifyInterval;
    public int mReceiveNotifyMsgInterval;
    public int mReceiveBrowseNotifyInterval;
    public int mReceiveYNNotifyInterval;
    public int unreadEmailNum;
    public int mReceiveBlogLikeNotifyInterval;
    /**
     * Sound and vibrate default to true here and in both parsers, unlike the other flags, which
     * default to false.
     */
    public Boolean mEnableNotificationSound = true;
    public Boolean mEnableNotificationVibrate = true;
    public String mDisplayCulture;
    public Boolean mIsLiked = false;
    public Boolean mIsLikedMe = false;
    public Boolean mIsUnreadRecord = false;
    public Boolean mIsUnreadRecordSent = false;
    public Boolean mIsBookmarked = false;
    public Boolean mIsBlackListed = false;
    public Boolean mIsBlocked = false;
    public Boolean mIsAskedUploadPic = false;
    public Boolean mIsbothLikeUnread = false;

    /**
     * SharedPreferences key under which SaveProfile, loadProfile and clearProfile store, read and
     * remove the serialized profile.
     */
    public static final String MEMBER_PROFILE = "MemberProfile";

    /**
     * Only toMap reads this; no constructor here sets it and toMapV2 leaves it out, so a profile
     * reloaded by loadProfile has no token.
     */
    public TokenInfo mTokenInfo;

    /**
     * Leaves every field at its initializer value, so the Booleans without initializers are null.
     */
    public Member() {
    }

    /**
     * Fills only the eight display fields passed in; all other fields keep their initializer
     * values.
     */
    public Member(String name, String location, String age, String height, String industry, String star, String info, String photo) {
        this.mName = name;
        this.mLocation = location;
        this.mAge = age;
        this.mHeight = height;
        this.mIndustry = industry;
        this.mStar = star;
        this.mInfo = info;
        this.mPhoto = photo;
    }

    /**
     * Reads a server profile into the coded Key fields rather than the display fields, which is
     * the shape the EDIT_PROFILE merge in setProfileInfo copies from; the boolean argument only
     * makes this overload distinct from the single-argument one.
     */
    public Member(JSONObject jObject, boolean isEditProfile) throws JSONException {
        // A null object returns an instance with every field at its initializer value rather than
        // throwing.
        if (jObject == null)
            return;

        this.mPkey = jObject.optString("pkey", null);
        this.mVipExpireDate = jObject.optString("vipExpireDate", null);
        this.mName = jObject.optString("name", null);
        this.mAge = jObject.optString("age", null);
        this.mBirthday = jObject.optString("birthday", null);
        // Drops a midnight time suffix so a value such as "<date> 00:00:00" is stored as "<date>";
        // any other time part is left as is.
        if (this.mBirthday != null && !this.mBirthday.isEmpty())
            this.mBirthday = this.mBirthday.replace(" 00:00:00", "");

        this.mStar = jObject.optString("horoscope", null);
        this.mGender = jObject.optString("gender", null);
        this.mProfileApproved = jObject.optString("profileApproved", null);
        this.mNameApproved = jObject.optString("nameApproved", null);
        this.mTempProfile = jObject.optString("tempProfile", null);
        this.mTempName = jObject.optString("tempName", null);
        // Server keys such as "displayLocation", "height" and "occupation" are the same ones the
        // full constructor reads into mLocation, mHeight and mIndustry; here they land in the Key
        // fields.
        this.mLocationKey = jObject.optString("displayLocation", null);
        this.mHeightKey = jObject.optString("height", null);
        this.mIndustryKey = jObject.optString("occupation", null);
        this.mSalaryKey = jObject.optString("salary", null);
        this.mEducationLevelKey = jObject.optString("educationLevel", null);
        this.mReligionKey = jObject.optString("religion", null);
        this.mSmokeKey = jObject.optString("smoke", null);

        this.mPersonalityKey = jObject.optString("personality", null);
        this.mLanguageKey = jObject.optString("language", null);
        this.mInterestKey = jObject.optString("interest", null);

        this.mLoverCriteriaKey = jObject.optString("loverCriteria", null);

        this.mAgeFromKey = jObject.optString("ageFrom", null);
        this.mAgeToKey = jObject.optString("ageTo", null);
        this.mHeightFromKey = jObject.optString("heightFrom", null);
        this.mHeightToKey = jObject.optString("heightTo", null);

        // randomKey is the one field both server constructors and the String constructor read
        // under the same key name.
        this.mRandomKey = jObject.optString("randomKey", null);

    }

    /**
     * Parses a full server member record: display values, relationship flags, account settings,
     * notification intervals, contact handles and latest-message data; the Key fields stay null.
     */
    public Member(JSONObject jObject) throws JSONException {
        if (jObject == null)
            return;

        this.mName = jObject.optString("name", null);
        this.mEmail = jObject.optString("email", null);
        this.mPkey = jObject.optString("pkey", null);
        this.mGender = jObject.optString("gender", null);
        // Display values go into the plain fields here; the Key twins are left for the
        // edit-profile constructor.
        this.mLocation = jObject.optString("displayLocation", null);
        this.mAge = jObject.optString("age", null);
        this.mHeight = jObject.optString("height", null);
        this.mIndustry = jObject.optString("occupation", null);
        this.mStar = jObject.optString("horoscope", null);
        this.mInfo = jObject.optString("profile", null);
        this.mPhoto = jObject.optString("photo", null);

        // optBoolean with a false fallback means a missing flag reads as false, so every flag this
        // constructor reads ends up non-null.
        this.mIsReplyCase = jObject.optBoolean("isReplyCase", false);

        this.mIsLiked = jObject.optBoolean("islikedRecord", false);
        this.mIsLikedMe = jObject.optBoolean("islikedMe", false);
        this.mIsUnreadRecord = jObject.optBoolean("isUnreadRecord", false);

        this.mVipExpireDate = jObject.optString("vipExpireDate", null);

        this.mSalary = jObject.optString("salary", null);
        this.mEducationLevel = jObject.optString("educationLevel", null);
        this.mPersonality = jObject.optString("personality", null);
        this.mLanguage = jObject.optString("language", null);
        this.mInterest = jObject.optString("interest", null);
        this.mSmoke = jObject.optString("smoke", null);
        this.mReligion = jObject.optString("religion", null);
        this.mLoverCriteria = jObject.optString("loverCriteria", null);
        this.mAgeFrom = jObject.optString("ageFrom", null);
        this.mAgeTo = jObject.optString("ageTo", null);
        this.mHeightFrom = jObject.optString("heightFrom", null);
        this.mHeightTo = jObject.optString("heightTo", null);
        this.mBirthday = jObject.optString("birthday", null);

        // Same midnight-suffix stripping as the edit-profile constructor, so both server paths
        // store birthdays in one form.
        if (this.mBirthday != null && !this.mBirthday.isEmpty())
            this.mBirthday = this.mBirthday.replace(" 00:00:00", "");

        this.mIsBookmarked = jObject.optBoolean("isBookmarkedRecord", false);
        this.mIsBlackListed = jObject.optBoolean("isBlackListedRecord", false);

        this.mProfileApproved = jObject.optString("profileApproved", null);
        this.mNameApproved = jObject.optString("nameApproved", null);
        this.mTempProfile = jObject.optString("tempProfile", null);
        this.mTempName = jObject.optString("tempName", null);

        this.mPhotoShowToPublic = jObject.optBoolean("photoShowToPublic", false);
        this.mSubscribeEDM = jObject.optBoolean("subscribeEDM", false);
        this.mAccActive = jObject.optBoolean("accActive", false);

        this.mReceiveEmailNotifyInterval = jObject.optInt("receiveEmailNotifyInterval", 0);
        this.mReceiveNotifyMsgInterval = jObject.optInt("receiveNotifyMsgInterval", 0);
        this.mReceiveBrowseNotifyInterval = jObject.optInt("receiveBrowseNotifyInterval", 0);
        this.mReceiveYNNotifyInterval = jObject.optInt("receiveYNNotifyInterval", 0);
        this.mReceiveBlogLikeNotifyInterval = jObject.optInt("receiveBlogLikeNotifyInterval", 0);
        // These two fall back to true when absent, matching the field initializers.
        this.mEnableNotificationSound = jObject.optBoolean("enableNotificationSound", true);
        this.mEnableNotificationVibrate = jObject.optBoolean("enableNotificationVibrate", true);

        this.mDisplayCulture = jObject.optString("displayCulture", null);
        this.mCountry = jObject.optString("country", null);

        this.mEmailConfirmed = jObject.optBoolean("emailConfirmed", false);

        this.mRandomKey = jObject.optString("randomKey", null);

        this.unreadEmailNum = jObject.optInt("unReadEmail", 0);

        this.latestMessage = jObject.optString("message", null);
        this.messageType = jObject.optString("type", null);
        // Falls back to the string "0" when absent, whereas the String constructor falls back to
        // null for the same field.
        this.showAtTop = jObject.optString("isTopMsg", "0");
        this.mIsBlocked = jObject.optBoolean("isBlocked", false);
        this.mIsAskedUploadPic = jObject.optBoolean("isAskedUploadPic", false);

        this.msgDateText = jObject.optString("dateText", null);
        this.msgTimeText = jObject.optString("timeText", null);
        // mDateTimeText comes from the plain "date" key, while the separate date and time texts
        // come from "dateText" and "timeText".
        this.msgDateTimeText = jObject.optString("date", null);

        this.mFaceBook = jObject.optString("facebook", null);
        this.mWhatsApp = jObject.optString("whatsApp", null);
        this.mLine = jObject.optString("line", null);
        this.mWeChat = jObject.optString("weChat", null);
        this.mWeibo = jObject.optString("weibo", null);
        this.mInstagram = jObject.optString("instagram", null);

        this.mIsbothLikeUnread = jObject.optBoolean("isbothLikeUnread", false);
        this.mLockInEditProfile = jObject.optBoolean("lockInEditProfile", false);

    }

    /**
     * Rebuilds a profile from the string written by SaveProfile, reading exactly the keys toMapV2
     * writes; flags and numbers come back as strings and are converted by hand because toMapV2
     * stored them as text.
     */
    private Member(String mJsonStr) {
        try {
            // If the string is not valid JSON this throws before any field is set, so the instance
            // keeps its initializer values.
            JSONObject jObject = new JSONObject(mJsonStr);
            this.mPkey = jObject.optString("mPkey", null);
            this.mPkey = jObject.optString("mPkey", null);
            this.mEmail = jObject.optString("mEmail", null);
            this.mPassword = jObject.optString("mPassword", null);
            this.mName = jObject.optString("mName", null);
            this.mGender = jObject.optString("mGender", null);
            this.mLocation = jObject.optString("mLocation", null);
            this.mLocationKey = jObject.optString("mLocationKey", null);
            this.mAge = jObject.optString("mAge", null);
            this.mHeight = jObject.optString("mHeight", null);
            this.mHeightKey = jObject.optString("mHeightKey", null);
            this.mSalary = jObject.optString("mSalary", null);
            this.mSalaryKey = jObject.optString("mSalaryKey", null);
            this.mStar = jObject.optString("mStar", null);
            this.mInfo = jObject.optString("mInfo", null);
            this.mPhoto = jObject.optString("mPhoto", null);
            this.mCountry = jObject.optString("mCountry", null);
            this.mVipExpireDate = jObject.optString("mVipExpireDate", null);

            this.mIndustry = jObject.optString("mIndustry", null);
            this.mIndustryKey = jObject.optString("mIndustryKey", null);

            this.mEducationLevel = jObject.optString("mEducationLevel", null);
            this.mEducationLevelKey = jObject.optString("mEducationLevelKey", null);
            this.mPersonality = jObject.optString("mPersonality", null);
            this.mInterest = jObject.optString("mInterest", null);
            this.mPersonalityKey = jObject.optString("mPersonalityKey", null);
            this.mInterestKey = jObject.optString("mInterestKey", null);
            this.mLanguage = jObject.optString("mLanguage", null);
            this.mLanguageKey = jObject.optString("mLanguageKey", null);

            this.mSmoke = jObject.optString("mSmoke", null);
            this.mSmokeKey = jObject.optString("mSmokeKey", null);
            this.mReligion = jObject.optString("mReligion", null);
            this.mReligionKey = jObject.optString("mReligionKey", null);

            this.mLoverCriteria = jObject.optString("mLoverCriteria", null);
            this.mLoverCriteriaKey = jObject.optString("mLoverCriteriaKey", null);
            this.mAgeFrom = jObject.optString("mAgeFrom", null);
            this.mAgeFromKey = jObject.optString("mAgeFromKey", null);
            this.mAgeTo = jObject.optString("mAgeTo", null);
            this.mAgeToKey = jObject.optString("mAgeToKey", null);
            this.mHeightFrom = jObject.optString("mHeightFrom", null);
            this.mHeightFromKey = jObject.optString("mHeightFromKey", null);
            this.mHeightTo = jObject.optString("mHeightTo", null);
            this.mHeightToKey = jObject.optString("mHeightToKey", null);
            // Birthday is read back as stored, without suffix stripping, because every path that
            // sets it already strips the midnight suffix.
            this.mBirthday = jObject.optString("mBirthday", null);

            this.mProfileApproved = jObject.optString("mProfileApproved", null);
            this.mNameApproved = jObject.optString("mNameApproved", null);
            this.mTempProfile = jObject.optString("mTempProfile", null);
            this.mTempName = jObject.optString("mTempName", null);

            this.mFaceBook = jObject.optString("mFaceBook", null);
            this.mWhatsApp = jObject.optString("mWhatsApp", null);
            this.mWeChat = jObject.optString("mWeChat", null);
            this.mLine = jObject.optString("mLine", null);
            this.mWeibo = jObject.optString("mWeibo", null);
            this.mInstagram = jObject.optString("mInstagram", null);
            this.latestMessage = jObject.optString("latestMessage", null);
            this.messageType = jObject.optString("messageType", null);
            this.showAtTop = jObject.optString("showAtTop", null);
            this.msgDateText = jObject.optString("msgDateText", null);
            this.msgTimeText = jObject.optString("msgTimeText", null);
            this.msgDateTimeText = jObject.optString("msgDateTimeText", null);

            // Stored by toMapV2 as "randomKey" without the m prefix, and this read must use that
            // same name.
            this.mRandomKey = jObject.optString("randomKey", null);

            // Only the exact string "true" gives true; a missing key or any other text gives
            // false.
            this.mLockInEditProfile = "true".equals(jObject.optString("mLockInEditProfile", "false"));

            this.mEmailConfirmed = "true".equals(jObject.optString("mEmailConfirmed", "false"));

            this.mIsReplyCase = "true".equals(jObject.optString("mIsReplyCase", "false"));

            this.mPhotoShowToPublic = "true".equals(jObject.optString("mPhotoShowToPublic", "false"));
            this.mSubscribeEDM = "true".equals(jObject.optString("mSubscribeEDM", "false"));
            this.mAccActive = "true".equals(jObject.optString("mAccActive", "false"));

            this.mIsLiked = "true".equals(jObject.optString("mIsLiked", "false"));
            this.mIsLikedMe = "true".equals(jObject.optString("mIsLikedMe", "false"));
            this.mIsUnreadRecord = "true".equals(jObject.optString("mIsUnreadRecord", "false"));
            this.mIsUnreadRecordSent = "true".equals(jObject.optString("mIsUnreadRecordSent", "false"));
            this.mIsBookmarked = "true".equals(jObject.optString("mIsBookmarked", "false"));
            this.mIsBlackListed = "true".equals(jObject.optString("mIsBlackListed", "false"));
            this.mIsBlocked = "true".equals(jObject.optString("mIsBlocked", "false"));
            this.mIsAskedUploadPic = "true".equals(jObject.optString("mIsAskedUploadPic", "false"));
            this.mIsbothLikeUnread = "true".equals(jObject.optString("mIsbothLikeUnread", "false"));

            // A missing key reads as "0" and becomes 0; a non-numeric value throws
            // NumberFormatException, which the catch below does not handle.
            this.mReceiveEmailNotifyInterval = Integer.parseInt(jObject.optString("mReceiveEmailNotifyInterval", "0"));
            this.mReceiveNotifyMsgInterval = Integer.parseInt(jObject.optString("mReceiveNotifyMsgInterval", "0"));
            this.mReceiveBrowseNotifyInterval = Integer.parseInt(jObject.optString("mReceiveBrowseNotifyInterval", "0"));
            this.mReceiveYNNotifyInterval = Integer.parseInt(jObject.optString("mReceiveYNNotifyInterval", "0"));
            this.unreadEmailNum = Integer.parseInt(jObject.optString("unreadEmailNum", "0"));
            this.mReceiveBlogLikeNotifyInterval = Integer.parseInt(jObject.optString("mReceiveBlogLikeNotifyInterval", "0"));
            // Inverted test: only the exact string "false" gives false, so a missing key or any
            // other text gives true, matching the field defaults.
            this.mEnableNotificationSound = !"false".equals(jObject.optString("mEnableNotificationSound", "true"));
            this.mEnableNotificationVibrate = !"false".equals(jObject.optString("mEnableNotificationVibrate", "true"));
            this.mDisplayCulture = jObject.optString("mDisplayCulture", null);

        } catch (JSONException e) {
            // A JSONException is only logged, so loadProfile still returns a non-null instance,
            // possibly with just part of its fields filled.
            e.printStackTrace();
        }
    }

    /**
     * Returns mLockInEditProfile autoboxed; the field is primitive, so the result is never null.
     */
    public Boolean getIsLockInEditProfile(){
        try {
            return mLockInEditProfile;
        }
        catch (Exception ex){
            return false;
        }
    }

    /**
     * Merges non-null values from vo into this instance, with action choosing the groups: LOGIN
     * takes gender, display fields, credentials and settings; VIEW_PROFILE takes display fields
     * and lover criteria; EDIT_PROFILE takes gender, Key fields and approval state. For example,
     * with VIEW_PROFILE a non-null vo.mGender is ignored and this.mGender keeps its value. vo must
     * not be null.
     */
    public void setProfileInfo(Member vo, int action) {
        // These seven identity fields are merged for every action, including codes outside the
        // three constants.
        if (vo.mPkey != null)
            this.mPkey = vo.mPkey;

        if (vo.mVipExpireDate != null)
            this.mVipExpireDate = vo.mVipExpireDate;

        if (vo.mName != null)
            this.mName = vo.mName;

        if (vo.mAge != null)
            this.mAge = vo.mAge;

        // Strips the midnight suffix again, so a vo built by the constructors with fields set
        // directly still stores the short form.
        if (vo.mBirthday != null)
            this.mBirthday = vo.mBirthday.replace(" 00:00:00", "");

        if (vo.mStar != null)
            this.mStar = vo.mStar;

        if (vo.mRandomKey != null)
            this.mRandomKey = vo.mRandomKey;

        // Gender is taken on LOGIN and EDIT_PROFILE but not VIEW_PROFILE.
        if (action == SET_PROFILE_ACTION_LOGIN || action == SET_PROFILE_ACTION_EDIT_PROFILE)
            if (vo.mGender != null)
                this.mGender = vo.mGender;

        // Display values shared by LOGIN and VIEW_PROFILE; EDIT_PROFILE skips them and merges the
        // Key twins instead.
        if (action == SET_PROFILE_ACTION_LOGIN || action == SET_PROFILE_ACTION_VIEW_PROFILE) {
            if (vo.mLocation != null)
                this.mLocation = vo.mLocation;

            if (vo.mIndustry != null)
                this.mIndustry = vo.mIndustry;

            if (vo.mHeight != null)
                this.mHeight = vo.mHeight;

            if (vo.mInfo != null)
                this.mInfo = vo.mInfo;
        }

        // Account and settings fields are merged only on LOGIN, which is the only action whose
        // source carries credentials and notification preferences.
        if (action == SET_PROFILE_ACTION_LOGIN) {
            if (vo.mPassword != null)
                this.mPassword = vo.mPassword;

            if (vo.mEmail != null)
                this.mEmail = vo.mEmail;

            if (vo.mCountry != null)
                this.mCountry = vo.mCountry;

            if (vo.mPhoto != null)
                this.mPhoto = vo.mPhoto;

            if (vo.mEmailConfirmed != null)
                this.mEmailConfirmed = vo.mEmailConfirmed;

            if (vo.mPhotoShowToPublic != null)
                this.mPhotoShowToPublic = vo.mPhotoShowToPublic;

            if (vo.mSubscribeEDM != null)
                this.mSubscribeEDM = vo.mSubscribeEDM;

            if (vo.mAccActive != null)
                this.mAccActive = vo.mAccActive;

            // Copied without a null check, so a LOGIN merge always overwrites these, for example
            // replacing a stored interval of -1 with 0 if vo lacked the key.
            this.mReceiveEmailNotifyInterval = vo.mReceiveEmailNotifyInterval;
            this.mReceiveNotifyMsgInterval = vo.mReceiveNotifyMsgInterval;
            this.mReceiveBrowseNotifyInterval = vo.mReceiveBrowseNotifyInterval;
            this.mReceiveYNNotifyInterval = vo.mReceiveYNNotifyInterval;
            this.mReceiveBlogLikeNotifyInterval = vo.mReceiveBlogLikeNotifyInterval;
            this.mEnableNotificationSound = vo.mEnableNotificationSound;
            this.mEnableNotificationVibrate = vo.mEnableNotificationVibrate;

            if (vo.mDisplayCulture != null)
                this.mDisplayCulture = vo.mDisplayCulture;

            // Also copied unconditionally; a vo whose lock flag is false clears an earlier true.
            this.mLockInEditProfile = vo.mLockInEditProfile;
        }

        // Lover criteria and the remaining display attributes come only from a full-profile parse,
        // which is what VIEW_PROFILE merges.
        if (action == SET_PROFILE_ACTION_VIEW_PROFILE) {
            if (vo.mSalary != null)
                this.mSalary = vo.mSalary;

            if (vo.mEducationLevel != null)
                this.mEducationLevel = vo.mEducationLevel;

            if (vo.mPersonality != null)
                this.mPersonality = vo.mPersonality;
            if (vo.mInterest != null)
            this.mInterest = vo.mInterest;

            if (vo.mReligion != null)
                this.mReligion = vo.mReligion;

            if (vo.mSmoke != null)
                this.mSmoke = vo.mSmoke;
            if (vo.mLoverCriteria != null)
                this.mLoverCriteria = vo.mLoverCriteria;
            if (vo.mAgeFrom != null)
                this.mAgeFrom = vo.mAgeFrom;
            if (vo.mAgeTo != null)
                this.mAgeTo = vo.mAgeTo;
            if (vo.mHeightFrom != null)
                this.mHeightFrom = vo.mHeightFrom;
            if (vo.mHeightTo != null)
                this.mHeightTo = vo.mHeightTo;
            if (vo.mLanguage != null)
                this.mLanguage = vo.mLanguage;
        }

        // Merges the coded Key values produced by the edit-profile constructor, leaving the
        // display text from earlier merges untouched.
        if (action == SET_PROFILE_ACTION_EDIT_PROFILE) {
            if (vo.mLocationKey != null)
                this.mLocationKey = vo.mLocationKey;

            if (vo.mIndustryKey != null)
                this.mIndustryKey = vo.mIndustryKey;

            if (vo.mHeightKey != null)
                this.mHeightKey = vo.mHeightKey;

            if (vo.mSalaryKey != null)
                this.mSalaryKey = vo.mSalaryKey;

            if (vo.mEducationLevelKey != null)
                this.mEducationLevelKey = vo.mEducationLevelKey;

            if (vo.mPersonalityKey != null)
                this.mPersonalityKey = vo.mPersonalityKey;

            if (vo.mInterestKey != null)
                this.mInterestKey = vo.mInterestKey;

            if (vo.mReligionKey != null)
                this.mReligionKey = vo.mReligionKey;

            if (vo.mSmokeKey != null)
                this.mSmokeKey = vo.mSmokeKey;

            if (vo.mLoverCriteriaKey != null)
                this.mLoverCriteriaKey = vo.mLoverCriteriaKey;

            if (vo.mAgeFromKey != null)
                this.mAgeFromKey = vo.mAgeFromKey;

            if (vo.mAgeToKey != null)
                this.mAgeToKey = vo.mAgeToKey;

            if (vo.mHeightFromKey != null)
                this.mHeightFromKey = vo.mHeightFromKey;

            if (vo.mHeightToKey != null)
                this.mHeightToKey = vo.mHeightToKey;

            if (vo.mLanguageKey != null)
                this.mLanguageKey = vo.mLanguageKey;

            // Approval and temporary name or profile state are refreshed only through EDIT_PROFILE
            // merges.
            if (vo.mProfileApproved != null)
                this.mProfileApproved = vo.mProfileApproved;

            if (vo.mNameApproved != null)
                this.mNameApproved = vo.mNameApproved;

            if (vo.mTempProfile != null)
                this.mTempProfile = vo.mTempProfile;

            if (vo.mTempName != null)
                this.mTempName = vo.mTempName;
        }

    }

    /**
     * Persists the profile as toJSONStringV2 text under MEMBER_PROFILE; profile must be non-null,
     * while a null context skips the save without any signal.
     */
    public static void SaveProfile(Context context, Member profile) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("2date", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Uses the V2 form because the String constructor that loadProfile calls reads the V2
            // key names.
            editor.putString(MEMBER_PROFILE, profile.toJSONStringV2());
            // apply() writes to disk asynchronously, but a read through the same preferences in
            // this process already sees the new value.
            editor.apply();
        }
    }

    /**
     * Returns the saved profile, or null when nothing was saved; context must not be null.
     */
    public static Member loadProfile(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("2date", Context.MODE_PRIVATE);
        if (sharedPreferences.contains(MEMBER_PROFILE)) {
            String jsonStr = sharedPreferences.getString(MEMBER_PROFILE, null);
            // A null stored string is treated the same as an absent key.
            if (jsonStr != null)
                return new Member(jsonStr);
        }

        // Reached when no profile was saved or after clearProfile removed it.
        return null;
    }

    /**
     * Removes the saved profile if present; the contains check means nothing is written when there
     * is nothing to remove.
     */
    public static void clearProfile(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("2date", Context.MODE_PRIVATE);
        if (sharedPreferences.contains(MEMBER_PROFILE)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(MEMBER_PROFILE);
            editor.apply();
        }
    }

    /**
     * Builds the persisted form: one entry per field under the same name the String constructor
     * reads, with flags as "true" or "false" and ints as decimal text. Boxed Booleans are unboxed,
     * so the ones without initializers must be non-null here.
     */
    public Map<String, String> toMapV2() {
        Map<String, String> map = new HashMap<>();

        map.put("mPkey", mPkey);
        map.put("mEmail", mEmail);
        map.put("mPassword", mPassword);
        map.put("mName", mName);
        map.put("mGender", mGender);
        map.put("mLocation", mLocation);
        map.put("mLocationKey", mLocationKey);
        map.put("mAge", mAge);
        map.put("mHeight", mHeight);
        map.put("mHeightKey", mHeightKey);
        map.put("mSalary", mSalary);
        map.put("mSalaryKey", mSalaryKey);
        map.put("mStar", mStar);
        map.put("mInfo", mInfo);
        map.put("mPhoto", mPhoto);
        map.put("mCountry", mCountry);
        map.put("mVipExpireDate", mVipExpireDate);
        map.put("mIndustry", mIndustry);
        map.put("mIndustryKey", mIndustryKey);
        map.put("mEducationLevel", mEducationLevel);
        map.put("mEducationLevelKey", mEducationLevelKey);
        map.put("mPersonality", mPersonality);
        map.put("mInterest", mInterest);
        map.put("mPersonalityKey", mPersonalityKey);
        map.put("mLanguage", mLanguage);
        map.put("mLanguageKey", mLanguageKey);
        map.put("mInterestKey", mInterestKey);
        map.put("mSmoke", mSmoke);
        map.put("mSmokeKey", mSmokeKey);
        map.put("mReligion", mReligion);
        map.put("mReligionKey", mReligionKey);
        map.put("mLoverCriteria", mLoverCriteria);
        map.put("mLoverCriteriaKey", mLoverCriteriaKey);
        map.put("mAgeFrom", mAgeFrom);
        map.put("mAgeFromKey", mAgeFromKey);
        map.put("mAgeTo", mAgeTo);
        map.put("mAgeToKey", mAgeToKey);
        map.put("mHeightFrom", mHeightFrom);
        map.put("mHeightFromKey", mHeightFromKey);
        map.put("mHeightTo", mHeightTo);
        map.put("mHeightToKey", mHeightToKey);
        map.put("mBirthday", mBirthday);
        map.put("mProfileApproved", mProfileApproved);
        map.put("mNameApproved", mNameApproved);
        map.put("mTempProfile", mTempProfile);
        map.put("mTempName", mTempName);
        map.put("mFaceBook", mFaceBook);
        map.put("mWhatsApp", mWhatsApp);
        map.put("mWeChat", mWeChat);
        map.put("mLine", mLine);
        map.put("mWeibo", mWeibo);
        map.put("mInstagram", mInstagram);
        map.put("latestMessage", latestMessage);
        map.put("messageType", messageType);
        map.put("showAtTop", showAtTop);
        map.put("msgDateText", msgDateText);
        map.put("msgTimeText", msgTimeText);
        map.put("msgDateTimeText", msgDateTimeText);
        // Stored as "randomKey", the name the String constructor reads it back under.
        map.put("randomKey", mRandomKey);
        // Flags are written as text, which is why the String constructor compares strings instead
        // of reading JSON booleans.
        map.put("mLockInEditProfile", mLockInEditProfile ? "true" : "false");
        map.put("mEmailConfirmed", mEmailConfirmed ? "true" : "false");
        map.put("mIsReplyCase", mIsReplyCase ? "true" : "false");
        map.put("mPhotoShowToPublic", mPhotoShowToPublic ? "true" : "false");
        map.put("mSubscribeEDM", mSubscribeEDM ? "true" : "false");
        map.put("mAccActive", mAccActive ? "true" : "false");
        map.put("mIsLiked", mIsLiked ? "true" : "false");
        map.put("mIsLikedMe", mIsLikedMe ? "true" : "false");
        map.put("mIsUnreadRecord", mIsUnreadRecord ? "true" : "false");
        map.put("mIsUnreadRecordSent", mIsUnreadRecordSent ? "true" : "false");
        map.put("mIsBookmarked", mIsBookmarked ? "true" : "false");
        map.put("mIsBlackListed", mIsBlackListed ? "true" : "false");
        map.put("mIsBlocked", mIsBlocked ? "true" : "false");
        map.put("mIsAskedUploadPic", mIsAskedUploadPic ? "true" : "false");
        map.put("mIsbothLikeUnread", mIsbothLikeUnread ? "true" : "false");
        // Ints are written as decimal strings, for example -1 becomes "-1", and are parsed back
        // with Integer.parseInt.
        map.put("mReceiveEmailNotifyInterval", String.valueOf(mReceiveEmailNotifyInterval));
        map.put("mReceiveNotifyMsgInterval", String.valueOf(mReceiveNotifyMsgInterval));
        map.put("mReceiveBrowseNotifyInterval", String.valueOf(mReceiveBrowseNotifyInterval));
        map.put("mReceiveYNNotifyInterval", String.valueOf(mReceiveYNNotifyInterval));
        map.put("unreadEmailNum", String.valueOf(unreadEmailNum));
        map.put("mReceiveBlogLikeNotifyInterval", String.valueOf(mReceiveBlogLikeNotifyInterval));
        map.put("mEnableNotificationSound", mEnableNotificationSound ? "true" : "false");
        map.put("mEnableNotificationVibrate", mEnableNotificationVibrate ? "true" : "false");
        map.put("mDisplayCulture", mDisplayCulture);

        return map;
    }

    /**
     * Smaller map with server-style key names ("pkey", "displayLocation") holding identity,
     * credentials and the token; unlike toMapV2 it cannot be read back by the String constructor.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("pkey", mPkey);
        map.put("email", mEmail);
        map.put("password", mPassword);
        map.put("name", mName);
        map.put("gender", mGender);
        map.put("displayLocation", mLocation);
        // With no token the entry holds the literal text "null", not a JSON null; otherwise it
        // holds the token's own JSON string.
        if (mTokenInfo == null)
            map.put("Token", "null");
        else
            map.put("Token", mTokenInfo.toJSONString());
        return map;
    }

    /**
     * JSON text of toMap, so it carries only identity, credentials and the token.
     */
    public String toJSONString() {
        return new JSONObject(toMap()).toString();
    }

    /**
     * JSON text of toMapV2; this is what SaveProfile stores.
     */
    public String toJSONStringV2() {
        return new JSONObject(toMapV2()).toString();
    }

    /**
     * True only when all five notification intervals equal -1; for example four at -1 and one at 0
     * gives false.
     */
    public boolean isDisableNotification() {
        return mReceiveNotifyMsgInterval == -1 &&
                mReceiveEmailNotifyInterval == -1 &&
                mReceiveBrowseNotifyInterval == -1 &&
                mReceiveYNNotifyInterval == -1 &&
                mReceiveBlogLikeNotifyInterval == -1;
    }
}
