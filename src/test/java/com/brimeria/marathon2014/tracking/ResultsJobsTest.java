/*
 * Exercises the results screen against the stub server. It covers the current-results list with
 * its race and category filters, the search that leads through a result list to one runner's
 * result, and the past-results and records pages of the pager. Helpers read trimmed text from
 * views, the group names of an expandable list, and one text per row of a container. fragmentView
 * finds a page's view among the support fragments, so the tests can wait for pages the pager
 * creates later.
 */
package com.brimeria.marathon2014.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.ResultsActivity;
import com.brimeria.marathon2014.RunnerResult;
import com.brimeria.marathon2014.SearchResultsListNew;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.fragments.PastResults_Fragment;
import com.brimeria.marathon2014.fragments.Records_Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The results screen: this year's top five, past results by year, records, and a runner's result. */
@RunWith(RobolectricTestRunner.class)
public class ResultsJobsTest {

    @Before
    public void server() {
        TestSupport.startServer();
    }

    /**
     * Trims surrounding whitespace before comparison. The found view must exist and be a TextView.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }

    /**
     * Builds each group view with no view to recycle and reads its name from it. A list with no
     * adapter yet yields an empty list instead of throwing, so callers can poll from the first
     * moment.
     */
    static List<String> names(ExpandableListView list) {
        List<String> names = new ArrayList<String>();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            names.add(text(adapter.getGroupView(i, false, null, list), R.id.tv_RunnerName));
        }
        return names;
    }

    /**
     * Returns one trimmed text per child row, taken from the view with the given id.
     */
    static List<String> rows(LinearLayout container, int id) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < container.getChildCount(); i++) {
            rows.add(text(container.getChildAt(i), id));
        }
        return rows;
    }

    @Test
    public void currentResultsAreTheFiveFastestFinishersOfEachGenderAndASearchOpensARunnersResult() {
        ResultsActivity activity = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.ll_container_men);
        // The container with the men's id holds both genders here: ten group names, five men
        // followed by five women.
        assertTrue(TestSupport.idleUntil(() -> names(list).size() == 10));
        assertEquals("[DANIEL KIPROP, ABEBE TOLA, SAMUEL KORIR, HAILU GEBRE, ARJUN MEHTA, GLADYS CHEPKEMOI, "
                + "MESERET ALEMU, RUTH JEPTOO, HELEN BROWN, PRIYA DESAI]", names(list).toString());

        activity.findViewById(R.id.raceNameHalfMarathon).performClick();
        // Half marathon narrows the list to five names, and the Indian filter applied on top of it
        // leaves three.
        assertTrue(TestSupport.idleUntil(() -> names(list).size() == 5));
        activity.findViewById(R.id.categoryIndian).performClick();
        assertTrue(TestSupport.idleUntil(() -> names(list).size() == 3));
        assertEquals("[AMIT KUMAR, SANJAY GUPTA, KAVITA SHAH]", names(list).toString());

        // The query goes straight to the activity's submit method instead of being typed into a
        // search view. A match starts the search-results list.
        activity.onQueryTextSubmit("a desai");
        assertTrue(TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent found = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultsListNew.class.getName(), found.getComponent().getClassName());
        SearchResultsListNew results = Robolectric.buildActivity(SearchResultsListNew.class, found).setup().get();
        ListView rows = (ListView) results.findViewById(R.id.lvSearchedResultsRunnersList);
        // The query matches exactly one runner. Clicking that row's view opens RunnerResult for
        // that runner.
        assertEquals(1, rows.getAdapter().getCount());
        rows.getAdapter().getView(0, null, rows).performClick();
        Intent chosen = shadowOf(results).getNextStartedActivity();
        assertEquals(RunnerResult.class.getName(), chosen.getComponent().getClassName());

        RunnerResult result = Robolectric.buildActivity(RunnerResult.class, chosen).setup().get();
        TextView ranks = (TextView) result.findViewById(R.id.tRank_CategoryRank);
        // The ranks load asynchronously; non-empty rank text means the result is ready.
        assertTrue(TestSupport.idleUntil(() -> ranks.getText().length() > 0));
        // fifth woman, fifth of the Elite women
        assertEquals(result.getString(R.string.title_rank) + " 5 | " + result.getString(R.string.title_cat_rank) + " 5",
                ranks.getText().toString().replace('\u00a0', ' ').replaceAll(" +", " ").trim());
        // Net and gross times are read through the activity's content root, because the text
        // helper needs a parent view.
        assertEquals("02:36:20", text(result.findViewById(android.R.id.content), R.id.r_nettime));
        assertEquals("02:36:25", text(result.findViewById(android.R.id.content), R.id.r_grosstime));
    }

    /**
     * Returns the view of the first fragment of that type that has one, or null while the pager
     * has not created it yet.
     */
    static View fragmentView(ResultsActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void pastResultsFollowTheYearChosenAndRecordsAreTheBestTimes() throws Exception {
        ResultsActivity activity = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // Switching to page 1 creates the past-results fragment. The wait covers both its creation
        // and the arrival of its first rows.
        assertTrue(TestSupport.idleUntil(() -> fragmentView(activity, PastResults_Fragment.class) != null
                && ((LinearLayout) fragmentView(activity, PastResults_Fragment.class).findViewById(R.id.ll_container_men)).getChildCount() > 0));
        View past = fragmentView(activity, PastResults_Fragment.class);
        LinearLayout men = (LinearLayout) past.findViewById(R.id.ll_container_men);
        assertEquals("[David Koech, Tadese Bekele, Evans Ruto, Suresh Pawar, Manoj Yadav]", rows(men, R.id.tv_RunnerName).toString());

        // the calendar icon lists the years; choosing 2014 shows that year's finishers
        shadowOf(activity).clickMenuItem(R.id.action_calender);
        // The year menu is a PopupMenu held in the private popUpMenu field, reached by reflection.
        // Its menu is cast to MenuBuilder so an item can be performed directly.
        Field popup = ResultsActivity.class.getDeclaredField("popUpMenu");
        popup.setAccessible(true);
        MenuBuilder years = (MenuBuilder) ((PopupMenu) popup.get(activity)).getMenu();
        assertEquals("2014", years.getItem(1).getTitle().toString());
        // Flag 0 performs the item as a plain selection. The men's rows then change to that year's
        // three finishers.
        years.performItemAction(years.getItem(1), 0);
        assertTrue(TestSupport.idleUntil(() -> rows(men, R.id.tv_RunnerName).toString().equals("[Evans Ruto, Tadese Bekele, Suresh Pawar]")));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        assertTrue(TestSupport.idleUntil(() -> fragmentView(activity, Records_Fragment.class) != null
                && ((LinearLayout) fragmentView(activity, Records_Fragment.class).findViewById(R.id.ll_container)).getChildCount() > 0));
        LinearLayout records = (LinearLayout) fragmentView(activity, Records_Fragment.class).findViewById(R.id.ll_container);
        List<String> holders = new ArrayList<String>();
        // Only children that contain a name view are counted as records; any other children of the
        // container are skipped.
        for (int i = 0; i < records.getChildCount(); i++) {
            TextView name = (TextView) records.getChildAt(i).findViewById(R.id.tv_RunnerName);
            if (name != null) {
                holders.add(name.getText() + " " + text(records.getChildAt(i), R.id.tv_FinishTime));
            }
        }
        assertEquals("[DAVID KOECH Time Taken: 2:09:10, FAITH KOSGEI Time Taken: 2:24:33, SURESH PAWAR Time Taken: 2:15:48, LALITA BABAR Time Taken: 2:38:21]", holders.toString());
    }
}
