// Stand-in for com.google.android.gms.wearable.WearableListenerService (Google Play services
// wearable), which cannot run here. Play services would bind to it and deliver the watch's
// messages to onMessageReceived; here nothing binds, and a test can call onMessageReceived itself.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
