/*
 * Keeps one process-wide SQLite handle for two tables: parked locations and a timer record.
 * getInstance must run first: it builds the singleton and opens the writable database through the
 * inner helper, which creates both tables when the file is new. Every other method, including the
 * static isDataAvailable, works on that shared sqlDb. Parking rows are inserted, listed, fetched
 * by id and deleted by id, while the timer table is written by insertTimer, read by getTimer and
 * emptied by deleteTimer. Read methods catch their own errors and return an empty or null result
 * instead of throwing.
 */
package com.renroren.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public final class DataBasePersistanceManager {

	/**
	 * Both fields are static, so every caller of getInstance shares the one connection opened on
	 * the first call.
	 */
	private static DataBasePersistanceManager instance = null;
	private static SQLiteDatabase sqlDb = null;
	Cursor mCursor;

	public static DataBasePersistanceManager getInstance(final Context ctx) {

		if (instance == null) {
			instance = new DataBasePersistanceManager();
			// DatabaseHelper is a non-static inner class, so it can only be built from an
			// enclosing instance, hence instance.new.
			DatabaseHelper dbHelper = instance.new DatabaseHelper(ctx);
			// On the first open of the file, getWritableDatabase runs onCreate, so both tables
			// exist before any query runs.
			sqlDb = dbHelper.getWritableDatabase();

		}

		return instance;
	}

	/**
	 * Closes the handle shared by every holder of the singleton, and instance keeps pointing at
	 * the same object.
	 */
	public void close() {
		sqlDb.close();
	}

	/**
	 * Returns true when the parking table holds at least one row: a count of 3 gives true and 0
	 * gives false. If sqlDb is still null or the query fails, the caught exception leaves the
	 * result false.
	 */
	public static boolean isDataAvailable() {
		Cursor cursor = null;
		boolean isData = false;
		try {
			int number = 0;
			StringBuilder query = new StringBuilder();
			query.append("SELECT count(*) FROM ");
			query.append(DatabaseTableData.TABLE_RENROREN_AUTO_PARKING);
			cursor = sqlDb.rawQuery(query.toString(), null);
			if (cursor.moveToFirst()) {
				number = Integer.parseInt(cursor.getString(0));
				if (number > 0) {
					isData = true;
				}
				cursor.close();
			} else {
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isData;

	}

	/**
	 * The id is passed as a bound argument, and an id that matches no row deletes nothing.
	 */
	public void deleteParking(String idValue) throws Exception {
		sqlDb.delete(DatabaseTableData.TABLE_RENROREN_AUTO_PARKING,
				DatabaseTableData._id + "=?",
				new String[] { idValue });

	}

	/**
	 * No _id is supplied, because the AUTOINCREMENT primary key assigns it on insert.
	 */
	public void insertParking(String lat, String lng, String locationName,
			String dateTime, String notes, String image, String alti)
			throws Exception {
		ContentValues values = new ContentValues();
		values.put(DatabaseTableData.Auto_lat, lat);
		values.put(DatabaseTableData.Auto_place, locationName);
		values.put(DatabaseTableData.Auto_dateTime, dateTime);
		values.put(DatabaseTableData.Auto_lng, lng);
		values.put(DatabaseTableData.Auto_notes, notes);
		values.put(DatabaseTableData.Auto_image, image);
		values.put(DatabaseTableData.Auto_alti, alti);
		sqlDb.insert(DatabaseTableData.TABLE_RENROREN_AUTO_PARKING, null, values);
		Log.e("Values", ":" + values.toString());

	}

	/**
	 * The projection order fixes the cursor indices: 0 is _id, 1 lat, 2 placeName, 3 dateTime, 4
	 * lng, 5 notes, 6 image and 7 alti. An empty table yields an empty list, and the finally block
	 * closes the cursor even after an error.
	 */
	public ArrayList<ParkedLocation> getAllParkings() {
		Cursor tCursor = null;
		ArrayList<ParkedLocation> allParkings = new ArrayList<ParkedLocation>();
		try {
			tCursor = sqlDb
					.query(DatabaseTableData.TABLE_RENROREN_AUTO_PARKING,
							new String[] { DatabaseTableData._id,
									DatabaseTableData.Auto_lat,
									DatabaseTableData.Auto_place,
									DatabaseTableData.Auto_dateTime,
									DatabaseTableData.Auto_lng,
									DatabaseTableData.Auto_notes,
									DatabaseTableData.Auto_image,
									DatabaseTableData.Auto_alti }, null, null,
							null, null, null);

			if (tCursor.moveToFirst()) {
				do {
					ParkedLocation tObj = new ParkedLocation();
					tObj.set_ID(tCursor.getInt(0) + "");
					tObj.setLat(tCursor.getString(1));
					tObj.setLocationName(tCursor.getString(2));
					tObj.setDateTime(tCursor.getString(3));
					tObj.setLng(tCursor.getString(4));
					tObj.setNotes(tCursor.getString(5));
					tObj.setImage(tCursor.getString(6));
					tObj.setAlti(tCursor.getString(7));
					allParkings.add(tObj);
				} while (tCursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tCursor != null) {
				tCursor.close();
			}
		}
		return allParkings;

	}

	/**
	 * select * returns columns in table creation order (_id, lat, placeName, dateTime, notes,
	 * image, lng, alti), which is why these indices differ from getAllParkings. Returns null when
	 * no row matches, and if more than one row matches, the loop keeps the last.
	 */
	public ParkedLocation getParking(String _id) {
		Cursor tCursor = null;
		ParkedLocation tObj = null;

		try {
			StringBuilder query = new StringBuilder();
			query.append("select * from ");
			query.append(DatabaseTableData.TABLE_RENROREN_AUTO_PARKING);
			query.append(" where ");
			query.append(DatabaseTableData._id);
			query.append(" =?");
			tCursor = sqlDb.rawQuery(query.toString(), new String[] { _id });

			if (tCursor.moveToFirst()) {
				do {
					tObj = new ParkedLocation();
					tObj.set_ID(tCursor.getInt(0) + "");
					tObj.setLat(tCursor.getString(1));
					tObj.setLocationName(tCursor.getString(2));
					tObj.setDateTime(tCursor.getString(3));
					tObj.setNotes(tCursor.getString(4));
					tObj.setImage(tCursor.getString(5));
					tObj.setLng(tCursor.getString(6));
					tObj.setAlti(tCursor.getString(7));
				} while (tCursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tCursor != null) {
				tCursor.close();
			}
		}
		return tObj;

	}

	/**
	 * Each pass overwrites tObj, so the result is the last row the cursor reads, or null when the
	 * timer table is empty.
	 */
	public Timer getTimer() {
		Cursor tCursor = null;
		Timer tObj = null;

		try {
			StringBuilder query = new StringBuilder();
			query.append("select * from ");
			query.append(DatabaseTableData.TABLE_RENROREN_AUTO_PARKING_TIMER);
			tCursor = sqlDb.rawQuery(query.toString(), null);

			if (tCursor.moveToFirst()) {
				do {
					tObj = new Timer();
					tObj.set_ID(tCursor.getInt(0) + "");

					tObj.setDateTime(tCursor.getString(1));

					tObj.setNotes(tCursor.getString(2));
					tObj.setImage(tCursor.getString(3));

				} while (tCursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tCursor != null) {
				tCursor.close();
			}
		}
		return tObj;

	}

	/**
	 * Adds a row without removing earlier ones, and getTimer returns whichever row its cursor
	 * reads last.
	 */
	public void insertTimer(String dateTime, String notes, String image)
			throws Exception {
		ContentValues values = new ContentValues();
		values.put(DatabaseTableData.Auto_dateTime, dateTime);
		values.put(DatabaseTableData.Auto_notes, notes);
		values.put(DatabaseTableData.Auto_image, image);
		sqlDb.insert(DatabaseTableData.TABLE_RENROREN_AUTO_PARKING_TIMER, null,
				values);

	}

	/**
	 * A null where clause deletes every row in the timer table.
	 */
	public void deleteTimer() throws Exception {
		sqlDb.delete(DatabaseTableData.TABLE_RENROREN_AUTO_PARKING_TIMER, null,
				null);
	}

	/**
	 * Opens DB_NAME at DATABASE_VERSION and creates the parking table and the timer table when the
	 * file is first made.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		private static final int DATABASE_VERSION = 2;

		private final String DATABASE_CREATE_PARKING_TABLE = "create table "
				+ DatabaseTableData.TABLE_RENROREN_AUTO_PARKING + "("
				+ DatabaseTableData._id + " INTEGER PRIMARY KEY AUTOINCREMENT"
				+ " , " + DatabaseTableData.Auto_lat + " text" + ", "
				+ DatabaseTableData.Auto_place + " text" + ", "
				+ DatabaseTableData.Auto_dateTime + " text" + ", "
				+ DatabaseTableData.Auto_notes + " text" + ", "
				+ DatabaseTableData.Auto_image + " text" + ", "
				+ DatabaseTableData.Auto_lng + " text" + ", "
				+ DatabaseTableData.Auto_alti + " text" + "); ";

		private final String DATABASE_CREATE_TIMER_TABLE = "create table "
				+ DatabaseTableData.TABLE_RENROREN_AUTO_PARKING_TIMER + "("
				+ DatabaseTableData._id + " INTEGER PRIMARY KEY AUTOINCREMENT"
				+ " , " + DatabaseTableData.Auto_dateTime + " text" + ", "
				+ DatabaseTableData.Auto_notes + " text" + ", "
				+ DatabaseTableData.Auto_image + " text"

				+ "alti text" + " ); ";

		DatabaseHelper(Context context) {
			super(context, DatabaseTableData.DB_NAME, null,
					DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase database) {
			database.execSQL(DATABASE_CREATE_PARKING_TABLE);

			database.execSQL(DATABASE_CREATE_TIMER_TABLE);

		}

		/**
		 * onUpgrade is empty, so a database already at an older version keeps its existing tables
		 * unchanged when it is opened.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion,
				int newVersion) {

		}
	}
}
