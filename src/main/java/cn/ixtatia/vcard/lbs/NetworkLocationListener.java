/*
 * Platform LocationManager listener that BaiduGeneralListener registers for network-provider
 * fixes. Each non-null fix is stored in the shared VcardLocation and CachePrefs and then
 * reverse-geocoded by a new GeocodeThread, which broadcasts the change and stops the service.
 * Unlike BaiduLocationListener, it applies no distance check and does not update the last-update
 * time.
 */
package cn.ixtatia.vcard.lbs;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import cn.ixtatia.vcard.cache.CachePrefs;

final class NetworkLocationListener implements LocationListener {
	final BaiduLocation service;

	NetworkLocationListener(BaiduLocation service) {
		super();
		this.service = service;
	}

	@Override
	public final void onLocationChanged(Location location) {
		Log.d("BaiduLocation", "onLocationChanged");
		if (location != null) {
			VcardLocation info = VcardLocation.getInstance();
			info.setLatitude("" + location.getLatitude());
			info.setLongitude("" + location.getLongitude());
			CachePrefs.getInstance(service.context).putValue("latitude", location.getLatitude()+"");
			CachePrefs.getInstance(service.context).putValue("longitude", location.getLongitude()+"");
			service.startGeocode(info, location.getLatitude(),location.getLongitude());
		}
	}

	@Override
	public final void onProviderDisabled(String s) {
	}

	@Override
	public final void onProviderEnabled(String s) {
	}

	@Override
	public final void onStatusChanged(String s, int i, Bundle bundle) {
	}

}
