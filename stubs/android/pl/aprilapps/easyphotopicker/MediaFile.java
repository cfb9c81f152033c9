// Stand-in for pl.aprilapps.easyphotopicker.MediaFile, because the easyphotopicker library is not
// served by any registry here. ImagePicker only reads getFile(): the local copy of a picked image.
package pl.aprilapps.easyphotopicker;

import java.io.File;

public class MediaFile {

    private final File mFile;

    MediaFile(File file) {
        mFile = file;
    }

    public File getFile() {
        return mFile;
    }
}
