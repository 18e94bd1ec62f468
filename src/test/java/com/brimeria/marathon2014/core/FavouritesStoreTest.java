/*
 * Tests DataFavouritesHelpersNew, the tracked-runners store, on the Robolectric application. Each
 * test opens the store and inserts runners 101, 102 and 103 in that order, and the store is closed
 * after the test. bibs turns getAllRunners into bib numbers joined by single spaces, so order can
 * be compared as one string.
 */
package com.brimeria.marathon2014.core;

import static org.junit.Assert.assertEquals;

import com.brimeria.marathon2014.beans.RunnerNew;
import com.brimeria.marathon2014.utility.DataFavouritesHelpersNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The tracked-runners store keeps runners in list order, by bib. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesStoreTest {

    private DataFavouritesHelpersNew store;

    @Before
    public void open() {
        store = new DataFavouritesHelpersNew(RuntimeEnvironment.getApplication());
        store.open();
        for (String bib : new String[] {"101", "102", "103"}) {
            // Chip code and name are built from the bib, so the detail checks can tell the rows
            // apart.
            store.insert(bib, "chip" + bib, "Runner " + bib, "IND", "M", "Full Marathon", "FM");
        }
    }

    @After
    public void close() {
        store.close();
    }

    private String bibs() {
        StringBuilder sb = new StringBuilder();
        for (RunnerNew runner : store.getAllRunners()) {
            sb.append(runner.getBibNumber()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void addedRunnersComeBackInOrderWithTheirDetails() {
        ArrayList<RunnerNew> runners = store.getAllRunners();
        assertEquals("101 102 103", bibs());
        assertEquals("chip102", runners.get(1).getChipCode());
        assertEquals("Runner 102", runners.get(1).getName());
        assertEquals("Full Marathon", runners.get(1).getRaceTitle());
        assertEquals("FM", runners.get(1).getEvent_tag());
    }

    @Test
    public void removingByBibLeavesTheOthersInOrder() {
        // Deletes using the bib value and calls setSequence before reading. The remaining two must
        // keep their order, and a later insert must go last.
        store.deleteRecordChip("102");
        store.setSequence();
        assertEquals("101 103", bibs());
        store.insert("104", "chip104", "Runner 104", "IND", "F", "Half Marathon", "HM");
        assertEquals("101 103 104", bibs());
    }

    @Test
    public void movingARunnerShiftsTheOthers() {
        // Moving 101 to position 3 puts it last and shifts 102 and 103 up by one. Moving 103 to
        // position 1 then puts it first, giving 103 102 101.
        store.updateListSequence("101", 3);
        assertEquals("102 103 101", bibs());
        store.updateListSequence("103", 1);
        assertEquals("103 102 101", bibs());
    }
}
