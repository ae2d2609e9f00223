// Stand-in for the AMap (Gaode) Android map SDK (com.amap.api.maps), which no package registry
// serves. Only what the app uses: a point given by latitude and longitude in degrees.
package com.amap.api.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	/**
	 * Both values are kept exactly as given, unlike AMap, whose LatLng clamps latitude to ±90 and
	 * wraps longitude into the range -180 to 180.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
