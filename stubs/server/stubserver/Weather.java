/*
 * Part of the stand-in server (see StubServer): weather for the city asked, computed from the
 * climate it holds for that city (data/weather.json) and the time of the request, in the shapes of
 * a current-weather answer and of a 3-hour forecast list (OpenWeatherMap), and of an hourly and
 * daily forecast for a place given by latitude and longitude (Forecast.io). A city whose name a
 * caller stored under "weather-outage" gets 503 answers, as when the service is down.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Locale;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

class Weather {

    static JsonObject city(Request request) throws IOException {
        JsonObject cities = StubServer.data("weather.json");
        for (String name : cities.keySet()) {
            if (name.equalsIgnoreCase(request.param("q", "").split(",")[0].trim())) {
                return cities.getAsJsonObject(name);
            }
        }
        return null;
    }

    /** A 503 while the city asked is stored as out of service, else null. */
    static Reply outage(Request request) {
        String name = request.param("q", "").split(",")[0].trim().toLowerCase(Locale.ROOT);
        return StubServer.store("weather-outage").containsKey(name)
                ? new Reply(503, "application/json", "{\"cod\":\"503\",\"message\":\"service unavailable\"}") : null;
    }

    static Reply noCity() {
        return new Reply(404, "application/json", "{\"cod\":\"404\",\"message\":\"city not found\"}");
    }

    /** Conditions at one moment: the day's curve around the mean, coolest at 3 and warmest at 15. */
    static JsonObject at(JsonObject city, long millis) {
        Calendar local = Calendar.getInstance(TimeZone.getTimeZone(city.get("zone").getAsString()));
        local.setTimeInMillis(millis);
        double hour = local.get(Calendar.HOUR_OF_DAY) + local.get(Calendar.MINUTE) / 60.0;
        double mean = city.get("mean").getAsDouble();
        double swing = city.get("swing").getAsDouble();
        double temp = mean - swing * Math.cos((hour - 3) / 24 * 2 * Math.PI);
        JsonArray kinds = city.getAsJsonArray("conditions");
        JsonArray kind = kinds.get((int) (millis / (3 * 3600 * 1000L)) % kinds.size()).getAsJsonArray();
        boolean day = hour >= 6 && hour < 18;
        JsonObject weather = new JsonObject();
        weather.addProperty("id", kind.get(2).getAsInt());
        weather.addProperty("description", kind.get(0).getAsString());
        weather.addProperty("icon", kind.get(1).getAsString() + (day ? "d" : "n"));
        JsonArray weathers = new JsonArray();
        weathers.add(weather);
        JsonObject main = new JsonObject();
        main.addProperty("temp", Math.round(temp * 10) / 10.0);
        main.addProperty("temp_min", mean - swing);
        main.addProperty("temp_max", mean + swing);
        main.addProperty("humidity", city.get("humidity").getAsInt());
        JsonObject wind = new JsonObject();
        wind.addProperty("speed", city.get("wind").getAsDouble());
        JsonObject clouds = new JsonObject();
        clouds.addProperty("all", kind.get(3).getAsInt());
        JsonObject answer = new JsonObject();
        answer.addProperty("dt", millis / 1000);
        answer.add("weather", weathers);
        answer.add("main", main);
        answer.add("wind", wind);
        answer.add("clouds", clouds);
        return answer;
    }

    static Reply current(Request request) throws IOException {
        JsonObject city = city(request);
        Reply down = outage(request);
        if (down != null) {
            return down;
        }
        return city == null ? noCity() : Reply.json(at(city, System.currentTimeMillis()));
    }

    /** Forty entries every 3 hours (UTC), from the slot the request's time falls in. */
    static Reply forecast(Request request) throws IOException {
        JsonObject city = city(request);
        Reply down = outage(request);
        if (down != null) {
            return down;
        }
        if (city == null) {
            return noCity();
        }
        long slot = 3 * 3600 * 1000L;
        long first = System.currentTimeMillis() / slot * slot;
        JsonArray list = new JsonArray();
        for (int i = 0; i < 40; i++) {
            JsonObject entry = at(city, first + i * slot);
            entry.addProperty("dt_txt", StubServer.format(new Date(first + i * slot), "yyyy-MM-dd HH:mm:ss", "UTC"));
            list.add(entry);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("cod", "200");
        answer.addProperty("cnt", list.size());
        answer.add("list", list);
        return Reply.json(answer);
    }

    /** The city nearest to a point, if one lies within half a degree. */
    static JsonObject near(double lat, double lon) throws IOException {
        JsonObject cities = StubServer.data("weather.json");
        JsonObject nearest = null;
        double best = 0.5 * 0.5;
        for (String name : cities.keySet()) {
            JsonObject city = cities.getAsJsonObject(name);
            double dLat = city.get("lat").getAsDouble() - lat, dLon = city.get("lon").getAsDouble() - lon;
            if (dLat * dLat + dLon * dLon <= best) {
                best = dLat * dLat + dLon * dLon;
                nearest = city;
            }
        }
        return nearest;
    }

    /** Forecast.io's icon name for an OpenWeatherMap icon code such as "02d". */
    static String icon(String code) {
        boolean day = code.endsWith("d");
        switch (code.substring(0, 2)) {
            case "01":
                return day ? "clear-day" : "clear-night";
            case "02":
                return day ? "partly-cloudy-day" : "partly-cloudy-night";
            case "09":
            case "10":
                return "rain";
            case "11":
                return "thunderstorm";
            case "13":
                return "snow";
            case "50":
                return "fog";
            default:
                return "cloudy";
        }
    }

    /** Degrees Celsius as asked: Celsius for units si, ca and uk2, Fahrenheit otherwise (us). */
    static double degrees(double celsius, boolean inCelsius) {
        return Math.round((inCelsius ? celsius : celsius * 9 / 5 + 32) * 100) / 100.0;
    }

    /** One Forecast.io data point: the conditions at that moment. */
    static JsonObject point(JsonObject city, long millis, boolean inCelsius) {
        JsonObject now = at(city, millis);
        JsonObject weather = now.getAsJsonArray("weather").get(0).getAsJsonObject();
        String description = weather.get("description").getAsString();
        JsonObject point = new JsonObject();
        point.addProperty("time", millis / 1000);
        point.addProperty("summary", description.substring(0, 1).toUpperCase(Locale.ROOT) + description.substring(1));
        point.addProperty("icon", icon(weather.get("icon").getAsString()));
        point.addProperty("temperature", degrees(now.getAsJsonObject("main").get("temp").getAsDouble(), inCelsius));
        return point;
    }

    /**
     * GET /forecast/<key>/<lat>,<lng>[?units=si]: now, 49 hours from the hour the request's time
     * falls in, and 8 days from the city's midnight, each day's summary and icon those of its noon.
     */
    static Reply hourlyDaily(Request request) throws IOException {
        String[] place = request.lastSegment().split(",");
        JsonObject city = null;
        try {
            city = near(Double.parseDouble(place[0]), Double.parseDouble(place[1]));
        } catch (RuntimeException badPlace) {
            // answered below as an invalid location
        }
        if (city == null) {
            return new Reply(400, "application/json", "{\"code\":400,\"error\":\"The given location is invalid.\"}");
        }
        boolean inCelsius = !"us".equals(request.param("units", "us"));
        long now = System.currentTimeMillis();
        long hour = 3600 * 1000L;
        JsonArray hours = new JsonArray();
        for (int i = 0; i < 49; i++) {
            hours.add(point(city, now / hour * hour + i * hour, inCelsius));
        }
        Calendar midnight = Calendar.getInstance(TimeZone.getTimeZone(city.get("zone").getAsString()));
        midnight.setTimeInMillis(now);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        JsonArray days = new JsonArray();
        for (int i = 0; i < 8; i++) {
            JsonObject day = point(city, midnight.getTimeInMillis() + 12 * hour, inCelsius);
            day.addProperty("time", midnight.getTimeInMillis() / 1000);
            day.remove("temperature");
            double mean = city.get("mean").getAsDouble(), swing = city.get("swing").getAsDouble();
            day.addProperty("temperatureMin", degrees(mean - swing, inCelsius));
            day.addProperty("temperatureMax", degrees(mean + swing, inCelsius));
            days.add(day);
            midnight.add(Calendar.DAY_OF_YEAR, 1);
        }
        JsonObject hourly = new JsonObject();
        hourly.add("data", hours);
        JsonObject daily = new JsonObject();
        daily.add("data", days);
        JsonObject answer = new JsonObject();
        answer.addProperty("latitude", Double.parseDouble(place[0]));
        answer.addProperty("longitude", Double.parseDouble(place[1]));
        answer.addProperty("timezone", city.get("zone").getAsString());
        answer.add("currently", point(city, now, inCelsius));
        answer.add("hourly", hourly);
        answer.add("daily", daily);
        return Reply.json(answer);
    }
}
