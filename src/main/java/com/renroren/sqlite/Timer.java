/*
 * Plain holder for the saved timer: its time as text, its notes and its Base64 photo.
 */
package com.renroren.sqlite;

/**
 * One row of the timer table, as DataBasePersistanceManager.getTimer reads it.
 */
public class Timer {

	/**
	 * Only written; no getter reads the id.
	 */
	private String _ID;
	private String dateTime;
	private String notes;
	private String image;

	public void set_ID(String _ID) {
		this._ID = _ID;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
