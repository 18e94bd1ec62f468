/*
 * Checks the two map screens by comparing what they draw on their GoogleMap with the route file in
 * the stub server's data directory. Helpers read that file, turn its lat/lon arrays into LatLng
 * lists, and pick polylines by colour and markers by title, so every expectation comes from the
 * route data rather than from fixed coordinates. The estimation tests cover a runner mid-race, a
 * finisher, a bib with no runner and an unreachable route host. The last test walks from the
 * checkpoint map into one checkpoint's leaderboard and its pull-to-refresh.
 */
package com.brimeria.marathon2014.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.EstimationActivityNew;
import com.brimeria.marathon2014.LeaderBoardActivity;
import com.brimeria.marathon2014.LeaderBoardMapActivity;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.utility.Util;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The two race-day maps: a runner's estimated position, and the leaderboard's checkpoints. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

    @Before
    public void server() {
        TestSupport.startServer();
    }

    /**
     * Reads the route JSON from disk under StubServer.DATA, decoded as UTF-8. A missing file
     * throws and fails the test.
     */
    static JsonObject route(String name) throws Exception {
        return new JsonParser().parse(new String(Files.readAllBytes(
                new File(StubServer.DATA, "routes/" + name + ".json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Every element must carry numeric lat and lon fields. The result keeps array order, which the
     * tests rely on when they index checkpoints and course points.
     */
    static List<LatLng> points(JsonArray array) {
        List<LatLng> points = new ArrayList<LatLng>();
        for (int i = 0; i < array.size(); i++) {
            JsonObject p = array.get(i).getAsJsonObject();
            points.add(new LatLng(p.get("lat").getAsDouble(), p.get("lon").getAsDouble()));
        }
        return points;
    }

    /**
     * Looks the MapFragment up by id in the framework fragment manager, not the support one. The
     * returned map is where the tests read markers and polylines.
     */
    static GoogleMap map(Activity activity, int id) {
        return ((MapFragment) activity.getFragmentManager().findFragmentById(id)).getMap();
    }

    /**
     * Gathers the points of every polyline whose colour matches exactly, in the map's order. Since
     * each course segment is drawn as its own polyline, the list size counts segments.
     */
    static List<List<LatLng>> lines(GoogleMap map, int color) {
        List<List<LatLng>> lines = new ArrayList<List<LatLng>>();
        for (Polyline line : map.getPolylines()) {
            if (line.getColor() == color) {
                lines.add(line.getPoints());
            }
        }
        return lines;
    }

    /**
     * Returns the first marker with an equal title, or null when none has it. The null result lets
     * the tests poll for a marker to appear and assert that a runner marker is absent.
     */
    static Marker titled(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    @Test
    public void estimationMapShowsTheCourseCrossedTheLastCheckpointAndTheEstimatedPosition() throws Exception {
        // bib 4021 started at 06:04:00 and crossed time2 (21.1 km) in 2:20:00, at 08:24:00; the
        // server's now is 09:00:00, so 36 minutes later at 21.1 km / 2:20:00 = 9.04 km/h
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EstimationActivityNew.class)
                .putExtra("name", "RAHUL JOSHI").putExtra("bibNo", "4021").putExtra("event", "Marathon")
                .putExtra("chipcode", "CH4021").putExtra("nationality", "IND").putExtra("parserMode", 0);
        EstimationActivityNew activity = Robolectric.buildActivity(EstimationActivityNew.class, intent).setup().get();
        GoogleMap map = map(activity, R.id.map_fragment);
        // The runner marker is the only thing awaited. Once it exists, the polylines and
        // checkpoint markers are read with no further waiting.
        assertTrue(TestSupport.idleUntil(() -> titled(map, "Runner") != null));

        JsonObject route = route("full-marathon");
        List<LatLng> course = points(route.getAsJsonArray("routeList").get(0).getAsJsonObject().getAsJsonArray("childList"));
        JsonArray checkpoints = route.getAsJsonObject("category").getAsJsonArray("checkpoints");
        List<LatLng> at = points(checkpoints);
        // crossed and next are the course indices of the third and fourth checkpoints. indexOf
        // needs the checkpoint coordinates to equal course points exactly, otherwise it returns
        // -1.
        int crossed = course.indexOf(at.get(2));
        int next = course.indexOf(at.get(3));

        // crossed course green up to time2, the stretch to the next checkpoint grey (drawn red),
        // the rest red; one polyline a segment
        List<List<LatLng>> green = lines(map, Color.GREEN);
        // Green covers course points 0 to crossed, one polyline per pair of points. For example,
        // with crossed at 4 there are four green lines, running from points 0-1 up to 3-4.
        assertEquals(crossed, green.size());
        for (int i = 0; i < crossed; i++) {
            assertEquals(Arrays.asList(course.get(i), course.get(i + 1)), green.get(i));
        }
        // Every remaining segment is red. For a course of 10 points with crossed at 4, that is 10
        // - 1 - 4 = 5 lines, counting the grey stretch.
        assertEquals(course.size() - 1 - crossed, lines(map, Color.RED).size());
        // walked in the 36 minutes: from time2 to the next route point, 2.9 km on (blue)
        assertEquals(Arrays.asList(course.get(crossed), course.get(crossed + 1)), lines(map, Color.BLUE).get(0));
        LatLng runner = titled(map, "Runner").getPosition();
        // Either end of the blue stretch is accepted as the runner marker's position.
        assertTrue(runner.equals(course.get(crossed + 1)) || runner.equals(course.get(next)));

        // checkpoints: crossed ones green with their time of day, later ones red with the estimate
        String[] snippets = {"Time: 06:04 AM", "Time: 07:09 AM", "Time: 08:24 AM",
                "Estimated Time: 09:23 AM", "Estimated Time: 10:43 AM"};
        for (int i = 0; i < checkpoints.size(); i++) {
            Marker marker = titled(map, checkpoints.get(i).getAsJsonObject().get("name").getAsString());
            assertNotNull(marker);
            assertEquals(at.get(i), marker.getPosition());
            assertEquals(snippets[i], marker.getSnippet());
            // In BitmapDescriptorFactory, hue 120 is green and 0 is red. So the markers up to and
            // including index 2 (time2) must be green and the later ones red.
            assertEquals(BitmapDescriptorFactory.defaultMarker(i <= 2 ? 120.0F : 0.0F), marker.getIcon());
        }
        // finish at the pace so far: 2:20:00 + 21.095 km x 6.635 min/km
        assertEquals("Estimated Finish Time Taken: 04:39:58",
                ((TextView) activity.findViewById(R.id.tEstimationTime)).getText().toString());
        activity.finish(); // ends the screen's polling
    }

    @Test
    public void estimationMapOfAFinisherShowsTheWholeCourseCrossedAndTheFinishTime() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EstimationActivityNew.class)
                .putExtra("name", "DANIEL KIPROP").putExtra("bibNo", "101").putExtra("event", "Marathon");
        EstimationActivityNew activity = Robolectric.buildActivity(EstimationActivityNew.class, intent).setup().get();
        GoogleMap map = map(activity, R.id.map_fragment);
        TextView finish = (TextView) activity.findViewById(R.id.tEstimationTime);
        // A finisher's screen counts as loaded once its label text starts with "Finish Time".
        assertTrue(TestSupport.idleUntil(() -> finish.getText().toString().startsWith("Finish Time")));

        assertEquals("Finish Time : 02:09:35", finish.getText().toString());
        JsonObject route = route("full-marathon");
        List<LatLng> course = points(route.getAsJsonArray("routeList").get(0).getAsJsonObject().getAsJsonArray("childList"));
        // For a finisher, all course.size() - 1 segments are green, none are red, and no Runner
        // marker is placed.
        assertEquals(course.size() - 1, lines(map, Color.GREEN).size());
        assertEquals(0, lines(map, Color.RED).size());
        assertEquals(null, titled(map, "Runner"));
        Marker last = titled(map, "Finish - Azad Maidan");
        // The finish marker shows the time of day it was crossed and the green hue of a crossed
        // checkpoint.
        assertEquals("Time: 08:09 AM", last.getSnippet());
        assertEquals(BitmapDescriptorFactory.defaultMarker(120.0F), last.getIcon());
        activity.finish();
    }

    @Test
    public void anEstimationRetryWaitsWithoutHoldingUpTheAppsOtherTasks() throws Exception {
        // no runner has bib 99999: the screen says so and fetches again in 5 s
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EstimationActivityNew.class)
                .putExtra("name", "NOBODY").putExtra("bibNo", "99999").putExtra("event", "Marathon").putExtra("parserMode", 0);
        EstimationActivityNew activity = Robolectric.buildActivity(EstimationActivityNew.class, intent).setup().get();
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null));
        CountDownLatch ran = new CountDownLatch(1);
        // AsyncTask.execute runs tasks one at a time on a shared serial executor. If the pending
        // retry's wait occupied that executor, this task could not start. The latch shows it ran
        // within 2 s, well before the 5 s retry is due.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ran.countDown();
                return null;
            }
        }.execute();
        assertTrue(ran.await(2, TimeUnit.SECONDS));
        activity.finish();
    }

    @Test
    public void estimationMapSaysSoWhenTheRouteCannotBeFetched() {
        // the saved events list names a route file on a server that refuses the connection
        Application app = RuntimeEnvironment.getApplication();
        Util.saveStringDataInPref(app, "events_routemap_data", "{\"status\":{\"code\":\"0\",\"message\":\"OK\"},"
                + "\"eventList\":[{\"title\":\"Full Marathon\",\"routeURL\":\"http://127.0.0.1:9/route/full-marathon\",\"eventKey\":\"fm\"}]}");
        // Both events-map version keys are set to the same value before the screen starts. The
        // test depends on the saved list above being the one the screen uses.
        Util.saveIntDataInPref(app, "VER_OLD_EVENTS_ROUTEMAP", 1);
        Util.saveIntDataInPref(app, "VER_NEW_EVENTS_ROUTEMAP", 1);
        Intent intent = new Intent(app, EstimationActivityNew.class)
                .putExtra("name", "RAHUL JOSHI").putExtra("bibNo", "4021").putExtra("event", "Marathon");
        EstimationActivityNew activity = Robolectric.buildActivity(EstimationActivityNew.class, intent).setup().get();
        View error = activity.findViewById(R.id.errorpart);
        // The error panel becoming visible is the signal to check. Its message must then be the
        // connection-error string, and the progress view must be gone.
        assertTrue(TestSupport.idleUntil(() -> error.getVisibility() == View.VISIBLE));
        assertEquals(activity.getString(R.string.m_connection_error_message),
                ((TextView) error.findViewById(R.id.errorMessage)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.prog).getVisibility());
    }

    @Test
    public void leaderboardMapShowsTheCheckpointsAndAChosenOneOpensItsLeaders() throws Exception {
        LeaderBoardMapActivity activity = Robolectric.buildActivity(LeaderBoardMapActivity.class).setup().get();
        GoogleMap map = map(activity, R.id.map);
        JsonArray checkpoints = route("full-marathon").getAsJsonObject("category").getAsJsonArray("checkpoints");
        // The wait requires both the full marker count and a green icon on the last marker, so the
        // assertions run only against the markers' final state.
        assertTrue(TestSupport.idleUntil(() -> map.getMarkers().size() == checkpoints.size()
                && map.getMarkers().get(checkpoints.size() - 1).getIcon().equals(BitmapDescriptorFactory.defaultMarker(120.0F))));

        List<LatLng> at = points(checkpoints);
        for (int i = 0; i < checkpoints.size(); i++) {
            Marker marker = map.getMarkers().get(i);
            assertEquals(checkpoints.get(i).getAsJsonObject().get("name").getAsString(), marker.getTitle());
            assertEquals(at.get(i), marker.getPosition());
        }
        // the start has no leaders: its marker opens nothing
        map.clickMarker(titled(map, "Start - Azad Maidan"));
        // getNextStartedActivity returns null when nothing was started, which is what a tap on the
        // start marker must produce.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Marker bandra = titled(map, "Bandra turn");
        map.clickMarker(bandra);
        // A tapped checkpoint's marker turns green. The leaderboard it starts receives time2 as
        // its markerIcon extra.
        assertEquals(BitmapDescriptorFactory.defaultMarker(120.0F), bandra.getIcon());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeaderBoardActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("time2", started.getStringExtra("markerIcon"));

        // that checkpoint's leaders (fastest man and woman to 21.1 km); a pull refreshes them
        LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class, started).setup().get();
        LinearLayout men = (LinearLayout) board.findViewById(R.id.ll_container_men);
        LinearLayout women = (LinearLayout) board.findViewById(R.id.ll_container_women);
        assertTrue(TestSupport.idleUntil(() -> men.getChildCount() == 5 && women.getChildCount() == 5));
        assertEquals("DANIEL KIPROP Time Taken: 01:03:40", LeaderBoardTest.rows(men).get(0));
        assertEquals("GLADYS CHEPKEMOI Time Taken: 01:12:40", LeaderBoardTest.rows(women).get(0));
        View first = men.getChildAt(0);
        SwipeRefreshLayout pull = (SwipeRefreshLayout) board.findViewById(R.id.pull_refresh_scrollview);
        // SwipeRefreshLayout keeps its listener in the private mListener field and has no getter
        // for it. Reflection fetches the listener so onRefresh can be fired the way a pull gesture
        // would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // A refresh counts as done once the spinner is off, five rows are back and the first row
        // is a new view object. That last check shows the list was rebuilt rather than left
        // unchanged.
        assertTrue(TestSupport.idleUntil(() -> !pull.isRefreshing() && men.getChildCount() == 5 && men.getChildAt(0) != first));
        assertEquals("DANIEL KIPROP Time Taken: 01:03:40", LeaderBoardTest.rows(men).get(0));
    }
}
