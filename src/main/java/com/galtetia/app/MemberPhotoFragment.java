package com.galtetia.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.galtetia.app.content.PicassoHelper;
import com.galtetia.app.content.Photo;
import com.galtetia.app.content.global.AppGlobal;

/**
 * One page of the photo pager on a member's profile.
 */
public class MemberPhotoFragment extends Fragment {
    private static final String ARG_PHOTO_URL = "photoUrl";

    private ImageView mImageView;

    /**
     * Only the photo's URL is kept, in the arguments, so a page the pager recreates shows the same
     * photo. The Photo itself is not stored: its boxed flags may be null, and writeToParcel would
     * fail on them when the arguments are saved. The position is not needed to show the page.
     */
    public static MemberPhotoFragment newInstance(int position, Photo photo) {
        MemberPhotoFragment fragment = new MemberPhotoFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_PHOTO_URL, photo.mPhotoURL);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView) rootView.findViewById(R.id.imageView);
        reloadImage();
        return rootView;
    }

    /**
     * Loads the photo again, as when its page is selected. Before the view exists there is
     * nothing to load into; onCreateView loads it then.
     */
    public void reloadImage() {
        if (mImageView == null) {
            return;
        }
        String url = AppGlobal.getPhotoUrl(getArguments().getString(ARG_PHOTO_URL));
        PicassoHelper.load(getContext(), mImageView, url, mImageView, R.drawable.empty_profile_photo, R.drawable.empty_profile_photo);
    }
}
