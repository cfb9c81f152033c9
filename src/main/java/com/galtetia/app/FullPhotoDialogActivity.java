/*
 * Shows one remote image in a full-window dialog, loaded with Picasso from the photo extra;
 * tapping the image opens a link from the optional links list. The forceUpdate extra controls
 * whether the user can leave: "1" or "2" hides the close button, and back is honoured only when
 * the value is empty or "0". After a link opens in another app and the user returns, onResume
 * finishes the screen. onPause always posts CLOSE_FULL_PHOTO_DIALOG through NotificationCenter
 * shortly afterwards.
 */
package com.galtetia.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.galtetia.app.framework.notification.NotificationCenter;

import java.util.ArrayList;

/**
 * The Class FullPhotoDialogActivity.
 */
public class FullPhotoDialogActivity extends AppCompatActivity {

    private final static String PhotoTag = "FullPhotoDialogActivity";
    private String photo;
    private ArrayList<String> links;
    /**
     * Defaults to an empty string so the equalsIgnoreCase checks below never meet null when the
     * extra is absent.
     */
    private String forceUpdate = "";
    private boolean isOpendLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_photo_dialog);

        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ImageView ivClose = (ImageView) findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        ivPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openLinks();
            }
        });

        Intent intent = getIntent();
        if (intent.hasExtra("photo") && intent.getStringExtra("photo") != null)
            photo = intent.getStringExtra("photo");

        if (intent.hasExtra("links") && intent.getStringArrayListExtra("links") != null)
            links = intent.getStringArrayListExtra("links");

        if (intent.hasExtra("forceUpdate") && intent.getStringExtra("forceUpdate") != null)
            forceUpdate = intent.getStringExtra("forceUpdate");

        if(forceUpdate.equalsIgnoreCase("1") || forceUpdate.equalsIgnoreCase("2")){
            ivClose.setVisibility(View.GONE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }

        // Cancels any load still pending under the same tag before starting this one, so an
        // earlier request cannot land in the view afterwards.
        Picasso.with(this).cancelTag(PhotoTag);
        Picasso.with(this).load(photo).tag(PhotoTag).into(ivPhoto);
    }

    @Override
    public void onBackPressed() {
        if(TextUtils.isEmpty(forceUpdate) || forceUpdate.equalsIgnoreCase("0")){
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set only by openLinks when the dialog is not forced, so a forced dialog stays open after
        // the user returns from the link.
        if(isOpendLink){
            NotificationCenter.singleton().postNotification(null, NotificationCenter.NotificationID.CLOSE_FULL_PHOTO_DIALOG, null);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posted with a 10 ms delay through a Handler on the current thread's looper, rather than
        // synchronously inside onPause.
        new Handler().postDelayed(() -> NotificationCenter.singleton().postNotification(null, NotificationCenter.NotificationID.CLOSE_FULL_PHOTO_DIALOG, null), 10);
    }

    public void openLinks() {
        if(links == null){
            return;
        }

        if(TextUtils.isEmpty(forceUpdate) || forceUpdate.equalsIgnoreCase("0")){
            isOpendLink = true;
        }

        // Open the first link that can be handled
        for(String aLink: links){
            // A link that makes startActivity throw, such as one no app can view, is skipped and
            // the next is tried; break stops after the first link that starts.
            try{
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.parse(aLink));
                startActivity(i);
                break;
            }
            catch (Exception e){

            }
        }
    }
}
