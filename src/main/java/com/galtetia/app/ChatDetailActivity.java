/*
 * Hosts a single chat conversation, with the message list in an embedded ChatDetailFragment. The
 * other member's key, photo, name, age and random key come from intent extras. The name and a
 * circle-cropped photo fill the toolbar. Tapping the photo opens that member's profile, except for
 * member key "0", where chat input and send are disabled instead. The Up button and Back both ask
 * the fragment for the latest message and return it to the caller as the activity result before
 * finishing.
 */
package com.galtetia.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.galtetia.app.content.Chat;
import com.galtetia.app.content.Member;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Pixel.AppPixel;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class ChatDetailActivity extends AppCompatActivity {

    /**
     * Defaults apply when an extra is missing: a null random key, "-1" for key and age, and empty
     * photo and name.
     */
    private String mRandomKey = null;
    private String mMemberKey="-1";
    private String mMemberPhoto="";
    private String mMemberName="";
    private String mMemberAge="-1";

    /**
     * Shared loading overlay, looked up in onCreate from progress_layout_v2.
     */
    public LinearLayout layoutProgress_2;
    private ChatDetailFragment chatDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent.hasExtra("memberKey")) {
            mMemberKey = intent.getStringExtra("memberKey");
        }
        if (intent.hasExtra("memberPhoto")) {
            mMemberPhoto = intent.getStringExtra("memberPhoto");
        }
        if (intent.hasExtra("memberName")) {
            mMemberName = intent.getStringExtra("memberName");
        }
        if (intent.hasExtra("memberAge")) {
            mMemberAge = intent.getStringExtra("memberAge");
        }
        if (intent.hasExtra("randomKey")) {
            mRandomKey = intent.getStringExtra("randomKey");
        }
        setContentView(R.layout.activity_chat_detail);

        //Common loading progress layout
        layoutProgress_2 = (LinearLayout) findViewById(R.id.progress_layout_v2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);


        TextView myTitle = (TextView) findViewById(R.id.my_toolbar_title);
        myTitle.setText(mMemberName);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        ImageView photoImageView = (ImageView) findViewById(R.id.profilePicImage);
        // Loads the photo cropped to a circle, using the empty-circle drawable both while loading
        // and on failure. The tag groups this request under the activity.
        Picasso.with(this)
                .load(AppGlobal.getPhotoUrl(mMemberPhoto))
                .transform(new CropCircleTransformation())
                .placeholder(R.drawable.empty_circle_photo)
                .error(R.drawable.empty_circle_photo)
                .tag(this)
                .into(photoImageView);

        // member key "0" cannot be chatted with: disable input and send button
        if(mMemberKey.equals("0"))
        {
            EditText etChatInput = (EditText) findViewById(R.id.etChatInput);
            etChatInput.setEnabled(false);
            ImageView btnChatSend = (ImageView) findViewById(R.id.ivChatBtn);
            btnChatSend.setEnabled(false);
            // Greys out the send icon as well, so it looks disabled along with the input.
            btnChatSend.setColorFilter(ContextCompat.getColor(this, R.color.btn_disable));
        }else {
            ImageView chatProfilePhoto = (ImageView) findViewById(R.id.profilePicImage);
            chatProfilePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //pass the chat member to MemberProfile Activity
                    Member browseMember = new Member();
                    // Builds a partial Member from the intent values and hands it to the profile
                    // screen through setTempMemberData. The key and random key also go as extras.
                    browseMember.mPkey = mMemberKey;
                    browseMember.mPhoto = mMemberPhoto;
                    browseMember.mName = mMemberName;
                    browseMember.mAge = mMemberAge;
                    browseMember.mRandomKey = mRandomKey;

                    MemberProfileActivity.setTempMemberData(browseMember);
                    Intent intent = new Intent(getApplicationContext(), MemberProfileActivity.class);
                    intent.putExtra("userKey", mMemberKey);
                    intent.putExtra("randomKey", mRandomKey);
                    startActivity(intent);
                }
            });
        }

        // Found from the layout, not created here. UpdateMemberListLatestMsg reads the latest
        // message from it.
        chatDetailFragment = (ChatDetailFragment)getSupportFragmentManager().findFragmentById(R.id.chatDetailFragment);

    }


    @Override
    protected void onDestroy(){
        super.onDestroy();
    }


    @Override
    public void onResume(){
        super.onResume();

        AppPixel.setScreenName(this, "ChatDetailActivity");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {

            // Up goes through the same path as Back, so both return the latest message before
            // closing.
            UpdateMemberListLatestMsg();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A result is set only when the fragment reports a latest message. Otherwise the activity
     * finishes without setting one. The extras are memberKey, action, latestMessage,
     * messageType, msgDateTimeText and isSentMsg.
     */
    private void UpdateMemberListLatestMsg(){
        //pass the latest msg detail info back to the caller, then finish
        Chat memberLatestMsg = chatDetailFragment.GetLatestMsgDetails();
        // Without a latest message the method goes straight to finish(), and the caller gets no
        // result extras.
        if(memberLatestMsg != null) {
            Intent intent = new Intent();
            intent.putExtra("memberKey", mMemberKey);
            intent.putExtra("action", "UpdateMemberListLatestMsg");
            intent.putExtra("latestMessage", memberLatestMsg.mMessage);
            intent.putExtra("messageType", memberLatestMsg.type);
            intent.putExtra("msgDateTimeText", memberLatestMsg.mDate);
            if(chatDetailFragment != null)
                intent.putExtra("isSentMsg", chatDetailFragment.isSentMsg);
            this.setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default Back handling is replaced. UpdateMemberListLatestMsg
        // calls finish() itself.
        UpdateMemberListLatestMsg();
    }

    /**
     * Resets fontScale to 1.0 when the system value differs, keeping chat text at its designed
     * size. The returned Resources is changed in place.
     */
    @Override
    public Resources getResources() {

        Resources res = super.getResources();
        Configuration config=res.getConfiguration();

        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }

        return res;
    }
}
