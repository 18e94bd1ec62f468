/*
 * Robolectric tests of the launcher screen LandingScrollable, driven through Landing.start and
 * Landing.tap with StubServer started before each test. They check several things. Each tile is
 * present and visible. Tapping a tile starts the expected activity, and that activity resumes from
 * the started intent. The fitness tile's target depends on three saved profile values. A
 * down-and-up pair on a tile starts nothing and leaves taps working.
 */
package com.brimeria.marathon2014;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brimeria.marathon2014.start.Landing;
import com.brimeria.marathon2014.utility.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher reaches the resumed state, shows its tiles, and each tile opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void setUp() {
        // The screens load their data from this server, so every test starts it first.
        TestSupport.startServer();
    }

    @Test
    public void launcherResumesAndShowsItsTiles() {
        ActivityController<LandingScrollable> controller = Landing.start();
        assertTrue(controller.get().isResumed());
        // the weather tile shows once the weather has come in
        TestSupport.idleUntil(() -> controller.get().findViewById(R.id.fl_weather).getVisibility() == View.VISIBLE);
        for (int id : new int[] {R.id.fl_raceinfo, R.id.fl_tracking, R.id.ll_fitness, R.id.fl_weather,
                R.id.fl_about, R.id.fl_charity, R.id.fl_gallery, R.id.iv_landing_socialnew,
                R.id.iv_landing_expo}) {
            View tile = controller.get().findViewById(id);
            assertNotNull(tile);
            assertEquals(View.VISIBLE, tile.getVisibility());
        }
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        // Each row pairs a tile id with the activity class that its tap must start.
        Object[][] tiles = {
                {R.id.fl_raceinfo, RaceInfoListActivity.class},
                {R.id.fl_tracking, TrackingActivity.class},
                {R.id.ll_fitness, UserSettingsActivity.class},
                {R.id.fl_weather, Weather_3Hours.class},
                {R.id.fl_about, AboutNew.class},
                {R.id.fl_charity, CharityActivity.class},
                {R.id.iv_landing_gallery, GalleryActivityNew.class},
                {R.id.iv_landing_socialnew, Social_Activity_2015.class},
                {R.id.iv_landing_expo, ExpoActivity.class},
        };
        for (Object[] tile : tiles) {
            // A fresh launcher for each tile, so getNextStartedActivity returns only the intent
            // from this tile's tap.
            ActivityController<LandingScrollable> controller = Landing.start();
            Landing.tap(controller.get().findViewById((Integer) tile[0]));
            Intent started = shadowOf(controller.get()).getNextStartedActivity();
            assertNotNull("tile " + ((Class<?>) tile[1]).getSimpleName(), started);
            assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
            // Builds the target from the very intent the launcher started, so any extras it
            // carries reach the screen.
            Activity screen = Robolectric.buildActivity(((Class<?>) tile[1]).asSubclass(Activity.class), started)
                    .setup().get();
            // With a condition that is already true, this runs the main looper for one 50 ms step
            // and returns.
            TestSupport.idleUntil(() -> true);
            assertTrue(((Class<?>) tile[1]).getSimpleName(), screen.isResumed());
        }
    }

    @Test
    public void fitnessTileOpensFitnessOnceTheProfileIsComplete() {
        // With weight, height and age all saved, the fitness tile starts FitnessMainActivity.
        // eachTileOpensItsScreen, with none saved, expects UserSettingsActivity instead.
        for (String key : new String[] {"USER_SETTING_WEIGHT", "USER_SETTING_HEIGHT", "USER_SETTING_AGE"}) {
            Util.saveStringDataInPref(RuntimeEnvironment.getApplication(), key, "70");
        }
        ActivityController<LandingScrollable> controller = Landing.start();
        Landing.tap(controller.get().findViewById(R.id.ll_fitness));
        assertEquals(FitnessMainActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLongPressLeavesTheTilesWorking() throws Exception {
        ActivityController<LandingScrollable> controller = Landing.start();
        View tile = controller.get().findViewById(R.id.fl_weather);
        // Drops the intents queued so far, so the assertion below counts only what the touch pair
        // starts.
        shadowOf(controller.get()).clearNextStartedActivities();
        long now = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(300);
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // The down and up pair must start no screen.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // A normal tap afterwards must still open race info.
        Landing.tap(controller.get().findViewById(R.id.fl_raceinfo));
        assertEquals(RaceInfoListActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
