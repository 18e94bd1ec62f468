/*
 * Holds one MediaPlayer at a time: each song change releases the old player and builds, prepares
 * and starts a new one, while mIndex, mPaused and the cached title and duration describe the
 * current track. The track list is read on the first song request and reused afterwards. The
 * static instance set in onCreate and cleared in onDestroy is how other code reads this state
 * without binding, so getInstance() is null while the service is not running.
 */
package com.brimeria.marathon2014.music;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

/**
 * Plays the device's music for the training screen. Fitness_MapFragment sends the actions below
 * with startService and polls getInstance() for the title, player position and duration.
 * SKIP carries the String extra "songIndex": a position in MusicRetriever's list, or
 * "skip_request" for the next song. The pref GOT_MUSIC_LIBRARY tells whether any song was found.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener {

	public static final String ACTION_PLAY = "com.brimeria.marathon2014.music.action.PLAY";
	public static final String ACTION_PAUSE = "com.brimeria.marathon2014.music.action.PAUSE";
	public static final String ACTION_SKIP = "com.brimeria.marathon2014.music.action.SKIP";
	public static final String ACTION_REWIND = "com.brimeria.marathon2014.music.action.REWIND";

	private static MusicService instance;

	private MediaPlayer mPlayer;
	private ArrayList<MusicRetriever.Item> mItems;
	/**
	 * Current track in mItems, kept within 0..size-1 by playSong.
	 */
	private int mIndex = 0;
	/**
	 * Set only when PAUSE stopped a playing track, so PLAY resumes that player instead of
	 * reloading.
	 */
	private boolean mPaused = false;
	private String mSongTitleNew = "";
	private long mSongDuration = 0;

	public static MusicService getInstance() {
		return instance;
	}

	public String getmSongTitleNew() {
		return mSongTitleNew;
	}

	public MediaPlayer getMediaPlayer() {
		return mPlayer;
	}

	public long getmSongDuration() {
		return mSongDuration;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent != null ? intent.getAction() : null;
		if (ACTION_PLAY.equals(action)) {
			// A player already playing is left alone; a null player (none loaded yet, or the last
			// load failed) starts the track at mIndex.
			if (mPlayer != null && mPaused) {
				mPlayer.start();
				mPaused = false;
			} else if (mPlayer == null) {
				playSong(mIndex);
			}
		} else if (ACTION_PAUSE.equals(action)) {
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.pause();
				mPaused = true;
			}
		} else if (ACTION_SKIP.equals(action)) {
			String songIndex = intent.getStringExtra("songIndex");
			if (songIndex == null || "skip_request".equals(songIndex)) {
				playSong(mIndex + 1);
			} else {
				playSong(Integer.parseInt(songIndex));
			}
		} else if (ACTION_REWIND.equals(action)) {
			playSong(mIndex - 1);
		}
		// After killing the service, the system does not restart it with a null intent.
		return START_NOT_STICKY;
	}

	/**
	 * Plays the song at index, wrapping around both ends of the list. The library is read on the
	 * first call.
	 */
	private void playSong(int index) {
		if (mItems == null) {
			try {
				mItems = new MusicRetriever(getContentResolver()).getItemList();
			} catch (Exception e) {
				e.printStackTrace();
				mItems = new ArrayList<MusicRetriever.Item>();
			}
		}
		// Rewritten on every call, from the list read on the first one.
		Util.saveBooleanDataInPref(this, "GOT_MUSIC_LIBRARY", mItems.size() > 0);
		if (mItems.size() == 0) {
			return;
		}
		// Wraps both ways: with 5 songs, index -1 gives ((-1 % 5) + 5) % 5 = 4 and index 5 gives
		// 0.
		mIndex = ((index % mItems.size()) + mItems.size()) % mItems.size();
		MusicRetriever.Item item = mItems.get(mIndex);
		mSongTitleNew = item.getTitle();
		mSongDuration = item.getDuration();
		releasePlayer();
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnCompletionListener(this);
			mPlayer.setDataSource(getApplicationContext(), item.getURI());
			mPlayer.prepare();
			mPlayer.start();
			mPaused = false;
		} catch (Exception e) {
			Log.d("MusicService", "Cannot play " + item.getURI() + ": " + e);
			// On failure mPlayer stays null, so the next PLAY retries this same index.
			releasePlayer();
		}
	}

	private void releasePlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Wraps at the end, so the list loops.
		playSong(mIndex + 1);
	}

	@Override
	public void onDestroy() {
		releasePlayer();
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
