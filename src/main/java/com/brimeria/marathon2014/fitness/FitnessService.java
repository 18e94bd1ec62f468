/*
 * Foreground service that keeps location tracking running. onCreate posts an ongoing notification
 * through startForeground and starts a background HandlerThread. Each onStartCommand posts a
 * message to that thread, and handling the message registers a fresh Locationer, which stores
 * fixes in the local database. onDestroy cancels the notification and removes the location
 * updates. The receiver field copies a "lasttime" extra into last_time, which the GPS status
 * listener compares against elapsed real time.
 */
package com.brimeria.marathon2014.fitness;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.brimeria.marathon2014.FitnessMainActivity;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.fragments.OnMapTracking;

public class FitnessService extends Service {

	private NotificationManager mNM;
	private int NOTIFICATION = R.string.local_service_started;
	private Looper mServiceLooper;
	private ServiceHandler mServiceHandler;
	private LocationManager mgr;
	Notification mNotification=null;
	private Locationer gps_locationer;
	private gpsStatusListener gpslistener;
	final int NOTIFICATION_ID = 1;
	private  NotificationCompat.Builder builder ;

	public static OnMapTracking omtObject;

	private long last_time;
	private BroadcastReceiver gpsStatusReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra defaults to 0, which the status listener treats as no time recorded.
			last_time= intent.getLongExtra("lasttime",0);
		}
	};
	/**
	 * Builds the ongoing tracking notification. Tapping it reopens FitnessMainActivity with
	 * CLEAR_TOP and SINGLE_TOP, so an open instance is brought forward instead of a new one being
	 * stacked. The "pushFitness" extra marks that the launch came from the notification.
	 */
	private void showNotification() {

		Intent notificationIntent = new Intent(this, FitnessMainActivity.class);
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra("pushFitness", "from notification");


		// With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent has its
		// extras replaced instead of a second one being created.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);

		// The cast requires app_icon to be a bitmap resource.
		BitmapDrawable d = (BitmapDrawable) getApplicationContext()
				.getResources().getDrawable(R.drawable.app_icon);
		Bitmap b = d.getBitmap();


		// NotificationCompat builds the notification on every version that the app runs on.
		 builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.notif_small_icon)
				.setContentTitle("SCMM")
				.setTicker("Your tracking session is active...")
				.setLargeIcon(b)
				.setDefaults(Notification.DEFAULT_VIBRATE)
				.setContentText("Your tracking session is active...")
				.setContentIntent(contentIntent);
		
		// The accent color is applied only on Lollipop and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setColor(Color.parseColor("#48AA43"));
		}
		
		mNotification = builder.build();
		// FLAG_ONGOING_EVENT keeps the user from swiping the notification away while tracking
		// runs.
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		

		startForeground(NOTIFICATION_ID, mNotification);


	}

	@Override
	public IBinder onBind(Intent arg0) {

		// Returning null makes the service start-only; clients cannot bind to it.
		return null;
	}

	@Override
	public void onCreate() {

		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		showNotification();

		// Location work runs on this background looper. Updates requested from it are delivered to
		// the Locationer on this thread, not on the main thread.
		HandlerThread thread = new HandlerThread("ServiceStartArguments",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
	}

	@Override
	public void onDestroy() {

		mNM.cancel(NOTIFICATION_ID); // the id it was posted with (not NOTIFICATION, a string id)
		mgr.removeUpdates(gps_locationer);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// startId is stored in arg1, but handleMessage does not read it.
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		mServiceHandler.sendMessage(msg);

		return START_STICKY; //To run the service until explicitly stopped i.e. using stopService();
	}


	class gpsStatusListener implements GpsStatus.Listener {
		@Override
		public void onGpsStatusChanged(int event) {

			switch(event) {
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				if (last_time != 0 && SystemClock.elapsedRealtime() - last_time < 10000) {
				}
				break;

			default:
				break;
			}

		}
	}

	// Handler that receives messages from the thread
	final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Runs once per start command. Each run replaces mgr and gps_locationer, and removes the
		 * updates of the ones it replaces.
		 */
		@Override
		public void handleMessage(Message msg) {


			// The previous start command's listener stops before it is replaced.
			if (mgr != null) {
				mgr.removeUpdates(gps_locationer);
			}
			// Get the location manager
			mgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			gps_locationer = new Locationer(getBaseContext());
			
			// Asks for a fine-accuracy, low-power provider with no altitude, bearing or cost.
			Criteria locationCriteria = new Criteria();
			
			locationCriteria.setAltitudeRequired(false);
			locationCriteria.setBearingRequired(false);
			locationCriteria.setCostAllowed(false);
			locationCriteria.setPowerRequirement(Criteria.POWER_LOW);
			locationCriteria.setAccuracy(Criteria.ACCURACY_FINE);

			// Passing true considers only enabled providers. The result is null when none matches,
			// and then no updates are registered for this start.
			String providerName = mgr.getBestProvider(locationCriteria, true);

			// Requests updates at most every 1000 ms and after at least 0.5 m of movement.
			if (providerName != null)
				mgr.requestLocationUpdates(providerName, 1000, 0.5f, gps_locationer);
		}
	}
}
