/*
 * Static helpers shared across the app: unit and colour conversion, building intents for commands,
 * dialling and maps, and reading device and package details. It also computes the distance string
 * that BaiduLocationListener parses, extracts zip archives while finding an image folder, checks
 * session credentials and passwords against UserSession, and signs request parameters with MD5.
 * Each method is independent and keeps no state apart from the shared date format.
 */
package cn.ixtatia.vcard.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.lbs.VcardLocation;
import cn.ixtatia.vcard.view.VcardMapActivity;
import cn.ixtatia.vcard.view.vcard.ActivityDetail;
import cn.ixtatia.vcard.view.vcard.Dm;
import cn.ixtatia.vcard.view.vcard.MallAbout;
import cn.ixtatia.vcard.view.vcard.VcardListActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 工具方法类
 */
public final class VcardUtils {
	public static int dipToPx(Context context,float dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel; for example, 3 dip at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dip * scale + 0.5f);
	}

	public static Intent createIntent(Context context, String cmd, HashMap hashMap) {
		Intent intent = null;
		// The command string selects the target activity, and any other value, including null,
		// opens the list activity. Every intent carries the map as the serializable extra paraMap
		// and the command as method.
		if ("getActivityInfo".equals(cmd) || "getOrderInfo".equals(cmd)) {
			intent = new Intent(context, ActivityDetail.class);
		} else if ("getMallAbout".equals(cmd)) {
			intent = new Intent(context, MallAbout.class);
		} else if("getDMInfo".equals(cmd)){
			intent = new Intent(context, Dm.class);
		}else {
			intent = new Intent(context, VcardListActivity.class);
		}
		Bundle b = new Bundle();
		b.putSerializable("paraMap", hashMap);
		intent.putExtras(b);
		intent.putExtra("method", cmd);
		return intent;
	}

	public static String getSystemInfo() {
		return "Android/" + Build.VERSION.RELEASE + "/" + Build.MODEL;
	}

	public static String getDeviceId(Context context) {
		return TelephonyUtil.getDeviceId(context);
	}

	public static String getVersionName(Context context,
			Class<?> serviceClazz) {
		String version = null;
		try {
			ComponentName serviceComponent = new ComponentName(context,
					serviceClazz);
			PackageInfo info = context.getPackageManager().getPackageInfo(
					serviceComponent.getPackageName(), 0);
			// Stays null when the package cannot be found, so callers must accept a null version.
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return version;
	}

	/**
	 * Gives the great-circle distance from the stored VcardLocation position to the given point.
	 * The result has a metre suffix up to 1000 m and a kilometre suffix with one decimal above
	 * that, for example 1534 m gives 1.5 followed by the kilometre suffix. Any failure, including
	 * stored coordinates that are null or cannot be parsed, gives an empty string.
	 */
	public static String getDistance(String latitude, String longitude) {
		String distance = "";
		try {
			double lat2 = Double.parseDouble(VcardLocation.getInstance()
					.getLatitude());
			double lon2 = Double.parseDouble(VcardLocation.getInstance()
					.getLongitude());
			double lat1 = Double.parseDouble(latitude);
			double lon1 = Double.parseDouble(longitude);
			double EARTH_RADIUS = 6378137.0;
			double radLat1 = (lat1 * Math.PI / 180.0);
			double radLat2 = (lat2 * Math.PI / 180.0);
			double a = radLat1 - radLat2;
			double b = (lon1 * Math.PI / 180.0) - (lon2 * Math.PI / 180.0);
			// Haversine formula on a sphere with radius 6378137 m; the result is rounded to four
			// decimals and then truncated to whole metres.
			double s = 2 * Math
					.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
							+ Math.cos(radLat1) * Math.cos(radLat2)
							* Math.pow(Math.sin(b / 2), 2)));
			s = s * EARTH_RADIUS;
			s = (double) Math.round(s * 10000) / 10000;
			int meters = (int) (s / 1);

			// Exactly 1000 m stays in metres; only larger values switch to kilometres.
			if (meters > 1000) {
				DecimalFormat df = new DecimalFormat("###.0");
				distance = df.format(meters / 1000.0) + "公里";
			} else {
				distance = meters + "米";
			}
		} catch (Exception e) {
			distance = "";
		}
		return distance;
	}

	public static void showMap(Context context, String address, String longitude,
			String latitude) {
		Intent navIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ditu.google.cn/maps?hl=zh_CN&gl=CN&q="
				+ URLEncoder.encode(address) + "+@" + latitude + "," + longitude));
		// Prefers any installed app that can view the map URL; otherwise it opens the in-app map
		// with a new VcardLocation whose district field carries the address.
		if (context.getPackageManager().resolveActivity(navIntent,
				PackageManager.MATCH_DEFAULT_ONLY) != null) {
			context.startActivity(navIntent);
		} else {
			Intent internalIntent = new Intent(context, VcardMapActivity.class);
			VcardLocation info = new VcardLocation();
			info.setLatitude(latitude);
			info.setLongitude(longitude);
			info.setDistrict(address);
			internalIntent.putExtra("location", info);
			context.startActivity(internalIntent);
		}
	}

	public static void setHexColor(final String hexColor,
			final TextView textView) {
		// Lowercases the input and removes 0x. Six characters are read as RGB and eight as ARGB;
		// any other length, such as a leading # that was not removed, changes nothing. Example:
		// 0xFF8000 gives rgb(255, 128, 0). Characters that are not hex make Integer.valueOf throw.
		final String imputStr = hexColor.toLowerCase().replace("0x", "");
		if (imputStr.length() == 6) {
			int red = Integer.valueOf(imputStr.substring(0, 2), 16);
			int green = Integer.valueOf(imputStr.substring(2, 4), 16);
			int blue = Integer.valueOf(imputStr.substring(4, 6), 16);
			textView.setTextColor(Color.rgb(red, green, blue));
		} else if (imputStr.length() == 8) {
			int alpha = Integer.valueOf(imputStr.substring(0, 2), 16);
			int red = Integer.valueOf(imputStr.substring(2, 4), 16);
			int green = Integer.valueOf(imputStr.substring(4, 6), 16);
			int blue = Integer.valueOf(imputStr.substring(6, 8), 16);
			textView.setTextColor(Color.argb(alpha, red, green, blue));
		}
	}

	/**
	 * Checks the first two bytes of a file for a JPEG, GIF, BMP or PNG signature.
	 * 
	 * @param file
	 *            input file
	 * @return boolean flag
	 */
	private static boolean isImageFile(File file) {
		boolean isImage = false;
		try (FileInputStream is = new FileInputStream(file)) {
			String value = "";
			byte[] b = new byte[2];
			if ((is.read(b)) != -1) {
				for (int i = 0; i < b.length; i++) {
					// Each byte is masked to 0–255 and appended in decimal with no separator, so
					// the result is compared as a string.
					value += Integer.toString(b[i] & 0xFF);
				}
				if ("255216".equals(value) ||
				// JPEG
						"7173".equals(value) ||
						// GIF
						"6677".equals(value) ||
						// BMP
						"13780".equals(value)) {
					// PNG
					isImage = true;
				}
			}

		} catch (Exception e) {
		}
		return isImage;

	}

	public static boolean isPhoneNumber(String phoneNumber) {
		// The whole string must be 11 digits starting with 1; matches() rejects any extra
		// characters.
		String pattern = "^1\\d{10}$";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(phoneNumber);
		return m.matches();
	}

	public static String getScreenSize(Context context) {
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		// Returns width and height joined by an uppercase X, for example 720X1280.
		return display.getWidth() + "X" + display.getHeight();
	}

	public static String getMetaSrc(Context context, Class<?> serviceClazz) {
		String src = "";
		try {
			ComponentName serviceComponent = new ComponentName(context,
					serviceClazz);
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(serviceComponent.getPackageName(),
							PackageManager.GET_META_DATA);
			// Returns an empty string when any exception occurs, such as the application having no
			// meta-data. A missing src key returns null from Bundle.getString.
			src = appInfo.metaData.getString("src");
		} catch (Exception e) {
		}
		return src;
	}

	/**
	 * Extracts every entry under location and returns the parent folder of the first extracted
	 * file whose header matches an image signature, or null if there is none. An entry whose
	 * canonical path falls outside location stops the extraction with an IOException.
	 */
	public static String unzip(String zipFile, String location)
			throws IOException {
		String imagePath = null;
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		ZipEntry ze;
		while ((ze = zis.getNextEntry()) != null) {
			String filename = ze.getName();
			if (!new File(location, filename).getCanonicalPath()
					.startsWith(new File(location).getCanonicalPath() + File.separator))
				throw new IOException("Invalid zip entry: " + filename);
			if (ze.isDirectory()) {
				// A directory entry name ends with a separator, which is removed before mkdirs is
				// called.
				filename = filename.substring(0, filename.length() - 1);
				new File(location + File.separator + filename).mkdirs();
			} else {
				File newFile = new File(location + File.separator + filename);
				newFile.createNewFile();
				FileOutputStream fout = new FileOutputStream(newFile);
				byte bytes[] = new byte[1024];
				int cnt;
				while ((cnt = zis.read(bytes)) != -1) {
					fout.write(bytes, 0, cnt);
					fout.flush();
				}
				fout.close();
				// isImageFile is called only until one image is found, and only after the file has
				// been closed, so it reads the complete contents.
				if (imagePath == null && isImageFile(newFile))
					imagePath = newFile.getParent();
			}
		}
		zis.close();
		return imagePath;
	}

	public static boolean hasCredentials() {
		String sessionId = null;
		String mid = null;
		if (UserSession.getSessionId() != null)
			sessionId = UserSession.getSessionId();
		else
			sessionId = "";
		if (UserSession.getMid() != null)
			mid = UserSession.getMid();
		else
			mid = "";
		// A null session id or mid counts as empty; both must be non-empty.
		return !sessionId.equals("")&& !mid.equals("");
	}

	public static boolean isValidPassword(String password) {
		// matches() requires the whole password to be 6 to 16 ASCII letters or digits.
		Pattern p = Pattern.compile("[a-zA-Z0-9]{6,16}");
		Matcher m = p.matcher(password);
		return m.matches();
	}

	public static boolean isAccountReady() {
		String mobile = null;
		if (UserSession.getMobile() != null)
			mobile = UserSession.getMobile();
		else
			mobile = "";
		// The account counts as ready only when the mobile number is non-empty and hasCredentials
		// is true.
		return !mobile.equals("") && hasCredentials();
	}

	public static boolean isDownloadServiceRunning(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		// Checks every running service for one whose class name equals the fixed download service
		// class name.
		for (ActivityManager.RunningServiceInfo serviceInfo : serviceList)
			if ("cn.ixtatia.vcard.service.DownloadService"
					.equals(serviceInfo.service.getClassName()))
				return true;
		return false;
	}

	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static boolean checkPassword(String password) {
		// The format is checked first, so a password that could never be valid is not hashed. Its
		// MD5 must equal the stored hash, and a hashing exception counts as a mismatch.
		if (isValidPassword(password)) {
			String encrypted = null;
			try {
				encrypted = Md5Util.md5(password);
				if (encrypted.equals(UserSession.getPassword()))
					return true;
				else
					return false;
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return false;
		} else {
			return false;
		}
	}

	public static String getCurrentTime() {
		return DATE_FORMAT.format(new Date());
	}

	/**
	 * Returns the first space-separated token without a leading country prefix, or an empty string
	 * for null or empty input. A string that starts with a space gives an empty first token.
	 */
	public static String getCityName(String city) {
		String cityStr = "";
		if (city != null && !city.equals("")) {
			String[] str = city.split(" ");
			if (str[0] != null && str[0].startsWith("中国")) {
				cityStr = str[0].substring(2);
			} else {
				cityStr = str[0];
			}
		}
		return cityStr;
	}

	public static List filterItems(List srcItem) {
		List linst = new ArrayList();
		for ( int i=0;i<srcItem.size(); i++ ) {
			// contains tests for a substring of the allowed list, so a value matches if it appears
			// anywhere in the list, whether as a full entry or as part of one.
			if ( ("item_brand,item_mall,item_activity,"
					+ "item_store,item_storeinfo,item_category,"
					+ "header_store,header_consume,"
					+ "item_gift,item_normal,item_line,item_image,item_images,item_brand_big,item_normal_info,")
					.contains((String)((HashMap<String,Object>)srcItem.get(i)).get("item_type")) )
				linst.add(srcItem.get(i));
		}
		return linst;
	}

	public static void callPhone(Context context,String phone) {
		Intent in = new Intent();
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
		in.setAction(Intent.ACTION_DIAL);
		in.setData(Uri.parse("tel:" + phone));
		context.startActivity(in);
	}

	/**
	 * The signature is MD5 of temp + each sorted key and value pair + temp, in uppercase. temp is
	 * MD5 of an empty string for login and init, and MD5 of appKey + appSecrete + appKey for other
	 * methods. Example: a map with a=1 and method=x gives temp + a1 + methodx + temp. When the
	 * method key is missing, temp stays empty; when hashing fails, the result is null.
	 */
	public static String signParams(final Map<String, String> map, String appKey, String appSecrete) {
		String temp = "";
		try {
			String method = (String) map.get("method");
			if (method.equals("login") || method.equals("init"))
				temp = Md5Util.md5("");
			else
				temp = Md5Util.md5(appKey+appSecrete+appKey);
		} catch (Exception e) {
		}
		List<Map.Entry<String, String>> keyList = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		Collections.sort(keyList, new EntryKeyComparator());

		StringBuilder sb = new StringBuilder();
		sb.append(temp);
		for (Map.Entry<String, String> entry : keyList) {
			sb.append(entry.getKey());
			sb.append(entry.getValue());
		}
		sb.append(temp);
		String sign = null;
		try {
			sign = Md5Util.md5(sb.toString());
			sign = sign.toUpperCase();
		} catch (Exception e) {
		}
		return sign;
	}
}
