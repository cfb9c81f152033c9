package com.galtetia.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.galtetia.app.content.PicassoHelper;
import com.galtetia.app.content.global.AppGlobal;

/**
 * One page of ImageBrowserActivity: a single photo, with the given images shown while it loads
 * and if it fails.
 */
public class ImagePageFragment extends Fragment {
    private static final String ARG_PHOTO_URL = "photoUrl";
    private static final String ARG_PLACEHOLDER = "placeholderImage";
    private static final String ARG_ERROR = "errorImage";

    /**
     * Kept in the arguments, so a page the pager recreates shows the same photo. The position is
     * not needed to show the page. The URL may be a full address or a server path.
     */
    public static ImagePageFragment newInstance(int position, String photoUrl, int placeholderRes, int errorRes) {
        ImagePageFragment fragment = new ImagePageFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_PHOTO_URL, photoUrl);
        arguments.putInt(ARG_PLACEHOLDER, placeholderRes);
        arguments.putInt(ARG_ERROR, errorRes);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.image_detail_fragment, container, false);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.imageView);

        Bundle arguments = getArguments();
        PicassoHelper.load(getContext(), imageView, AppGlobal.getPhotoUrl(arguments.getString(ARG_PHOTO_URL)), imageView,
                arguments.getInt(ARG_PLACEHOLDER), arguments.getInt(ARG_ERROR));
        return rootView;
    }
}
