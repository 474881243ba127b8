/*
 * Holds the signed-in member's session and cached app data in static fields, filled from
 * CachePrefs. loadSession first gives CachePrefs its context and reads the member id. It then
 * moves stray entries into that member's own store, from both the shared store and the store named
 * for a null id. Finally it reads the session fields and unused orders. Member-scoped reads depend
 * on mid being set before them, since CachePrefs builds the store name from getMid. Later,
 * loadCities, getCityName and getItems serve parsed data from memory.
 */
package cn.ixtatia.vcard.cache;

import android.content.Context;
import android.content.SharedPreferences;

import cn.ixtatia.vcard.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public final class UserSession {

    private static String sessionId;
    private static String sessionToken;
    private static String mid;
    private static String customerPhone;
    private static String cityId;
    private static String mobile;
    private static String username;
    private static String password;
    private static String userCode;
    private static String pushToken;
    public static boolean enabled = false;
    private static HashMap homepageCache = new HashMap();
    private static HashMap orders = new HashMap();
    private static HashMap mallsCache = new HashMap();
    private static List cities = new ArrayList();
    private static String appUrl;
    private static String version;
    private static String versionDescription;

    public static void setSessionId(String pSessionId) {
        sessionId = pSessionId;
    }

    public static void setSessionToken(String pSessionToken) {
        sessionToken = pSessionToken;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setMid(String pMid) {
        mid = pMid;
    }

    public static void setCityId(String pCityId) {
        cityId = pCityId;
    }

    public static String getMid() {
        return mid;
    }

    public static void setMobile(String pMobile) {
        mobile = pMobile;
    }

    public static String getMobile() {
        return mobile;
    }

    public static void setCustomerPhone(String pCustomerPhone) {
        customerPhone = pCustomerPhone;
    }

    public static String getCityId() {
        return cityId;
    }

    public static String getCustomerPhone() {
        return customerPhone;
    }

    public static void setPassword(String pPassword) {
        password = pPassword;
    }

    public static String getUsername() {
        return username;
    }

    public static String getPassword() {
        return password;
    }

    public static void setUserCode(String pUserCode) {
        userCode = pUserCode;
    }

    public static String getUserCode() {
        return userCode;
    }

    public static void setHomepageCache(HashMap pHomepageCache) {
        homepageCache = pHomepageCache;
    }

    public static HashMap getHomepageCache() {
        return homepageCache;
    }

    public static void setPushToken(String pPushToken) {
        pushToken = pPushToken;
    }

    public static void setOrders(HashMap pOrders) {
        orders = pOrders;
    }

    public static void setCities(List pCities) {
        cities = pCities;
    }

    public static void setMallsCache(HashMap pMallsCache) {
        mallsCache = pMallsCache;
    }

    public static HashMap getMallsCache() {
        return mallsCache;
    }

    public static void setAppUrl(String pAppUrl) {
        appUrl = pAppUrl;
    }

    public static void setVersion(String pVersion) {
        version = pVersion;
    }

    public static void setVersionDescription(String pVersionDescription) {
        versionDescription = pVersionDescription;
    }

    // Reads the stored member back into memory (the store's context is the last one given to CachePrefs)
    public static void refresh() {
        mid = CachePrefs.getValue("mid");
        sessionId = CachePrefs.getValue("sid");
        mobile = CachePrefs.getValue("mobile");
        password = CachePrefs.getValue("password");
        username = CachePrefs.getValue("username");
    }

    /**
     * Stops right after reading mid when no member is stored, leaving the other session fields as
     * they were.
     */
    public static void loadSession(Context context) {
        CachePrefs.getInstance(context);
        mid = CachePrefs.getValue("mid");
        if (mid == null || "".equals(mid) ) return;
        SharedPreferences prefs =
                context.getSharedPreferences("VcardCache", Context.MODE_PRIVATE);
        // After a move the shared store holds only "mid" and "add_shortcut", so more than two
        // entries means other keys were written there.
        Map prefsMap = prefs.getAll();
        // Moves entries from the shared cache into the cache of the current member
        if (prefsMap.size() > 2) {
            CachePrefs.getInstance(context);
            String rpMid = CachePrefs.getValue("mid");
            CachePrefs.getInstance(context);
            String rpShortcut = CachePrefs.getValue("add_shortcut");
            SharedPreferences.Editor rpEditor =
                    context.getSharedPreferences("VcardCache" + rpMid, Context.MODE_PRIVATE).edit();
            for (Iterator prefsMapIterator = prefsMap.entrySet().iterator()
                    ; prefsMapIterator.hasNext();) {
                Map.Entry kvp = (Map.Entry)prefsMapIterator.next();
                String k = (String) kvp.getKey();
                if ("userinfo".equals(k)) {
                    // A "userinfo" value is parsed into a map and each of its entries is stored as
                    // its own key, not as one string.
                    HashMap userinfo = JsonUtil.parseParams((String) kvp.getValue());
                    for (Iterator userinfoIterator = userinfo.entrySet().iterator(); userinfoIterator.hasNext();) {
                        Map.Entry kvp1 = (Map.Entry)userinfoIterator.next();
                        rpEditor.putString((String) kvp1.getKey(), (String) kvp1.getValue());
                    }
                } else {
                    // Every value is cast to String, and "mid" and "add_shortcut" themselves are
                    // copied into the member store too.
                    rpEditor.putString(k, (String) kvp.getValue());
                }
            }
            rpEditor.commit();
            // Rewriting only the two shared keys returns the store to two entries, so this move
            // runs once per stray batch; a missing add_shortcut is written back as "".
            prefs.edit().clear().putString("mid", rpMid).
                    putString("add_shortcut", rpShortcut).commit();
        }
        migrateCache(context);
        CachePrefs.getInstance(context);
        // These member-scoped reads resolve to "VcardCache" plus the mid read above.
        sessionId = CachePrefs.getValue("sid");
        CachePrefs.getInstance(context);
        cityId = CachePrefs.getValue("city_id");
        CachePrefs.getInstance(context);
        password = CachePrefs.getValue("password");
        CachePrefs.getInstance(context);
        mobile = CachePrefs.getValue("mobile");
        CachePrefs.getInstance(context);
        username = CachePrefs.getValue("username");
        CachePrefs.getInstance(context);
        String s = CachePrefs.getValue("getUnUsedOrders");
        if (s != null && !"".equals(s))
            try{
                // On a parse failure the stack trace is printed and orders keeps its previous map.
                orders = (HashMap) JsonUtil.parseJson(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    public static HashMap getOrders() {
        return orders;
    }

    /**
     * Empties the same map in place, so anyone holding the result of getOrders sees it cleared.
     */
    public static void clearOrders() {
        orders.clear();
    }

    public static void loadCities(Context context) {
        CachePrefs.getInstance(context);
        String s = CachePrefs.getValue("cities");
        cities = JsonUtil.parseJsonToList(s);
    }

	/**
	 * Example: with cityId "2" and cities [{city_id "1"}, {city_id "2", name "B"}] the search
	 * returns "B". An unmatched id gives "". Matching uses String.equals, so a city_id held as a
	 * number never matches.
	 */
	public static String getCityName(){
	    String s = "";
		if(cities == null) return s;
		Iterator iterator;
		// With a city selected, its name; otherwise the name of the last default city
		if(cityId != null && !"".equals(cityId)){
            iterator = cities.iterator();
            HashMap hashmap2;
            do{
                if(!iterator.hasNext())
                    return "";
                hashmap2 = (HashMap)iterator.next();
            } while(!cityId.equals(hashmap2.get("city_id")));
            return "" + hashmap2.get("name");
		}
		for(iterator = cities.iterator(); iterator.hasNext();)
		{
			HashMap hashmap1 = (HashMap)iterator.next();
			// Boolean.valueOf is true only for the text "true", ignoring case, so a missing flag
			// ("null") or "1" counts as false. The loop keeps overwriting s, so the last default
			// city wins.
			if(Boolean.valueOf("" + hashmap1.get("is_default")).booleanValue()){
				s = "" + hashmap1.get("name");
			}
		}
		return s;
	}

	public static List getCities(){
		return cities;
	}

    /**
     * Returns a new empty list when orders is null or has no "items", so adding to that list does
     * not reach orders.
     */
    public static List getItems() {
        if (orders != null && orders.get("items") != null) {
            return (List) orders.get("items");
        } else {
            return new ArrayList();
        }
    }

    // Moves entries of the cache kept without a member id into the member's cache if that one is empty
    private static void migrateCache(Context context) {
        // "VcardCachenull" is the store name CachePrefs produces for member-scoped keys written
        // while the member id was null.
        SharedPreferences prefs =
                context.getSharedPreferences("VcardCachenull", Context.MODE_PRIVATE);
        Map prefsMap = prefs.getAll();
        if (prefsMap.size() > 0) {
            CachePrefs.getInstance(context);
            String rpMid = CachePrefs.getValue("mid");
            SharedPreferences rpPrefs =
                    context.getSharedPreferences("VcardCache" + rpMid, Context.MODE_PRIVATE);
            Map rpMap = rpPrefs.getAll();
            // Copies only into an empty member store, so existing member data is never
            // overwritten; otherwise the null store is left untouched.
            if (rpMap.size() <= 0) {
                SharedPreferences.Editor rpEditor =
                        context.getSharedPreferences("VcardCache" + rpMid, Context.MODE_PRIVATE).edit();
                for (Iterator prefsMapIterator = prefsMap.entrySet().iterator()
                        ; prefsMapIterator.hasNext();) {
                    Map.Entry kvp = (Map.Entry) prefsMapIterator.next();
                    String k = (String) kvp.getKey();
                    if ("userinfo".equals(k)) {
                        HashMap userinfo = JsonUtil.parseParams((String) kvp.getValue());
                        for (Iterator userinfoIterator = userinfo.entrySet().iterator(); userinfoIterator.hasNext();) {
                            Map.Entry kvp1 = (Map.Entry) userinfoIterator.next();
                            rpEditor.putString((String) kvp1.getKey(), (String) kvp1.getValue());
                        }
                    } else {
                        rpEditor.putString(k, (String) kvp.getValue());
                    }
                }
                rpEditor.commit();
                // Clearing the source makes the migration happen once.
                prefs.edit().clear().commit();
            }
        }
    }
}
