/*
 * Receives the Baidu SDK's reverse-geocode result for the older-API path in BaiduLocationListener;
 * only the address callback does any work. It fills the shared VcardLocation with the city and
 * street address, or with the placeholder text when the search failed or returned no address. It
 * then broadcasts LOCATION_CHANGE and stops the service, which ends the location session.
 */
package cn.ixtatia.vcard.lbs;

import android.content.Intent;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;

final class GeocodeResultListener implements MKSearchListener {
	final BaiduLocationListener locationListener;
	final VcardLocation locationInfo;

	GeocodeResultListener(BaiduLocationListener locationlistener,
			VcardLocation info) {
		locationListener = locationlistener;
		locationInfo = info;
	}

	@Override
	public final void onGetAddrResult(MKAddrInfo result, int iError) {
		// Error code 0 with a non-null result counts as success. An empty address on success is
		// treated like a failure and leaves the stored city unchanged.
		if (iError == 0 && result != null) {
			if (result.strAddr == null || "".equals(result.strAddr)) {
				locationInfo.setAddrDetailName("正在获取位置……");
			} else {
				locationInfo.setCity(result.addressComponents.city);
				locationInfo.setAddrDetailName(result.strAddr);
			}
		} else {
			locationInfo.setAddrDetailName("正在获取位置……");
		}

		Intent localIntent = new Intent(
				"cn.ixtatia.vcard.lbs.LOCATION_CHANGE");
		locationListener.service.context.sendBroadcast(localIntent);
		locationListener.service.stopSelf();
	}

	@Override
	public final void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
	}

	@Override
	public final void onGetPoiResult(MKPoiResult result, int type, int iError) {
	}

	@Override
	public final void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
	}

	@Override
	public final void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
	}

}
