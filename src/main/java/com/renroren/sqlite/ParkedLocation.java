/*
 * Plain holder for one parking row, with every value kept as text, including coordinates, altitude
 * and date.
 */
package com.renroren.sqlite;

/**
 * One saved parking, as DataBasePersistanceManager reads it.
 */
public class ParkedLocation {

	/**
	 * Row id as text; the tests pass it back to deleteParking to clear rows.
	 */
	private String _ID;
	private String lat;
	private String lng;
	private String locationName;
	private String dateTime;
	private String notes;
	/**
	 * Photo as Base64 text, which ParkingDetailScreen decodes.
	 */
	private String image;
	/**
	 * Altitude is only set; no getter reads it here.
	 */
	private String alti;

	public String get_ID() {
		return _ID;
	}

	public void set_ID(String _ID) {
		this._ID = _ID;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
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

	public void setAlti(String alti) {
		this.alti = alti;
	}
}
