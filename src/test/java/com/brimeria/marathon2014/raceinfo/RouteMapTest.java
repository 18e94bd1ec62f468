/*
 * Drives the route-map screens end to end under Robolectric and checks what ends up on the Google
 * map. Each test first writes the synced lists into the prefs with the TimerTask save calls, then
 * builds the activity, so the save must come before the build. The static helpers find the Map
 * fragment, its GoogleMap, marker titles and JSON names. RouteRulesTest reuses these helpers.
 * Expected values come from the route JSON read through RaceInfoListTest's route, points and
 * listed helpers. Drawing is asynchronous, so every map check first waits with
 * TestSupport.idleUntil for the polylines to appear.
 */
package com.brimeria.marathon2014.raceinfo;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.RaceInfoActivity;
import com.brimeria.marathon2014.RaceInfoActivityNew;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.fragments.Map;
import com.brimeria.marathon2014.utility.TimerTask;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.brimeria.marathon2014.raceinfo.RaceInfoListTest.listed;
import static com.brimeria.marathon2014.raceinfo.RaceInfoListTest.points;
import static com.brimeria.marathon2014.raceinfo.RaceInfoListTest.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Route maps: RaceInfoActivity (route strip over the Map fragment) and the three tabs of
 * RaceInfoActivityNew. Neither reads an intent extra; both read the lists that TimerTask syncs
 * into the prefs (routemap_data, events_data, expo_info_data).
 */
@RunWith(RobolectricTestRunner.class)
public class RouteMapTest {

    @Before
    public void setUp() {
        // Every test here reads route, event and expo data over HTTP, so the server is started
        // before each one.
        TestSupport.startServer();
    }

    /**
     * Returns the first Map among the activity's top-level fragments, or null when there is none;
     * callers use the result directly, so a missing fragment fails as a NullPointerException.
     */
    static Map mapFragment(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Map) {
                return (Map) fragment;
            }
        }
        return null;
    }

    /**
     * The GoogleMap belongs to the SupportMapFragment that the Map fragment holds as a child under
     * R.id.map, not to the activity's own fragment manager.
     */
    static GoogleMap googleMap(Map fragment) {
        return ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /**
     * Titles are kept in the order the map returns its markers, so the assertions also check the
     * order in which markers were added.
     */
    static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<String>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /**
     * Each element must be an object with a string "name", as the checkpoint and hotspot child
     * entries are; an element without it throws.
     */
    static List<String> names(JsonArray items) {
        List<String> names = new ArrayList<String>();
        for (JsonElement item : items) {
            names.add(item.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    /**
     * Returns the first hotspot in category.hotspots whose "type" equals the argument, or null
     * when none matches.
     */
    static JsonObject hotspot(JsonObject route, String type) {
        for (JsonElement spot : route.getAsJsonObject("category").getAsJsonArray("hotspots")) {
            if (spot.getAsJsonObject().get("type").getAsString().equals(type)) {
                return spot.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The hotspot buttons are children of the floating action menu, and each is matched by its
     * label text rather than by id; a label with no button fails the test with an AssertionError.
     */
    static void clickFab(Map fragment, String label) {
        FloatingActionMenu menu = (FloatingActionMenu) fragment.getView().findViewById(R.id.floatingActionMenu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof FloatingActionButton && label.equals(((FloatingActionButton) child).getLabelText())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no hotspot button " + label);
    }

    @Test
    public void routeStripMapFiltersHotspotsAndShowsMyLocation() throws Exception {
        // Fine-location permission and an enabled GPS provider let the fragment's my-location
        // button request fixes from the shadow LocationManager later in the test.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TimerTask.saveRouteData(app);

        RaceInfoActivity activity = Robolectric.buildActivity(RaceInfoActivity.class).setup().get();
        JsonArray routes = listed("routemap");
        LinearLayout strip = (LinearLayout) activity.findViewById(R.id.ll_weekContainer);
        // The strip gets one child per routemap entry, in list order, and each child's second view
        // (index 1) is the TextView that holds the route title.
        assertEquals(routes.size(), strip.getChildCount());
        for (int i = 0; i < routes.size(); i++) {
            assertEquals(routes.get(i).getAsJsonObject().get("title").getAsString(),
                    ((TextView) ((ViewGroup) strip.getChildAt(i)).getChildAt(1)).getText().toString());
        }

        Map fragment = mapFragment(activity);
        GoogleMap map = googleMap(fragment);
        JsonObject full = route("full-marathon");
        List<String> checkpoints = names(full.getAsJsonObject("category").getAsJsonArray("checkpoints"));
        // Blocks until the single full-marathon course is drawn; the assertions below read the
        // polyline, markers and camera only after that.
        assertTrue(TestSupport.idleUntil(() -> map.getPolylines().size() == 1));
        JsonObject course = full.getAsJsonArray("routeList").get(0).getAsJsonObject();
        assertEquals(points(course), map.getPolylines().get(0).getPoints());
        assertEquals(checkpoints, titles(map));
        // The camera is expected to rest on the first point of the course.
        assertEquals(points(course).get(0), map.getCameraPosition().target);
        // the hotspots' icons are downloaded for the map
        assertTrue(new File(app.getDir("imageDir", Context.MODE_PRIVATE), "Water.png").length() > 0);

        // a hotspot button adds its markers, a second tap removes them
        clickFab(fragment, "Water");
        // Turning a hotspot on appends its child markers after the checkpoints, so the expected
        // list is the checkpoints followed by the Water children.
        List<String> withWater = new ArrayList<String>(checkpoints);
        withWater.addAll(names(hotspot(full, "Water").getAsJsonArray("childList")));
        assertEquals(withWater, titles(map));
        clickFab(fragment, "Water");
        assertEquals(checkpoints, titles(map));

        // the second route of the strip: every course, the checkpoints once
        strip.getChildAt(1).performClick();
        JsonObject half = route("half-marathon");
        JsonArray courses = half.getAsJsonArray("routeList");
        // One polyline per routeList entry, drawn in routeList order, which the loop below relies
        // on when it compares index by index.
        assertTrue(TestSupport.idleUntil(() -> map.getPolylines().size() == courses.size()));
        for (int i = 0; i < courses.size(); i++) {
            assertEquals(points(courses.get(i).getAsJsonObject()), map.getPolylines().get(i).getPoints());
        }
        assertEquals(names(half.getAsJsonObject("category").getAsJsonArray("checkpoints")), titles(map));

        // my location: after a tap on the button, the next fix places the marker
        fragment.getView().findViewById(R.id.currentLoc).performClick();
        // The simulated fix carries wall-clock time and elapsed-realtime nanos taken from the
        // clocks of the run.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.0760);
        fix.setLongitude(72.8777);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        assertTrue(TestSupport.idleUntil(() -> titles(map).contains("My Location")));
        // Reading the last marker assumes the My Location marker is added after the route's own
        // markers.
        Marker me = map.getMarkers().get(map.getMarkers().size() - 1);
        assertEquals(new LatLng(19.0760, 72.8777), me.getPosition());
        LatLng start = points(courses.get(courses.size() - 1).getAsJsonObject()).get(0);
        // The camera target is expected to be the centre of the bounds spanning the user's
        // position and the first point of the last half-marathon course.
        LatLng centre = new LatLngBounds.Builder().include(me.getPosition()).include(start).build().getCenter();
        assertEquals(centre, map.getCameraPosition().target);
        // a tap on its info window shares the place
        map.clickInfoWindow(me);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The shared text is a maps query built from the fix; 19.0760 prints as 19.076 and the
        // comma between the coordinates is URL-encoded as %2C.
        assertEquals("http://maps.google.com/maps?q=19.076%2C72.8777",
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void threeTabsAndTheRouteDrawnWhenItsTabOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // All three lists must be in the prefs before the activity is built, because each tab
        // reads its own list.
        TimerTask.saveEventData(app);
        TimerTask.saveRouteData(app);
        TimerTask.saveExpoData(app);

        RaceInfoActivityNew activity = Robolectric.buildActivity(RaceInfoActivityNew.class).setup().get();
        // The tab strip's first child is the container that holds one view per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        int[] names = {R.string.event_categories, R.string.routemaps, R.string.expoinfo};
        for (int i = 0; i < names.length; i++) {
            // Tab labels are shown upper-cased, so each string resource is upper-cased before it
            // is compared.
            assertEquals(activity.getString(names[i]).toUpperCase(), ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // Its result is not checked; the call only lets queued work run so that the CMS pages have
        // loaded.
        TestSupport.idleUntil(() -> true);
        assertEquals(listed("events").get(0).getAsJsonObject().get("link").getAsString(), loadedUrl(activity, 0));
        assertEquals(listed("expo").get(0).getAsJsonObject().get("cmsURL").getAsString(), loadedUrl(activity, 2));

        // The map fragment is looked up only after the route tab is selected.
        tabs.getChildAt(1).performClick();
        GoogleMap map = googleMap(mapFragment(activity));
        JsonObject full = route("full-marathon");
        assertTrue(TestSupport.idleUntil(() -> map.getPolylines().size() == 1));
        assertEquals(points(full.getAsJsonArray("routeList").get(0).getAsJsonObject()), map.getPolylines().get(0).getPoints());
        assertEquals(names(full.getAsJsonObject("category").getAsJsonArray("checkpoints")), titles(map));
    }

    /** The URL the CMS page of tab i loaded. */
    static String loadedUrl(FragmentActivity activity, int tab) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.pager);
        // instantiateItem returns the page fragment for that position, whether the adapter has
        // already created it or creates it now.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        // A page whose view has not been built has no WebView to read.
        assertNotNull(page.getView());
        return shadowOf((android.webkit.WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
