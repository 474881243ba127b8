/*
 * Registers an Android network-provider location listener on the owning BaiduLocation service when
 * the Baidu map SDK reports network state. Fixes then arrive from the platform as well as from the
 * SDK. The permission callback does nothing.
 */
package cn.ixtatia.vcard.lbs;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.mapapi.MKGeneralListener;

class BaiduGeneralListener implements MKGeneralListener {
	final BaiduLocation service;

	BaiduGeneralListener(BaiduLocation service) {
		this.service = service;
	}

	@Override
	public final void onGetNetworkState(int netState) {
		// Unregisters the listener from an earlier callback before replacing it, so repeated
		// network-state events leave only one listener registered.
		if (service.networkListener != null)
			service.locationManager.removeUpdates(service.networkListener);
		service.networkListener = new NetworkLocationListener(service);
		service.locationManager = (LocationManager) service.context.getSystemService(Context.LOCATION_SERVICE);
		// A minimum time of 0 and a minimum distance of 50 m, so a new fix is delivered only after
		// the device has moved at least 50 m.
		service.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 50.0F, service.networkListener);
	}

	@Override
	public final void onGetPermissionState(int i) {
	}
}
