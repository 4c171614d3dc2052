// Stand-in for the Google Analytics v3 SDK, which is not served here.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps fields that go with every hit; sent hits are written to the log, not the network.
 */
public class Tracker {

    static final String TAG = "Tracker";

    private final Map<String, String> fields = new HashMap<String, String>();

    Tracker(String trackingId) {
        if (trackingId != null) {
            fields.put("&tid", trackingId);
        }
    }

    /**
     * Keeps the field for later hits; a null value removes it.
     */
    public void set(String key, String value) {
        if (value == null) {
            fields.remove(key);
        } else {
            fields.put(key, value);
        }
    }

    /**
     * Merges the kept fields with the hit (the hit wins) and logs the result.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<String, String>(fields);
        if (params != null) {
            hit.putAll(params);
        }
        Log.i(TAG, "hit " + hit);
    }
}
