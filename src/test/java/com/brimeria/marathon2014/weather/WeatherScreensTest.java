/*
 * Runs both weather screens against StubServer and compares what they show with what the same
 * server returns to the test's own requests, so expected values are fetched, not hard-coded.
 * Current weather can change between calls, so the three-hour test reads the temperature before
 * and after the screen loads and accepts either. Forecast entries are filtered by the moment the
 * test asked. The outage test sets a flag in the server's store and removes it in finally, so
 * later tests find weather working again.
 */
package com.brimeria.marathon2014.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.WeatherHourlyDailyActivity;
import com.brimeria.marathon2014.Weather_3Hours;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;

import stubserver.StubServer;

/** The two weather screens against the stand-in server's weather for Mumbai. */
@RunWith(RobolectricTestRunner.class)
public class WeatherScreensTest {

    /**
     * Requests the test makes itself to learn the values the screens are expected to show.
     */
    static final String CURRENT = "http://api.openweathermap.org/data/2.5/weather?q=Mumbai&units=metric";
    static final String FORECAST = "http://api.openweathermap.org/data/2.5/forecast?q=Mumbai&units=metric";
    static final String HOURLY_DAILY = "http://api.forecast.io/forecast/YOUR_FORECAST_IO_KEY/19.076,72.878?units=si";

    /**
     * The \A delimiter matches only at the start of input, so next() returns the whole body as one
     * token, and throws on an empty body; try-with-resources closes the stream even when parsing
     * fails.
     */
    static JsonObject get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /**
     * Math.round on a float rounds half up, so 27.5 gives 28 and -0.5 gives 0; text that is not a
     * number throws NumberFormatException.
     */
    static String degrees(JsonElement value) {
        return Math.round(Float.parseFloat(value.getAsString())) + "°C";
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The Mumbai entry of the server's weather.json, whose mean and swing give the day's expected
     * low and high.
     */
    static JsonObject mumbai() throws Exception {
        return JsonParser.parseString(StubServer.text("weather.json")).getAsJsonObject().getAsJsonObject("Mumbai");
    }

    @Test
    public void threeHourScreenShowsTheWeatherTheServerComputedForMumbai() throws Exception {
        TestSupport.startServer();
        // Milliseconds; forecast dt is in seconds and is multiplied by 1000 before the comparison
        // below.
        long asked = System.currentTimeMillis();
        // Read before and after the load so a temperature that changes meanwhile still matches one
        // of the two.
        String before = degrees(get(CURRENT).getAsJsonObject("main").get("temp"));
        Weather_3Hours screen = Robolectric.buildActivity(Weather_3Hours.class).setup().get();
        // progSection turning GONE marks the end of loading, whether it succeeded or not.
        assertTrue(TestSupport.idleUntil(() -> screen.findViewById(R.id.progSection).getVisibility() == View.GONE));
        String after = degrees(get(CURRENT).getAsJsonObject("main").get("temp"));

        // The current temperature, and the day's range around the city's mean.
        assertTrue(Arrays.asList(before, after).contains(text(screen, R.id.curr_main_temp)));
        double mean = mumbai().get("mean").getAsDouble(), swing = mumbai().get("swing").getAsDouble();
        // With mean 30 and swing 2.6 this expects 27 and 33: Math.round of 27.4 and 32.6.
        assertEquals(Math.round(mean - swing) + "°C", text(screen, R.id.curr_min_temp));
        assertEquals(Math.round(mean + swing) + "°C", text(screen, R.id.curr_max_temp));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_bigText).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.errSection).getVisibility());
        // Its icon is the day one of the server's icon from 6:00 to 17:59 IST, else the night one.
        java.util.Calendar ist = java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT+5:30"));
        // The IST hour comes from the test's own clock at this moment; 6 to 17 count as day, all
        // others as night.
        boolean day = ist.get(java.util.Calendar.HOUR_OF_DAY) >= 6 && ist.get(java.util.Calendar.HOUR_OF_DAY) < 18;
        String icon = get(CURRENT).getAsJsonArray("weather").get(0).getAsJsonObject().get("icon").getAsString();
        // The expected resource is found by name, day_ or night_ before the server's icon code,
        // and compared with the id the ImageView's drawable was created from.
        assertEquals(screen.getResources().getIdentifier((day ? "day_" : "night_") + icon, "drawable",
                screen.getPackageName()), org.robolectric.Shadows.shadowOf(
                ((android.widget.ImageView) screen.findViewById(R.id.curr_icon)).getDrawable()).getCreatedFromResId());

        // The chart: the first eight 3-hour forecasts after the request's time.
        List<JsonObject> ahead = new ArrayList<JsonObject>();
        for (JsonElement entry : get(FORECAST).getAsJsonArray("list")) {
            // Takes entries strictly after the moment asked, in list order; the size check stops
            // adding at eight though the loop runs on.
            if (entry.getAsJsonObject().get("dt").getAsLong() * 1000 > asked && ahead.size() < 8) {
                ahead.add(entry.getAsJsonObject());
            }
        }
        LinearLayout chartBox = (LinearLayout) screen.findViewById(R.id.ll_hourlyChart);
        XYSeries series = ((GraphicalView) chartBox.getChildAt(0)).getDataset().getSeriesAt(0);
        assertEquals(8, series.getItemCount());
        for (int i = 0; i < 8; i++) {
            // Only temperatures are compared; x positions are covered by WeatherParsingTest.
            assertEquals(ahead.get(i).getAsJsonObject("main").get("temp").getAsDouble(), series.getY(i), 0);
        }
        // The detail panel opens on the second of them, its time shown in IST.
        SimpleDateFormat istTime = new SimpleDateFormat("hh:mm a");
        // No locale is given, so AM and PM follow the default locale.
        istTime.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
        assertEquals(istTime.format(new Date(ahead.get(1).get("dt").getAsLong() * 1000)), text(screen, R.id.hrly_Time_item));
        assertEquals(degrees(ahead.get(1).getAsJsonObject("main").get("temp")), text(screen, R.id.curr_hourly_main_temp_item));
    }

    @Test
    public void threeHourScreenShowsTheErrorPartWhenTheWeatherServerFails() {
        TestSupport.startServer();
        // The test expects this entry to make the server's Mumbai weather fail; removing it in
        // finally keeps a failed assertion from leaving the outage set.
        StubServer.store("weather-outage").put("mumbai", "down");
        try {
            Weather_3Hours screen = Robolectric.buildActivity(Weather_3Hours.class).setup().get();
            assertTrue(TestSupport.idleUntil(() -> screen.findViewById(R.id.progSection).getVisibility() == View.GONE));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.errSection).getVisibility());
            assertEquals(screen.getString(R.string.connection_error_message), text(screen, R.id.errorMessage));
            assertEquals(View.GONE, screen.findViewById(R.id.ll_bigText).getVisibility());
            // No chart view is added when the load fails, so the container stays empty.
            assertEquals(0, ((LinearLayout) screen.findViewById(R.id.ll_hourlyChart)).getChildCount());
        } finally {
            StubServer.store("weather-outage").remove("mumbai");
        }
    }

    @Test
    public void hourlyDailyScreenListsTheServersHoursAndDaysUnderWeather() throws Exception {
        TestSupport.startServer();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WeatherHourlyDailyActivity.class);
        WeatherHourlyDailyActivity screen = Robolectric.buildActivity(WeatherHourlyDailyActivity.class, start).setup().get();
        ListView days = (ListView) screen.findViewById(R.id.list);
        // The wait ends once the daily adapter is set, taken as the load being done.
        assertTrue(TestSupport.idleUntil(() -> days.getAdapter() != null));
        JsonObject forecast = get(HOURLY_DAILY);

        assertEquals(degrees(forecast.getAsJsonObject("currently").get("temperature")), text(screen, R.id.curr_main_temp));
        assertEquals(forecast.getAsJsonObject("currently").get("summary").getAsString(),
                text(screen, R.id.curr_main_description));

        // 24 hours, each labelled with its hour in IST.
        LinearLayout hours = (LinearLayout) screen.findViewById(R.id.ll_hrly_time_temp);
        // The screen shows 24 hours, and the loop reads hourly up to index 23, so the server's
        // data needs at least 24 entries.
        assertEquals(24, hours.getChildCount());
        JsonArray hourly = forecast.getAsJsonObject("hourly").getAsJsonArray("data");
        SimpleDateFormat hour = new SimpleDateFormat("hh a");
        hour.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
        for (int i = 0; i < 24; i++) {
            JsonObject point = hourly.get(i).getAsJsonObject();
            View row = hours.getChildAt(i);
            assertEquals(hour.format(new Date(point.get("time").getAsLong() * 1000)),
                    ((TextView) row.findViewById(R.id.hrly_main_time1)).getText().toString());
            assertEquals(degrees(point.get("temperature")),
                    ((TextView) row.findViewById(R.id.hrly_main_temp1)).getText().toString());
        }

        // One row a day, the first called today.
        JsonArray daily = forecast.getAsJsonObject("daily").getAsJsonArray("data");
        // One row per daily entry, so the count follows the server's data.
        assertEquals(daily.size(), days.getAdapter().getCount());
        View today = days.getAdapter().getView(0, null, days);
        // Row 0 shows the today string instead of a weekday name.
        assertEquals(screen.getString(R.string.today), ((TextView) today.findViewById(R.id.dayofweek)).getText().toString());
        assertEquals(degrees(daily.get(0).getAsJsonObject().get("temperatureMax")),
                ((TextView) today.findViewById(R.id.temperaturemax)).getText().toString());
        assertEquals(degrees(daily.get(0).getAsJsonObject().get("temperatureMin")),
                ((TextView) today.findViewById(R.id.temperaturemin)).getText().toString());
        // The next is named by its weekday in IST, whatever the device's zone.
        SimpleDateFormat weekday = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        weekday.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
        assertEquals(weekday.format(new Date(daily.get(1).getAsJsonObject().get("time").getAsLong() * 1000)),
                ((TextView) days.getAdapter().getView(1, null, days).findViewById(R.id.dayofweek)).getText().toString());

        // Its drawer row and title are Weather's.
        ListView drawer = (ListView) screen.findViewById(R.id.left_drawer);
        assertEquals(13, drawer.getCheckedItemPosition());
        assertEquals("Weather", screen.getSupportActionBar().getTitle().toString());
        // The home button opens it.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        DrawerLayout drawerLayout = (DrawerLayout) screen.findViewById(R.id.drawer_layout);
        assertTrue(TestSupport.idleUntil(() -> {
            drawerLayout.computeScroll(); // the slide steps as frames are drawn
            return drawerLayout.isDrawerOpen(GravityCompat.START);
        }));
    }
}
