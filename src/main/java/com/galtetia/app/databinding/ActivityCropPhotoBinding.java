/*
 * Exposes the crop widget, toolbar and title of the crop-photo layout as typed fields. inflate
 * creates the tree and passes its root to bind. bind resolves all three views by id and returns a
 * binding only if each exists; otherwise it throws, naming the absent view.
 */
package com.galtetia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.galtetia.app.R;

public final class ActivityCropPhotoBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * CropImageView comes from the image-cropping library imported above. The lookup in bind assigns
   * to this type, so the view with id cropImageView must be that class or a subclass.
   */
  @NonNull
  public final CropImageView cropImageView;

  /**
   * Found by id my_toolbar, not toolbar as in some other layouts, so this layout must keep that
   * id.
   */
  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final TextView myToolbarTitle;

  private ActivityCropPhotoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CropImageView cropImageView, @NonNull Toolbar myToolbar,
      @NonNull TextView myToolbarTitle) {
    this.rootView = rootView;
    this.cropImageView = cropImageView;
    this.myToolbar = myToolbar;
    this.myToolbarTitle = myToolbarTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so inflate returns the layout root itself, which bind needs; the
    // parent only lends layout params.
    View root = inflater.inflate(R.layout.activity_crop_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropPhotoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the missing view.
    int id;
    // With three lookups, at most one id is reported; for example, if only my_toolbar_title is
    // missing, the first two pass and the message names it.
    missingId: {
      id = R.id.cropImageView;
      CropImageView cropImageView = ViewBindings.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      // Built only after every lookup returned non-null, so none of the three fields is null.
      return new ActivityCropPhotoBinding((CoordinatorLayout) rootView, cropImageView, myToolbar,
          myToolbarTitle);
    }
    // getResourceName maps the failing id back to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
