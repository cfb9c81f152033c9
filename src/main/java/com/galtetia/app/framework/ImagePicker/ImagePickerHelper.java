/*
 * Extends the picker with a dialog offering camera, album or both, plus a cancel item. The chosen
 * item starts its source through the inherited openCamera or openAlbum and reports the choice to
 * an optional listener. Results still come back through the inherited onActivityResult.
 */
package com.galtetia.app.framework.ImagePicker;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.galtetia.app.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerHelper extends ImagePicker {

    /**
     * Values for showAlertPicker's type; any value other than CameraOnly or AlbumOnly shows both
     * sources.
     */
    public static final int Type_CameraAndAlbum = 0;
    public static final int Type_CameraOnly = 1;
    public static final int Type_AlbumOnly = 2;

    /**
     * String resource ids for the dialog items; items are matched by their text, so each must
     * resolve to a distinct string.
     */
    public static int String_FromCamera = R.string.camera;
    public static int String_FromAlbum = R.string.album;
    public static int String_FromCancel = R.string.Cancel;

    public interface ImagePickerListener {
        void didImagePickerCancelled(ImagePickerHelper imagePickerHelper);
        void didImagePickerChooseCamera(ImagePickerHelper imagePickerHelper);
        void didImagePickerChooseAlbum(ImagePickerHelper imagePickerHelper);
    }

    /**
     * Optional; every callback is skipped when null, and a source callback fires before that
     * source is opened.
     */
    public ImagePickerListener mListener;

    public void showAlertPicker(final AppCompatActivity activity, int type, String title) {
        showAlertPicker(activity, null, type, title);
    }

    public void showAlertPicker(final AppCompatActivity activity, Fragment fragment, int type, String title) {
        List<String> types = new ArrayList<String>();
        if (type == Type_CameraOnly) {
            types.add(activity.getResources().getString(String_FromCamera));
        } else if (type == Type_AlbumOnly) {
            types.add(activity.getResources().getString(String_FromAlbum));
        } else {
            types.add(activity.getResources().getString(String_FromCamera));
            types.add(activity.getResources().getString(String_FromAlbum));
        }
        types.add(activity.getResources().getString(String_FromCancel));
        final CharSequence[] fAlertItems = types.toArray(new CharSequence[types.size()]);
        // One-element array so the anonymous listeners can share a flag; it marks that a click or
        // cancel already reported, so the dismiss listener does not report a second cancel.
        final boolean[] fHandled = new boolean[1];

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog);
        builder.setTitle(title);
        builder.setItems(fAlertItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                fHandled[0] = true;
                // Items are matched by text rather than position because the positions shift with
                // type.
                if (fAlertItems[item].equals(activity.getResources().getString(String_FromCamera))) {
                    if (mListener != null)
                        mListener.didImagePickerChooseCamera(ImagePickerHelper.this);
                    ImagePickerHelper.super.openCamera(activity, fragment);
                } else if (fAlertItems[item].equals(activity.getResources().getString(String_FromAlbum))) {
                    if (mListener != null)
                        mListener.didImagePickerChooseAlbum(ImagePickerHelper.this);
                    ImagePickerHelper.super.openAlbum(activity, fragment);
                } else {
                    if (mListener != null)
                        mListener.didImagePickerCancelled(ImagePickerHelper.this);
                    dialog.dismiss();
                }
            }
        });
        // Dismiss also follows item clicks and cancels; it reports a cancel only when neither of
        // those already handled the dialog.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!fHandled[0] && mListener != null)
                    mListener.didImagePickerCancelled(ImagePickerHelper.this);
                dialog.dismiss();
            }
        });
        // Runs when the dialog is cancelled, as by the back button, and comes before the dismiss
        // callback.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                fHandled[0] = true;
                if (mListener != null)
                    mListener.didImagePickerCancelled(ImagePickerHelper.this);
                dialog.dismiss();
            }
        });

        builder.show();
    }

}
