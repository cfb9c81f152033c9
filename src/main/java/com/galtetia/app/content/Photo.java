/*
 * Holds one photo's data and can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order: four strings, then
 * three booleans written as the ints 1 or 0, then four strings. The JSON constructor fills six
 * fields and the URL constructor fills nine, leaving the rest null.
 */
package com.galtetia.app.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Photo implements Parcelable {
    public Photo() {

    }

    public Photo(Parcel in) {
        mPkey = in.readString();
        mUserPKey = in.readString();
        mPhotoURL = in.readString();
        mApprovalStatus = in.readString();
        // A stored 1 reads back as true and any other value as false.
        mMainPhoto = in.readInt() == 1;
        mIsCropped = in.readInt() == 1;
        mCanCrop = in.readInt() == 1;
        mType = in.readString();
        mCreatedDate = in.readString();
        mLikeNum = in.readString();
        mUserLiked = in.readString();
    }

    /**
     * Builds a photo from its URL alone, with empty-string ids and text and false flags. mLikeNum
     * and mUserLiked stay null.
     */
    public Photo(String photoURL) {
        mPkey = "";
        mUserPKey = "";
        mPhotoURL = photoURL;
        mApprovalStatus = "";
        mMainPhoto = false;
        mIsCropped = false;
        mCanCrop = false;
        mType = "";
        mCreatedDate = "";
    }

    public Photo(JSONObject jObject) throws JSONException {
        if (jObject == null) {
            return;
        }

        mPkey = jObject.optString("pkey", null);
        mCreatedDate = jObject.optString("createdDate", null);
        // The image URL is read from the "photo" key.
        mPhotoURL = jObject.optString("photo", null);
        mApprovalStatus = jObject.optString("approvalStatus", null);
        mMainPhoto = jObject.optBoolean("mainPhoto", false);
        // mIsCropped, mType, mUserPKey, mLikeNum and mUserLiked are not read here and stay null.
        mCanCrop = jObject.optBoolean("canCrop", false);
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(mPkey);
        dest.writeString(mUserPKey);
        dest.writeString(mPhotoURL);
        dest.writeString(mApprovalStatus);
        // Boolean.TRUE.equals turns a null flag into 0. A photo from the no-argument constructor
        // therefore comes back from a parcel with false flags, not null ones.
        dest.writeInt(Boolean.TRUE.equals(mMainPhoto) ? 1 : 0);
        dest.writeInt(Boolean.TRUE.equals(mIsCropped) ? 1 : 0);
        dest.writeInt(Boolean.TRUE.equals(mCanCrop) ? 1 : 0);
        dest.writeString(mType);
        dest.writeString(mCreatedDate);
        dest.writeString(mLikeNum);
        dest.writeString(mUserLiked);
    }

    /**
     * createFromParcel delegates to the Parcel constructor, so that constructor must read fields
     * in the order writeToParcel writes them.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
    public String mPkey; //照片PKey

    public String mUserPKey; //user  PKey

    public String mPhotoURL; //照片URL
    public String mApprovalStatus; //審核狀態
    /**
     * These flags are boxed Booleans, so they may be null until a constructor sets them.
     */
    public Boolean mMainPhoto; //是否主要照片
    public Boolean mIsCropped; //是否修圖
    public Boolean mCanCrop; //是否可以修圖
    public String mType; //類型
    public String mCreatedDate; //創建時間
    public String mLikeNum;
    public String mUserLiked;

    @Override
    public int describeContents() {
        // Returns 0 because writeToParcel writes only strings and ints, and no file descriptors.
        return 0;
    }
}
