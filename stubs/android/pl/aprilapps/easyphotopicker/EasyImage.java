// Stand-in for pl.aprilapps.easyphotopicker.EasyImage, because the easyphotopicker library is not
// served by any registry here. Written from ImagePicker's calls: the builder, openGallery for an
// activity or a fragment (an ACTION_GET_CONTENT image/* intent) and handleActivityResult, which
// copies each picked image into the app's cache and hands the copies to the callback. The camera
// is opened by ImagePicker itself, not through this class.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class EasyImage {

    /**
     * One of the codes ImagePicker.isPickerResult accepts, so the result comes back to
     * handleActivityResult.
     */
    private static final int RequestCode_Gallery = 34961;

    private final String mFolderName;
    private final boolean mAllowMultiple;

    private EasyImage(Builder builder) {
        mFolderName = builder.mFolderName;
        mAllowMultiple = builder.mAllowMultiple;
    }

    public static class Builder {
        private String mFolderName = "EasyImage";
        private boolean mAllowMultiple = false;

        public Builder(Context context) {
        }

        /**
         * The app always passes false; copies are kept in the app's cache only, so the value is
         * not used.
         */
        public Builder setCopyImagesToPublicGalleryFolder(boolean copy) {
            return this;
        }

        /**
         * Name of the folder in the cache directory that receives the copies.
         */
        public Builder setFolderName(String folderName) {
            mFolderName = folderName;
            return this;
        }

        public Builder allowMultiple(boolean allowMultiple) {
            mAllowMultiple = allowMultiple;
            return this;
        }

        public EasyImage build() {
            return new EasyImage(this);
        }
    }

    private Intent createGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mAllowMultiple);
        return intent;
    }

    public void openGallery(Activity activity) {
        activity.startActivityForResult(createGalleryIntent(), RequestCode_Gallery);
    }

    /**
     * Launched through the fragment, so the result reaches the fragment's onActivityResult.
     */
    public void openGallery(Fragment fragment) {
        fragment.startActivityForResult(createGalleryIntent(), RequestCode_Gallery);
    }

    /**
     * Other request codes are left alone. Anything but RESULT_OK is a cancel. Otherwise every Uri
     * of the result (the clip data of a multiple pick, else the data Uri) is copied into the cache
     * folder; any failure reports an error and no files.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                     DefaultCallback callbacks) {
        if (requestCode != RequestCode_Gallery) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(MediaSource.GALLERY);
            return;
        }

        ArrayList<MediaFile> files = new ArrayList<>();
        try {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clipData = data != null ? data.getClipData() : null;
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data != null && data.getData() != null) {
                uris.add(data.getData());
            }
            if (uris.isEmpty()) {
                throw new FileNotFoundException("無法取得選取的圖片");
            }

            File folder = new File(activity.getCacheDir(), mFolderName);
            folder.mkdirs();
            for (int i = 0; i < uris.size(); i++) {
                files.add(new MediaFile(copyToFolder(activity, uris.get(i), folder, i)));
            }
        } catch (IOException e) {
            callbacks.onImagePickerError(e, MediaSource.GALLERY);
            return;
        }
        callbacks.onMediaFilesPicked(files.toArray(new MediaFile[0]), MediaSource.GALLERY);
    }

    /**
     * The file extension follows the Uri's MIME type, "jpg" when it is unknown.
     */
    private static File copyToFolder(Context context, Uri uri, File folder, int index) throws IOException {
        String mimeType = context.getContentResolver().getType(uri);
        String extension = mimeType != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) : null;
        if (extension == null) {
            extension = "jpg";
        }
        File target = new File(folder, System.currentTimeMillis() + "_" + index + "." + extension);

        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("無法讀取選取的圖片");
        }
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return target;
    }
}
