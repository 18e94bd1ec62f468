/*
 * Runs the fitness screen's music controls against a media store made of test rows and a
 * MusicService that is driven by hand. Songs is a content provider registered under the media
 * authority. setUp fills it with three music rows and one non-music row, and registers playback
 * info for each row with Robolectric's media player. After each button press, deliver hands the
 * service intent the screen queued to the service controller, so the service acts exactly once per
 * request. One test walks through play, skip, rewind, pause and picking from the song list; the
 * other checks that play waits for the storage permission and then plays once.
 */
package com.brimeria.marathon2014.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.brimeria.marathon2014.FitnessMainActivity;
import com.brimeria.marathon2014.PlayListSongsActivity;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.TestSupport;
import com.brimeria.marathon2014.music.MusicService;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Music during a run: the device's songs (MediaStore) played, skipped, paused and picked. */
@RunWith(RobolectricTestRunner.class)
public class FitnessMusicTest {

    /** The device's media store: rows inserted through the content resolver, music rows by title. */
    public static class Songs extends ContentProvider {
        /**
         * Rows are kept in insertion order, and each row's _ID is its 1-based position.
         */
        private final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, projection, selection and order it is given: it returns the five fixed
         * columns, sorted by title, with only IS_MUSIC = 1 rows, so the order is Bolero, Chariots
         * of Fire, Eye of the Tiger and the voice memo never appears.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.IS_MUSIC};
            List<ContentValues> sorted = new ArrayList<ContentValues>(rows);
            // Sorting a copy leaves rows, and so the ids that insert hands out, in insertion
            // order.
            sorted.sort((a, b) -> a.getAsString(columns[1]).compareTo(b.getAsString(columns[1])));
            MatrixCursor cursor = new MatrixCursor(columns);
            for (ContentValues row : sorted) {
                // Only music rows are returned; the 1 written in the last column is the value that
                // passed this filter.
                if (row.getAsInteger(columns[4]) == 1) {
                    cursor.addRow(new Object[] {row.get(columns[0]), row.get(columns[1]), row.get(columns[2]),
                            row.get(columns[3]), 1});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            // _ID is put after the values are copied, so it overrides any _ID passed in; the first
            // insert gets 1.
            row.put(MediaStore.Audio.Media._ID, rows.size() + 1);
            rows.add(row);
            // The returned uri ends in that same id, so addSong can register player info under the
            // uri for that row.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;

    /**
     * Each song is 180000 ms long, and the same length is registered with ShadowMediaPlayer under
     * the row's content uri, so the player has playback info for that data source.
     */
    private void addSong(String title, boolean music) {
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.TITLE, title);
        song.put(MediaStore.Audio.Media.ALBUM, "Album of " + title);
        song.put(MediaStore.Audio.Media.DURATION, 180000L);
        song.put(MediaStore.Audio.Media.IS_MUSIC, music ? 1 : 0);
        Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers Songs under the media store authority before any insert, so the resolver's
        // inserts in addSong reach it.
        Robolectric.setupContentProvider(Songs.class, MediaStore.AUTHORITY);
        addSong("Eye of the Tiger", true);
        // A non-music row; query filters it out, so the song list shows three songs.
        addSong("Voice memo", false);
        addSong("Bolero", true);
        addSong("Chariots of Fire", true);
        // Location access and enabled GPS and network providers are set up for the start-of-run
        // path in the first test, along with a stored weight.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Util.saveStringDataInPref(app, Codes.USER_SETTING_WEIGHT, "70");
    }

    private String title(FitnessMainActivity activity) {
        // Lets 300 ms of posted main-thread work run before the title view is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        return ((TextView) activity.findViewById(R.id.songTitletext)).getText().toString();
    }

    /** Hands what the screen asked of MusicService to the service. */
    private void deliver(ServiceController<MusicService> service, String action) {
        // Takes the next queued startService intent and checks its action first, so a missing or
        // out-of-order request fails here rather than in a later title check.
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(action, sent.getAction());
        // Runs the service's onStartCommand with that intent, flags 0 and start id 1.
        service.withIntent(sent).startCommand(0, 1);
    }

    @Test
    public void songsPlaySkipPauseAndArePicked() {
        // The storage permission and the music setting are both in place before the activity is
        // built, so Start leads straight to play.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Util.saveBooleanDataInPref(app, Codes.USER_SETTING_MUSIC, true);
        FitnessMainActivity activity = Robolectric.buildActivity(FitnessMainActivity.class).setup().get();
        TestSupport.idleUntil(() -> true);

        // Start: the tracking service, then auto-play because the profile's music switch is on.
        activity.findViewById(R.id.startbutton).performClick();
        // The tracking service is the first start in the queue; popping it here leaves the music
        // request as the next one for deliver.
        assertEquals(FitnessService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Only create() is run; every command reaches the service through deliver, so the service
        // acts only when the test says.
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        deliver(service, MusicService.ACTION_PLAY);
        // The first title in query's order.
        assertEquals("Bolero", title(activity));
        assertTrue(service.get().getMediaPlayer().isPlaying());

        // Forward moves to the next title in list order, and back then returns to the previous
        // one.
        activity.findViewById(R.id.forward).performClick();
        deliver(service, MusicService.ACTION_SKIP);
        assertEquals("Chariots of Fire", title(activity));

        activity.findViewById(R.id.back).performClick();
        deliver(service, MusicService.ACTION_REWIND);
        assertEquals("Bolero", title(activity));

        activity.findViewById(R.id.play).performClick();
        deliver(service, MusicService.ACTION_PAUSE);
        assertFalse(service.get().getMediaPlayer().isPlaying());
        // Pausing stores -1 under Music_Status; the permission test sees 1 after play.
        assertEquals(-1, Util.getSavedIntDataFromPref(app, "Music_Status"));

        // The song list lists the music rows by title; a tap returns that row to the run.
        activity.findViewById(R.id.music).performClick();
        // The song list is opened for a result; the intent it was started with is also used to
        // build the list activity.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlayListSongsActivity.class.getName(), request.intent.getComponent().getClassName());
        PlayListSongsActivity list = Robolectric.buildActivity(PlayListSongsActivity.class, request.intent).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lsonglist);
        // The adapter is filled asynchronously, so the test waits for three rows, the non-music
        // row being left out.
        assertTrue(TestSupport.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3));
        shadowOf(rows).populateItems();
        // populateItems lays out the rows so getChildAt works; position 2 is the last title in
        // sorted order.
        assertEquals("Eye of the Tiger", ((TextView) rows.getChildAt(2).findViewById(R.id.songTitle)).getText().toString());
        shadowOf(rows).performItemClick(2);
        assertTrue(list.isFinishing());
        // The list's result code and intent are handed back to the screen by hand, matched to the
        // original request intent.
        shadowOf(activity).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Choosing a song reaches the service as a SKIP request, which lands on the chosen title
        // and plays it.
        deliver(service, MusicService.ACTION_SKIP);
        assertEquals("Eye of the Tiger", title(activity));
        assertTrue(service.get().getMediaPlayer().isPlaying());
    }

    @Test
    public void playAfterTheStoragePermissionIsGrantedPlaysOnce() {
        FitnessMainActivity activity = Robolectric.buildActivity(FitnessMainActivity.class).setup().get();
        TestSupport.idleUntil(() -> true);
        // Without the storage permission, play starts no service and asks for that permission
        // instead.
        activity.findViewById(R.id.play).performClick();
        assertNull(shadowOf(app).getNextStartedService());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission is granted in the app before the callback runs, so a check made inside it
        // finds the grant.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(MusicService.ACTION_PLAY, shadowOf(app).getNextStartedService().getAction());
        // The queue is empty after one ACTION_PLAY, so the grant leads to exactly one start.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, Util.getSavedIntDataFromPref(app, "Music_Status"));
    }
}
