/*
 * Checks that TimeDifference turns the gap between a fixed "now" and an earlier date into a single
 * phrase that names only the largest whole unit, and that a date after "now" gives null; each case
 * is built from a millisecond offset by ago.
 */
package com.brimeria.marathon2014.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.brimeria.marathon2014.beans.TimeDifference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** A gap between two dates reads as one "ago" phrase in its largest whole unit. */
@RunWith(RobolectricTestRunner.class)
public class TimeDifferenceTest {

    /**
     * Unit lengths in milliseconds, each built from the one before, so DAY is 24 × 60 × 60 × 1000
     * = 86,400,000; every case below is a sum of these.
     */
    private static final long SECOND = 1000L, MINUTE = 60 * SECOND, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    /**
     * Subtracts millis from a fixed instant, so results never depend on the real clock; a negative
     * millis puts the second date after now.
     */
    private String ago(long millis) {
        Context context = RuntimeEnvironment.getApplication();
        Date now = new Date(1500000000000L);
        return new TimeDifference(now, new Date(now.getTime() - millis), context).getDifferenceString();
    }

    @Test
    public void largestUnitIsNamed() {
        // What lies below the largest unit is dropped: 5 min 10 s reads as minutes only.
        assertEquals("5 minutes ago", ago(5 * MINUTE + 10 * SECOND));
        // A count of one is written as a word ("an hour"), not as the digit 1.
        assertEquals("an hour ago", ago(HOUR + 10 * MINUTE));
        assertEquals("3 days ago", ago(3 * DAY));
        // 31 days already counts as a month and 400 days as a year, so those larger units win over
        // days.
        assertEquals("a month ago", ago(31 * DAY));
        assertEquals("a year ago", ago(400 * DAY));
        assertEquals("20 seconds ago", ago(20 * SECOND));
    }

    @Test
    public void aDateInTheFutureGivesNoPhrase() {
        assertNull(ago(-MINUTE));
    }
}
