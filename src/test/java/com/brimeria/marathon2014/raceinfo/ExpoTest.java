/*
 * Tests the expo screen and the expo navigator map against stub-server data. The tab test saves
 * expo data first, then expects one CMS tab per link in lists.json plus a last tab for the expo
 * info page; without saved data the error part shows instead. The navigator tests share static
 * helpers that switch on GPS, build fixes and reach the map inside the navigator fragment. They
 * check the drawn routes, connectors, markers and camera. They also check that listeners come and
 * go with pause and resume, that a fix arriving before the "You" marker exists is still used, and
 * that leaving mid-fetch does not break.
 */
package com.brimeria.marathon2014.raceinfo;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimeria.marathon2014.ExpoActivity;
import com.brimeria.marathon2014.ExpoNavigatorActivity;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.fragments.ExpoInfoFragment;
import com.brimeria.marathon2014.utility.TimerTask;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.brimeria.marathon2014.raceinfo.RaceInfoListTest.listed;
import static com.brimeria.marathon2014.raceinfo.RouteMapTest.loadedUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Expo: one CMS tab per synced expo link, then the expo info page; the navigator's driving routes. */
@RunWith(RobolectricTestRunner.class)
public class ExpoTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void oneCmsTabPerExpoLinkThenTheExpoInfoPage() throws Exception {
        // Saving the expo data first gives the activity links to show; the no-links test skips
        // this and gets the error part.
        TimerTask.saveExpoData(RuntimeEnvironment.getApplication());
        ExpoActivity activity = Robolectric.buildActivity(ExpoActivity.class).setup().get();
        TestSupport.idleUntil(() -> true);
        JsonArray links = listed("expo");
        // The tab views sit inside the strip's first child, not directly under R.id.tabs.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        // The extra tab is the expo info page, at index links.size().
        assertEquals(links.size() + 1, tabs.getChildCount());
        for (int i = 0; i < links.size(); i++) {
            // Each tab title is the link title in upper case, and its page loads that link's
            // cmsURL.
            assertEquals(links.get(i).getAsJsonObject().get("title").getAsString().toUpperCase(),
                    ((TextView) tabs.getChildAt(i)).getText().toString());
            assertEquals(links.get(i).getAsJsonObject().get("cmsURL").getAsString(), loadedUrl(activity, i));
        }
        tabs.getChildAt(links.size()).performClick();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.pager);
        // instantiateItem returns the fragment for that pager position, here the last one.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, links.size());
        assertTrue(page instanceof ExpoInfoFragment);
        assertEquals(links.size(), pager.getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.errorpart).getVisibility());
    }

    @Test
    public void noExpoLinksShowTheErrorPart() {
        ExpoActivity activity = Robolectric.buildActivity(ExpoActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.errorpart).getVisibility());
        assertEquals(activity.getString(R.string.no_data_found),
                ((TextView) activity.findViewById(R.id.errorMessage)).getText().toString());
    }

    /** Points as drawn, with a point equal to the one before it dropped. */
    static List<LatLng> distinct(List<LatLng> points) {
        // Drops a point only when it equals the point just before it. For example [A, A, B, A]
        // becomes [A, B, A], and an empty list stays empty.
        List<LatLng> out = new ArrayList<LatLng>();
        for (LatLng p : points) {
            if (out.isEmpty() || !out.get(out.size() - 1).equals(p)) {
                out.add(p);
            }
        }
        return out;
    }

    static double r(double degrees) {
        // Rounds to five decimals. For example 72.863302 * 1e5 = 7286330.2 rounds to 7286330,
        // giving 72.8633.
        return Math.round(degrees * 1e5) / 1e5;
    }

    /**
     * Grants fine location and enables the GPS provider only, then returns the manager for
     * simulated fixes.
     */
    static LocationManager locationOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return lm;
    }

    static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    static Fragment navigator(ExpoNavigatorActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.expo_navigator_container);
    }

    static GoogleMap navigatorMap(ExpoNavigatorActivity activity) {
        // The map fragment lives in the navigator fragment's child fragment manager, not the
        // activity's.
        return ((SupportMapFragment) navigator(activity).getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    @Test
    public void navigatorWhoseFirstFixCameAsAnUpdateRestsWhileAwayAndShowsItsMapOnReturn() {
        // No last-known location is set here, so the first fix can only arrive as an update.
        LocationManager lm = locationOn();
        ActivityController<ExpoNavigatorActivity> controller = Robolectric.buildActivity(ExpoNavigatorActivity.class).setup();
        GoogleMap map = navigatorMap(controller.get());
        // Waits until a listener is registered; a simulated fix sent earlier would reach no one.
        TestSupport.idleUntil(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty());
        shadowOf(lm).simulateLocation(fix(19.0176, 72.8562));
        // Six polylines are two driving routes plus four connector lines, as laid out in the
        // route-drawing test below.
        assertTrue(TestSupport.idleUntil(() -> map.getPolylines().size() == 6));

        // the map's own location layer listens too
        int listening = shadowOf(lm).getLocationUpdateListeners().size();
        controller.pause();
        // Pausing must remove at least one listener, and resuming must bring the count back to the
        // baseline.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().size() < listening);
        controller.resume();
        TestSupport.idleUntil(() -> true);
        assertEquals(listening, shadowOf(lm).getLocationUpdateListeners().size());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.maplayout).getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.progSection).getVisibility());
    }

    @Test
    public void navigatorTakesAFixThatComesBeforeItsMarkerAndCanBeLeftMidFetch() {
        LocationManager lm = locationOn();
        // The last-known location is set before the activity starts, so the route fetch can begin
        // right away.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(19.0176, 72.8562));
        // the route fetches wait here until the test runs them
        List<Runnable> fetches = new ArrayList<Runnable>();
        // Queued AsyncTask runnables go into the list instead of running, so the test chooses when
        // each fetch completes.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        ExpoNavigatorActivity activity = Robolectric.buildActivity(ExpoNavigatorActivity.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> !fetches.isEmpty()));
        fetches.remove(0).run();
        // the routes are in, but the "You" marker is not made yet
        ((LocationListener) navigator(activity)).onLocationChanged(fix(19.0180, 72.8562));
        GoogleMap map = navigatorMap(activity);
        assertTrue(TestSupport.idleUntil(() -> map.getMarkers().size() == 3));
        // Marker 0 ("You") must sit at the newer fix, 19.0180, rather than the last-known 19.0176.
        assertEquals(new LatLng(19.0180, 72.8562), map.getMarkers().get(0).getPosition());

        ActivityController<ExpoNavigatorActivity> left = Robolectric.buildActivity(ExpoNavigatorActivity.class).setup();
        assertTrue(TestSupport.idleUntil(() -> !fetches.isEmpty()));
        // This second activity is destroyed while its fetch is still queued. Running the fetch and
        // idling afterwards must not throw, which is all the test checks here.
        left.pause().stop().destroy();
        fetches.remove(0).run();
        TestSupport.idleUntil(() -> true);
    }

    @Test
    public void navigatorDrawsTheDrivingRouteToEachVenueFromAFix() {
        // A last-known fix lets the navigator draw without waiting for an update.
        shadowOf(locationOn()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(19.0176, 72.8562));

        GoogleMap map = navigatorMap(Robolectric.buildActivity(ExpoNavigatorActivity.class).setup().get());
        assertTrue(TestSupport.idleUntil(() -> map.getPolylines().size() == 6));

        LatLng me = new LatLng(19.0176, 72.8562);
        // The two venue positions the navigator is expected to route to and mark.
        LatLng[] venues = {new LatLng(19.058228, 72.863302), new LatLng(18.953734, 72.818313)};
        for (int i = 0; i < venues.length; i++) {
            // the stand-in's driving directions: north or south first, then east or west
            List<LatLng> expected = Arrays.asList(new LatLng(r(me.latitude), r(me.longitude)),
                    new LatLng(r(venues[i].latitude), r(me.longitude)),
                    new LatLng(r(venues[i].latitude), r(venues[i].longitude)));
            // Polylines 0 and 1 are the routes; repeated consecutive points are removed before
            // comparing.
            assertEquals(expected, distinct(map.getPolylines().get(i).getPoints()));
            // connectors: from me to where the road starts, and from where it ends to the venue
            assertEquals(Arrays.asList(me, expected.get(0)), map.getPolylines().get(2 + i).getPoints());
            // Polylines 4 and 5 join each rounded route end to the exact venue.
            assertEquals(Arrays.asList(expected.get(2), venues[i]), map.getPolylines().get(4 + i).getPoints());
        }
        List<Marker> markers = map.getMarkers();
        assertEquals(3, markers.size());
        assertEquals("You", markers.get(0).getTitle());
        assertEquals(me, markers.get(0).getPosition());
        assertEquals(venues[0], markers.get(1).getPosition());
        assertEquals(venues[1], markers.get(2).getPosition());
        // The camera centres on the user's fix at zoom 13.
        assertEquals(me, map.getCameraPosition().target);
        assertEquals(13.0F, map.getCameraPosition().zoom, 0.0F);
    }
}
