package com.brimeria.marathon2014.music;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Reads the device's music tracks from the external MediaStore, ordered by title. The list order
 * is the one PlayListSongsActivity shows, so a row position is also an index for MusicService.
 */
public class MusicRetriever {

	private ContentResolver mContentResolver;

	public MusicRetriever(ContentResolver cr) {
		mContentResolver = cr;
	}

	/**
	 * Returns every row marked as music. Throws when the provider cannot be queried; callers catch
	 * that.
	 */
	public ArrayList<Item> getItemList() {
		ArrayList<Item> items = new ArrayList<Item>();
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Cursor cur = mContentResolver.query(uri, null,
				MediaStore.Audio.Media.IS_MUSIC + " = 1", null,
				MediaStore.Audio.Media.TITLE + " ASC");
		if (cur == null) {
			return items;
		}
		try {
			int idColumn = cur.getColumnIndex(MediaStore.Audio.Media._ID);
			int titleColumn = cur.getColumnIndex(MediaStore.Audio.Media.TITLE);
			int albumColumn = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM);
			int durationColumn = cur.getColumnIndex(MediaStore.Audio.Media.DURATION);
			while (cur.moveToNext()) {
				String title = titleColumn >= 0 ? cur.getString(titleColumn) : null;
				items.add(new Item(cur.getLong(idColumn),
						title != null ? title : "",
						albumColumn >= 0 ? cur.getString(albumColumn) : "",
						durationColumn >= 0 ? cur.getLong(durationColumn) : 0));
			}
		} finally {
			cur.close();
		}
		return items;
	}

	/**
	 * One track: MediaStore id, title, album and duration in milliseconds.
	 */
	public static class Item {
		long id;
		String title;
		String album;
		long duration;

		public Item(long id, String title, String album, long duration) {
			this.id = id;
			this.title = title;
			this.album = album;
			this.duration = duration;
		}

		public String getTitle() {
			return title;
		}

		public String getAlbum() {
			return album;
		}

		public long getDuration() {
			return duration;
		}

		public Uri getURI() {
			return ContentUris.withAppendedId(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
		}
	}
}
