/*
 * Lets the user choose a square crop area and rotation for one stored photo, then sends that
 * choice to the server. onCreate reads the image URI and photo key from the launching intent,
 * shows a dimming progress layer and asks PhotoRequest for any crop area saved earlier. Whether
 * that lookup succeeds or fails, the image is then loaded into the CropImageView asynchronously,
 * and onSetImageUriComplete applies the saved rectangle before hiding the progress layer. The crop
 * menu action starts an asynchronous crop. onCropImageComplete maps the result back to the
 * unrotated bitmap and passes it to PhotoRequest.cropper, and the activity closes once the server
 * confirms.
 */
package com.galtetia.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.Photo;
import com.galtetia.app.content.PhotoRequest;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.connection.ETConnection;

import java.util.ArrayList;

public class CropPhotoActivity extends AppCompatActivity implements
        CropImageView.OnSetImageUriCompleteListener,
        CropImageView.OnCropImageCompleteListener, PhotoRequest.Delegate {


    /**
     * Sends both the crop-data lookup and the cropper upload; its delegate callbacks come back to
     * this activity.
     */
    private PhotoRequest mPhotoRequest;
    /**
     * Stays empty unless the intent carries a non-null "imageUri" extra; an empty value makes
     * onCreate finish at once.
     */
    private String imageUri = "";
    /**
     * Key of the photo being cropped, sent with both requests; empty unless the intent supplies
     * it.
     */
    private String photoKey = "";
    /**
     * Crop area previously saved on the server, in image pixels. It stays null when the server
     * returns an incomplete set of values, and the view then keeps its default crop window.
     */
    private Rect oriCropRect = null;

    // all widgets
    private CropImageView mCropImageView;
    /**
     * Dimming layer shown while a request or crop is running; it is looked up only when both
     * intent values are present.
     */
    private RelativeLayout mViewProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_photo);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // get image uri
        Intent receivedIntent = getIntent();
        // The extra must be both present and non-null before it replaces the empty default.
        if (receivedIntent.hasExtra("imageUri")) {
            if (receivedIntent.getStringExtra("imageUri") != null)
                imageUri = receivedIntent.getStringExtra("imageUri");
        }

        // get photoKey
        if (receivedIntent.hasExtra("photoKey")) {
            if (receivedIntent.getStringExtra("photoKey") != null)
                photoKey = receivedIntent.getStringExtra("photoKey");
        }

        // Both values are required. Without them an error toast is shown, finish() is called and
        // the widget setup below is skipped.
        if (imageUri.isEmpty() || photoKey.isEmpty()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Error_Message_TryLater), Toast.LENGTH_LONG).show();
            finish();
        } else {
            mViewProgress = (RelativeLayout) findViewById(R.id.layoutDimView);
            mViewProgress.setVisibility(View.VISIBLE);

            // get photo request
            mPhotoRequest = new PhotoRequest(this);
            mPhotoRequest.mDelegate = this;
            // The image is not loaded yet. The load starts from
            // didPhotoRequest_GetCropDataFinished or from the error callback, so a saved rectangle
            // is already known when onSetImageUriComplete runs.
            mPhotoRequest.getCropData(photoKey);

            // crop view
            mCropImageView = (CropImageView) findViewById(R.id.cropImageView);
            mCropImageView.setGuidelines(CropImageView.Guidelines.ON);
            // A 1:1 ratio keeps the crop window square; CENTER_INSIDE fits the whole image inside
            // the view.
            mCropImageView.setAspectRatio(1,1);
            mCropImageView.setScaleType(CropImageView.ScaleType.CENTER_INSIDE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "CropPhotoActivity");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are attached only between onStart and onStop, so load and crop results are not
        // delivered here while the activity is stopped.
        mCropImageView.setOnSetImageUriCompleteListener(this);
        mCropImageView.setOnCropImageCompleteListener(this);
     }

    @Override
    protected void onStop() {
        super.onStop();
        mCropImageView.setOnSetImageUriCompleteListener(null);
        mCropImageView.setOnCropImageCompleteListener(null);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_crop_photo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {
            case R.id.action_crop:
                // The progress layer stays up until the crop fails or the upload finishes and
                // closes the activity.
                mViewProgress.setVisibility(View.VISIBLE);
                mCropImageView.getCroppedImageAsync();
                return true;
            case R.id.action_rotate_right:
                // Each tap adds 90 degrees; the total is reported by CropResult.getRotation and
                // sent with the crop.
                mCropImageView.rotateImage(90);
                return true;
            case android.R.id.home:
                // The up arrow closes the screen without saving anything.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //region CropImageView callbacks
    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // A failed image load shows the exception text under the generic error and closes the
        // screen.
        if (error != null) {
            mViewProgress.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Error_Message_TryLater) + "\n" + error.getMessage(), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // restore the crop area previously saved on the server
        if (oriCropRect != null)
            mCropImageView.setCropRect(oriCropRect);
        mViewProgress.setVisibility(View.GONE);
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // try pass cropper param to webserver
        if (result.getError() == null) {
            // For rotation 0, or any value other than 90, 180 or 270, the rectangle's left and top
            // are sent unchanged.
            int std_x = result.getCropRect().left;
            int std_y = result.getCropRect().top;

            if (result.getRotation() == 90) {
                // Example with the original bitmap 1000 pixels high and a rectangle with left 50,
                // top 100, height 300: std_x = 1000 - 300 - 100 = 600 and std_y = 50.
                std_x = mCropImageView.getOriBitmap().getHeight() - result.getCropRect().height() - result.getCropRect().top;
                std_y = result.getCropRect().left;
            } else if (result.getRotation() == 180) {
                // For 180 both axes are mirrored: a bitmap 800 wide with left 100 and width 200
                // gives std_x = 800 - 200 - 100 = 500.
                std_x = mCropImageView.getOriBitmap().getWidth() - result.getCropRect().width() - result.getCropRect().left;
                std_y = mCropImageView.getOriBitmap().getHeight() - result.getCropRect().height() - result.getCropRect().top;
            } else if (result.getRotation() == 270) {
                std_x = result.getCropRect().top;
                std_y = mCropImageView.getOriBitmap().getWidth() - result.getCropRect().width() - result.getCropRect().left;
            }

            // Width and height go out exactly as in the crop rectangle; only the origin is
            // remapped. All six values are sent as strings.
            mPhotoRequest.cropper(photoKey, String.valueOf(std_x), String.valueOf(std_y), String.valueOf(result.getCropRect().width()), String.valueOf(result.getCropRect().height()), String.valueOf(result.getRotation()));

        } else {
            // On a crop error the progress layer is hidden and the screen stays open, so the user
            // can try again.
            mViewProgress.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Error_Message_TryNow) + "\n" + result.getError().getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    //endregion

    //region Photo Request
    @Override
    public void didPhotoRequest_Error(PhotoRequest request, int type, String error, int showRedirectActionType, int popUpType, ETConnection.ConnectionErrorType errorType, int errorNumber) {
        // When GeneralHelper.isForceReLogin returns true, nothing more is done here.
        if (!GeneralHelper.isForceReLogin(this, errorType))
        {
            // crop data request failed: load the image without a saved crop area
            if (type == PhotoRequest.PhotoRequestType_GetCropData)
            {
                // The progress layer stays visible until onSetImageUriComplete hides it.
                mCropImageView.setImageUriAsync(Uri.parse(imageUri));
            }
            else {
                mViewProgress.setVisibility(View.GONE);
                // Any other failure, such as the cropper upload, hides the progress layer and
                // shows an alert; the activity stays open.
                String strError = AppGlobal.showErrorMeesageWithType(this, error, errorType, this, request, type, errorNumber);
                AppGlobal.showAlertConfirmOnly(this, strError, null);
            }
        }
    }

    @Override
    public void didPhotoRequest_GetCropDataFinished(String x, String y, String width, String height) {
        // Each of the four values must be non-null, non-empty and not the text "null". Example:
        // x=10, y=20, width=300, height=300 gives Rect(10, 20, 310, 320).
        if (x!= null && !x.isEmpty() && !x.equals("null") && y!= null && !y.isEmpty() && !y.equals("null") && width!= null && !width.isEmpty() && !width.equals("null") && height!= null && !height.isEmpty() && !height.equals("null"))
            oriCropRect = new Rect(Integer.valueOf(x),Integer.valueOf(y),Integer.valueOf(x)+Integer.valueOf(width),Integer.valueOf(y)+Integer.valueOf(height));

        // The image is loaded whether or not a rectangle was built.
        mCropImageView.setImageUriAsync(Uri.parse(imageUri));
    }

    @Override
    public void didPhotoRequest_CropperFinished(String message) {
        // The server accepted the crop, so the screen closes.
        finish();
    }

    /**
     * The remaining PhotoRequest.Delegate callbacks are not used by this screen and do nothing.
     */
    @Override
    public void didPhotoRequest_GetListFinished(ArrayList<Photo> arrPhotos) {

    }

    @Override
    public void didPhotoRequest_SetMainPhotoFinished(String photoKey) {

    }

    @Override
    public void didPhotoRequest_RemoveFinished(String photoKey) {

    }

    @Override
    public void didPhotoRequest_SetHideOrShowPhotoFinished(String photoKey) {

    }

    //endregion


    // keep the font scale at 1 regardless of the system font size setting
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1f;
            // updateConfiguration changes this same Resources object, so every later lookup uses
            // scale 1. When the scale is already 1, the update is skipped.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
