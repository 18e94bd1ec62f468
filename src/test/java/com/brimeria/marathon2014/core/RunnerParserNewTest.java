/*
 * Tests RunnerParserNew on inline JSON replies. The first parses a tracked runner with four splits
 * and a last crossed point. The second parses a search list containing a duplicate that differs
 * only in case. The third checks that a status other than success raises CustomException carrying
 * that status.
 */
package com.brimeria.marathon2014.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brimeria.marathon2014.beans.RunnerNew;
import com.brimeria.marathon2014.beans.SplitDetailsNew;
import com.brimeria.marathon2014.parsers.RunnerParserNew;
import com.brimeria.marathon2014.utility.CustomException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Runner replies from the timing service become RunnerNew beans. */
@RunWith(RobolectricTestRunner.class)
public class RunnerParserNewTest {

    @Test
    public void trackedRunnerGetsItsSplitsWithIntermediatesNumbered() throws Exception {
        // time1 and time2 are intermediates. The parser must rename them Checkpoint1 and
        // Checkpoint2 by their order, while timestart and timefinish keep their names.
        String json = "{\"status\":\"success\","
                + "\"lastPointCrossed\":{\"checkpoint\":\"time2\",\"timeDay\":\"07:31:10\",\"cal\":\"07:40:00\"},"
                + "\"runnersList\":[{\"event\":\"FM\",\"splits\":["
                + "{\"checkpoint\":\"timestart\",\"timeDay\":\"06:00:00\",\"distance\":\"0\",\"relativeTime\":\"00:00:00\",\"estimation\":false},"
                + "{\"checkpoint\":\"time1\",\"timeDay\":\"06:50:00\",\"distance\":\"10\",\"relativeTime\":\"00:50:00\",\"pace\":\"5:00\",\"estimation\":false},"
                + "{\"checkpoint\":\"time2\",\"timeDay\":\"07:31:10\",\"distance\":\"21.1\",\"relativeTime\":\"01:31:10\",\"estimation\":false},"
                + "{\"checkpoint\":\"timefinish\",\"timeDay\":\"09:05:00\",\"distance\":\"42.2\",\"relativeTime\":\"03:05:00\",\"estimation\":true}]}]}";

        RunnerNew runner = new RunnerParserNew().parseTrackedRunnerResultsNew(json);

        ArrayList<SplitDetailsNew> splits = runner.getSplitDetails();
        assertEquals(4, splits.size());
        assertEquals("timestart", splits.get(0).getSplitDetail());
        assertEquals("Checkpoint1", splits.get(1).getSplitDetail());
        assertEquals("Checkpoint2", splits.get(2).getSplitDetail());
        assertEquals("timefinish", splits.get(3).getSplitDetail());
        assertEquals("00:50:00", splits.get(1).getRaceTime());
        assertEquals("5:00", splits.get(1).getPace());
        // Only the finish split is flagged as an estimate in this reply.
        assertTrue(splits.get(3).isStrEstimated());
        assertEquals("FM", runner.getEvent_tag());
        // The last split name and race time come from lastPointCrossed's checkpoint and timeDay,
        // not from the final split.
        assertEquals("time2", runner.getLastSplitName());
        assertEquals("07:31:10", runner.getLastRaceTime());
        // The estimated finish is the timefinish split's timeDay. The distance covered is that
        // split's distance, 42.2.
        assertEquals("09:05:00", runner.getEstimatedFinishTime());
        assertEquals("42.2", runner.getDistance_covered());
    }

    @Test
    public void searchKeepsTheFirstOfRunnersWithTheSameBibAndName() throws Exception {
        // The second entry repeats bib 2001 with the name in lower case and chip C9. Only the
        // first entry, C1, must survive, so the name match ignores case.
        String json = "{\"status\":\"success\",\"runnersList\":["
                + "{\"name\":\"ASHA RAO\",\"bib\":\"2001\",\"chipcode\":\"C1\",\"Nation\":\"IND\",\"Gender\":\"F\",\"event\":\"HM\"},"
                + "{\"name\":\"asha rao\",\"bib\":\"2001\",\"chipcode\":\"C9\",\"event\":\"HM\"},"
                + "{\"name\":\"RAVI\",\"bib\":\"3002\",\"chipcode\":\"C2\",\"event\":\"FM\"}]}";

        ArrayList<RunnerNew> runners = RunnerParserNew.parseSearchJson(json);

        assertEquals(2, runners.size());
        assertEquals("C1", runners.get(0).getChipCode());
        // Nation becomes citizenship and event becomes race title.
        assertEquals("IND", runners.get(0).getCitizenship());
        assertEquals("HM", runners.get(0).getRaceTitle());
        assertEquals("3002", runners.get(1).getBibNumber());
    }

    @Test
    public void aFailingStatusReachesTheCallerWithItsMessage() throws Exception {
        try {
            // The status is error even though a runner is listed. fail is reached only if no
            // exception is thrown.
            RunnerParserNew.parseSearchJson("{\"status\":\"error\",\"runnersList\":[{\"name\":\"RAVI\",\"bib\":\"3002\"}]}");
            fail();
        } catch (CustomException e) {
            // getDetails carries the status value from the reply.
            assertEquals("error", e.getDetails());
        }
    }
}
