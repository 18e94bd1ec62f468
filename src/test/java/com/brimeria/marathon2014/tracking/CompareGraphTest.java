/*
 * Checks the compare bar graph by launching CompareBarGraphActivity with a bundle holding one
 * month of two friends' runs. friend builds a runner from alternating day and calorie strings, and
 * bars renders one chart data set as space-separated label=value pairs so whole sets compare as
 * strings. The test waits for the chart to get data, checks one data set per friend with each bar
 * on its run's day, then recreates the activity and checks the graph is drawn again.
 */
package com.brimeria.marathon2014.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.brimeria.marathon2014.CompareBarGraphActivity;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.beans.FitnessBean;
import com.brimeria.marathon2014.beans.FitnessCompareBean;
import com.brimeria.marathon2014.beans.FitnessRunnerBean;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** The compare graph: one set of bars per friend, each bar over the day it was run. */
@RunWith(RobolectricTestRunner.class)
public class CompareGraphTest {

    /**
     * Reads dayCalories as day, calorie pairs; an odd count throws on the missing calorie.
     * Distance and pace are fixed since only calories are asserted, and the name doubles as id.
     */
    static FitnessRunnerBean friend(String name, String... dayCalories) {
        ArrayList<FitnessBean> runs = new ArrayList<FitnessBean>();
        for (int i = 0; i < dayCalories.length; i += 2) {
            FitnessBean run = new FitnessBean();
            // The day string is appended to a fixed year-month prefix, so "03" becomes day three
            // of that month.
            run.setDate("2016-01-" + dayCalories[i]);
            run.setCalories(dayCalories[i + 1]);
            run.setDistance("5");
            run.setPace("6");
            runs.add(run);
        }
        FitnessRunnerBean friend = new FitnessRunnerBean();
        friend.setFb_id(name);
        friend.setFb_name(name);
        friend.setArray_ftb(runs);
        return friend;
    }

    /**
     * Each entry's x index is looked up in the chart's x labels and its value truncated to int,
     * giving e.g. "03=300 07=450"; trim drops the trailing space.
     */
    static String bars(BarData data, int set) {
        StringBuilder bars = new StringBuilder();
        for (BarEntry entry : data.getDataSetByIndex(set).getYVals()) {
            bars.append(data.getXVals().get(entry.getXIndex())).append('=').append((int) entry.getVal()).append(' ');
        }
        return bars.toString().trim();
    }

    @Test
    public void caloriesTabHasABarOnEachDayEachFriendRan() {
        ArrayList<FitnessRunnerBean> friends = new ArrayList<FitnessRunnerBean>();
        // The first friend ran on two days and the second on one, so the sets differ in size.
        friends.add(friend("Asha", "03", "300", "07", "450"));
        friends.add(friend("Ravi", "31", "500"));
        FitnessCompareBean month = new FitnessCompareBean();
        month.setMonth("January 2016");
        month.setFrbean(friends);
        ArrayList<FitnessCompareBean> compare = new ArrayList<FitnessCompareBean>();
        compare.add(month);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("compareList", compare);
        // An empty not-yet-started list goes in alongside, and both sit inside the "graphBundle"
        // extra.
        bundle.putStringArrayList("NotYetStartedList", new ArrayList<String>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompareBarGraphActivity.class)
                .putExtra("graphBundle", bundle);

        // The controller is kept for the recreate below.
        ActivityController<CompareBarGraphActivity> controller = Robolectric.buildActivity(CompareBarGraphActivity.class, intent).setup();
        CompareBarGraphActivity activity = controller.get();
        // The chart is filled asynchronously, so the view and its data are waited for.
        assertTrue(TestSupport.idleUntil(() -> activity.findViewById(R.id.llgraph) != null
                && ((BarChart) activity.findViewById(R.id.llgraph)).getData() != null));
        BarData data = ((BarChart) activity.findViewById(R.id.llgraph)).getData();
        // One data set per friend, in the order they were added.
        assertEquals(2, data.getDataSetCount());
        assertEquals("03=300 07=450", bars(data, 0));
        assertEquals("31=500", bars(data, 1));

        // Turned, the screen shows the pages it kept, with the graph drawn again.
        CompareBarGraphActivity turned = controller.recreate().get();
        // After recreation the new activity has to build its chart again before it can be read.
        assertTrue(TestSupport.idleUntil(() -> ((BarChart) turned.findViewById(R.id.llgraph)).getData() != null));
        // The second friend's set keeps the same bar after recreation.
        assertEquals("31=500", bars(((BarChart) turned.findViewById(R.id.llgraph)).getData(), 1));
    }
}
