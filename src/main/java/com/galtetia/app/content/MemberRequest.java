/*
 * Builds authenticated POST requests for member-related server APIs and turns their JSON replies
 * into callbacks on whichever listener interfaces the caller has set. Each request method fills an
 * ETKeyValuePairList, picks a MemberRequestType_ number and hands both to the inherited post
 * helpers. didConnectionFinished later reads that number back from the connection's connectionType
 * to choose how to parse the reply. A reply counts as handled only when it carries a resultDict
 * whose result matches that case's success value. Anything else, including a JSONException, drops
 * through to one shared error call.
 */
package com.galtetia.app.content;

import android.content.Context;

import com.galtetia.app.R;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ConnectionBase;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.ETConnection.ConnectionErrorType;
import com.galtetia.app.framework.connection.ETConnection.ETConnectionListener;
import com.galtetia.app.framework.connection.ETKeyValuePairList;
import com.galtetia.app.framework.connection.ETUrlConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberRequest extends ConnectionBase implements ETConnectionListener
{
	
	/**
	 * Request type numbers handed to the post helpers and read back as connectionType in the
	 * callbacks. GetMemberList also covers browse-record listings, and UpdateMemberDetail also
	 * covers the popup language edit, so a number names a reply shape rather than one endpoint.
	 */
	static public final int MemberRequestType_GetMemberList  = 1;
	static public final int MemberRequestType_GetMemberDetail  = 2;
	static public final int MemberRequestType_GetBrowseRecordList = 3;
	static public final int MemberRequestType_GetFavouriteList = 4;
	static public final int MemberRequestType_GetMemberEdit  = 5;
	static public final int MemberRequestType_UpdateMemberDetail  = 6;
	static public final int MemberRequestType_BrowseRecordUnreadCount  = 7;
	static public final int MemberRequestType_BrowseRecordUpdateReadFlag  = 8;
	static public final int MemberRequestType_ShowDailyPromote  = 9;
	static public final int MemberRequestType_UpdateListingType  = 10;
	static public final int MemberRequestType_ChangeDisplayCulture = 11;
	static public final int MemberRequestType_CheckCanChangeLanguage = 12;
	
	
	/**
	 * Result status strings as found in resultDict.result. The listing callback forwards that raw
	 * status as messageCode, so a listing reply whose status is not "0" still delivers its members
	 * together with the code.
	 */
	static public final String BrowseRecordResultCode_Success  = "1";
	static public final String BrowseRecordResultCode_UploadPhoto  = "2";
	static public final String BrowseRecordResultCode_UpdateProfile  = "3";
	static public final String BrowseRecordResultCode_BecomeVIP  = "4";
	static public final String BrowseRecordResultCode_PromoCode = "5";
	static public final String BrowseRecordResultCode_PromoCM = "6";
	
	
	/**
	 * Main listener; when set, it is chosen ahead of the other listeners for every callback it
	 * shares with them, including all errors.
	 */
	public interface Delegate
	{
		void didMemberRequest_GetMemberListFinished(MemberRequest request, ArrayList<Member> result, String firstShowTime, String totalCount, boolean isLastPage, String message, String messageCode, String listViewType);
		void didMemberRequest_GetMemberDetailFinished(Member result, int requestType);
		void didMemberRequest_Error(MemberRequest request, int requestType, String message, ConnectionErrorType errorType, int responseCode);
		void didMemberRequest_BrowseRecordUnreadCountFinished(int result);
		void didMemberRequest_BrowseRecordUpdateUnreadFinished(String message);
		
		void didMemberRequest_ShowDailyPromoteFinished(JSONObject result);
		void didMemberRequest_UpdateListingTypeFinished(MemberRequest request);
	}

	/**
	 * Receives member detail replies only when mDelegate is null.
	 */
	public interface MemberEditDelegate
	{
		void didMemberRequest_GetMemberDetailFinished(Member result, int requestType);
		void didMemberRequest_Error(MemberRequest request, int requestType, String message, ConnectionErrorType errorType, int responseCode);
	}

	/**
	 * Listener for both Manage edit calls. Its error method has an empty default body, so an
	 * implementer that does not override it drops errors. It is told of errors only when mDelegate
	 * is null.
	 */
	public interface UpdateMemberDetailDelegate
	{
		void didMemberRequest_UpdateMemberDetailFinished();
		default void didMemberRequest_UpdateMemberDetail_Error(MemberRequest request, int requestType, String message, ConnectionErrorType errorType, int responseCode) {}
	}
	
	/**
	 * Listener for the display culture change and the language-right check; it receives errors
	 * only when all four other listeners are null.
	 */
	public interface UpdateDisplayLangDelegate
	{
		void didMemberRequest_ChangeDisplayCultureFinished();
		void didMemberRequest_UpdateDisplayLang_Error(MemberRequest request, int requestType, String message, ConnectionErrorType errorType, int responseCode);
		void didMemberRequest_CheckCanChangeLanguageFinished(boolean hasRight);
	}
	
	/**
	 * Used for unread counts only when mDelegate is null.
	 */
	public interface BrowseRecordUnreadCountDelegate
	{
		void didMemberRequest_BrowseRecordUnreadCountFinished(int result);
		void didMemberRequest_Error(MemberRequest request, int requestType, String message, ConnectionErrorType errorType, int responseCode);
	}
	
	
	/**
	 * At most one listener hears of any error. The choice follows the order the callbacks check
	 * these fields, which is not this declaration order because mUpdateDelegate is checked before
	 * mEditDelegate.
	 */
	public Delegate mDelegate;
	public MemberEditDelegate mEditDelegate;
	public UpdateMemberDetailDelegate mUpdateDelegate;
	public BrowseRecordUnreadCountDelegate mUnreadDelegate;
	public UpdateDisplayLangDelegate mUpdateDisplayLangDelegate;

	/**
	 * Supplies the localized connection-failure text and the AccountHelper lookup; when it is
	 * null, errors use a built-in fallback text instead.
	 */
	private Context mContext;
	
	public MemberRequest(Context context)
	{
		mContext = context;
	}

	
	// get member detail
	public void getMemberDetail(String randomKey)
	{
		// Defaults to view mode.
		this.getMemberDetail(randomKey, true);
	}
	
	/**
	 * The flag both goes to the server as viewmode and picks the request type: true gives
	 * GetMemberDetail, false gives GetMemberEdit, and GetMemberEdit makes the reply parse through
	 * the two-argument Member constructor.
	 */
	public void getMemberDetail(String randomKey, boolean isViewMode) 
	{
		
		ETKeyValuePairList params = new ETKeyValuePairList();
		params.add("randomKey", randomKey);
		params.add("viewmode", isViewMode);
		
		this.postRequestWithAuth(AppGlobal.Server_Api + "/api/Member/Get", params, isViewMode ? MemberRequestType_GetMemberDetail : MemberRequestType_GetMemberEdit);
	}
	
	// get member list
	public void getMemberList(String type) 
	{
		
		ETKeyValuePairList params = new ETKeyValuePairList();
		params.add("Type", type);
		
		this.postRequestWithAuthAndNoRetry(AppGlobal.Server_Api + "/api/Member/Listing", params, MemberRequestType_GetMemberList);
	}


    /**
     * Shares its type number with updateMemberDetail, so success and errors arrive through
     * mUpdateDelegate's callbacks. A null or whitespace-only value is sent as the literal
     * "[EMPTY]", so "  " becomes "[EMPTY]".
     */
    public void updateMemberLanguageInPopup(String value){
        ETKeyValuePairList params = new ETKeyValuePairList();
        String passedValue = value;
        if (passedValue == null || passedValue.trim().isEmpty())
            passedValue = "[EMPTY]";

        params.add("language", passedValue);

        this.postRequestWithAuth(AppGlobal.Server_Api + "/api/Manage/EditLanguage", params, MemberRequestType_UpdateMemberDetail);
    }

	// update member detail
	public void updateMemberDetail(String field, String value)
	{
	    // Wraps the single pair as a one-row array so both overloads share the placeholder
	    // handling.
	    this.updateMemberDetail(new String[][]{  { field, value }  });
	}
	
	/**
	 * Each row must hold a field name at index 0 and its value at index 1. An empty outer array
	 * still posts, with no fields. Values that are null, or empty after trim, are replaced with
	 * "[EMPTY]".
	 */
	public void updateMemberDetail(String[][] fieldNValues) 
	{

		ETKeyValuePairList params = new ETKeyValuePairList();
		
		for (int i = 0; i < fieldNValues.length; i++) 
		{
			String field = fieldNValues[i][0];
			String passedValue = fieldNValues[i][1];
			if (passedValue == null || passedValue.trim().isEmpty())
				passedValue = "[EMPTY]";
				
			params.add(field, passedValue);
		}
		
		this.postRequestWithAuth(AppGlobal.Server_Api + "/api/Manage/Edit", params, MemberRequestType_UpdateMemberDetail);
	}
	
	// browse record list
	public void getBrowseRecordList()
	{
		this.getBrowseRecordList("", "");
	}
	
	/**
	 * The reply comes back through didMemberRequest_GetMemberListFinished. Its firstShowTime is
	 * taken from resultDict.firstShowTime and its isLastPage from resultDict.lastPage.
	 */
	public void getBrowseRecordList(String firstShowTime, String page) 
	{

		ETKeyValuePairList params = new ETKeyValuePairList();
		params.add("firstShowTime", firstShowTime);
		params.add("page", page);
		
		// the response is parsed like a member list
		this.postRequestWithAuthAndNoRetry(AppGlobal.Server_Api + "/api/BrowseRecord/Listing", params, MemberRequestType_GetMemberList);
	}
	
	// browse record list unread count
	public void getBrowseRecordUnreadCount() 
	{

		ETKeyValuePairList params = new ETKeyValuePairList();
		
		// Sends no parameters; the count is read from resultDict.totalUnreadCount.
		this.postRequestWithAuth(AppGlobal.Server_Api + "/api/BrowseRecord/GetUnreadCount", params, MemberRequestType_BrowseRecordUnreadCount);
	}
	
	// browse record update read flag
	public void updateBrowseRecordReadFlag(String pkeyList) 
	{

		ETKeyValuePairList params = new ETKeyValuePairList();
		// All keys travel as one pkey value, so any set of several keys has to be combined inside
		// the string itself.
		params.add("pkey", pkeyList);
		
		this.postRequestWithAuth(AppGlobal.Server_Api + "/api/BrowseRecord/UpdateReadFlag", params, MemberRequestType_BrowseRecordUpdateReadFlag);
	}
	
	
	// show daily promote
	public void showDailyPromote()
	{
		// The cached after-login result is read and then cleared before it is used, so it serves
		// at most one call. A later call finds nothing cached unless the data was stored again.
		JSONObject showDailyPromoteObject = AccountHelper.SharedHelper(mContext)
				.getAfterLoginDataWithResultDict(AccountHelper.Type_showDailyPromote);
		AccountHelper.SharedHelper(mContext).clearAfterLoginDataWithType(AccountHelper.Type_showDailyPromote);

		// Only an object whose class is exactly JSONObject counts. It is fed straight into
		// didConnectionFinished through a connection built just to carry the request type, with no
		// network call. It therefore needs the shape of a server reply, with resultDict.result
		// "1", to reach didMemberRequest_ShowDailyPromoteFinished.
		if (showDailyPromoteObject != null && showDailyPromoteObject.getClass().equals(JSONObject.class)) {
			ETUrlConnection connection = new ETUrlConnection(null);
			connection.connectionType = MemberRequestType_ShowDailyPromote;
			this.didConnectionFinished(connection, showDailyPromoteObject);
		} else {
			ETKeyValuePairList params = new ETKeyValuePairList();
			this.postRequestWithAuth(AppGlobal.Server_Api + "/api/Member/ShowDailyPromote", params, MemberRequestType_ShowDailyPromote);
		}
	}
	
	// update listing type
	public void updateListingType(String viewType) 
	{

		ETKeyValuePairList params = new ETKeyValuePairList();
		params.add("viewType", viewType);
		
		this.postRequestWithAuthAndNoRetry(AppGlobal.Server_Api + "/api/General/UpdateListingViewType", params, MemberRequestType_UpdateListingType);
	}
	
	public void updateDisplayCulture(String displayCulture) 
	{

		ETKeyValuePairList params = new ETKeyValuePairList();
		params.add("displayCulture", displayCulture);
		
		this.postRequestWithAuthAndNoRetry(AppGlobal.Server_Api + "/api/Manage/ChangeDisplayCulture", params, MemberRequestType_ChangeDisplayCulture);
	}

	public void checkCanChangeLanguage() {

		ETKeyValuePairList params = new ETKeyValuePairList();

		this.postRequestWithAuthAndNoRetry(AppGlobal.Server_Api + "/api/Manage/CheckCanChangeLanguage", params, MemberRequestType_CheckCanChangeLanguage);
	}
	
	
	
	/**
	 * The message starts as the connection-failure text. Once resultDict is present, it is
	 * replaced by resultDict.message, which becomes "" when the server omits that key, so such an
	 * error is reported with an empty message.
	 */
	@Override
	public void didConnectionFinished(ETConnection connection, JSONObject jsonObject) 
	{
		ETUrlConnection urlConnection = ((ETUrlConnection)connection);
		int requestType = urlConnection.connectionType;
		
		String message = mContext != null ? mContext.getResources().getString(R.string.Connection_Fail_Message) : "連線失敗, 請稍後再試.";
		String resultStatus = "";
		
		try
		{
	        // A reply without resultDict skips all parsing and ends as an error with the default
	        // message.
	        if (jsonObject.has("resultDict"))
	        {
	        	JSONObject resultObject = jsonObject.getJSONObject("resultDict");
	        	
	        	resultStatus = resultObject.optString("result", "");
	        	message = resultObject.optString("message", "");

                // A status of "0" always ends as an error. Every type except the member list also
                // needs exactly "1", so status "2" succeeds only for listings.
                if (!resultStatus.equals("0"))
                {
                    if (requestType == MemberRequestType_GetMemberList)
                    {
                        if (resultStatus.equals("0"))
                        {
                            // do nothing
                        }
                        else
                        {

                            // getJSONArray throws when memberDatas is missing or not an array,
                            // which sends the reply to the error path rather than producing an
                            // empty list.
                            JSONArray memberDatasObject = resultObject.getJSONArray("memberDatas");
                            String totalCount = resultObject.optString("total", "0");
                            String firstShowTime = resultObject.optString("firstShowTime", "");
                            boolean isLastPage = resultObject.optBoolean("lastPage", false);
                            String listViewType = resultObject.optString("listingViewType","");

                            ArrayList<Member> memberList = new ArrayList<Member>();

                            for (int i = 0; i < memberDatasObject.length(); i++)
                            {
                                JSONObject memberObject = memberDatasObject.getJSONObject(i);

                                Member member = new Member(memberObject);

                                // Entries without a name or an age are dropped, but totalCount is
                                // not adjusted. With 10 entries of which 2 lack an age, the list
                                // holds 8 while total keeps the server's value.
                                if (member.mName != null && member.mAge != null)
                                    memberList.add(member);

                            }


                            // When mDelegate is null the parsed list is discarded, yet the method
                            // still returns, so no error fires.
                            if (mDelegate != null)
                                mDelegate.didMemberRequest_GetMemberListFinished(this, memberList, firstShowTime, totalCount, isLastPage, message, resultStatus, listViewType);
                            return;
                        }
                    }

                    else if (requestType == MemberRequestType_GetMemberDetail || requestType == MemberRequestType_GetMemberEdit)
                    {
                        if (resultStatus.equals("1"))
                        {
                            // memberData may arrive as an array, of which only the first element
                            // is used, or as a single object.
                            JSONArray memberDataArray = resultObject.optJSONArray("memberData");

                            JSONObject memberDataObject = null;

                            if (memberDataArray == null)
                                memberDataObject = resultObject.optJSONObject("memberData");
                            else
                                memberDataObject = memberDataArray.optJSONObject(0);



                            Member member = null;

                            // The edit type passes true to Member, matching a request sent with
                            // viewmode false.
                            if (requestType == MemberRequestType_GetMemberDetail)
                                member = new Member(memberDataObject);
                            else
                                member = new Member(memberDataObject, true);


                            // mDelegate takes precedence over mEditDelegate; only one of them is
                            // told.
                            if (mDelegate != null)
                                mDelegate.didMemberRequest_GetMemberDetailFinished(member, requestType);
                            else if (mEditDelegate != null)
                                mEditDelegate.didMemberRequest_GetMemberDetailFinished(member, requestType);
                            return;
                        }
                    }

                    else if (requestType == MemberRequestType_UpdateMemberDetail)
                    {
                        if (resultStatus.equals("1"))
                        {
                            if (mUpdateDelegate != null)
                                mUpdateDelegate.didMemberRequest_UpdateMemberDetailFinished();
                            return;
                        }
                    }

                    else if (requestType == MemberRequestType_BrowseRecordUnreadCount)
                    {
                        if (resultStatus.equals("1"))
                        {
                            // A missing totalUnreadCount yields 0, the same as a real zero.
                            int unreadCount = resultObject.optInt("totalUnreadCount", 0);

                            if (mDelegate != null)
                                mDelegate.didMemberRequest_BrowseRecordUnreadCountFinished(unreadCount);
                            else if (mUnreadDelegate != null)
                                mUnreadDelegate.didMemberRequest_BrowseRecordUnreadCountFinished(unreadCount);
                            return;
                        }
                    }

                    else if (requestType == MemberRequestType_BrowseRecordUpdateReadFlag)
                    {
                        if (resultStatus.equals("1"))
                        {
                            // Only mDelegate hears of a successful read-flag update, and it
                            // receives resultDict's message.
                            if (mDelegate != null)
                                mDelegate.didMemberRequest_BrowseRecordUpdateUnreadFinished(message);
                            return;
                        }
                    }

                    else if (requestType == MemberRequestType_ShowDailyPromote)
                    {
                        if (resultStatus.equals("1"))
                        {
                            // The whole resultDict object is handed over rather than a parsed
                            // model.
                            if (mDelegate != null)
                                mDelegate.didMemberRequest_ShowDailyPromoteFinished(resultObject);
                            return;
                        }
                    }

                    else if (requestType == MemberRequestType_UpdateListingType)
                    {
                        if (resultStatus.equals("1"))
                        {
                            if (mDelegate != null)
                                mDelegate.didMemberRequest_UpdateListingTypeFinished(this);
                            return;
                        }
                    }

                    else if (requestType == MemberRequestType_ChangeDisplayCulture)
                    {
                        if (resultStatus.equals("1")) {
                            // Only mUpdateDisplayLangDelegate is notified.
                            if (mUpdateDisplayLangDelegate != null)
                                mUpdateDisplayLangDelegate.didMemberRequest_ChangeDisplayCultureFinished();
                            return;
                        }
                    } else if (requestType == MemberRequestType_CheckCanChangeLanguage) {
                        if (resultStatus.equals("1")) {
                            if (mUpdateDisplayLangDelegate != null) {
                                // Stays false unless resultDict.hasRight holds a true value.
                                boolean hasRight = false;
                                if (resultObject.has("hasRight")) {
                                    hasRight = resultObject.optBoolean("hasRight", false);
                                }
                                mUpdateDisplayLangDelegate.didMemberRequest_CheckCanChangeLanguageFinished(hasRight);
                            }
                            return;
                        }
                    }
                }
	        }
		}
		catch (JSONException je)
		{
			// A parse failure is only logged, and control falls through to the shared error
			// dispatch. Errors on this path always carry ConnectionErrorType.DataReturnZero and
			// the connection's response code, even when the cause was a parse failure.
			je.printStackTrace();
		}
		
		// every unhandled or failed result ends up as an error
		if (mDelegate != null)
			mDelegate.didMemberRequest_Error(this, requestType, message, ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
		else if (mUpdateDelegate != null)
			mUpdateDelegate.didMemberRequest_UpdateMemberDetail_Error(this, requestType, message, ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
		else if (mEditDelegate != null)
			mEditDelegate.didMemberRequest_Error(this, requestType, message, ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
		else if (mUnreadDelegate != null)
			mUnreadDelegate.didMemberRequest_Error(this, requestType, message, ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
		else if (mUpdateDisplayLangDelegate != null)
			mUpdateDisplayLangDelegate.didMemberRequest_UpdateDisplayLang_Error(this, requestType, message, ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
	}

	/**
	 * Transport failures skip reply parsing. The message is always the local failure text, the
	 * given errorType is passed on unchanged, and the listener is chosen in the same order as on
	 * the reply error path.
	 */
	@Override
	public void didConnectionFailed(ETConnection connection, ConnectionErrorType errorType) 
	{
		ETUrlConnection urlConnection = ((ETUrlConnection)connection);
		int requestType = urlConnection.connectionType;
		
		String message = mContext != null ? mContext.getResources().getString(R.string.Connection_Fail_Message) : "連線失敗, 請稍後再試.";
		if (mDelegate != null)
			mDelegate.didMemberRequest_Error(this, requestType, message, errorType, connection.connectionResponseCode);
		else if (mUpdateDelegate != null)
			mUpdateDelegate.didMemberRequest_UpdateMemberDetail_Error(this, requestType, message, errorType, connection.connectionResponseCode);
		else if (mEditDelegate != null)
			mEditDelegate.didMemberRequest_Error(this, requestType, message, errorType, connection.connectionResponseCode);
		else if (mUnreadDelegate != null)
			mUnreadDelegate.didMemberRequest_Error(this, requestType, message, errorType, connection.connectionResponseCode);
		else if (mUpdateDisplayLangDelegate != null)
			mUpdateDisplayLangDelegate.didMemberRequest_UpdateDisplayLang_Error(this, requestType, message, errorType, connection.connectionResponseCode);
	}
}
