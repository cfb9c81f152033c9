/*
 * Caches paged listing data under string keys and runs the network requests that fill it, acting
 * as the callback target for every request object it creates. A caller starts a load with
 * reloadDataWithKey or one of the request...WithKey methods. Each of these finds or creates a
 * DataObject in mData and a request object in mRequest under the same key, marks the data as
 * requesting, advances its page and sends the call. When a request replies, its key is found by
 * looking the request object up in mRequest. The page is then stored (replacing the list on page
 * 1, appending otherwise) and every registered DataLoaderDelegate is told through
 * callBackFinished. Errors roll the page back and then either restore a snapshot from mOldData or
 * retry after a configured delay; after each successful page checkReloadData may start the next
 * empty preload key, until an error turns auto-loading off.
 */
package com.galtetia.app.content;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.galtetia.app.MyApplication;
import com.galtetia.app.R;
import com.galtetia.app.SplashActivity;
import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.framework.connection.ETConnection;
import com.galtetia.app.framework.connection.authorization.TokenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the delegate interfaces of the request types it creates, so every request built by
 * the new...Request factories reports back to this one object; views listen through
 * DataLoaderDelegate instead.
 */
public class DataLoader implements MemberRequest.Delegate ,BadgeReloadHelper.BadgeReloadHelperDelegate,
        BookMarkRequest.Delegate,BlogRequest.Delegate,NoticeRequest.Delegate,YesNoRequest.Delegate,ChatRequest.Delegate{

    /**
     * View的响应类
     */
    public interface DataLoaderDelegate {
        /**
         * Sent by callBackFinished with the key whose DataObject has just received a page, or has
         * had its saved snapshot put back after an error.
         */
        void didDataLoadFininsh(String key);
        /**
         * Sent by callBackFail when a request method is given a key it does not support, or when a
         * bookmark or chat listing has used up its automatic retries.
         */
        void didDataLoadFail(String key);
        /**
         * Sent by callBackRefresh after a badge notification has replaced the key's DataObject
         * with an empty one, so the view can ask for it again.
         */
        void didDataLoadRefresh(String key);
    }
    /**
     * Overwritten on every SharedLoader call, so requests built inside request...WithKey, error
     * dialogs and the YesNoHelper lookup all use the context of the most recent caller.
     */
    private Context mContext;
    /**
     * Starts true; any list error handler and checkReloadData (once nothing is left to preload)
     * set it to false, and after that checkReloadData returns at once.
     */
    private boolean mIsAutoLoad = true;
    /**
     * The single shared instance, created lazily by SharedLoader.
     */
    private static DataLoader sDataLoader = null;
    /**
     * Listeners notified by the callBack... methods; created lazily, and addDelegate keeps it free
     * of duplicates as judged by equals.
     */
    private ArrayList<DataLoaderDelegate> mDelegates;

    /**
     * Drops every listener; the list object itself is kept and reused.
     */
    public void clearAllDelegate(){
        if(mDelegates==null){
            mDelegates = new ArrayList<>();
        }
        mDelegates.clear();
    }
    /**
     * Empties only mData: mRequest and mOldData keep their entries, so a reply that arrives later
     * still maps to its key, finds no DataObject and takes the "Data was conflict" path, which
     * starts that page again.
     */
    public void clearAllData(){
        if(mData==null){
            mData = new HashMap<>();
        }
        mData.clear();
    }
    /**
     * Ignores a delegate that is already registered, so one listener is not called twice for the
     * same event.
     */
    public void addDelegate(DataLoaderDelegate theDelegate){
        if(mDelegates==null){
            mDelegates = new ArrayList<>();
        }
        if(!mDelegates.contains(theDelegate)){
            mDelegates.add(theDelegate);
        }

    }
    /**
     * Removing a delegate that is not registered does nothing.
     */
    public void removeDelegate(DataLoaderDelegate theDelegate){
        if(mDelegates==null){
            mDelegates = new ArrayList<>();
        }
        if(mDelegates.contains(theDelegate)){
            mDelegates.remove(theDelegate);
        }
    }
    /**
     * Registers with BadgeReloadHelper so the didReceiveNew... callbacks reach this object;
     * mContext is not set here and is filled in by SharedLoader.
     */
    public DataLoader(Context context) {
        super();
        BadgeReloadHelper.SharedHelper(context).addDelegate(this);
    }

    /**
     * The context passed on the first call is the one handed to BadgeReloadHelper; every call,
     * including later ones, replaces mContext with the context given.
     */
    public static DataLoader SharedLoader(Context context) {

        if (sDataLoader == null){
            sDataLoader = new DataLoader(context) ;
        }
        sDataLoader.mContext = context;
        return sDataLoader;
    }
    /**
     * A fresh DataObject is how a key is reset: clearDataWithKey and reloadDataWithKey store one
     * in place of the old data.
     */
    public DataObject newListingData(){
        return new DataObject();
    }
    /**
     * Points the request's delegate at this loader so its replies reach the did... callbacks; the
     * caller must also store it in mRequest under a key, otherwise getKeyFromRequest returns null
     * and the reply is dropped with a "No Key Find" log.
     */
    public MemberRequest newMemberRequest(Context context){
        MemberRequest memberRequest = new MemberRequest(context);
        memberRequest.mDelegate = this ;
        return memberRequest;
    }
    /**
     * Same pattern as newMemberRequest, used for the kType_MemberListing_Favourite key.
     */
    public BookMarkRequest newBookmarkRequest(Context context){
        BookMarkRequest bookMarkRequest = new BookMarkRequest(context);
        bookMarkRequest.mDelegate = this;
        return bookMarkRequest;
    }
    /**
     * Same pattern, used for the blog keys, including per-member keys built by
     * getBlogMemberListingKeyWithMemberPkey.
     */
    public BlogRequest  newBlogRequest(Context context){
        BlogRequest blogRequest = new BlogRequest(context);
        blogRequest.mDelegate = this;
        return blogRequest;
    }

    /**
     * Same pattern, used for kType_YesNoListing_Default.
     */
    public YesNoRequest  newYesNoRequest(Context context){
        YesNoRequest yesNoRequest = new YesNoRequest(context);
        yesNoRequest.mDelegate = this;
        return yesNoRequest;
    }

    /**
     * Same pattern, used for the three chat listing keys.
     */
    public ChatRequest  newChatRequest(Context context){
        ChatRequest  chatRequest = new ChatRequest (context);
        chatRequest.mDelegate = this;
        return chatRequest;
    }

    /**
     * Same pattern, used for kType_BlogListing_Notice.
     */
    public NoticeRequest newNoticeRequest(Context context){
        NoticeRequest  noticeRequest = new NoticeRequest (context);
        noticeRequest.mDelegate = this;
        return noticeRequest;
    }
    //查找通知更新
    @Override
    public void didReceiveNewBlogNotice() {
        // Clearing first removes any pending notice request from mRequest, so its reply no longer
        // maps to the key, and stores an empty DataObject before listeners are told to refresh.
        clearDataWithKey(kType_BlogListing_Notice);
        callBackRefresh(kType_BlogListing_Notice);
    }

    //查找最新变化
    @Override
    public void didReceiveNewBrowseRecord() {
        // The browse record list is emptied and its pending request dropped before the refresh
        // callback, so a listener reloading in response starts from page 1.
        clearDataWithKey(kType_MemberListing_BrowseRecord);
        callBackRefresh(kType_MemberListing_BrowseRecord);
    }
    @Override
    public void didReceiveNewYESNO() {
        // Resets the yes/no listing the same way before telling listeners to refresh it.
        clearDataWithKey(kType_YesNoListing_Default);
        callBackRefresh(kType_YesNoListing_Default);
    }

    //找到最新的聊天框
    @Override
    public void didReceiveNewMessage() {
        // All three chat keys are cleared before any refresh callback is sent, so a listener
        // reacting to the first one already sees all three lists empty.
        clearDataWithKey(kType_ChatListing_FavouriteMember);
        clearDataWithKey(kType_ChatListing_MatchedMember);
        clearDataWithKey(kType_ChatListing_AllMember);

        callBackRefresh(kType_ChatListing_FavouriteMember);
        callBackRefresh(kType_ChatListing_MatchedMember);
        callBackRefresh(kType_ChatListing_AllMember);
    }

    /**
     * Does nothing; only the specific didReceiveNew... callbacks above change cached data.
     */
    @Override
    public void didBadgeReloaded(int type) {

    }

    //取消所有的Request
    public void cancelAllConnection(){
        // 遍历键的副本，避免在遍历时修改Map
        for( String theKey : new ArrayList<>(mRequest.keySet())) {
            // Removing each request from mRequest first means any reply it still sends finds no
            // key and is dropped by its callback.
            Object theObject = mRequest.remove(theKey);
            cancelConnectionWithObject(theObject);

        }

    }
    /**
     * Detaches a request by clearing its delegate. The match is on the exact runtime class, so
     * only these four classes are handled and other objects are left as they are; theObject must
     * not be null, since getClass is called on it.
     */
    public void cancelConnectionWithObject(Object theObject){
        if(theObject.getClass().equals(MemberRequest.class)){
            MemberRequest memberRequest = (MemberRequest) theObject;
            memberRequest.mDelegate = null;
        }else if(theObject.getClass().equals(BlogRequest.class)){
            BlogRequest blogRequest = (BlogRequest) theObject;
            blogRequest.mDelegate = null;
        }
        else if(theObject.getClass().equals(YesNoRequest.class)){
            YesNoRequest yesNoRequest = (YesNoRequest) theObject;
            yesNoRequest.mDelegate=null;
        }else if(theObject.getClass().equals(ChatRequest.class)){
            ChatRequest chatRequest = (ChatRequest) theObject;
            chatRequest.mDelegate=null;
        }
    }
    /**
     * Reverse lookup from a request object to its key, compared with equals in a linear scan;
     * returns null when the object is not stored, which is how every reply handler recognises a
     * request that was removed or replaced.
     */
    public String getKeyFromRequest(Object theObject){
        if(mRequest.containsValue(theObject)){
            for(String theKey : mRequest.keySet()) {
                Object theObject1 = mRequest.get(theKey);
                if(theObject.equals(theObject1)){
                    return theKey;
                }
            }
        }
        return null;
    }
    /**
     * Same reverse lookup over mData; returns null when the DataObject is not stored under any
     * key.
     */
    public String getKeyFromData(Object theObject) {
        if(mData.containsValue(theObject)){
            for(String theKey : mData.keySet()) {
                Object theObject1 = mData.get(theKey);
                if(theObject.equals(theObject1)){
                    return theKey;
                }
            }
        }
        return null;
    }




    //--------Listing Keys-----------//

    public static final String kType_MemberListing_Hotmember = "kType_MemberListing_Hotmember";
    /**
     * Each key names one cached listing and is used as the key in both mData and mRequest;
     * reloadDataWithKey compares keys ignoring case, but the request...WithKey methods require an
     * exact match.
     */
    public static final String kType_MemberListing_ActiveMember = "kType_MemberListing_ActiveMember";
    public static final String kType_MemberListing_BrowseRecord = "kType_MemberListing_BrowseRecord";
    public static final String kType_MemberListing_Favourite = "kType_MemberListing_Favourite";


    /**
     * The one yes/no listing key; its request takes no page or time arguments.
     */
    public static final String kType_YesNoListing_Default = "kType_YesNoListing_Default";
    /**
     * The three chat keys share requestChatListing and differ only in the type string passed to
     * getChatList ("3", "4" or "5").
     */
    public static final String kType_ChatListing_AllMember = "kType_ChatListing_AllMember";
    public static final String kType_ChatListing_FavouriteMember= "kType_ChatListing_FavouriteMember";
    public static final String kType_ChatListing_MatchedMember = "kType_ChatListing_MatchedMember";

    //博客关键字
    public static final String kType_BlogListing_Member = "kType_BlogListing_Member";
    /**
     * kType_BlogListing_Member also serves as the prefix of per-member keys built by
     * getBlogMemberListingKeyWithMemberPkey, which requestBlogMemberListingWithKey accepts by
     * startsWith.
     */
    public static final String kType_BlogListing_AllMember = "kType_BlogListing_AllMember";
    public static final String kType_BlogListing_MySelf = "kType_BlogListing_MySelf";
    public static final String kType_BlogListing_Notice = "kType_BlogListing_Notice";

    /**
     * * 所有请求等数组
     */
    private Map<String, Object> mRequest = new HashMap<String, Object>();

    /**
     * Current data for each key; the request methods and the reply handlers create an entry when
     * one is missing.
     */
    private Map<String, DataObject > mData = new HashMap<String, DataObject>();
    /**
     * Snapshots saved by keepOldDataForErrorUse; while a key has one, getDataWithKey returns it in
     * place of mData, and the next successful reply for the key discards it.
     */
    private Map<String, DataObject > mOldData = new HashMap<String, DataObject>();
    //数据是否已过期，可以手动刷新
    public boolean canRefresh(String key){
        // Goes through getDataWithKey, so an unknown key gets an empty DataObject, and an existing
        // snapshot is put back into mData before the check.
        DataObject dataObject = getDataWithKey(key);

       // Manual refresh uses the "refreshListingDataManually" interval with a default of 120,
       // against 15*60 = 900 for the automatic expiry in checkAndClearExpriedData, so a user can
       // refresh well before the data expires on its own.
       return  dataObject.isExpireWithInterval(AppGlobal.getTimerInterval("refreshListingDataManually",120));
    }

    /**
     * Leaves mOldData untouched, so if a snapshot exists, the next getDataWithKey call puts it
     * back over the empty DataObject stored here.
     */
    public void clearDataWithKey(String key){
        if(mRequest.containsKey(key)){
            Object theObject = mRequest.remove(key);
            cancelConnectionWithObject(theObject);
        }
        mData.put(key,newListingData());
    }
    /**
     * Each call with a snapshot present copies it into mData without removing it from mOldData, so
     * the snapshot keeps winning until clearOldData or restoreOldData runs.
     */
    public DataObject  getDataWithKey(String key){
        if(mData ==null){
            mData = new HashMap<>();
        }
        if(hasOldData(key)!=false){
            mData.put(key,mOldData.get(key));
        }else if(!mData.containsKey(key)){
            mData.put(key,new DataObject());
        }
        return mData.get(key);
    }
    /**
     * 重新加载对应的请求
     * @param context
     * @param key
     */
    public void reloadDataWithKey(Context context, String key) {
        // Dropping the previous request first means a late reply from it finds no key and cannot
        // overwrite the fresh data.
        clearDataWithKey(key);
        mData.put(key, newListingData());
        // Each branch stores a new request built from the context argument before calling the
        // request method, which then reuses it instead of building one from mContext. Keys match
        // here ignoring case, but the request methods check exactly, so
        // "ktype_chatlisting_allmember" reaches requestChatListing and ends in callBackFail.
        // Per-member keys such as "kType_BlogListing_Member__42" match no branch, so they are only
        // cleared here and no request is sent.
        if (key.equalsIgnoreCase(kType_MemberListing_ActiveMember)) {
            mRequest.put(key, newMemberRequest(context));
            requestMemberListingWithKey(key);
        } else if (key.equalsIgnoreCase(kType_MemberListing_Hotmember)) {
            mRequest.put(key, newMemberRequest(context));
            requestMemberListingWithKey(key);

        }else if (key.equalsIgnoreCase(kType_MemberListing_BrowseRecord)) {
            mRequest.put(key, newMemberRequest(context));
            requestMemberListingWithKey(key);
        }else if (key.equalsIgnoreCase(kType_MemberListing_Favourite)) {
            mRequest.put(key, newBookmarkRequest(context));
            requestBookmarkListingWithKey(key);
        }else if (key.equalsIgnoreCase(kType_YesNoListing_Default)) {
            mRequest.put(key, newYesNoRequest(context));
            requestYesNoListingWithKey(key);
        }else if(key.equalsIgnoreCase(kType_ChatListing_AllMember)){
            mRequest.put(key, newChatRequest(context));
            requestChatListing(key);
        }else if(key.equalsIgnoreCase(kType_ChatListing_MatchedMember)){
            mRequest.put(key, newChatRequest(context));
            requestChatListing(key);
        }else if(key.equalsIgnoreCase(kType_ChatListing_FavouriteMember)){
            mRequest.put(key, newChatRequest(context));
            requestChatListing(key);
        }else if (key.equalsIgnoreCase(kType_BlogListing_AllMember)) {
            mRequest.put(key, newBlogRequest(context));
            requestBlogMemberListingWithKey(key);
        }else if (key.equalsIgnoreCase(kType_BlogListing_MySelf)) {
            mRequest.put(key, newBlogRequest(context));
            requestBlogMemberListingWithKey(key);
        }else if (key.equalsIgnoreCase(kType_BlogListing_Notice)) {
            // The notice listing is stored among the blog keys but fetched with a NoticeRequest.
            mRequest.put(key, newNoticeRequest(context));
            requestNoticeMemberListingWithKey(key);
        }else if (key.equalsIgnoreCase(kType_BlogListing_Member)) {
            mRequest.put(key, newBlogRequest(context));
            requestBlogMemberListingWithKey(key);
        }


    }

    //检测和清除过期的数据
    public void checkAndClearExpiredData(){
        // Browse record, favourite and per-member blog keys are not in this list, so this call
        // never expires them.
        checkAndClearExpriedData(new String[]
                {kType_MemberListing_Hotmember,kType_MemberListing_ActiveMember,kType_BlogListing_AllMember,
                kType_BlogListing_Notice,kType_BlogListing_MySelf,
                        kType_ChatListing_AllMember,
                        kType_ChatListing_MatchedMember,
                        kType_ChatListing_FavouriteMember,
                        kType_YesNoListing_Default});
    }

    //进行检测和清除
    public void checkAndClearExpriedData(String key){
        // Single-key form of the array overload below.
        checkAndClearExpriedData(new String[]{key});
    }
    //进行检测和清除
    public void checkAndClearExpriedData(String[] keys){
        // Keys with no entry in mData are skipped. Data still waiting on a reply is kept even if
        // expired, so the reply has a DataObject to land in. Expiry uses the "refreshListingData"
        // interval, default 15*60 = 900. Clearing cancels the request and stores an empty
        // DataObject, but no listener is notified here.
        for (String theKey : keys) {
            if(mData.containsKey(theKey)){
                DataObject listingData = mData.get(theKey);
                if(listingData.mIsRequesting==false &&
                        listingData.isExpireWithInterval(
                                AppGlobal.getTimerInterval("refreshListingData",15*60))){
                    //Step1:清除过期的数据
                    clearDataWithKey(theKey);
                }
            }
        }
    }
    //回调
    public void callBackFinished(String key){
        // Listeners are called in registration order on the calling thread; because the list is
        // iterated directly, a listener must not add or remove delegates from inside the callback.
        if(mDelegates==null){
            mDelegates = new ArrayList<>();
        }
        for(DataLoaderDelegate theDelegate : mDelegates){
            theDelegate.didDataLoadFininsh(key);
        }
    }
    /**
     * Same iteration as callBackFinished, sending didDataLoadRefresh.
     */
    public void callBackRefresh(String key){
        if(mDelegates==null){
            mDelegates = new ArrayList<>();
        }
        for(DataLoaderDelegate theDelegate : mDelegates){
            theDelegate.didDataLoadRefresh(key);
        }
    }
    /**
     * Same iteration, sending didDataLoadFail.
     */
    public void callBackFail(String key){
        if(mDelegates==null){
            mDelegates = new ArrayList<>();
        }
        for(DataLoaderDelegate theDelegate : mDelegates){
            theDelegate.didDataLoadFail(key);
        }
    }

    //=============OLD DATA==============================//
    public void keepOldDataForErrorUse(String key) {
        //不存在旧数据
        if(mOldData==null){
            // Kept lazily even though the field is initialised, matching the other old-data
            // helpers.
            mOldData = new HashMap<>();
        }
        // Stores a reference to the current DataObject, not a copy, so later changes to that same
        // object also show in the snapshot until mData's entry is replaced, e.g. by
        // clearDataWithKey. For a key missing from mData this stores null, and hasOldData then
        // reports true.
        mOldData.put(key,mData.get(key));
    }
    /**
     * Moves the snapshot back into mData and removes it from mOldData, so a second call for the
     * same key does nothing.
     */
    public void restoreOldData(String key){
        if(mOldData==null){
            mOldData = new HashMap<>();
        }
        //data为旧数据
        if(mOldData.containsKey(key)){
            mData.put(key,mOldData.remove(key));
        }
    }
    /**
     * Called by every successful reply handler, which ends the snapshot override in
     * getDataWithKey.
     */
    public void clearOldData(String key){
        if(mOldData==null){
            mOldData = new HashMap<>();
        }
        if(mOldData.containsKey(key)){
            mOldData.remove(key);
        }
    }
    /**
     * True for any stored entry, including a null value saved by keepOldDataForErrorUse.
     */
    public boolean hasOldData(String key){
        if(mOldData==null){
            mOldData = new HashMap<>();
        }
        return mOldData.containsKey(key);
    }
    /********************************内部的DataLoader**********************************/
//----------------------MEMBER 类对象------------------------//
    //用户的数据从这里获取
    public void requestMemberListingWithKey(String key) {
        // Keys are checked with exact equals; an unsupported key is reported through callBackFail
        // before either map is touched.
        String [] mSupportKeys = new String[]{
                kType_MemberListing_Hotmember,
                kType_MemberListing_ActiveMember,
                kType_MemberListing_BrowseRecord
        };
        if(!Arrays.asList(mSupportKeys).contains(key)){
            Log.e("DataLoader", "MemberListing Not Support Key:" + key);
            callBackFail(key);
            return;
        }
        DataObject listingData;
        //查找对应的Key是否有值
        if (mData.containsKey(key)) {
            listingData = mData.get(key);
        }else{
            mData.put(key , newListingData());
            listingData = mData.get(key);
        }

        MemberRequest memberRequest;
        //查询对应的Key是否有值
        if (mRequest.containsKey(key)) {
            memberRequest = (MemberRequest)mRequest.get(key);
        }else{
            mRequest.put(key , newMemberRequest(this.mContext));
            memberRequest = (MemberRequest) mRequest.get(key);
        }

        //如果有正在请求或者有进行回调的
        if(listingData.mIsRequesting | listingData.mIsLastPage){
            // This guard lets the method be called repeatedly, e.g. on every scroll to the end:
            // nothing is sent while a page is in flight or after the server has marked the last
            // page. The single | evaluates both flags but gives the same result as ||.
            return;
        }
        Log.e("DataLoader", "requestMemberListingWithKey:" + key);
        //没有回调过，且不是正在请求，继续加载数据
        listingData.mIsRequesting = true;
        // The page advances before the call. Error handlers subtract 1 so a retry asks for the
        // same page, and reply handlers treat page 1 as a fresh start that replaces the list.
        listingData.mCurrentPage +=1;
        MemberRequest theRequest = (MemberRequest)memberRequest;
        // Hot and active members are fetched with getMemberList and a fixed listing name, without
        // a page or first-show time; only the browse record sends mFirstShowTime and the page
        // number.
        if(key.contains(kType_MemberListing_Hotmember)){
            theRequest.getMemberList("outstanding");
        }else if(key.contains(kType_MemberListing_ActiveMember)){
            theRequest.getMemberList("online");
        }else  if( key.contains(kType_MemberListing_BrowseRecord)){
            theRequest.getBrowseRecordList(listingData.mFirstShowTime,Integer.toString(listingData.mCurrentPage));
        }
    }

    public void requestBookmarkListingWithKey(String key){
        String [] mSupportKeys = new String[]{
                kType_MemberListing_Favourite,
        };
        // Only kType_MemberListing_Favourite is accepted; any other key ends in callBackFail
        // without touching the maps.
        if(!Arrays.asList(mSupportKeys).contains(key)){
            Log.e("DataLoader", "BookMarkListing Not Support Key:" + key);
            callBackFail(key);
            return;
        }
        DataObject listingData;
        //查找对应的Key是否有值
        if (mData.containsKey(key)) {
            listingData = mData.get(key);
        }else{
            mData.put(key , newListingData());
            listingData = mData.get(key);
        }
        BookMarkRequest bookMarkRequest;
        //查询对应的Key是否有值
        if (mRequest.containsKey(key)) {
            bookMarkRequest = (BookMarkRequest)mRequest.get(key);
        }else{
            mRequest.put(key , newBookmarkRequest(this.mContext));
            bookMarkRequest = (BookMarkRequest) mRequest.get(key);
        }
        //如果有正在请求或者有进行回调的
        if(listingData.mIsRequesting | listingData.mIsLastPage){
            return;
        }
        Log.e("DataLoader", "requestBookMarkListingWithKey:" + key);
        //没有回调过，且不是正在请求，继续加载数据
        listingData.mIsRequesting = true;
        listingData.mCurrentPage +=1;
        BookMarkRequest theRequest = (BookMarkRequest)bookMarkRequest;
        if(key.contains(kType_MemberListing_Favourite)){
            // The favourite list pages by mFirstShowTime and the page number, in the same way as
            // the browse record.
            theRequest.getBookMarkList(listingData.mFirstShowTime,Integer.toString(listingData.mCurrentPage));
        }
    }

    public void requestYesNoListingWithKey(String key){
        String [] mSupportKeys = new String[]{
                kType_YesNoListing_Default,
        };
        // Only kType_YesNoListing_Default is accepted; any other key ends in callBackFail.
        if(!Arrays.asList(mSupportKeys).contains(key)){
            Log.e("DataLoader", "YesNoListing Not Support Key:" + key);
            callBackFail(key);
            return;
        }
        DataObject listingData;
        //查找对应的Key是否有值
        if (mData.containsKey(key)) {
            listingData = mData.get(key);
        }else{
            mData.put(key , newListingData());
            listingData = mData.get(key);
        }
        YesNoRequest yesNoRequest;
        //查询对应的Key是否有值
        if (mRequest.containsKey(key)) {
            yesNoRequest= (YesNoRequest)mRequest.get(key);
        }else{

            mRequest.put(key , newYesNoRequest(this.mContext));
            yesNoRequest = (YesNoRequest) mRequest.get(key);
        }
        //如果有正在请求或者有进行回调的
        if(listingData.mIsRequesting | listingData.mIsLastPage){
            return;
        }
        Log.e("DataLoader", "requestYesNoListingWithKey:" + key);
        //没有回调过，且不是正在请求，继续加载数据
        listingData.mIsRequesting = true;
        // The page still advances even though GetList takes no page; it is what lets the reply
        // handler tell the first reply after a reset (page 1) from later ones, which append.
        listingData.mCurrentPage +=1;
        YesNoRequest theRequest = (YesNoRequest)yesNoRequest;
        if(key.contains(kType_YesNoListing_Default)){
            theRequest.GetList();
        }
    }

    //--------------------------BLOG-----------------//
    public void requestBlogMemberListingWithKey(String key){
        String [] mSupportKeys = new String[]{
                kType_BlogListing_AllMember,
                kType_BlogListing_MySelf,
                kType_BlogListing_Member,
        };
        // Accepts the three fixed keys or any key starting with the member prefix, e.g.
        // "kType_BlogListing_Member__42"; anything else ends in callBackFail.
        if(!key.startsWith("kType_BlogListing_Member")&&!Arrays.asList(mSupportKeys).contains(key)){
            Log.e("DataLoader", "BlogMemberListing Not Support Key:" + key);
            callBackFail(key);
            return;
        }
        //检测Key是否存在
        DataObject listingData;
        if (mData.containsKey(key)) {
            listingData = mData.get(key);
        }else{
            mData.put(key , newListingData());
            listingData = mData.get(key);
        }
        BlogRequest blogRequest;
        if (mRequest.containsKey(key)) {
            blogRequest= (BlogRequest)mRequest.get(key);
        }else{
            mRequest.put(key , newBlogRequest(this.mContext));
            blogRequest = (BlogRequest) mRequest.get(key);
        }
        //如果有正在请求或者有进行回调的
        if(listingData.mIsRequesting | listingData.mIsLastPage){
            return;
        }
        Log.e("DataLoader", "requestBlogMemberListingWithKey:" + key);

        listingData.mIsRequesting = true;
        listingData.mCurrentPage +=1;
        BlogRequest theRequest = (BlogRequest)blogRequest;
        // The third getList argument picks the author: "" for all members, the logged-in member's
        // mRandomKey for the user's own blog, and the pkey taken from the key for one member.
        if(key.contains(kType_BlogListing_AllMember)){
            theRequest.getList(listingData.mFirstShowTime,Integer.toString(listingData.mCurrentPage),"");
        }else if(key.contains(kType_BlogListing_MySelf)){
            theRequest.getList(listingData.mFirstShowTime,Integer.toString(listingData.mCurrentPage), AppGlobal.mMember().mRandomKey);
        }else if(key.contains(kType_BlogListing_Member)){
            // For "kType_BlogListing_Member__42" the split gives ["kType_BlogListing_Member",
            // "42"] and "42" is sent; only splits[1] is used, so a pkey "a__b" would send "a". A
            // bare prefix with no "__" logs and sends nothing.
            String[] splits = key.split("__");
            if(splits.length>1){
                theRequest.getList(listingData.mFirstShowTime,Integer.toString(listingData.mCurrentPage),splits[1]);
            }else{
                Log.e("DataLoader","requestBlogMemberListingWithKey:Pkey Not Found)");
            }
        }
    }

    public void requestNoticeMemberListingWithKey(String key){
        String [] mSupportKeys = new String[]{
                kType_BlogListing_Notice,
        };
        // Only kType_BlogListing_Notice is accepted; any other key ends in callBackFail.
        if(!Arrays.asList(mSupportKeys).contains(key)){
            Log.e("DataLoader", "NoticeMemberListing Not Support Key:" + key);
            callBackFail(key);
            return;
        }
        DataObject listingData;
        //查找对应的Key是否有值
        if (mData.containsKey(key)) {
            listingData = mData.get(key);
        }else{
            mData.put(key , newListingData());
            listingData = mData.get(key);
        }

        NoticeRequest noticeRequest;
        //查询对应的Key是否有值
        if (mRequest.containsKey(key)) {
            noticeRequest= (NoticeRequest)mRequest.get(key);
        }else{
            mRequest.put(key , newNoticeRequest(this.mContext));
            noticeRequest = (NoticeRequest) mRequest.get(key);
        }
        //如果有正在请求或者有进行回调的
        if(listingData.mIsRequesting | listingData.mIsLastPage){
            return;
        }
        Log.e("DataLoader", "requestNoticeMemberListingWithKey:" + key);
        //没有回调过，且不是正在请求，继续加载数据
        listingData.mIsRequesting = true;
        listingData.mCurrentPage +=1;
        NoticeRequest theRequest = (NoticeRequest)noticeRequest;
        if(key.contains(kType_BlogListing_Notice)){
            // Notices page by mFirstShowTime and the page number, with no author argument.
            theRequest.getList(listingData.mFirstShowTime,Integer.toString(listingData.mCurrentPage));
        }
    }

    /**
     * Builds the per-member blog key, e.g. pkey "42" gives "kType_BlogListing_Member__42", which
     * requestBlogMemberListingWithKey splits on "__" to get the pkey back.
     */
    public  static String getBlogMemberListingKeyWithMemberPkey(String memberPkey){
        return "kType_BlogListing_Member"+ "__"+ memberPkey;
    }

    //Chat......................//
    public void requestChatListing(String key){
        String [] mSupportKeys = new String[]{
                kType_ChatListing_AllMember,
                kType_ChatListing_MatchedMember,
                kType_ChatListing_FavouriteMember,
        };
        // Only the three chat keys are accepted; any other key ends in callBackFail.
        if(!Arrays.asList(mSupportKeys).contains(key)){
            Log.e("DataLoader", "ChatListing Not Support Key:" + key);
            callBackFail(key);
            return;
        }
        DataObject listingData;
        //查找对应的Key是否有值
        if (mData.containsKey(key)) {
            listingData = mData.get(key);
        }else{
            mData.put(key , newListingData());
            listingData = mData.get(key);
        }

        ChatRequest chatRequest;
        //查询对应的Key是否有值
        if (mRequest.containsKey(key)) {
            chatRequest= (ChatRequest)mRequest.get(key);
        }else{
            mRequest.put(key , newChatRequest(this.mContext));
            chatRequest = (ChatRequest) mRequest.get(key);
        }
        //如果有正在请求或者有进行回调的
        if(listingData.mIsRequesting | listingData.mIsLastPage){
            return;
        }
        Log.e("DataLoader", "requestChatListingWithKey:" + key);
        //没有回调过，且不是正在请求，继续加载数据
        listingData.mIsRequesting = true;
        listingData.mCurrentPage +=1;
        ChatRequest theRequest = (ChatRequest)chatRequest;
        if(key.contains(kType_ChatListing_AllMember)){
            // Each chat key sends its own type string together with mFirstShowTime and the page
            // number; the three lists are cached and paged on their own.
            theRequest.getChatList("3", listingData.mFirstShowTime, Integer.toString(listingData.mCurrentPage));
        }else if(key.contains(kType_ChatListing_MatchedMember)){
            theRequest.getChatList("4", listingData.mFirstShowTime, Integer.toString(listingData.mCurrentPage));
        }else if(key.contains(kType_ChatListing_FavouriteMember)){
            theRequest.getChatList("5", listingData.mFirstShowTime, Integer.toString(listingData.mCurrentPage));
        }
    }


    /*--------------------Delegate-----------*/


    //------------Member------------------//
    @Override
    public void didMemberRequest_GetMemberListFinished(MemberRequest requestObject, ArrayList<Member> members,
                                               String firstShowTime,String totalCount, boolean isLastPage,
                                               String message ,String browseRecordResultCode,String listingType) {

        // The reply is matched to its key by the request object; a request no longer stored in
        // mRequest (cleared, reloaded or cancelled) yields null and its members are dropped.
        String key = getKeyFromRequest(requestObject);
        if(key==null){
            Log.e("DataLoader", "didMemberRequest_GetMemberListFinished: No Key Find");
            return;
        }
        // A successful reply ends the snapshot override, so getDataWithKey returns this fresh data
        // from now on.
        clearOldData(key);
        DataObject listingData = null;
        if(mData.containsKey(key)){
            listingData = mData.get(key);
        }
        // mData lost this key while the request was in flight, e.g. through clearAllData; the
        // reply is dropped and page 1 is requested again into a new DataObject.
        if(listingData==null){
            listingData = new DataObject();
            mData.put(key,listingData);
            requestMemberListingWithKey(key);
            Log.e("DataLoader", "Data was conflict:" + key + " (Reload the request)");
            return;
        }

        listingData.mIsRequesting       = false;
        listingData.mIsLoaded           = true;
        // Page 1 replaces the list and stamps mFirstLoadDate; later pages append, so two replies
        // of 20 members each leave 40 in the list.
        if(listingData.mCurrentPage==1){
            listingData.mListingData.clear();
            listingData.mFirstLoadDate = System.currentTimeMillis();
        }
        // The server's first-show time is stored so the next browse record page request sends it
        // back.
        listingData.mFirstShowTime      = firstShowTime;
        listingData.mIsLastPage         = isLastPage;
        listingData.mTotal              = totalCount;
        listingData.mBrowseRecordResultCode = browseRecordResultCode;
        listingData.mMessage            = message;
        listingData.mListingType        = listingType;
        listingData.mListingData.addAll(members);
        listingData.mReloadTime = System.currentTimeMillis();

        // Listeners see this page before checkReloadData may start another key's load.
        callBackFinished(key);
        checkReloadData();
    }

    @Override
    public void didMemberRequest_Error(final MemberRequest requestObject,
                                       final int actionIdentifier ,
                                       String errorMessage,
                                       ETConnection.ConnectionErrorType errorType,
                                       final int errorCode) {
        // Same key lookup as the success path; a request no longer stored is ignored.
        final String fKey = getKeyFromRequest(requestObject);
        if(fKey==null){
            Log.e("DataLoader", "didMemberRequest_Error: No Key Find");
            return;
        }
        DataObject listingData = null;
        if(mData.containsKey(fKey)){
            listingData = mData.get(fKey);
        }
        // As in the success handler, a lost DataObject restarts page 1 instead of handling the
        // error.
        if(listingData==null){
            listingData = new DataObject();
            mData.put(fKey,listingData);
            requestMemberListingWithKey(fKey);
            Log.e("DataLoader", "Data was conflict:" + fKey + " (Reload the request)");
            return;
        }
        //没有正在LoadingDialog
        listingData.mIsRequesting = false;
        // Any list error stops automatic preloading; from then on checkReloadData returns at once.
        this.mIsAutoLoad = false;
        // Undoes the increment made before the request, so the retry asks for the same page.
        listingData.mCurrentPage -=1;
        //将旧的数据修整回来
        if(hasOldData(fKey)){
            restoreOldData(fKey);
            callBackFinished(fKey);
        }else{
            //1:用户本地没有任何TokenInfo，肯定是出问题了
            if(TokenHelper.Selected_TokenInfo ==null){
                if(MyApplication.getApplication().mCurrentActivity==null){
                    try {
                        System.exit(0);
                    } catch (Exception e) {
                    }
                }else{
                    Intent mainIntent = new Intent( MyApplication.getApplication(), SplashActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    MyApplication.getApplication().startActivity(mainIntent);
                }
                return;
            }
            //1: 时间3秒，于第一次尝试之后重新加载数据
            if(listingData.mRetryCount < AppGlobal.getRetryGetDataConfig("maxRetryCount",1)){
                listingData.mRetryCount++;
                //还需要尝试
                Handler handler = new Handler();
                int delayInterval = AppGlobal.getRetryGetDataConfig("getDataFailRetryInterval", 3);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // mIsRequesting was cleared above, so this call passes the guard and
                        // resends the same page.
                        requestMemberListingWithKey(fKey);
                    }
                }, delayInterval * 1000);

            }else{
                //错误信息展示
                String errorMessageFormat = AppGlobal.showErrorMeesageWithType(mContext, errorMessage, errorType,
                        this, requestObject, actionIdentifier, errorCode);

                //断开连接错误
                if(errorType== ETConnection.ConnectionErrorType.NoNetwork){
                    // Reads the string resource from the application; the NoNetwork text
                    // replaces the formatted message.
                    errorMessageFormat = MyApplication.getApplication().getResources().getString(R.string.NoNetwork_Error);
                }

                // Member list errors never call callBackFail: once retries are used up the user
                // must either quit or retry from this dialog.
                final DataObject finalData = listingData;
                // The first listener sends the user to the home screen and exits the process; the
                // second resets the retry count and retries after "retryGetDataFailRetryInterval"
                // seconds, default 5.
                AppGlobal.showAlertConfirmAndRetry(mContext ,
                        errorMessageFormat ,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        Intent closeIntent = new Intent();
                                        closeIntent.setAction(Intent.ACTION_MAIN);
                                        closeIntent.addCategory(Intent.CATEGORY_HOME);
                                        MyApplication.getApplication().mCurrentActivity.startActivity(closeIntent);
                                        System.exit(0);
                                    } catch (Exception e) {
                                        System.exit(0);
                                    }
                            }
                        }, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Resetting the count gives the next failure its automatic retries
                                // again before the dialog returns.
                                finalData.mRetryCount = 0;
                                int delayInterval = AppGlobal.getRetryGetDataConfig("retryGetDataFailRetryInterval", 5);
                                //还需要尝试
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        requestMemberListingWithKey(fKey);
                                    }
                                }, delayInterval * 1000);
                            }
                        });

            }

        }

    }

    //---------------------BookMark--------------------
    @Override
    public void didBookMarkRequest_GetListFinished(BookMarkRequest requestObject, ArrayList<Member> members,
                                                   String firstShowTime, boolean isLastPage, String listingType) {
        // Same reply handling as the member list, without total count, message or browse record
        // code.
        String key = getKeyFromRequest(requestObject);
        if(key==null){
            Log.e("DataLoader", "didBookMarkRequest_GetListFinished: No Key Find");
            return;
        }
        // Ends the snapshot override for the favourite list.
        clearOldData(key);
        DataObject listingData = null;
        if(mData.containsKey(key)){
            listingData = mData.get(key);
        }
        if(listingData==null){
            listingData = new DataObject();
            mData.put(key,listingData);
            requestBookmarkListingWithKey(key);
            Log.e("DataLoader", "Data was conflict:" + key + " (Reload the request)");
            return;
        }

        listingData.mListingType       =listingType;
        listingData.mIsRequesting       = false;
        listingData.mIsLoaded           = true;
        // Page 1 replaces the favourite list; later pages append.
        if(listingData.mCurrentPage==1){
            listingData.mListingData.clear();
            listingData.mFirstLoadDate = System.currentTimeMillis();
        }
        listingData.mFirstShowTime      = firstShowTime;
        listingData.mIsLastPage         = isLastPage;
        listingData.mListingData.addAll(members);
        listingData.mReloadTime = System.currentTimeMillis();
        callBackFinished(key);
        checkReloadData();
    }

    @Override
    public void didBookMarkRequest_Error(final BookMarkRequest requeest, final int actionIdentifier,
                                         String errorMessage, ETConnection.ConnectionErrorType errorType
                                         ,final int errorCode) {

        // Same error flow as the member list, but with no token check and no dialog.
        final String fKey = getKeyFromRequest(requeest);
        if(fKey==null){
            Log.e("DataLoader", "didBookMarkRequest_Error: No Key Find");
            return;
        }
        DataObject listingData = null;
        if(mData.containsKey(fKey)){
            listingData = mData.get(fKey);
        }
        if(listingData==null){
            listingData = new DataObject();
            mData.put(fKey,listingData);
            requestBookmarkListingWithKey(fKey);
            Log.e("DataLoader", "Data was conflict:" + fKey + " (Reload the request)");
            return;
        }
        //没有正在LoadingDialog
        listingData.mIsRequesting = false;
        this.mIsAutoLoad = false;
        // Rolls the page back so the retry asks for the same page again.
        listingData.mCurrentPage -=1;
        //将旧的数据修整回来
        if(hasOldData(fKey)){
            restoreOldData(fKey);
            callBackFinished(fKey);
        }else{
            //1: 时间3秒，于第一次尝试之后重新加载数据
            if(listingData.mRetryCount < AppGlobal.getRetryGetDataConfig("maxRetryCount",1)){
                listingData.mRetryCount++;
                //还需要尝试
                Handler handler = new Handler();
                int delayInterval = AppGlobal.getRetryGetDataConfig("getDataFailRetryInterval", 3);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        requestBookmarkListingWithKey(fKey);
                    }
                }, delayInterval * 1000);

            }else{
                // Once retries are used up, listeners get didDataLoadFail for this key.
                callBackFail(fKey);
            }

        }

    }
    //-----------------------BLOG---------------------------//
    @Override
    public void didBlogRequest_GetListFinished(BlogRequest requestObject, ArrayList<Blog> blogs, String firstShowTime, boolean isLastPage) {
        // Same reply handling for blog pages; per-member keys are looked up like any other key.
        String key = getKeyFromRequest(requestObject);
        if(key==null){
            Log.e("DataLoader", "didBlogRequest_GetListFinished: No Key Find");
            return;
        }
        // Ends the snapshot override for this blog key.
        clearOldData(key);
        DataObject listingData = null;
        if(mData.containsKey(key)){
            listingData = mData.get(key);
        }
        if(listingData==null){
            listingData = new DataObject();
            mData.put(key,listingData);
            requestBlogMemberListingWithKey(key);
            Log.e("DataLoader", "Data was conflict:" + key + " (Reload the request)");
            return;
        }
        listingData.mIsRequesting       = false;
        listingData.mIsLoaded           = true;
        // Page 1 replaces the blog list; later pages append.
        if(listingData.mCurrentPage==1){
            listingData.mListingData.clear();
            listingData.mFirstLoadDate = System.currentTimeMillis();
        }
        listingData.mFirstShowTime      = firstShowTime;
        listingData.mIsLastPage         = isLastPage;
        listingData.mListingData.addAll(blogs);
        listingData.mReloadTime = System.currentTimeMillis();

        callBackFinished(key);
        checkReloadData();
    }

    /**
     * Does nothing; only list replies change cached data.
     */
    @Override
    public void didBlogRequest_AddBlogFinished(String message) {

    }

    @Override
    public void didBlogRequest_GetLatestBlogFinished(Blog blog) {

    }

    @Override
    public void didBlogRequest_RemoveBlogFinished(String message) {

    }

    @Override
    public void didBlogRequest_Error(final BlogRequest requestObject, final int actionIdentifier,
                                     String errorMessageFormat,
                                     final int redirectActionKind,
                                     final int redirectShowErrorKind,
                                     ETConnection.ConnectionErrorType errorType, final int errorCode) {
        // Same error flow as the bookmark list.
        final String fKey = getKeyFromRequest(requestObject);
        if(fKey==null){
            Log.e("DataLoader", "didBlogRequest_Error: No Key Find");
            return;
        }
        DataObject listingData = null;
        if(mData.containsKey(fKey)){
            listingData = mData.get(fKey);
        }
        if(listingData==null){
            listingData = new DataObject();
            mData.put(fKey,listingData);
            requestBlogMemberListingWithKey(fKey);
            Log.e("DataLoader", "Data was conflict:" + fKey + " (Reload the request)");
            return;
        }
        //没有正在LoadingDialog
        listingData.mIsRequesting = false;
        this.mIsAutoLoad = false;
        // Rolls the page back so the retry asks for the same page.
        listingData.mCurrentPage -=1;
        //将旧的数据修整回来
        if(hasOldData(fKey)){
            restoreOldData(fKey);
            callBackFinished(fKey);
        }else{
            //1: 时间3秒，于第一次尝试之后重新加载数据
            if(listingData.mRetryCount < AppGlobal.getRetryGetDataConfig("maxRetryCount",1)){
                listingData.mRetryCount++;
                //还需要尝试
                Handler handler = new Handler();
                int delayInterval = AppGlobal.getRetryGetDataConfig("getDataFailRetryInterval", 3);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        requestBlogMemberListingWithKey(fKey);
                    }
                }, delayInterval * 1000);

            }
        }
    }

    //---------------------Notice------------------------

    @Override
    public void didNoticeRequest_GetListFinished(NoticeRequest requestObject, ArrayList<Notice> notices, String firstShowTime, boolean isLastPage) {
        // Same reply handling for notice pages.
        String key = getKeyFromRequest(requestObject);
        if(key==null){
            Log.e("DataLoader", "didNoticeRequest_GetListFinished: No Key Find");
            return;
        }
        clearOldData(key);
        DataObject listingData = null;
        if(mData.containsKey(key)){
            listingData = mData.get(key);
        }
        if(listingData==null){
            listingData = new DataObject();
            mData.put(key,listingData);
            requestNoticeMemberListingWithKey(key);
            Log.e("DataLoader", "Data was conflict:" + key + " (Reload the request)");
            return;
        }
        listingData.mIsRequesting       = false;
        listingData.mIsLoaded           = true;
        // Page 1 replaces the notice list; later pages append.
        if(listingData.mCurrentPage==1){
            listingData.mListingData.clear();
            listingData.mFirstLoadDate = System.currentTimeMillis();
        }
        listingData.mFirstShowTime      = firstShowTime;
        listingData.mIsLastPage         = isLastPage;
        listingData.mListingData.addAll(notices);
        listingData.mReloadTime = System.currentTimeMillis();
        callBackFinished(key);
        checkReloadData();
    }

    /**
     * Does nothing; only list replies change cached data.
     */
    @Override
    public void didNoticeRequest_UpdateUnreadFinished(String message) {

    }

    @Override
    public void didNoticeRequest_Error(final NoticeRequest requestObject, final int actionIdentifier,
                                       String errorMessageFormat,
                                       ETConnection.ConnectionErrorType errorType, final int errorCode) {
        // Same error flow as the blog list.
        final String fKey = getKeyFromRequest(requestObject);
        if(fKey==null){
            Log.e("DataLoader", "didNoticeRequest_Error: No Key Find");
            return;
        }
        DataObject listingData = null;
        if(mData.containsKey(fKey)){
            listingData = mData.get(fKey);
        }
        if(listingData==null){
            listingData = new DataObject();
            mData.put(fKey,listingData);
            requestNoticeMemberListingWithKey(fKey);
            Log.e("DataLoader", "Data was conflict:" + fKey + " (Reload the request)");
            return;
        }
        //没有正在LoadingDialog
        listingData.mIsRequesting = false;
        this.mIsAutoLoad = false;
        listingData.mCurrentPage -=1;
        //将旧的数据修整回来
        if(hasOldData(fKey)){
            restoreOldData(fKey);
            callBackFinished(fKey);
        }else{
            //1: 时间3秒，于第一次尝试之后重新加载数据
            if(listingData.mRetryCount < AppGlobal.getRetryGetDataConfig("maxRetryCount",1)){
                listingData.mRetryCount++;
                //还需要尝试
                Handler handler = new Handler();
                int delayInterval = AppGlobal.getRetryGetDataConfig("getDataFailRetryInterval", 3);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        requestNoticeMemberListingWithKey(fKey);
                    }
                }, delayInterval * 1000);

            }

        }
    }

    //--------------------YESNO---------------//
    @Override
    public void didYesNoRequest_GetListFinished(YesNoRequest requestObject, ArrayList<Member> members) {
        // Same reply handling for the yes/no list, which carries no paging or first-show fields.
        String key = getKeyFromRequest(requestObject);
        if(key==null){
            Log.e("DataLoader", "didYesNoRequest_GetListFinished: No Key Find");
            return;
        }
        clearOldData(key);
        DataObject listingData = null;
        if(mData.containsKey(key)){
            listingData = mData.get(key);
        }
        if(listingData==null){
            listingData = new DataObject();
            mData.put(key,listingData);
            requestYesNoListingWithKey(key);
            Log.e("DataLoader", "Data was conflict:" + key + " (Reload the request)");
            return;
        }
        listingData.mIsRequesting       = false;
        listingData.mIsLoaded           = true;
        // The first reply after a reset (page 1) replaces the list; later replies append.
        if(listingData.mCurrentPage==1){
            listingData.mListingData.clear();
            listingData.mFirstLoadDate = System.currentTimeMillis();
        }
        // This loop removes the pkeys YesNoHelper reports as already added from the members
        // argument list before it is added to the listing.
        ArrayList<Member> removeArray = new ArrayList<>();
        // Reads the pkeys YesNoHelper reports as already added, using mContext.
        ArrayList<String> mPkeys = YesNoHelper.getSharedHelper(mContext).getAddedMemberPkeys();
        for(Member theMember : members){
            if(mPkeys.contains(theMember.mPkey)){
                removeArray.add(theMember);
            }
        }
        // Removal happens in a second loop because removing from members inside the for-each above
        // would throw ConcurrentModificationException; the caller's members list is changed in
        // place.
        for(Member theMember: removeArray){
            members.remove(theMember);
        }
        listingData.mListingData.addAll(members);

        listingData.mReloadTime = System.currentTimeMillis();

        callBackFinished(key);
        checkReloadData();
    }

    /**
     * Does nothing; only list replies change cached data.
     */
    @Override
    public void didYesNoRequest_UnreadCountFinished(int totalMatchedCount, int unreadLikeMeCount, int unreadMatchedCount, int totalUnreadCount) {

    }

    @Override
    public void didYesNoRequest_CheckYesNoRight(int numAlreadyClickToday, int maxDailyLimitClickForNonVIP, String becomeVIPToUseUnlimitedYesNo) {

    }

    @Override
    public void didYesNoRequest_ClickYesNoFinished(boolean alreadyReceiveChatBefore, int showPopUpType) {

    }

    @Override
    public void didYesNoRequest_ClickYesNoListFinished(boolean alreadyReceiveChatBefore, int showPopUpType) {

    }

    @Override
    public void didYesNoRequest_Error(final YesNoRequest requestObject, final int actionIdentifier,
                                      String errorMessageFormat,
                                      final int redirectActionKind,
                                      final int redirectShowErrorKind,
                                      ETConnection.ConnectionErrorType errorType, final int errorCode) {
        // Same error flow as the blog list.
        final String fKey = getKeyFromRequest(requestObject);
        if(fKey==null){
            Log.e("DataLoader", "didYesNoRequest_Error: No Key Find");
            return;
        }
        DataObject listingData = null;
        if(mData.containsKey(fKey)){
            listingData = mData.get(fKey);
        }
        if(listingData==null){
            listingData = new DataObject();
            mData.put(fKey,listingData);
            requestYesNoListingWithKey(fKey);
            Log.e("DataLoader", "Data was conflict:" + fKey + " (Reload the request)");
            return;
        }
        //没有正在LoadingDialog
        listingData.mIsRequesting = false;
        this.mIsAutoLoad = false;
        listingData.mCurrentPage -=1;
        //将旧的数据修整回来
        if(hasOldData(fKey)){
            restoreOldData(fKey);
            callBackFinished(fKey);
        }else{
            //1: 时间3秒，于第一次尝试之后重新加载数据
            if(listingData.mRetryCount < AppGlobal.getRetryGetDataConfig("maxRetryCount",1)){
                listingData.mRetryCount++;
                //还需要尝试
                Handler handler = new Handler();
                int delayInterval = AppGlobal.getRetryGetDataConfig("getDataFailRetryInterval", 3);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        requestYesNoListingWithKey(fKey);
                    }
                }, delayInterval * 1000);

            }
        }
    }

    //-------------------CHAT---------------------------//
    @Override
    public void didChatRequest_GetPreviousConversationFinished(ArrayList<Chat> chats, boolean isLastPage) {

    }

    @Override
    public void didChatRequest_GetDetailConversationFinished(ArrayList<Chat> chats, boolean isLastPage, String tips, boolean canUseBlock, boolean isBlocked, boolean showReceiveChineseMessageBox) {

    }

    @Override
    public void didChatRequest_UpdateChineseReceivePreference(boolean isReceiveChineseMessages) {

    }

    @Override
    public void didChatRequest_AddMsgFinished(boolean showVIPAlert, boolean cannotSentExcessMax, String localKey) {

    }

    @Override
    public void didChatRequest_UnreadCountFinished(int totalUnreadMsgCount) {

    }

    @Override
    public void didChatRequest_RemoveConversationFinished(String message) {

    }

    @Override
    public void didChatRequest_GetMemberListFinished(ChatRequest requestObject, ArrayList<Member> members,
                                                     String firstShowTime, boolean isLastPage,
                                                     boolean showReceiveChineseMessageBox,
                                                     String message) {
        // Same reply handling for chat lists, also storing the Chinese-message box flag for the
        // view.
        String key = getKeyFromRequest(requestObject);
        if(key==null){
            Log.e("DataLoader", "didChatRequest_GetMemberListFinished: No Key Find");
            return;
        }
        clearOldData(key);
        DataObject listingData = null;
        if(mData.containsKey(key)){
            listingData = mData.get(key);
        }
        if(listingData==null){
            listingData = new DataObject();
            mData.put(key,listingData);
            requestChatListing(key);
            Log.e("DataLoader", "Data was conflict:" + key + " (Reload the request)");
            return;
        }
        listingData.mIsRequesting       = false;
        listingData.mIsLoaded           = true;
        // Page 1 replaces the chat list; later pages append.
        if(listingData.mCurrentPage==1){
            listingData.mListingData.clear();
            listingData.mFirstLoadDate = System.currentTimeMillis();
        }
        listingData.mFirstShowTime              = firstShowTime;
        listingData.mIsLastPage                 = isLastPage;
        listingData.mShowReceiveChineseMessageBox = showReceiveChineseMessageBox;
        listingData.mListingData.addAll(members);
        listingData.mReloadTime = System.currentTimeMillis();

        callBackFinished(key);
        checkReloadData();

    }

    @Override
    public void didChatRequest_Error(final ChatRequest request, ETConnection connection,
                                     final int actionIdentifier,
                                     String errorMessage, int redirectActionType,
                                     int showPopUpType, ETConnection.ConnectionErrorType errorType,
                                     final int errorCode) {
        // Same error flow as the bookmark list, ending in callBackFail.
        final String fKey = getKeyFromRequest(request);
        if(fKey==null){
            Log.e("DataLoader", "didChatRequest_Error: No Key Find");
            return;
        }
        DataObject listingData = null;
        if(mData.containsKey(fKey)){
            listingData = mData.get(fKey);
        }
        if(listingData==null){
            listingData = new DataObject();
            mData.put(fKey,listingData);
            requestChatListing(fKey);
            Log.e("DataLoader", "Data was conflict:" + fKey + " (Reload the request)");
            return;
        }
        //没有正在LoadingDialog
        listingData.mIsRequesting = false;
        this.mIsAutoLoad = false;
        listingData.mCurrentPage -=1;
        //将旧的数据修整回来
        if(hasOldData(fKey)){
            restoreOldData(fKey);
            callBackFinished(fKey);
        }else{
            //1: 时间3秒，于第一次尝试之后重新加载数据
            if(listingData.mRetryCount < AppGlobal.getRetryGetDataConfig("maxRetryCount",1)){
                listingData.mRetryCount++;
                //还需要尝试
                Handler handler = new Handler();
                int delayInterval = AppGlobal.getRetryGetDataConfig("getDataFailRetryInterval", 3);
                handler.postDelayed(new Runnable() {
                    public void run() {
                          requestChatListing(fKey);
                    }
                }, delayInterval * 1000);

            }else{
                // Once retries are used up, listeners get didDataLoadFail for this chat key.
                callBackFail(fKey);
            }

        }
    }

    /**
     * Does nothing; only list replies change cached data.
     */
    @Override
    public void didMemberRequest_GetMemberDetailFinished(Member theMember, int actionType) {

    }

    @Override
    public void didMemberRequest_BrowseRecordUnreadCountFinished(int unreadCount) {

    }

    @Override
    public void didMemberRequest_BrowseRecordUpdateUnreadFinished(String message) {

    }

    @Override
    public void didMemberRequest_ShowDailyPromoteFinished(JSONObject message) {

    }

    @Override
    public void didMemberRequest_UpdateListingTypeFinished(MemberRequest requestObject) {

    }

    /**
     * Preloads the keys from AppGlobal.getPreLoadPage() one at a time. While any of them is
     * requesting it waits, and the next reply calls this again. Otherwise it reloads the first key
     * that is not at its last page and has an empty list, e.g. for [A, B, C] where A has items and
     * B and C are empty, B loads now and C after B's reply. When none is left, auto-loading is
     * turned off.
     */
    public void checkReloadData(){
        if(mIsAutoLoad==false){
            return;
        }
        boolean isRequesting = false;
        String tmpReloadKey = null;
        for(String key : AppGlobal.getPreLoadPage()) {
            // getDataWithKey creates an entry for each preload key, and puts back any snapshot,
            // before it is inspected.
            DataObject listingData = getDataWithKey(key);
            if(listingData.mIsRequesting){
                isRequesting = true;
            }else if(listingData.mIsLastPage==false){
                if(listingData.mListingData.size()==0){
                    if(tmpReloadKey==null){
                        tmpReloadKey = key;
                    }
                }
            }
        }
        if(isRequesting==false){
            if(tmpReloadKey!=null){
                // Goes through reloadDataWithKey, so a preload key that it has no branch for is
                // cleared but never requested.
                reloadDataWithKey(mContext,tmpReloadKey);
            }else{
                mIsAutoLoad = false;
            }
        }
    }
    /********************************广场类型**************************************/
    /**
     * 展示类型
     * */
    public static int sOverrideListingType = -1;

    /**
     * "list" maps to type 0 in getListingType; any other value, including "grid", maps to 1.
     */
    public static final String ListingType_List                                  = "list";
    public static final String ListingType_Grid                                  = "grid";

    /**
     * Does nothing.
     */
    public  void init(){

    }
    //将listingType 清除为原始数据，即从服务器中获得的数据
    public static void clearListingType(){
        // -1 means no override, so getListingType goes back to the type string from the server.
        sOverrideListingType = -1;
    }
    //根据数据源具体的广场相关，list为0，其他为1
    public static int getListingType(String type){
        // Without an override, "list" in any case gives 0 and anything else gives 1, e.g. "GRID"
        // gives 1 and null gives 1 because equalsIgnoreCase(null) is false; with an override its
        // value is returned as is.
        if(sOverrideListingType ==-1){
            boolean isList = ListingType_List.equalsIgnoreCase(type);
            return isList ? 0 : 1;
        }else{
            return sOverrideListingType;
        }
    }
    //根据数据的Java Bean 相关
    public static int getListingType(DataObject dataObject){
        // A null DataObject is treated as type "", which gives 1 unless an override is set.
        if(dataObject!=null){
            String type = dataObject.mListingType;
            return getListingType(type);
        }else{
            return getListingType("");
        }
    }
    /**
     * The override is static, so it applies to every listing at once; 1 sends "grid" and any other
     * value sends "list". The request is not stored in mRequest, and its finished callback does
     * nothing here.
     */
    public void updateListingType(int listingType){
        sOverrideListingType = listingType;
        MemberRequest memberRequest = new MemberRequest(this.mContext);
        memberRequest.mDelegate = this;
        memberRequest.updateListingType(listingType==1?"grid":"list");
    }
}
