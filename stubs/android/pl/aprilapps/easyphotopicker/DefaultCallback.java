// Stand-in for pl.aprilapps.easyphotopicker.DefaultCallback, because the easyphotopicker library
// is not served by any registry here. UploadPhotoActivity overrides all three methods;
// EasyImage.handleActivityResult calls exactly one of them per result.
package pl.aprilapps.easyphotopicker;

public abstract class DefaultCallback {

    /**
     * The files are local copies, in the order the picker returned them.
     */
    public abstract void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source);

    public void onImagePickerError(Throwable error, MediaSource source) {
    }

    public void onCanceled(MediaSource source) {
    }
}
