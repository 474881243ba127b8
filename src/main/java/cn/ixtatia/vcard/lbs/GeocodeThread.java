/*
 * Background thread that reverse-geocodes one coordinate pair over HTTP and writes the parsed
 * address parts into the shared VcardLocation. requestGeocode posts the cell-location JSON to a
 * geocode JSON endpoint and returns the response body, or an empty string on failure. run parses
 * the first result, broadcasts LOCATION_CHANGE and stops the owning service. The service is
 * stopped even when the request or the parsing fails, so every thread that runs ends the location
 * session.
 */
package cn.ixtatia.vcard.lbs;

import android.content.Intent;
import android.util.Log;

import cn.ixtatia.vcard.util.TelephonyUtil;
import cn.ixtatia.vcard.util.VcardUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GeocodeThread extends Thread {

	final BaiduLocation service;
	final VcardLocation locationInfo;
	final double latitude;
	final double longitude;

	GeocodeThread(BaiduLocation service, VcardLocation info, double lat,
			double lng) {
		super();
		this.service = service;
		locationInfo = info;
		latitude = lat;
		longitude = lng;
	}

	private String requestGeocode(double lat, double lng) {
		String cellLoc = TelephonyUtil.getCellLocationJson(service.context);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		// Connect and read each time out after 10 seconds, which limits how long the service stays
		// alive waiting for a reply.
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		// The host comes from the system property vcard.geocode.url when it is set, otherwise from
		// the fixed default. The coordinates go into the latlng parameter as decimal degrees.
		HttpPost httpPost = new HttpPost(
				System.getProperty("vcard.geocode.url", "http://74.125.71.139")
						+ "/maps/api/geocode/json?latlng=" + lat
						+ "," + lng + "&language=zh-CN&sensor=true");

		String strResult = "";
		try {
			// The body is the JSON from TelephonyUtil. Any exception here or in execute is
			// printed, and strResult stays empty.
			httpPost.setEntity(new StringEntity(cellLoc));
			HttpResponse response = httpClient.execute(httpPost);

			HttpEntity httpEntity = response.getEntity();
			if (httpEntity != null) {
				strResult = EntityUtils.toString(httpEntity);
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (ClientProtocolException e2) {
			e2.printStackTrace();
		} catch (SocketTimeoutException e3) {
			e3.printStackTrace();
		} catch (IOException e4) {
			e4.printStackTrace();
		} catch (Exception e5) {
			e5.printStackTrace();
		}
		// Reached on both success and failure because every exception is caught above, so the
		// client's connections are always released.
		httpClient.getConnectionManager().shutdown();
		return strResult;
	}

	@Override
	public final void run() {
		
		String response = requestGeocode(latitude, longitude);

		try {
			// The placeholder is set before parsing. If no formatted_address is found or parsing
			// fails, the address shows this text instead of an earlier one.
			locationInfo.setAddrDetailName("正在获取位置……");
			JSONObject rootObj = new JSONObject(response);
			// An empty response makes the JSONObject constructor throw. That skips the broadcast,
			// but stopSelf below still runs.
			JSONArray resultArray = rootObj.getJSONArray("results");
			for (int index = 0; index < resultArray.length(); index++) {
				JSONObject resultObj = resultArray.getJSONObject(index);
				if (resultObj == null)
					continue;
				if (resultObj.has("address_components")) {
					JSONArray addrArray = resultObj
							.getJSONArray("address_components");

					for (int num = 0; num < addrArray.length(); num++) {
						JSONObject addrObj = addrArray.getJSONObject(num);
						JSONArray typesArray = addrObj.getJSONArray("types");
						// Only the first entry of each component's types array is checked; a
						// component whose primary type is something else is ignored.
						String type = typesArray.getString(0);
						if (type != null && type.equals("route")) {
							String streetNumber = addrObj
									.getString("long_name");
							locationInfo.setStreetNumber(streetNumber);
						} else if (type != null
								&& type.equals("sublocality")) {
							String street = addrObj.getString("long_name");
							locationInfo.setStreet(street);
						} else if (type != null && type.equals("locality")) {
							String city = addrObj.getString("long_name");
							// A single trailing city-suffix character is removed before the city
							// is stored.
							if(city.endsWith("市")) {
								city = city.substring(0,city.length()-1);
							}
							locationInfo.setCity(city);
						} else if (type != null
								&& type.equals("administrative_area_level_1")) {
							String province = addrObj.getString("long_name");
							locationInfo.setProvince(province);
						}
					}
				}
				if (resultObj.has("formatted_address")) {
					String formatted_address = resultObj
							.getString("formatted_address");
					// getCityName keeps the first space-separated token of the formatted address
					// and drops a leading country prefix.
					locationInfo.setAddrDetailName(VcardUtils
							.getCityName(formatted_address));
				}
				// Unconditional break, so only the first non-null result in the array is used.
				break;
			}

			Intent localIntent = new Intent(
					"cn.ixtatia.vcard.lbs.LOCATION_CHANGE");
			service.context.sendBroadcast(localIntent);
			Log.d("BaiduLocation", "sendBroadcast location change ");

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		service.stopSelf();
	}

}
