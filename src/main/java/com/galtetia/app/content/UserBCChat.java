package com.galtetia.app.content;

import com.galtetia.app.framework.connection.ETKeyValuePairList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's message-sending setting (resultDict.userBCChatData) or, when built empty, the
 * holder of the template list that UserBCChatRequest fills.
 */
public class UserBCChat
{

    /**
     * Text fields keep a JSON null as the text "null", which every reader checks for.
     */
    public String mCustomMessage;
    public String mTemplateKey;
    public String mApprovalStatus;
    public boolean mAutoSelectFirstMsg;
    /** Whether the message goes out with a yes/no like and with the broadcast chat. */
    public boolean mUsedByYesNo;
    public boolean mUsedByUserBCChat;
    /**
     * Template pkey → template message. Created here, because UserBCChatRequest adds to it right
     * after new UserBCChat().
     */
    public ETKeyValuePairList mTemplatesSelection;

    public UserBCChat()
    {
        mTemplatesSelection = new ETKeyValuePairList();
    }

    public UserBCChat(JSONObject jObject) throws JSONException
    {
        this();

        if (jObject == null)
            return;

        mCustomMessage = jObject.optString("customMessage", null);
        mTemplateKey = jObject.optString("templateKey", null);
        mApprovalStatus = jObject.optString("approvalStatus", null);
        mAutoSelectFirstMsg = jObject.optBoolean("autoSelectFirstMsg", false);
        mUsedByYesNo = jObject.optBoolean("usedByYesNo", false);
        mUsedByUserBCChat = jObject.optBoolean("usedByUserBCChat", false);
    }

}
