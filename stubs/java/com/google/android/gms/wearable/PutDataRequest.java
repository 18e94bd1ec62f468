// Stand-in for com.google.android.gms.wearable.PutDataRequest (Google Play services wearable), which
// cannot run here. Made by PutDataMapRequest.asPutDataRequest(); getDataMap() is the stand-in's own
// (the real one carries the map serialized), so tests can read what was sent.
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataRequest {
    private final String path;
    private final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return new Uri.Builder().scheme("wear").path(path).build();
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
