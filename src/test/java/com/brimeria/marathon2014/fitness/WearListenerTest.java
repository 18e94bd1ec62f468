/*
 * Tests the phone-side WearListener by calling onMessageReceived directly with a hand-built
 * MessageEvent, then reading the data items recorded in Wearable.DataApi.getPutDataRequests().
 * ask() returns only the items added while one message was handled, so each answer can be checked
 * on its own. Every request path is answered on a reply path, and a separate empty path is used
 * when there is nothing to send. Favourites are checked empty and then with one stored runner.
 * Checkpoints are checked for exactly one current entry, and the leaderboard for at most five
 * leaders and for an unknown checkpoint.
 */
package com.brimeria.marathon2014.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.utility.DataFavouritesHelpersNew;
import com.brimeria.marathon2014.utility.WearListener;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The watch asks by message; the phone answers with a data item on the path for that answer. */
@RunWith(RobolectricTestRunner.class)
public class WearListenerTest {

    private WearListener listener;

    @Before
    public void setUp() {
        // Each test starts the stub server before the service is created.
        TestSupport.startServer();
        listener = Robolectric.buildService(WearListener.class).create().get();
        TestSupport.idleUntil(() -> true); // the client connects
    }

    /** The items put while answering one message. */
    private List<PutDataRequest> ask(final String path, String payload) {
        // The recorded list is shared and keeps growing across asks, so its size beforehand marks
        // where this answer's items begin.
        int before = Wearable.DataApi.getPutDataRequests().size();
        // The payload goes out as UTF-8 bytes; "" gives an empty array.
        final byte[] data = payload.getBytes(StandardCharsets.UTF_8);
        listener.onMessageReceived(new MessageEvent() {
            @Override
            public String getPath() {
                return path;
            }

            @Override
            public byte[] getData() {
                return data;
            }
        });
        List<PutDataRequest> all = Wearable.DataApi.getPutDataRequests();
        // Copied out of the view, so later asks that append to the shared list cannot change the
        // slice returned here.
        return new ArrayList<PutDataRequest>(all.subList(before, all.size()));
    }

    @Test
    public void favouritesAreSentOrTheEmptyPath() {
        // With no favourites stored, the answer is a single item on "/favEmptyPath".
        List<PutDataRequest> none = ask("/Favorites", "");
        assertEquals(1, none.size());
        assertEquals("/favEmptyPath", none.get(0).getUri().getPath());

        // The service itself serves as the Context that opens the favourites database.
        DataFavouritesHelpersNew favourites = new DataFavouritesHelpersNew(listener);
        favourites.open();
        favourites.insert("101", "CH101", "DANIEL KIPROP", "KEN", "M", "MARATHON", "MARATHON");
        favourites.close();
        List<PutDataRequest> sent = ask("/Favorites", "");
        assertEquals(1, sent.size());
        assertEquals("/TrackedRunnerPath", sent.get(0).getUri().getPath());
        ArrayList<DataMap> runners = sent.get(0).getDataMap().getDataMapArrayList("runners");
        assertEquals(1, runners.size());
        assertEquals("101", runners.get(0).getString("bib"));
        assertEquals("DANIEL KIPROP", runners.get(0).getString("name"));
        // The last-crossed text for a stored runner starts with "@".
        assertTrue(runners.get(0).getString("lastCrossed").startsWith("@"));
    }

    @Test
    public void checkpointsAndLeaderboard() {
        List<PutDataRequest> checkpoints = ask("/GetCheckpoints", "");
        assertEquals(1, checkpoints.size());
        assertEquals("/CheckpointList", checkpoints.get(0).getUri().getPath());
        ArrayList<DataMap> list = checkpoints.get(0).getDataMap().getDataMapArrayList("checkpoints");
        assertTrue(list.size() > 0);
        // Counts the checkpoints flagged current; exactly one may be flagged.
        int current = 0;
        for (DataMap checkpoint : list) {
            // The "timestart" entry is never sent to the watch.
            assertTrue(!"timestart".equals(checkpoint.getString("cpName")));
            current += checkpoint.getBoolean("isCurrent") ? 1 : 0;
        }
        assertEquals(1, current);

        String first = list.get(0).getString("cpName");
        // The leaderboard payload is "checkpointName,gender", here the first listed checkpoint and
        // "M".
        List<PutDataRequest> leaders = ask("/Leaderboard", first + ",M");
        assertEquals(1, leaders.size());
        assertEquals("/LeaderboardPath", leaders.get(0).getUri().getPath());
        ArrayList<DataMap> top = leaders.get(0).getDataMap().getDataMapArrayList("leaders");
        // A known checkpoint yields between one and five leaders.
        assertTrue(top.size() > 0 && top.size() <= 5);

        // A checkpoint name that matches nothing gets the empty leaderboard path instead.
        List<PutDataRequest> nobody = ask("/Leaderboard", "nowhere,M");
        assertEquals("/leaderboardEmptyPath", nobody.get(0).getUri().getPath());
    }
}
