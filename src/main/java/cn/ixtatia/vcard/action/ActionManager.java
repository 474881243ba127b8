package cn.ixtatia.vcard.action;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import cn.ixtatia.vcard.action2.AddCollectAction;
import cn.ixtatia.vcard.action2.ChangePasswordAction;
import cn.ixtatia.vcard.action2.CheckAuthCodeAction;
import cn.ixtatia.vcard.action2.DeleteCollectAction;
import cn.ixtatia.vcard.action2.GetActivitiesAction;
import cn.ixtatia.vcard.action2.GetActivityInfoAction;
import cn.ixtatia.vcard.action2.GetActivityStoresAction;
import cn.ixtatia.vcard.action2.GetAmountConsumesAction;
import cn.ixtatia.vcard.action2.GetAuthCodeAction;
import cn.ixtatia.vcard.action2.GetBrandsAction;
import cn.ixtatia.vcard.action2.GetCollectsAction;
import cn.ixtatia.vcard.action2.GetConsumesAction;
import cn.ixtatia.vcard.action2.GetDmInfoAction;
import cn.ixtatia.vcard.action2.GetHomepageAction;
import cn.ixtatia.vcard.action2.GetMallAboutAction;
import cn.ixtatia.vcard.action2.GetMallInfoAction;
import cn.ixtatia.vcard.action2.GetMallsAction;
import cn.ixtatia.vcard.action2.InitAction;
import cn.ixtatia.vcard.action2.LoginAction;
import cn.ixtatia.vcard.action2.OrderInfoAction;
import cn.ixtatia.vcard.action2.PresentAction;
import cn.ixtatia.vcard.action2.SearchStoresAction;
import cn.ixtatia.vcard.action2.SetPasswordAction;
import cn.ixtatia.vcard.action2.StoreInfoAction;
import cn.ixtatia.vcard.action2.UnUsedOrdersAction;
import cn.ixtatia.vcard.action2.UsedOrdersAction;
import cn.ixtatia.vcard.util.ApkDownloader;

import java.util.HashMap;

/**
 * Static entry points. Each builds a new action with appContext and the caller's params, then runs
 * it. Because params are filled in place, pass a new map per call or null, or old sid and city_id
 * carry over.
 */
public final class ActionManager {
	
	private final String tag = "ActionManager";
	
	/**
	 * Set only by getInstance. getInstance must run with a non-null context before any static
	 * method here.
	 */
	private static Context appContext = null;
	private static ActionManager instance = null;
	
	public ActionManager() {
		
	}
	
	public static ActionManager getInstance(Context context) {
		// A null context keeps the stored one; a non-null context replaces it.
		appContext = (context == null) ? appContext : context;
		// Created lazily; this check is not synchronized.
		if(instance == null) {
			instance = new ActionManager();
		}
		return instance;
	}
	
	public static void clearCache(String filename) {
		new ApkDownloader();
		ApkDownloader.installApk(appContext, filename);
	}
	
	public static void executeWithDialog(String method, String filename, Handler handler, ProgressDialog progressDialog, boolean on) {
		ApkDownloader downloader = new ApkDownloader();
		downloader.startDownload(appContext, method, filename, handler, progressDialog, on);
	}
	
	public static void getBrandsRequest(HashMap params, ResponseListener listener) {
		LoginAction action = new LoginAction(appContext, params);
		action.execute(listener);
	}
	
	public static void getActivityInfo(HashMap params, ResponseListener listener) {
		GetActivityInfoAction action = new GetActivityInfoAction(appContext, params);
		action.execute(listener);
	}
	
	public static void searchStores(HashMap params, ResponseListener listener) {
		SearchStoresAction searchStoresAction = new SearchStoresAction(appContext, params);
		searchStoresAction.execute(listener);
	}
	
	public static void getBrands(HashMap params, ResponseListener listener) {
		GetBrandsAction action = new GetBrandsAction(appContext, params);
		// Returns at once. The listener later gets the filtered brand items, or an empty list on
		// failure.
		action.execute(listener);
	}
	
	public static void init(HashMap params, ResponseListener listener) {
		InitAction action = new InitAction(appContext, params);
		action.execute(listener);
	}
	
	public static void changePassword(HashMap params, ResponseListener listener) {
		ChangePasswordAction action = new ChangePasswordAction(appContext, params);
		action.execute(listener);
	}
	
	public static void getStoreInfo(HashMap params, ResponseListener listener) {
		StoreInfoAction storeInfoAction = new StoreInfoAction(appContext, params);
		storeInfoAction.execute(listener);
	}
	
	public static void getActivityStores(HashMap params, ResponseListener listener) {
		GetActivityStoresAction action = new GetActivityStoresAction(appContext, params);
		action.execute(listener);
	}
	
	public static void getAuthCode(HashMap params, ResponseListener listener) {
		GetAuthCodeAction request = new GetAuthCodeAction(appContext, params);
		request.execute(listener);
	}
	
	public static void checkAuthCode(HashMap params, ResponseListener listener) {
		CheckAuthCodeAction request = new CheckAuthCodeAction(appContext, params);
		request.execute(listener);
	}
	
	public static void setPassword(HashMap params, ResponseListener listener) {
		SetPasswordAction action = new SetPasswordAction(appContext, params);
		action.execute(listener);
	}
	
	public static void getOrderInfo(HashMap params, ResponseListener listener) {
		OrderInfoAction action = new OrderInfoAction(appContext, params);
		action.execute(listener);
	}
	
	public static void getUnUsedOrders(HashMap params, ResponseListener listener) {
		UnUsedOrdersAction action = new UnUsedOrdersAction(appContext, params);
		action.execute(listener);
	}
	
	public static void getUsedOrders(HashMap params, ResponseListener listener) {
		UsedOrdersAction action = new UsedOrdersAction(appContext, params);
		action.execute(listener);
	}
	
	public static void getActivities(HashMap params, ResponseListener listener) {
		GetActivitiesAction action = new GetActivitiesAction(appContext, params);
		action.execute(listener);
	}
	
	public static void getConsumes(HashMap params, ResponseListener listener) {
		GetConsumesAction action = new GetConsumesAction(appContext, params);
		// GetConsumesThread attaches mid and sid but no city_id.
		action.execute(listener);
	}
	
	public static void getAmountConsumes(HashMap params, ResponseListener listener) {
		GetAmountConsumesAction request = new GetAmountConsumesAction(appContext, params);
		request.execute(listener);
	}
	
	public static void present(HashMap params, ResponseListener listener) {
		PresentAction action = new PresentAction(appContext, params);
		action.execute(listener);
	}
	
	public static void getHomepage(HashMap params, ResponseListener listener) {
		GetHomepageAction action = new GetHomepageAction(appContext, params);
		action.execute(listener);
	}
	
	public static void getDmInfo(HashMap params, ResponseListener listener) {
		GetDmInfoAction action = new GetDmInfoAction(appContext, params);
		// The listener receives the raw result; no items are extracted.
		action.execute(listener);
	}
	
	public static void getMallInfo(HashMap params, ResponseListener listener) {
		GetMallInfoAction action = new GetMallInfoAction(appContext, params);
		// Items are extracted only when the code is 200.
		action.execute(listener);
	}
	
	public static void getMalls(HashMap params, ResponseListener listener) {
		GetMallsAction action = new GetMallsAction(appContext, params);
		action.execute(listener);
	}
	
	public static void getCollects(HashMap params, ResponseListener listener) {
		GetCollectsAction action = new GetCollectsAction(appContext, params);
		action.execute(listener);
	}
	
	public static void addCollect(HashMap params, ResponseListener listener) {
		AddCollectAction action = new AddCollectAction(appContext, params);
		action.execute(listener);
	}
	
	public static void deleteCollect(HashMap params, ResponseListener listener) {
		DeleteCollectAction action = new DeleteCollectAction(appContext, params);
		action.execute(listener);
	}
	
	public static void getMallAbout(HashMap params, ResponseListener listener) {
		GetMallAboutAction action = new GetMallAboutAction(appContext, params);
		// Like getDmInfo, the listener receives the unprocessed result map.
		action.execute(listener);
	}
	
}
