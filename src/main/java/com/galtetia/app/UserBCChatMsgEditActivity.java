/*
 * Lets the user edit the userbcchat message text that TypeSelectionActivity passes in, and either
 * save it through UserBCChatRequest or hand it straight back as a result. onCreate copies every
 * extra it will need to send back, registers itself as the request's delegate and shows the
 * message and a rejection label. The save menu item chooses between a server update, whose
 * completion callback sets the result, and an immediate result. The on-screen button instead
 * reopens TypeSelectionActivity with the same extras. Because it is started with
 * FLAG_ACTIVITY_FORWARD_RESULT, the result it sets goes to the activity that asked
 * TypeSelectionActivity for one.
 */
package com.galtetia.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.UserBCChat;
import com.galtetia.app.content.UserBCChatRequest;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.connection.ETConnection;

public class UserBCChatMsgEditActivity  extends AppCompatActivity implements UserBCChatRequest.Delegate {

    private UserBCChatRequest mUserBCChatRequest;

    /**
     * These fields mirror TypeSelectionActivity's so they can be sent back unchanged when the list
     * is reopened.
     */
    private String emptySelectionVal ="";
    private String typeName ="" ;
    private String typeTitle = "";
    private String message = "";
    private String typeKey = "";
    private String approvalStatus = "";
    private String selectionVals = "";
    private String comeFrom ="";
    private boolean mUsedByYesNo = false;
    private boolean mUsedByUserBCChat =false;
    private boolean mNotShowSelectMessage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_userbcchat_msg);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        Intent i = getIntent();
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        // Unlike TypeSelectionActivity, a present extra is copied even when its value is null, so
        // message and approvalStatus can be null; the checks below handle that.
        if(i.hasExtra("emptySelectionVal"))
            emptySelectionVal = i.getStringExtra("emptySelectionVal");
        if(i.hasExtra("typeName"))
            typeName = i.getStringExtra("typeName");
        if(i.hasExtra("typeTitle"))
            typeTitle = i.getStringExtra("typeTitle");
        if(i.hasExtra("Message"))
            message = i.getStringExtra("Message");
        if(i.hasExtra("typeKey"))
            typeKey = i.getStringExtra("typeKey");
        if(i.hasExtra("approvalStatus"))
            approvalStatus = i.getStringExtra("approvalStatus");
        if(i.hasExtra("selectionVals"))
            selectionVals = i.getStringExtra("selectionVals");

        if(i.hasExtra("comeFrom"))
            comeFrom = i.getStringExtra("comeFrom");
        mUsedByYesNo  = i.getBooleanExtra("mUsedByYesNo", false);
        mUsedByUserBCChat = i.getBooleanExtra("mUsedByUserBCChat", false);
        mNotShowSelectMessage = i.getBooleanExtra("mNotShowSelectMessage", false);




        // The delegate is set before any request so that updateDetail's completion and errors call
        // back into this activity.
        mUserBCChatRequest = new UserBCChatRequest(this);
        mUserBCChatRequest.mDelegate = this;
        TextView txtEdit = (TextView) findViewById(R.id.txtEdit);



        // A null message shows an empty box; otherwise the text is shown trimmed.
        if(message!=null)
            txtEdit.setText(message.trim());
        else txtEdit.setText("");

        // lblReject shows only when approvalStatus is non-null, not "null" in any case, and not
        // "true" in any case: "false" or "" show it, while "true", "TRUE" or "null" hide it.
        if(approvalStatus!=null && !approvalStatus.toLowerCase().equals("null") && !(Boolean.parseBoolean(approvalStatus)) )
            ((TextView) findViewById(R.id.lblReject)).setVisibility(View.VISIBLE);
        else
            ((TextView) findViewById(R.id.lblReject)).setVisibility(View.GONE);



        Button btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new BtnListener());


    }

    /**
     * Reopens the selection list with the extras this screen received, forwarding the pending
     * result, then closes this screen.
     */
    class BtnListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {


            Intent myIntent = new Intent(getApplicationContext(), TypeSelectionActivity.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            myIntent.putExtra("emptySelectionVal", emptySelectionVal);
            myIntent.putExtra("typeName", typeName);
            myIntent.putExtra("typeTitle", typeTitle);
            myIntent.putExtra("Message", message);
            myIntent.putExtra("typeKey", typeKey);
            myIntent.putExtra("approvalStatus", approvalStatus);
            myIntent.putExtra("selectionVals", selectionVals);


            myIntent.putExtra("mUsedByYesNo", mUsedByYesNo);
            myIntent.putExtra("mUsedByUserBCChat", mUsedByUserBCChat);
            myIntent.putExtra("mNotShowSelectMessage", mNotShowSelectMessage);

            myIntent.putExtra("comeFrom", comeFrom);
            startActivity(myIntent);
            finish();

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "UserBCChatMsgEditActivity");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_userbcchat_edit_msg, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if(id== android.R.id.home){
            finish();
            return true;
        } else if(id == R.id.action_save){

            TextView txtEdit = (TextView) findViewById(R.id.txtEdit);

            String msgContent = String.valueOf(txtEdit.getText()).trim();


            // A comeFrom of "-1" saves through the server: updateDetail gets comeFrom, the trimmed
            // text, the literal "null", both flags and the inverse of mNotShowSelectMessage, and
            // the result waits for the completion callback. Any other value returns the text at
            // once as typeVal without a request.
            if(comeFrom.equals(String.valueOf(-1))){
                mUserBCChatRequest.updateDetail(comeFrom, msgContent.trim(), "null", mUsedByYesNo, mUsedByUserBCChat, !mNotShowSelectMessage);

            }else{
                Intent resultIntent = new Intent();
                resultIntent.putExtra("typeVal", msgContent);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Required by the delegate interface; this screen only calls updateDetail, so the
     * fill-content, setting and template callbacks do nothing.
     */
    @Override
    public void didUserBCChatRequest_FillContentPopUpFinished(UserBCChat userBCChat,boolean notShowSelectMessage, boolean showFillContentPopUp) {
    }

    @Override
    public void didUserBCChatRequest_GetSettingFinished(UserBCChat userBCChat) {
    }

    @Override
    public void didUserBCChatRequest_GetTemplatesFinished(UserBCChat userBCChat) {
    }

    /**
     * Re-reads the field instead of using the server message, and adds typeValUpdated true, which
     * the non-server save path never sets.
     */
    @Override
    public void didUserBCChatRequest_UpdateDetailFinished(String message) {
        TextView txtEdit = (TextView) findViewById(R.id.txtEdit);
        String msgContent = String.valueOf(txtEdit.getText()).trim();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("typeVal", msgContent);
        resultIntent.putExtra("typeValUpdated", true);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }


    /**
     * Shows an alert built from the error unless isForceReLogin returns true for the error type;
     * this method does not finish the screen.
     */
    @Override
    public void didUserBCChatRequest_Error(UserBCChatRequest request, int actionRequestType, String message, ETConnection.ConnectionErrorType type, int responseStatus) {
        if (!GeneralHelper.isForceReLogin(this, type)){
            AppGlobal.showAlertConfirmOnly(this, AppGlobal.showErrorMeesageWithType(this, message, type, this, request, actionRequestType, responseStatus), null);
        }
    }

    /**
     * Pins fontScale to 1 as TypeSelectionActivity does, so both screens lay out text at the same
     * size regardless of the system setting.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration conf = res.getConfiguration();
        if (conf.fontScale != 1) // Non-default font size
        {
            conf.fontScale = 1; // Reset to default
            DisplayMetrics metrics = res.getDisplayMetrics();
            res.updateConfiguration(conf, metrics);
        }
        return res;
    }
}
