package cn.ixtatia.vcard.lbs;

import android.location.LocationManager;

import com.baidu.mapapi.MKGeneralListener;

class BaiduGeneralListener implements MKGeneralListener {
	final BaiduLocation service;

	BaiduGeneralListener(BaiduLocation loation) {
		service = loation;
	}

	@Override
	public final void onGetNetworkState(int netState) {
		if (service.networkListener != null)
			service.locationManager.removeUpdates(service.networkListener);
		service.networkListener = new NetworkLocationListener(service, (byte) 0);
		service.locationManager = (LocationManager) service.context.getSystemService("location");
		service.locationManager.requestLocationUpdates("network", 0L, 50.0F, service.networkListener);
	}

	@Override
	public final void onGetPermissionState(int i) {
	}
}
