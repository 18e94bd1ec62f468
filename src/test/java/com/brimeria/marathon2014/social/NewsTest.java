package com.brimeria.marathon2014.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brimeria.marathon2014.GalleryActivityNew;
import com.brimeria.marathon2014.Media;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.utility.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** The News screen: the news RSS for the race keywords, and an item opening its page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void server() {
        TestSupport.startServer();
    }

    @Test
    public void itemsForTheKeywordsOpenTheirPage() throws Exception {
        // drawer row 6 "News", here from the Gallery screen
        Intent news = Rows.drawerRow(Robolectric.buildActivity(GalleryActivityNew.class).setup().get(), 6);
        assertEquals(Media.class.getName(), news.getComponent().getClassName());
        // the keywords come from the server's timer ("news" tag), saved as TimerTask saves them; a
        // drawer tap fetches the timer too, on its own thread
        Util.saveStringDataInPref(RuntimeEnvironment.getApplication(), "NEWS_KEYWORDS", "mumbai+marathon");
        Media activity = Robolectric.buildActivity(Media.class, news).setup().get();
        RecyclerView cards = (RecyclerView) activity.findViewById(R.id.cardList);
        assertTrue(TestSupport.idleUntil(() -> Rows.count(cards) > 0));

        // news.json items holding both "mumbai" and "marathon", newest first
        List<String> expected = Arrays.asList("Standard Chartered Mumbai Marathon 2016 unveils new route",
                "Record entries for Mumbai Marathon 2016", "Elite field announced for Mumbai Marathon",
                "Standard Chartered Mumbai Marathon 2015 in pictures");
        List<View> rows = Rows.of(cards);
        assertEquals(expected.size(), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(expected.get(i), Rows.text(rows.get(i), R.id.news_title));
        }
        assertTrue(Rows.text(rows.get(0), R.id.news_date).endsWith("+0530"));

        rows.get(1).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        try (InputStream page = new URL(opened.getDataString()).openStream()) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("<title>" + expected.get(1) + "</title>"));
        }
    }
}
