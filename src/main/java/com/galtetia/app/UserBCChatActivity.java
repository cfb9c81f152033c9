package com.galtetia.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.galtetia.app.content.GeneralHelper;
import com.galtetia.app.content.UserBCChat;
import com.galtetia.app.content.UserBCChatRequest;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.databinding.ActivityUserbcchatBinding;
import com.galtetia.app.framework.Pixel.AppPixel;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePair;
import com.galtetia.app.framework.connection.ETKeyValuePairList;

/**
 * The greeting message sent for the member (a server template or the member's own text) and
 * where it is used. It has two faces, chosen by the comeFrom extra:
 * <ul>
 * <li>"0" (the pop-up after a like, from the profile and the listings) and "2" (the daily promote):
 * the pop-up, filled from the extras the caller read from FillContentPopUp. btnFreeSend saves the
 * shown message under that comeFrom and closes; without a message it first opens the list.</li>
 * <li>anything else ("-1" from the settings and web prompt, or none from the chat's /userbcchat
 * link, whose userKey is the member's own key): the setting page, filled from UserBCChat/Get,
 * with the message and the two "used by" switches. Every change is saved at once as comeFrom
 * "-1".</li>
 * </ul>
 * The message is picked in TypeSelectionActivity (typeName "userbcchat", the templates as a JSON
 * object); its edit action passes the same extras on to UserBCChatMsgEditActivity, whose result is
 * forwarded back here. With comeFrom "-1" that screen saves the text itself (typeValUpdated).
 */
public class UserBCChatActivity extends AppCompatActivity implements UserBCChatRequest.Delegate {

    private static final int SELECT_MESSAGE_REQUEST = 1;

    private ActivityUserbcchatBinding binding;
    private UserBCChatRequest mUserBCChatRequest;

    private String comeFrom = "";
    private boolean isPopUp = false;
    private boolean mNotShowSelectMessage = false;
    private boolean mAutoSelectFirstMsg = false;
    /**
     * The message in use: a template key, or the member's own text when there is no key. Both
     * are "" when none is set; "null" from the server is read as none, as the callers do.
     */
    private String mTemplateKey = "";
    private String mCustomMessage = "";
    /**
     * "true" approved, "null" unknown; any other value shows the rejection label.
     */
    private String mApprovalStatus = "null";
    /**
     * The switch states the server holds; a failed change puts the switches back to them.
     */
    private boolean mUsedByYesNo = false, mUsedByUserBCChat = false;
    /**
     * Set while the switches are changed from code, so that no save is sent for it.
     */
    private boolean mIgnoreSwitchChange = false;
    /**
     * Template key → message, from UserBCChat/GetTemplates.
     */
    private ETKeyValuePairList mTemplates = new ETKeyValuePairList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUserbcchatBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        Intent i = getIntent();
        if (i.getStringExtra("comeFrom") != null)
            comeFrom = i.getStringExtra("comeFrom");
        isPopUp = comeFrom.equals("0") || comeFrom.equals("2");
        if (!isPopUp)
            comeFrom = String.valueOf(-1);

        mUserBCChatRequest = new UserBCChatRequest(this);
        mUserBCChatRequest.mDelegate = this;

        if (isPopUp) {
            // The callers pass notShowSelectMessage as the text "true" or "false".
            mNotShowSelectMessage = Boolean.parseBoolean(i.getStringExtra("notShowSelectMessage"));
            mAutoSelectFirstMsg = i.getBooleanExtra("autoSelectFirstMsg", false);
            mCustomMessage = noneIfNull(i.getStringExtra("customMessage"));
            mTemplateKey = noneIfNull(i.getStringExtra("templateKey"));
            if (i.getStringExtra("approvalStatus") != null)
                mApprovalStatus = i.getStringExtra("approvalStatus");

            binding.settingLayout.setVisibility(View.GONE);
            binding.popupBg.setVisibility(View.VISIBLE);

            binding.tvPopUpMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectMessage();
                }
            });
            binding.btnFreeSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mTemplateKey.isEmpty() && mCustomMessage.isEmpty())
                        selectMessage();
                    else
                        save();
                }
            });
            binding.btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            binding.popupBg.setVisibility(View.GONE);
            binding.settingLayout.setVisibility(View.VISIBLE);

            binding.tvMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectMessage();
                }
            });
            CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!mIgnoreSwitchChange)
                        save();
                }
            };
            binding.scUsedByYN.setOnCheckedChangeListener(switchListener);
            binding.scUsedByBC.setOnCheckedChangeListener(switchListener);
            // The switches show the server's states once the setting is loaded, not a restored view state.
            binding.scUsedByYN.setSaveEnabled(false);
            binding.scUsedByBC.setSaveEnabled(false);

            mUserBCChatRequest.getSetting();
        }

        mUserBCChatRequest.getTemplates();
        showMessage();
    }

    private static String noneIfNull(String value) {
        return (value == null || value.equals("null")) ? "" : value;
    }

    /**
     * A template shows its message once the templates are loaded; no message reads "please fill
     * in".
     */
    private void showMessage() {
        String message;
        if (!mTemplateKey.isEmpty()) {
            ETKeyValuePair template = mTemplates.get(mTemplateKey);
            message = template != null ? template.value.toString() : "";
        } else if (!mCustomMessage.isEmpty()) {
            message = mCustomMessage;
        } else {
            message = getResources().getString(R.string.please_fill_in);
        }

        if (isPopUp)
            binding.tvPopUpMsg.setText(message);
        else
            binding.tvMsg.setText(message);

        // The same rule as UserBCChatMsgEditActivity: a status that is neither "null" nor true is
        // a rejection.
        boolean rejected = !mApprovalStatus.toLowerCase().equals("null") && !Boolean.parseBoolean(mApprovalStatus);
        binding.lblReject.setVisibility(rejected ? View.VISIBLE : View.GONE);
    }

    private void showSwitches() {
        mIgnoreSwitchChange = true;
        binding.scUsedByYN.setChecked(mUsedByYesNo);
        binding.scUsedByBC.setChecked(mUsedByUserBCChat);
        mIgnoreSwitchChange = false;
    }

    /**
     * The pop-ups are there to turn the message on, so there both uses are on.
     */
    private boolean usedByYesNo() {
        return isPopUp || binding.scUsedByYN.isChecked();
    }

    private boolean usedByUserBCChat() {
        return isPopUp || binding.scUsedByBC.isChecked();
    }

    /**
     * The empty choice (dun_custMsg) comes back with an empty key and value, which clears the
     * message when saved.
     */
    private void selectMessage() {
        Intent intent = new Intent(this, TypeSelectionActivity.class);
        intent.putExtra("typeName", "userbcchat");
        intent.putExtra("typeTitle", getResources().getString(R.string.message));
        intent.putExtra("Message", mCustomMessage);
        intent.putExtra("typeKey", mTemplateKey);
        intent.putExtra("approvalStatus", mApprovalStatus);
        intent.putExtra("selectionVals", mTemplates.toJSONString());
        intent.putExtra("emptySelectionVal", getResources().getString(R.string.dun_custMsg));
        intent.putExtra("comeFrom", comeFrom);
        intent.putExtra("mUsedByYesNo", usedByYesNo());
        intent.putExtra("mUsedByUserBCChat", usedByUserBCChat());
        intent.putExtra("mNotShowSelectMessage", mNotShowSelectMessage);
        startActivityForResult(intent, SELECT_MESSAGE_REQUEST);
    }

    /**
     * UserBCChatRequest sends the template key when there is one, otherwise the text.
     */
    private void save() {
        mUserBCChatRequest.updateDetail(comeFrom, mCustomMessage, mTemplateKey, usedByYesNo(), usedByUserBCChat(), !mNotShowSelectMessage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != SELECT_MESSAGE_REQUEST || resultCode != RESULT_OK)
            return;

        // A template comes back with its key; the edit screen returns only the text (typeVal).
        String typeKey = data.getStringExtra("typeKey") != null ? data.getStringExtra("typeKey") : "";
        String typeVal = data.getStringExtra("typeVal") != null ? data.getStringExtra("typeVal") : "";
        if (!typeKey.isEmpty()) {
            mTemplateKey = typeKey;
            mCustomMessage = "";
        } else {
            mTemplateKey = "";
            mCustomMessage = typeVal;
        }
        showMessage();

        if (data.getBooleanExtra("typeValUpdated", false)) {
            // The edit screen has saved the text already; the setting is read again for its
            // approval status.
            mUserBCChatRequest.getSetting();
        } else if (!isPopUp) {
            save();
        }
    }

    @Override
    public void didUserBCChatRequest_GetSettingFinished(UserBCChat userBCChat) {
        if (userBCChat == null)
            return;

        mCustomMessage = noneIfNull(userBCChat.mCustomMessage);
        mTemplateKey = noneIfNull(userBCChat.mTemplateKey);
        mApprovalStatus = userBCChat.mApprovalStatus != null ? userBCChat.mApprovalStatus : "null";
        mUsedByYesNo = userBCChat.mUsedByYesNo;
        mUsedByUserBCChat = userBCChat.mUsedByUserBCChat;
        showSwitches();
        showMessage();
    }

    @Override
    public void didUserBCChatRequest_GetTemplatesFinished(UserBCChat userBCChat) {
        mTemplates = userBCChat.mTemplatesSelection;

        // With autoSelectFirstMsg the pop-up offers the first template when no message is set.
        if (isPopUp && mAutoSelectFirstMsg && mTemplateKey.isEmpty() && mCustomMessage.isEmpty() && mTemplates.size() > 0)
            mTemplateKey = mTemplates.get(0).key;

        showMessage();
    }

    @Override
    public void didUserBCChatRequest_UpdateDetailFinished(String message) {
        if (message != null && !message.trim().isEmpty())
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();

        if (isPopUp) {
            finish();
        } else {
            mUsedByYesNo = binding.scUsedByYN.isChecked();
            mUsedByUserBCChat = binding.scUsedByBC.isChecked();
            mUserBCChatRequest.getSetting();
        }
    }

    /**
     * Not asked for here.
     */
    @Override
    public void didUserBCChatRequest_FillContentPopUpFinished(UserBCChat userBCChat, boolean notShowSelectMessage, boolean showFillContentPopUp) {
    }

    @Override
    public void didUserBCChatRequest_Error(UserBCChatRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode) {
        // A failed save leaves the switches as the server has them.
        if (!isPopUp && requestType == UserBCChatRequest.UserBCChatRequestType_Update)
            showSwitches();

        if (!GeneralHelper.isForceReLogin(this, errorType)) {
            AppGlobal.showAlertConfirmOnly(this, AppGlobal.showErrorMeesageWithType(this, message, errorType, this, request, requestType, responseCode), null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "UserBCChatActivity");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Forces fontScale back to 1 on every lookup, so text ignores the system font size.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration conf = res.getConfiguration();
        if (conf.fontScale != 1) {
            conf.fontScale = 1;
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
        return res;
    }
}
