// Stand-in for com.google.android.gms.analytics.HitBuilders, because Google Analytics cannot run
// or be reached here (see the GoogleAnalytics stand-in). AppPixel sends
// `new HitBuilders.ScreenViewBuilder().build()` after Tracker.setScreenName; MyCampaignTrackingReceiver
// sends an EventBuilder's map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        /**
         * No extra parameters: the screen name is the one set on the Tracker.
         */
        public Map<String, String> build() {
            return new HashMap<>();
        }
    }

    public static class EventBuilder {
        private final Map<String, String> mHit = new HashMap<>();

        public EventBuilder(String category, String action) {
            mHit.put("category", category);
            mHit.put("action", action);
        }

        public EventBuilder setLabel(String label) {
            mHit.put("label", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mHit);
        }
    }
}
