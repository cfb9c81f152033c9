/*
 * Builds and sends the chat API calls and turns their JSON replies into callbacks. Each public
 * request method packs its arguments into an ETKeyValuePairList and posts it to one endpoint under
 * AppGlobal.Server_Api, tagging the connection with a ChatRequestType_ constant. When the reply
 * arrives, didConnectionFinished reads that tag back to choose how to parse resultDict and which
 * Delegate method to call. A reply whose result is not "1", that lacks resultDict or that fails
 * JSON parsing goes to the error callback, as do transport failures through didConnectionFailed.
 * Shared callbacks go to mDelegate when it is set, otherwise to mUnreadDelegate.
 */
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

public class ChatRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * Values for the showType argument of getChatList; they are sent to the server as strings, not
     * numbers.
     */
    public final static String ChatListingType_SendReceived = "3";
    public final static String ChatListingType_Matched = "4";
    public final static String ChatListingType_Favourite = "5";


    /**
     * Tags stored as the connection type of each posted request and switched on in
     * didConnectionFinished, so every value must stay distinct for the reply to reach the right
     * branch.
     */
    public final static int ChatRequestType_GetMemberList = 1;
    public final static int ChatRequestType_GetDetailConversation = 2;
    public final static int ChatRequestType_AddMsg = 3;
    public final static int ChatRequestType_RemoveConversation = 4;
    public final static int ChatRequestType_UnreadCount = 5;
    public final static int ChatRequestType_GetPreviousConversation = 6;
    public final static int ChatRequestType_UpdateChineseMReceivePreference = 7;


    /**
     * Receives every result and error callback; whenever it is non-null mUnreadDelegate gets
     * nothing, because each shared callback tries mDelegate first.
     */
    public Delegate mDelegate;
    /**
     * Narrower listener for callers that only need the unread count; it is called only while
     * mDelegate is null.
     */
    public UnreadCountDelegate mUnreadDelegate;


    /**
     * Used only to look up the localized connection-failure text; when it is null a fixed fallback
     * string is used instead.
     */
    private Context mContext;

    public ChatRequest(Context c) {
        mContext = c;
    }

    //region METHODS
    public void getChatPreviousConversation(String targetMemberPkey, String lastMsgDate)
    {
        ETKeyValuePairList keyvalues = new ETKeyValuePairList();
        // The target member goes out as randomKey, the same key that getChatDetailConversation and
        // addMsg use for the other side of the conversation.
        keyvalues.add("randomKey", targetMemberPkey);
        keyvalues.add("lastMsgTime", lastMsgDate);


        postRequestWithAuth(AppGlobal.Server_Api + "/api/Chat/LoadPreviousMsg",
                keyvalues,
                ChatRequestType_GetPreviousConversation);
    }



    /**
     * All four arguments are strings sent as given, so the caller must already have formatted
     * flags such as isGetLatestChat and fromYesNo.
     */
    public void getChatDetailConversation(String targetMemberPkey, String isGetLatestChat, String latestChatDate, String fromYesNo) {
        ETKeyValuePairList keyvalues = new ETKeyValuePairList();
        keyvalues.add("randomKey", targetMemberPkey);
        keyvalues.add("isGetLatest", isGetLatestChat);
        keyvalues.add("date", latestChatDate);
        keyvalues.add("fromYesNo", fromYesNo);

        postRequestWithAuth(AppGlobal.Server_Api + "/api/Chat/Listing",
                keyvalues,
                ChatRequestType_GetDetailConversation);
    }

    public void getChatList(String showType)
    {
        // Shorthand for the first request with no filter: time, page and target are sent as empty
        // strings, and the empty target leaves randomKey out entirely.
        getChatList(showType, "", "", "");
    }

    public void getChatList(String showType, String firstShowTime, String page)
    {
        getChatList(showType, firstShowTime, page, "");
    }

    public void getChatList(String showType, String firstShowTime, String page, String targetMemberKey) {
        ETKeyValuePairList keyvalues = new ETKeyValuePairList();
        keyvalues.add("showType", showType);
        keyvalues.add("firstShowTime", firstShowTime);
        keyvalues.add("page", page);
        // targetMemberKey must be non-null because isEmpty is called on it; an empty key omits
        // randomKey rather than sending an empty value.
        if(!targetMemberKey.isEmpty())
        {
            keyvalues.add("randomKey", targetMemberKey);
        }


        // Unlike the other chat calls, this one is posted through postRequestWithAuthAndNoRetry.
        postRequestWithAuthAndNoRetry(AppGlobal.Server_Api + "/api/Chat/MemberListing",
                keyvalues,
                ChatRequestType_GetMemberList);
    }

    public void removeConversation(String userKey) {
        ETKeyValuePairList keyvalues = new ETKeyValuePairList();
        keyvalues.add("userKey", userKey);

        postRequestWithAuth(AppGlobal.Server_Api + "/api/Chat/RemoveMember",
                keyvalues,
                ChatRequestType_RemoveConversation);
    }

    public void addMsg(String targetMemberId, String message, String systemMsg, String localKey) {
        ETKeyValuePairList keyvalues = new ETKeyValuePairList();
        keyvalues.add("randomKey", targetMemberId);
        // localKey is echoed back: the reply handler reads it from the connection's stored
        // keyPairValues so the delegate can match the reply to the message it belongs to.
        keyvalues.add("localKey", localKey);
        // Only one body field is sent: a non-empty message wins, otherwise systemMsg goes out as
        // SystemMsg even if it is null or empty.
        if(message != null && !message.isEmpty())
        {
            keyvalues.add("message", message);
        }else
        {
            keyvalues.add("SystemMsg", systemMsg);
        }

        postRequestWithAuth(AppGlobal.Server_Api + "/api/Chat/Add",
                keyvalues,
                ChatRequestType_AddMsg);
    }

    public void getUnreadCount() {
        // The unread-count request carries no parameters of its own.
        ETKeyValuePairList keyvalues = new ETKeyValuePairList();

        postRequestWithAuth(AppGlobal.Server_Api + "/api/Chat/GetUnreadCount",
                keyvalues,
                ChatRequestType_UnreadCount);
    }

    public void updateChineseReceivePreference(boolean isReceiveChineseMsg)
    {
        ETKeyValuePairList keyvalues = new ETKeyValuePairList();
        // Stored as the int 1 or 0, not a boolean; the reply handler casts this stored value back
        // to Integer to tell the delegate which setting was saved.
        keyvalues.add("option", isReceiveChineseMsg? 1 : 0);

        postRequestWithAuth(AppGlobal.Server_Api + "/api/Chat/SaveReceiveChineseMessage",
                keyvalues,
                ChatRequestType_UpdateChineseMReceivePreference);

    }

    //endregion

    //region RESPONSE
    @Override
    public void didConnectionFinished(ETConnection con, JSONObject result) {
        // The tag set by the request method that started this connection; it selects the parse
        // branch and is also passed as the type in error callbacks.
        int type = ((ETUrlConnection) con).connectionType;
        // Default error text, kept only when there is no resultDict or getJSONObject throws before
        // the message is read; once resultDict is parsed its message, possibly empty, replaces it.
        String message =  (mContext != null)? mContext.getResources().getString(R.string.Connection_Fail_Message) : "連線失敗, 請稍後再試.";
        String resultCode = "";
        int redirectActionType = 0;
        int showPopUpType = 0;
        try {
            if (result.has("resultDict")) {
                JSONObject resultDict = result.getJSONObject("resultDict");

                resultCode = resultDict.optString("result", "");
                message = resultDict.optString("message", "");

                redirectActionType = resultDict.optInt("redirectActionType", 0);
                showPopUpType = resultDict.optInt("showPopUpType", 0);


                // Only result "1" counts as success; any other code skips the switch and reaches
                // the error callback with the server's message, redirectActionType and
                // showPopUpType.
                if (resultCode.equals("1")) {

                    switch (type) {
                        case ChatRequestType_GetMemberList: {

                            // getJSONArray throws when memberDatas is missing, which sends the
                            // reply to the error callback instead of producing an empty list.
                            JSONArray datas = resultDict.getJSONArray("memberDatas");

                            String firstShowTime = resultDict.optString("firstShowTime", "");
                            boolean lastPage = resultDict.optBoolean("lastPage", false);
                            boolean isShowReceiveChineseMessageBox = resultDict.optBoolean("showReceiveChineseMessageBox", false);
                            ArrayList<Member> memberDataListing = new ArrayList<Member>();
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject data = datas.getJSONObject(i);
                                Member u = new Member(data);
                                // Members without a name or age are dropped, so the list can be
                                // shorter than the array: three entries, one missing its age,
                                // yield two members.
                                if (u.mName != null && u.mAge != null)
                                    memberDataListing.add(u);
                            }

                            if(mDelegate != null ) {
                                mDelegate.didChatRequest_GetMemberListFinished(this, memberDataListing, firstShowTime, lastPage, isShowReceiveChineseMessageBox, message);
                            }


                        }
                        break;
                        case ChatRequestType_GetPreviousConversation: {
                            JSONArray chatDatas = resultDict.getJSONArray("chatDatas");
                            ArrayList<Chat> chatList = new ArrayList<>();
                            for (int i = 0; i < chatDatas.length(); i++) {
                                JSONObject data = chatDatas.getJSONObject(i);
                                Chat chat = new Chat(data);
                                // Messages missing a pkey or text are skipped, so the delegate
                                // never sees them.
                                if (chat.mPkey != null && chat.mMessage != null) {
                                    chatList.add(chat);
                                }
                            }

                            // The server's lastPage flag is handed on as the second argument and
                            // defaults to false when absent.
                            boolean firstLoadedMsg = resultDict.optBoolean("lastPage", false);
                            if (mDelegate != null) {
                                mDelegate.didChatRequest_GetPreviousConversationFinished(chatList, firstLoadedMsg);
                            }

                        }
                        break;

                        case ChatRequestType_GetDetailConversation: {

                            JSONArray chatDatas = resultDict.getJSONArray("chatDatas");


                            // Each flag defaults to false and tips to an empty string when the
                            // server omits them.
                            boolean lastPage = resultDict.optBoolean("lastPage", false);
                            boolean canUseBlock = resultDict.optBoolean("canUseBlock", false);
                            boolean isBlocked = resultDict.optBoolean("isBlocked", false);
                            boolean isShowReceiveChineseMessageBox = resultDict.optBoolean("showReceiveChineseMessageBox", false);

                            String tips = resultDict.optString("tips", "");

                            ArrayList<Chat> chatList = new ArrayList<>();
                            for (int i = 0; i < chatDatas.length(); i++) {
                                JSONObject data = chatDatas.getJSONObject(i);
                                Chat chat = new Chat(data);
                                if (chat.mPkey != null && chat.mMessage != null)
                                    chatList.add(chat);
                            }

                            if(mDelegate != null ) {
                                mDelegate.didChatRequest_GetDetailConversationFinished(chatList, lastPage, tips, canUseBlock, isBlocked, isShowReceiveChineseMessageBox);
                            }

                        }

                        break;
                        case ChatRequestType_AddMsg: {

                            boolean showVIPAlert = resultDict.optBoolean("showVIPAlert", false);
                            boolean cannotSentExcessMax = resultDict.optBoolean("cannotSentExcessMax", false);
                            if(mDelegate != null ) {
                                String localKey = null;
                                ETUrlConnection urlCon = (ETUrlConnection) con;
                                // Each step is checked because the stored parameters may lack
                                // localKey or hold a null value; in either case the delegate
                                // receives a null localKey.
                                if(urlCon.keyPairValues != null && urlCon.keyPairValues.get("localKey") != null && urlCon.keyPairValues.get("localKey").value !=null)
                                {
                                    localKey = urlCon.keyPairValues.get("localKey").value.toString();
                                }
                                mDelegate.didChatRequest_AddMsgFinished(showVIPAlert, cannotSentExcessMax, localKey);
                            }
                        }
                        break;

                        case ChatRequestType_RemoveConversation: {
                            if(mDelegate != null ) {
                                mDelegate.didChatRequest_RemoveConversationFinished(message);
                            }

                        }
                        break;
                        case ChatRequestType_UnreadCount: {

                            // mUnreadDelegate is reached only when mDelegate is null; a count
                            // missing from the reply is reported as 0.
                            if(mDelegate != null ) {
                                mDelegate.didChatRequest_UnreadCountFinished(resultDict.optInt("totalUnreadCount", 0));
                            }else if(mUnreadDelegate != null ) {
                                mUnreadDelegate.didChatRequest_UnreadCountFinished(resultDict.optInt("totalUnreadCount", 0));
                            }

                        }
                        break;

                        case ChatRequestType_UpdateChineseMReceivePreference: {

                            boolean isReceiveChinese = true;
                            // The saved setting is read from this request's own parameters, not
                            // from the reply. It stays true when the value is null or the Integer
                            // cast fails; a stored 0 gives false and a stored 1 gives true.
                            Object option = ((ETUrlConnection) con).keyPairValues.get("option").value;
                            if(option != null) {
                                try {
                                    Integer value = (Integer) option;
                                    isReceiveChinese = (value == 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if(mDelegate != null ) {
                                mDelegate.didChatRequest_UpdateChineseReceivePreference(isReceiveChinese);
                            }
                        }

                    }
                    // Every success ends here, including a tag with no case, which returns without
                    // any callback.
                    return;
                }
            }
        } catch (JSONException e) {
            // A parse error falls through to the error callback below, carrying whatever message
            // was read before the exception.
            e.printStackTrace();
        }
        // Reached for a missing resultDict, a non-"1" result or a JSONException; the error type is
        // always DataReturnZero here, leaving transport errors to didConnectionFailed.
        if (mDelegate != null) {
            mDelegate.didChatRequest_Error(this, con, type, message, redirectActionType, showPopUpType, ETConnection.ConnectionErrorType.DataReturnZero, con.connectionResponseCode);
        }else if (mUnreadDelegate != null) {
            mUnreadDelegate.didChatRequest_Error(this, con, type, message, redirectActionType, showPopUpType,  ETConnection.ConnectionErrorType.DataReturnZero, con.connectionResponseCode);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection con, ETConnection.ConnectionErrorType errorType) {
        int type = ((ETUrlConnection) con).connectionType;
        // Transport failures carry no server data, so the message is always the default text and
        // redirectActionType and showPopUpType are passed as 0.
        String message = (mContext != null)? mContext.getResources().getString(R.string.Connection_Fail_Message) : "連線失敗, 請稍後再試.";
        if (mDelegate != null) {
            mDelegate.didChatRequest_Error(this, con, type, message, 0, 0, errorType, con.connectionResponseCode);
        }else if (mUnreadDelegate != null) {
            mUnreadDelegate.didChatRequest_Error(this, con, type, message, 0, 0, errorType, con.connectionResponseCode);
        }
    }
    //endregion

    public interface Delegate {
        void didChatRequest_GetMemberListFinished(ChatRequest req, ArrayList<Member> memberList, String firstShowTime, boolean lastPage, boolean showReceiveChineseMessageBox, String msg);
        void didChatRequest_GetPreviousConversationFinished(ArrayList<Chat> chatList, boolean lastPage);
        void didChatRequest_GetDetailConversationFinished(ArrayList<Chat> chatList, boolean lastPage, String tips, boolean canUseBlock, boolean isBlocked, boolean isShowReceiveChineseMessageBox);
        void didChatRequest_AddMsgFinished(boolean showVIPAlert, boolean cannotSentExcessMax, String localKey);
        void didChatRequest_RemoveConversationFinished(String message);
        void didChatRequest_UnreadCountFinished(int count);

        void didChatRequest_UpdateChineseReceivePreference(final boolean isReceive);

        /**
         * type is the ChatRequestType_ tag of the failed request; redirectActionType and
         * showPopUpType are non-zero only when a non-success reply supplied them.
         */
        void didChatRequest_Error(ChatRequest req, ETConnection con, int type, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int responceCode);
    }


    /**
     * Holds only the unread-count and error methods, with the same signatures as in Delegate, so
     * one object can implement both.
     */
    public interface UnreadCountDelegate
    {
        void didChatRequest_UnreadCountFinished(int count);
        void didChatRequest_Error(ChatRequest req, ETConnection con, int type, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int responceCode);

    }
}
