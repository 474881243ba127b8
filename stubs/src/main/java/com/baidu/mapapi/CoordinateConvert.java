// Stand-in for Baidu's map SDK (can't be had here): written from the app's callers, not the SDK.
// Conversions use the published offset formulas: WGS-84 -> GCJ-02 (the Chinese national offset)
// and GCJ-02 <-> BD-09 (Baidu's further offset). Points outside China stay as they are.
package com.baidu.mapapi;

public class CoordinateConvert {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	/** GCJ-02 to BD-09. */
	public static GeoPoint fromGcjToBaidu(GeoPoint p) {
		double x = p.longitudeE6 / 1E6, y = p.latitudeE6 / 1E6;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		return point(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	/** The conversions here already return plain points, so there is nothing to unpack. */
	public static GeoPoint bundleDecode(GeoPoint p) {
		return new GeoPoint(p.latitudeE6, p.longitudeE6);
	}

	/** BD-09 to GCJ-02, as {latitude, longitude}. */
	static double[] baiduToGcj(GeoPoint p) {
		double x = p.longitudeE6 / 1E6 - 0.0065, y = p.latitudeE6 / 1E6 - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new double[] { z * Math.sin(theta), z * Math.cos(theta) };
	}

	/** WGS-84 (GPS) to GCJ-02, as {latitude, longitude}. */
	static double[] wgsToGcj(double lat, double lng) {
		if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new double[] { lat, lng };
		}
		double x = lng - 105.0, y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ wave(x, y, 20.0, 40.0, 160.0, 320.0);
		double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ wave(x, x, 20.0, 40.0, 150.0, 300.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { lat + dLat, lng + dLng };
	}

	private static double wave(double x, double t, double a, double b, double c, double d) {
		return (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (a * Math.sin(t * Math.PI) + b * Math.sin(t / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (c * Math.sin(t / 12.0 * Math.PI) + d * Math.sin(t / 30.0 * Math.PI)) * 2.0 / 3.0;
	}

	private static GeoPoint point(double lat, double lng) {
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
	}
}
