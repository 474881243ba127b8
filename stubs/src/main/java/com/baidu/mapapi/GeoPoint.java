// Stand-in for Baidu's map SDK (can't be had here): written from the app's callers, not the SDK.
package com.baidu.mapapi;

/** A point in micro-degrees (degrees * 1E6). */
public class GeoPoint {
	final int latitudeE6;
	final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}
}
