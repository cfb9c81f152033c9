package com.galtetia.app.content;

import android.content.Context;

import com.galtetia.app.R;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the YesNo API calls with auth and routes each parsed response to a delegate, chosen by the
 * request type carried on the connection.
 */
public class YesNoRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    private Context mContext;

    public interface Delegate {

        void didYesNoRequest_GetListFinished(YesNoRequest request, ArrayList<Member> listData );
        void didYesNoRequest_ClickYesNoFinished(boolean alreadyReceiveChatBefore, int showPopUpType );
        void didYesNoRequest_CheckYesNoRight(int numAlreadyClickToday , int maxDailyLimitClickForNonVIP, String becomeVIPToUseUnlimitedYesNo);
        void didYesNoRequest_ClickYesNoListFinished(boolean alreadyReceiveChatBefore, int showPopUpType );
        void didYesNoRequest_UnreadCountFinished(int totalMatchedCount, int unreadLikeMeCount, int unreadMatchedCount, int totalUnreadCount );
        void didYesNoRequest_Error(YesNoRequest request, int connectionType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int responseCode);
    }

    /**
     * This delegate receives unread counts and errors only when mDelegate is null. The read-flag
     * result always goes to it.
     */
    public interface UnreadCountDelegate {

        void didYesNoRequest_UnreadCountFinished(int totalMatchedCount, int unreadLikeMeCount, int unreadMatchedCount, int totalUnreadCount );
        void didYesNoRequest_UpdateReadFlagFinished(String message );
        void didYesNoRequest_Error(YesNoRequest request, int connectionType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int responseCode);
    }

    public YesNoRequest( Context context ) {
        mContext = context;
    }

    /**
     * When both delegates are set, mDelegate wins every shared callback, and mUnreadDelegate then
     * only hears about UpdateReadFlag.
     */
    public Delegate mDelegate;
    public UnreadCountDelegate mUnreadDelegate;

    /**
     * Each constant travels as the connection's connectionType and is matched in
     * didConnectionFinished to pick the parser, so the values must stay distinct.
     */
    public static final int YesNoRequestType_GetList = 1;
    public static final int YesNoRequestType_Click = 2;
    public static final int YesNoRequestType_UnreadCount = 3;
    public static final int YesNoRequestType_UpdateReadFlag = 4;
    public static final int YesNoRequestType_CheckYesNoRight = 5;
    public static final int YesNoRequestType_ClickList = 6;

    public void GetList(){

        ETKeyValuePairList parameters = new ETKeyValuePairList();

        this.postRequestWithAuth( AppGlobal.Server_Api + "/api/YesNo/Get", parameters, YesNoRequestType_GetList );
    }

    /**
     * The booleans go out as the strings "true" or "false". ClickYesNoList below takes clickYes
     * already as a string and sends it unchanged.
     */
    public void ClickYesNo( boolean clickYes, String toUserPkey, boolean fromYesNo ){

        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("ClickYes", String.valueOf(clickYes));
        parameters.add("toUser", toUserPkey);
        parameters.add("fromYesNo", String.valueOf(fromYesNo));

        this.postRequestWithAuth( AppGlobal.Server_Api + "/api/YesNo/ClickYesNo", parameters, YesNoRequestType_Click );
    }

    public void ClickYesNoList( String clickYes, String toUserPkey){

        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("ClickYes", clickYes);
        parameters.add("toUser", toUserPkey);

        this.postRequestWithAuth( AppGlobal.Server_Api + "/api/YesNo/ClickYesNoList", parameters, YesNoRequestType_ClickList );
    }

    public void getUnreadCount(){

        ETKeyValuePairList parameters = new ETKeyValuePairList();

        this.postRequestWithAuth( AppGlobal.Server_Api + "/api/YesNo/GetUnreadCount", parameters, YesNoRequestType_UnreadCount );
    }

    public void updateBothLikeReadFlag( String pkey ){
        ETKeyValuePairList parameters = new ETKeyValuePairList();
        parameters.add("pkey", pkey);

        this.postRequestWithAuth( AppGlobal.Server_Api + "/api/YesNo/UpdateBothLikeReadFlag", parameters, YesNoRequestType_UpdateReadFlag );
    }

    public void requestCheckYesNoRight(){
        ETKeyValuePairList parameters = new ETKeyValuePairList();
        this.postRequestWithAuth( AppGlobal.Server_Api + "/api/YesNo/CheckYesNoRight", parameters, YesNoRequestType_CheckYesNoRight );
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject data) {

        // This fallback text is used only when no Context is held. Once resultDict parses, the
        // server's message replaces it.
        String message = mContext != null ? mContext.getResources().getString(R.string.Connection_Fail_Message) : "連線失敗, 請稍後再試.";

        ETUrlConnection urlConnection = (ETUrlConnection) connection;
        int redirectActionType = 0;
        int showPopUpType = 0;

        try{

            // A body without resultDict is reported as DataReturnZero with redirect and popup
            // types 0, and nothing else is parsed.
            if( data.has("resultDict") == false ){
                if (mDelegate != null) {
                    mDelegate.didYesNoRequest_Error(this, urlConnection.connectionType, message,  redirectActionType, showPopUpType, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
                }
                else if(mUnreadDelegate != null){
                    mUnreadDelegate.didYesNoRequest_Error(this, urlConnection.connectionType, message,  redirectActionType, showPopUpType, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
                }
                return;
            }

            JSONObject resultDict = data.getJSONObject("resultDict");
            String result = resultDict.optString("result", "");
            // A missing message becomes "", so later error callbacks pass an empty string, not the
            // fallback text.
            message = resultDict.optString("message", "");
            redirectActionType = resultDict.optInt("redirectActionType", 0);
            showPopUpType = resultDict.optInt("showPopUpType", 0);

            // Only result "1" counts as success. Anything else, including a missing result,
            // reaches the shared error dispatch below with the server's message, redirect and
            // popup types.
            if (result.equals("1")) {

                switch (urlConnection.connectionType) {

                    case YesNoRequestType_GetList:

                        // A missing memberDatas throws, and the catch reports an error instead of
                        // an empty list.
                        JSONArray armJsonArr = resultDict.getJSONArray("memberDatas");
                        ArrayList<Member> listData = new ArrayList<>();

                        for (int i = 0; i < armJsonArr.length(); i++) {
                            JSONObject memberObj = armJsonArr.getJSONObject(i);
                            Member member = new Member(memberObj);
                            // Members without a name or age are dropped, so the list can be
                            // shorter than the array. An empty array still reports success with an
                            // empty list.
                            if (member.mName == null || member.mAge == null) continue;
                            listData.add(member);
                        }

                        if (mDelegate != null) {
                            mDelegate.didYesNoRequest_GetListFinished(this, listData);
                        }

                        break;

                    case YesNoRequestType_Click:
                        /* 是否已聊過天 */
                        data = data.getJSONObject("resultDict");

                        if (mDelegate != null) {
                            mDelegate.didYesNoRequest_ClickYesNoFinished(Boolean.parseBoolean(data.optString("alreadyReceiveChatBefore", "")), Integer.parseInt(data.optString("showPopUpType", "")));
                        }
                        break;

                        /** 未讀數統計 */
                    case YesNoRequestType_UnreadCount:
                        if (mDelegate != null) {
                            mDelegate.didYesNoRequest_UnreadCountFinished(resultDict.optInt("totalMatchedCount", 0), resultDict.optInt("unreadLikeMeCount", 0),
                                    resultDict.optInt("unreadMatchedCount", 0), resultDict.optInt("totalUnreadCount", 0));
                        }
                        else if(mUnreadDelegate != null){
                            mUnreadDelegate.didYesNoRequest_UnreadCountFinished(resultDict.optInt("totalMatchedCount", 0), resultDict.optInt("unreadLikeMeCount", 0),
                                    resultDict.optInt("unreadMatchedCount", 0), resultDict.optInt("totalUnreadCount", 0));
                        }

                        break;

                    case YesNoRequestType_UpdateReadFlag:

                        mUnreadDelegate.didYesNoRequest_UpdateReadFlagFinished(message);
                        break;

                    case YesNoRequestType_CheckYesNoRight:
                        // -1 marks a count the server did not send, and "" marks a missing VIP
                        // text.
                        int numAlreadyClickToday = resultDict.optInt("numAlreadyClickToday", -1);
                        int maxDailyLimitClickForNonVIP = resultDict.optInt("maxDailyLimitClickForNonVIP", -1);
                        String becomeVIPToUseUnlimitedYesNo = resultDict.optString("becomeVIPToUseUnlimitedYesNo", "");

                        if (mDelegate != null) {
                            mDelegate.didYesNoRequest_CheckYesNoRight(numAlreadyClickToday, maxDailyLimitClickForNonVIP, becomeVIPToUseUnlimitedYesNo);
                        }
                        break;

                    case YesNoRequestType_ClickList:
                        /* 是否已聊過天 */
                        data = data.getJSONObject("resultDict");

                        if (mDelegate != null) {
                            mDelegate.didYesNoRequest_ClickYesNoListFinished(Boolean.parseBoolean(data.optString("alreadyReceiveChatBefore", "")), Integer.parseInt(data.optString("showPopUpType", "")));
                        }
                        break;
                    default:
                        break;
                }
                // Returning here means the error dispatch below runs only for a non-"1" result or
                // a JSONException. An unknown type with result "1" gets no callback.
                return;
            }

        }catch(JSONException e){
            // After logging, the exception is reported through the same error path, with whatever
            // message and types were read before it was thrown.
            e.printStackTrace();
        }

        if (mDelegate != null) {
            mDelegate.didYesNoRequest_Error(this, urlConnection.connectionType, message, redirectActionType, showPopUpType, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        }
        else if(mUnreadDelegate != null){
            mUnreadDelegate.didYesNoRequest_Error(this, urlConnection.connectionType, message, redirectActionType, showPopUpType, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        }
    }

    /**
     * Transport failures always carry the fallback message and 0 for both types, and pass the
     * connection's own errorType through.
     */
    @Override
    public void didConnectionFailed(final ETConnection connection, final ETConnection.ConnectionErrorType errorType) {

        final ETUrlConnection urlConnection = (ETUrlConnection) connection;

        String message = mContext != null ? mContext.getResources().getString(R.string.Connection_Fail_Message) : "連線失敗, 請稍後再試.";

        if (mDelegate != null) {
            mDelegate.didYesNoRequest_Error(this, urlConnection.connectionType, message, 0, 0, errorType, connection.connectionResponseCode);
        }
        else if(mUnreadDelegate != null){
            mUnreadDelegate.didYesNoRequest_Error(this, urlConnection.connectionType, message, 0, 0, errorType, connection.connectionResponseCode);
        }
    }
}
