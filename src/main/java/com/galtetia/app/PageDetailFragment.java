/*
 * Shows one slider image chosen by page number. The drawable is loaded through Picasso with the
 * ImageView as the request tag, so the request can be cancelled later. The page number comes from
 * the factory or, after the fragment is recreated, from its arguments.
 */
package com.galtetia.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

public class PageDetailFragment extends Fragment {
    private static final String ARG_PAGE_NUMBER = "page_number";
    /**
     * -1 means the page is not yet known; onCreateView then reads it from the arguments.
     */
    public int mPageNumber = -1;
    private ImageView mImageView;

    public static PageDetailFragment newInstance(int pageNumber) {
        PageDetailFragment pageFragment = new PageDetailFragment();
        // Kept in a field and in arguments, so a fragment recreated by the system keeps its page.
        pageFragment.mPageNumber = pageNumber;
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_NUMBER, pageNumber);
        pageFragment.setArguments(args);

        return pageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.image_detail_fragment, container, false);
        int resource_id = 0;
        if (mPageNumber == -1 && getArguments() != null) {
            mPageNumber = getArguments().getInt(ARG_PAGE_NUMBER, -1);
        }
        // Pages 0 to 3 map to the four slider drawables; any other number leaves resource_id at 0,
        // so no image is loaded.
        switch(mPageNumber) {
            case 0:
                resource_id = R.drawable.slider1;
                break;
            case 1:
                resource_id = R.drawable.slider2;
                break;
            case 2:
                resource_id = R.drawable.slider3;
                break;
            case 3:
                resource_id = R.drawable.slider4;
                break;
        }

        mImageView = (ImageView) rootView.findViewById(R.id.imageView);
        if (resource_id > 0) {
            // Any pending request tagged with this view is cancelled before the new request is
            // tagged with it.
            Picasso.with(getContext()).cancelTag(mImageView); // Cancel image file job.
            Picasso.with(getContext()).load(resource_id).tag(mImageView).into(mImageView);
        }

        return rootView;
    }

    /**
     * Lets the owner stop a pending load, using the same view tag as onCreateView.
     */
    public void cancelLoadImage() {
        Picasso.with(getContext()).cancelTag(mImageView); // Cancel image file job.
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImageView != null) {
            // Drops the drawable held by the view when the fragment is destroyed.
            mImageView.setImageDrawable(null);
        }
    }
}
