/*
 * Tests the Race Info list and the event detail screen it opens, comparing them with the stub
 * server's JSON. The static helpers read lists.json and routes/<name>.json; ExpoTest reuses them.
 * openList saves the combined events data and waits for cards, and openCard clicks a card by title
 * and builds the detail activity from the intent it started. The detail test checks the title, the
 * loaded page, one coloured polyline per course, the checkpoint markers and their icons, and the
 * camera centred on every course point. It also checks the help overlay and the satellite toggle,
 * and an event with no route must show the error part and draw nothing.
 */
package com.brimeria.marathon2014.raceinfo;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brimeria.marathon2014.CombinedRouteEventsActivity;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.RaceInfoListActivity;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.utility.TimerTask;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Race Info list (synced events as cards) and the event detail it opens (CMS page and route map). */
@RunWith(RobolectricTestRunner.class)
public class RaceInfoListTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    static JsonArray listed(String list) throws Exception {
        // Each named list in lists.json holds its entries under "eventList".
        return StubServer.data("lists.json").getAsJsonObject(list).getAsJsonArray("eventList");
    }

    static JsonObject route(String name) throws Exception {
        return StubServer.data("routes/" + name + ".json");
    }

    /**
     * Converts a course's "childList" entries into LatLng in file order, reading "lat" and "lon".
     */
    static List<LatLng> points(JsonObject course) {
        List<LatLng> points = new ArrayList<LatLng>();
        for (JsonElement p : course.getAsJsonArray("childList")) {
            points.add(new LatLng(p.getAsJsonObject().get("lat").getAsDouble(), p.getAsJsonObject().get("lon").getAsDouble()));
        }
        return points;
    }

    private RaceInfoListActivity openList() {
        TimerTask.saveCombinedEventsRouteData(RuntimeEnvironment.getApplication());
        RaceInfoListActivity list = Robolectric.buildActivity(RaceInfoListActivity.class).setup().get();
        // RecyclerView counts only laid-out children, so this waits for the first card to be
        // drawn.
        TestSupport.idleUntil(() -> ((RecyclerView) list.findViewById(R.id.lv_events)).getChildCount() > 0);
        return list;
    }

    private CombinedRouteEventsActivity openCard(RaceInfoListActivity list, String title) {
        RecyclerView cards = (RecyclerView) list.findViewById(R.id.lv_events);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            if (title.equals(((TextView) card.findViewById(R.id.tv_event_title)).getText().toString())) {
                // Clicks every card whose title matches, not just the first. If none matches, no
                // activity starts and the assertNotNull below fails.
                card.performClick();
            }
        }
        Intent next = shadowOf(list).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CombinedRouteEventsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CombinedRouteEventsActivity.class, next).setup().get();
    }

    static GoogleMap map(CombinedRouteEventsActivity detail) {
        return ((MapFragment) detail.getFragmentManager().findFragmentById(R.id.route_map)).getMap();
    }

    @Test
    public void listShowsOneCardPerSyncedEvent() throws Exception {
        RaceInfoListActivity list = openList();
        JsonArray events = listed("combinedEventsRoutemap");
        RecyclerView cards = (RecyclerView) list.findViewById(R.id.lv_events);
        // Comparing child count with the event count relies on every card being laid out at once.
        assertEquals(events.size(), cards.getChildCount());
        for (int i = 0; i < events.size(); i++) {
            JsonObject event = events.get(i).getAsJsonObject();
            View card = cards.getChildAt(i);
            assertEquals(event.get("title").getAsString(), ((TextView) card.findViewById(R.id.tv_event_title)).getText().toString());
            assertEquals(event.get("distance").getAsString(), ((TextView) card.findViewById(R.id.tv_event_distance)).getText().toString());
        }
        assertEquals(View.GONE, list.findViewById(R.id.errorpart).getVisibility());
    }

    @Test
    public void listWithoutSyncedEventsShowsTheErrorPart() {
        RaceInfoListActivity list = Robolectric.buildActivity(RaceInfoListActivity.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.errorpart).getVisibility());
        assertEquals(list.getString(R.string.no_data_available),
                ((TextView) list.findViewById(R.id.errorMessage)).getText().toString());
    }

    @Test
    public void cardOpensTheEventWithItsPageAndRouteMap() throws Exception {
        CombinedRouteEventsActivity detail = openCard(openList(), "Half Marathon");
        GoogleMap map = map(detail);
        JsonObject route = route("half-marathon");
        JsonArray courses = route.getAsJsonArray("routeList");
        // Waits for one polyline per course and a non-zero zoom, meaning the camera has been
        // moved.
        assertTrue(TestSupport.idleUntil(() -> map.getPolylines().size() == courses.size()
                && map.getCameraPosition().zoom > 0));

        assertEquals("Half Marathon", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        // Entry 1 of the combined list is the one whose cmsURL the Half Marathon page must load.
        assertEquals(listed("combinedEventsRoutemap").get(1).getAsJsonObject().get("cmsURL").getAsString(),
                shadowOf((android.webkit.WebView) detail.findViewById(R.id.scroll)).getLastLoadedUrl());

        LatLngBounds.Builder all = new LatLngBounds.Builder();
        for (int i = 0; i < courses.size(); i++) {
            JsonObject course = courses.get(i).getAsJsonObject();
            Polyline line = map.getPolylines().get(i);
            assertEquals(points(course), line.getPoints());
            // The course colour comes from a string such as "#RRGGBB", parsed with
            // Color.parseColor.
            assertEquals(android.graphics.Color.parseColor(course.get("color").getAsString()), line.getColor());
            for (LatLng p : points(course)) {
                all.include(p);
            }
        }
        JsonArray checkpoints = route.getAsJsonObject("category").getAsJsonArray("checkpoints");
        assertEquals(checkpoints.size(), map.getMarkers().size());
        for (int i = 0; i < checkpoints.size(); i++) {
            JsonObject checkpoint = checkpoints.get(i).getAsJsonObject();
            Marker marker = map.getMarkers().get(i);
            String name = checkpoint.get("name").getAsString();
            assertEquals(name, marker.getTitle());
            assertEquals(new LatLng(checkpoint.get("lat").getAsDouble(), checkpoint.get("lon").getAsDouble()), marker.getPosition());
            // Names containing "Start" get the start icon, and "Finish" the stop icon; "Start" is
            // tested first, so a name with both gets the start icon. All others get the default
            // marker at hue 210.
            assertEquals(name.contains("Start") ? BitmapDescriptorFactory.fromResource(R.drawable.start)
                    : name.contains("Finish") ? BitmapDescriptorFactory.fromResource(R.drawable.stop)
                    : BitmapDescriptorFactory.defaultMarker(210.0F), marker.getIcon());
        }
        // The camera must target the centre of the bounds of every course point, within 1e-9
        // degrees.
        LatLng centre = all.build().getCenter();
        assertEquals(centre.latitude, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(centre.longitude, map.getCameraPosition().target.longitude, 1e-9);

        // first visit: the help overlay shows; a tap closes it
        View help = detail.findViewById(R.id.helpRaceInfo);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        assertEquals(View.GONE, help.getVisibility());

        // the satellite toggle, shown once the map has loaded
        View sat = detail.findViewById(R.id.sat);
        assertEquals(View.VISIBLE, sat.getVisibility());
        sat.performClick();
        // Map type 2 is satellite and 1 is normal, so two clicks toggle there and back.
        assertEquals(2, map.getMapType());
        sat.performClick();
        assertEquals(1, map.getMapType());
    }

    @Test
    public void eventWithoutRouteShowsNoDataFound() {
        RaceInfoListActivity list = openList();
        // Dream Run has no route data, so the map part shows the no-data message and draws no
        // polyline.
        CombinedRouteEventsActivity detail = openCard(list, "Dream Run");
        View error = detail.findViewById(R.id.errorpartmap);
        assertTrue(TestSupport.idleUntil(() -> error.getVisibility() == View.VISIBLE));
        assertEquals(detail.getString(R.string.no_data_found),
                ((TextView) error.findViewById(R.id.errorMessage)).getText().toString());
        assertEquals(0, map(detail).getPolylines().size());
    }
}
