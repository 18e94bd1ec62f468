/*
 * Part of the stand-in server (see StubServer): the fitness backend: saved runs, progress and compare.
 * A save stores the posted run under its fbid (dated today); progress and compare answer, for the
 * asked ids, one entry per month (newest first) of the runs stored for them plus the earlier runs
 * in data/fitness-runs.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import static stubserver.StubServer.data;
import static stubserver.StubServer.format;
import static stubserver.StubServer.route;
import static stubserver.StubServer.store;

/**
 * Serves the save and progress routes of the fitness backend. save checks a posted run and appends
 * it to the JSON array kept under its fbid in the fitness-runs store, and keeps any posted name in
 * fitness-names. progress merges each asked id's seeded runs with those stores, groups them by
 * month and user, and formats every run as text. The two methods share only those stores, and save
 * changes them inside a lock on the class. Answers to save carry code "0" on success and "1" with
 * a message when the input is refused.
 */
class Fitness {

    static final String FITNESS = "/MarathonProductMumbai/resources/Fitness/";

    static void register() {
        route(Routes.BACKEND, FITNESS + "save", Fitness::save);
        route(Routes.BACKEND, FITNESS + "progress", Fitness::progress);
    }

    /**
     * Builds the {code, message} body of every save answer, with "0" for success and "1" for a
     * refused request.
     */
    static Reply answer(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return Reply.json(answer);
    }

    /** Stores {fbid, distance, calories, timetaken (seconds), name} as a run of today. */
    static Reply save(Request request) {
        JsonObject posted;
        try {
            // A top-level array or malformed text makes Gson throw a RuntimeException, which ends
            // up here.
            posted = JsonParser.parseString(request.body).getAsJsonObject();
        } catch (RuntimeException notJson) {
            return answer("1", "The body must be a JSON object");
        }
        // A missing or JSON-null fbid becomes the empty string, which the next check refuses along
        // with a missing distance or timetaken.
        String fbid = posted.has("fbid") && !posted.get("fbid").isJsonNull() ? posted.get("fbid").getAsString() : "";
        if (fbid.isEmpty() || !posted.has("distance") || !posted.has("timetaken")) {
            return answer("1", "fbid, distance and timetaken are required");
        }
        JsonObject run = new JsonObject();
        // The run is dated with today's day in UTC as yyyy-MM-dd, and progress later uses its
        // first seven characters as the month.
        run.addProperty("date", format(new Date(), "yyyy-MM-dd", "UTC"));
        try {
            // Gson also converts numeric strings, so "5.2" is stored as 5.2; a non-numeric value
            // throws, and the save is refused before anything is stored.
            run.addProperty("distance", posted.get("distance").getAsDouble());
            run.addProperty("calories", posted.has("calories") ? posted.get("calories").getAsDouble() : 0);
            // A numeric timetaken is cut to a whole number of seconds, so 90.5 is stored as 90.
            run.addProperty("timetaken", posted.get("timetaken").getAsLong());
        } catch (RuntimeException notANumber) {
            return answer("1", "distance, calories and timetaken must be numbers");
        }
        // The read, append and write of the stored array must happen under one lock; otherwise two
        // saves for the same fbid could both read the old array and one run would be lost.
        synchronized (Fitness.class) {
            String stored = store("fitness-runs").get(fbid);
            // The store holds each id's runs as JSON text, so the array is parsed, extended and
            // written back whole.
            JsonArray runs = stored == null ? new JsonArray() : JsonParser.parseString(stored).getAsJsonArray();
            runs.add(run);
            store("fitness-runs").put(fbid, runs.toString());
            // A name is written only when it is posted, so an earlier name stays if a later save
            // leaves it out.
            if (posted.has("name") && !posted.get("name").isJsonNull()) {
                store("fitness-names").put(fbid, posted.get("name").getAsString());
            }
        }
        return answer("0", "Saved");
    }

    /** The runs of one id: the seeded ones, then the stored ones. */
    static List<JsonObject> runsOf(String fbid, JsonObject seed) {
        // Either source may be absent, and an id known to neither gives an empty list.
        List<JsonObject> runs = new ArrayList<JsonObject>();
        if (seed.has(fbid)) {
            for (JsonElement run : seed.getAsJsonObject(fbid).getAsJsonArray("runs")) {
                runs.add(run.getAsJsonObject());
            }
        }
        String stored = store("fitness-runs").get(fbid);
        if (stored != null) {
            for (JsonElement run : JsonParser.parseString(stored).getAsJsonArray()) {
                runs.add(run.getAsJsonObject());
            }
        }
        return runs;
    }

    static String nameOf(String fbid, JsonObject seed) {
        // A stored name wins over the seeded one, and an id known to neither gets the empty
        // string.
        String name = store("fitness-names").get(fbid);
        if (name == null && seed.has(fbid)) {
            name = seed.getAsJsonObject(fbid).get("name").getAsString();
        }
        return name == null ? "" : name;
    }

    /** "hh:mm:ss" of a number of seconds. */
    static String clock(long seconds) {
        // Hours do not wrap at 24: 90061 seconds gives "25:01:01".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Months (newest first), each with the asked users that ran in it, in the order asked. */
    static Reply progress(Request request) throws IOException {
        // The seed maps each fbid to that user's name and earlier runs.
        JsonObject seed = data("fitness-runs.json").getAsJsonObject("users");
        // month key yyyy-MM, newest first -> fbid -> that user's runs in the month, by date
        TreeMap<String, TreeMap<Integer, List<JsonObject>>> months =
                new TreeMap<String, TreeMap<Integer, List<JsonObject>>>(java.util.Collections.reverseOrder());
        List<String> ids = new ArrayList<String>();
        // Blanks are dropped, spaces are trimmed, and a repeated id keeps only its first position,
        // so "a, b,,a" gives [a, b].
        for (String id : request.param("ids", "").split(",")) {
            if (!id.trim().isEmpty() && !ids.contains(id.trim())) {
                ids.add(id.trim());
            }
        }
        // Users are keyed by their index in ids rather than by fbid, so each month's inner TreeMap
        // lists them in the order asked.
        for (int u = 0; u < ids.size(); u++) {
            for (JsonObject run : runsOf(ids.get(u), seed)) {
                // Dates must begin with yyyy-MM: "2015-01-24" goes under "2015-01".
                String month = run.get("date").getAsString().substring(0, 7);
                if (!months.containsKey(month)) {
                    months.put(month, new TreeMap<Integer, List<JsonObject>>());
                }
                if (!months.get(month).containsKey(u)) {
                    months.get(month).put(u, new ArrayList<JsonObject>());
                }
                months.get(month).get(u).add(run);
            }
        }
        JsonArray data = new JsonArray();
        // Month keys are yyyy-MM text, which orders like the dates, and the map is reversed, so
        // 2015-02 comes before 2015-01.
        for (String month : months.keySet()) {
            JsonArray users = new JsonArray();
            for (Integer u : months.get(month).keySet()) {
                List<JsonObject> runs = months.get(month).get(u);
                // List.sort is stable, so runs on the same day keep seeded runs first and stored
                // runs in the order they were saved.
                runs.sort((a, b) -> a.get("date").getAsString().compareTo(b.get("date").getAsString()));
                JsonArray datelist = new JsonArray();
                for (JsonObject run : runs) {
                    double distance = run.get("distance").getAsDouble();
                    long seconds = run.get("timetaken").getAsLong();
                    JsonObject day = new JsonObject();
                    day.addProperty("date", run.get("date").getAsString());
                    // Formatting with Locale.US gives a decimal point whatever the server's
                    // default locale is.
                    day.addProperty("distance", String.format(Locale.US, "%.2f", distance));
                    day.addProperty("calories", String.format(Locale.US, "%.2f", run.get("calories").getAsDouble()));
                    day.addProperty("timetaken", clock(seconds));
                    // Pace is minutes per unit of distance: 1800 seconds over 5.0 gives 30 / 5,
                    // "6.00". A zero distance gives "0.00" instead of a division by zero.
                    day.addProperty("pace", String.format(Locale.US, "%.2f", distance > 0 ? seconds / 60.0 / distance : 0));
                    datelist.add(day);
                }
                JsonObject user = new JsonObject();
                // The index u leads back to the fbid as it was asked.
                user.addProperty("fbid", ids.get(u));
                user.addProperty("name", nameOf(ids.get(u), seed));
                user.add("datelist", datelist);
                users.add(user);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("title", title(month));
            entry.add("user", users);
            data.add(entry);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return Reply.json(answer);
    }

    /** "2015-01" -> "January 2015". */
    static String title(String month) {
        try {
            // The parse is lenient, so "2015-13" becomes "January 2016"; only text that fails to
            // parse comes back unchanged.
            Date first = new SimpleDateFormat("yyyy-MM", Locale.US).parse(month);
            return new SimpleDateFormat("MMMM yyyy", Locale.US).format(first);
        } catch (ParseException e) {
            return month;
        }
    }
}
