/*
 * Drives the Social screen through Robolectric against the stub server started before each test,
 * and checks what its three pager tabs show. Helpers find a tab's fragment view by its pager tag
 * and order a data file's entries by age, so the expected rows come from the same JSON the server
 * serves. Tests cover loaded feeds, going offline and then pulling to refresh, a Facebook reply
 * that does not parse, and an empty saved Instagram feed. Network state and saved preferences are
 * set before the activity is built.
 */
package com.brimeria.marathon2014.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.Social_Activity_2015;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.utility.Util;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The Social screen: Facebook, Twitter and Instagram tabs fed by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SocialFeedsTest {

    /**
     * The tabs fetch from the server, so the server must be running before any activity is built.
     */
    @Before
    public void server() {
        TestSupport.startServer();
    }

    /**
     * FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". If that
     * tab's fragment has not been created yet, findFragmentByTag returns null and getView throws.
     */
    static View page(Social_Activity_2015 activity, int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    /**
     * The cast assumes the view with this id on that page is a RecyclerView.
     */
    static RecyclerView list(Social_Activity_2015 activity, int position, int id) {
        return (RecyclerView) page(activity, position).findViewById(id);
    }

    /** The data file's entries, newest (smallest age) first. */
    static List<JsonObject> newestFirst(JsonObject data, String key) {
        // Entries are copied into a new list, so the sort below leaves the data object's array in
        // file order.
        List<JsonObject> entries = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            entries.add(e.getAsJsonObject());
        }
        // This sorts by ascending ageMinutes, so ages 40, 5, 90 become 5, 40, 90. List.sort is
        // stable, so entries of equal age keep their file order.
        entries.sort((a, b) -> a.get("ageMinutes").getAsInt() - b.get("ageMinutes").getAsInt());
        return entries;
    }

    @Test
    public void eachTabShowsItsFeedNewestFirst() throws Exception {
        Social_Activity_2015 activity = Robolectric.buildActivity(Social_Activity_2015.class).setup().get();
        // The tab strip is the first child of the tabs view, and its children are the per-tab
        // views clicked below.
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);

        RecyclerView facebook = list(activity, 0, R.id.listV_main);
        List<JsonObject> posts = newestFirst(Rows.data("facebook.json"), "posts");
        // The feed loads asynchronously, so the row count is polled through TestSupport.idleUntil.
        // The test fails if the count never reaches the number of posts in the file.
        assertTrue(TestSupport.idleUntil(() -> Rows.count(facebook) == posts.size()));
        List<View> fbRows = Rows.of(facebook);
        assertEquals(posts.get(0).get("message").getAsString(), Rows.text(fbRows.get(0), R.id.description));
        // These literal texts tie the test to the ages and counts in facebook.json, since the date
        // column shows relative time.
        assertEquals("40 minutes ago", Rows.text(fbRows.get(0), R.id.date));
        assertEquals("112", Rows.text(fbRows.get(0), R.id.share_count));
        // A post without an image hides its image view as GONE, so it takes no space. A post with
        // one shows it.
        assertEquals(View.GONE, fbRows.get(0).findViewById(R.id.fbdetail_image).getVisibility());
        assertEquals(View.VISIBLE, fbRows.get(1).findViewById(R.id.fbdetail_image).getVisibility());
        // a link post without a message shows its name and link
        assertEquals("Race day transport guide", Rows.text(fbRows.get(2), R.id.name));
        assertEquals("http://www.marathon.example/transport", Rows.text(fbRows.get(2), R.id.description));

        // Clicking the second tab view must move the pager to position 1 before that page's
        // fragment is looked up.
        tabStrip.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        RecyclerView twitter = list(activity, 1, R.id.listV_main);
        List<JsonObject> tweets = newestFirst(Rows.data("tweets.json"), "tweets");
        assertTrue(TestSupport.idleUntil(() -> Rows.count(twitter) == tweets.size()));
        List<View> twRows = Rows.of(twitter);
        // Every tweet is checked in age order. Its image view is visible exactly when the entry
        // has a "media" key.
        for (int i = 0; i < tweets.size(); i++) {
            assertEquals(tweets.get(i).get("text").getAsString(), Rows.text(twRows.get(i), R.id.description));
            assertEquals(tweets.get(i).has("media") ? View.VISIBLE : View.GONE,
                    twRows.get(i).findViewById(R.id.twdetail_image).getVisibility());
        }
        assertEquals("@MumbaiMarathon", Rows.text(twRows.get(0), R.id.name));
        assertEquals("12 minutes ago", Rows.text(twRows.get(0), R.id.date));
        // The second row shows a different relative-time wording than the first: "an hour ago"
        // rather than a count of minutes.
        assertEquals("an hour ago", Rows.text(twRows.get(1), R.id.date));
        // a retweet names the original author and who retweeted it
        assertEquals("@RunnersOfMumbai", Rows.text(twRows.get(2), R.id.name));
        assertEquals("MumbaiMarathon", Rows.text(twRows.get(2), R.id.retweet_by1));

        tabStrip.getChildAt(2).performClick();
        // The Instagram page uses its own list id, lvinstagram, not listV_main.
        RecyclerView instagram = list(activity, 2, R.id.lvinstagram);
        List<JsonObject> media = newestFirst(Rows.data("instagram.json"), "posts");
        assertTrue(TestSupport.idleUntil(() -> Rows.count(instagram) == media.size()));
        View igRow = Rows.of(instagram).get(0);
        assertEquals(media.get(0).get("caption").getAsString(), Rows.text(igRow, R.id.insta_caption));
        assertEquals("@mumbaimarathon", Rows.text(igRow, R.id.insta_username));
        assertEquals("35 minutes ago", Rows.text(igRow, R.id.insta_time));
        assertEquals("128 likes", Rows.text(igRow, R.id.insta_likes));
    }

    @Test
    public void offlineShowsTheErrorPartAndPullToRefreshLoadsTheFeed() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes getActiveNetworkInfo report no connection, so the screen
        // starts offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Social_Activity_2015 activity = Robolectric.buildActivity(Social_Activity_2015.class).setup().get();
        View twitter = page(activity, 1);
        assertTrue(TestSupport.idleUntil(() -> twitter.findViewById(R.id.errorpart).getVisibility() == View.VISIBLE));
        assertEquals("No internet connectivity", Rows.text(twitter, R.id.errorMessage));
        // While offline, the Twitter list has no rows at all.
        assertEquals(0, Rows.count(list(activity, 1, R.id.listV_main)));

        // A connected Wi-Fi network is restored before the refresh, so the refresh can reach the
        // server.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) twitter.findViewById(R.id.swipe_container);
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
        // reflection and calling onRefresh runs the app's refresh handler without simulating a
        // swipe gesture. This depends on that field name in the support library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Only the number of tweets matters here, so the array is read unsorted.
        int tweets = Rows.data("tweets.json").getAsJsonArray("tweets").size();
        assertTrue(TestSupport.idleUntil(() -> Rows.count(list(activity, 1, R.id.listV_main)) == tweets));
        assertEquals(View.GONE, twitter.findViewById(R.id.errorpart).getVisibility());
        // After the reload, the refresh spinner must have been stopped.
        assertEquals(false, swipe.isRefreshing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFacebookReplyThatDoesNotParseKeepsTheSavedFeedElseShowsTheError() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The app's Facebook URL is fetched directly so that exactly the text it serves can be
        // saved as the cached feed.
        URL url = new URL(app.getString(R.string.FB_POSTS_URL));
        String saved;
        try (InputStream in = url.openStream()) {
            saved = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // ROUTES is a private static map from host to path to route, so it is read with get(null).
        Field routes = StubServer.class.getDeclaredField("ROUTES");
        routes.setAccessible(true);
        Map<String, StubServer.Route> backend = ((Map<String, Map<String, StubServer.Route>>) routes.get(null)).get(url.getHost());
        // The original route is kept so the finally block can put it back for later tests.
        StubServer.Route facebook = backend.get(url.getPath());
        // The status stays 200 but the body is HTML, so only parsing can fail.
        backend.put(url.getPath(), request -> new StubServer.Reply(200, "text/html", "<html>Service busy</html>"));
        try {
            // With a valid feed saved under FACEBOOK_DATA, the list must still fill with every
            // post, and the saved copy must come through unchanged by the bad reply.
            Util.saveStringDataInPref(app, "FACEBOOK_DATA", saved);
            RecyclerView list = list(Robolectric.buildActivity(Social_Activity_2015.class).setup().get(), 0, R.id.listV_main);
            int posts = Rows.data("facebook.json").getAsJsonArray("posts").size();
            assertTrue(TestSupport.idleUntil(() -> Rows.count(list) == posts));
            assertEquals(saved, Util.getSavedStringDataFromPref(app, "FACEBOOK_DATA"));

            // a saved feed that does not parse either gives the connection error
            Util.saveStringDataInPref(app, "FACEBOOK_DATA", "<html>Service busy</html>");
            // A fresh activity now has nothing that parses, from either the server or the saved
            // copy.
            View facebookPage = page(Robolectric.buildActivity(Social_Activity_2015.class).setup().get(), 0);
            assertTrue(TestSupport.idleUntil(() -> facebookPage.findViewById(R.id.errorpart).getVisibility() == View.VISIBLE));
            assertEquals(app.getString(R.string.connection_error_message), Rows.text(facebookPage, R.id.errorMessage));
        } finally {
            // The route is restored even when an assertion above fails.
            backend.put(url.getPath(), facebook);
        }
    }

    @Test
    public void anEmptyInstagramFeedShowsNoDataFound() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, the tab can only use what is saved.
        shadowOf(cm).setActiveNetworkInfo(null);
        // This saves an object whose data array is empty, under the key Instagram_DATA.
        Util.saveStringDataInPref(RuntimeEnvironment.getApplication(), "Instagram_DATA", "{\"data\":[]}");
        Social_Activity_2015 activity = Robolectric.buildActivity(Social_Activity_2015.class).setup().get();
        View instagram = page(activity, 2);
        assertTrue(TestSupport.idleUntil(() -> instagram.findViewById(R.id.errorpart).getVisibility() == View.VISIBLE));
        // The no_data_found text, not the connection error, tells an empty feed apart from a
        // failed one.
        assertEquals(activity.getString(R.string.no_data_found), Rows.text(instagram, R.id.errorMessage));
    }
}
