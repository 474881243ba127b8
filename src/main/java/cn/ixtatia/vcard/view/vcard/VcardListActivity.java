/*
 * Shows one paged list whose kind comes from the "method" intent extra: nearby stores, used
 * orders, collections, malls and similar lists. onCreate picks the layout and adapter, copies a
 * "paraMap" extra into requestParams and loads data. loadData and requestData set page_no and call
 * sendRequest, which asks ActionManager for the matching data with this activity as the listener.
 * Replies arrive in handleData and go to VcardListHandler as what 1. Row clicks open the row's
 * on_click target, or, for activity stores, offer a call or a map.
 */
package cn.ixtatia.vcard.view.vcard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.adapter.ItemListAdapter;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.lbs.BaiduLocation;
import cn.ixtatia.vcard.lbs.VcardLocation;
import cn.ixtatia.vcard.receiver.LocationUpdateReceiver;
import cn.ixtatia.vcard.util.VcardUtils;
import cn.ixtatia.vcard.view.PullToRefreshListView;
import cn.ixtatia.vcard.view.VcardPagingListActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 查看卡片类别
 */
public class VcardListActivity extends VcardPagingListActivity {
	private final String className = VcardListActivity.class.getName();

	TextView titleView;

	Button classButton;
	private TextView locationView;

	/**
	 * Set from the "method" extra. It picks the layout in onCreate and the request in sendRequest.
	 * A value matching no branch leaves adapter null, so no rows and no request.
	 */
	String method;

	TextView emptyView;

	String[] classNames;
	int selectedIndex;

	List classItems;

	/**
	 * Parameters sent with each network request: page_no plus anything from the "paraMap" extra;
	 * values stay between requests.
	 */
	HashMap requestParams = new HashMap();

	private LocationUpdateReceiver locationReceiver = new LocationUpdateReceiver();
	BaseAdapter adapter;
	
	/**
	 * Receives what 1 from handleData and from the cached mall path in sendRequest.
	 */
	final Handler handler = new VcardListHandler(this);

	ResponseListener deleteCollectCallback = new DeleteCollectCallback(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		method = intent.getStringExtra("method");

		// Store search gets its own layout with a class button, which starts disabled.
		if ("searchStores".equals(method)) {
			setContentView(R.layout.list_near_stores);

			classButton = (Button) findViewById(R.id.btn_class);
			classButton.setEnabled(false);

			classButton.setOnClickListener(new ShowItemsDialogClickListener(this));
			adapter = new ItemListAdapter(this, items);
		} else if ("getUsedOrders".equals(method)) {
			setContentView(R.layout.list_gifts_used);

			// 去除背景
			ColorDrawable color = new ColorDrawable(Color.TRANSPARENT);
			this.getListView().setSelector(color);

			adapter = new ItemListAdapter(this, items);
		} else if ("getActivities".equals(method) 
				|| "getBrands".equals(method)
				|| "getMallInfo".equals(method) 
				|| "getMalls".equals(method)
				|| "getCollects".equals(method)
				|| "getStoreInfo".equals(method)
				|| "getActivityStores".equals(method) 
				|| "getConsumes".equals(method)
				|| "getAmountConsumes".equals(method)) {
			setContentView(R.layout.list_vcard);

			emptyView = (TextView) findViewById(R.id.vcard_empty);

			adapter = new ItemListAdapter(this, items);

			// Only collections and malls get their own empty-list text.
			if("getCollects".equals(method)) {
				emptyView.setText(R.string.str_collection_tips);
			} else if ("getMalls".equals(method)) {
				emptyView.setText(R.string.mall_tip);
			}
		}

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(intent.getStringExtra("title"));
		showProgress(true);

		// paraBundle is used without a null check; when a "method" extra was supplied, the bundle
		// is present.
		Bundle paraBundle = getIntent().getExtras();
		HashMap paraMap = (HashMap) paraBundle.getSerializable("paraMap");
		if (paraMap != null) {
			requestParams.putAll(paraMap);
		}

		// Only the collections list gets long-click handling, through CollectLongClickListener.
		if ("getCollects".equals(method)) {
			getListView().setOnItemLongClickListener(
					new CollectLongClickListener(this));
		}
		
		// items is cleared before the first load so the adapter starts empty.
		items.clear();
		loadData();
		setListAdapter(adapter);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		AlertDialog.Builder builder;

		switch (id) {

		// Dialog 0 is the category chooser: classNames are the choices, the first starts checked,
		// ItemSelectListener tracks picks, and confirm runs ApplyChoiceListener.
		case 0:
			builder = new AlertDialog.Builder(this);
			builder.setTitle("分类");
			builder.setSingleChoiceItems(classNames, 0,
					new ItemSelectListener(this));
			builder.setPositiveButton("确 定", new ApplyChoiceListener(this));
			builder.setNegativeButton("取 消", null);
			dialog = builder.create();
			break;
		}

		return dialog;
	}

	/**
	 * Sends the request matching method with the current requestParams, and results come back
	 * through handleData. The cached mall list is the exception: it is posted straight to the handler.
	 */
	private void sendRequest() {
		if ("searchStores".equals(method)) {
			// Store search needs a latitude. With one, the error views and the location spinner
			// are hidden and the search is sent; without one, progress stops and the network-error
			// and retry texts are shown instead.
			if(VcardLocation.getInstance().getLatitude() !=null && !"".equals(VcardLocation.getInstance().getLatitude())){
				TextView tvNetworkError = (TextView) this.findViewById(R.id.tv_network_error);
				TextView tvTryAgain = (TextView) this.findViewById(R.id.tv_refresh_location_prompt);//重新获取信息
				ProgressBar progressBar = (ProgressBar) this.findViewById(R.id.progressBar_location);
				tvNetworkError.setVisibility(View.GONE);
				tvTryAgain.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				ActionManager.getInstance(this);
				ActionManager.searchStores(requestParams, this);
			} else {
				showProgress(false);
				TextView tvNetworkError = (TextView) this.findViewById(R.id.tv_network_error);
				tvNetworkError.setText(R.string.str_loction_network_error);
				tvNetworkError.setVisibility(View.VISIBLE);
				TextView tvTryAgain = (TextView) this.findViewById(R.id.tv_refresh_location_prompt);//重新获取信息
				tvTryAgain.setVisibility(View.VISIBLE);
				ProgressBar progressBar = (ProgressBar) this.findViewById(R.id.progressBar_location);
				progressBar.setVisibility(View.GONE);
			}
		} else if ("getBrands".equals(method)) {
			ActionManager.getInstance(this);
			ActionManager.getBrands(requestParams, this);
		} else if ("getStoreInfo".equals(method)) {
			ActionManager.getInstance(this);
			ActionManager.getStoreInfo(requestParams, this);
		} else if ("getActivityStores".equals(method)) {
			ActionManager.getInstance(this);
			ActionManager.getActivityStores(requestParams, this);
		} else if ("getUsedOrders".equals(method)) {
			ActionManager.getInstance(this);
			ActionManager.getUsedOrders(requestParams, this);
		} else if ("getActivities".equals(method)) {
			ActionManager.getInstance(this);
			ActionManager.getActivities(requestParams, this);
		} else if ("getMallInfo".equals(method)) {
			ActionManager.getInstance(this);
			ActionManager.getMallInfo(requestParams, this);
		} else if ("getMalls".equals(method)) {
			// Use the session's cached mall list unless the page was refreshed or the cache is null or
			// empty; only then query the network.
			if (!refreshed && UserSession.getMallsCache() != null
					&& !UserSession.getMallsCache().isEmpty()) {
				items.clear();
				items.addAll(VcardUtils.filterItems((List) ((HashMap) UserSession
								.getMallsCache().get("getMalls")).get("items")));
				
				if(items.isEmpty()) {
					emptyView.setVisibility(View.VISIBLE);
				}
				
				handler.sendEmptyMessage(1);
			} else {
				ActionManager.getInstance(this);
				ActionManager.getMalls(requestParams, this);
			}
		} else if ("getCollects".equals(method)) {
			ActionManager.getInstance(this);
			ActionManager.getCollects(requestParams, this);
		} else if ("getConsumes".equals(method)) {
			ActionManager.getInstance(this);
			ActionManager.getConsumes(requestParams, this);
		} else if ("getAmountConsumes".equals(method)) {
			ActionManager.getInstance(this);
			ActionManager.getAmountConsumes(requestParams, this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onStart.
		this.unregisterReceiver(locationReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void showLocation() {
		// The loc view may be absent from the chosen layout, or the address not yet known; either
		// case leaves the text as it was.
		locationView = (TextView) findViewById(R.id.loc);
		String addrDetail = VcardLocation.getInstance().getAddrDetailName();
		if (locationView != null && addrDetail != null) {
			locationView.setText(addrDetail);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		IntentFilter filter = new IntentFilter();
		// Listens for the location-change broadcast while started, and shows the current address
		// right away.
		filter.addAction("cn.ixtatia.vcard.lbs.LOCATION_CHANGE");

		this.registerReceiver(locationReceiver, filter);

		showLocation();
	}

	@Override
	protected final void onListItemClick(ListView l, View v, int position,
			long id) {
		// Subtracts header rows so position maps to an index in items; for example, with one
		// header, position 3 is items[2].
		int index = position - l.getHeaderViewsCount();

		// A row is acted on only if the index is in range and its on_click value is non-null and
		// non-empty.
		if (index >= 0 && items != null && items.size() > index &&
			    ((HashMap) items.get(index)).get("on_click") != null
				&& !"".equals(((HashMap) items.get(index)).get("on_click"))) {
			super.onListItemClick(l, v, position, id);

			// 展示电话或者位置信息
			if ("getActivityStores".equals(method)) {
				// For activity stores, a prompt offers call, map or cancel, each listener given
				// the row index.
				new AlertDialog.Builder(this)
						.setTitle(R.string.dialog_prompt_title)
						.setMessage(R.string.dialog_phone_map_message)
						.setPositiveButton(R.string.button_phone,
								new VcardListCallClickListener(this, index))
						.setNeutralButton(R.string.button_map,
								new VcardListMapClickListener(this, index))
						.setNegativeButton(R.string.button_cancel, new VcardListDismissListener(this))
						.show();
			} else {
				// Other lists build the target intent from the row's on_click value and its
				// "param" map, then start it from the activity field.
				Intent intent = VcardUtils.createIntent(activity,
						((String) ((HashMap) items.get(index))
								.get("on_click")),
						(HashMap) ((HashMap) items.get(index))
								.get("param"));

				activity.startActivity(intent);
			}
		}
	}

	/**
	 * Forwards the result to the handler as what 1, so the list is updated on that handler's thread.
	 */
	@Override
	public final void handleData(ActionResult result) {
		handler.sendMessage(Message.obtain(handler, 1, result));
	}

	@Override
	public final void loadData() {
		// page_no is stored as text; for example, page 2 becomes "2".
		requestParams.put("page_no", getPageNo() + "");

		sendRequest();
	}
	
	/**
	 * Reloads with requestParams as it stands; page_no is not recomputed.
	 */
	public final void refreshIfNeeded(boolean refresh) {
		if(refresh) {
			sendRequest();
		}
	}

	@Override
	public final void requestData() {
		// Pull-to-refresh path: paging is reset and the last-page flag cleared before page_no is
		// written, so the reset page number is the one sent.
		resetPaging();

		ListView listView = this.getListView();

		if (listView instanceof PullToRefreshListView) {
			((PullToRefreshListView) listView).setLastPage(false);
		}

		requestParams.put("page_no", getPageNo() + "");

		// Store search sends no request here; instead it starts the BaiduLocation service and
		// shows the current address.
		if ("searchStores".equals(method)) {
			// 启动定位服务
			startService(new Intent(activity, BaiduLocation.class));
			showLocation();
		} else {
			sendRequest();
		}
	}
}
