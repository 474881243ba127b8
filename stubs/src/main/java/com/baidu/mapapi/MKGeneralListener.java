// Stand-in for Baidu's map SDK (can't be had here): written from the app's callers, not the SDK.
package com.baidu.mapapi;

/** Told the network state when BMapManager starts; permission state is never checked here. */
public interface MKGeneralListener {
	void onGetNetworkState(int netState);

	void onGetPermissionState(int state);
}
