// Stand-in for com.google.ads.conversiontracking.AdWordsConversionReporter, because the AdWords
// conversion-tracking SDK was a hand-downloaded jar with no Maven artifact, and no ads service can
// be reached here. It only writes the report to the log.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {

    private static final String TAG = "AdWordsConversion";

    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
                                              boolean isRepeatable) {
        Log.d(TAG, "conversion " + conversionId + "/" + label + " value=" + value + " repeatable=" + isRepeatable);
    }
}
