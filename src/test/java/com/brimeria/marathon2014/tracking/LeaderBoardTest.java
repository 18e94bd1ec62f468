/*
 * Drives the leaderboard screen against the stub server, which is started before each test. It
 * opens the screen for one checkpoint and reads the men's and women's rows back as name-and-time
 * strings. The single test checks the unfiltered top five of each gender in order, then what the
 * Indian category filter leaves in each list.
 */
package com.brimeria.marathon2014.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.LeaderBoardActivity;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The leaderboard of a checkpoint: the fastest men and women there, in order. */
@RunWith(RobolectricTestRunner.class)
public class LeaderBoardTest {

    @Before
    public void server() {
        TestSupport.startServer();
    }

    /**
     * Builds one string per child row by joining its name view and its finish-time view with a
     * space, so a row reads as a name followed by its "Time Taken" text. Every child must contain
     * both views or the cast chain fails. MapScreensTest reuses this helper for its leaderboard
     * checks.
     */
    static List<String> rows(LinearLayout container) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < container.getChildCount(); i++) {
            rows.add(((TextView) container.getChildAt(i).findViewById(R.id.tv_RunnerName)).getText() + " "
                    + ((TextView) container.getChildAt(i).findViewById(R.id.tv_FinishTime)).getText());
        }
        return rows;
    }

    @Test
    public void checkpointLeadersAreTheFastestFiveOfEachGenderAndTheIndianFilterKeepsTheIndians() {
        // The markerIcon extra chooses the checkpoint; time2 is the value the leaderboard map
        // sends for the checkpoint it opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaderBoardActivity.class)
                .putExtra("markerIcon", "time2");
        LeaderBoardActivity activity = Robolectric.buildActivity(LeaderBoardActivity.class, intent).setup().get();
        LinearLayout men = (LinearLayout) activity.findViewById(R.id.ll_container_men);
        LinearLayout women = (LinearLayout) activity.findViewById(R.id.ll_container_women);
        assertTrue(TestSupport.idleUntil(() -> men.getChildCount() == 5 && women.getChildCount() == 5));

        assertEquals("[DANIEL KIPROP Time Taken: 01:03:40, ABEBE TOLA Time Taken: 01:03:45, SAMUEL KORIR Time Taken: 01:04:02, "
                + "HAILU GEBRE Time Taken: 01:04:10, ARJUN MEHTA Time Taken: 01:07:30]", rows(men).toString());
        assertEquals("[GLADYS CHEPKEMOI Time Taken: 01:12:40, MESERET ALEMU Time Taken: 01:12:44, RUTH JEPTOO Time Taken: 01:13:10, "
                + "HELEN BROWN Time Taken: 01:15:40, PRIYA DESAI Time Taken: 01:16:30]", rows(women).toString());

        activity.findViewById(R.id.categoryIndian).performClick();
        // Only the men's count is awaited here. The women's list is read right after, and the next
        // two assertions confirm it was filtered too.
        assertTrue(TestSupport.idleUntil(() -> men.getChildCount() == 1));
        assertEquals("[ARJUN MEHTA Time Taken: 01:07:30]", rows(men).toString());
        assertEquals("[PRIYA DESAI Time Taken: 01:16:30]", rows(women).toString());
    }
}
