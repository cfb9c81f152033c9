/*
 * Pager adapter that creates one ImagePageFragment per Photo, giving each page its index, the
 * photo URL, and the placeholder and error drawables.
 */
package com.galtetia.app;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galtetia.app.content.Photo;

import java.util.ArrayList;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    private int placeholderImage = R.drawable.empty_profile_photo;
    private int errorImage = R.drawable.empty_profile_photo;
    private ArrayList<Photo> photoArrayList;

    /**
     * Keeps the passed list itself, without copying it; the raw ArrayList must hold Photo items,
     * or getItem fails when it casts an element.
     */
    public ImagePagerAdapter(FragmentManager fm, ArrayList urls) {
        super( fm );
        this.photoArrayList = urls;
    }

    /**
     * Calls the two-argument constructor first, then replaces the empty_profile_photo defaults
     * with the given drawables.
     */
    public ImagePagerAdapter(FragmentManager fm, ArrayList urls, int placeholderImage, int errorImage){
        this(fm, urls);
        this.placeholderImage = placeholderImage;
        this.errorImage = errorImage;
    }

    @Override
    public int getCount() {
        // The page count follows the list size, so a null list throws here.
        return photoArrayList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return ImagePageFragment.newInstance( position, photoArrayList.get( position ).mPhotoURL, placeholderImage, errorImage );
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ( ( ViewPager ) container ).removeView( ( View ) object );
    }

}
