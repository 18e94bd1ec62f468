/*
 * Part of the stand-in server (see StubServer): the answers it computes, one method a service.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import static stubserver.StubServer.data;
import static stubserver.StubServer.format;
import static stubserver.StubServer.route;
import static stubserver.StubServer.status;
import static stubserver.StubServer.store;

class Routes {

    static final String BACKEND = "marathon-backend.example";
    static final String DETAILS = "/MarathonProductMumbai/resources/Details/";
    static final String PUSH = "/MarathonProductMumbai/resources/Push/";

    static void register() {
        route(BACKEND, DETAILS + "timer", Routes::timer);
        for (String list : new String[] {"combinedEventsRoutemap", "expo", "faq", "events", "routemap",
                "transportation"}) {
            route(BACKEND, DETAILS + list, request -> eventList(list));
        }
        route(BACKEND, DETAILS + "page/", Routes::page);
        route(BACKEND, PUSH + "Registration", Routes::register);
        route(BACKEND, PUSH + "Deregistration", Routes::deregister);
        route(BACKEND, PUSH + "UpdateFavorites", Routes::favourites);
        route(BACKEND, PUSH + "DownloadCount", Routes::downloadCount);
        route("api.openweathermap.org", "/data/2.5/weather", Weather::current);
        route("api.openweathermap.org", "/data/2.5/forecast", Weather::forecast);
        route("api.forecast.io", "/forecast/", Weather::hourlyDaily);
        RaceInfo.register();
        Timing.register();
        Fitness.register();
        Social.register();
        Charity.register();
    }

    /** A version tag as the data file has it, raised by what a caller stored under "tags". */
    static int tag(String name) throws IOException {
        String raised = store("tags").get(name);
        if (raised != null) {
            return Integer.parseInt(raised);
        }
        for (JsonElement tag : data("timer.json").getAsJsonArray("dataList")) {
            if (tag.getAsJsonObject().get("tag_name").getAsString().equals(name)) {
                return tag.getAsJsonObject().get("value").getAsInt();
            }
        }
        return 0;
    }

    /**
     * The server's own time (UTC), the race start some days ahead (as many as a caller stored under
     * "timer"/"raceStartsInDays", else as the data file has it), and the version tags.
     */
    static Reply timer(Request request) throws IOException {
        JsonObject timer = data("timer.json");
        Date now = new Date();
        Calendar race = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        race.setTime(now);
        String moved = store("timer").get("raceStartsInDays");
        race.add(Calendar.DAY_OF_YEAR, moved != null ? Integer.parseInt(moved) : timer.get("raceStartsInDays").getAsInt());
        JsonObject answer = new JsonObject();
        answer.add("status", status(0, "OK"));
        answer.addProperty("time", format(now, "yyyy-MM-dd HH:mm:ss", "UTC"));
        answer.addProperty("raceTime", format(race.getTime(), "yyyy-MM-dd", "UTC") + " "
                + timer.get("raceStartTime").getAsString());
        JsonArray tags = new JsonArray();
        for (JsonElement tag : timer.getAsJsonArray("dataList")) {
            JsonObject copy = tag.getAsJsonObject().deepCopy();
            String raised = store("tags").get(copy.get("tag_name").getAsString());
            if (raised != null) {
                copy.addProperty("value", raised);
            }
            tags.add(copy);
        }
        answer.add("dataList", tags);
        return Reply.json(answer);
    }

    /** A CMS list: its entries, each carrying the version its tag has now. */
    static Reply eventList(String name) throws IOException {
        JsonObject list = data("lists.json").getAsJsonObject(name);
        int version = tag(list.get("tag").getAsString());
        JsonArray entries = new JsonArray();
        for (JsonElement entry : list.getAsJsonArray("eventList")) {
            JsonObject copy = entry.getAsJsonObject().deepCopy();
            copy.addProperty("version", version);
            entries.add(copy);
        }
        JsonObject answer = new JsonObject();
        answer.add("status", status(list.get("okCode").getAsString(), "OK"));
        answer.add("eventList", entries);
        return Reply.json(answer);
    }

    /** A CMS page: the HTML file of that name, or a page whose title says it was not found. */
    static Reply page(Request request) throws IOException {
        String name = request.lastSegment().replaceAll("[^A-Za-z0-9_-]", "");
        try {
            return new Reply(200, "text/html; charset=utf-8", StubServer.text("pages/" + name + ".html"));
        } catch (IOException missing) {
            return new Reply(404, "text/html", "<html><head><title>404 Not Found</title></head></html>");
        }
    }

    static Reply pushAnswer(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", code);
        answer.addProperty("message", message);
        return Reply.json(answer);
    }

    /** Registration stores the device token under its uid. */
    static Reply register(Request request) {
        String uid = request.query.get("uid");
        String token = request.query.get("devicetoken");
        if (uid == null || uid.isEmpty() || token == null || token.isEmpty() || "null".equals(token)) {
            return pushAnswer(1, "uid and devicetoken are required");
        }
        store("devices").put(uid, token);
        return pushAnswer(0, "Device registered");
    }

    static Reply deregister(Request request) {
        String uid = request.query.get("uid");
        if (uid == null || store("devices").remove(uid) == null) {
            return pushAnswer(1, "Device not registered");
        }
        return pushAnswer(0, "Device deregistered");
    }

    /** The favourites of a device: the bibs of its chipcode list, stored under its uid. */
    static Reply favourites(Request request) {
        JsonObject favorites = JsonParser.parseString(request.body).getAsJsonObject().getAsJsonObject("favorites");
        StringBuilder bibs = new StringBuilder();
        for (JsonElement chip : favorites.getAsJsonArray("chipcode")) {
            bibs.append(bibs.length() == 0 ? "" : ",").append(chip.getAsJsonObject().get("fav").getAsString());
        }
        store("favourites").put(favorites.get("uid").getAsString(), bibs.toString());
        return pushAnswer(0, "Favourites updated");
    }

    /**
     * Counts an install once per device (uid) and app version: the first report of a version is
     * stored with its user type, a repeat answers that it was counted already. Both are successes
     * to the app (status code "0"); a report without uid or version fails (code "1").
     */
    static Reply downloadCount(Request request) {
        String uid = request.query.get("uid");
        String version = request.query.get("version");
        JsonObject answer = new JsonObject();
        if (uid == null || uid.isEmpty() || version == null || version.isEmpty()) {
            answer.add("status", status("1", "uid and version are required"));
        } else if (store("downloads").containsKey(uid)
                && store("downloads").get(uid).startsWith(version + ",")) {
            answer.add("status", status("0", "Download already counted"));
        } else {
            store("downloads").put(uid, version + "," + request.param("usertype", ""));
            answer.add("status", status("0", "Download counted"));
        }
        return Reply.json(answer);
    }
}
