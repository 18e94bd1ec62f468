/*
 * Checks the parsing and formatting rules behind the news and social feeds without the network: a
 * SAX handler run over an inline RSS string, the Instagram fragment's JSON parser called on
 * hand-built strings, and the relative date text that the Facebook and Twitter row adapters bind.
 * The Instagram parser needs a live fragment, so one is taken from a freshly built Social
 * activity. The date test builds its own adapters over beans whose creation times are formatted in
 * each feed's pattern.
 */
package com.brimeria.marathon2014.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.view.View;
import android.widget.FrameLayout;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.Social_Activity_2015;
import com.brimeria.marathon2014.adapters.FacebookRecyclerAdapter;
import com.brimeria.marathon2014.adapters.TwitterAdapter_2015;
import com.brimeria.marathon2014.beans.FBStatus_2015;
import com.brimeria.marathon2014.beans.NewsBean;
import com.brimeria.marathon2014.beans.TweetBean;
import com.brimeria.marathon2014.fragments.InstagramFragment_Material;
import com.brimeria.marathon2014.instagram.InstagramImage;
import com.brimeria.marathon2014.parsers.NewsXmlHandler;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.SAXParserFactory;

/** The rules the feeds rest on: RSS items, the Instagram JSON, and the "time ago" of a row. */
@RunWith(RobolectricTestRunner.class)
public class SocialParsersTest {

    @Test
    public void rssItemsAreReadFromTheItemElementsOnly() throws Exception {
        // The channel has its own title and link outside any item. The first item uses the tags
        // LINK and PubDate, and the second item has only a title.
        String rss = "<rss version=\"2.0\"><channel><title>Race news</title><link>http://news/</link>"
                + "<item><title>Route unveiled</title><LINK>http://news/a</LINK>"
                + "<description><![CDATA[<b>New</b> finish]]></description><PubDate>Tue, 14 Jan 2014 07:30:00 +0530</PubDate></item>"
                + "<item><title>No link</title></item></channel></rss>";
        // as News_Material parses: a factory that is not namespace-aware
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        NewsXmlHandler handler = new NewsXmlHandler();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(rss)));

        List<NewsBean> items = handler.getNewsList();
        // Only item elements count: the channel's title and link add no entry.
        assertEquals(2, items.size());
        assertEquals("Route unveiled", items.get(0).getTitle());
        assertEquals("http://news/a", items.get(0).getLink());
        // The CDATA section is kept as text, markup included.
        assertEquals("<b>New</b> finish", items.get(0).getDescription());
        assertEquals("Tue, 14 Jan 2014 07:30:00 +0530", items.get(0).getDate());
        assertEquals("No link", items.get(1).getTitle());
        // A missing element leaves the field null, not empty.
        assertNull(items.get(1).getLink());
    }

    /**
     * Instagram is pager position 2. The cast fails if that tab holds another fragment type.
     */
    static InstagramFragment_Material instagram() {
        Social_Activity_2015 activity = Robolectric.buildActivity(Social_Activity_2015.class).setup().get();
        return (InstagramFragment_Material) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":2");
    }

    /**
     * This is a minimal images object with the three resolutions, shared by every test string
     * below.
     */
    static final String IMAGES = "\"images\":{\"thumbnail\":{\"url\":\"t\"},\"low_resolution\":{\"url\":\"l\"},"
            + "\"standard_resolution\":{\"url\":\"s\"}}";

    @Test
    public void instagramJsonGivesPostsAndRejectsAPostWithoutItsLinkOrCommentData() throws Exception {
        InstagramFragment_Material fragment = instagram();
        // The first post has every field. The second has only id, link and images.
        ArrayList<InstagramImage> posts = fragment.parseImageJson("{\"data\":[{\"id\":\"1\",\"link\":\"L1\"," + IMAGES
                + ",\"caption\":{\"created_time\":60,\"text\":\"Hi #run\"},\"user\":{\"username\":\"u\",\"id\":\"9\"},"
                + "\"likes\":{\"count\":7},\"comments\":{\"data\":[{\"from\":{\"username\":\"c\"},\"text\":\"yo\"}]}},"
                + "{\"id\":\"2\",\"link\":\"L2\"," + IMAGES + "}]}");
        assertEquals(2, posts.size());
        InstagramImage first = posts.get(0);
        assertEquals("s", first.standard_resolution);
        // A created_time of 60 comes back as "60000", that is, seconds times 1000, kept as a
        // string.
        assertEquals("60000", first.taken_at);
        assertEquals("Hi #run", first.caption);
        assertEquals(7, first.liker_count);
        assertEquals("c", first.comment_list.get(0).username);
        assertEquals("yo", first.comment_list.get(0).comment);
        // without a caption a post has no text and no time
        assertNull(posts.get(1).caption);
        assertNull(posts.get(1).taken_at);
        // An empty data array gives an empty list, not an exception.
        assertEquals(0, fragment.parseImageJson("{\"data\":[]}").size());

        // The first post has no "link", and the second has comments with a count but no "data"
        // array. Each one must throw JSONException.
        for (String bad : new String[] {"{\"data\":[{\"id\":\"3\"," + IMAGES + "}]}",
                "{\"data\":[{\"id\":\"4\",\"link\":\"L4\"," + IMAGES + ",\"comments\":{\"count\":2}}]}"}) {
            try {
                fragment.parseImageJson(bad);
                fail("accepted " + bad);
            } catch (JSONException expected) {
                // the whole list is dropped and the tab shows the connection error
            }
        }
    }

    /**
     * Locale.US keeps day and month names English whatever the JVM default is. UTC makes the text
     * match the instant.
     */
    static String format(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    @Test
    public void aRowShowsTimeAgoForAPastTimeAndOtherwiseTheDateAsGiven() {
        Social_Activity_2015 activity = Robolectric.buildActivity(Social_Activity_2015.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // This is three hours and one minute back, so it stays past three hours while the test
        // runs and reads "3 hours ago".
        Date past = new Date(System.currentTimeMillis() - 3 * 3600 * 1000L - 60000L);
        Date future = new Date(4102444800000L); // 1 Jan 2100 00:00 UTC
        // Per index: a past time shows relative text, a future time shows its date, and
        // unparseable text such as "yesterday" shows unchanged.
        String[] expected = {"3 hours ago", "1 Jan 2100 00:00:00 GMT", "yesterday"};

        // The future time renders in this pattern as 2100-01-01T00:00:00+0000.
        String fbPattern = "yyyy-MM-dd'T'HH:mm:ssZ";
        ArrayList<FBStatus_2015> posts = new ArrayList<FBStatus_2015>();
        for (String created : new String[] {format(past, fbPattern), format(future, fbPattern), "yesterday"}) {
            FBStatus_2015 post = new FBStatus_2015();
            post.setCreatedDate(created);
            post.setMessage("m");
            posts.add(post);
        }
        FacebookRecyclerAdapter facebook = new FacebookRecyclerAdapter(activity, posts);
        // The future time renders in this pattern as Fri Jan 01 00:00:00 +0000 2100.
        String twPattern = "EEE MMM dd HH:mm:ss Z yyyy";
        ArrayList<TweetBean> tweets = new ArrayList<TweetBean>();
        for (String created : new String[] {format(past, twPattern), format(future, twPattern), "yesterday"}) {
            TweetBean tweet = new TweetBean();
            tweet.setCreatedAt(created);
            tweet.setText("t");
            tweets.add(tweet);
        }
        TwitterAdapter_2015 twitter = new TwitterAdapter_2015(activity, tweets);

        for (int i = 0; i < expected.length; i++) {
            // Each Facebook row gets a new holder. Twitter rows come from getView with a null
            // convertView, so no row reuses another's views.
            FacebookRecyclerAdapter.FacebookViewHolder holder = facebook.onCreateViewHolder(parent, 0);
            facebook.onBindViewHolder(holder, i);
            assertEquals(expected[i], Rows.text(holder.itemView, R.id.date));
            View row = twitter.getView(i, null, parent);
            assertEquals(expected[i], Rows.text(row, R.id.date));
        }
    }
}
