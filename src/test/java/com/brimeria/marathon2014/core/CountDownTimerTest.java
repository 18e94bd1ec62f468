/*
 * Tests CountDownTimer on Robolectric's main looper and clock. Recorder logs each callback as the
 * milliseconds since start, a colon, and then the time left or finish. It can advance the clock
 * inside onTick to act like slow work, and it can cancel on its second tick.
 */
package com.brimeria.marathon2014.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.brimeria.marathon2014.utility.CountDownTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The countdown ticks once an interval with the time left, then finishes; cancel stops it. */
@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest {

    private final List<String> calls = new ArrayList<String>();

    private class Recorder extends CountDownTimer {
        private final long tickCost;
        private final boolean cancelOnSecondTick;

        Recorder(long millis, long interval, long tickCost, boolean cancelOnSecondTick) {
            super(millis, interval);
            this.tickCost = tickCost;
            this.cancelOnSecondTick = cancelOnSecondTick;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // start is set in run before timer.start, so the first entry reads 0, with the full
            // duration left.
            calls.add((SystemClock.elapsedRealtime() - start) + ":" + millisUntilFinished);
            // Moves the clock on as if the tick took this long. With 300, the first tick ends at
            // 300, yet the next tick must still come at 1000, not 1300.
            ShadowSystemClock.advanceBy(Duration.ofMillis(tickCost));
            // The size is checked after the entry is added, so cancel happens inside the second
            // tick and that tick's entry stays.
            if (cancelOnSecondTick && calls.size() == 2) {
                cancel();
            }
        }

        @Override
        public void onFinish() {
            calls.add((SystemClock.elapsedRealtime() - start) + ":finish");
        }
    }

    private long start;

    private void run(Recorder timer) {
        start = SystemClock.elapsedRealtime();
        timer.start();
        // Ten seconds of looper time covers the longest countdown here, 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void ticksEachIntervalWithTheTimeLeftThenFinishes() {
        run(new Recorder(3000, 1000, 0, false));
        assertEquals("[0:3000, 1000:2000, 2000:1000, 3000:finish]", calls.toString());
    }

    @Test
    public void slowTicksDoNotDelayTheSchedule() {
        run(new Recorder(3000, 1000, 300, false));
        assertEquals("[0:3000, 1000:2000, 2000:1000, 3000:finish]", calls.toString());
    }

    @Test
    public void cancelInsideOnTickStopsTheCountdown() {
        run(new Recorder(5000, 1000, 0, true));
        assertEquals("[0:5000, 1000:4000]", calls.toString());
    }
}
