/*
 * Checks the fitness screen reached from the drawer and its My Progress tab, whose charts come
 * from runs stored on the test server for the user id saved in preferences. drawerRowFour clicks
 * the fifth drawer row and returns the activity that click started. progressTab saves an id,
 * builds the screen and switches the pager to its second page, which starts the progress load.
 * bars flattens the chart's first data set into "x=value" strings, so whole charts compare as
 * text. The tests wait with TestSupport.idleUntil because the data arrives asynchronously.
 */
package com.brimeria.marathon2014.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brimeria.marathon2014.FitnessMainActivity;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.UserSettingsActivity;
import com.brimeria.marathon2014.fragments.Fitness_MyProgress;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.Util;
import com.github.clans.fab.FloatingActionButton;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The fitness screen from the drawer, and My Progress from the server's stored runs. */
@RunWith(RobolectricTestRunner.class)
public class FitnessProgressTest {

    private Application app;

    @Before
    public void setUp() {
        // The server is started first, so the screen's progress requests reach it.
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent drawerRowFour(FitnessMainActivity from) {
        // Row 4 is the fifth drawer entry; getView builds it on demand, so the click does not
        // depend on the list's layout.
        ListView drawer = (ListView) from.findViewById(R.id.left_drawer);
        View row = drawer.getAdapter().getView(4, null, drawer);
        // The click is made on the row's rlContent child.
        row.findViewById(R.id.rlContent).performClick();
        // Pops the next started activity, so each call sees only the start its own click made.
        return shadowOf(from).getNextStartedActivity();
    }

    private FitnessMainActivity progressTab(String fbid) {
        // The id decides whose stored runs the server returns, so it is saved before the activity
        // is built.
        Util.saveStringDataInPref(app, "Facebook_User_id", fbid);
        FitnessMainActivity activity = Robolectric.buildActivity(FitnessMainActivity.class).setup().get();
        TestSupport.idleUntil(() -> true);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        return activity;
    }

    private List<String> bars(BarChart chart) {
        List<String> bars = new ArrayList<String>();
        // Only data set 0 is read; each bar becomes "xIndex=value", so "5=210.0" is a bar at x 5
        // worth 210.
        for (BarEntry bar : chart.getData().getDataSetByIndex(0).getYVals()) {
            bars.add(bar.getXIndex() + "=" + bar.getVal());
        }
        return bars;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerRowFourOpensFitnessOnceTheProfileIsComplete() {
        FitnessMainActivity from = Robolectric.buildActivity(FitnessMainActivity.class).setup().get();
        // With no weight, height or age stored, row four leads to the settings screen instead.
        assertEquals(UserSettingsActivity.class.getName(), drawerRowFour(from).getComponent().getClassName());

        // With all three profile values stored, the same row opens the fitness screen.
        Util.saveStringDataInPref(app, Codes.USER_SETTING_WEIGHT, "70");
        Util.saveStringDataInPref(app, Codes.USER_SETTING_HEIGHT, "175");
        Util.saveStringDataInPref(app, Codes.USER_SETTING_AGE, "30");
        // (the first row click closed that screen)
        Intent open = drawerRowFour(Robolectric.buildActivity(FitnessMainActivity.class).setup().get());
        assertEquals(FitnessMainActivity.class.getName(), open.getComponent().getClassName());

        Util.saveStringDataInPref(app, "Facebook_User_id", "100002");
        // Built from the row's own intent, so the screen opens as the drawer would open it.
        FitnessMainActivity fitness = Robolectric.buildActivity(FitnessMainActivity.class, open).setup().get();
        TestSupport.idleUntil(() -> true);
        // My Training: the tracker is in its container, idle.
        assertEquals(View.VISIBLE, fitness.findViewById(R.id.startbutton).getVisibility());
        assertEquals(fitness.getString(R.string.fitnessTimer), text(fitness.getWindow().getDecorView(), R.id.timerValue));
        // My Progress: choosing the tab starts its task, which loads the user's runs.
        ((ViewPager) fitness.findViewById(R.id.pager)).setCurrentItem(1);
        BarChart chart = (BarChart) fitness.findViewById(R.id.llgraph);
        assertTrue(TestSupport.idleUntil(() -> chart.getData() != null));
        assertEquals("[5=210.0, 12=315.0]", bars(chart).toString());
    }

    @Test
    public void monthChartsOfTheStoredRuns() {
        FitnessMainActivity activity = progressTab("100001");
        BarChart chart = (BarChart) activity.findViewById(R.id.llgraph);
        assertTrue(TestSupport.idleUntil(() -> chart.getData() != null));
        // Walks up from the chart to the nearest ancestor holding the date label, so the summary
        // texts are read on the chart's own page.
        View page = (View) chart.getParent();
        while (page.findViewById(R.id.txtFitnessDate) == null) {
            page = (View) page.getParent();
        }
        // Newest month first: January 2015, calories by day; the summary is its last run.
        assertEquals(32, chart.getData().getXValCount());
        assertEquals("[4=338.0, 11=520.0, 18=682.5]", bars(chart).toString());
        assertEquals("My Fitness Data: 2015-01-18", text(page, R.id.txtFitnessDate));
        // The summary shows the last run of the month: 01:03:00 is 3780 s, and 3780 s over 10.5 km
        // is 360 s, that is 6.00 min/km.
        assertEquals("10.50", text(page, R.id.txtDistanceValue));
        assertEquals("01:03:00", text(page, R.id.txtDurationValue));
        assertEquals("6.00", text(page, R.id.txtPaceValue));
        // Tapping the 11th's bar shows that run.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Fitness_MyProgress) {
                ((Fitness_MyProgress) fragment).onValueSelected(chart.getData().getDataSetByIndex(0).getYVals().get(1), 0, null);
            }
        }
        assertEquals("My Fitness Data: 2015-01-11", text(page, R.id.txtFitnessDate));

        // The distance view keeps the same days and plots kilometres.
        activity.findViewById(R.id.distance_btn).performClick();
        // Re-plotting is asynchronous, so the test waits for the exact new bars.
        assertTrue(TestSupport.idleUntil(() -> bars(chart).toString().equals("[4=5.2, 11=8.0, 18=10.5]")));
        activity.findViewById(R.id.pace_btn).performClick();
        // 2880 s over 8 km is 6 min/km.
        assertTrue(TestSupport.idleUntil(() -> bars(chart).contains("11=6.0")));

        // The month menu holds both months; December 2014 has one run, on the 21st.
        ViewGroup menu = (ViewGroup) activity.findViewById(R.id.floatingActionMenu);
        // Month buttons are the menu's FloatingActionButtons that carry a label; unlabelled
        // children are skipped.
        FloatingActionButton december = null;
        List<String> months = new ArrayList<String>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof FloatingActionButton
                    && ((FloatingActionButton) menu.getChildAt(i)).getLabelText() != null) {
                FloatingActionButton fab = (FloatingActionButton) menu.getChildAt(i);
                months.add(fab.getLabelText());
                if ("December 2014".equals(fab.getLabelText())) {
                    december = fab;
                }
            }
        }
        assertEquals("[January 2015, December 2014]", months.toString());
        december.performClick();
        // The chosen month replaces the bars: a single bar, 6.0 at x 21.
        assertTrue(TestSupport.idleUntil(() -> bars(chart).size() == 1));
        assertEquals("21=6.0", bars(chart).get(0));
        assertEquals("My Fitness Data: 2014-12-21", text(page, R.id.txtFitnessDate));
    }

    @Test
    public void userWithoutStoredRunsSeesNoData() {
        // An id with no stored runs on the server.
        FitnessMainActivity activity = progressTab("j7-nobody");
        // The error panel is shown once the empty answer arrives, so the test waits for it before
        // reading its message.
        assertTrue(TestSupport.idleUntil(() -> activity.findViewById(R.id.rl_errorPart).getVisibility() == View.VISIBLE));
        assertEquals(activity.getString(R.string.no_data_found),
                text(activity.findViewById(R.id.rl_errorPart), R.id.errorMessage));
    }
}
