/*
 * Robolectric tests of CharityActivity and PartnerMainActivity against the JSON lists held by
 * StubServer. Expectations are read from the same named JSON through data, so they follow the
 * server's data rather than fixed strings. The first two tests wait for the loaded UI and compare
 * lists, taps and started intents. The third swaps /Details/ for /Gone/ in Codes.URL_CHARITY and
 * checks that both screens show the connection error, then restores the static URL.
 */
package com.brimeria.marathon2014.charity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.CharityActivity;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.partners.PartnerMainActivity;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.Util;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The charity and partners screens against the stand-in server's lists. */
@RunWith(RobolectricTestRunner.class)
public class CharityScreensTest {

    /**
     * Parses the named text from StubServer as a JSON object; this throws if the text is not an
     * object.
     */
    static JsonObject data(String name) throws Exception {
        return JsonParser.parseString(StubServer.text(name)).getAsJsonObject();
    }

    /**
     * Returns the text of the view with this id under parent. It throws if that view is absent or
     * is not a TextView.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void charityListsTheServersNgosOfTheCauseTappedAndDonateOpensItsPage() throws Exception {
        TestSupport.startServer();
        CharityActivity screen = Robolectric.buildActivity(CharityActivity.class).setup().get();
        View heading = screen.findViewById(R.id.rl_dropdown_heading);
        // The heading shows only after the data has loaded, so the checks below see a filled menu.
        assertTrue(TestSupport.idleUntil(() -> heading.getVisibility() == View.VISIBLE));

        // The drop-down holds the server's causes in its order.
        JsonObject ngos = data("charity-ngos.json");
        JsonArray causes = ngos.getAsJsonArray("causes");
        LinearLayout dropDown = (LinearLayout) screen.findViewById(R.id.dropdown_foldout_menu);
        assertEquals(causes.size(), dropDown.getChildCount());
        for (int i = 0; i < causes.size(); i++) {
            assertEquals(causes.get(i).getAsJsonObject().get("cause").getAsString(),
                    text(dropDown.getChildAt(i), R.id.dropdowncat));
        }

        // Before a tap, the default cause's NGOs are listed under its name.
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rvCharity);
        // The label is looked up anywhere in the window. The row-count wait below ties the default
        // cause to the first entry of causes.
        assertEquals("Animal Welfare", text(screen.getWindow().getDecorView(), R.id.category));
        assertTrue(TestSupport.idleUntil(() -> list.getChildCount() == causes.get(0).getAsJsonObject().getAsJsonArray("ngos").size()));

        // Open it and tap the third cause: its NGOs are listed under its name.
        screen.findViewById(R.id.imgarrow).performClick();
        // Waits for the menu to show; the result is not asserted.
        TestSupport.idleUntil(() -> dropDown.getVisibility() == View.VISIBLE);
        // Index 2 is the third cause in server order, matching causes.get(2) below.
        dropDown.getChildAt(2).performClick();
        JsonObject cause = causes.get(2).getAsJsonObject();
        JsonArray expected = cause.getAsJsonArray("ngos");
        // The list is refilled asynchronously, so the test waits until its row count equals this
        // cause's NGO count.
        assertTrue(TestSupport.idleUntil(() -> list.getChildCount() == expected.size()));
        assertEquals(cause.get("cause").getAsString(), text(screen.getWindow().getDecorView(), R.id.category));
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i).getAsJsonObject().get("ngoname").getAsString(),
                    text(list.getChildAt(i), R.id.ngoname));
        }

        // "Donate now" on the second opens that NGO's page.
        list.getChildAt(1).findViewById(R.id.donatenow).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The expected URL is donatePage with the NGO's page appended directly, with no separator
        // added.
        assertEquals(ngos.get("donatePage").getAsString() + expected.get(1).getAsJsonObject().get("page").getAsString(),
                opened.getDataString());
    }

    @Test
    public void partnersShowSponsorsAndPartnerPagesWithLogosAndKeepTheLanguage() throws Exception {
        TestSupport.startServer();
        ActivityController<PartnerMainActivity> controller = Robolectric.buildActivity(PartnerMainActivity.class).setup();
        PartnerMainActivity screen = controller.get();
        // frag1 to frag4 are fields of the activity. The test waits until the first page's view
        // exists and its list has an adapter.
        assertTrue(TestSupport.idleUntil(() -> screen.frag1.getView() != null
                && ((RecyclerView) screen.frag1.getView().findViewById(R.id.rvpartners)).getAdapter() != null));

        // Sponsors on the first page; partners twelve a page on the next three.
        JsonObject data = data("charity-partners.json");
        JsonArray sponsors = data.getAsJsonArray("sponsors");
        JsonArray partners = data.getAsJsonArray("partners");
        RecyclerView sponsorList = (RecyclerView) screen.frag1.getView().findViewById(R.id.rvpartners);
        assertTrue(TestSupport.idleUntil(() -> sponsorList.getChildCount() == sponsors.size()));
        for (int i = 0; i < sponsors.size(); i++) {
            assertEquals(sponsors.get(i).getAsJsonObject().get("title").getAsString(),
                    text(sponsorList.getChildAt(i), R.id.partnername));
        }
        // Uses adapter counts rather than child counts, so pages not yet laid out still report all
        // their rows.
        int[] perPage = {
                ((RecyclerView) screen.frag2.getView().findViewById(R.id.rvpartners)).getAdapter().getItemCount(),
                ((RecyclerView) screen.frag3.getView().findViewById(R.id.rvpartners)).getAdapter().getItemCount(),
                ((RecyclerView) screen.frag4.getView().findViewById(R.id.rvpartners)).getAdapter().getItemCount()};
        // The second page takes up to twelve partners. With 30 partners it must hold 12, and the
        // three pages must hold 30 between them; how the other 18 are split is not checked.
        assertEquals(Math.min(12, partners.size()), perPage[0]);
        assertEquals(partners.size(), perPage[0] + perPage[1] + perPage[2]);

        // Glide fades from the placeholder to the logo it fetched from the server.
        ImageView logo = (ImageView) sponsorList.getChildAt(0).findViewById(R.id.partnerimage);
        // Until Glide delivers, the view holds the placeholder; afterwards it holds a
        // TransitionDrawable whose second layer is the fetched bitmap.
        assertTrue(TestSupport.idleUntil(() -> logo.getDrawable() instanceof TransitionDrawable));
        assertTrue(((TransitionDrawable) logo.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);

        // The set-up reaches the tracker hit and the language, which leaving keeps.
        assertEquals("Android_Partners_Screen",
                Util.getTracker(Util.TrackerName.APP_TRACKER, screen).get("&cd"));
        // Pausing must leave en saved under PREVIOUS_LANGUAGE.
        controller.pause();
        assertEquals("en", Util.getSavedStringDataFromPref(screen, "PREVIOUS_LANGUAGE"));

        // Recreated, as after a rotation, its pages are filled again.
        PartnerMainActivity again = controller.recreate().get();
        // The recreated activity has new fragment fields, so the test waits on them again.
        assertTrue(TestSupport.idleUntil(() -> again.frag1.getView() != null
                && ((RecyclerView) again.frag1.getView().findViewById(R.id.rvpartners)).getAdapter() != null));
    }

    @Test
    public void charityAndPartnersShowTheErrorWhenTheServerAnswersWithAnErrorStatus() {
        TestSupport.startServer();
        String url = Codes.URL_CHARITY;
        // URL_CHARITY is static and shared with every later test, so the finally block restores it
        // even when an assertion fails.
        Codes.URL_CHARITY = url.replace("/Details/", "/Gone/");
        try {
            // Both activities are built, and begin loading, before either one is checked.
            for (Activity screen : new Activity[] {Robolectric.buildActivity(CharityActivity.class).setup().get(),
                    Robolectric.buildActivity(PartnerMainActivity.class).setup().get()}) {
                assertTrue(TestSupport.idleUntil(() -> screen.findViewById(R.id.errorpart).getVisibility() == View.VISIBLE));
                // The progress view must be gone once the error shows.
                assertEquals(View.GONE, screen.findViewById(R.id.prog).getVisibility());
                assertEquals(screen.getString(R.string.connection_error_message),
                        text(screen.getWindow().getDecorView(), R.id.errorMessage));
            }
        } finally {
            Codes.URL_CHARITY = url;
        }
    }
}
