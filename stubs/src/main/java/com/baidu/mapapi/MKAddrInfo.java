// Stand-in for Baidu's map SDK (can't be had here): written from the app's callers, not the SDK.
package com.baidu.mapapi;

/** A reverse-geocoded address: the full text and its city. */
public class MKAddrInfo {
	public String strAddr;
	public Components addressComponents = new Components();

	public static class Components {
		public String city;
	}
}
