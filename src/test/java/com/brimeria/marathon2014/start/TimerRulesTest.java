package com.brimeria.marathon2014.start;

import android.app.Application;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.beans.VersionBean;
import com.brimeria.marathon2014.utility.CustomException;
import com.brimeria.marathon2014.utility.TimerTask;
import com.brimeria.marathon2014.utility.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brimeria.marathon2014.start.Landing.app;
import static com.brimeria.marathon2014.start.Landing.pref;
import static com.brimeria.marathon2014.start.Landing.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules of the timer answer and of refetching synced content by version. */
@RunWith(RobolectricTestRunner.class)
public class TimerRulesTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void timerAnswerIsReadIntoVersionsAndFlags() throws Exception {
        Application app = app();
        VersionBean bean = TimerTask.timerParser(app, "{\"status\":{\"code\":0,\"message\":\"OK\"},"
                + "\"time\":\"2016-12-16 10:00:00\",\"raceTime\":\"2017-01-15 01:30:00\",\"dataList\":["
                + "{\"tag_name\":\"FAQ\",\"value\":\"4\"},{\"tag_name\":\"push\",\"value\":1},"
                + "{\"tag_name\":\"past_record\",\"value\":3},{\"tag_name\":\"records\",\"value\":9},"
                + "{\"tag_name\":\"android_version\",\"value\":\"2.5\"},{\"tag_name\":\"android\",\"value\":\"9.9\"},"
                + "{\"tag_name\":\"news\",\"value\":\"city run\"},{\"tag_name\":\"event\"},"
                + "{\"tag_name\":\"results_tab\",\"value\":1}]}");
        assertEquals("2016-12-16 10:00:00", bean.getTime());
        TimerTask.saveVersions(app, bean);
        assertEquals("2017-01-15 01:30:00", pref("Race_Start_Date"));
        // tags match whatever their case; numbers may come as strings
        assertEquals(4, Util.getSavedIntDataFromPref(app, "VER_NEW_FAQS"));
        // records are versioned by "past_record"; the update check reads "android_version"
        assertEquals(3, Util.getSavedIntDataFromPref(app, "VER_NEW_RECORDS"));
        assertEquals("2.5", pref("ANDROID_VERSION"));
        // "push":1 means push is switched off on the server
        assertEquals(0, Util.getSavedIntDataFromPref(app, "PUSH_NOTIF_FLAG"));
        assertEquals(1, Util.getSavedIntDataFromPref(app, "RECORDS_TAB"));
        assertEquals("city+run", pref("NEWS_KEYWORDS"));
        // a tag without a value is skipped
        assertEquals(0, Util.getSavedIntDataFromPref(app, "VER_NEW_EVENTS"));

        try {
            TimerTask.timerParser(app, "{\"status\":{\"code\":3,\"message\":\"maintenance\"},\"time\":\"2016-12-16 10:00:00\"}");
            fail("a failing status is an error");
        } catch (CustomException expected) {
            assertEquals("maintenance", expected.getMessage());
        }
    }

    @Test
    public void contentIsFetchedFirstThenOnlyWhenItsVersionRises() {
        Application app = app();
        // nothing known yet: an unset version counts as 1, so the first sync fetches
        TimerTask.saveExpoData(app);
        assertTrue(pref("expo_info_data").contains("\"eventList\""));
        assertEquals(1, Util.getSavedIntDataFromPref(app, "VER_OLD_EXPOINFO"));

        // same version: the stored copy is kept
        save(app, "expo_info_data", "kept");
        Util.saveIntDataInPref(app, "VER_NEW_EXPOINFO", 1);
        TimerTask.saveExpoData(app);
        assertEquals("kept", pref("expo_info_data"));

        // a higher version: fetched again and remembered
        Util.saveIntDataInPref(app, "VER_NEW_EXPOINFO", 2);
        TimerTask.saveExpoData(app);
        assertTrue(pref("expo_info_data").contains("\"eventList\""));
        assertEquals(2, Util.getSavedIntDataFromPref(app, "VER_OLD_EXPOINFO"));

        // the route list is fetched while it never was (old version 0), whatever the new one says
        TimerTask.saveCombinedEventsRouteData(app);
        assertTrue(pref("events_routemap_data").contains("\"routeURL\""));
        save(app, "events_routemap_data", "kept");
        Util.saveIntDataInPref(app, "VER_OLD_EVENTS_ROUTEMAP", 3);
        Util.saveIntDataInPref(app, "VER_NEW_EVENTS_ROUTEMAP", 3);
        TimerTask.saveCombinedEventsRouteData(app);
        assertEquals("kept", pref("events_routemap_data"));

        // a failed fetch keeps the stored copy and its version, so the next sync tries again
        Util.saveIntDataInPref(app, "VER_NEW_MISSING", 5);
        save(app, "missing_data", "old copy");
        String answer = Util.getUpdatedResponse(app, "VER_OLD_MISSING", "VER_NEW_MISSING", "missing_data",
                app.getString(R.string.url_faq).replace("/faq", "/no-such-list"));
        assertEquals("old copy", answer);
        assertEquals(0, Util.getSavedIntDataFromPref(app, "VER_OLD_MISSING"));
    }
}
