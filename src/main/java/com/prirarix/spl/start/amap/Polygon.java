/*
 * Holds an ordered list of vertices and decides whether a point lies inside by counting how many
 * edges a rightward ray from the point crosses.
 */
package com.prirarix.spl.start.amap;

import java.util.ArrayList;
import java.util.List;

/**
 * 山寨地图上的一块可点击区域，由顶点依次围成（最后一点与第一点相连）
 */
public class Polygon {

	private List<Point> points = new ArrayList<Point>();

	/**
	 * 少于三个顶点时围不成区域
	 */
	public boolean isEmpty() {
		return points.size() < 3;
	}

	/**
	 * 射线法：从该点向右的射线与各边相交奇数次时点在区域内
	 */
	public boolean isPointInPolygon(Point point) {
		boolean inside = false;
		int n = points.size();
		// j trails i by one vertex and starts at the last one, so the first edge checked joins the
		// last vertex back to the first and closes the ring.
		for (int i = 0, j = n - 1; i < n; j = i++) {
			Point a = points.get(i);
			Point b = points.get(j);
			// An edge counts only if its two ends lie on opposite sides of the point's horizontal
			// line. This also skips horizontal edges, so the division below never divides by zero.
			if ((a.getY() > point.getY()) != (b.getY() > point.getY())) {
				double crossX = a.getX() + (point.getY() - a.getY()) * (b.getX() - a.getX())
						/ (b.getY() - a.getY());
				if (point.getX() < crossX) {
					inside = !inside;
				}
			}
		}
		return inside;
	}
}
