/*
 * Shows one of four bundled slider images in a fragment, picked by a page number. newInstance
 * stores the number in the arguments bundle, and onCreateView reads it back and maps 0 to 3 onto a
 * drawable. The drawable is loaded with Picasso, tagged by the ImageView so a pending load can be
 * dropped through cancelLoadImage, and onDestroy clears the image.
 */
package com.galtetia.webapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.galtetia.app.R;

public class PageDetailFragment extends Fragment {
    private ImageView mImageView;
    /**
     * Stays -1 when the fragment is built without a page number, which maps to no image.
     */
    public int mPageNumber=-1;

    public PageDetailFragment() {
    }

    public static PageDetailFragment newInstance(int pageNumber) {
        PageDetailFragment pageFragment = new PageDetailFragment();
        pageFragment.mPageNumber=pageNumber;
        Bundle args = new Bundle();
        // Arguments survive fragment re-creation, while the field falls back to -1 when the system
        // rebuilds the fragment through the empty constructor.
        args.putInt("page_number", pageNumber);
        pageFragment.setArguments(args);

        return pageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_detail_fragment, container, false);
        int ResId = 0;
        if (getArguments() != null)
        {
            // The current field value is the default, so a bundle without the key keeps -1 or
            // whatever newInstance set.
            mPageNumber = getArguments().getInt("page_number", mPageNumber);
        }
        // Any number outside 0 to 3 leaves ResId at 0, so nothing is loaded and the view stays
        // empty.
        switch (mPageNumber)
        {
            case 0:
                ResId = R.drawable.slider1;
                break;
            case 1:
                ResId = R.drawable.slider2;
                break;
            case 2:
                ResId = R.drawable.slider3;
                break;
            case 3:
                ResId = R.drawable.slider4;
                break;
        }

        mImageView= view.findViewById(R.id.imageView);

        if(ResId > 0)
        {
            // Drops any earlier load tagged with this view before starting a new one into it.
            Picasso.with(getContext()).cancelTag(mImageView);
            Picasso.with(getContext()).load(ResId).tag(mImageView).into(mImageView);
        }

        return view;


    }

    public void cancelLoadImage()
    {
        // Relies on mImageView having been set by onCreateView.
        Picasso.with(getContext()).cancelTag(mImageView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mImageView!=null)
        {
            mImageView.setImageDrawable(null);
        }
    }

}
