/*
 * Stand-in for the Maps v1 library, which no registry serves: moves its MapView's centre.
 */
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
	}
}
