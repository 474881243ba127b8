/*
 * Shows the paged homepage list along with a ViewFlipper banner, a collect button, a register
 * button when no account is ready, and a shortcut tip. Pages come from ActionManager.getHomepage
 * with this activity as the listener. handleData passes each result to HomepageHandler as
 * MSG_INIT. onCreate uses the cached homepage unless it was opened by InitActivity; in that case,
 * or with no cache, it fetches page 1. onResume checks the launcher's favorites and, if no icon
 * exists and the shortcut preference is empty, stores "true" and posts MSG_ADD_SHORTCUT.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.cache.CachePrefs;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.adapter.ItemListAdapter;
import cn.ixtatia.vcard.util.VcardUtils;
import cn.ixtatia.vcard.view.PullToRefreshListView;
import cn.ixtatia.vcard.view.VcardPagingListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomepageActivity extends VcardPagingListActivity{
	private static final String TAG = HomepageActivity.class.getName(); 
	ViewFlipper flipper;
	TextView titleView;
	private Button collectButton;
	private Button registerButton;
	Button tipRegisterButton;
	TextView tipText;
	ImageView tipImage;

	@Override
	public final void handleData(ActionResult result) {
		// Passes the result as the message object so the UI work runs on the handler's thread, not
		// the caller's.
		handler.sendMessage(Message.obtain(handler, MSG_INIT, result));
	}

	/**
	 * Cleared along with items on each full refresh.
	 */
	List dataList = new ArrayList();

	@Override
	public final void requestData() {
		resetPaging();
		dataList.clear();
		items.clear();
		adapter.notifyDataSetChanged();
		ListView lv = getListView();
		if (lv instanceof PullToRefreshListView) {
            PullToRefreshListView pullLv = (PullToRefreshListView) lv;
            pullLv.setLastPage(false);
		}
		requestPage();
	}

	// 请求在桌面上添加本应用的快捷方式。
	void addShortcut() {
		// The broadcast asks the launcher for an icon named after the app. "duplicate" false asks
		// it not to add a second one, and the icon's intent opens InitActivity as a launcher
		// entry.
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
				Intent.ShortcutIconResource.fromContext(activity, R.drawable.icon));
		intent.putExtra("android.intent.extra.shortcut.NAME", activity.getString(R.string.app_name));
		intent.putExtra("duplicate", false);
		Intent launchIntent = new Intent("android.intent.action.MAIN");
		launchIntent.addCategory("android.intent.category.LAUNCHER");
		launchIntent.setClass(activity, InitActivity.class);
		intent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
		activity.sendBroadcast(intent);
	}

	private void requestPage() {
		// The download page begins from 1.
		params.clear();
		// In reset mode, paging is reset and page "1" is sent; otherwise the current page number
		// is sent, e.g. 3 as "3".
		if (resetMode) {
			resetPaging();
			params.put("page_no", "1");
		} else {
			params.put("page_no", "" + getPageNo());
		}
		ActionManager.getInstance(this);
		ActionManager.getHomepage(params, this);
	}

	@Override
	public final void loadData() {
		requestPage();
	}
	
	BaseAdapter adapter;
	
	/**
	 * Full width, natural height; gravity BOTTOM is added in onCreate.
	 */
	FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Message codes handled by the handler.
	 */
	static final int MSG_INIT = 0, MSG_SHOW_MESSAGE = 1, MSG_ADD_SHORTCUT = 5;
	private int currentIndex = 0;
	
	@SuppressWarnings("unchecked")
	@Override
	protected final void onListItemClick(ListView l, View v, int position,
			long id) {
		// Subtracts header rows, as in GiftsUnusedList. Rows whose "on_click" is null or empty do
		// nothing; only the others reach super and start an intent.
		int dataPos = position - l.getHeaderViewsCount(); 
		if(dataPos >= 0 && items != null && items.size() > dataPos){
			if (((HashMap)items.get(dataPos)).get("on_click") == null || "".equals(((HashMap)items.get(dataPos)).get("on_click"))){
				return;
			} else {
				super.onListItemClick(l, v, position, id);
			}
			activity.startActivity(VcardUtils.createIntent(activity,
					(String) ((HashMap)items.get(dataPos)).get("on_click"), 
					(HashMap) ((HashMap)items.get(dataPos)).get("param")));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_brands_news);
		getListView().setItemsCanFocus(false);
		titleView = (TextView)findViewById(R.id.title);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		flipper.startFlipping();
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_out));
		flipper.setOnClickListener(new FlipperNewsClickListener(this));
		collectButton = (Button) findViewById(R.id.btn_collect);
		collectButton.setOnClickListener(new CollectionsClickListener(this));
		// 已登录的时候不显示注册按钮。
		if(!VcardUtils.isAccountReady()){
			registerButton = (Button)findViewById(R.id.btn_register);
			registerButton.setVisibility(View.VISIBLE);
			registerButton.setOnClickListener(new RegisterClickListener(this));
		}
		CachePrefs.getInstance(activity);
		// An empty "add_shortcut" value shows the tip banner. onCreate runs before onResume, so on
		// that launch the tip shows even if onResume then stores "true".
		if(CachePrefs.getValue("add_shortcut").equals("")){
			tipImage = (ImageView)findViewById(R.id.tip);
			tipImage.setVisibility(View.VISIBLE);
			tipRegisterButton = (Button)findViewById(R.id.btn_tip_register);
			tipRegisterButton.setVisibility(View.VISIBLE);
			tipImage.setOnClickListener(new HideBannerClickListener(this));
			tipRegisterButton.setOnClickListener(new HideBannerRegisterClickListener(this));
		}
		bottomParams.gravity=Gravity.BOTTOM;
		adapter = new ItemListAdapter(this, items);
		setListAdapter(adapter);
		// Opening from InitActivity forces a fresh page 1. Otherwise a non-empty cache fills items
		// from its "getHomepage"→"items" list and posts MSG_INIT, returning before any progress or
		// request.
		if (getIntent() != null
				&& "InitActivity".equals(getIntent().getStringExtra("from"))) {
			resetPaging();
		} else {
			if (UserSession.getHomepageCache() != null
					&& !UserSession.getHomepageCache().isEmpty()) {
				items.clear();
				items.addAll(VcardUtils
						.filterItems((List) ((HashMap) UserSession.getHomepageCache().get("getHomepage")).get("items")));
				handler.sendEmptyMessage(MSG_INIT);
				return;
			}
		}
		showProgress(true);
		requestPage();
	}
	
	
	private Handler handler = new HomepageHandler(this);

	@Override
	protected void onResume() {
		super.onResume();
		// Looks for a favorite whose title equals the trimmed app name. A null cursor, such as
		// when that launcher provider is absent, is handled the same as zero rows.
		Cursor myCursor = getContentResolver()
				.query(Uri
						.parse("content://com.android.launcher.settings/favorites?notify=true"),
						new String[] { "title", "iconResource" }, "title=?",
						new String[] { getString(R.string.app_name).trim() },
						null);
		// 当前Launcher中没有这个应用的图标。
		if (myCursor == null || myCursor.getCount() <= 0) {
			CachePrefs.getInstance(activity);
			if(CachePrefs.getValue("add_shortcut").equals("")){
		            CachePrefs.getInstance(activity);
				    // The flag is stored before the message is posted, so the shortcut is
				    // requested at most once while this preference holds.
				    CachePrefs.putValue("add_shortcut", "true");
				    handler.sendEmptyMessage(MSG_ADD_SHORTCUT);
			}
		}
		// The cursor is closed only when the query returned one.
		if (myCursor != null)
			myCursor.close();
	}

}
