package com.brimeria.marathon2014.start;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brimeria.marathon2014.LandingScrollable;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.utility.Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** What the start area's tests share: the landing screen as the launcher starts it, and a tap. */
public final class Landing {

    private Landing() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String pref(String key) {
        return Util.getSavedStringDataFromPref(app(), key);
    }

    /** The landing screen, resumed, with its first timer answer shown (the countdown or "race on"). */
    public static ActivityController<LandingScrollable> start() {
        // the gallery tile's fade repeats forever: frames are not to move the clock on by themselves
        ShadowChoreographer.setPaused(true);
        ActivityController<LandingScrollable> controller = Robolectric.buildActivity(LandingScrollable.class).setup();
        TestSupport.idleUntil(() -> timerShown(controller.get()));
        return controller;
    }

    static boolean timerShown(LandingScrollable landing) {
        return landing.findViewById(R.id.relative_main).getVisibility() == View.VISIBLE;
    }

    /** Pauses and resumes the screen, as when the user comes back to it, and waits for the timer. */
    static void comeBack(ActivityController<LandingScrollable> controller) {
        controller.pause().resume();
        TestSupport.idleUntil(() -> timerShown(controller.get()));
    }

    /** A tap as the tiles read it: down, then up well within the 200 ms a tap may take. */
    public static void tap(View tile) {
        long now = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static void save(Context context, String key, String value) {
        Util.saveStringDataInPref(context, key, value);
    }
}
