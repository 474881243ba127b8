// Stand-in for Baidu's map SDK (can't be had here): written from the app's callers, not the SDK.
package com.baidu.mapapi;

import android.location.Location;

/** Receives the positions that MKLocationManager hands on. */
public interface LocationListener {
	void onLocationChanged(Location location);
}
