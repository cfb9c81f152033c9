/*
 * Lets a member see, upload, crop, delete and pick the main photo from their photo list, and
 * switch whether that list is hidden. At start the list comes from PhotoRequest, or, in signup
 * mode, an empty list is fed straight into the same callback. Picked files arrive in
 * onActivityResult and are queued in mPickerFiles. doUploadNextImage and doUploadImage send them
 * one at a time through WebViewRequest, and didUploadPhoto advances the queue until a summary is
 * shown. The reloaded list is split into approved and unapproved grids, and updateingPos blocks
 * further taps while a set-main or delete request is pending.
 */
package com.galtetia.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetia.app.content.AccountHelper;
import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.Photo;
import com.galtetia.app.content.PhotoRequest;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.content.webView.request.WebViewRequest;
import com.galtetia.app.framework.ImagePicker.ImagePicker;
import com.galtetia.app.framework.ImagePicker.ImagePickerHelper;
import com.galtetia.app.framework.Localization.LocalizationHelper;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.authorization.TokenHelper;
import com.galtetia.app.framework.connection.authorization.TokenInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

/**
 * Acts as the delegate for three sources: PhotoRequest list and edit results, WebViewRequest
 * upload results, and the image picker's camera, album and cancel choices.
 */
public class UploadPhotoActivity extends AppCompatActivity implements PhotoRequest.Delegate, WebViewRequest.WebViewRequestDelegate,ImagePickerHelper.ImagePickerListener {

    private SwitchCompat mSCSetHideOrShowPhoto;
    private RecyclerView recyclerView;
    private RecyclerView unapproveRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private ImageButton mUploadPhoto;
    private PhotoRequest mPhotoRequest;
    private MemberPhotoAdapter mMemberPhotoAdapter;
    private MemberPhotoAdapter mMemberUnapprovePhotoAdapter;
    private ImagePickerHelper mPicker;
    /**
     * The file most recently taken from the front of the queue; doUploadNextImage sets it just
     * before handing it to doUploadImage.
     */
    private File mUploadingFile;
    /**
     * Set to true on every dequeue and back to false once the queue is empty; didUploadPhoto reads
     * it to decide between tallying and moving to the next file, or finishing directly.
     */
    private boolean mUploadMultiplePhoto;
    /**
     * These three tallies are reset in onActivityUploadPhoto at the start of each batch and are
     * read only when the queue runs dry.
     */
    private int mUploadSuccessCount;
    private int mUploadFailureCount;
    /**
     * Each reason string is added once, however many files fail for it, because every add is
     * guarded by contains.
     */
    private ArrayList<String> mUploadFailureReason;
    /**
     * A queue consumed from index 0, so files upload in the order the picker returned them.
     */
    private ArrayList<File> mPickerFiles;
    private View mProgressView;
    private boolean isSignup;
    private boolean _canExitApp = false;
    private static final String flagOfUploadImageUrl = "flagOfUploadImageUrl";
    private File imageFile;

    /**
     * Both lists are handed to their adapters once and are later cleared and refilled in place, so
     * the adapters keep seeing the same list objects.
     */
    private ArrayList<Photo> mDataset = new ArrayList<>();
    private ArrayList<Photo> mUnapproveDataset = new ArrayList<>();
    /**
     * -1 means no set-main or delete request is pending. Otherwise it holds the tapped position,
     * and both tap handlers ignore taps until the list callback or an error resets it.
     */
    private int updateingPos = -1;
    /**
     * Passed to the picker as the most files one selection may return.
     */
    private int SELECT_FILE_LIMIT = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_upload);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        // Reads the flag only when the extra is present, so a missing extra means a normal edit
        // session rather than signup.
        isSignup = intent.hasExtra("signup") && intent.getBooleanExtra("signup", false);

        ActionBar actionBar = getSupportActionBar();
        // Signup shows the logo with no up arrow. Otherwise the up arrow is shown, and
        // onOptionsItemSelected finishes the activity when it is tapped.
        if (isSignup) {
            toolbar.setLogo(R.drawable.toolbar_logo_w_padding);
            toolbar.setLogoDescription(getResources().getString(R.string.logo_desc));
        } else {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        actionBar.setDisplayShowTitleEnabled(false);

        // Must exist before any upload, because doUploadImage sends every accepted file through
        // this object.
        _webViewRequest = new WebViewRequest(this);

        // The text button and the image button both run the same token check and picker flow.
        Button uploadBtn = (Button) findViewById(R.id.upload_button);
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPhoto();
            }
        });

        mUploadPhoto = (ImageButton) findViewById(R.id.upload_photo);
        mUploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPhoto();
            }
        });

        TextView skip = (TextView) findViewById(R.id.tvSkip);
        mSCSetHideOrShowPhoto = (SwitchCompat) findViewById(R.id.scSetHideOrShowPhoto);

        // Outside signup the switch is checked when photos are not shown to the public. The
        // listener is attached only after setChecked, so setting the starting state sends no
        // request.
        if (!isSignup) {
            skip.setVisibility(View.GONE);

            mSCSetHideOrShowPhoto.setChecked(!AppGlobal.mMember().mPhotoShowToPublic);
            SwitchCompatListener listener = new SwitchCompatListener();
            mSCSetHideOrShowPhoto.setOnCheckedChangeListener(listener);
        } else {
            ((LinearLayout) findViewById(R.id.setHideOrShowPhoto_layout)).setVisibility(View.GONE);
            mUploadPhoto.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvNoPhotoTitle)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvNoPhotoSubtitle)).setVisibility(View.VISIBLE);
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping sends the member to their profile with the same extras as a
                    // finished signup upload in doFinishedUploadPhoto.
                    MemberProfileActivity.setTempMemberData(AppGlobal.mMember());
                    Intent intent = new Intent(getApplicationContext(), MemberProfileActivity.class);
                    intent.putExtra("userKey", AppGlobal.mMember().mPkey);
                    intent.putExtra("randomKey", AppGlobal.mMember().mRandomKey);
                    intent.putExtra("signup", true);
                    startActivity(intent);
                }
            });
        }

        TextView descTitle = (TextView) findViewById(R.id.tvNoPhotoTitle);
        TextView descRule = (TextView) findViewById(R.id.tvUploadRule);

        // The title and rule texts are filled with opposite-gender words. For example, a gender of
        // "Female" gives the female upload image, and the male word as the title argument unless
        // the locale string lowercases to "en_us", where the argument is empty. A null member gets
        // the generic texts.
        if (AppGlobal.mMember() != null) {
            if (AppGlobal.mMember().mGender != null && AppGlobal.mMember().mGender.toLowerCase().equals("female")) {
                mUploadPhoto.setImageResource(R.drawable.photo_upload_f);
                if (LocalizationHelper.CurrentAppLocale.toString().toLowerCase().equals("en_us")) {
                    descTitle.setText(getResources().getString(R.string.upload_title, ""));
                } else {
                    descTitle.setText(getResources().getString(R.string.upload_title, getResources().getString(R.string.male)));
                }
                descRule.setText(getResources().getString(R.string.upload_rule, getResources().getString(R.string.guy)));
            } else { // Male
                mUploadPhoto.setImageResource(R.drawable.photo_upload_m);
                if (LocalizationHelper.CurrentAppLocale.toString().toLowerCase().equals("en_us")) {
                    descTitle.setText(getResources().getString(R.string.upload_title, ""));
                } else {
                    descTitle.setText(getResources().getString(R.string.upload_title, getResources().getString(R.string.female)));
                }
                descRule.setText(getResources().getString(R.string.upload_rule, getResources().getString(R.string.girl)));
            }
        } else {
            mUploadPhoto.setImageResource(R.drawable.photo_upload_m);
            descTitle.setText(getResources().getString(R.string.upload_title_null));
            descRule.setText(getResources().getString(R.string.upload_rule_null));
        }

        // Each grid gets its own three-column GridLayoutManager, because a layout manager can
        // serve only one RecyclerView; the field ends up holding the second grid's manager.
        unapproveRecyclerView = (RecyclerView) findViewById(R.id.member_unapprove_photo_recycler_view);
        unapproveRecyclerView.setHasFixedSize(false);
        layoutManager = new GridLayoutManager(this, 3);
        unapproveRecyclerView.setLayoutManager(layoutManager);

        recyclerView = (RecyclerView) findViewById(R.id.member_photo_recycler_view);
        recyclerView.setHasFixedSize(false);
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        mPhotoRequest = new PhotoRequest(this);
        // Routes every list, remove, set-main, hide or show, and error result back into this
        // activity's did... methods.
        mPhotoRequest.mDelegate = this;

        mProgressView = findViewById(R.id.upload_progress);

        // In signup mode no server call is made. The empty list still runs through the list
        // callback, so the adapters and visibility toggles are set up the same way.
        if (!isSignup) {
            mPhotoRequest.getPhotoList(AppGlobal.mMember().mPkey);
        } else {
            didPhotoRequest_GetListFinished(new ArrayList<Photo>());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AppPixel.setScreenName(UploadPhotoActivity.this, "UploadPhotoActivity");

        // Redraws both grids each time the screen returns; each adapter is null until the first
        // list callback creates it.
        if (mMemberPhotoAdapter != null) {
            mMemberPhotoAdapter.notifyDataSetChanged();
        }
        if (mMemberUnapprovePhotoAdapter != null) {
            mMemberUnapprovePhotoAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Shows the progress view first. Without a selected token the member is logged out instead of
     * seeing the picker.
     */
    private void uploadPhoto() {
        showProgress(true);
        if (TokenHelper.Selected_TokenInfo != null) {
            selectImage();
        } else {
            Toast.makeText(UploadPhotoActivity.this, R.string.syncToServerError, Toast.LENGTH_LONG).show();
            AccountHelper.SharedHelper(UploadPhotoActivity.this).doLogout(UploadPhotoActivity.this);
        }
    }

    private void startCropImageActivity(Uri imageUri, String photoKey) {
        Intent intent = new Intent(getApplicationContext(), CropPhotoActivity.class);
        // A null Uri, such as a failed download, is sent as an empty string rather than left out.
        intent.putExtra("imageUri", (imageUri == null) ? "" : imageUri.toString());
        intent.putExtra("photoKey", photoKey);
        startActivity(intent);
    }

    /**
     * The picker helper is created lazily with the file limit and this activity as listener.
     * onActivityResult repeats the same setup, so whichever runs first creates it.
     */
    private void selectImage() {

        if (mPicker == null) {
            mPicker = new ImagePickerHelper();
            mPicker.canSelectFileCount = SELECT_FILE_LIMIT;
            mPicker.mListener = this;
        }
        mPicker.showAlertPicker(this, 0, getResources().getString(R.string.upload_photo));
    }

    /**
     * Choosing camera or album keeps the progress view up while the external picker runs; only a
     * cancel hides it.
     */
    public void didImagePickerChooseCamera(ImagePickerHelper picker)
    {
        showProgress(true);
    }

    public void didImagePickerChooseAlbum(ImagePickerHelper picker)
    {
        showProgress(true);
    }

    public void didImagePickerCancelled(ImagePickerHelper picker)
    {
        showProgress(false);
    }

    /**
     * Builds the action menu from the photo's state. For example, an approved ("1"), non-main,
     * croppable photo gets four entries: set main, crop, delete and cancel. An unapproved,
     * non-croppable photo gets only delete and cancel.
     */
    private void imageAction(final int position, final Photo mPhoto) {

        List<String> itemsList = new ArrayList<String>();

        if (mPhoto.mApprovalStatus != null && mPhoto.mApprovalStatus.equals("1") && !mPhoto.mMainPhoto) {
            itemsList.add(getResources().getString(R.string.set_main_photo));
        }
        if (mPhoto.mCanCrop) {
            itemsList.add(getResources().getString(R.string.crop_photo));
        }
        itemsList.add(getResources().getString(R.string.delete_photo));
        itemsList.add(getResources().getString(R.string.Cancel));

        final CharSequence items[] = itemsList.toArray(new CharSequence[itemsList.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog);
        builder.setTitle(getResources().getString(R.string.select_action));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The chosen row is matched by its label, not its index, because the list length
                // and order depend on which optional entries were added.
                if (items[item].equals(getResources().getString(R.string.set_main_photo))) {
                    new AlertDialog.Builder(UploadPhotoActivity.this, R.style.Theme_AppCompat_Light_Dialog)
                            .setTitle(getResources().getString(R.string.set_main_photo_title))
                            .setMessage(getResources().getString(R.string.set_main_photo_content))
                            .setPositiveButton(getResources().getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // The position is recorded only when the member confirms, and
                                    // it blocks further taps until the set-main callback or an
                                    // error clears it.
                                    updateingPos = position;
                                    mPhotoRequest.setMainPhoto(mPhoto.mPkey);
                                }
                            }).setNegativeButton(getResources().getString(R.string.Cancel), null)
                            .show();
                } else if (items[item].equals(getResources().getString(R.string.crop_photo))) {
                    // The download does network and file I/O, so it runs on a separate thread
                    // before opening the crop screen with the saved file's Uri.
                    Thread timer = new Thread(new Runnable() {
                        public void run() {
                            // Swaps the "_s2." part of the stored URL for "_s1." before resolving
                            // it through AppGlobal.getPhotoUrl; the same swap is used when saving
                            // the member's main photo.
                            Uri cropUri = downloadFileFromURL(AppGlobal.getPhotoUrl(mPhoto.mPhotoURL.replace("_s2.", "_s1.")));
                            startCropImageActivity(cropUri, mPhoto.mPkey);
                        }
                    });
                    timer.start();
                } else if (items[item].equals(getResources().getString(R.string.delete_photo))) {
                    new AlertDialog.Builder(UploadPhotoActivity.this, R.style.Theme_AppCompat_Light_Dialog)
                        .setTitle(getResources().getString(R.string.delete_photo))
                        .setMessage(getResources().getString(R.string.delete_photo_alert_msg))
                        .setPositiveButton(getResources().getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                updateingPos = position;
                                mPhotoRequest.removePhoto(mPhoto.mPkey);
                            }
                        }).setNegativeButton(getResources().getString(R.string.Cancel), null)
                        .show();
                } else if (items[item].equals(getResources().getString(R.string.Cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (mPicker == null) {
            mPicker = new ImagePickerHelper();
            mPicker.canSelectFileCount = SELECT_FILE_LIMIT;
            mPicker.mListener = this;
        }
        // There are two result paths. Request code 4001 is handed to the helper, which returns the
        // files directly. Other picker codes go through the picker library's callback. Both paths
        // end in onActivityUploadPhoto.
        if (requestCode == 4001) {
            ArrayList<File> photoFiles = mPicker.onActivityResult(this, requestCode, resultCode, data);
            onActivityUploadPhoto(photoFiles);
        } else if (ImagePickerHelper.isPickerResult(requestCode)) {
            mPicker.getPicker(requestCode, this).handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                @Override
                public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
                    ArrayList<File> photoFiles = mPicker.getPhotoFiles(imageFiles);
                    onActivityUploadPhoto(photoFiles);
                }

                @Override
                public void onImagePickerError(Throwable error, MediaSource source) {
                    // A picker error or cancel hides the progress view and uploads nothing.
                    showProgress(false);
                    Toast.makeText(UploadPhotoActivity.this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCanceled(MediaSource source) {
                    showProgress(false);
                }
            });
        }
        // The superclass still gets every result after this handling, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A null list changes nothing, not even the progress view. An empty list is taken as a user
     * cancel. Otherwise the tallies are reset and the first file starts a fresh batch.
     */
    private void onActivityUploadPhoto(ArrayList<File> photoFiles) {
        if(photoFiles != null) {
            if (photoFiles.size() > 0) {
                mPickerFiles = photoFiles;
                mUploadSuccessCount = 0;
                mUploadFailureCount = 0;
                mUploadFailureReason = new ArrayList<>();
                doUploadNextImage();
            } else {
                // Cancel upload photo by user.
                showProgress(false);
            }
        }
    }

    /**
     * Failures are counted here and move straight on to the next file. An accepted file waits for
     * didUploadPhoto to move the queue on instead.
     */
    private void doUploadImage(File imageFile) {
        if (imageFile.exists()) {
            // The extension test uses the trimmed, lowercased path, so "IMG_1.JPG" passes and
            // "clip.mp4" does not.
            if (imageFile.getPath().trim().toLowerCase().endsWith(".jpg")
                    || imageFile.getPath().trim().toLowerCase().endsWith(".jpeg")
                    || imageFile.getPath().trim().toLowerCase().endsWith(".png")
                    || imageFile.getPath().trim().toLowerCase().endsWith(".gif")) {
                Object imageBitmap = null;
                int rotateDegree = 0;

                // The resized image and the rotation read from the file's metadata are sent
                // together, with the rotation passed separately to doUploadPhoto.
                imageBitmap = ImagePicker.resizeImageWithSize(imageFile, 1024000);
                rotateDegree = ImagePicker.getRotationFromFile(this, Uri.fromFile(imageFile));

                if (imageBitmap != null) {
                    _webViewRequest.doUploadPhoto(imageBitmap, "register_photo", rotateDegree);
                } else {
                    String reason = getResources().getString(R.string.upload_failure_reason_file_wrong_format);
                    if (!mUploadFailureReason.contains(reason)) {
                        mUploadFailureReason.add(reason);
                    }
                    mUploadFailureCount++;
                    doUploadNextImage();
                }
            } else {
                String reason = getResources().getString(R.string.upload_failure_reason_file_wrong_format);
                // Files over 10*1024*1000 = 10,240,000 bytes get the size reason instead of the
                // format reason. For example, a 12,000,000-byte .heic file reports the size
                // reason.
                if (imageFile.length() > 10*1024*1000) {
                    reason = getResources().getString(R.string.upload_failure_reason_file_more_than_10mb_faild);
                }
                if (!mUploadFailureReason.contains(reason)) {
                    mUploadFailureReason.add(reason);
                }
                mUploadFailureCount++;
                doUploadNextImage();
            }
        } else {
            String reason = getResources().getString(R.string.upload_failure_reason_file_not_found);
            if (!mUploadFailureReason.contains(reason)) {
                mUploadFailureReason.add(reason);
            }
            mUploadFailureCount++;
            doUploadNextImage();
        }
    }

    private void doUploadNextImage()
    {
        File file = null;

        // While files remain, the next one is taken from the front of the queue. Once it is empty,
        // a summary is built from the tallies.
        if (mPickerFiles.size() != 0) {
            mUploadMultiplePhoto = true;
            file = mPickerFiles.remove(0);
            mUploadingFile = file;
            doUploadImage(mUploadingFile);
        } else {
            if (mUploadFailureCount > 0) {
                String notifyStr;
                // With 3 files, 2 sent and 1 rejected, the text is "1" followed by the
                // partial-fail string. If none succeeded, the progress view is hidden here and the
                // generic fail text is used. In the partial case, doFinishedUploadPhoto hides the
                // progress view.
                if (mUploadSuccessCount > 0) {
                    notifyStr = mUploadFailureCount + getResources().getString(R.string.upload_file_fail_part);
                } else {
                    showProgress(false);
                    notifyStr = getResources().getString(R.string.upload_file_fail);
                }
                // The list can be empty even when failures were counted, because failures reported
                // by didUploadPhoto add no reason, so the parentheses are added only when there is
                // something to join.
                if (mUploadFailureReason.size() > 0) {
                    notifyStr = notifyStr + "(" + TextUtils.join(", ", mUploadFailureReason) + ")";
                }

                Toast.makeText(UploadPhotoActivity.this, notifyStr, Toast.LENGTH_LONG).show();
            }

            if (mUploadSuccessCount > 0) {
                doFinishedUploadPhoto();
            }
            mUploadMultiplePhoto = false;
        }
    }

    /**
     * On API 13 and above, the view's visibility is set at once and again when the short alpha
     * fade ends. Older versions only switch visibility.
     */
    private void showProgress(final boolean show) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void didUploadPhoto(WebViewRequest webViewRequest, final int statusType)
    {
        // A statusType of 0 is a failure; any other value counts as success.
        if (statusType == 0) // Fail
        {
            // In a batch, the result is tallied and the queue moves on. Outside a batch, a failure
            // ends with a toast and a success goes straight to the finish step.
            if (mUploadMultiplePhoto) {
                mUploadFailureCount++;
                doUploadNextImage();
            } else {
                showProgress(false);
                Toast.makeText(UploadPhotoActivity.this, getResources().getString(R.string.upload_file_fail), Toast.LENGTH_LONG).show();
            }
        } else {
            if (mUploadMultiplePhoto) {
                mUploadSuccessCount++;
                doUploadNextImage();
            } else {
                doFinishedUploadPhoto();
            }
        }
    }

    /**
     * In signup mode the member moves on to their profile. Otherwise the list is fetched again,
     * and its callback hides the progress view and refreshes the grids.
     */
    public void doFinishedUploadPhoto()
    {

        if (isSignup) {
            MemberProfileActivity.setTempMemberData(AppGlobal.mMember());
            Intent intent = new Intent(getApplicationContext(), MemberProfileActivity.class);
            intent.putExtra("userKey", AppGlobal.mMember().mPkey);
            intent.putExtra("randomKey", AppGlobal.mMember().mRandomKey);
            intent.putExtra("signup", true);
            startActivity(intent);

            showProgress(false);
        } else {
            mPhotoRequest.getPhotoList(AppGlobal.mMember().mPkey);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During signup, back asks whether to close the app, and the superclass handler is
        // skipped, so the default back action does not run.
        if (isSignup && keyCode == KeyEvent.KEYCODE_BACK) {
            AppGlobal.showConfirmAlertCloasApp(this);
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void didPhotoRequest_GetListFinished(ArrayList<Photo> photos) {

        boolean hasMainPhoto = false;

        // Photos present show the hide or show switch and hide the empty-state image and texts; no
        // photos does the opposite.
        Boolean hasPhoto = (photos != null && photos.size() > 0);

        ((LinearLayout)findViewById(R.id.setHideOrShowPhoto_layout)).setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
        mUploadPhoto.setVisibility(hasPhoto ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tvNoPhotoTitle)).setVisibility(hasPhoto ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tvNoPhotoSubtitle)).setVisibility(hasPhoto ? View.GONE : View.VISIBLE);

        mDataset.clear();
        mUnapproveDataset.clear();

        // Only status "0" goes to the unapproved grid. Any other value, including null, goes to
        // the main grid; for example, "0", "1" and null give one unapproved and two approved
        // photos.
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).mApprovalStatus != null && photos.get(i).mApprovalStatus.equals("0")) {
                mUnapproveDataset.add(photos.get(i));
            } else {
                mDataset.add(photos.get(i));
            }
        }

        ((LinearLayout)findViewById(R.id.unapprove_section_layout)).setVisibility(mUnapproveDataset.size() > 0 ? View.VISIBLE : View.GONE);

        // Adapters are created on the first call only. Later calls just notify them, since they
        // already hold the refilled lists.
        if (mMemberPhotoAdapter == null) {
            mMemberPhotoAdapter = new MemberPhotoAdapter(UploadPhotoActivity.this, mDataset);
            mMemberPhotoAdapter.setDelegateListener(new MemberPhotoAdapter.Delegate() {
                @Override
                public void onItemClick(View view, final int position) {
                    // Taps are ignored while a set-main or delete request is pending.
                    if (updateingPos == -1) {
                        imageAction(position, mDataset.get(position));
                    }
                }
            });
            recyclerView.setAdapter(mMemberPhotoAdapter);
        } else {
            mMemberPhotoAdapter.notifyDataSetChanged();
        }

        if (mMemberUnapprovePhotoAdapter == null) {
            mMemberUnapprovePhotoAdapter = new MemberPhotoAdapter(UploadPhotoActivity.this, mUnapproveDataset);
            mMemberUnapprovePhotoAdapter.setDelegateListener(new MemberPhotoAdapter.Delegate() {
                @Override
                public void onItemClick(View view, final int position) {
                    if (updateingPos == -1) {
                        imageAction(position, mUnapproveDataset.get(position));
                    }
                }
            });
            unapproveRecyclerView.setAdapter(mMemberUnapprovePhotoAdapter);
        } else {
            mMemberUnapprovePhotoAdapter.notifyDataSetChanged();
        }

        showProgress(false);

        // Clears the block set by a confirmed delete, since a finished delete always reloads the
        // list.
        updateingPos = -1;

        // The first photo flagged as main becomes the member's stored photo URL, using the same
        // "_s2." to "_s1." swap. If none is flagged, the stored photo is set to an empty string.
        // Either way the profile is saved.
        for (int i = 0; i < mDataset.size(); i++) {
            if (mDataset.get(i).mMainPhoto) {
                hasMainPhoto = true;
                AppGlobal.mMember().mPhoto = mDataset.get(i).mPhotoURL.replace("_s2.", "_s1.");
                Member.SaveProfile(UploadPhotoActivity.this, AppGlobal.mMember());
                break;
            }
        }

        if (!hasMainPhoto) {
            AppGlobal.mMember().mPhoto = "";

            Member.SaveProfile(UploadPhotoActivity.this, AppGlobal.mMember());
        }

    }

    @Override
    public void didPhotoRequest_RemoveFinished(String message) {
        // A finished delete always reloads the list. The server message is shown only if it is not
        // null, not the literal text "null", and not blank.
        mPhotoRequest.getPhotoList(AppGlobal.mMember().mPkey);

        if (message != null && !message.equals("null") && !message.trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), message,
                           Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void didPhotoRequest_SetMainPhotoFinished(String message) {
        // The main flag is updated locally without reloading: every flag is cleared, then the
        // photo at the recorded position is marked. This assumes mDataset has not been refilled
        // since the tap.
        if (updateingPos > -1) {
            for (int i = 0; i < mDataset.size(); i++) {
                mDataset.get(i).mMainPhoto = false;
            }
            mDataset.get(updateingPos).mMainPhoto = true;
            mMemberPhotoAdapter.notifyDataSetChanged();
            AppGlobal.mMember().mPhoto = mDataset.get(updateingPos).mPhotoURL.replace("_s2.", "_s1.");
            Member.SaveProfile(UploadPhotoActivity.this, AppGlobal.mMember());
            updateingPos = -1;
        }

        if (message != null && !message.equals("null") && !message.trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), message,
                           Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void didPhotoRequest_SetHideOrShowPhotoFinished(String message) {
        // The switch shows the inverse of the public flag, so the flag is stored as the negation
        // of its checked state. Making the switch clickable again ends the request lock taken by
        // SwitchCompatListener.
        AppGlobal.mMember().mPhotoShowToPublic = !mSCSetHideOrShowPhoto.isChecked();
        Member.SaveProfile(UploadPhotoActivity.this, AppGlobal.mMember());

        mSCSetHideOrShowPhoto.setClickable(true);

        if (message != null && !message.equals("null") && !message.trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), message,
                           Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void didPhotoRequest_CropperFinished(String message) {
    }

    @Override
    public void didPhotoRequest_GetCropDataFinished(String photoKey, String left, String top, String length) {
    }

    @Override
    public void didRequestAppStatus(WebViewRequest webViewRequest, int version, String forceMessage) {
        // Intentionally Empty
    }

    @Override
    public void didTokenError(boolean forceToLogin) {

    }

    @Override
    public void didPhotoRequest_Error(PhotoRequest photoRequest, int actionType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int errorStatusCode) {
        // Errors that force a relogin are left to GeneralHelper; any other error releases the tap
        // block first.
        if (!GeneralHelper.isForceReLogin(UploadPhotoActivity.this, errorType)) {
            if (updateingPos > -1) {
                updateingPos = -1;
            }
            if (actionType == PhotoRequest.PhotoRequestType_SetHideOrShowPhoto) {
                // Reverting the switch fires its listener, but the switch is still unclickable, so
                // no new request is sent; it becomes clickable again only afterward.
                mSCSetHideOrShowPhoto.setChecked(!mSCSetHideOrShowPhoto.isChecked());
                mSCSetHideOrShowPhoto.setClickable(true);
            }

            // A failed list fetch offers a choice: one option closes the screen and the other
            // retries the same fetch.
            if (actionType == PhotoRequest.PhotoRequestType_GetList) {
                AppGlobal.showAlertConfirmAndRetry(UploadPhotoActivity.this, AppGlobal.showErrorMeesageWithType(UploadPhotoActivity.this, message, errorType, UploadPhotoActivity.this, photoRequest, actionType, errorStatusCode), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UploadPhotoActivity.this.finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPhotoRequest.getPhotoList(AppGlobal.mMember().mPkey);
                    }
                });
            } else {
                // A failed hide or show with redirectActionType 1 opens PaymentPlanActivity on
                // confirm. Every other error shows a confirm-only alert.
                if (actionType == PhotoRequest.PhotoRequestType_SetHideOrShowPhoto && redirectActionType == 1)
                {
                    AppGlobal.showAlertConfirmOnly(UploadPhotoActivity.this, AppGlobal.showErrorMeesageWithType(UploadPhotoActivity.this, message, errorType, UploadPhotoActivity.this, photoRequest, actionType, errorStatusCode), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent psmIntent = new Intent(UploadPhotoActivity.this, PaymentPlanActivity.class);
                            UploadPhotoActivity.this.startActivity(psmIntent);
                        }
                    });
                } else {
                    AppGlobal.showAlertConfirmOnly(UploadPhotoActivity.this, AppGlobal.showErrorMeesageWithType(UploadPhotoActivity.this, message, errorType, UploadPhotoActivity.this, photoRequest, actionType, errorStatusCode), null);
                }
            }
        }
    }

    @Override
    public void didRequestFacebookLogin(WebViewRequest webViewRequest, int requestStatus, boolean isRegister, TokenInfo mTokenInfo, String message)
    {
    }

    @Override
    public void didRequestUpdateDeviceToken(WebViewRequest webViewRequest, int requestStatus)
    {
    }

    /**
     * Forces the font scale to 1.0 on every call, so sizes ignore the system font setting. For
     * example, a user scale of 1.3 is reset before any lookup. Every getResources call in this
     * class goes through here.
     */
    @Override
    public Resources getResources()
    {
        Resources res = super.getResources();
        Configuration configuration = res.getConfiguration();
        if (configuration.fontScale != 1.0f)
        {
            configuration.fontScale = 1.0f;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return res;
    }

    private String getFileExt(String strFile) {
        return getFileExt(strFile, "");
    }
    /**
     * Returns the text after the last dot. For example, "p_s1.png" gives "png". A null, blank or
     * dotless input gives the default.
     */
    private String getFileExt(String strFile, String strDefaultVaule) {
        if (strFile == null || (strFile != null && strFile.trim().isEmpty()) || strFile.indexOf(".") <= -1) {
            return strDefaultVaule;
        }

        String[] fileName = strFile.trim().split(Pattern.quote("."));
        return fileName[fileName.length - 1].trim();
    }

    /**
     * Package-private; created in onCreate and used for every photo upload.
     */
    WebViewRequest _webViewRequest;

    /**
     * Blocks on the network, so it is called only from the crop thread. Any exception or non-200
     * response returns null, which the crop launcher passes on as an empty string.
     */
    private Uri downloadFileFromURL(String fileURL) {
        HttpURLConnection urlConnection = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(fileURL);
            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                urlConnection.getContentLength();
                input = new BufferedInputStream(url.openStream(), 8192);
                // The file goes into the app's external Pictures folder, named with the current
                // millisecond count and the URL's extension, or "jpg" if there is none. For
                // example, a count of 123456 and a URL ending in ".png" gives "123456.png".
                String filePath = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()+ File.separator + System.currentTimeMillis() + "."+ getFileExt(fileURL, "jpg");
                output = new FileOutputStream(filePath);

                byte data[] = new byte[1024];
                int count;
                // Copies in 1024-byte chunks until read returns -1.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();

                File f = new File(filePath);

                return Uri.fromFile(f);
            }

        } catch (Exception e) {
            return null;
        } finally {
            // The finally block closes both streams again and disconnects on every exit path; each
            // close is wrapped in its own try, so a close that has already run or that throws does
            // not stop the rest of the cleanup.
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ignored) {
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * Uses the switch's clickable state as a one-request lock. A toggle sends the negation of the
     * checked state, then waits for the finished or error callback to unlock the switch.
     */
    class SwitchCompatListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean check) {

            // prevent trigger event by value change, will open again after request done
            if (mSCSetHideOrShowPhoto.isClickable()) {
                mSCSetHideOrShowPhoto.setClickable(false);
                // send request to backend
                mPhotoRequest.setHideOrShowPhoto(!mSCSetHideOrShowPhoto.isChecked());
            }

        }
    }

}
