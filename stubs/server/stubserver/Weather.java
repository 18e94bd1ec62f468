/*
 * Part of the stand-in server (see StubServer): weather for the city asked, computed from the
 * climate it holds for that city (data/weather.json) and the time of the request, in the shapes of
 * a current-weather answer and of a 3-hour forecast list.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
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
        return city == null ? noCity() : Reply.json(at(city, System.currentTimeMillis()));
    }

    /** Forty entries every 3 hours (UTC), from the slot the request's time falls in. */
    static Reply forecast(Request request) throws IOException {
        JsonObject city = city(request);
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
}
