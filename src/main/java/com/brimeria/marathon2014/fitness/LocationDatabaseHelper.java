/*
 * Stores tracked latitude/longitude points in one SQLite table, each with a session-state integer.
 * The db field is set only by open(), so open() must run before insert, getAllPoints, deleteAll or
 * close. Locationer opens, inserts and closes once per fix. A version bump drops the table, so all
 * stored points are lost on upgrade.
 */
package com.brimeria.marathon2014.fitness;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brimeria.marathon2014.beans.Point;

import java.util.ArrayList;

public class LocationDatabaseHelper  {

	private static final String DATABASE_NAME = "scms2015_user_fitness.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "scms2015_user_fitness_table";

	private Context context;
	private OpenHelper openHelper;
	private SQLiteDatabase db;

	public LocationDatabaseHelper(Context context) {
		this.context = context;
		openHelper = new OpenHelper(this.context);
	}

	public void close() {
		openHelper.close();
		db.close();
	}

	public void deleteAll() {
		db.delete(TABLE_NAME, null, null);
	}

	public ArrayList<Point> getAllPoints() {
		ArrayList<Point> array_points=new ArrayList<Point>();
		// rowId is selected but not read. Cursor indexes 1 to 3 follow this array's order, and
		// sessionState is stored in the Point's course field.
		String[] columns = {"rowId", "latitude", "longitude", "sessionState"};

		// No ORDER BY is given, so the row order is whatever SQLite returns.
		Cursor cursor = db.query(TABLE_NAME, columns , null , null, null, null, null); 
		if (cursor.moveToFirst()) {
			array_points = new ArrayList<Point>();
			do {
				Point p=new Point();
				p.setLatitude(cursor.getDouble(1));
				p.setLongitude(cursor.getDouble(2));
				p.setCourse(cursor.getInt(3));
				array_points.add(p);
				
			}  while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed())
			cursor.close();

		return array_points;
	}
	
	public boolean insert(double latitude, double longitude, int fitnessSessionState) {

		ContentValues contentValues = new ContentValues();

		contentValues.put("latitude", latitude);
		contentValues.put("longitude", longitude);
		contentValues.put("sessionState", fitnessSessionState);
		// SQLiteDatabase.insert returns -1 on failure, which maps to false here.
		return db.insert(TABLE_NAME, null, contentValues) != -1;
	}

	public void open() {
		db = openHelper.getWritableDatabase();
	}

	static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {

			final StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE ");
			sb.append(TABLE_NAME);
			// AUTOINCREMENT keeps row ids rising, so ids of deleted rows are not reused.
			sb.append(" ( ").append("rowId").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL").append(", ");
			sb.append("latitude").append(" DOUBLE ").append(", ");
			sb.append("longitude").append(" DOUBLE ").append(", ");
			sb.append("sessionState").append(" INTEGER").append(")");

			db.execSQL(sb.toString());

		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
				final int newVersion) {

			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

}
