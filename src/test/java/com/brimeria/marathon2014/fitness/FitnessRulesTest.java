package com.brimeria.marathon2014.fitness;

import static org.junit.Assert.assertEquals;

import com.brimeria.marathon2014.FitnessMainActivity;
import com.brimeria.marathon2014.beans.FitnessBean;
import com.brimeria.marathon2014.beans.FitnessCompareBean;
import com.brimeria.marathon2014.beans.FitnessRunnerBean;
import com.brimeria.marathon2014.beans.Point;
import com.brimeria.marathon2014.fragments.Fitness_MapFragment;
import com.brimeria.marathon2014.utility.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The rules the fitness jobs rest on: the progress answer, distance, pace and calories. */
@RunWith(RobolectricTestRunner.class)
public class FitnessRulesTest {

    @Test
    public void progressAnswerBecomesMonthsOfRunnersOfDays() {
        String answer = "{\"data\":["
                + "{\"title\":\"February 2015\",\"user\":[{\"fbid\":\"1\",\"name\":\"A\",\"datelist\":["
                + "{\"date\":\"2015-02-01\",\"distance\":\"3.5\",\"calories\":210,\"timetaken\":\"00:21:00\",\"pace\":6}]},"
                + "{\"fbid\":\"2\",\"name\":\"B\",\"datelist\":[]}]},"
                + "{\"title\":\"January 2015\",\"user\":[]}]}";
        ArrayList<FitnessCompareBean> months = FitnessParser.getComaprisonData(answer);
        assertEquals(2, months.size());
        assertEquals("February 2015", months.get(0).getMonth());
        FitnessRunnerBean a = (FitnessRunnerBean) months.get(0).getFrbean().get(0);
        FitnessBean day = (FitnessBean) a.getArray_ftb().get(0);
        assertEquals("2015-02-01 3.5 210 00:21:00 6", day.getDate() + " " + day.getDistance() + " "
                + day.getCalories() + " " + day.getTimetakenString() + " " + day.getPace());
        // A runner with no days keeps no list; a month with no runners keeps none.
        assertEquals(0, size(((FitnessRunnerBean) months.get(0).getFrbean().get(1)).getArray_ftb()));
        assertEquals(0, size(months.get(1).getFrbean()));

        assertEquals(0, FitnessParser.getComaprisonData("{\"data\":[]}").size());
        // A broken entry keeps the months read before it.
        assertEquals(1, FitnessParser.getComaprisonData(
                "{\"data\":[{\"title\":\"March 2015\"},{\"title\":\"x\",\"user\":5}]}").size());
    }

    private static int size(java.util.List<?> list) {
        return list == null ? 0 : list.size();
    }

    private static Point point(double lat, int course) {
        Point p = new Point();
        p.setLatitude(lat);
        p.setLongitude(72.8);
        p.setCourse(course);
        return p;
    }

    @Test
    public void distanceSkipsPausedPointsAndPaceAndCaloriesFollowIt() {
        FitnessMainActivity activity = Robolectric.buildActivity(FitnessMainActivity.class).setup().get();
        Fitness_MapFragment tracker = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fitness_MapFragment) {
                tracker = (Fitness_MapFragment) f;
            }
        }
        ArrayList<Point> points = new ArrayList<Point>();
        points.add(point(19.00, 1));
        points.add(point(19.01, 1));
        points.add(point(19.02, -1)); // recorded while paused: both its segments are left out
        points.add(point(19.03, 1));
        points.add(point(19.04, 1));
        // Two segments of 0.01 degrees of latitude, 1.112 km each.
        assertEquals(2.224, tracker.calculateDistance(points), 0.001);
        assertEquals(0, tracker.calculateDistance(new ArrayList<Point>(points.subList(0, 1))), 0);

        // Pace in min/km from whole seconds: 1334 s over 2.224 km is 10 min/km.
        assertEquals(10.0, Util.calculatepace(2.224f, 1334900), 0.01);
        assertEquals(0, Util.calculatepace(0, 1334900), 0);
        assertEquals(0, Util.calculatepace(2.224f, 999), 0);
        // Calories from distance in miles and weight in pounds: 10 km at 70 kg.
        assertEquals(604.12, Util.calculateCaloriesBurned(10f, 3600000, 70f), 0.01);
        assertEquals(0, Util.calculateCaloriesBurned(10f, 3600000, 0f), 0);
    }
}
