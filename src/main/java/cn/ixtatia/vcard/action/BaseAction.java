/*
 * Base for API requests: the constructor stamps src, method, timestamp and version into params,
 * and the attach methods add session and location keys from UserSession, CachePrefs or
 * VcardLocation before a request is sent. handleResult applies the response-code handling shared
 * by every callback shown, and the two list helpers slice responses into pages and keep a cached
 * copy in CachePrefs.
 */
package cn.ixtatia.vcard.action;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.ixtatia.vcard.cache.CachePrefs;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.lbs.VcardLocation;
import cn.ixtatia.vcard.util.ApkDownloader;
import cn.ixtatia.vcard.util.JsonUtil;
import cn.ixtatia.vcard.util.VcardUtils;
import cn.ixtatia.vcard.view.BaseActivity;
import cn.ixtatia.vcard.view.others.AboutActivity;
import cn.ixtatia.vcard.view.register.AccountActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseAction {
	
	/**
	 * Looked up from metadata by the first action constructed, then reused by every later action.
	 */
	protected static String source = null;
	private final String tag = "VcardAction";
	
	/**
	 * For codes 203 and 204 handleResult either casts this to BaseActivity or starts
	 * AccountActivity from it.
	 */
	public Context context = null;		//Activity reference
	public final HashMap params;
	/**
	 * Set to the response data when handleResult sees code 203 or 204.
	 */
	private HashMap lastData = new HashMap();
	
	public BaseAction(Context context, HashMap params) {
		this.context = context;
		// A null map is replaced; otherwise the caller's own map is used and modified in place.
		this.params = (params == null) ? new HashMap() : params;
		if(source == null) {
			source = VcardUtils.getMetaSrc(this.context, AboutActivity.class);
		}
		// These four keys are written on every construction, replacing any caller value; the
		// timestamp is taken here, not when the request is later sent.
		this.params.put("src", source);
		this.params.put("method", getMethod());
		this.params.put("timestamp", VcardUtils.getCurrentTime());
		this.params.put("version", "3.0");
	}
	
	public abstract String getMethod();
	
	/**
	 * Without page_no, page is -1: non-null items are returned whole, and null items fall back to
	 * the whole cached list. With page_no and page_size, the page is the sublist (page-1)*size to
	 * page*size; for 25 items, page 2 size 10 gives items 10 to 19, while page 3 needs 30 and
	 * yields null, so a partial last page comes back as null.
	 */
	public final List paginateOrLoadCache(List items, String cacheKey) {
		
		int page = 0;
		int size = 0;
		
		if(params.containsKey("page_no")) {
			// Both keys must hold numeric strings; page_size is read whenever page_no exists.
			page = Integer.parseInt((String)params.get("page_no"));
			size = Integer.parseInt((String)params.get("page_size"));
		} else {
			page = -1;
			size = 0;
		}
		
		if(items != null) {
			if(page != -1) {
				if(page * size <= items.size()) {
					// subList returns a view backed by the original list.
					items = items.subList((page - 1) * size, page * size);
				} else {
					items = null;
				}
			}
		} else {
			// With no fresh items, the whole cached list is used when not paging.
			if(page == -1) {
				CachePrefs.getInstance(context);
				items = JsonUtil.parseJsonToList(CachePrefs.getValue(cacheKey));
			} else {
				CachePrefs.getInstance(context);
				List cacheItems = JsonUtil.parseJsonToList(CachePrefs.getValue(cacheKey));
				if(cacheItems != null && page * size <= cacheItems.size()) {
					items = cacheItems.subList((page - 1) * size, page * size);
				} else {
					items = null;
				}
			}
		}
		
		return items;
		
	}
	
	/**
	 * Page 1, or no page_no, clears the existing cache list before appending, so a new first page
	 * restarts it; later pages append. The merged list is written back as JSON under key and
	 * returned; a non-null cacheItems is modified in place.
	 */
	public final List mergePageAndCache(List pageItems, List cacheItems, String key) {
		
		int page = 0;
		if(params.containsKey("page_no")) {
			page = Integer.parseInt((String)params.get("page_no"));
		} else {
			page = -1;
		}
		
		if(cacheItems == null) {
			cacheItems = new ArrayList();
			if(pageItems != null && !pageItems.isEmpty()) {
				cacheItems.addAll(pageItems);
			}
		} else {
			if(page == 1 || page == -1) {
				cacheItems.clear();
			}
			if(pageItems != null && !pageItems.isEmpty()) {
				cacheItems.addAll(pageItems);
			}
		}
		
		// getInstance is called with the context before each static CachePrefs call, a pattern
		// kept throughout this class.
		CachePrefs.getInstance(context);
		CachePrefs.putValue(key, JsonUtil.listToJsonArray(cacheItems).toString());
		
		return cacheItems;
	}
	
	/**
	 * Attaches the member id (mid) from memory or, failing that, from the cache.
	 */
	public final void attachMemberId() {
		// A cached mid is copied back into UserSession, so later calls find it in memory; when
		// both are empty, no mid key is added.
		if(UserSession.getMid() != null && !"".equals(UserSession.getMid())) {
			params.put("mid", UserSession.getMid());
		} else {
			CachePrefs.getInstance(context);
			String value = CachePrefs.getValue("mid");
			if(value != null && !"".equals(value)) {
				params.put("mid", value);
				UserSession.setMid(value);
			}
		}
	}
	
	/**
	 * Applies the common handling of a response code.
	 * @return	true if the code was handled here, false otherwise
	 */
	public final boolean handleResult(ActionResult result) {
		// Returns false for 200 and any unlisted code; the callbacks shown call this first and
		// ignore the return value.
		int code = result.getCode();
		String message = result.getMessage();
		switch(code) {
		// Codes 101 to 105 set ApkDownloader.serverErrorReported and log the message.
		case 101:
		case 102:
		case 103:
		case 104:
		case 105:
			ApkDownloader.serverErrorReported = true;
			Log.e(tag, "ERROR MSG = [" + message + "]");
			return true;
		// These codes count as handled but change nothing.
		case 106:
		case 201:
		case 202:
		case 301:
		case 999:
			return true;
		// Codes 203 and 204 reset the stored login: cached prefs, mid, sid and orders are cleared.
		case 203:
		case 204:
			CachePrefs.getInstance(context);
			// Runs before setMid("") below, since it needs the current mid to know which prefs to
			// clear.
			CachePrefs.clearPrefs(UserSession.getMid());
			CachePrefs.getInstance(context);
			CachePrefs.clearValue("mid");
			UserSession.setMid("");
			UserSession.setSessionId("");
			UserSession.clearOrders();
			lastData = result.getData();
			// With neither a username nor a mobile stored, the message is shown on the activity;
			// otherwise the account screen is opened instead.
			if((UserSession.getUsername() == null || UserSession.getUsername().equals("")) &&
				(UserSession.getMobile() == null || UserSession.getMobile().equals("")) ) {
				((BaseActivity)context).showMessage(message);
			} else {
				// The listener then sees an empty message for this case.
				result.setMessage("");
				Intent intent = new Intent(context, AccountActivity.class);
				context.startActivity(intent);
			}
			
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Attaches the session id (sid) from memory or, failing that, from the cache.
	 */
	public final void attachSessionId() {
		// Get sid from memory and attach it
		if(UserSession.getSessionId() != null && !"".equals(UserSession.getSessionId())) {
			// As with mid, a cached sid is copied into UserSession, and no sid key is added when
			// both are empty.
			params.put("sid", UserSession.getSessionId());
		} else {
			CachePrefs.getInstance(context);
			String value = CachePrefs.getValue("sid");
			if(value != null && !"".equals(value)) {
				params.put("sid", value);
				UserSession.setSessionId(value);
			}
		}
	}
	
	/**
	 * A non-empty city_id already in params is left alone; otherwise memory wins over the cache,
	 * and the cached value is put as returned, even if null.
	 */
	public final void attachCityId() {
		// Get the city id from memory or the cache and attach it
		if(params.get("city_id") == null || "".equals(params.get("city_id"))) {
			// Ensures the key exists even if neither source supplies a value.
			params.put("city_id", "");
			if(UserSession.getCityId() != null && !UserSession.getCityId().equals("")) {
				params.put("city_id", UserSession.getCityId());
			} else {
				CachePrefs.getInstance(context);
				String cityId = CachePrefs.getValue("city_id");
				params.put("city_id", cityId);
			}
		}
	}
	
	public final void attachLongitude() {
		// The key is added only when a longitude is known.
		if(VcardLocation.getInstance().getLongitude() != null) {
			params.put("longitude", VcardLocation.getInstance().getLongitude());
		}
	}
	
	public final void attachLatitude() {
		// The key is added only when a latitude is known.
		if(VcardLocation.getInstance().getLatitude() != null) {
			params.put("latitude", VcardLocation.getInstance().getLatitude());
		}
	}
	
}
