/*
 * Keeps one row per tracked runner in a single SQLite table keyed by an autoincrement rowId, with
 * chip code as a plain column that lookups and updates match by value. Reads turn rows into Runner
 * beans through toRunner, which reads columns by position, so COLUMNS fixes the order that both
 * the queries and the mapper depend on.
 */
package com.brimeria.marathon2014.utility;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brimeria.marathon2014.beans.Runner;

import java.util.ArrayList;

/**
 * The older store of tracked runners, known by chip code, for the Runner bean. open() must be
 * called before any other method, close() after.
 */
public class DataFavouritesHelpers {

	private static final String DATABASE_NAME = "scms2014_favourites.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "scms2014_favourites_table";

	/**
	 * Order matters: toRunner reads cursor columns 0 to 7 in exactly this order.
	 */
	private static final String[] COLUMNS = {"chipCode", "firstname", "lastname", "bib",
			"citizenship", "gender", "idEvent", "raceTitle"};

	private OpenHelper openHelper;
	private SQLiteDatabase db;

	public DataFavouritesHelpers(Activity activity) {
		openHelper = new OpenHelper(activity);
	}

	public void open() {
		// On first use getWritableDatabase creates the table through OpenHelper.onCreate, or runs
		// onUpgrade when DATABASE_VERSION rises.
		db = openHelper.getWritableDatabase();
	}

	public void close() {
		openHelper.close();
		db.close();
	}

	/**
	 * Every stored runner in insertion order; an empty list when none.
	 */
	public ArrayList<Runner> getAllRunners() {
		ArrayList<Runner> runners = new ArrayList<Runner>();
		// Sorting by the autoincrement rowId gives insertion order.
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, "rowId");
		while (cursor.moveToNext()) {
			runners.add(toRunner(cursor));
		}
		cursor.close();
		return runners;
	}

	/**
	 * The stored runner with this chip code, or null.
	 */
	public Runner getRunner(String chipCode) {
		Runner runner = null;
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, "chipCode = ?", new String[] {chipCode},
				null, null, null);
		// chipCode has no unique constraint, so when several rows match only the first row the
		// cursor returns is read.
		if (cursor.moveToFirst()) {
			runner = toRunner(cursor);
		}
		cursor.close();
		return runner;
	}

	/**
	 * Rewrites the identity fields of the runner with this chip code.
	 */
	public void updateRecord(String chipCode, String firstname, String lastname, String bib,
			String citizenship, String gender, String idEvent, String raceTitle) {
		ContentValues values = new ContentValues();
		values.put("firstname", firstname);
		values.put("lastname", lastname);
		values.put("bib", bib);
		values.put("citizenship", citizenship);
		values.put("gender", gender);
		values.put("idEvent", idEvent);
		values.put("raceTitle", raceTitle);
		// Changes every row with this chip code, never the chip code itself; when none matches,
		// nothing is written and no row is added.
		db.update(TABLE_NAME, values, "chipCode = ?", new String[] {chipCode});
	}

	private static Runner toRunner(Cursor cursor) {
		Runner runner = new Runner();
		runner.setChipCode(cursor.getString(0));
		runner.setFirstname(cursor.getString(1));
		runner.setLastname(cursor.getString(2));
		runner.setBibNumber(cursor.getString(3));
		runner.setCitizenship(cursor.getString(4));
		runner.setGender(cursor.getString(5));
		runner.setIdEvent(cursor.getString(6));
		runner.setRaceTitle(cursor.getString(7));
		return runner;
	}

	static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (rowId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
					+ "chipCode TEXT, firstname TEXT, lastname TEXT, bib TEXT, citizenship TEXT, "
					+ "gender TEXT, idEvent TEXT, raceTitle TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops the table with all stored runners and recreates it empty.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}
}
