/*
 * Keeps string values in Android SharedPreferences through static methods that all use the context
 * stored by the last getInstance call, so getInstance must run before any other method. Keys "mid"
 * and "add_shortcut" go to the store named "VcardCache". Every other key goes to "VcardCache" plus
 * UserSession.getMid(). When that id is null, StringBuilder appends the text "null", giving
 * "VcardCachenull".
 */
package cn.ixtatia.vcard.cache;

import android.content.Context;

public final class CachePrefs {

	private static Context context = null;
	private static CachePrefs instance = null;

	/**
	 * Replaces the stored context on every call, even when the instance already exists.
	 */
	public static CachePrefs getInstance(Context ctx) {
		context = ctx;
		if (instance == null)
			instance = new CachePrefs();
		return instance;
	}

	public static void clearPrefs(String mid) {
		context
				.getSharedPreferences((new StringBuilder("VcardCache")).append(
						mid).toString(), Context.MODE_PRIVATE).edit().clear().commit();
	}

	// "mid" and "add_shortcut" live in the shared cache, all other keys in the member's cache
	public static void putValue(String key, String value) {
		context
				.getSharedPreferences(
						(new StringBuilder("VcardCache"))
								.append(!"mid".equals(key) && !"add_shortcut".equals(key) ? UserSession.getMid()
										: "").toString(), Context.MODE_PRIVATE).edit().putString(
						key, value).commit();
	}

	/**
	 * Writes "" rather than removing the key, so getValue then returns the same "" as for a key
	 * never set.
	 */
	public static void clearValue(String key) {
		context
				.getSharedPreferences(
						(new StringBuilder("VcardCache"))
								.append(!"mid".equals(key) && !"add_shortcut".equals(key) ? UserSession.getMid()
										: "").toString(), Context.MODE_PRIVATE).edit().putString(
						key, "").commit();
	}

	/**
	 * A missing key yields "" rather than null.
	 */
	public static String getValue(String key) {
		return context
				.getSharedPreferences(
						(new StringBuilder("VcardCache"))
								.append(!"mid".equals(key) && !"add_shortcut".equals(key) ? UserSession.getMid()
										: "").toString(), Context.MODE_PRIVATE).getString(key, "");
	}

	public static void removeValue(String key) {
		context
				.getSharedPreferences(
						(new StringBuilder("VcardCache"))
								.append(!"mid".equals(key) && !"add_shortcut".equals(key) ? UserSession.getMid()
										: "").toString(), Context.MODE_PRIVATE).edit().remove(key)
				.commit();
	}

}
