/*
 * Feeds small hand-written JSON documents straight to the parsers and the favourites store, with
 * no server involved. The tests pin the rules behind the tracking, leaderboard and results
 * screens: matching, ordering, de-duplication, split filtering, and how bad or oddly typed fields
 * are read. Only the tracked-runner case needs stored favourites, which are written and closed
 * before its parser runs. The estimation case sets the parser's static mode before any call.
 */
package com.brimeria.marathon2014.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brimeria.marathon2014.beans.EstimationBeanNew;
import com.brimeria.marathon2014.beans.LeaderboardCheckpointBean;
import com.brimeria.marathon2014.beans.Runner;
import com.brimeria.marathon2014.beans.RunnerNew;
import com.brimeria.marathon2014.parsers.EstimationParser;
import com.brimeria.marathon2014.parsers.RunnerParser;
import com.brimeria.marathon2014.parsers.RunnerParserNew;
import com.brimeria.marathon2014.utility.DataFavouritesHelpersNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The rules the tracking, leaderboard and results screens rest on, as the parsers apply them. */
@RunWith(RobolectricTestRunner.class)
public class TimingParsersTest {

    @Test
    public void trackedRunnersAreTheStoredFavouritesInTheirOrderWithTheServersSplits() throws Exception {
        // The favourites are written and the database closed before parsing, because the tracked
        // list is taken from this store.
        DataFavouritesHelpersNew db = new DataFavouritesHelpersNew(RuntimeEnvironment.getApplication());
        db.open();
        db.insert("a12", "C1", "ASHA RAO", "IND", "F", "Marathon", "Marathon");
        db.insert("B7", "C2", "RAVI", "IND", "M", "Marathon", "Marathon");
        db.close();
        // bibs match ignoring case; a runner whose splits carry no time gets none
        String json = "{\"status\":\"success\",\"runnersList\":["
                + "{\"bib\":\"b7\",\"Cat\":\"35-44\",\"splits\":[{\"checkpoint\":\"timestart\"}]},"
                + "{\"bib\":\"A12\",\"Cat\":\"Elite\",\"splits\":[{\"checkpoint\":\"timestart\",\"relativeTime\":\"0\"},"
                + "{\"checkpoint\":\"time1\",\"relativeTime\":\"1810000\"},{\"checkpoint\":\"time2\",\"relativeTime\":\"3820000\"}]}]}";

        // The server lists b7 first, but the result follows the stored order (a12, then B7) and
        // matches bibs regardless of case.
        ArrayList<RunnerNew> runners = new RunnerParserNew().parseTrackedRunnerJsonModified(json, RuntimeEnvironment.getApplication());

        assertEquals(2, runners.size());
        assertEquals("ASHA RAO", runners.get(0).getName());
        assertEquals("Elite", runners.get(0).getCategory());
        // time2 comes back under the display name Checkpoint2, and the last race time is the
        // relativeTime string exactly as sent.
        assertEquals("Checkpoint2", runners.get(0).getLastSplitName());
        assertEquals("3820000", runners.get(0).getLastRaceTime());
        assertEquals(3, runners.get(0).getSplitDetails().size());
        assertEquals("RAVI", runners.get(1).getName());
        // A runner whose only split has no relativeTime gets null split details, not an empty
        // list.
        assertNull(runners.get(1).getSplitDetails());
    }

    @Test
    public void leaderboardDropsRepeatedRunnersAndCheckpointsDropTheStart() throws Exception {
        String board = "{\"runnersList\":[{\"name\":\"A\",\"bib\":\"1\",\"nettime\":\"100\",\"splits\":[{\"checkpoint\":\"time2\",\"relativeTime\":\"90\"}]},"
                + "{\"name\":\"a\",\"bib\":\"1\",\"nettime\":\"101\"},{\"name\":\"B\",\"bib\":\"2\",\"nettime\":\"110\"}]}";
        // The second entry repeats bib 1 with a lower-case name and is dropped, keeping the first.
        // An entry with no splits gets an empty list here, unlike the null the tracked-runner
        // parser gives.
        ArrayList<Runner> leaders = RunnerParserNew.parseLeaderboard(board);
        assertEquals(2, leaders.size());
        assertEquals("90", leaders.get(0).getSplitDetails().get(0).getRelativeTime());
        assertEquals(0, leaders.get(1).getSplitDetails().size());

        String checkpoints = "{\"checkpointsList\":[{\"checkpoint_name\":\"TIMESTART\",\"display_name\":\"Start\",\"iscurrent\":false},"
                + "{\"checkpoint_name\":\"time1\",\"display_name\":\"10 KM\",\"iscurrent\":true}]}";
        // TIMESTART is dropped even in upper case, so the start check ignores case. The iscurrent
        // flag is carried through to the bean.
        ArrayList<LeaderboardCheckpointBean> list = RunnerParserNew.parseGetCheckPointList(checkpoints);
        assertEquals(1, list.size());
        assertEquals("10 KM", list.get(0).getDispaly_name());
        assertTrue(list.get(0).isIs_current());
    }

    @Test
    public void individualResultKeepsTheShownSplitsAndTakesTheStartFromTheHiddenOne() {
        String json = "{\"RaceNo\":\"204\",\"FinishStatus\":\"Finished\",\"OverallPos\":\"12\",\"CategoryPos\":\"5\",\"GenderPos\":\"4\","
                + "\"startTime\":\"06:00:00\",\"indivResults\":["
                + "{\"SplitName\":\"0km\",\"SplitTOD\":\"06:00:05\",\"ShowInMySplits\":false},"
                + "{\"SplitName\":\"10 KM\",\"RaceTime\":\"00:36:10\",\"ShowInMySplits\":true},"
                + "{\"SplitName\":\"Lap\",\"RaceTime\":\"00:50:00\"}]}";
        // The ranks come from OverallPos, CategoryPos and GenderPos. The start time comes from the
        // hidden 0km split's SplitTOD, not from the startTime field. Only splits with
        // ShowInMySplits true are kept, so one remains.
        Runner runner = new RunnerParser().parseTrackedRunnerResultsNew(json);
        assertEquals("12", runner.getOverRank());
        assertEquals("5", runner.getCatRank());
        assertEquals("4", runner.getGenRank());
        assertEquals("06:00:05", runner.getStrTime());
        assertEquals(1, runner.getSplitDetails().size());
        assertEquals("00:36:10", runner.getSplitDetails().get(0).getRaceTime());
    }

    @Test
    public void estimationReadsTheFlagAsTextAndStopsAtABadSpeed() {
        String json = "{\"status\":\"success\",\"runnersList\":[{\"splits\":["
                + "{\"checkpoint\":\"time1\",\"estimation\":false,\"speed\":\"11.5\"},{\"checkpoint\":\"time2\",\"estimation\":\"TRUE\"}]}],"
                + "\"lastPointCrossed\":{\"checkpoint\":\"time1\",\"cal\":\"2016-01-17 09:00:00\",\"speed\":\"fast\",\"pace\":\"5.2\"}}";
        // The parser's mode is static state, so it is set before any call; otherwise a mode left
        // by earlier code would stay in effect.
        EstimationParser.setMode(0);
        // The estimation flag is read correctly whether it arrives as a JSON boolean or as the
        // text TRUE.
        ArrayList<EstimationBeanNew> points = EstimationParser.runnerPointsList(json, null);
        assertEquals(2, points.size());
        assertFalse(points.get(0).isEstimation());
        assertEquals(11.5, points.get(0).getSpeed(), 0.001);
        assertTrue(points.get(1).isEstimation());
        // An unparsable speed such as "fast" becomes 0 instead of throwing, while the crossing
        // time is kept exactly as sent.
        EstimationBeanNew last = EstimationParser.lastpointCrossed(json, null);
        assertEquals("2016-01-17 09:00:00", last.getCurrentTime());
        assertEquals(0, last.getSpeed(), 0.001);
        assertEquals("success", EstimationParser.status(json));
    }

    @Test
    public void resultSearchGivesEachRunnerItsOwnSplitsAndGoesOnPastAnEntryWithoutAName() throws Exception {
        String json = "{\"runnersList\":[{\"name\":\"ASHA RAO\",\"bib\":\"2001\",\"splits\":[{\"splitname\":\"10 KM\",\"timetaken\":\"00:50:00\"}]},"
                + "{\"bib\":\"2002\"},"
                + "{\"name\":\"RAVI\",\"bib\":\"3002\",\"splits\":[{\"splitname\":\"10 KM\",\"timetaken\":\"00:45:00\"},"
                + "{\"splitname\":\"21 KM\",\"timetaken\":\"01:35:00\"}]}]}";
        // The entry without a name is still returned. Each runner gets only its own splits: one
        // for the first runner and two for the third, with nothing carried over between them.
        ArrayList<Runner> runners = RunnerParser.parseResultSearchJson(json);
        assertEquals(3, runners.size());
        assertEquals(1, runners.get(0).getSplitDetails().size());
        assertEquals("00:50:00", runners.get(0).getSplitDetails().get(0).getStrSplitTime());
        assertEquals("3002", runners.get(2).getBibNumber());
        assertEquals(2, runners.get(2).getSplitDetails().size());
    }
}
