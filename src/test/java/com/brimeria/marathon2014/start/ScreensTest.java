/*
 * Robolectric tests for the navigation drawer, the fitness profile form, the FAQ tabs, the About
 * screen and the in-app browser, each run with the stub server started. Drawer tests go through
 * clickDrawerRow, which checks the drawer has 17 rows, clicks one row's content and returns the
 * activity intent that click recorded. Form tests go through fill, which types four fields and
 * presses the done menu item, the step that triggers validation and saving. The two FAQ tests
 * differ in whether Util.getUpdatedResponse has synced the FAQ list into preferences before the
 * screen opens: synced shows one tab per entry, unsynced shows the error part.
 */
package com.brimeria.marathon2014.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.brimeria.marathon2014.AboutNew;
import com.brimeria.marathon2014.CharityActivity;
import com.brimeria.marathon2014.ExpoActivity;
import com.brimeria.marathon2014.FaqMainActivity;
import com.brimeria.marathon2014.FitnessMainActivity;
import com.brimeria.marathon2014.GalleryActivityNew;
import com.brimeria.marathon2014.LandingScrollable;
import com.brimeria.marathon2014.LeaderBoardMapActivity;
import com.brimeria.marathon2014.Media;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.RaceInfoListActivity;
import com.brimeria.marathon2014.ResultsActivity;
import com.brimeria.marathon2014.Social_Activity_2015;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.TrackingActivity;
import com.brimeria.marathon2014.UserSettingsActivity;
import com.brimeria.marathon2014.WebBrowserActivity;
import com.brimeria.marathon2014.Weather_3Hours;
import com.brimeria.marathon2014.partners.PartnerMainActivity;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.brimeria.marathon2014.start.Landing.app;
import static com.brimeria.marathon2014.start.Landing.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer, the fitness profile form, FAQ, About and the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Every test here reads from or syncs against the stub server, so it is started before each
     * one.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** Clicks drawer row {@code position} of a screen and returns what it started. */
    private static Intent clickDrawerRow(Activity screen, int position) {
        // Every caller passes through this count check, so a drawer with more or fewer rows fails
        // each drawer test before any click.
        ListView drawer = (ListView) screen.findViewById(R.id.left_drawer);
        assertEquals(17, drawer.getAdapter().getCount());
        // A null convert view makes the adapter inflate a fresh row; the click targets that row's
        // rlContent view.
        drawer.getAdapter().getView(position, null, drawer).findViewById(R.id.rlContent).performClick();
        // Returns null when the click started nothing, which the callers assert against.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void eachDrawerRowOpensItsScreenAndClosesTheCurrentOne() {
        // The index is the drawer position, rows 0 to 15; null marks row 11, which opens an
        // external page, and row 16 is not covered here.
        Class<?>[] targets = {LandingScrollable.class, RaceInfoListActivity.class, TrackingActivity.class,
                LeaderBoardMapActivity.class, UserSettingsActivity.class, ResultsActivity.class, Media.class,
                Social_Activity_2015.class, ExpoActivity.class, CharityActivity.class, PartnerMainActivity.class,
                null, GalleryActivityNew.class, Weather_3Hours.class, FaqMainActivity.class, AboutNew.class};
        // Hosts rotate by position modulo 3, so each host's drawer is exercised: row 4 runs on
        // FaqMainActivity (4 % 3 = 1) and row 11 on WebBrowserActivity (11 % 3 = 2).
        Class<?>[] hosts = {AboutNew.class, FaqMainActivity.class, WebBrowserActivity.class};
        for (int position = 0; position < targets.length; position++) {
            // A new host is built for every row because a successful click finishes the current
            // one.
            Activity screen = Robolectric.buildActivity(hosts[position % hosts.length].asSubclass(Activity.class))
                    .setup().get();
            Intent started = clickDrawerRow(screen, position);
            assertNotNull("row " + position, started);
            if (targets[position] == null) {
                // the club row opens the club page outside the app and keeps the screen
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                // The view intent carries the club URL resource as its data.
                assertEquals(screen.getString(R.string.url_enduranz_club), started.getDataString());
                assertFalse(screen.isFinishing());
            } else {
                assertEquals("row " + position, targets[position].getName(), started.getComponent().getClassName());
                // Ordinary rows replace the host, so it must be finishing.
                assertTrue("row " + position, screen.isFinishing());
            }
        }
        // the landing screen stays beneath what its drawer opens
        LandingScrollable landing = Landing.start().get();
        // Row 13 is the weather row in the table above; unlike the other hosts, landing must not
        // finish.
        Intent started = clickDrawerRow(landing, 13);
        assertEquals(Weather_3Hours.class.getName(), started.getComponent().getClassName());
        assertFalse(landing.isFinishing());
    }

    /**
     * Height goes into the feet field; the done menu click at the end is what validates and saves
     * the form.
     */
    private static void fill(UserSettingsActivity form, String name, String age, String height, String weight) {
        ((EditText) form.findViewById(R.id.edtName)).setText(name);
        ((EditText) form.findViewById(R.id.edtAge)).setText(age);
        ((EditText) form.findViewById(R.id.edtHeightFt)).setText(height);
        ((EditText) form.findViewById(R.id.edtWeight)).setText(weight);
        shadowOf(form).clickMenuItem(R.id.action_settings_done);
    }

    @Test
    public void fitnessRowGoesToTheProfileFormUntilItIsCompleteThenToFitness() {
        // With no profile saved yet, row 4 leads to the form and flags that it came from the
        // drawer.
        Intent toForm = clickDrawerRow(Robolectric.buildActivity(AboutNew.class).setup().get(), 4);
        assertEquals(UserSettingsActivity.class.getName(), toForm.getComponent().getClassName());
        assertTrue(toForm.getBooleanExtra("Landing_Settings_clicked", false));

        // The form is built from the drawer's intent so that extra is present when it saves and
        // moves on.
        UserSettingsActivity form = Robolectric.buildActivity(UserSettingsActivity.class, toForm).setup().get();
        ((Switch) form.findViewById(R.id.swMusic)).setChecked(true);
        // All four values are valid here, so the done click saves them and continues to fitness.
        fill(form, "Asha Rao", "34", "165", "58");
        // Profile values are saved as strings, the numeric ones included.
        assertEquals("Asha Rao", pref(Codes.USER_SETTING_USERNAME));
        assertEquals("34", pref(Codes.USER_SETTING_AGE));
        assertEquals("165", pref(Codes.USER_SETTING_HEIGHT));
        assertEquals("58", pref(Codes.USER_SETTING_WEIGHT));
        // The music switch is saved as a boolean preference.
        assertTrue(Util.getSavedBooleanDataFromPref(app(), Codes.USER_SETTING_MUSIC));
        assertEquals(FitnessMainActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // The form closes itself after handing over to fitness.
        assertTrue(form.isFinishing());

        // With the profile now complete, the same row goes straight to fitness.
        Intent toFitness = clickDrawerRow(Robolectric.buildActivity(AboutNew.class).setup().get(), 4);
        assertEquals(FitnessMainActivity.class.getName(), toFitness.getComponent().getClassName());
    }

    @Test
    public void profileFormNamesTheFirstFieldThatIsMissingOrInvalid() {
        // Built without the drawer's extra, since only validation is under test.
        UserSettingsActivity form = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        // Each case is name, age, height, weight and the expected toast, with exactly one field
        // wrong. Age empty, 0 or "a5" gives the unavailable message while 101 gives the invalid
        // one; height empty or 0 gives unavailable, and weight "x" gives unavailable.
        String[][] cases = {
                {"", "34", "165", "58", form.getString(R.string.m_session_name_unavailable)},
                {"Asha", "", "165", "58", form.getString(R.string.m_session_age_unavailable)},
                {"Asha", "0", "165", "58", form.getString(R.string.m_session_age_unavailable)},
                {"Asha", "a5", "165", "58", form.getString(R.string.m_session_age_unavailable)},
                {"Asha", "101", "165", "58", form.getString(R.string.m_session_age_invalid)},
                {"Asha", "34", "", "58", form.getString(R.string.m_session_height_unavailable)},
                {"Asha", "34", "0", "58", form.getString(R.string.m_session_height_unavailable)},
                {"Asha", "34", "165", "x", form.getString(R.string.m_session_weight_unavailable)},
        };
        for (String[] c : cases) {
            // Toasts are cleared each round so the latest toast belongs to this case.
            ShadowToast.reset();
            fill(form, c[0], c[1], c[2], c[3]);
            // The assertion message joins the case's fields with "|" so a failing case can be told
            // apart.
            assertEquals(String.join("|", c), c[4], ShadowToast.getTextOfLatestToast());
        }
        // No case passed validation, so no age was saved and the form stays open.
        assertNull(pref(Codes.USER_SETTING_AGE));
        assertFalse(form.isFinishing());
    }

    /**
     * Asks the pager adapter for the page fragment at a tab and returns the URL its web view last
     * loaded; the fragment's view must already exist, or getView() returns null.
     */
    private static String loadedUrl(FaqMainActivity activity, int tab) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        return shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void faqShowsOneTabPerSyncedEntryEachLoadingItsPage() throws Exception {
        // Syncs the FAQ list into the "faq_data" preference, keyed by its old and new version
        // entries, before the screen opens and reads it.
        Util.getUpdatedResponse(app(), "VER_OLD_FAQS", "VER_NEW_FAQS", "faq_data", app().getString(R.string.url_faq));
        FaqMainActivity faq = Robolectric.buildActivity(FaqMainActivity.class).setup().get();
        // Lets queued main-looper work run so the tabs and pages are built.
        TestSupport.idleUntil(() -> true);
        // The expected entries come straight from the stub server's lists.json, so the test
        // follows whatever that file holds.
        JsonArray entries = StubServer.data("lists.json").getAsJsonObject("faq").getAsJsonArray("eventList");
        // The tab strip's first child holds one view per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) faq.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(entries.size(), tabs.getChildCount());
        for (int i = 0; i < entries.size(); i++) {
            JsonObject entry = entries.get(i).getAsJsonObject();
            // Tab titles show in upper case, and each page loads its entry's cmsURL.
            assertEquals(entry.get("title").getAsString().toUpperCase(), ((TextView) tabs.getChildAt(i)).getText().toString());
            assertEquals(entry.get("cmsURL").getAsString(), loadedUrl(faq, i));
        }
        assertEquals(View.GONE, faq.findViewById(R.id.errorpart).getVisibility());
    }

    @Test
    public void faqWithoutSyncedEntriesShowsTheErrorPart() {
        // No sync has stored FAQ data, so the screen falls back to its error part and message.
        FaqMainActivity faq = Robolectric.buildActivity(FaqMainActivity.class).setup().get();
        assertEquals(View.VISIBLE, faq.findViewById(R.id.errorpart).getVisibility());
        assertEquals(faq.getString(R.string.no_data_found),
                ((TextView) faq.findViewById(R.id.errorMessage)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndStartsFeedbackRateAndShare() {
        // A share target is registered for ACTION_SEND of any type so the share click has a
        // package to address.
        ResolveInfo whatsapp = new ResolveInfo();
        whatsapp.activityInfo = new ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "com.whatsapp.ContactPicker";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("*/*"), whatsapp);
        AboutNew about = Robolectric.buildActivity(AboutNew.class).setup().get();
        // The text reads as the version label, " 1.0", two newlines and then the info message.
        assertEquals(about.getString(R.string.version) + " 1.0\n\n" + about.getString(R.string.info_msg),
                ((TextView) about.findViewById(R.id.txtmsg)).getText().toString());
        assertEquals(about.getString(R.string.txtRights), ((TextView) about.findViewById(R.id.txtrights)).getText().toString());

        // Feedback opens a mailto SENDTO intent carrying the feedback subject.
        about.findViewById(R.id.ll_Feedback).performClick();
        Intent feedback = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:feedback@mail.example", feedback.getDataString());
        assertEquals(about.getString(R.string.feedback_sendText), feedback.getStringExtra(Intent.EXTRA_SUBJECT));

        // Rate opens the store's details page for the app package.
        about.findViewById(R.id.ll_Rate).performClick();
        assertEquals("market://details?id=com.brimeria.marathon2014", shadowOf(about).getNextStartedActivity().getDataString());

        about.findViewById(R.id.ll_Share).performClick();
        // Share is wrapped in a chooser; the real send intent sits in EXTRA_INTENT, addressed to
        // the registered package, with the share text followed by the app's share URL.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(about.getString(R.string.share_text) + Util.getShareAppUrl(about), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void browserLoadsTheClubOrThePlanWithItsDrawer() {
        // Each page is the boolean extra, the drawer position the browser was opened from and the
        // expected URL resource: true loads the club page from row 11, false the training plan
        // from row 0.
        Object[][] pages = {{true, 11, R.string.url_enduranz_club}, {false, 0, R.string.url_asics_training_plan}};
        for (Object[] page : pages) {
            // The two extras choose which URL loads and which drawer row is marked.
            Intent start = new Intent(app(), WebBrowserActivity.class)
                    .putExtra(Codes.ENDURANZ_OR_ASICSPLAN, (Boolean) page[0])
                    .putExtra(Codes.ENDURANZ_OR_ASICSPLAN_POSITION, (Integer) page[1]);
            WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, start).setup().get();
            assertEquals(browser.getString((Integer) page[2]),
                    shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
            ListView drawer = (ListView) browser.findViewById(R.id.left_drawer);
            // The browser carries the full 17-row drawer as well.
            assertEquals(17, drawer.getAdapter().getCount());
            // the drawer marks the row the browser was opened from
            TextView row = (TextView) drawer.getAdapter().getView((Integer) page[1], null, drawer).findViewById(R.id.mName);
            // The marked row's name text takes the highlight colour.
            assertEquals(browser.getResources().getColor(R.color.singapore_results_highlight_green), row.getCurrentTextColor());
        }
    }
}
