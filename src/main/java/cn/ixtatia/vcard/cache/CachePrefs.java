package cn.ixtatia.vcard.cache;

import android.content.Context;

public final class CachePrefs {

	private static Context context = null;
	private static CachePrefs instance = null;

	public static CachePrefs getInstance(Context context1) {
		context = context1;
		if (instance == null)
			instance = new CachePrefs();
		return instance;
	}

	public static void clearPrefs(String s) {
		context
				.getSharedPreferences((new StringBuilder("VcardCache")).append(
						s).toString(), 0).edit().clear().commit();
	}

	// "mid" and "add_shortcut" live in the shared cache, all other keys in the member's cache
	public static void putValue(String s, String s1) {
		context
				.getSharedPreferences(
						(new StringBuilder("VcardCache"))
								.append(!"mid".equals(s) && !"add_shortcut".equals(s) ? UserSession.getMid()
										: "").toString(), 0).edit().putString(
						s, s1).commit();
	}

	public static void clearValue(String s) {
		context
				.getSharedPreferences(
						(new StringBuilder("VcardCache"))
								.append(!"mid".equals(s) && !"add_shortcut".equals(s) ? UserSession.getMid()
										: "").toString(), 0).edit().putString(
						s, "").commit();
	}

	public static String getValue(String s) {
		return context
				.getSharedPreferences(
						(new StringBuilder("VcardCache"))
								.append(!"mid".equals(s) && !"add_shortcut".equals(s) ? UserSession.getMid()
										: "").toString(), 0).getString(s, "");
	}

	public static void removeValue(String s) {
		context
				.getSharedPreferences(
						(new StringBuilder("VcardCache"))
								.append(!"mid".equals(s) && !"add_shortcut".equals(s) ? UserSession.getMid()
										: "").toString(), 0).edit().remove(s)
				.commit();
	}

}
