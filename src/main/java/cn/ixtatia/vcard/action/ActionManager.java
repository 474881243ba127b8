/*
 * Static entry point for the app's API calls: each request method wraps the caller's params and
 * listener in a new action built with the shared appContext, then calls its execute. getInstance
 * must run with a non-null context before any other method, because every static method reads
 * appContext and it stays null until then. The action classes shown start a thread in execute, so
 * these methods return before the response arrives and the listener is called later.
 */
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

public final class ActionManager {
	
	private final String tag = "ActionManager";
	
	/**
	 * Last non-null context passed to getInstance; shared by every static method below and handed
	 * to each action and to ApkDownloader.
	 */
	private static Context appContext = null;
	/**
	 * Created on the first getInstance call and returned unchanged afterwards.
	 */
	private static ActionManager instance = null;
	
	/**
	 * Holds no per-instance state beyond the tag, so every instance behaves the same; all work is
	 * done through the static methods.
	 */
	public ActionManager() {
		
	}
	
	/**
	 * A null context keeps the one stored earlier, so getInstance(ctx) followed by
	 * getInstance(null) still leaves ctx in appContext; the singleton is created only once,
	 * whatever context is passed.
	 */
	public static ActionManager getInstance(Context context) {
		appContext = (context == null) ? appContext : context;
		if(instance == null) {
			instance = new ActionManager();
		}
		return instance;
	}
	
	/**
	 * Delegates to ApkDownloader with the shared context.
	 */
	public static void installApk(String filename) {
		ApkDownloader.installApk(appContext, filename);
	}
	
	/**
	 * A new ApkDownloader is created for each download.
	 */
	public static void downloadApk(String url, String filename, Handler handler, ProgressDialog progressDialog, boolean show) {
		new ApkDownloader().startDownload(appContext, url, filename, handler, progressDialog, show);
	}
	
	/**
	 * params is handed to the action as is; an action built on BaseAction adds src, method,
	 * timestamp and version to that same map, so a caller reusing one map across calls sees those
	 * keys.
	 */
	public static void login(HashMap params, ResponseListener listener) {
		new LoginAction(appContext, params).execute(listener);
	}
	
	public static void getActivityInfo(HashMap params, ResponseListener listener) {
		new GetActivityInfoAction(appContext, params).execute(listener);
	}
	
	public static void searchStores(HashMap params, ResponseListener listener) {
		new SearchStoresAction(appContext, params).execute(listener);
	}
	
	/**
	 * The listener gets the filtered getBrands items, or an empty item list when the code is not
	 * 200.
	 */
	public static void getBrands(HashMap params, ResponseListener listener) {
		new GetBrandsAction(appContext, params).execute(listener);
	}
	
	public static void init(HashMap params, ResponseListener listener) {
		new InitAction(appContext, params).execute(listener);
	}
	
	public static void changePassword(HashMap params, ResponseListener listener) {
		new ChangePasswordAction(appContext, params).execute(listener);
	}
	
	public static void getStoreInfo(HashMap params, ResponseListener listener) {
		new StoreInfoAction(appContext, params).execute(listener);
	}
	
	public static void getActivityStores(HashMap params, ResponseListener listener) {
		new GetActivityStoresAction(appContext, params).execute(listener);
	}
	
	public static void getAuthCode(HashMap params, ResponseListener listener) {
		new GetAuthCodeAction(appContext, params).execute(listener);
	}
	
	public static void checkAuthCode(HashMap params, ResponseListener listener) {
		new CheckAuthCodeAction(appContext, params).execute(listener);
	}
	
	public static void setPassword(HashMap params, ResponseListener listener) {
		new SetPasswordAction(appContext, params).execute(listener);
	}
	
	public static void getOrderInfo(HashMap params, ResponseListener listener) {
		new OrderInfoAction(appContext, params).execute(listener);
	}
	
	public static void getUnUsedOrders(HashMap params, ResponseListener listener) {
		new UnUsedOrdersAction(appContext, params).execute(listener);
	}
	
	public static void getUsedOrders(HashMap params, ResponseListener listener) {
		new UsedOrdersAction(appContext, params).execute(listener);
	}
	
	public static void getActivities(HashMap params, ResponseListener listener) {
		new GetActivitiesAction(appContext, params).execute(listener);
	}
	
	/**
	 * Its thread attaches mid and sid but not city_id, unlike the brands, collects and mall
	 * requests.
	 */
	public static void getConsumes(HashMap params, ResponseListener listener) {
		new GetConsumesAction(appContext, params).execute(listener);
	}
	
	public static void getAmountConsumes(HashMap params, ResponseListener listener) {
		new GetAmountConsumesAction(appContext, params).execute(listener);
	}
	
	public static void present(HashMap params, ResponseListener listener) {
		new PresentAction(appContext, params).execute(listener);
	}
	
	public static void getHomepage(HashMap params, ResponseListener listener) {
		new GetHomepageAction(appContext, params).execute(listener);
	}
	
	/**
	 * The action sends the server method name getDMInfo.
	 */
	public static void getDmInfo(HashMap params, ResponseListener listener) {
		new GetDmInfoAction(appContext, params).execute(listener);
	}
	
	public static void getMallInfo(HashMap params, ResponseListener listener) {
		new GetMallInfoAction(appContext, params).execute(listener);
	}
	
	public static void getMalls(HashMap params, ResponseListener listener) {
		new GetMallsAction(appContext, params).execute(listener);
	}
	
	/**
	 * Items are replaced only on code 200; otherwise the result keeps whatever list it already
	 * holds.
	 */
	public static void getCollects(HashMap params, ResponseListener listener) {
		new GetCollectsAction(appContext, params).execute(listener);
	}
	
	public static void addCollect(HashMap params, ResponseListener listener) {
		new AddCollectAction(appContext, params).execute(listener);
	}
	
	public static void deleteCollect(HashMap params, ResponseListener listener) {
		new DeleteCollectAction(appContext, params).execute(listener);
	}
	
	/**
	 * The listener gets the result after the shared code handling, with no item extraction.
	 */
	public static void getMallAbout(HashMap params, ResponseListener listener) {
		new GetMallAboutAction(appContext, params).execute(listener);
	}
	
}
