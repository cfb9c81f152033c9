// Stand-in for pl.aprilapps.easyphotopicker.MediaSource, because the easyphotopicker library is
// not served by any registry here. The EasyImage stand-in only opens the gallery, so that is the
// only source it reports.
package pl.aprilapps.easyphotopicker;

public enum MediaSource {
    GALLERY
}
