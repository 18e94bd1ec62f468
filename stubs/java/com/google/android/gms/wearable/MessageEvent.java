// Stand-in for com.google.android.gms.wearable.MessageEvent (Google Play services wearable), which
// cannot run here.
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();

    byte[] getData();
}
