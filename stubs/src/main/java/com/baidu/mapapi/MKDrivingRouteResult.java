// Stand-in for Baidu's map SDK (can't be had here): written from the app's callers, not the SDK.
package com.baidu.mapapi;

/** Named by MKSearchListener only; this stand-in searches no routes or places. */
public class MKDrivingRouteResult {
}
