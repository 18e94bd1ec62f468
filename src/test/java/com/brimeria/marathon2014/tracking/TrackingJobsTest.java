/*
 * Drives the tracking screen under Robolectric against StubServer, typing searches and pressing
 * the real views, then reading results by inflating adapter rows. Server replies arrive
 * asynchronously, so every check on server data polls with TestSupport.idleUntil instead of
 * reading once. What is tracked is checked through the favourites database via trackedBibs, not
 * only on screen. Each test builds a fresh activity after the @Before method has started the
 * server.
 */
package com.brimeria.marathon2014.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.TrackingActivity;
import com.brimeria.marathon2014.beans.RunnerNew;
import com.brimeria.marathon2014.utility.DataFavouritesHelpersNew;
import com.brimeria.marathon2014.utility.Util;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Searching, tracking and the tracked runners list on the tracking screen, against the stand-in timing service. */
@RunWith(RobolectricTestRunner.class)
public class TrackingJobsTest {

    /**
     * Runs before each test, ahead of any activity being built, so the searches and list loads
     * below have a server to answer them.
     */
    @Before
    public void server() {
        TestSupport.startServer();
    }

    /**
     * Non-breaking spaces become plain ones before trimming, so a name the row spaces with U+00A0
     * still equals "Rahul Joshi"; trim alone would keep an inner non-breaking space.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString().replace('\u00a0', ' ').trim();
    }

    /** Taps the field (arming the search), types the key and presses the search button. */
    static void search(TrackingActivity activity, String key) {
        EditText field = (EditText) activity.findViewById(R.id.eSearchField);
        field.requestFocus(); // a tap focuses the field
        field.performClick();
        field.setText(key);
        activity.findViewById(R.id.ibSearch).performClick();
    }

    @Test
    public void searchByNameListsTheMatchingRunnersAndSaysWhenNoneOrNothingTyped() {
        // setup() takes the activity through create, start and resume, so its views can be found
        // at once.
        TrackingActivity activity = Robolectric.buildActivity(TrackingActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lSearchResults);

        search(activity, "rahul");
        // The adapter can still be null before the first reply, so it is checked before counting;
        // "rahul" is expected to match two runners.
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        ListAdapter rows = list.getAdapter();
        // A null convertView makes the adapter inflate a fresh row, so it shows the adapter's
        // current data, not a recycled view.
        View first = rows.getView(0, null, list);
        assertEquals("Rahul Joshi", text(first, R.id.tPlayerName));
        assertEquals("4021", text(first, R.id.tBibnumber));
        assertEquals("IND", text(first, R.id.tNationality));
        assertEquals("Marathon", text(first, R.id.tv_RaceName));
        assertEquals("Rahul Nair", text(rows.getView(1, null, list), R.id.tPlayerName));

        activity.findViewById(R.id.ibSearch).performClick(); // DONE: back to the start
        // This search follows the reset press above; with no match the test expects a
        // no_runner_data toast, polled because it comes with the server reply.
        search(activity, "zzqq");
        String noRunner = RuntimeEnvironment.getApplication().getString(R.string.no_runner_data);
        assertTrue(TestSupport.idleUntil(() -> noRunner.equals(ShadowToast.getTextOfLatestToast())));

        // A key of only spaces is expected to be refused without a request, so the empty-field
        // toast is read at once rather than polled.
        search(activity, "  ");
        assertEquals(activity.getString(R.string.e_empty_search_field), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens its own helper and closes it after reading; bibs keep getAllRunners' order and are
     * compared in List.toString form, e.g. "[205]".
     */
    static List<String> trackedBibs() {
        DataFavouritesHelpersNew db = new DataFavouritesHelpersNew(RuntimeEnvironment.getApplication());
        db.open();
        List<String> bibs = new ArrayList<String>();
        for (RunnerNew runner : db.getAllRunners()) {
            bibs.add(runner.getBibNumber());
        }
        db.close();
        return bibs;
    }

    @Test
    public void theStarTracksAndUntracksARunnerAndLeavingPostsTheFavourites() {
        // Push notifications are switched on and a fixed identifier stored before the activity
        // starts; the last check looks up the favourites posted under that same identifier.
        Util.saveIntDataInPref(RuntimeEnvironment.getApplication(), "PUSH_NOTIF_FLAG", 1);
        Util.saveStringDataInPref(RuntimeEnvironment.getApplication(), "UNIQUE_IDENTIFIER", "j6-star-uid");
        TrackingActivity activity = Robolectric.buildActivity(TrackingActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lSearchResults);
        search(activity, "kulkarni");
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));

        // Each tap re-inflates row 0 so the star reflects the current state; the three taps go
        // track, untrack, track, leaving bib 205 tracked for the back press.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ibSelectRunner).performClick();
        assertEquals("[205]", trackedBibs().toString());
        assertEquals("Anita Kulkarni " + activity.getString(R.string.m_runnerfav_added), ShadowToast.getTextOfLatestToast());
        list.getAdapter().getView(0, null, list).findViewById(R.id.ibSelectRunner).performClick();
        assertEquals("[]", trackedBibs().toString());
        list.getAdapter().getView(0, null, list).findViewById(R.id.ibSelectRunner).performClick();

        // Leaving is what posts the favourites: the test polls the server's favourites store until
        // the identifier maps to "205".
        activity.onBackPressed();
        assertTrue(TestSupport.idleUntil(() -> "205".equals(StubServer.store("favourites").get("j6-star-uid"))));
    }

    @Test
    public void trackedRunnersShowTheirLastCheckpointAndTimeAndCanBeReorderedAndRemoved() {
        DataFavouritesHelpersNew db = new DataFavouritesHelpersNew(RuntimeEnvironment.getApplication());
        db.open();
        // Stored before the activity starts, so the list opens with these three in insertion
        // order: 4021, 101, 4023.
        db.insert("4021", "CH4021", "RAHUL JOSHI", "IND", "M", "Marathon", "Marathon");
        db.insert("101", "CH101", "DANIEL KIPROP", "KEN", "M", "Marathon", "Marathon");
        db.insert("4023", "CH4023", "MEERA IYER", "IND", "F", "Marathon", "Marathon");
        db.close();
        TrackingActivity activity = Robolectric.buildActivity(TrackingActivity.class).setup().get();
        // The result is ignored; the next idleUntil is the real check.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.ltrackedRunners) != null);
        DragSortListView list = (DragSortListView) activity.findViewById(R.id.ltrackedRunners);
        // Waiting for row 1's time as well makes sure the server's checkpoint data, not just the
        // stored names, has been bound.
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3
                && text(list.getAdapter().getView(1, null, list), R.id.tTimeValue).endsWith("02:09:35")));
        View rahul = list.getAdapter().getView(0, null, list);
        assertEquals("Rahul Joshi", text(rahul, R.id.tName));
        assertEquals("Last Point Crossed: Checkpoint2", text(rahul, R.id.tLastCrossed_TimeValue));
        assertEquals("Time Taken: 02:20:00", text(rahul, R.id.tTimeValue));
        assertEquals("Last Point Crossed: timefinish", text(list.getAdapter().getView(1, null, list), R.id.tLastCrossed_TimeValue));
        assertEquals("Last Point Crossed: timestart", text(list.getAdapter().getView(2, null, list), R.id.tLastCrossed_TimeValue));

        activity.findViewById(R.id.tbEdit).performClick();
        list.moveItem(2, 0); // a drag of Meera Iyer to the top
        // The move reaches the database while edit mode is still on: moving row 2 to 0 turns
        // [4021, 101, 4023] into [4023, 4021, 101].
        assertEquals("[4023, 4021, 101]", trackedBibs().toString());
        // in edit mode a tap marks a runner for removal, a second tap unmarks it
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        // Row 1 (4021) is tapped once and row 2 (101) three times, mark, unmark, mark, so both end
        // marked and only 4023 is left.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        activity.findViewById(R.id.tbEdit).performClick(); // leaving edit mode removes the marked
        assertEquals("[4023]", trackedBibs().toString());
        // The list shrinks with the database to its one remaining row.
        assertEquals(1, list.getAdapter().getCount());
    }
}
