/*
 * Drives the friend-comparison screen by firing its picker's Done listener with chosen friends,
 * then checks what follows. With three friends picked, the screen gets month-by-month results from
 * the test server and starts the bar-graph screen with them in a bundle. With none or five picked,
 * it shows a toast and starts nothing. setUp starts the server and stores the user's own id before
 * the activity is built, so that user is counted among the runners.
 */
package com.brimeria.marathon2014.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.brimeria.marathon2014.CompareBarGraphActivity;
import com.brimeria.marathon2014.FitnessFriendListActivity;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.beans.FitnessCompareBean;
import com.brimeria.marathon2014.beans.FitnessRunnerBean;
import com.brimeria.marathon2014.utility.Util;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Compare with friends. The friends come from Facebook's picker, which needs a logged-in session:
 * without one it lists nobody, so Done reports that none were picked. The picks a logged-in user
 * makes are handed to the screen through a picker that answers them.
 */
@RunWith(RobolectricTestRunner.class)
public class FitnessCompareTest {

    /**
     * Built anew for each test in setUp.
     */
    private FitnessFriendListActivity screen;

    @Before
    public void setUp() {
        // Started first, so requests the screen makes reach the test server.
        TestSupport.startServer();
        // The user's own id, stored before the activity is built; December's second runner in the
        // first test is this user.
        Util.saveStringDataInPref(RuntimeEnvironment.getApplication(), "Facebook_User_id", "100003");
        screen = Robolectric.buildActivity(FitnessFriendListActivity.class).setup().get();
    }

    /**
     * Builds a bare GraphUser with only its id and name set; these names come back in the graph
     * bundle.
     */
    private static GraphUser friend(String id, String name) {
        GraphUser user = GraphObject.Factory.create(GraphUser.class);
        user.setId(id);
        user.setName(name);
        return user;
    }

    /** Done on the screen's picker, with the given friends picked. */
    private void done(final List<GraphUser> picked) throws Exception {
        // Reads the private friendPickerFragment field by reflection and keeps the shown fragment,
        // so the Done listener fired below is the real one.
        Field field = FitnessFriendListActivity.class.getDeclaredField("friendPickerFragment");
        field.setAccessible(true);
        FriendPickerFragment shown = (FriendPickerFragment) field.get(screen);
        // With a list, the field is swapped for a subclass whose getSelection returns that list,
        // so anything read through the field sees these picks; with null, the real picker stays,
        // and it lists nobody without a session.
        if (picked != null) {
            field.set(screen, new FriendPickerFragment() {
                @Override
                public List<GraphUser> getSelection() {
                    return picked;
                }
            });
        }
        // Fires the listener taken from the originally shown fragment and passes that fragment in;
        // the selection is answered by whatever the field now holds.
        shown.getOnDoneButtonClickedListener().onDoneButtonClicked(shown);
    }

    @Test
    public void pickedFriendsAreComparedMonthByMonth() throws Exception {
        List<GraphUser> picked = new ArrayList<GraphUser>();
        picked.add(friend("100001", "Asha Rao"));
        picked.add(friend("100002", "Vikram Shah"));
        picked.add(friend("100009", "Kiran Das"));
        done(picked);
        // The graph screen starts only once the server has answered, so the test idles until an
        // activity start is queued.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent graph = shadowOf(screen).getNextStartedActivity();
        assertEquals(CompareBarGraphActivity.class.getName(), graph.getComponent().getClassName());
        // The months come newest first, and each FitnessCompareBean holds one month's runners.
        Bundle bundle = graph.getBundleExtra("graphBundle");
        ArrayList<FitnessCompareBean> months = bundle.getParcelableArrayList("compareList");
        // January 2015: Asha and Vikram ran; December 2014: Asha and the user (Meera).
        assertEquals(2, months.size());
        assertEquals("January 2015", months.get(0).getMonth());
        List<String> january = new ArrayList<String>();
        // Collects January's runner names in the order they are given.
        for (Object runner : months.get(0).getFrbean()) {
            january.add(((FitnessRunnerBean) runner).getFb_name());
        }
        assertEquals("[Asha Rao, Vikram Shah]", january.toString());
        assertEquals("December 2014", months.get(1).getMonth());
        assertEquals(2, months.get(1).getFrbean().size());
        // Kiran has no runs in the latest month.
        assertEquals("[Kiran Das]", bundle.getStringArrayList("NotYetStartedList").toString());
        // Building the graph screen from this intent checks that it can start with the bundle it
        // was given.
        Robolectric.buildActivity(CompareBarGraphActivity.class, graph).setup();
    }

    @Test
    public void noneOrTooManyPickedAreRefused() throws Exception {
        // Without a Facebook session the picker lists nobody.
        done(null);
        // No picks give the no_friends_selected toast.
        assertEquals(screen.getString(R.string.no_friends_selected), ShadowToast.getTextOfLatestToast());
        // Five picks are already refused, with the morethan5_friends_selected toast.
        List<GraphUser> five = new ArrayList<GraphUser>();
        for (int i = 1; i <= 5; i++) {
            five.add(friend("10000" + i, "Friend " + i));
        }
        done(five);
        assertEquals(screen.getString(R.string.morethan5_friends_selected), ShadowToast.getTextOfLatestToast());
        // Neither refusal starts the graph screen.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
