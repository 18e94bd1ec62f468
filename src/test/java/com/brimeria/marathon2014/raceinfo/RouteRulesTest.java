/*
 * Checks the rules under the route maps: parsing route JSON into an Event, hotspot selection on
 * the Map fragment, and turning direction responses into points. The parser tests fetch the route
 * with Response or hand it literal JSON, and compare the Event's lists with the same route JSON
 * read through RaceInfoListTest.route. The hotspot test feeds a parsed Event straight into
 * Map.addHotspot and reads the markers back with RouteMapTest's helpers. The map is cleared
 * between selections, so each assertion sees only the markers of one call.
 */
package com.brimeria.marathon2014.raceinfo;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.RaceInfoActivity;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.beans.Checkpoint;
import com.brimeria.marathon2014.beans.Event;
import com.brimeria.marathon2014.beans.Hotspot;
import com.brimeria.marathon2014.beans.RoutePoint;
import com.brimeria.marathon2014.beans.RouteType;
import com.brimeria.marathon2014.fragments.Map;
import com.brimeria.marathon2014.parsers.Parser;
import com.brimeria.marathon2014.utility.CustomException;
import com.brimeria.marathon2014.utility.GMapV2Direction;
import com.brimeria.marathon2014.utility.Response;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.brimeria.marathon2014.raceinfo.RaceInfoListTest.points;
import static com.brimeria.marathon2014.raceinfo.RaceInfoListTest.route;
import static com.brimeria.marathon2014.raceinfo.RouteMapTest.googleMap;
import static com.brimeria.marathon2014.raceinfo.RouteMapTest.mapFragment;
import static com.brimeria.marathon2014.raceinfo.RouteMapTest.names;
import static com.brimeria.marathon2014.raceinfo.RouteMapTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules the route maps rest on: route JSON to courses, checkpoints and hotspots; hotspot filtering; directions. */
@RunWith(RobolectricTestRunner.class)
public class RouteRulesTest {

    /**
     * Base URL of the route resource; the route slug is appended to it, as in ROUTE +
     * "half-marathon".
     */
    private static final String ROUTE = "http://marathon-backend.example/MarathonProductMumbai/resources/Details/route/";

    @Before
    public void setUp() {
        // The route fetches and the directions requests all go to the server started here.
        TestSupport.startServer();
    }

    @Test
    public void routeJsonGivesCoursesCheckpointsAndHotspots() throws Exception {
        // Fetches the raw half-marathon route and parses it; the expected values come from the
        // same route JSON.
        Event event = new Parser().parseMapJson(new Response().getResponse(new URL(ROUTE + "half-marathon")));
        JsonObject route = route("half-marathon");
        JsonArray courses = route.getAsJsonArray("routeList");
        // The parser yields one RouteType per routeList entry, in the same order, with course as
        // its type and color kept as a string.
        assertEquals(courses.size(), event.getRouteTypeArray().size());
        for (int i = 0; i < courses.size(); i++) {
            RouteType type = event.getRouteTypeArray().get(i);
            assertEquals(courses.get(i).getAsJsonObject().get("course").getAsString(), type.getType());
            assertEquals(courses.get(i).getAsJsonObject().get("color").getAsString(), type.getColor());
            // RoutePoints are turned into LatLngs so that they compare directly with the points
            // helper's list.
            List<LatLng> parsed = new ArrayList<LatLng>();
            for (RoutePoint p : type.getRouteList()) {
                parsed.add(new LatLng(p.getLatitude(), p.getLongitude()));
            }
            assertEquals(points(courses.get(i).getAsJsonObject()), parsed);
        }
        JsonArray checkpoints = route.getAsJsonObject("category").getAsJsonArray("checkpoints");
        List<String> parsedNames = new ArrayList<String>();
        for (Checkpoint c : event.getCheckpoints()) {
            parsedNames.add(c.getCheckpoint_name());
        }
        assertEquals(names(checkpoints), parsedNames);
        Checkpoint first = event.getCheckpoints().get(0);
        JsonObject firstJson = checkpoints.get(0).getAsJsonObject();
        // A delta of 0.0 demands that the parsed latitude and longitude equal the JSON doubles
        // exactly.
        assertEquals(firstJson.get("lat").getAsDouble(), first.getLatitude(), 0.0);
        assertEquals(firstJson.get("lon").getAsDouble(), first.getLongitude(), 0.0);
        assertEquals(firstJson.get("desc").getAsString(), first.getDescription());
        List<String> types = new ArrayList<String>();
        for (Hotspot h : event.getHotSpotList()) {
            types.add(h.getName());
        }
        // Hotspot names are expected in this fixed order, and the third one, checkpoint, has no
        // childList.
        assertEquals(Arrays.asList("Water", "Music", "checkpoint"), types);
        assertEquals(3, event.getHotSpotList().get(0).getChildHotSpotLists().size());
        // a hotspot without a childList has none
        assertNull(event.getHotSpotList().get(2).getChildHotSpotLists());
    }

    @Test
    public void routeJsonStatusAndShapeRules() throws Exception {
        Parser parser = new Parser();
        try {
            // The status code "3" is non-zero, so parsing throws a CustomException that carries
            // the status message.
            parser.parseMapJson("{\"status\":{\"code\":\"3\",\"message\":\"Route not published\"}}");
            fail("a non-zero status code throws");
        } catch (CustomException e) {
            assertEquals("Route not published", e.getDetails());
        }
        // routeList is read at the top level only; an empty hotspot array leaves the list unset
        Event event = parser.parseMapJson("{\"status\":{\"code\":\"0\",\"message\":\"OK\"},\"category\":{\"hotspots\":[],"
                + "\"routeList\":[{\"course\":\"x\",\"childList\":[{\"lat\":1,\"lon\":2}]}]}}");
        // With routeList outside category and an empty hotspots array, all three lists stay null
        // rather than empty.
        assertNull(event.getRouteTypeArray());
        assertNull(event.getHotSpotList());
        assertNull(event.getCheckpoints());
    }

    @Test
    public void onlySelectedHotspotsAreDrawnAndCheckpointTypeDrawsTheCheckpoints() throws Exception {
        RaceInfoActivity activity = Robolectric.buildActivity(RaceInfoActivity.class).setup().get();
        Map fragment = mapFragment(activity);
        GoogleMap map = googleMap(fragment);
        JsonObject route = route("full-marathon");
        // a child placed at 0,0 is not drawn
        route.getAsJsonObject("category").getAsJsonArray("hotspots").get(0).getAsJsonObject().getAsJsonArray("childList")
                .add(com.google.gson.JsonParser.parseString("{\"lat\":0,\"lon\":0,\"name\":\"Nowhere\"}"));
        // Work on a copy so that the status added for the parser leaves the route JSON unchanged
        // for the expected names below.
        JsonObject answer = route.deepCopy();
        // The status must be "0", because any other code makes parseMapJson throw.
        answer.add("status", stubserver.StubServer.status("0", "OK"));
        Event event = new Parser().parseMapJson(answer.toString());
        JsonArray hotspots = route.getAsJsonObject("category").getAsJsonArray("hotspots");

        // Selecting "First Aid" is expected to put on the map exactly the children of the second
        // hotspot in the JSON.
        fragment.addHotspot(event.getHotSpotList(), new ArrayList<String>(Arrays.asList("First Aid")),
                event.getCheckpoints(), event.getTitle());
        assertEquals(names(hotspots.get(1).getAsJsonObject().getAsJsonArray("childList")), titles(map));

        // addHotspot adds to whatever markers the map already holds, so the map is cleared to keep
        // each case separate.
        map.clear();
        fragment.addHotspot(event.getHotSpotList(), new ArrayList<String>(Arrays.asList("Water", "checkpoint")),
                event.getCheckpoints(), event.getTitle());
        // Expected order: the Water children without Nowhere, which was placed at 0,0, then the
        // checkpoints, because "checkpoint" was also selected.
        List<String> expected = names(hotspots.get(0).getAsJsonObject().getAsJsonArray("childList"));
        expected.remove("Nowhere");
        expected.addAll(names(route.getAsJsonObject("category").getAsJsonArray("checkpoints")));
        assertEquals(expected, titles(map));

        map.clear();
        // A null selection adds no markers, not even the checkpoints.
        fragment.addHotspot(event.getHotSpotList(), null, event.getCheckpoints(), event.getTitle());
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void directionsFromTheServerBecomePoints() {
        // getDocument asks the server for directions in the given mode, and getDirection turns
        // that response into an ordered list of points.
        GMapV2Direction directions = new GMapV2Direction();
        LatLng from = new LatLng(19.0, 72.85);
        LatLng to = new LatLng(19.05, 72.86);
        // walking goes straight: start, the step's polyline, end
        assertEquals(Arrays.asList(from, from, to, to),
                directions.getDirection(directions.getDocument(from, to, "walking")));
        // a request the service cannot answer has no steps
        assertTrue(directions.getDirection(directions.getDocument(new LatLng(Double.NaN, 72.0), to, "driving")).isEmpty());
    }
}
