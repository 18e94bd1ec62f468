/*
 * Part of the stand-in server (see StubServer): route maps (the route JSON of each event) and driving directions.
 *
 * - marathon-backend.example/.../Details/route/<name>: the route of that event, from
 *   data/routes/<name>.json (its courses, checkpoints and hotspots) under a status; an event that
 *   has no route file gets an empty answer.
 * - .../Details/hotspot/<name>.png: the icon a route file names for a kind of hotspot, a PNG in the
 *   colour the route file gives it; 404 for a name no route file holds.
 * - maps.googleapis.com/maps/api/directions/xml?origin=lat,lng&destination=lat,lng&mode=..:
 *   directions computed between the two points, in the XML form of the Google Directions service.
 *   Driving goes along the streets of a grid: first north or south to the destination's latitude,
 *   then east or west to it (two steps); any other mode goes straight (one step). Points are
 *   rounded to 1e-5 degrees, as the encoded polylines carry them.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import static stubserver.StubServer.route;

class RaceInfo {

    static void register() {
        route(Routes.BACKEND, Routes.DETAILS + "route/", RaceInfo::routeMap);
        route(Routes.BACKEND, Routes.DETAILS + "hotspot/", RaceInfo::hotspotIcon);
        route("maps.googleapis.com", "/maps/api/directions/xml", RaceInfo::directions);
    }

    /** The route file of the event named by the last path segment, under status 0. */
    static Reply routeMap(Request request) throws IOException {
        String name = request.lastSegment().replaceAll("[^A-Za-z0-9_-]", "");
        if (name.isEmpty() || !new File(StubServer.DATA, "routes/" + name + ".json").isFile()) {
            return new Reply(200, "application/json; charset=utf-8", "");
        }
        JsonObject route = StubServer.data("routes/" + name + ".json");
        JsonObject answer = new JsonObject();
        answer.add("status", StubServer.status("0", "OK"));
        for (String key : route.keySet()) {
            answer.add(key, route.get(key));
        }
        return Reply.json(answer);
    }

    /** hotspot/<name>.png: a 48 x 48 PNG in the colour of the hotspot whose imageURL ends so. */
    static Reply hotspotIcon(Request request) throws IOException {
        for (File file : new File(StubServer.DATA, "routes").listFiles()) {
            JsonObject route = StubServer.data("routes/" + file.getName());
            for (JsonElement element : route.getAsJsonObject("category").getAsJsonArray("hotspots")) {
                JsonObject hotspot = element.getAsJsonObject();
                if (hotspot.get("imageURL").getAsString().endsWith("/" + request.lastSegment())) {
                    return new Reply(200, "image/png", StubServer.png(Integer.parseInt(hotspot.get("colour").getAsString(), 16), 48));
                }
            }
        }
        return Reply.notFound();
    }

    static Reply directions(Request request) {
        double[] from = point(request.query.get("origin"));
        double[] to = point(request.query.get("destination"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse>\n");
        if (from == null || to == null) {
            xml.append(" <status>INVALID_REQUEST</status>\n</DirectionsResponse>\n");
            return new Reply(200, "application/xml; charset=UTF-8", xml.toString());
        }
        List<double[]> corners = new ArrayList<double[]>();
        corners.add(from);
        if ("driving".equals(request.param("mode", "driving")) && from[0] != to[0] && from[1] != to[1]) {
            corners.add(new double[] {to[0], from[1]});
        }
        corners.add(to);
        xml.append(" <status>OK</status>\n <route>\n  <leg>\n");
        for (int i = 0; i + 1 < corners.size(); i++) {
            double[] a = corners.get(i);
            double[] b = corners.get(i + 1);
            xml.append("   <step>\n    <travel_mode>").append(request.param("mode", "driving").toUpperCase())
                    .append("</travel_mode>\n");
            xml.append("    <start_location><lat>").append(a[0]).append("</lat><lng>").append(a[1])
                    .append("</lng></start_location>\n");
            xml.append("    <end_location><lat>").append(b[0]).append("</lat><lng>").append(b[1])
                    .append("</lng></end_location>\n");
            xml.append("    <polyline><points>").append(escape(encode(a, b))).append("</points></polyline>\n");
            xml.append("   </step>\n");
        }
        xml.append("  </leg>\n </route>\n</DirectionsResponse>\n");
        return new Reply(200, "application/xml; charset=UTF-8", xml.toString());
    }

    /** "lat,lng" rounded to 1e-5 degrees, or null when it is not a point on the globe. */
    static double[] point(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = parts.length == 2 ? Double.parseDouble(parts[1].trim()) : Double.NaN;
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {round(lat), round(lng)} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double round(double degrees) {
        return Math.round(degrees * 1e5) / 1e5;
    }

    /** Google's encoded polyline of the given points: zig-zag deltas in 1e-5 degrees, 5-bit chunks plus 63. */
    static String encode(double[]... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            chunk(lat - lastLat, out);
            chunk(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    static void chunk(long delta, StringBuilder out) {
        long v = delta < 0 ? ~(delta << 1) : delta << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
