/*
 * Opens a tracked runner's profile against the stub server and checks the split table, header
 * texts, progress percentage, pace chart, and the button leading to the estimation map. The intent
 * extras carry the runner's identity, and every check waits until the split table holds five rows.
 */
package com.brimeria.marathon2014.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.EstimationActivityNew;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.RunnerProfileNew;
import com.brimeria.marathon2014.TestSupport;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tracked runner's profile: header, splits, progress and pace chart, and its way to the estimation map. */
@RunWith(RobolectricTestRunner.class)
public class RunnerProfileTest {

    @Before
    public void server() {
        TestSupport.startServer();
    }

    /**
     * Returns the trimmed text of a TextView found under the given parent.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void profileShowsTheSplitsCrossedAndEstimatedAndOpensTheEstimationMap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RunnerProfileNew.class)
                .putExtra("bibNo", "4021").putExtra("name", "RAHUL JOSHI").putExtra("Gender", "M")
                .putExtra("Cat", "18-34").putExtra("chipcode", "CH4021").putExtra("event", "Marathon")
                .putExtra("nationality", "IND");
        RunnerProfileNew activity = Robolectric.buildActivity(RunnerProfileNew.class, intent).setup().get();
        LinearLayout table = (LinearLayout) activity.findViewById(R.id.ll_table_SplitTimes);
        // Five table rows appear once the profile loads; row 1 is the 10 km split and row 3 the 30
        // km one.
        assertTrue(TestSupport.idleUntil(() -> table.getChildCount() == 5));

        // 10 km in 1:05:00 from a start at 06:04:00; 30 km estimated at the pace so far
        View ten = table.getChildAt(1);
        assertEquals("Checkpoint1", text(ten, R.id.tv_CheckpointName));
        assertEquals("01:05:00", text(ten, R.id.tv_RelTime));
        assertEquals("07:09 AM", text(ten, R.id.tv_AbsTime));
        // Pace is split time over distance: 65 minutes over 10 km gives 6.50 min/km.
        assertEquals("6.50 min/km", text(ten, R.id.tv_Pace));
        View thirty = table.getChildAt(3);
        assertEquals("Checkpoint3", text(thirty, R.id.tv_CheckpointName));
        assertEquals("03:19:03", text(thirty, R.id.tv_RelTime));
        // The blue text colour marks the 30 km time as an estimate rather than a crossed split.
        assertEquals(activity.getResources().getColor(R.color.mumbai_background_blue),
                ((TextView) thirty.findViewById(R.id.tv_RelTime)).getCurrentTextColor());
        // The name arrives in capitals and is shown in title case.
        assertEquals("Rahul Joshi", text(activity.findViewById(android.R.id.content), R.id.tv_RunnerName));
        assertEquals(activity.getString(R.string.est_finish_time), text(activity.findViewById(android.R.id.content), R.id.tv_EstFinLabel));
        // the last point crossed, time2, is the third of five checkpoints
        assertEquals("50%", text(activity.findViewById(android.R.id.content), R.id.txt_progressWeekPercents));

        // Clicking the dropdown fills the chart. Its x values are checkpoint distances in km, and
        // the value at index 1 is the 10 km pace of 6.5.
        activity.findViewById(R.id.dropdown_textview).performClick();
        LineData pace = ((LineChart) activity.findViewById(R.id.chart)).getData();
        assertEquals("[0.0, 10.0, 21.1, 30.0, 42.195]", pace.getXVals().toString());
        assertEquals(6.5f, pace.getDataSetByIndex(0).getYVals().get(1).getVal(), 0.001f);

        activity.findViewById(R.id.ibimgIcon).performClick();
        // The map button starts EstimationActivityNew with the same bib and event as the profile.
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(EstimationActivityNew.class.getName(), map.getComponent().getClassName());
        assertEquals("4021", map.getStringExtra("bibNo"));
        assertEquals("Marathon", map.getStringExtra("event"));
    }
}
