// Stand-in for Baidu's map SDK (can't be had here): written from the app's callers, not the SDK.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reverse geocoding only: asks the geocoder service the app itself uses (base URL from the
 * system property vcard.geocode.url) and hands the address to the listener on the main thread.
 */
public class MKSearch {
	private MKSearchListener listener;

	public void init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
	}

	/** Looks up the address of a BD-09 point; the listener gets error 0 or, on failure, -1. */
	public void reverseGeocode(final GeoPoint point) {
		new Thread() {
			@Override
			public void run() {
				final MKAddrInfo info = lookup(CoordinateConvert.baiduToGcj(point));
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onGetAddrResult(info, info == null ? -1 : 0);
					}
				});
			}
		}.start();
	}

	private static MKAddrInfo lookup(double[] latLng) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty(
					"vcard.geocode.url", "http://74.125.71.139") + "/maps/api/geocode/json?latlng="
					+ latLng[0] + "," + latLng[1] + "&language=zh-CN&sensor=true").openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			JSONObject result = new JSONObject(buf.toString("UTF-8")).getJSONArray("results").getJSONObject(0);
			MKAddrInfo info = new MKAddrInfo();
			info.strAddr = result.optString("formatted_address");
			JSONArray parts = result.getJSONArray("address_components");
			for (int i = 0; i < parts.length(); i++) {
				if ("locality".equals(parts.getJSONObject(i).getJSONArray("types").optString(0))) {
					info.addressComponents.city = parts.getJSONObject(i).getString("long_name");
				}
			}
			return info;
		} catch (Exception e) {
			return null;
		}
	}
}
