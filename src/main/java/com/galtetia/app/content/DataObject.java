/*
 * Holds one listing's loaded items and paging and loading flags as public fields with starting
 * values, plus an age check on mReloadTime. Callers read and write the fields directly;
 * isExpireWithInterval is the only logic.
 */
package com.galtetia.app.content;

import java.util.ArrayList;

/**
 * Paging and loading state of a listing.
 */
public class DataObject {
        public long mReloadTime;
        public ArrayList mListingData;
        public String mFirstShowTime;
        public boolean mIsRequesting;
        public boolean mIsLastPage;
        public String mTotal;
        public int mCurrentPage;


        public boolean mIsUsing;
        public int mAction;
        public boolean mIsLoaded;

        public boolean mShowReceiveChineseMessageBox;


        public int mTotalNoticeNum;
        public long mFirstLoadDate;

        //For Browse Record
        public String mBrowseRecordResultCode;

        public int mRetryCount;
        public String mMessage;
        public String mListingType;


        public DataObject()
        {
            mListingData = new ArrayList();
            mFirstShowTime = "";
            mIsRequesting = false;
            mIsLastPage = false;
            mTotal = "0";
            mCurrentPage = 0;
            mReloadTime = -1;

            mIsUsing = false;
            mAction = 0;
            mIsLoaded = false;


            mTotalNoticeNum = 0;
            mFirstLoadDate = -1;

            //For Browse Record
            mBrowseRecordResultCode = "0";

            mMessage = "";
            mListingType = "";
        }


        /**
         * mReloadTime is compared with System.currentTimeMillis, so it is in milliseconds; the -1
         * default or any non-positive value never expires. A reload 90,000 ms ago gives seconds =
         * -90, so an interval of 60 returns true and 120 returns false; division truncates, so
         * 60,999 ms gives -60 and is not yet expired at 60.
         */
        public boolean isExpireWithInterval(long intervalSec)
        {
            if(mReloadTime > 0) {

                long now = System.currentTimeMillis();

                long seconds = (mReloadTime - now) / 1000;

                if (seconds < -intervalSec) {
                    return true;
                }
            }
            return false;

        }
}
