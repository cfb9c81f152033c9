/*
 * Full-screen photo viewer. onCreate binds the views, reads the Photo list, start index, and
 * placeholder and error drawables from the intent, and then builds the pager. The three setup
 * steps must run in that order, because initView uses the views and the adapter that the first two
 * steps create. A cancel image closes the screen.
 */
package com.galtetia.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.galtetia.app.content.Photo;
import com.galtetia.app.framework.Pixel.AppPixel;

import java.util.ArrayList;

public class ImageBrowserActivity extends AppCompatActivity{
    /**
     * Intent keys that callers use to pass a Parcelable Photo list, the starting index, and two
     * drawable resource ids.
     */
    public static final String INTENT_KEY_PHOTO = "photoUrlArrayList";
    public static final String INTENT_KEY_POS = "position";
    public static final String INTENT_KEY_PlaceholderImage = "placeholderImage";
    public static final String INTENT_KEY_ErrorImage = "errorImage";

    private ImageView btnCancel;
    private ImageBrowserViewPager vpImage;

    private ImagePagerAdapter adapter;
    private ArrayList<Photo> photoArrayList;
    private int position, placeholderImage, errorImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_image_browser );

        findViewById();
        initVar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "ImageBrowserActivity" );
    }

    /**
     * A private no-argument overload that doesn't clash with Activity.findViewById(int); it stores
     * the cancel button and the pager in fields.
     */
    private void findViewById(){
        btnCancel = (ImageView) findViewById( R.id.btn_cancel );
        vpImage = (ImageBrowserViewPager) findViewById( R.id.vp_image );
    }

    private void initVar(){
        Intent intent = getIntent();
        if ( intent != null ){
            photoArrayList = intent.getParcelableArrayListExtra( INTENT_KEY_PHOTO );
            position = intent.getIntExtra( INTENT_KEY_POS, 0 );
            // With no intent, the list stays null and the position stays 0; both drawables default
            // to empty_profile_photo when their extras are absent.
            placeholderImage = intent.getIntExtra( INTENT_KEY_PlaceholderImage, R.drawable.empty_profile_photo);
            errorImage = intent.getIntExtra( INTENT_KEY_ErrorImage, R.drawable.empty_profile_photo);
        }

        adapter = new ImagePagerAdapter( getSupportFragmentManager(), photoArrayList, placeholderImage, errorImage );
    }

    private void initView(){
        vpImage.setAdapter( adapter );
        // The list must be non-null and the position a valid index into it; setCurrentItem runs
        // after setAdapter so that the pager has pages to move to.
        vpImage.setCurrentItem( position );

        Photo photoObj = photoArrayList.get( position );

        vpImage.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        } );

        btnCancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );
    }
}
