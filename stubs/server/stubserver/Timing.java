/*
 * Part of the stand-in server (see StubServer): the live-timing and results services: runner search, tracking, leaderboards, results.
 * Computed from data/timing/race.json (the runners and the times the mats took up to the data's
 * "now") and data/timing/past.json (past years' finishers): a search filters by name or bib, a
 * tracking answer gives the checkpoints crossed, an estimate adds the checkpoints ahead at the
 * runner's own pace, leaderboards and results sort by time and keep the first "count" of a gender.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import static stubserver.StubServer.data;
import static stubserver.StubServer.route;

class Timing {

    static void register() {
        String[][] live = {{"timing.example", "/live/"}, {"results.example", "/live_tcs/"},
                {"race-results.example", "/live_tcs/"}};
        for (String[] service : live) {
            route(service[0], service[1] + "search.php", Timing::search);
            route(service[0], service[1] + "getCheckPoints.php", Timing::checkpoints);
        }
        route("results.example", "/api/IndividualResult", Timing::individual);
        route(Routes.BACKEND, Routes.DETAILS + "pastResults", Timing::pastResults);
        route(Routes.BACKEND, Routes.DETAILS + "records", Timing::records);
    }

    /** One runner of the race: its data and its net times (ms) at the checkpoints crossed. */
    static class Run {
        JsonObject data;
        JsonObject event;
        long offset;
        List<Long> nets = new ArrayList<Long>();

        String get(String key) {
            return data.get(key).getAsString();
        }

        JsonArray checkpoints() {
            return event.getAsJsonArray("checkpoints");
        }

        /** Net time at checkpoint index i (0 = start), or -1 when not crossed. */
        long net(int i) {
            return i == 0 ? 0 : i - 1 < nets.size() ? nets.get(i - 1) : -1;
        }

        int crossed() {
            return nets.size();
        }

        boolean finished() {
            return nets.size() == checkpoints().size() - 1;
        }

        long gun(int i) {
            return net(i) + offset;
        }

        long timeDay(long net) {
            return millis(event.get("gun").getAsString()) + offset + net;
        }

        double km(int i) {
            return checkpoints().get(i).getAsJsonObject().get("km").getAsDouble();
        }

        String key(int i) {
            return checkpoints().get(i).getAsJsonObject().get("key").getAsString();
        }

        int index(String key) {
            for (int i = 0; i < checkpoints().size(); i++) {
                if (key(i).equalsIgnoreCase(key)) {
                    return i;
                }
            }
            return -1;
        }
    }

    static long millis(String hms) {
        String[] parts = hms.split(":");
        long seconds = 0;
        for (String part : parts) {
            seconds = seconds * 60 + Long.parseLong(part);
        }
        return seconds * 1000;
    }

    static JsonObject race() throws IOException {
        return data("timing/race.json");
    }

    static List<Run> runners(JsonObject race) {
        List<Run> runs = new ArrayList<Run>();
        for (JsonElement element : race.getAsJsonArray("runners")) {
            Run run = new Run();
            run.data = element.getAsJsonObject();
            run.event = race.getAsJsonObject("events").getAsJsonObject(run.get("event"));
            run.offset = run.data.get("offset").getAsLong() * 1000;
            for (JsonElement split : run.data.getAsJsonArray("splits")) {
                run.nets.add(millis(split.getAsString()));
            }
            runs.add(run);
        }
        return runs;
    }

    static JsonObject answer(JsonArray runners) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.add("runnersList", runners);
        return answer;
    }

    /** The fields every runner entry carries. */
    static JsonObject identity(Run run) {
        JsonObject entry = new JsonObject();
        entry.addProperty("name", run.get("name"));
        entry.addProperty("bib", run.get("bib"));
        entry.addProperty("chipcode", run.get("chipcode"));
        entry.addProperty("Nation", run.get("Nation"));
        entry.addProperty("Gender", run.get("Gender"));
        entry.addProperty("event", run.event.get("title").getAsString());
        return entry;
    }

    static Reply search(Request request) throws IOException {
        String result = request.param("result", "");
        if (result.equals("leader")) {
            return leader(request);
        }
        if (result.equals("final")) {
            return finals(request);
        }
        if (request.query.containsKey("bib")) {
            return result.equals("estimate") ? estimate(request) : tracked(request);
        }
        if (request.query.containsKey("q")) {
            return find(request);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "error");
        answer.addProperty("message", "q, bib or result is required");
        return Reply.json(answer);
    }

    static boolean matches(Run run, String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        return !q.isEmpty() && (run.get("bib").equalsIgnoreCase(q) || run.get("name").toLowerCase(Locale.ROOT).contains(q));
    }

    /** Runner search: the runners whose name contains the query or whose bib is the query. */
    static Reply find(Request request) throws IOException {
        int count = Integer.parseInt(request.param("count", "50"));
        JsonArray found = new JsonArray();
        for (Run run : runners(race())) {
            if (matches(run, request.param("q", "")) && found.size() < count) {
                found.add(identity(run));
            }
        }
        return Reply.json(answer(found));
    }

    /** Tracked runners: for each bib asked, its category and the checkpoints it has crossed. */
    static Reply tracked(Request request) throws IOException {
        JsonArray found = new JsonArray();
        List<Run> runs = runners(race());
        for (String bib : request.param("bib", "").split(",")) {
            for (Run run : runs) {
                if (run.get("bib").equalsIgnoreCase(bib.trim())) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("bib", run.get("bib"));
                    entry.addProperty("Cat", run.get("Cat"));
                    JsonArray splits = new JsonArray();
                    for (int i = 0; i <= run.crossed(); i++) {
                        JsonObject split = new JsonObject();
                        split.addProperty("checkpoint", run.key(i));
                        split.addProperty("relativeTime", String.valueOf(run.net(i)));
                        splits.add(split);
                    }
                    entry.add("splits", splits);
                    found.add(entry);
                }
            }
        }
        return Reply.json(answer(found));
    }

    static String decimal(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * One runner's splits: the checkpoints crossed, then the ones ahead estimated at the pace of
     * the last leg run (from the start, before the first mat); and the last point crossed.
     */
    static Reply estimate(Request request) throws IOException {
        JsonObject race = race();
        for (Run run : runners(race)) {
            if (!run.get("bib").equalsIgnoreCase(request.param("bib", ""))) {
                continue;
            }
            int last = run.crossed();
            double pace = last == 0 ? 6 : (run.net(last) / 60000.0) / run.km(last);
            JsonArray splits = new JsonArray();
            for (int i = 0; i < run.checkpoints().size(); i++) {
                boolean estimated = i > last;
                long net = estimated ? run.net(last) + Math.round((run.km(i) - run.km(last)) * pace * 60000) : run.net(i);
                double legPace = i == 0 || estimated ? pace
                        : ((run.net(i) - run.net(i - 1)) / 60000.0) / (run.km(i) - run.km(i - 1));
                JsonObject split = new JsonObject();
                split.addProperty("checkpoint", run.key(i));
                split.addProperty("distance", String.valueOf(run.km(i)));
                split.addProperty("timeDay", String.valueOf(run.timeDay(net)));
                split.addProperty("relativeTime", String.valueOf(net));
                split.addProperty("estimation", estimated);
                split.addProperty("pace", decimal(i == 0 ? 0 : legPace));
                split.addProperty("speed", decimal(i == 0 ? 0 : 60 / legPace));
                splits.add(split);
            }
            JsonObject entry = identity(run);
            entry.addProperty("Cat", run.get("Cat"));
            entry.add("splits", splits);
            JsonArray list = new JsonArray();
            list.add(entry);
            JsonObject answer = answer(list);
            JsonObject crossed = new JsonObject();
            crossed.addProperty("checkpoint", run.key(last));
            crossed.addProperty("timeDay", String.valueOf(run.timeDay(run.net(last))));
            crossed.addProperty("relativeTime", String.valueOf(run.net(last)));
            crossed.addProperty("cal", race.get("date").getAsString() + " " + race.get("now").getAsString());
            crossed.addProperty("speed", decimal(60 / pace));
            crossed.addProperty("pace", decimal(pace));
            answer.add("lastPointCrossed", crossed);
            return Reply.json(answer);
        }
        JsonObject answer = answer(new JsonArray());
        answer.addProperty("status", "error");
        return Reply.json(answer);
    }

    static JsonObject event(JsonObject race, String name) {
        for (String key : race.getAsJsonObject("events").keySet()) {
            if (key.equalsIgnoreCase(name.trim())) {
                return race.getAsJsonObject("events").getAsJsonObject(key);
            }
        }
        return null;
    }

    /** An event's checkpoints; the current one is the furthest any of its runners has crossed. */
    static Reply checkpoints(Request request) throws IOException {
        JsonObject race = race();
        JsonObject event = event(race, request.param("event", ""));
        JsonArray list = new JsonArray();
        if (event != null) {
            int furthest = -1;
            for (Run run : runners(race)) {
                if (run.event == event && run.crossed() > furthest) {
                    furthest = run.crossed();
                }
            }
            JsonArray checkpoints = event.getAsJsonArray("checkpoints");
            for (int i = 0; i < checkpoints.size(); i++) {
                JsonObject checkpoint = new JsonObject();
                checkpoint.addProperty("checkpoint_name", checkpoints.get(i).getAsJsonObject().get("key").getAsString());
                checkpoint.addProperty("display_name", checkpoints.get(i).getAsJsonObject().get("name").getAsString());
                checkpoint.addProperty("iscurrent", i == furthest && i > 0);
                list.add(checkpoint);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("checkpointsList", list);
        return Reply.json(answer);
    }

    /** A result entry: identity, ranks and times at checkpoint index i. */
    static JsonObject ranked(Run run, int i, int rank, List<Run> field) {
        JsonObject entry = identity(run);
        entry.addProperty("rank", String.valueOf(rank));
        entry.addProperty("nettime", String.valueOf(run.net(i)));
        entry.addProperty("guntime", String.valueOf(run.gun(i)));
        entry.addProperty("Cat", run.get("Cat"));
        int gender = 1;
        int category = 1;
        for (Run other : field) {
            if (other.net(i) < run.net(i) && other.get("Gender").equals(run.get("Gender"))) {
                gender++;
                if (other.get("Cat").equals(run.get("Cat"))) {
                    category++;
                }
            }
        }
        entry.addProperty("genderrank", String.valueOf(gender));
        entry.addProperty("categoryrank", String.valueOf(category));
        entry.addProperty("flag", run.get("Nation"));
        return entry;
    }

    /** The runners of an event who crossed checkpoint i, fastest first. */
    static List<Run> field(List<Run> runs, JsonObject event, int i) {
        List<Run> field = new ArrayList<Run>();
        for (Run run : runs) {
            if (run.event == event && run.net(i) >= 0) {
                field.add(run);
            }
        }
        field.sort(Comparator.comparingLong(run -> run.net(i)));
        return field;
    }

    /** Leaderboard: the fastest of a gender to the checkpoint, with their splits up to it. */
    static Reply leader(Request request) throws IOException {
        JsonObject race = race();
        JsonObject event = event(race, request.param("event", "MARATHON"));
        List<Run> runs = runners(race);
        JsonArray list = new JsonArray();
        if (event != null && !runs.isEmpty()) {
            Run any = null;
            for (Run run : runs) {
                any = run.event == event ? run : any;
            }
            int i = any == null ? -1 : any.index(request.param("checkpoint", ""));
            if (i > 0) {
                int count = Integer.parseInt(request.param("count", "5"));
                List<Run> field = field(runs, event, i);
                for (int n = 0; n < field.size(); n++) {
                    Run run = field.get(n);
                    if (run.get("Gender").equalsIgnoreCase(request.param("gender", run.get("Gender"))) && list.size() < count) {
                        JsonObject entry = ranked(run, i, n + 1, field);
                        JsonArray splits = new JsonArray();
                        for (int k = 0; k <= i; k++) {
                            JsonObject split = new JsonObject();
                            split.addProperty("checkpoint", run.key(k));
                            split.addProperty("timeDay", String.valueOf(run.timeDay(run.net(k))));
                            split.addProperty("relativeTime", String.valueOf(run.net(k)));
                            split.addProperty("speed", decimal(k == 0 ? 0 : run.km(k) / (run.net(k) / 3600000.0)));
                            splits.add(split);
                        }
                        entry.add("splits", splits);
                        list.add(entry);
                    }
                }
            }
        }
        return Reply.json(answer(list));
    }

    /**
     * Final results: the finishers, fastest first, of one event, gender and nation, or those whose
     * name or bib the query matches.
     */
    static Reply finals(Request request) throws IOException {
        JsonObject race = race();
        List<Run> runs = runners(race);
        int count = Integer.parseInt(request.param("count", "10"));
        JsonArray list = new JsonArray();
        for (String name : race.getAsJsonObject("events").keySet()) {
            JsonObject event = race.getAsJsonObject("events").getAsJsonObject(name);
            if (request.query.containsKey("event") && !name.equalsIgnoreCase(request.param("event", "").trim())) {
                continue;
            }
            int finish = event.getAsJsonArray("checkpoints").size() - 1;
            List<Run> field = field(runs, event, finish);
            for (int n = 0; n < field.size(); n++) {
                Run run = field.get(n);
                boolean wanted = request.query.containsKey("q") ? matches(run, request.param("q", ""))
                        : run.get("Gender").equalsIgnoreCase(request.param("gender", run.get("Gender")))
                        && run.get("Nation").equalsIgnoreCase(request.param("nation", run.get("Nation")));
                if (wanted && list.size() < count) {
                    JsonObject entry = ranked(run, finish, n + 1, field);
                    JsonArray splits = new JsonArray();
                    for (int k = 1; k <= finish; k++) {
                        JsonObject split = new JsonObject();
                        split.addProperty("splitname", run.key(k));
                        split.addProperty("timetaken", String.valueOf(run.net(k)));
                        splits.add(split);
                    }
                    entry.add("splits", splits);
                    list.add(entry);
                }
            }
        }
        return Reply.json(answer(list));
    }

    static String clock(long millis) {
        return StubServer.format(new Date(millis), "HH:mm:ss", "UTC");
    }

    /** A runner's result as the results service gives it: the athlete asked by chip code in the XML body. */
    static Reply individual(Request request) throws IOException {
        Matcher athlete = Pattern.compile("<athleteId>([^<]*)</athleteId>").matcher(request.body);
        String chip = athlete.find() ? athlete.group(1).trim() : "";
        List<Run> runs = runners(race());
        for (Run run : runs) {
            if (!run.get("chipcode").equalsIgnoreCase(chip)) {
                continue;
            }
            int last = run.crossed();
            List<Run> field = field(runs, run.event, last);
            String[] names = run.get("name").split(" ", 2);
            JsonObject answer = new JsonObject();
            answer.addProperty("RaceNo", run.get("bib"));
            answer.addProperty("AthleteId", run.get("chipcode"));
            answer.addProperty("Representing", run.get("Nation"));
            answer.addProperty("Firstname", names[0]);
            answer.addProperty("Lastname", names.length > 1 ? names[1] : "");
            answer.addProperty("Gender", run.get("Gender"));
            answer.addProperty("EventId", run.event.get("title").getAsString().equals("Marathon") ? "1" : "2");
            answer.addProperty("Team", run.get("Nation"));
            answer.addProperty("Category", run.get("Cat"));
            answer.addProperty("EventDescr", run.event.get("title").getAsString());
            answer.addProperty("idRace", "1102");
            answer.addProperty("startTime", clock(run.timeDay(0)));
            answer.addProperty("eventKey", run.get("event"));
            answer.addProperty("FinishStatus", run.finished() ? "Finished" : last == 0 ? "Started" : "Running");
            JsonObject ranks = ranked(run, last, field.indexOf(run) + 1, field);
            answer.addProperty("OverallPos", ranks.get("rank").getAsString());
            answer.addProperty("CategoryPos", ranks.get("categoryrank").getAsString());
            answer.addProperty("GenderPos", ranks.get("genderrank").getAsString());
            JsonArray results = new JsonArray();
            for (int i = 0; i <= last; i++) {
                List<Run> at = field(runs, run.event, i);
                JsonObject atRanks = ranked(run, i, at.indexOf(run) + 1, at);
                JsonObject split = new JsonObject();
                split.addProperty("SplitName", i == 0 ? "0km" : run.checkpoints().get(i).getAsJsonObject().get("name").getAsString());
                split.addProperty("RaceTime", clock(run.net(i)));
                split.addProperty("OverallPos", atRanks.get("rank").getAsString());
                split.addProperty("CategoryPos", atRanks.get("categoryrank").getAsString());
                split.addProperty("GenderPos", atRanks.get("genderrank").getAsString());
                split.addProperty("LegTime", clock(i == 0 ? 0 : run.net(i) - run.net(i - 1)));
                split.addProperty("TimeFromPreviousSplit", clock(i == 0 ? 0 : run.net(i) - run.net(i - 1)));
                split.addProperty("SplitTOD", clock(run.timeDay(run.net(i))));
                split.addProperty("ShowInMySplits", i > 0);
                split.addProperty("ShowInFullResults", i > 0);
                split.addProperty("ShowInMyResults", i > 0);
                results.add(split);
            }
            answer.add("indivResults", results);
            return Reply.json(answer);
        }
        return new Reply(404, "application/json", "{\"error\":\"no athlete " + chip.replaceAll("[^A-Za-z0-9]", "") + "\"}");
    }

    /** One year's finishers of a race for a gender (and nation), fastest first, ranked. */
    static JsonArray standing(JsonArray finishers, String gender, String nation) {
        List<JsonArray> rows = new ArrayList<JsonArray>();
        for (JsonElement row : finishers) {
            JsonArray r = row.getAsJsonArray();
            if (r.get(3).getAsString().equals(gender) && (nation == null || r.get(2).getAsString().equals(nation))) {
                rows.add(r);
            }
        }
        rows.sort(Comparator.comparingLong(r -> millis(r.get(4).getAsString())));
        JsonArray list = new JsonArray();
        for (int n = 0; n < rows.size(); n++) {
            JsonObject entry = new JsonObject();
            entry.addProperty("rank", String.valueOf(n + 1));
            entry.addProperty("name", rows.get(n).get(0).getAsString());
            entry.addProperty("bib", rows.get(n).get(1).getAsString());
            entry.addProperty("nationality", rows.get(n).get(2).getAsString());
            entry.addProperty("time", rows.get(n).get(4).getAsString());
            list.add(entry);
        }
        return list;
    }

    static JsonObject race(JsonArray finishers) {
        JsonObject race = new JsonObject();
        for (String[] kind : new String[][] {{"overall", null}, {"specific", "IND"}}) {
            JsonObject genders = new JsonObject();
            genders.add("men", standing(finishers, "M", kind[1]));
            genders.add("women", standing(finishers, "F", kind[1]));
            race.add(kind[0], genders);
        }
        return race;
    }

    /** Past results: each past year, newest first, overall and Indian, men and women. */
    static Reply pastResults(Request request) throws IOException {
        JsonArray years = new JsonArray();
        for (JsonElement element : data("timing/past.json").getAsJsonArray("years")) {
            JsonObject year = element.getAsJsonObject();
            JsonObject races = new JsonObject();
            races.add("marathon", race(year.getAsJsonArray("marathon")));
            races.add("halfmarathon", race(year.getAsJsonArray("halfmarathon")));
            JsonObject entry = new JsonObject();
            entry.addProperty("year", year.get("year").getAsString());
            entry.add("data", races);
            years.add(entry);
        }
        return Reply.json(years);
    }

    /** The best time of a gender (and nation) over the past years, as a record's athlete. */
    static JsonObject best(JsonArray years, String race, String gender, String nation) {
        JsonObject best = null;
        long fastest = Long.MAX_VALUE;
        for (JsonElement element : years) {
            JsonObject year = element.getAsJsonObject();
            JsonArray standing = standing(year.getAsJsonArray(race), gender, nation);
            if (standing.size() > 0 && millis(standing.get(0).getAsJsonObject().get("time").getAsString()) < fastest) {
                best = standing.get(0).getAsJsonObject().deepCopy();
                fastest = millis(best.get("time").getAsString());
                best.addProperty("date", year.get("date").getAsString());
            }
        }
        if (best == null) {
            return null;
        }
        JsonObject athlete = new JsonObject();
        athlete.addProperty("type", gender.equals("M") ? "Men" : "Women");
        athlete.addProperty("name", best.get("name").getAsString());
        athlete.addProperty("nationality", best.get("nationality").getAsString());
        athlete.addProperty("timing", best.get("time").getAsString());
        athlete.addProperty("date", best.get("date").getAsString());
        return athlete;
    }

    /** Records: per race, the course record and the Indian record of men and women. */
    static Reply records(Request request) throws IOException {
        JsonArray years = data("timing/past.json").getAsJsonArray("years");
        String[][] races = {{"marathon", "Marathon", "42.195 KM"}, {"halfmarathon", "Half Marathon", "21.097 KM"}};
        JsonArray list = new JsonArray();
        for (String[] race : races) {
            JsonArray records = new JsonArray();
            for (String[] kind : new String[][] {{"Course Record", null}, {"Indian Record", "IND"}}) {
                JsonArray athletes = new JsonArray();
                for (String gender : new String[] {"M", "F"}) {
                    JsonObject athlete = best(years, race[0], gender, kind[1]);
                    if (athlete != null) {
                        athletes.add(athlete);
                    }
                }
                JsonObject record = new JsonObject();
                record.addProperty("type", kind[0]);
                record.add("athlete", athletes);
                records.add(record);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("racetype", race[1]);
            entry.addProperty("distance", race[2]);
            entry.add("records", records);
            list.add(entry);
        }
        JsonObject answer = new JsonObject();
        answer.add("status", StubServer.status("0", "OK"));
        answer.add("data", list);
        return Reply.json(answer);
    }
}
