/*
 * Checks the Gallery screen, reached from the News screen's drawer. A year tab's grid holds that
 * year's pictures from gallery.json, in order, with image URLs numbered from 1. A tapped cell
 * opens FullScreenViewActivity paged to the same position. Grid pages are found by the fragment
 * tags that FragmentPagerAdapter gives them, and assertYear waits for each grid's adapter to fill
 * before it checks the items.
 */
package com.brimeria.marathon2014.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.brimeria.marathon2014.FullScreenViewActivity;
import com.brimeria.marathon2014.GalleryActivityNew;
import com.brimeria.marathon2014.Media;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.beans.GalleryBean;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Gallery screen: a year's pictures, the year chooser, and the full-screen pager. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Before
    public void server() {
        TestSupport.startServer();
    }

    /**
     * FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so only pages
     * that the pager has already created can be found this way.
     */
    static GridView grid(GalleryActivityNew activity, int position) {
        return (GridView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView()
                .findViewById(R.id.gridviewGallery);
    }

    /**
     * The year string is both the gallery.json key and part of each expected file name; for
     * example, the item at i = 2 must end with "/gallery-<year>-3.png", because the numbering
     * starts at 1.
     */
    static void assertYear(GridView grid, String year) throws Exception {
        JsonArray names = Rows.data("gallery.json").getAsJsonArray(year);
        // The adapter is set and filled asynchronously, so the test waits until its count matches
        // the JSON list before it reads any item.
        assertTrue(TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == names.size()));
        for (int i = 0; i < names.size(); i++) {
            GalleryBean picture = (GalleryBean) grid.getAdapter().getItem(i);
            assertEquals(names.get(i).getAsString(), picture.getImage_name());
            assertTrue(picture.getStandard_image(), picture.getStandard_image().endsWith("/gallery-" + year + "-" + (i + 1) + ".png"));
        }
    }

    @Test
    public void aYearShowsItsPicturesAndATapPagesThroughThem() throws Exception {
        // drawer row 12 "Gallery", here from the News screen
        Intent gallery = Rows.drawerRow(Robolectric.buildActivity(Media.class).setup().get(), 12);
        assertEquals(GalleryActivityNew.class.getName(), gallery.getComponent().getClassName());
        GalleryActivityNew activity = Robolectric.buildActivity(GalleryActivityNew.class, gallery).setup().get();
        ViewGroup years = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        // Tab order follows the gallery_years array, so tab 0 must show the first year listed
        // there.
        String[] tabs = activity.getResources().getStringArray(R.array.gallery_years);
        assertYear(grid(activity, 0), tabs[0]);

        // Selecting the second tab must also move the pager to page 1 before that grid is checked.
        years.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        GridView grid = grid(activity, 1);
        assertYear(grid, tabs[1]);

        // The cell view is built by the adapter for position 2 and passed to performItemClick with
        // an id of 0.
        View cell = grid.getAdapter().getView(2, null, grid);
        grid.performItemClick(cell, 2, 0);
        // The started intent is read from the application's shadow, not from the activity's.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), opened.getComponent().getClassName());
        FullScreenViewActivity full = Robolectric.buildActivity(FullScreenViewActivity.class, opened).setup().get();
        ViewPager pager = (ViewPager) full.findViewById(R.id.pager);
        // The full-screen pager opens on the tapped position and pages through as many pictures as
        // the grid holds.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(grid.getAdapter().getCount(), pager.getAdapter().getCount());
        // paging on: the page shown and one each side are built
        pager.setCurrentItem(3);
        TestSupport.idleUntil(() -> true);
        assertEquals(3, pager.getCurrentItem());
        // With page 3 current, the three children are pages 2, 3 and 4.
        assertEquals(3, pager.getChildCount());
    }
}
