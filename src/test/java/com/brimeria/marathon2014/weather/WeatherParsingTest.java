/*
 * Feeds JSON bodies straight to parseJSON_Hourly, parseJSON_Current and parseJSON on screens
 * started with no network, then checks the chart and labels they produce. Each screen is first
 * waited on until errSection shows, so the offline start is over before bodies are fed in by hand.
 * Bodies are built from NOON_UTC, so each expected label follows by adding 5:30 for IST. The
 * three-hour screen needs a parse call before its matching display call.
 */
package com.brimeria.marathon2014.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.WeatherHourlyDailyActivity;
import com.brimeria.marathon2014.Weather_3Hours;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The weather parsers and the chart, fed bodies directly on screens started offline (so no
 * server data and no server time are mixed in).
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherParsingTest {

    /** 2024-01-01 12:00 UTC, 17:30 in IST. */
    static final long NOON_UTC = 1704110400L;

    /**
     * Clearing the active network makes every screen start offline, which the waits on errSection
     * below depend on.
     */
    @Before
    public void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view, so ids anywhere in the activity's window are found.
     */
    static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Returns only once errSection is visible, the sign that the offline start has settled, so
     * later parse calls work on a quiet screen.
     */
    static Weather_3Hours threeHourScreen() {
        Weather_3Hours screen = Robolectric.buildActivity(Weather_3Hours.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> screen.findViewById(R.id.errSection).getVisibility() == View.VISIBLE));
        return screen;
    }

    @Test
    public void chartPlotsTheFirstEightForecastsFromTheFirstHourOnInThreeHourSteps() throws Exception {
        // Ten forecasts three hours apart; only the first eight should be plotted, so the ninth
        // and tenth (31 and 30) must not widen the axis range.
        double[] temps = {30.5, 29, 27.2, 26, 25.1, 24, 26.5, 29.8, 31, 30};
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < temps.length; i++) {
            // dt is in seconds and steps by 3 * 3600; dt_txt repeats the same instant as UTC text,
            // multiplied by 1000 because Date takes milliseconds.
            long dt = NOON_UTC + i * 3 * 3600;
            list.append(i == 0 ? "" : ",").append("{\"dt\":").append(dt)
                    .append(",\"dt_txt\":\"").append(utc.format(new Date(dt * 1000)))
                    .append("\",\"main\":{\"temp\":").append(temps[i]).append(",\"humidity\":70}")
                    .append(",\"weather\":[{\"id\":801,\"description\":\"few clouds \",\"icon\":\"02d\"}]")
                    .append(",\"wind\":{\"speed\":4.2}}");
        }
        Weather_3Hours screen = threeHourScreen();
        screen.parseJSON_Hourly("{\"list\":[" + list + "]}");
        screen.displayHourlyChart();

        GraphicalView chart = (GraphicalView) ((LinearLayout) screen.findViewById(R.id.ll_hourlyChart)).getChildAt(0);
        XYSeries series = chart.getDataset().getSeriesAt(0);
        assertEquals(8, series.getItemCount());
        for (int i = 0; i < 8; i++) {
            // x starts at the first forecast's IST hour (17) and keeps rising past 24.
            assertEquals(17 + 3 * i, series.getX(i), 0);
            assertEquals(temps[i], series.getY(i), 0);
        }
        XYMultipleSeriesRenderer renderer = chart.getRenderer();
        // The y range spans only the eight plotted: minimum 24, maximum 30.5, not the 31 of the
        // ninth.
        assertEquals(24, renderer.getYAxisMin(), 0);
        assertEquals(30.5, renderer.getYAxisMax(), 0);
        // x runs from 17 to 17 + 3 * 7 = 38; the last hour is kept above 24, not wrapped.
        assertEquals(17, renderer.getXAxisMin(), 0);
        assertEquals(38, renderer.getXAxisMax(), 0);
        // Labels are the twelve-hour IST hour with AM or PM on a second line: 17 gives 05 PM, 17 +
        // 9 = 26 wraps to 02 AM.
        assertEquals(new ArrayList<String>(java.util.Arrays.asList("05\nPM", "08\nPM", "11\nPM", "02\nAM",
                "05\nAM", "08\nAM", "11\nAM", "02\nPM")), new ArrayList<String>(renderer.getXTextLabels().values()));

        // The detail panel shows the second forecast.
        assertEquals("08:30 PM", text(screen, R.id.hrly_Time_item));
        // The second forecast is 15:00 UTC, 20:30 IST, hence 08:30 PM; its 29 shows with no
        // decimals and the description loses its trailing space.
        assertEquals("29°C", text(screen, R.id.curr_hourly_main_temp_item));
        assertEquals("few clouds", text(screen, R.id.curr_hourly_main_temp_forecast));
        // Humidity and wind keep a leading space; wind 4.2 is printed with two decimals and km/h
        // appended to the same number.
        assertEquals(" 70%", text(screen, R.id.valHumidity_item));
        assertEquals(" 4.20 km/h", text(screen, R.id.valWind_item));
    }

    @Test
    public void aSingleForecastOpensTheDetailPanelOnIt() throws Exception {
        Weather_3Hours screen = threeHourScreen();
        screen.parseJSON_Hourly("{\"list\":[{\"dt\":" + NOON_UTC + ",\"dt_txt\":\"2024-01-01 12:00:00\","
                + "\"main\":{\"temp\":30,\"humidity\":70},\"weather\":[{\"id\":801,\"description\":\"few clouds \","
                + "\"icon\":\"02d\"}],\"wind\":{\"speed\":4.2}}]}");
        screen.displayHourlyChart();
        // With a single forecast there is no second one, so the panel shows the first: 12:00 UTC
        // is 05:30 PM IST.
        assertEquals("05:30 PM", text(screen, R.id.hrly_Time_item));
        assertEquals("30°C", text(screen, R.id.curr_hourly_main_temp_item));
    }

    @Test
    public void currentConditionsWithoutServerTimeTakeTheDateFromTheBody() throws Exception {
        Weather_3Hours screen = threeHourScreen();
        screen.parseJSON_Current("{\"dt\":" + NOON_UTC + ",\"clouds\":{\"all\":20},"
                + "\"weather\":[{\"description\":\"haze\",\"icon\":\"50d\"}],"
                + "\"main\":{\"temp\":27.6,\"temp_min\":23,\"temp_max\":32,\"humidity\":62},\"wind\":{\"speed\":3.6}}");
        screen.displayCurrentWeather();

        // Weekday, day and month of dt in the device's zone, as Date.toString() gives them.
        String[] date = new Date(NOON_UTC * 1000).toString().split(" ");
        // Date.toString splits on spaces into weekday, month, day, so the label expected is
        // weekday, day, month, upper-cased.
        assertEquals(date[0].toUpperCase() + " " + date[2] + " " + date[1].toUpperCase(), text(screen, R.id.curr_date));
        // 27.6 rounds up to 28 while 23 and 32 stay, so the screen is expected to round, not
        // truncate.
        assertEquals("28°C", text(screen, R.id.curr_main_temp));
        assertEquals("23°C", text(screen, R.id.curr_min_temp));
        assertEquals("32°C", text(screen, R.id.curr_max_temp));
        assertEquals("haze", text(screen, R.id.curr_condition));
        assertEquals("62%", text(screen, R.id.curr_humidity_value));
        // Here wind keeps one decimal, unlike the three-hour panel's two.
        assertEquals("3.6 km/h", text(screen, R.id.curr_wind_value));
    }

    @Test
    public void hourlyStripTakesTheHoursTheBodyHasInIstWithDayColours() {
        Context app = RuntimeEnvironment.getApplication();
        WeatherHourlyDailyActivity screen = Robolectric.buildActivity(WeatherHourlyDailyActivity.class,
                new android.content.Intent(app, WeatherHourlyDailyActivity.class)).setup().get();
        assertTrue(TestSupport.idleUntil(() -> screen.findViewById(R.id.errSection).getVisibility() == View.VISIBLE));

        // Five hours where 24 are read: the strip keeps the five and parsing stops there.
        StringBuilder hours = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            // Hours start at 06:00 UTC, the same instant as currently, and step one hour;
            // temperatures run 25.4 to 29.4.
            hours.append(i == 0 ? "" : ",").append("{\"time\":").append(NOON_UTC - 6 * 3600 + i * 3600)
                    .append(",\"temperature\":").append(25.4 + i).append("}");
        }
        // currently at 06:00 UTC is 11:30 IST: day.
        screen.parseJSON("{\"currently\":{\"time\":" + (NOON_UTC - 6 * 3600) + ",\"summary\":\"Clear\","
                + "\"temperature\":25.4,\"icon\":\"clear-day\"},\"hourly\":{\"data\":[" + hours + "]}}");

        LinearLayout strip = (LinearLayout) screen.findViewById(R.id.ll_hrly_time_temp);
        assertEquals(5, strip.getChildCount());
        // 06:00 UTC plus 5:30 is 11:30 IST, labelled 11 AM: the minutes are dropped, not rounded.
        String[] labels = {"11 AM", "12 PM", "01 PM", "02 PM", "03 PM"};
        // 25.4 to 29.4 each round down, giving 25 to 29.
        String[] temps = {"25°C", "26°C", "27°C", "28°C", "29°C"};
        for (int i = 0; i < 5; i++) {
            assertEquals(labels[i], text(strip.getChildAt(i), R.id.hrly_main_time1));
            assertEquals(temps[i], text(strip.getChildAt(i), R.id.hrly_main_temp1));
        }
        // The first hour is a day hour, and day text is expected in black.
        assertEquals(screen.getResources().getColor(R.color.black),
                ((TextView) strip.getChildAt(0).findViewById(R.id.hrly_main_temp1)).getCurrentTextColor());
    }
}
