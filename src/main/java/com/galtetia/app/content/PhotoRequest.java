package com.galtetia.app.content;

import android.content.Context;

import com.galtetia.app.R;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the photo wall endpoints: listing, crop area, cropping, removing, choosing the main photo
 * and hiding the photos from the public. Each post carries its PhotoRequestType_* id.
 */
public class PhotoRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * Screens compare an error's requestType with these literal values (1 offers a list retry, 5
     * loads the image without a crop area, 6 reverts the hide switch), so the numbers must stay.
     */
    public static final int PhotoRequestType_GetList = 1;
    public static final int PhotoRequestType_Cropper = 2;
    public static final int PhotoRequestType_Remove = 3;
    public static final int PhotoRequestType_SetMainPhoto = 4;
    public static final int PhotoRequestType_GetCropData = 5;
    public static final int PhotoRequestType_SetHideOrShowPhoto = 6;

    public interface Delegate {
        void didPhotoRequest_GetListFinished(ArrayList<Photo> photos);
        void didPhotoRequest_GetCropDataFinished(String x, String y, String width, String height);
        void didPhotoRequest_CropperFinished(String message);
        void didPhotoRequest_RemoveFinished(String message);
        void didPhotoRequest_SetMainPhotoFinished(String message);
        void didPhotoRequest_SetHideOrShowPhotoFinished(String message);
        void didPhotoRequest_Error(PhotoRequest request, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int connectionResponseCode);
    }

    public Delegate mDelegate;

    private Context mContext;

    public PhotoRequest(Context context) {
        mContext = context;
    }

    public void getPhotoList(String memberPkey) {
        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("memberPkey", memberPkey);

        postRequestWithAuth(AppGlobal.Server_Api + "/api/photo/Listing", parameters, PhotoRequestType_GetList);
    }

    /**
     * The crop rectangle is in the pixels of the unrotated original; rotation is the angle the
     * user turned the image (0, 90, 180, 270).
     */
    public void cropper(String photoKey, String x, String y, String width, String height, String rotation) {
        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("photoKey", photoKey);
        parameters.add("x", x);
        parameters.add("y", y);
        parameters.add("width", width);
        parameters.add("height", height);
        parameters.add("rotation", rotation);

        postRequestWithAuth(AppGlobal.Server_Api + "/api/photo/Cropper", parameters, PhotoRequestType_Cropper);
    }

    public void removePhoto(String photoKey) {
        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("photoKey", photoKey);

        postRequestWithAuth(AppGlobal.Server_Api + "/api/photo/Remove", parameters, PhotoRequestType_Remove);
    }

    public void setMainPhoto(String photoKey) {
        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("photoKey", photoKey);

        postRequestWithAuth(AppGlobal.Server_Api + "/api/photo/SetMainPhoto", parameters, PhotoRequestType_SetMainPhoto);
    }

    public void getCropData(String photoKey) {
        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("photoKey", photoKey);

        postRequestWithAuth(AppGlobal.Server_Api + "/api/photo/GetCropData", parameters, PhotoRequestType_GetCropData);
    }

    /**
     * show is whether the photos are to be shown to the public (UploadPhotoActivity passes the
     * opposite of its "hide" switch). Hiding is a VIP right: the server refuses a non-VIP with
     * redirectActionType 1, which the screen turns into the way to the payment plans.
     */
    public void setHideOrShowPhoto(boolean show) {
        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("hide", String.valueOf(!show));

        postRequestWithAuth(AppGlobal.Server_Api + "/api/photo/SetHideOrShowPhoto", parameters, PhotoRequestType_SetHideOrShowPhoto);
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject data) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        // Kept only when resultDict is missing; once it parses, the server's message replaces it.
        String message = mContext != null ? mContext.getResources().getString(R.string.Connection_Fail_Message) : "連線失敗, 請稍後再試.";
        int redirectActionType = 0;
        int showPopUpType = 0;

        try {
            if (data.has("resultDict")) {
                JSONObject resultDict = data.getJSONObject("resultDict");
                String result = resultDict.optString("result", "");
                message = resultDict.optString("message", "");
                redirectActionType = resultDict.optInt("redirectActionType", 0);
                showPopUpType = resultDict.optInt("showPopUpType", 0);

                if (result.equals("1")) {
                    switch (requestType) {
                        case PhotoRequestType_GetList: {
                            // A missing photoDatas throws and is reported as an error.
                            JSONArray photoDatas = resultDict.getJSONArray("photoDatas");
                            ArrayList<Photo> photos = new ArrayList<>();
                            for (int i = 0; i < photoDatas.length(); i++) {
                                Photo photo = new Photo(photoDatas.getJSONObject(i));
                                // Photos with a null or blank URL are dropped, as in the profile's
                                // photo wall.
                                if (photo.mPhotoURL != null && !photo.mPhotoURL.trim().isEmpty()) {
                                    photos.add(photo);
                                }
                            }

                            if (mDelegate != null) {
                                mDelegate.didPhotoRequest_GetListFinished(photos);
                            }
                            break;
                        }
                        case PhotoRequestType_GetCropData:
                            // "" for a photo never cropped; the screen then shows no crop area.
                            if (mDelegate != null) {
                                mDelegate.didPhotoRequest_GetCropDataFinished(resultDict.optString("x", ""), resultDict.optString("y", ""),
                                        resultDict.optString("width", ""), resultDict.optString("height", ""));
                            }
                            break;
                        case PhotoRequestType_Cropper:
                            if (mDelegate != null) {
                                mDelegate.didPhotoRequest_CropperFinished(message);
                            }
                            break;
                        case PhotoRequestType_Remove:
                            if (mDelegate != null) {
                                mDelegate.didPhotoRequest_RemoveFinished(message);
                            }
                            break;
                        case PhotoRequestType_SetMainPhoto:
                            if (mDelegate != null) {
                                mDelegate.didPhotoRequest_SetMainPhotoFinished(message);
                            }
                            break;
                        case PhotoRequestType_SetHideOrShowPhoto:
                            if (mDelegate != null) {
                                mDelegate.didPhotoRequest_SetHideOrShowPhotoFinished(message);
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mDelegate != null) {
            mDelegate.didPhotoRequest_Error(this, requestType, message, redirectActionType, showPopUpType, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        }
    }

    /**
     * Transport failures carry the local failure text, 0 for both types and the connection's own
     * errorType.
     */
    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        String message = mContext != null ? mContext.getResources().getString(R.string.Connection_Fail_Message) : "連線失敗, 請稍後再試.";

        if (mDelegate != null) {
            mDelegate.didPhotoRequest_Error(this, requestType, message, 0, 0, errorType, connection.connectionResponseCode);
        }
    }
}
