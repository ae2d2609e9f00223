/*
 * Mutable pair of double coordinates. The no-argument constructor leaves both at 0, and the
 * setters change the point in place.
 */
package com.prirarix.spl.start.amap;

/**
 * 山寨地图上的一个点（图片上的像素坐标）
 */
public class Point {

	private double x;
	private double y;

	public Point() {
	}

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}
}
