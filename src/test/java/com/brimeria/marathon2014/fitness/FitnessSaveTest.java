/*
 * Tests the save screen, which opens with one run in its intent bundle. It shows the run's figures
 * and saves the run through the test server. A user without a stored id is sent to the log-in
 * screen with the run carried along, and the share action sends a screenshot. open builds the run
 * with fixed calories, pace and time, with only the distance varying. The first test reads the
 * saved run back through the progress URL and FitnessParser, which ties saving to what My Progress
 * later shows.
 */
package com.brimeria.marathon2014.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import com.brimeria.marathon2014.Fitness_SaveActivity;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.SocialMainActivity;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.beans.FitnessBean;
import com.brimeria.marathon2014.beans.FitnessCompareBean;
import com.brimeria.marathon2014.utility.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;

/** The save screen: the run's figures, save to the server, the log-in step without an id, share. */
@RunWith(RobolectricTestRunner.class)
public class FitnessSaveTest {

    @Before
    public void setUp() {
        // The server runs for every test; saving posts to it.
        TestSupport.startServer();
    }

    private Fitness_SaveActivity open(String distance) {
        FitnessBean run = new FitnessBean();
        run.setDistance(distance);
        run.setCalories("300");
        run.setPace("6");
        // 1800400 ms: the 400 ms beyond the whole seconds is dropped, so the time shows as
        // 00:30:00.
        run.setTimeTaken(1800400);
        Bundle bundle = new Bundle();
        // The run sits under CurrentFitnessData inside the fitnessData bundle; the log-in test
        // finds the same nesting forwarded.
        bundle.putParcelable("CurrentFitnessData", run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Fitness_SaveActivity.class);
        intent.putExtra("fitnessData", bundle);
        return Robolectric.buildActivity(Fitness_SaveActivity.class, intent).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void runIsShownSavedAndThenInTheUsersProgress() throws Exception {
        // A separate id per test keeps this test's stored run apart from the others on the server.
        Util.saveStringDataInPref(RuntimeEnvironment.getApplication(), "Facebook_User_id", "j7-save-1");
        Util.saveStringDataInPref(RuntimeEnvironment.getApplication(), "Facebook_User_name", "Ravi");
        final Fitness_SaveActivity screen = open("5");
        // Distance, pace and calories are shown with two decimals.
        assertEquals("5.00", text(screen, R.id.txtdistanceCovered));
        assertEquals("6.00", text(screen, R.id.txtpace));
        assertEquals("300.00", text(screen, R.id.txtcaloriesburned));
        assertEquals("00:30:00", text(screen, R.id.txttimetaken));

        screen.findViewById(R.id.txtsave).performClick();
        // A successful save finishes the screen; waiting on isFinishing covers the asynchronous
        // request.
        assertTrue(TestSupport.idleUntil(screen::isFinishing));
        assertEquals(screen.getString(R.string.training_data_save_success), ShadowToast.getTextOfLatestToast());

        // The server keeps the run for that user: 1800 s over 5 km is a pace of 6 min/km.
        String answer = Util.getResponseString(new URL(
                screen.getString(R.string.url_fitness_data_progress_compare_url) + "j7-save-1"));
        // Reads the stored run back through the same progress URL the charts use, with the id
        // appended.
        ArrayList<FitnessCompareBean> months = FitnessParser.getComaprisonData(answer);
        assertEquals(1, months.size());
        // The server holds one month with one runner and one run, with the run's figures formatted
        // to two decimals.
        FitnessBean stored = months.get(0).getFrbean().get(0).getArray_ftb().get(0);
        assertEquals("Ravi", months.get(0).getFrbean().get(0).getFb_name());
        assertEquals("5.00", stored.getDistance());
        assertEquals("00:30:00", stored.getTimetakenString());
        assertEquals("6.00", stored.getPace());
    }

    @Test
    public void refusedSaveShowsTheErrorAndKeepsTheScreen() {
        Util.saveStringDataInPref(RuntimeEnvironment.getApplication(), "Facebook_User_id", "j7-save-2");
        // No distance: the server refuses the run (code "1"), so all three tries fail.
        final Fitness_SaveActivity screen = open("");
        // An empty distance is shown as m_not_available.
        assertEquals(screen.getString(R.string.m_not_available), text(screen, R.id.txtdistanceCovered));
        screen.findViewById(R.id.txtsave).performClick();
        // The failure toast appears only after the tries are used up, so the test waits for any
        // toast before checking which one it is.
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(screen.getString(R.string.connection_error_message), ShadowToast.getTextOfLatestToast());
        // After a failed save the screen stays open.
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void withoutFacebookIdSaveGoesToTheLogInScreen() {
        Util.saveStringDataInPref(RuntimeEnvironment.getApplication(), "Facebook_User_id", "");
        Fitness_SaveActivity screen = open("5");
        screen.findViewById(R.id.txtsave).performClick();
        // Save goes to the log-in screen instead of the server, flagged from_save_fitnessdata and
        // carrying the run unchanged, its distance still the raw "5".
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SocialMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_save_fitnessdata", false));
        FitnessBean carried = next.getBundleExtra("fitnessData").getParcelable("CurrentFitnessData");
        assertEquals("5", carried.getDistance());
        // The save screen finishes after handing the run over.
        assertTrue(screen.isFinishing());
        // The log-in screen opens and waits at Facebook's log-in button.
        SocialMainActivity login = Robolectric.buildActivity(SocialMainActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.login_button));
    }

    @Test
    public void shareSendsTheScreenshotThroughAChooser() {
        // External storage is marked mounted for the screenshot that is shared.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Fitness_SaveActivity screen = open("5");
        shadowOf(screen).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is wrapped in the chooser as EXTRA_INTENT and carries the image as
        // EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
