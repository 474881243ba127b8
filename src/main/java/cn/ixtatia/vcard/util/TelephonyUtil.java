/*
 * Reads device and cell information from Android system services. getDeviceId prefers the
 * telephony device ID; otherwise it falls back to an MD5 hex of the Wi-Fi MAC address, or to the
 * fixed text "Without_mac". getCellLocationJson builds a JSON request body describing the current
 * GSM cell, returning an empty string when the service, the location or the JSON step fails.
 */
package cn.ixtatia.vcard.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TelephonyUtil {
	/**
	 * 获取当前设备的标识<BR>
	 * 优先返回TelephonyManager的设备ID<BR>
	 * 如果无法获取，则返回WiFi MAC地址的MD5值，MAC地址不可用时返回"Without_mac"<BR>
	 * 
	 * @param context
	 * @return 当前设备的标识
	 */
	public static String getDeviceId(Context context) {
		String deviceId = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// Only a null or empty ID triggers the fallback; any other telephony ID is returned as is.
		if (deviceId == null || "".equals(deviceId)) {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			if (mac == null) {
				return "Without_mac";
			}
			// Hashing failures also fall back to the fixed marker, so this method does not return
			// null.
			try {
				deviceId = Md5Util.md5(mac);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				deviceId = "Without_mac";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				deviceId = "Without_mac";
			}
		}
		return deviceId;
	}
	public static String getCellLocationJson(Context context) {

		String CellLocationJsonString = "";
		String CellidString = "";

		TelephonyManager phoneManger = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (phoneManger == null)
			return CellLocationJsonString;

		GsmCellLocation loc = null;
		int Cellid = 0;

		try {
			// If getCellLocation returns some other subclass, such as a CDMA location, the cast
			// throws ClassCastException; this is logged and answered with an empty string.
			loc = (GsmCellLocation) phoneManger.getCellLocation();

			if (loc == null)
				return CellLocationJsonString;

			Cellid = loc.getCid();
			CellidString = "" + Cellid;

		} catch (ClassCastException ex) {
			Log.i("TelephonyUtil", "catch exception = " + ex.getMessage());
			return CellLocationJsonString;
		} catch (Exception ex) {
			ex.printStackTrace();
			return CellLocationJsonString;
		}

		// A cell ID of -1 means unknown, and the method then returns the text "-1" instead of
		// JSON.
		if (Cellid == -1) {
			return CellidString;
		}

		int Lac = loc.getLac();

		String MCCString = phoneManger.getNetworkOperator();

		String MCC = "";
		String MNC = "";
		// getNetworkOperator gives the country code followed by the network code. The first three
		// characters become MCC and the next two become MNC, so "12345" gives MCC "123" and MNC
		// "45"; any character after the fifth is not used.
		if (MCCString != null && !MCCString.equals("")) {
			MCC = MCCString.substring(0, 3);
			MNC = MCCString.substring(3, 5);
		}

		JSONObject CellLocationJsonObject = new JSONObject();

		// The request consists of the fixed fields plus a single cell_towers entry. MCC and MNC
		// are written as strings, while cell_id and location_area_code are written as numbers.
		try {
			CellLocationJsonObject.put("version", "1.1.0");
			CellLocationJsonObject.put("host", "maps.google.com");
			CellLocationJsonObject.put("address_language", "zh_CN");
			CellLocationJsonObject.put("request_address", true);

			JSONArray cellTowers = new JSONArray();

			JSONObject jsCell = new JSONObject();
			jsCell.put("cell_id", Cellid);
			jsCell.put("location_area_code", Lac);
			jsCell.put("mobile_country_code", MCC);
			jsCell.put("mobile_network_code", MNC);
			cellTowers.put(jsCell);
			CellLocationJsonObject.put("cell_towers", cellTowers);

		} catch (JSONException ex) {
			ex.printStackTrace();
			return CellLocationJsonString;
		} catch (Exception ex) {
			ex.printStackTrace();
			return CellLocationJsonString;
		}

		CellLocationJsonString = CellLocationJsonObject.toString();

		return CellLocationJsonString;
	}
}
