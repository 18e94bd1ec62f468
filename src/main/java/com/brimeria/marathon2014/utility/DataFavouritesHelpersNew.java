package com.brimeria.marathon2014.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brimeria.marathon2014.beans.RunnerNew;

import java.util.ArrayList;

/**
 * The runners the user tracks (favourites), kept in their list order. A runner is known by bib
 * number. open() must be called before any other method, close() after.
 */
public class DataFavouritesHelpersNew {

	private static final String DATABASE_NAME = "scms2015_favourites.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "scms2015_favourites_table";

	private static final String[] COLUMNS = {"bib", "chipCode", "name", "citizenship", "gender",
			"raceTitle", "eventTag"};

	private OpenHelper openHelper;
	private SQLiteDatabase db;

	public DataFavouritesHelpersNew(Context context) {
		openHelper = new OpenHelper(context);
	}

	public void open() {
		db = openHelper.getWritableDatabase();
	}

	public void close() {
		openHelper.close();
		db.close();
	}

	/**
	 * Every stored runner in list order (sequence, then insertion order); an empty list when none.
	 */
	public ArrayList<RunnerNew> getAllRunners() {
		ArrayList<RunnerNew> runners = new ArrayList<RunnerNew>();
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, "sequence, rowId");
		while (cursor.moveToNext()) {
			RunnerNew runner = new RunnerNew();
			runner.setBibNumber(cursor.getString(0));
			runner.setChipCode(cursor.getString(1));
			runner.setName(cursor.getString(2));
			runner.setCitizenship(cursor.getString(3));
			runner.setGender(cursor.getString(4));
			runner.setRaceTitle(cursor.getString(5));
			runner.setEvent_tag(cursor.getString(6));
			runners.add(runner);
		}
		cursor.close();
		return runners;
	}

	/**
	 * Adds a runner at the end of the list. Returns false when SQLite refuses the row.
	 */
	public boolean insert(String bib, String chipCode, String name, String citizenship,
			String gender, String raceTitle, String eventTag) {
		ContentValues values = new ContentValues();
		values.put("bib", bib);
		values.put("chipCode", chipCode);
		values.put("name", name);
		values.put("citizenship", citizenship);
		values.put("gender", gender);
		values.put("raceTitle", raceTitle);
		values.put("eventTag", eventTag);
		values.put("sequence", getAllRunners().size() + 1);
		return db.insert(TABLE_NAME, null, values) != -1;
	}

	/**
	 * Removes the runner with this bib number.
	 */
	public void deleteRecordChip(String bib) {
		db.delete(TABLE_NAME, "bib = ?", new String[] {bib});
	}

	/**
	 * Numbers the stored runners 1, 2, 3, ... in their present order, closing the gaps that
	 * removals leave.
	 */
	public void setSequence() {
		writeOrder(bibsInOrder());
	}

	/**
	 * Moves the runner with this bib to the given place (1 is first); the others keep their order
	 * around it.
	 */
	public void updateListSequence(String bib, int sequence) {
		ArrayList<String> bibs = bibsInOrder();
		if (!bibs.remove(bib)) {
			return;
		}
		bibs.add(Math.max(0, Math.min(sequence - 1, bibs.size())), bib);
		writeOrder(bibs);
	}

	private ArrayList<String> bibsInOrder() {
		ArrayList<String> bibs = new ArrayList<String>();
		for (RunnerNew runner : getAllRunners()) {
			bibs.add(runner.getBibNumber());
		}
		return bibs;
	}

	private void writeOrder(ArrayList<String> bibs) {
		db.beginTransaction();
		try {
			for (int i = 0; i < bibs.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("sequence", i + 1);
				db.update(TABLE_NAME, values, "bib = ?", new String[] {bibs.get(i)});
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (rowId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
					+ "bib TEXT, chipCode TEXT, name TEXT, citizenship TEXT, gender TEXT, "
					+ "raceTitle TEXT, eventTag TEXT, sequence INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}
}
