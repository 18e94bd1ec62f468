/*
 * Runs the landing screen against the stub server and checks the jobs it does on its own: the race
 * countdown, the weather tile, content lists synced by tag, the first-launch participant question,
 * the update prompt and the install count. Tests steer the server by writing entries into
 * StubServer.store maps. Each test that does so removes its entry in a finally block, so the
 * change ends with the test even when an assertion fails. Expected values are read through
 * StubServer.data from the files the server serves.
 */
package com.brimeria.marathon2014.start;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brimeria.marathon2014.LandingScrollable;
import com.brimeria.marathon2014.LeaderBoardMapActivity;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.beans.CMSBean;
import com.brimeria.marathon2014.parsers.CMS_UrlListParser;
import com.brimeria.marathon2014.utility.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import stubserver.StubServer;

import static com.brimeria.marathon2014.start.Landing.app;
import static com.brimeria.marathon2014.start.Landing.pref;
import static com.brimeria.marathon2014.start.Landing.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The landing screen's own jobs: countdown, weather, content sync, first launch, update prompt, download count. */
@RunWith(RobolectricTestRunner.class)
public class LandingJobsTest {

    /**
     * The landing screen calls the server as it starts, so the server runs before each test.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * The cast assumes the view with this id is a TextView.
     */
    private static String text(LandingScrollable landing, int id) {
        return ((TextView) landing.findViewById(id)).getText().toString();
    }

    /**
     * This converts the shown day, hour, minute and second fields to total seconds. For example, 2
     * d 3 h 4 min 5 s gives 2*86400+3*3600+4*60+5 = 183845. A field that is not a number throws
     * NumberFormatException.
     */
    private static long shown(LandingScrollable landing) {
        return Long.parseLong(text(landing, R.id.day)) * 86400 + Long.parseLong(text(landing, R.id.hour)) * 3600
                + Long.parseLong(text(landing, R.id.min)) * 60 + Long.parseLong(text(landing, R.id.sec));
    }

    @Test
    public void countdownToTheServersRaceStartAndTheWeatherTile() throws Exception {
        // Marking the first launch as done keeps the participant dialog from appearing.
        Util.saveBooleanDataInPref(app(), "FIRST_LAUNCH_SHOWN", true);
        LandingScrollable landing = Landing.start().get();
        // The weather tile may show later than the timer, so the test waits for it.
        assertTrue(TestSupport.idleUntil(() -> landing.findViewById(R.id.fl_weather).getVisibility() == View.VISIBLE));

        // the race starts the data file's number of days ahead, at its start time (UTC)
        JsonObject timer = StubServer.data("timer.json");
        // The race time is today in UTC plus raceStartsInDays, then set to raceStartTime's hours,
        // minutes and seconds. For example, 3 and "06:30:00" give three days ahead at 06:30:00,
        // with the milliseconds kept from now.
        Calendar race = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        race.add(Calendar.DAY_OF_YEAR, timer.get("raceStartsInDays").getAsInt());
        String[] hms = timer.get("raceStartTime").getAsString().split(":");
        race.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms[0]));
        race.set(Calendar.MINUTE, Integer.parseInt(hms[1]));
        race.set(Calendar.SECOND, Integer.parseInt(hms[2]));
        // This is the number of seconds left. The 120 s tolerance absorbs the load time and the
        // kept milliseconds.
        long expected = (race.getTimeInMillis() - System.currentTimeMillis()) / 1000;
        long shown = shown(landing);
        assertEquals(View.VISIBLE, landing.findViewById(R.id.rel_timer).getVisibility());
        assertTrue("shown " + shown + " s, expected about " + expected, Math.abs(shown - expected) < 120);
        // it counts down by the second: while "00" shows the minute is still on, it goes as 59 shows
        long minute = shown - shown % 60;
        boolean zero = false;
        // At most 1300 steps of 100 ms give 130 s of looper time, which is enough to reach "00"
        // and then "59". The loop stops at the first "59" seen after a "00".
        for (int i = 0; i < 1300 && !(zero && text(landing, R.id.sec).equals("59")); i++) {
            if (text(landing, R.id.sec).equals("00")) {
                zero = true;
                // While "00" shows, the total equals the rounded minute.
                assertEquals(minute, shown(landing));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Once "59" shows, the total is exactly one second below that minute, e.g. 183839.
        assertEquals(minute - 1, shown(landing));

        // the weather tile: Mumbai's climate from the server's data
        JsonObject mumbai = StubServer.data("weather.json").getAsJsonObject("Mumbai");
        // Min and max are mean minus and plus swing, rounded. For example, mean 28 and swing 3.4
        // give 25 and 31.
        double mean = mumbai.get("mean").getAsDouble(), swing = mumbai.get("swing").getAsDouble();
        String deg = landing.getString(R.string.degcelcius);
        assertEquals(Math.round(mean - swing) + deg, text(landing, R.id.mini_temp));
        assertEquals(Math.round(mean + swing) + deg, text(landing, R.id.max_temp));
        // With the degree suffix stripped, the current temperature must lie within the min and
        // max.
        int temp = Integer.parseInt(text(landing, R.id.curr_main_temp).replace(deg, ""));
        assertTrue(temp >= Math.round(mean - swing) && temp <= Math.round(mean + swing));
        List<String> descriptions = new ArrayList<String>();
        // Each condition entry is an array whose first element is the description text.
        for (JsonElement kind : mumbai.getAsJsonArray("conditions")) {
            descriptions.add(kind.getAsJsonArray().get(0).getAsString());
        }
        assertTrue(descriptions.contains(text(landing, R.id.curr_main_description)));
        assertEquals(View.GONE, landing.findViewById(R.id.errSection).getVisibility());
    }

    @Test
    public void weatherServiceDownShowsTheErrorSection() {
        // This entry makes the server treat Mumbai's weather as down.
        StubServer.store("weather-outage").put("mumbai", "down");
        try {
            LandingScrollable landing = Landing.start().get();
            assertTrue(TestSupport.idleUntil(() -> landing.findViewById(R.id.errSection).getVisibility() == View.VISIBLE));
            // The main weather content is hidden while the error section shows.
            assertEquals(View.GONE, landing.findViewById(R.id.mainContent).getVisibility());
            assertEquals(landing.getString(R.string.connection_error_message), text(landing, R.id.errorMessage));
            // the countdown still runs from the timer
            assertEquals(View.VISIBLE, landing.findViewById(R.id.rel_timer).getVisibility());
        } finally {
            StubServer.store("weather-outage").remove("mumbai");
        }
    }

    @Test
    public void contentIsSyncedOnResumeAndRefetchedWhenItsTagRises() throws Exception {
        Util.saveBooleanDataInPref(app(), "FIRST_LAUNCH_SHOWN", true);
        ActivityController<LandingScrollable> controller = Landing.start();
        // These are the preference keys the content sync fills.
        String[] keys = {"events_routemap_data", "expo_info_data", "past_results_data", "RECORDS_DATA", "faq_data"};
        // The wait goes on while any of the five keys is still unsaved.
        assertTrue(TestSupport.idleUntil(() -> {
            for (String key : keys) {
                if (pref(key) == null) {
                    return false;
                }
            }
            return true;
        }));
        JsonArray faqs = StubServer.data("lists.json").getAsJsonObject("faq").getAsJsonArray("eventList");
        // The app's own parser, run over the saved FAQ text, must give one bean per server entry,
        // in order, with links equal to each entry's cmsURL.
        ArrayList<CMSBean> synced = CMS_UrlListParser.eventsParserFaq(controller.get(), pref("faq_data"));
        assertEquals(faqs.size(), synced.size());
        for (int i = 0; i < faqs.size(); i++) {
            assertEquals(faqs.get(i).getAsJsonObject().get("cmsURL").getAsString(), synced.get(i).getLink());
        }
        // After the first sync, the FAQ version recorded is 1.
        assertEquals(1, Util.getSavedIntDataFromPref(app(), "VER_OLD_FAQS"));

        // the FAQ tag rises on the server: the FAQ list is fetched again, the expo list (same tag) is not
        save(app(), "expo_info_data", "kept");
        // The FAQ tag is raised to 2 on the server, while the expo tag stays the same.
        StubServer.store("tags").put("faq", "2");
        try {
            Landing.comeBack(controller);
            assertTrue(TestSupport.idleUntil(() -> Util.getSavedIntDataFromPref(app(), "VER_OLD_FAQS") == 2));
            // The refetched FAQ JSON carries version 2.
            assertTrue(pref("faq_data").contains("\"version\":2"));
            assertEquals("kept", pref("expo_info_data"));
        } finally {
            StubServer.store("tags").remove("faq");
        }
    }

    @Test
    public void firstLaunchAsksParticipantOrSpectatorOnce() {
        // granted: no system permission request is pending when the user submits
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Landing.start();
        // The participant dialog appears only after the start, so the test waits until it is
        // showing.
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing participant and submitting must close the dialog and save both preferences.
        dialog.findViewById(R.id.radio_participant).performClick();
        dialog.findViewById(R.id.submit).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("participant", pref("IsRunnerParticipant"));
        assertTrue(Util.getSavedBooleanDataFromPref(app(), "FIRST_LAUNCH_SHOWN"));

        // A second start must not show another dialog: the count of shown dialogs stays the same.
        int shown = ShadowDialog.getShownDialogs().size();
        Landing.start();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void raceOverShowsTheNextDayTileWhichOpensTheLeaderboard() {
        // The race started two days ago.
        StubServer.store("timer").put("raceStartsInDays", "-2");
        try {
            LandingScrollable landing = Landing.start().get();
            // Landing.start has already waited for the timer answer, so the next-day tile is
            // checked at once.
            assertEquals(View.VISIBLE, landing.findViewById(R.id.relative_nextday).getVisibility());
            assertEquals(View.GONE, landing.findViewById(R.id.rel_timer).getVisibility());
            // no first-launch question once the race is over: the user counts as "others"
            assertEquals("others", pref("IsRunnerParticipant"));
            // FIRST_LAUNCH_SHOWN is set even though the question was never asked.
            assertTrue(Util.getSavedBooleanDataFromPref(app(), "FIRST_LAUNCH_SHOWN"));
            // The tile reacts to touch events, not performClick, hence the down and up tap.
            Landing.tap(landing.findViewById(R.id.relative_nextday));
            Intent started = shadowOf(landing).getNextStartedActivity();
            assertNotNull(started);
            assertEquals(LeaderBoardMapActivity.class.getName(), started.getComponent().getClassName());
        } finally {
            StubServer.store("timer").remove("raceStartsInDays");
        }
    }

    @Test
    public void newerAndroidVersionOffersTheUpdateUntilSkipped() {
        Util.saveBooleanDataInPref(app(), "FIRST_LAUNCH_SHOWN", true);
        // The server now reports Android version 2.0.
        StubServer.store("tags").put("android_version", "2.0");
        try {
            ActivityController<LandingScrollable> controller = Landing.start();
            // The prompt depends on the saved version, so the test waits for it to be stored
            // first.
            assertTrue(TestSupport.idleUntil(() -> "2.0".equals(pref("ANDROID_VERSION"))));
            // the version the timer saved is compared on the next resume
            Landing.comeBack(controller);
            Dialog latest = ShadowDialog.getLatestDialog();
            // The update prompt must be an AlertDialog and showing.
            assertTrue(latest instanceof AlertDialog && latest.isShowing());
            AlertDialog update = (AlertDialog) latest;
            ((CheckBox) update.findViewById(R.id.skip)).setChecked(true);
            update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.idleUntil(() -> true);
            Intent store = shadowOf(controller.get()).getNextStartedActivity();
            // The started intent opens the store page for the app's package.
            assertEquals("market://details?id=com.brimeria.marathon2014", store.getDataString());
            // The skip is kept as "checked" in its own preferences file, NEW_UPDATE_3_3.
            assertEquals("checked", app().getSharedPreferences("NEW_UPDATE_3_3", 0).getString("skipMessage", null));

            // Once skipped, coming back must show no further dialog.
            int shown = ShadowDialog.getShownDialogs().size();
            Landing.comeBack(controller);
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
        } finally {
            StubServer.store("tags").remove("android_version");
        }
    }

    @Test
    public void installIsCountedOnceOnTheServer() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A fixed identifier makes the server entry predictable. It is asserted absent first, so
        // the entry comes only from this start.
        save(app(), "UNIQUE_IDENTIFIER", "start-download-uid");
        save(app(), "IsRunnerParticipant", "spectator");
        Util.saveBooleanDataInPref(app(), "FIRST_LAUNCH_SHOWN", true);
        assertNull(StubServer.store("downloads").get("start-download-uid"));
        Landing.start();
        // BuildVersion "1.0" is saved once the count is sent. The server entry joins the build
        // version and the user type with a comma.
        assertTrue(TestSupport.idleUntil(() -> "1.0".equals(pref("BuildVersion"))));
        assertEquals("1.0,spectator", StubServer.store("downloads").get("start-download-uid"));
    }
}
