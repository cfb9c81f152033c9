/*
 * Starts either a camera capture into an app-owned file or an EasyImage gallery pick, and turns
 * the results into lists of files, with static helpers that decode, rotate, save and downsample
 * images. openCamera builds a timestamped .jpg path under the app's external pictures folder. It
 * stores that path in uploadImageUrl and in SharedPreferences, then hands it to the camera as the
 * output target. When the camera request code comes back, onActivityResult returns that path,
 * reading it from preferences if the field is null. Gallery picks go through the EasyImage
 * instance built by openAlbum or lazily by getPicker; isPickerResult recognises its request codes
 * and getPhotoFiles unwraps its MediaFile results.
 */
package com.galtetia.app.framework.ImagePicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;

public class ImagePicker {

    /**
     * Request codes passed to startActivityForResult; onActivityResult branches on them, so they
     * must differ from other codes the host screen uses and from the EasyImage codes listed in
     * isPickerResult.
     */
    public static final int RequestCode_Camera = 4001;
    public static final int RequestCode_Album = 4002;

    /**
     * Preference key for the pending capture path, so it can be recovered when uploadImageUrl is
     * null by the time the camera result arrives.
     */
    private static final String SharedPreferences_ImagePicker_Url = "SharedPreferences_ImagePicker_Url";

    /**
     * Replaced on every openAlbum call; getPicker builds one only if none exists yet.
     */
    public EasyImage easyImage;

    /**
     * Absolute path the camera is told to write to; set by openCamera and read by
     * onCaptureImageResult.
     */
    public String uploadImageUrl;
    /**
     * Any value above 1 lets EasyImage select multiple images; it is read only when an EasyImage
     * instance is built.
     */
    public int canSelectFileCount = 1;


    public void openCamera(Activity activity, Fragment fragment) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photoDirectory = activity.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File newFile = new File(photoDirectory.getAbsolutePath() + File.separator + "browser-photos");
        newFile.mkdirs();
        // The file name is the current time in milliseconds, e.g. "<millis>.jpg" inside the
        // "browser-photos" folder.
        uploadImageUrl = newFile.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";

        final SharedPreferences sharedPreferences = activity.getSharedPreferences("MyImagePicker", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SharedPreferences_ImagePicker_Url, uploadImageUrl);
        // commit writes synchronously, so the path is stored before the camera activity is
        // launched.
        editor.commit();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File photoFile = new File(uploadImageUrl);
            Uri photoURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(uploadImageUrl)));
        }

        // Starting from the fragment delivers the result to the fragment's onActivityResult
        // instead of the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, RequestCode_Camera);
        } else {
            activity.startActivityForResult(intent, RequestCode_Camera);
        }
    }

    public void openAlbum(Activity activity, Fragment fragment) {
        // Rebuilt each time so the current canSelectFileCount applies; images are not copied into
        // the public gallery.
        easyImage = new EasyImage.Builder(activity)
                .setCopyImagesToPublicGalleryFolder(false)
                .setFolderName("ImagePicker")
                .allowMultiple(canSelectFileCount > 1)
                .build();


        if (fragment != null) {
            easyImage.openGallery(fragment);
        } else {
            easyImage.openGallery(activity);
        }
    }

    /**
     * Returns true only when requestCode equals one of the five codes below; callers use it to
     * route a result to getPicker's EasyImage instance.
     */
    public static boolean isPickerResult(int requestCode) {
        // request codes used by EasyImage
        int[] resultCodeList =
                {
                        34961,
                        34962,
                        34963,
                        34964,
                        34965
                };
        boolean result = false;
        for (int i = 0; i < resultCodeList.length; i++) {
            if (requestCode == resultCodeList[i]) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Reuses the instance from openAlbum when present; otherwise builds one with the same
     * settings, so a result can still be handled after that instance was lost.
     */
    public EasyImage getPicker(int requestCode, Activity activity) {
        if (easyImage == null) {
            easyImage = new EasyImage.Builder(activity)
                    .setCopyImagesToPublicGalleryFolder(false)
                    .setFolderName("ImagePicker")
                    .allowMultiple(canSelectFileCount > 1)
                    .build();
        }

        return easyImage;
    }

    /**
     * Keeps the picker's order; an empty array gives an empty list.
     */
    public ArrayList<File> getPhotoFiles(MediaFile[] result) {
        ArrayList<File> resultImages = new ArrayList<>();
        for (int i = 0; i < result.length; i++) {
            resultImages.add(result[i].getFile());
        }
        return resultImages;
    }

    /**
     * For the two own codes, a result other than RESULT_OK gives an empty list; any other request
     * code gives null, so callers can tell an unhandled code from a cancelled pick.
     */
    public ArrayList<File> onActivityResult(AppCompatActivity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCode_Album) {
            if (resultCode == Activity.RESULT_OK) {
                return onSelectImagesFromGalleryResult(data);
            }
            return new ArrayList<>();
        } else if (requestCode == RequestCode_Camera) {
            if (resultCode == Activity.RESULT_OK) {
                return onCaptureImageResult(activity);
            }
            return new ArrayList<>();
        }

        return null;
    }

    private ArrayList<File> onCaptureImageResult(AppCompatActivity activity) {
        ArrayList<File> result = new ArrayList<>();
        // A null field means openCamera ran on another instance, so the stored path is used and
        // its key removed so it is not picked up again by a later result.
        if (uploadImageUrl == null) {
            final SharedPreferences sharedPreferences = activity.getSharedPreferences("MyImagePicker", Context.MODE_PRIVATE);
            uploadImageUrl = sharedPreferences.getString(SharedPreferences_ImagePicker_Url, "");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(SharedPreferences_ImagePicker_Url);
            editor.apply();
        }
        result.add(new File(uploadImageUrl));

        return result;
    }

    /**
     * Opens the URI in read mode through the ContentResolver and decodes it with the given
     * inSampleSize. It returns null if the URI cannot be opened, and the descriptor is closed in
     * finally whether decoding succeeds or throws.
     */
    private static Bitmap decodeBitmap(Context context, Uri theUri, int sampleSize){
        AssetFileDescriptor fileDescriptor = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try {
            fileDescriptor = context.getContentResolver().openAssetFileDescriptor(theUri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fileDescriptor == null) {
            return null;
        }

        Bitmap actuallyUsableBitmap;
        try {
            actuallyUsableBitmap = BitmapFactory.decodeFileDescriptor(
                    fileDescriptor.getFileDescriptor(), null, options);
        } finally {
            try {
                fileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return actuallyUsableBitmap;
    }

    /**
     * ExifInterface is given the URI's path, so this works for file URIs such as those from
     * Uri.fromFile. Rotate 90/180/270 map to those degrees; any other orientation, or a read
     * error, gives 0.
     */
    public static int getRotationFromFile(Context context, Uri imageUri) {
        int rotation = 0;

        try {
            ExifInterface exif = new ExifInterface(imageUri.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rotation;
    }

    /**
     * A rotation of 0 returns the same bitmap; otherwise a new filtered bitmap is made, with width
     * and height swapped for 90 or 270.
     */
    private static Bitmap rotate(Bitmap bm, int rotation){
        if(rotation != 0){
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        }
        return bm;
    }

    /**
     * Decodes at full size, since a sample size of 0 is treated as 1, then turns the bitmap
     * upright using the file's EXIF orientation.
     */
    public static Bitmap getImageFromResult(Context context, File imgFile){
        Bitmap thumbnail = null;
        Uri imageURI = Uri.fromFile(imgFile);
        thumbnail = decodeBitmap(context, imageURI, 0);
        int rotation = getRotationFromFile(context, imageURI);
        thumbnail = rotate(thumbnail, rotation);
        return thumbnail;
    }

    /**
     * Writes PNG, which ignores the quality value, and overwrites targetFile; errors are printed
     * rather than thrown and the stream is always closed.
     */
    public void saveBitmap(Bitmap bmp, File targetFile) {
        int quality = 100;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(targetFile.getAbsoluteFile());
            bmp.compress(Bitmap.CompressFormat.PNG, quality, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private ArrayList<File> onSelectImagesFromGalleryResult(Intent data) {
        return new ArrayList<>();
    }

    /**
     * Returns the File itself when it is at most 1024000 bytes, a downsampled Bitmap when larger,
     * and null when the file is missing or decoding throws, so callers must check the returned
     * type.
     */
    public static Object resizeImageWithSize(File targetFileName, int maxSize) {
        Bitmap bmpPic;
        try {
            if (targetFileName.exists()) {
                long fileSize = targetFileName.length();
                int maxCount = 1024000;  //個人喜好大小為1mb

                if (fileSize <= maxCount)

                {
                    return targetFileName;
                } else {
                    BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                    bmpFactoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    int sampleSize = 1;
                    // The bounds-only pass fills outWidth and outHeight without allocating pixels.
                    bmpFactoryOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(targetFileName.getPath(), bmpFactoryOptions);

                    //逐步增加取樣倍數，直到寬度與高度都不超過3200
                    while (bmpFactoryOptions.outWidth / sampleSize > 3200 || bmpFactoryOptions.outHeight / sampleSize > 3200) {
                        sampleSize++;
                    }
                    bmpFactoryOptions.inSampleSize = sampleSize;
                    bmpFactoryOptions.inJustDecodeBounds = false;
                    bmpPic = BitmapFactory.decodeFile(targetFileName.getPath(), bmpFactoryOptions);

                    return bmpPic;
                }
            } else {
                return null;
            }
        } catch (Exception ex) {
        }
        return null;
    }
}
