/*
 * Drives the fitness screen under Robolectric through one full run, plus a late-tick stopwatch
 * check and a progress-tab check. The main test grants location permission, enables the providers,
 * stores a weight and clicks Start. It then builds FitnessService by hand from the intent the
 * activity asked to start, because Robolectric only records started services. GPS fixes go in
 * through the shadow LocationManager, with the main looper advanced in 100 ms slices between them.
 * Pause, resume and Stop are checked through the tracking-status preference, the shown distance,
 * the notification count and the intent handed to the save screen.
 */
package com.brimeria.marathon2014.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.brimeria.marathon2014.FitnessMainActivity;
import com.brimeria.marathon2014.Fitness_SaveActivity;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.beans.FitnessBean;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/**
 * A run on the fitness screen: Start, GPS fixes recorded by FitnessService, the live distance,
 * then Stop opens the save screen with the run.
 */
@RunWith(RobolectricTestRunner.class)
public class FitnessTrackingTest {

    /**
     * Advances the paused main looper in 100 ms steps rather than one jump, so each repeating
     * callback fires at its own due time. Counts below 100 do nothing and any remainder under 100
     * is dropped: idle(1100) runs eleven steps and idle(150) runs one.
     */
    private void idle(int millis) {
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private Location fix(double lat, double lng) {
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        loc.setAccuracy(5);
        // Both the wall-clock and the elapsed-realtime stamps are set so the fix reads as current
        // when it is delivered.
        loc.setTime(System.currentTimeMillis());
        loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return loc;
    }

    /** Fixes reach FitnessService's thread; the request asks for at most one a second. */
    private void feed(LocationManager lm, Location loc) throws InterruptedException {
        // The real sleep gives the service's own thread time to finish with the previous fix.
        // Advancing the looper 1.1 s then moves past the one-second minimum interval, so the next
        // fix is not held back.
        Thread.sleep(500);
        idle(1100);
        // Restamped because idling moved the elapsed clock on after fix() built this location.
        loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(loc);
        // Waits after delivery so the service thread has handled the fix before the caller checks
        // the screen or feeds another fix.
        Thread.sleep(500);
    }

    @Test
    public void runIsTrackedAndHandedToTheSaveScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The weight is stored as the string "70" and feeds the calorie figure checked below.
        Util.saveStringDataInPref(app, Codes.USER_SETTING_WEIGHT, "70");

        // setup() runs create, start and resume; the following second of idling lets work posted
        // during startup run.
        FitnessMainActivity activity = Robolectric.buildActivity(FitnessMainActivity.class).setup().get();
        idle(1000);

        activity.findViewById(R.id.startbutton).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(FitnessService.class.getName(), started.getComponent().getClassName());
        // The status preference reads 1 while tracking. Later it reads -1 when paused and 0 after
        // Stop.
        assertEquals(1, Util.getSavedIntDataFromPref(app, "UserFitnessTrackingStatus"));
        // The stopwatch keeps time: after a minute or so it shows the seconds gone by.
        long clock = SystemClock.uptimeMillis();
        idle(60000);
        String[] hms = ((TextView) activity.findViewById(R.id.timerValue)).getText().toString().split(":");
        // Compares elapsed uptime in seconds with minutes*60+seconds from "hh:mm:ss", within one
        // second. After about 60000 ms the text is "00:01:00", giving 60. The hour field is
        // ignored because the wait stays far under an hour.
        assertEquals((SystemClock.uptimeMillis() - clock) / 1000.0,
                Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]), 1.0);

        // Runs onStartCommand with flags 0 and start id 1 on a service created from the very
        // intent the activity sent.
        ServiceController<FitnessService> service = Robolectric.buildService(FitnessService.class, started)
                .create().startCommand(0, 1);
        // A second start command replaces the service's listener; it does not add one.
        Thread.sleep(500);
        // The listener count after the first start command is the baseline; the second start must
        // leave it unchanged.
        int listeners = shadowOf(lm).getLocationUpdateListeners().size();
        service.startCommand(0, 2);
        Thread.sleep(500);
        assertEquals(listeners, shadowOf(lm).getLocationUpdateListeners().size());
        // 0.01 degrees of latitude apart, about 1.11 km.
        feed(lm, fix(19.0000, 72.8000));
        feed(lm, fix(19.0100, 72.8000));
        // Lets the activity pick up the service's new total and redraw it.
        idle(2500);

        TextView distance = (TextView) activity.findViewById(R.id.txtdistance);
        // 0.01 degrees of latitude is about 1.112 km, which is shown to two decimals as "1.11".
        assertEquals("1.11", distance.getText().toString());
        // 1.112 km in miles times 70 kg in pounds times 0.63.
        assertEquals("67.18", ((TextView) activity.findViewById(R.id.txtcalories)).getText().toString());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification exists while tracking; it is gone once the service is
        // destroyed.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // Paused, the fix is kept but adds no distance; after resume the next one does.
        activity.findViewById(R.id.pausebutton).performClick();
        assertEquals(-1, Util.getSavedIntDataFromPref(app, "UserFitnessTrackingStatus"));
        feed(lm, fix(19.0200, 72.8000));
        activity.findViewById(R.id.pausebutton).performClick();
        assertEquals(1, Util.getSavedIntDataFromPref(app, "UserFitnessTrackingStatus"));
        feed(lm, fix(19.0300, 72.8000));
        feed(lm, fix(19.0400, 72.8000));
        idle(2500);
        assertEquals("2.22", distance.getText().toString());

        // Stop asks for the service to stop, which Robolectric only records. The test destroys its
        // own controller so that teardown actually runs.
        activity.findViewById(R.id.stopbutton).performClick();
        assertEquals(FitnessService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        // The run reaches the save screen as a parcelable FitnessBean under "CurrentFitnessData",
        // inside the bundle extra "fitnessData".
        Intent save = shadowOf(activity).getNextStartedActivity();
        assertEquals(Fitness_SaveActivity.class.getName(), save.getComponent().getClassName());
        FitnessBean bean = save.getBundleExtra("fitnessData").getParcelable("CurrentFitnessData");
        assertEquals("2.22", bean.getDistance());
        assertTrue(bean.getTimeTaken() > 0);
        assertEquals(0, Util.getSavedIntDataFromPref(app, "UserFitnessTrackingStatus"));
        // After Stop the status is reset to 0 and the on-screen distance to "0.00".
        assertEquals("0.00", distance.getText().toString());

        // The stored GPS points must have been cleared by the time the run is handed over.
        LocationDatabaseHelper db = new LocationDatabaseHelper(app);
        db.open();
        assertEquals(0, db.getAllPoints().size());
        db.close();

        // The save screen is built from the same intent to check that it shows the handed-over
        // distance.
        Fitness_SaveActivity saveScreen = Robolectric.buildActivity(Fitness_SaveActivity.class, save).setup().get();
        assertEquals("2.22", ((TextView) saveScreen.findViewById(R.id.txtdistanceCovered)).getText().toString());
    }

    @Test
    public void stopwatchCountsTheTimeOfALateTick() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        FitnessMainActivity activity = Robolectric.buildActivity(FitnessMainActivity.class).setup().get();
        idle(1000);

        activity.findViewById(R.id.startbutton).performClick();
        // The main thread is held up for a minute, so the one-second ticks come late.
        SystemClock.sleep(60000);
        idle(500);
        assertEquals("00:01:00", ((TextView) activity.findViewById(R.id.timerValue)).getText().toString());
    }

    @Test
    public void progressTabWithoutFacebookShowsTheLogInPanel() {
        // No Facebook session is set up in this test, so the progress tab must offer the login
        // panel and hide its progress view.
        FitnessMainActivity activity = Robolectric.buildActivity(FitnessMainActivity.class).setup().get();
        idle(500);
        android.support.v4.view.ViewPager pager =
                (android.support.v4.view.ViewPager) activity.findViewById(R.id.pager);
        // Item 1 is the progress tab.
        pager.setCurrentItem(1);
        idle(500);
        assertEquals(android.view.View.VISIBLE,
                activity.findViewById(R.id.rl_loginToFb).getVisibility());
        assertEquals(android.view.View.GONE,
                activity.findViewById(R.id.progDialog).getVisibility());
    }
}
