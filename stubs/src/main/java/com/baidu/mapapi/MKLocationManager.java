// Stand-in for Baidu's map SDK (can't be had here): written from the app's callers, not the SDK.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * BMapManager's location manager. It takes GPS positions from Android's LocationManager and
 * hands them on to its listeners, in GCJ-02 when coordinate type 1 is set, else as WGS-84.
 */
public class MKLocationManager implements android.location.LocationListener {
	private final LocationManager system;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private int coordinateType;

	MKLocationManager(Context context) {
		system = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationCoordinateType(int type) {
		coordinateType = type;
	}

	public void requestLocationUpdates(LocationListener listener) {
		listeners.add(listener);
	}

	void start() {
		system.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, this, Looper.getMainLooper());
	}

	void stop() {
		system.removeUpdates(this);
		listeners.clear();
	}

	@Override
	public void onLocationChanged(Location location) {
		Location out = new Location(location);
		if (coordinateType == 1) {
			double[] gcj = CoordinateConvert.wgsToGcj(location.getLatitude(), location.getLongitude());
			out.setLatitude(gcj[0]);
			out.setLongitude(gcj[1]);
		}
		for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
			listener.onLocationChanged(out);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
