// Stand-in for Baidu's map SDK (can't be had here): written from the app's callers, not the SDK.
package com.baidu.mapapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Holds the context, the general listener and the location manager; start() sets them going. */
public class BMapManager {
	final Context context;
	private MKGeneralListener generalListener;
	private final MKLocationManager locationManager;

	public BMapManager(Context context) {
		this.context = context;
		locationManager = new MKLocationManager(context);
	}

	/** The key is not checked by this stand-in. */
	public void init(String key, MKGeneralListener listener) {
		generalListener = listener;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}

	/** Starts positioning and reports the network state: 0 when connected, 2 when not. */
	public void start() {
		locationManager.start();
		if (generalListener != null) {
			NetworkInfo info = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			generalListener.onGetNetworkState(info != null && info.isConnected() ? 0 : 2);
		}
	}

	public void destroy() {
		locationManager.stop();
	}
}
