/*
 * Handles each fix from the Baidu location manager. It measures the distance to the stored
 * position, then either stops the service (under 100 m when an address is already known) or starts
 * reverse geocoding, through GeocodeThread or the SDK's MKSearch. After that it writes the
 * coordinates to the shared VcardLocation and CachePrefs, records the update time that
 * BaiduLocation.onStart checks, and broadcasts LOCATION_CHANGE.
 */
package cn.ixtatia.vcard.lbs;

import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.SystemClock;

import cn.ixtatia.vcard.cache.CachePrefs;
import cn.ixtatia.vcard.util.VcardUtils;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKSearch;

final class BaiduLocationListener implements LocationListener {
	final BaiduLocation service;

	BaiduLocationListener(BaiduLocation service) {
		super();
		this.service = service;
	}

	@Override
	public final void onLocationChanged(Location location) {
		if (location != null) {
			VcardLocation info = VcardLocation.getInstance();
			MKSearch mKSearch = new MKSearch();
			// The search is set up for every fix, but it is used only on the older-API path; its
			// result arrives in GeocodeResultListener.
			mKSearch.init(service.mapManager, new GeocodeResultListener(this,
					info));

			// getDistance reads the stored coordinates, so it must run before they are overwritten
			// below. It returns an empty string when no stored position can be parsed, which sends
			// control to the outer else branch.
			String strDistance = VcardUtils.getDistance(location
					.getLatitude() + "", location.getLongitude() + "");
			if (strDistance.endsWith("米") || strDistance.endsWith("公里")) {
				int intDistance = 0;
				// The metre suffix is tested first, and the two-character kilometre suffix does
				// not end with it. Example: 85 followed by the metre suffix gives 85; 1.5 followed
				// by the kilometre suffix gives 1.5 × 1000 = 1500.
				if (strDistance.endsWith("米")) {
					intDistance = Integer.valueOf(strDistance.substring(0,
							strDistance.length() - 1));
				} else if (strDistance.endsWith("公里")) {
					intDistance = (int) (Double.valueOf(strDistance.substring(
							0, strDistance.length() - 2)) * 1000);
				}
				if (intDistance < 100
						&& VcardLocation.getInstance().getAddrDetailName() != null
						&& !"".equals(VcardLocation.getInstance()
								.getAddrDetailName())) {
					// stopSelf does not return from this method, so the coordinates, cache,
					// timestamp and broadcast below still run.
					service.stopSelf();
				} else {
					info.setRefreshing(true);
					// Converts the fix to Baidu coordinates in microdegrees (degrees × 1E6,
					// truncated to int); only the pre-API-15 path below uses the converted point.
					GeoPoint ptLocation = CoordinateConvert
							.fromGcjToBaidu(new GeoPoint(
									(int) (location.getLatitude() * 1E6),
									(int) (location.getLongitude() * 1E6)));
					ptLocation = CoordinateConvert
							.bundleDecode(ptLocation);
					// From API 15 on, geocoding uses GeocodeThread with the unconverted
					// coordinates; earlier versions use the SDK reverse-geocode search.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						service.startGeocode(info, location.getLatitude(),
								location.getLongitude());
					} else {
						mKSearch.reverseGeocode(ptLocation);
					}
				}
				info.setLatitude(""+location.getLatitude());
				info.setLongitude(""+location.getLongitude());
			} else {
				info.setLatitude("" + location.getLatitude());
				info.setLongitude("" + location.getLongitude());
				GeoPoint ptLocation = CoordinateConvert
						.fromGcjToBaidu(new GeoPoint(
								(int) (location.getLatitude() * 1E6),
								(int) (location.getLongitude() * 1E6)));
				ptLocation = CoordinateConvert.bundleDecode(ptLocation);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					service.startGeocode(info, location.getLatitude(),
							location.getLongitude());
				} else {
					mKSearch.reverseGeocode(ptLocation);
				}
			}
			CachePrefs.getInstance(service.context).putValue("latitude", location.getLatitude()+"");
			CachePrefs.getInstance(service.context).putValue("longitude", location.getLongitude()+"");
			// This timestamp is what BaiduLocation.onStart uses to skip a new session for the next
			// minute.
			VcardLocation.setLastUpdateTime(SystemClock.elapsedRealtime());
			Intent localIntent = new Intent("cn.ixtatia.vcard.lbs.LOCATION_CHANGE");
			service.context.sendBroadcast(localIntent);
		}
	}
}
