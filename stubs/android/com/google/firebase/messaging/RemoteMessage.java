// Stand-in for com.google.firebase.messaging.RemoteMessage, because Firebase Messaging cannot run
// or be reached here (see the FirebaseMessaging stand-in). MyFcmListenerService reads the sender
// and the data payload; a test builds the message it delivers with the constructor.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String mFrom;
    private final Map<String, String> mData;

    public RemoteMessage(String from, Map<String, String> data) {
        mFrom = from;
        mData = new HashMap<>(data);
    }

    public String getFrom() {
        return mFrom;
    }

    public Map<String, String> getData() {
        return mData;
    }
}
