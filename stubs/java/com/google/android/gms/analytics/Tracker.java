// Stand-in for com.google.android.gms.analytics.Tracker (Google Play services analytics), which
// cannot run here. It keeps the values it is given ("&tid" tracking id, "&cd" screen name) and
// sends nothing.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> params = new HashMap<String, String>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public String get(String key) {
        return params.get(key);
    }

    public void send(Map<String, String> params) {
    }
}
