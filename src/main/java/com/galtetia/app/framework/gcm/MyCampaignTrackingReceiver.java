package com.galtetia.app.framework.gcm;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.galtetia.app.MyApplication;
import com.galtetia.app.content.InstallReferrerHelper;

/**
 * Campaign (install referrer) tracking. The referrer itself is fetched and stored by
 * InstallReferrerHelper through the Play install referrer service, so nothing here is a
 * broadcast receiver; this class reads that stored value.
 */
public class MyCampaignTrackingReceiver {

    /**
     * Null while no referrer has been stored, so callers send the field only when there is one.
     */
    public static String getReferrerString(Context context) {
        String referrer = InstallReferrerHelper.getInstallerReferrerString(context);
        return TextUtils.isEmpty(referrer) ? null : referrer;
    }

    /**
     * Sends a "Campaign" event named eventName to the Google Analytics tracker, labelled with the
     * stored referrer ("" before one is stored), so the event can be traced to its campaign.
     */
    public static void sendCampaignTrackingEvent(Context context, String eventName) {
        MyApplication.getApplication(context).getDefaultTracker().send(
                new HitBuilders.EventBuilder("Campaign", eventName)
                        .setLabel(InstallReferrerHelper.getInstallerReferrerString(context))
                        .build());
    }
}
