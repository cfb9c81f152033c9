/*
 * Wraps the UserBCChat server endpoints: each public method builds a parameter list, posts it with
 * postRequestWithAuth under one of the request-type constants, and the listener callbacks later
 * route the JSON reply by that type. A successful reply (resultDict.result equal to "1") is parsed
 * and handed to Delegate, except the rights check, which reports to CheckHasRightDelegate. Any
 * other reply, and any transport failure, becomes one _Error call, sent to mDelegate when it is
 * set and otherwise to mCheckHasRightDelegate. The success paths call their delegate directly, so
 * it must be set before the reply arrives.
 */
package com.galtetia.app.content;

import android.content.Context;

import com.galtetia.app.R;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBCChatRequest extends ConnectionBase implements ETConnection.ETConnectionListener{

    /**
     * Receives results for the get, fill-content, template and update requests; only _Error and
     * the fill-content callback must be implemented, and the other callbacks default to doing
     * nothing.
     */
    public interface Delegate{
        void didUserBCChatRequest_Error(final UserBCChatRequest sender, int connectionType, final String errorMessage, final ETConnection.ConnectionErrorType errorType, int responseCode);

        /**
         * 取得訊息傳送設定
         * @param obj
         */
        default void didUserBCChatRequest_GetSettingFinished(final UserBCChat obj) {}

        /**
         * 幫忙編輯內容編輯完成
         * @param obj 編輯好之設定
         * @param notShowSelectMessage 不顯示選擇訊息
         * @param showFillContentPopUp 顯示編輯視窗
         */
        void didUserBCChatRequest_FillContentPopUpFinished(final UserBCChat obj, boolean notShowSelectMessage, boolean showFillContentPopUp);

        /**
         * 取得模板
         * @param obj
         */
        default void didUserBCChatRequest_GetTemplatesFinished(final UserBCChat obj) {}

        /**
         * 訊息傳送設定更新完成
         * @param UpdateDetailSuccessWarn 更新時後端的回應訊息
         */
        default void didUserBCChatRequest_UpdateDetailFinished(String UpdateDetailSuccessWarn) {}
    }

    /**
     * Listener for the checkHasRight result; it also receives errors for any request type, but
     * only when mDelegate is null.
     */
    public interface CheckHasRightDelegate{
        void didUserBCChatRequest_Error(final UserBCChatRequest sender, int connectionType, final String errorMessage, final ETConnection.ConnectionErrorType errorType, int responseCode);

        /**
         * 判斷是否有訊息傳送的權限
         * @param hasRight 是否有權限
         */
        void didUserBCChatRequest_CheckHasRightFinished(boolean hasRight);
    }

    //==============================================================================================
    //Delegate
    //==============================================================================================
    public Delegate mDelegate = null;
    /**
     * With both delegates set, a failed rights check is reported through mDelegate, because the
     * error routing checks mDelegate first.
     */
    public CheckHasRightDelegate mCheckHasRightDelegate = null;
    /**
     * Only used to look up the localized connection-failure text; it may be null, in which case a
     * hard-coded fallback string is used instead.
     */
    private Context mContext;
    //==============================================================================================
    //Static Property
    //==============================================================================================
    public static final int UserBCChatRequestType_Get               = 1;
    /**
     * Each constant tags a posted request and is compared with connection.connectionType in the
     * callbacks to choose the parse path and delegate method, so the values must stay distinct.
     */
    public static final int UserBCChatRequestType_FillContentPopUp  = 2;
    public static final int UserBCChatRequestType_Update            = 3;
    public static final int UserBCChatRequestType_GetTemplates      = 4;
    public static final int UserBCChatRequestType_CheckHasRight     = 5;

    //==============================================================================================
    //Constractor
    //==============================================================================================
    public UserBCChatRequest(Context appContext){
        this.mContext = appContext;
    }

    //==============================================================================================
    //Public Method
    //==============================================================================================
    /**
     * 判斷是否有訊息傳送的權限
     */
    public void checkHasRight(){
        ETKeyValuePairList params = new ETKeyValuePairList();
        // An empty parameter list is posted; the hasRight flag of the reply is read in
        // didConnectionFinished.
        this.postRequestWithAuth(AppGlobal.Server_Api + "/api/UserBCChat/CheckHasRight", params, UserBCChatRequestType_CheckHasRight);
    }

    /**
     * 取得訊息傳送設定
     */
    public void getSetting(){
        ETKeyValuePairList params = new ETKeyValuePairList();
        this.postRequestWithAuth(AppGlobal.Server_Api + "/api/UserBCChat/Get", params, UserBCChatRequestType_Get);
    }

    /**
     * 取得模板
     */
    public void getTemplates(){
        ETKeyValuePairList params = new ETKeyValuePairList();
        this.postRequestWithAuth(AppGlobal.Server_Api + "/api/UserBCChat/GetTemplates", params, UserBCChatRequestType_GetTemplates);
    }

    /**
     * 幫忙編輯內容編輯完成
     * @param comeFrom 從甚麼地方進入的
     */
    public void fillContentPopUp(final String comeFrom){
        ETKeyValuePairList params = new ETKeyValuePairList();
        // comeFrom is forwarded unchanged as the only parameter.
        params.add("comeFrom", comeFrom);
        this.postRequestWithAuth(AppGlobal.Server_Api + "/api/UserBCChat/FillContentPopUp", params, UserBCChatRequestType_FillContentPopUp);
    }

    /**
     * 訊息傳送設定更新
     * @param comeFrom  從甚麼地方進入的
     * @param message   訊息內容(沒有模板key時才送出)
     * @param templateKey   模板key(優先於訊息)
     * @param usedByYesNo 自己發訊用
     * @param usedByUserBCChat 轉介給自己詢問用
     * @param showSelectMessage 是否顯示選擇訊息
     */
    public void updateDetail(final String comeFrom, String message, String templateKey, boolean usedByYesNo, boolean usedByUserBCChat, boolean showSelectMessage){
        // comeFrom selects one of three parameter shapes: "1" or "2" send a template or message
        // with UsedByUserBCChat=true, "-1" sends a template or message plus both usage flags, and
        // any other value sends fromYesNo=true with the yes/no fields. comeFrom must be non-null
        // because equals is called on it.
        ETKeyValuePairList params = new ETKeyValuePairList();

        if(comeFrom.equals(String.valueOf(2)) || comeFrom.equals(String.valueOf(1))){
            //TemplateKey, Message 擇一填入

            if(templateKey != null && !templateKey.isEmpty() && !templateKey.toLowerCase().equals("null")){
                params.add("TemplateKey", templateKey );
            }
            else if(message != null && !message.isEmpty() && !message.toLowerCase().equals("null")){
                params.add("Message", message );
            }
            else{
                params.add("TemplateKey", "" );
            }

            // In this branch the usedByYesNo, usedByUserBCChat and showSelectMessage arguments are
            // ignored.
            params.add("UsedByUserBCChat", "true" );

        }
        else if(!comeFrom.equals(String.valueOf(-1))){

            // usedByUserBCChat is never sent from this branch.
            params.add("fromYesNo", "true" );

            // Turning yes/no use off also forces ShowSelectMessage=false and sends no template or
            // message.
            if(!usedByYesNo){

                params.add("UsedByYesNo", "false" );
                params.add("ShowSelectMessage", "false" );

            }
            else{

                params.add("UsedByYesNo", "true" );

                // Content is sent only when usedByYesNo and showSelectMessage are both true, using
                // the same template-over-message rule.
                if(!showSelectMessage){
                    params.add("ShowSelectMessage", "false" );
                }
                else{

                    if(templateKey != null && !templateKey.isEmpty() && !templateKey.toLowerCase().equals("null")){
                        params.add("TemplateKey", templateKey );
                    }
                    else if(message != null && !message.isEmpty() && !message.toLowerCase().equals("null")){
                        params.add("Message", message );
                    }
                    else{
                        params.add("TemplateKey", "" );
                    }

                }

            }

        }
        else{
            //TemplateKey, Message 擇一填入

            if(templateKey != null && !templateKey.isEmpty() && !templateKey.toLowerCase().equals("null")){
                params.add("TemplateKey", templateKey );
            }
            else if(message != null && !message.isEmpty() && !message.toLowerCase().equals("null")){
                params.add("Message", message );
            }
            else{
                params.add("TemplateKey", "" );
            }

            // Unlike the other branches, these flags are added as Boolean objects rather than the
            // strings "true" or "false".
            params.add("UsedByYesNo", Boolean.valueOf(usedByYesNo));
            params.add("UsedByUserBCChat", Boolean.valueOf(usedByUserBCChat));

        }

        this.postRequestWithAuth(AppGlobal.Server_Api + "/api/UserBCChat/Edit", params, UserBCChatRequestType_Update);
    }

    //Override Method
    @Override
    public void didConnectionFinished(ETConnection sender, JSONObject jsonResult) {

        // The cast requires the sender to be an ETUrlConnection; its connectionType is the
        // constant given when the request was posted.
        ETUrlConnection connection = (ETUrlConnection) sender;
        int connectionType = connection.connectionType;

        // Starting with the connection-failure text means a reply without resultDict still reports
        // a readable message.
        String errorMessage = "";
        if (this.mContext != null) {
            errorMessage = this.mContext.getResources().getString(R.string.Connection_Fail_Message);
        }
        else {
            errorMessage = "連線失敗, 請稍後再試.";
        }

        try {
            if (jsonResult.has("resultDict") == true) {
                JSONObject resultDict = jsonResult.getJSONObject("resultDict");
                String result = resultDict.optString("result", "");
                // From here on the server's message replaces the fallback, even when it is empty.
                // A non-success reply therefore carries it, possibly "", into _Error, and an
                // Update success passes it to UpdateDetailFinished.
                errorMessage = resultDict.optString("message", "");

                // Only result "1" counts as success, and every success branch returns below. Any
                // other value falls through to the error report after the try.
                if (result.equals("1")) {

                    if(connectionType == UserBCChatRequestType_Get || connectionType == UserBCChatRequestType_FillContentPopUp){//取得訊息傳送設定 ; 幫忙編輯內容編輯完成

                        UserBCChat completeObj = null;
                        // A missing or malformed userBCChatData is caught here, so the delegate
                        // still gets its callback, but with a null object.
                        try {
                            JSONObject data = resultDict.getJSONObject("userBCChatData");
                            completeObj = new UserBCChat(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        if(connectionType == UserBCChatRequestType_FillContentPopUp){
                            boolean notShowSelectMessage = false;
                            boolean showFillContentPopUp = false;

                            // Each flag stays false when its key is absent or is not a boolean.
                            if(resultDict.has("notShowSelectMessage")){
                                notShowSelectMessage = resultDict.optBoolean("notShowSelectMessage", false);
                            }
                            if(resultDict.has("showFillContentPopUp")){
                                showFillContentPopUp = resultDict.optBoolean("showFillContentPopUp", false);
                            }

                            this.mDelegate.didUserBCChatRequest_FillContentPopUpFinished(completeObj, notShowSelectMessage, showFillContentPopUp);
                        }
                        else{
                            this.mDelegate.didUserBCChatRequest_GetSettingFinished(completeObj);
                        }
                    }
                    else if(connectionType == UserBCChatRequestType_Update){//訊息傳送設定更新
                        this.mDelegate.didUserBCChatRequest_UpdateDetailFinished(errorMessage);
                    }
                    else if(connectionType == UserBCChatRequestType_GetTemplates){//取得模板
                        // Each templateDatas entry adds its pkey and message as strings, and an
                        // absent array yields an empty object. An entry missing either key throws
                        // into the outer catch and ends as an _Error call.
                        UserBCChat completeObj = new UserBCChat();
                        if( resultDict.has("templateDatas") ){
                            JSONArray templateDatas = resultDict.getJSONArray("templateDatas");
                            for( int index = 0; index < templateDatas.length(); index++ ){
                                completeObj.mTemplatesSelection.add(templateDatas.getJSONObject(index).get("pkey").toString(), templateDatas.getJSONObject(index).get("message").toString());
                            }
                        }
                        this.mDelegate.didUserBCChatRequest_GetTemplatesFinished(completeObj);
                    }
                    else if(connectionType == UserBCChatRequestType_CheckHasRight){//判斷是否有訊息傳送的權限
                        // hasRight defaults to false when absent, so a success reply without it
                        // reads as having no right.
                        this.mCheckHasRightDelegate.didUserBCChatRequest_CheckHasRightFinished(resultDict.optBoolean("hasRight", false));
                    }

                    // Returning here keeps a handled success from also being reported as an error;
                    // result "1" with an unknown connectionType ends silently.
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached for a missing resultDict, a result other than "1" or a JSON exception; all are
        // reported as DataReturnZero with the HTTP response code.
        if (this.mDelegate != null) {
            this.mDelegate.didUserBCChatRequest_Error(this, connectionType, errorMessage, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        } else if(this.mCheckHasRightDelegate != null){
            this.mCheckHasRightDelegate.didUserBCChatRequest_Error(this, connectionType, errorMessage, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection sender, ETConnection.ConnectionErrorType errorType) {
        // Handles a transport-level failure: no server message exists, so the fallback text is
        // always used and the framework's errorType is passed through.
        ETUrlConnection connection = (ETUrlConnection) sender;
        int connectionType = connection.connectionType;

        String errorMessage = "";
        if (this.mContext != null) {
            errorMessage = this.mContext.getResources().getString(R.string.Connection_Fail_Message);
        }
        else {
            errorMessage = "連線失敗, 請稍後再試.";
        }

        // Uses the same routing as the finished path: mDelegate first, the rights delegate only if
        // mDelegate is null, and nothing if both are null.
        if (this.mDelegate != null) {
            this.mDelegate.didUserBCChatRequest_Error(this, connectionType, errorMessage, errorType, connection.connectionResponseCode);
        } else if(this.mCheckHasRightDelegate != null){
            this.mCheckHasRightDelegate.didUserBCChatRequest_Error(this, connectionType, errorMessage, errorType, connection.connectionResponseCode);
        }
    }
}
