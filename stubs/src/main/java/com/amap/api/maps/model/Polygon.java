// Stand-in for the AMap (Gaode) Android map SDK (com.amap.api.maps), which no package registry
// serves. Only what the app uses: an area given by its corner points (domain/School holds one for
// the campus) and contains(LatLng), a point-in-polygon test on longitude (x) and latitude (y).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

	private final List<LatLng> points;

	/** The corners in order; the last one joins back to the first. */
	public Polygon(List<LatLng> points) {
		// This stub builds a polygon straight from a list of corners, unlike AMap, where a Polygon
		// is only obtained from AMap.addPolygon(PolygonOptions).
		this.points = new ArrayList<LatLng>(points);
	}

	/**
	 * Whether the point lies inside the area (even-odd rule: a ray from the point crosses the
	 * edges an odd number of times). Fewer than three corners enclose nothing.
	 */
	public boolean contains(LatLng point) {
		int n = points.size();
		if (n < 3) {
			return false;
		}
		boolean inside = false;
		for (int i = 0, j = n - 1; i < n; j = i++) {
			LatLng a = points.get(i);
			LatLng b = points.get(j);
			if ((a.latitude > point.latitude) != (b.latitude > point.latitude)) {
				double crossLng = a.longitude + (point.latitude - a.latitude) * (b.longitude - a.longitude)
						/ (b.latitude - a.latitude);
				if (point.longitude < crossLng) {
					inside = !inside;
				}
			}
		}
		return inside;
	}
}
