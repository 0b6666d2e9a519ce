/*
 * Holds the database file name, the two table names and the column names that
 * DataBasePersistanceManager uses to build and query both tables.
 */
package com.renroren.sqlite;

public class DatabaseTableData {

	public static final String DB_NAME = "docto_autoparking.db";
	public static final String TABLE_RENROREN_AUTO_PARKING = "OCTOAUTOPARK";
	public static final String TABLE_RENROREN_AUTO_PARKING_TIMER = "OCTOAUTOPARKTIMER";
	/**
	 * _id is the autoincrement primary key column in both tables.
	 */
	public static final String _id = "_id";
	public static final String Auto_lat = "lat";
	public static final String Auto_place = "placeName";
	public static final String Auto_dateTime = "dateTime";
	public static final String Auto_notes = "notes";
	public static final String Auto_image = "image";
	public static final String Auto_lng = "lng";
	public static final String Auto_alti = "alti";
}
