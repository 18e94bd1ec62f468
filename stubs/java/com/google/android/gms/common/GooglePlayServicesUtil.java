// Stand-in for com.google.android.gms.common.GooglePlayServicesUtil (Google Play services base),
// which cannot run here. The stand-ins are always there, so availability answers SUCCESS.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
