/*
 * Location listener that stores every fix carrying an accuracy estimate in LocationDatabaseHelper.
 * Each stored fix is tagged with the tracking status saved under the preference
 * "UserFitnessTrackingStatus". It shows a toast whenever the GPS provider is off. The provider
 * callbacks do nothing.
 */
package com.brimeria.marathon2014.fitness;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.brimeria.marathon2014.utility.Util;

public class Locationer implements LocationListener {
    private static final String DEBUG_TAG = "Locationer";
    
    private final static double ACCU_THRESHOLD = 3;
    private long mLastLocationMillis;
    private Context ctx;
    
    private LocationDatabaseHelper ldh;
 
    private static final String[] Status = new String[]{
            "out of service", "temporarily unavailable", "available"   // 0,1,2
    };
 
    public Locationer(final Context ctx) {
        this.ctx = ctx;
        ldh = new LocationDatabaseHelper(ctx);
    }
 
    @Override
    public void onLocationChanged(Location loc) {

    	final LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		// This check runs on every fix, so the toast repeats at each update while GPS is off. The
		// fix is still stored even when it came from another provider.
		final boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if(!isGPSEnabled)
		{
			Util.displayCustomToast(ctx,"It seems that your GPS is turned OFF .Please Turn it ON to get proper positions. ");
		}
        
        if (loc != null && loc.hasAccuracy()) {
            // The database is opened and closed around each insert, so no connection is held
            // between updates.
            ldh.open();
            ldh.insert(loc.getLatitude(), loc.getLongitude(), Util.getSavedIntDataFromPref(ctx, "UserFitnessTrackingStatus"));
            ldh.close();
        } else {
            // Fixes without an accuracy estimate are not stored; only the time of the update is
            // kept.
            mLastLocationMillis = SystemClock.elapsedRealtime();
        }
    }
 
    @Override
    public void onProviderDisabled(String provider) {
    }
 
    @Override
    public void onProviderEnabled(String provider) {
    }
 
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

	
}
