/*
 * Lets the user pick a city from the session's city list, with a header row showing the current or
 * located city. Each selection path, whether a list row, a header tap, or confirming the
 * located-city dialog, ends in selectCity. selectCity updates the is_default flags, persists and
 * resets caches when the city changes, and then moves to a tab screen. If no city is set yet,
 * onCreate starts the BaiduLocation service and listens for location broadcasts until the activity
 * is destroyed.
 */
package cn.ixtatia.vcard.view.others;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.adapter.CityAdapter;
import cn.ixtatia.vcard.cache.CachePrefs;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.lbs.BaiduLocation;
import cn.ixtatia.vcard.receiver.LocationUpdateReceiver;
import cn.ixtatia.vcard.util.DialogUtil;
import cn.ixtatia.vcard.util.JsonUtil;
import cn.ixtatia.vcard.util.VcardUtils;
import cn.ixtatia.vcard.view.BaseVcardListActivity;
import cn.ixtatia.vcard.view.main.BottomNaviActivity01;
import cn.ixtatia.vcard.view.main.BottomNaviActivity05;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CityListActivity extends BaseVcardListActivity {
	private final String tag = CityListActivity.class.getSimpleName();
	/**
	 * Backs the adapter; addAll copies references, so these are the same map objects as in
	 * UserSession and flag changes show up in both.
	 */
	private List cities = new ArrayList();
	private TextView titleView = null;
	private ImageButton refreshButton2;
	private LocationUpdateReceiver locationReceiver; // 广播接收者
	/**
	 * Package-visible so CityItemClickListener can read the header's city name.
	 */
	TextView cityNameView;

	/**
	 * Sets is_default to the string "true" in every session map containing cityId among any of its
	 * values, and "false" elsewhere; for example, with ids "1" and "2" and cityId "2", the maps
	 * get "false" and "true".
	 */
	final void selectCity(String cityId) {
		List cityList = UserSession.getCities();
		Iterator it = cityList.iterator();
		while (it.hasNext()) {
			HashMap<String, Object> ct = (HashMap) it.next();
			if (ct.containsValue(cityId)) {
				ct.put("is_default", "true");
			} else {
				ct.put("is_default", "false");
			}
		}

		String oldCityId = UserSession.getCityId();
		// Persistence runs only for a non-empty id that differs from the current one; re-selecting
		// the same city skips it, yet the flags above are already set and navigation below still
		// happens.
		if (null != cityId && !"".equals(cityId) && !cityId.equals(oldCityId)) {
			UserSession.setCities(cityList);
			UserSession.setCityId(cityId);
			CachePrefs.getInstance(activity);
			// Both the new id and the whole flagged list, serialised as a JSON array, are written
			// to CachePrefs under city_id and cities.
			CachePrefs.putValue("city_id", cityId);
			CachePrefs.getInstance(activity);
			CachePrefs.putValue("cities", JsonUtil.listToJsonArray(cityList).toString());
			// Homepage and mall caches are emptied on every actual city change.
			UserSession.getHomepageCache().clear();
			UserSession.getMallsCache().clear();
			// With a ready account, unused orders are requested again with an empty order_nos and
			// a null second argument.
			if (VcardUtils.isAccountReady()) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("order_nos", "");
				ActionManager.getInstance(activity);
				ActionManager.getUnUsedOrders(params, null);
			}
		}
		Intent intent;
		// Coming from InitActivity, it goes on to the first tab; otherwise it goes to the More tab
		// with FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing instance of it
		// in the task.
		if ("InitActivity".equals(getIntent().getStringExtra("from"))) {
			intent = new Intent(this, BottomNaviActivity01.class);
		} else {
			intent = new Intent(this, BottomNaviActivity05.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		startActivity(intent);
	}

	@Override
	protected final void onListItemClick(ListView listView, View view, int position, long id) {
		if (null == cities || cities.isEmpty()) {
			return;
		}
		// Position 0 is the header added in onCreate, so positions 1 to size map to index
		// position-1; for example, position 3 picks cities.get(2).
		if (position > 0 && position <= cities.size()) {
			super.onListItemClick(listView, view, position, id);
			ImageView radioBtn = (ImageView) view.findViewById(R.id.btn_radio);
			radioBtn.setVisibility(View.VISIBLE);
			// select one new city
			String cityId = (String) ((HashMap) cities.get(position - 1)).get("city_id");
			selectCity(cityId);
		}
	}

	/**
	 * For each session city whose name equals the header text, a dialog asks whether to enter it;
	 * confirm calls selectCity via CityDialogClickListener, and cancel has no listener.
	 */
	public final void offerLocatedCity() {
		String cityName = cityNameView.getText().toString();
		for (int i = 0; i < UserSession.getCities().size(); i++) {
			if (cityName.equals((String) ((HashMap) UserSession.getCities().get(i)).get("name"))) {
				String cityId = (String) ((HashMap) UserSession.getCities().get(i)).get("city_id");
				DialogUtil.showDialog(activity, "", "获取您的当前位置为" + cityName + "，是否直接进入当前城市？", getString(R.string.button_confirm),
						new CityDialogClickListener(this, cityId), getString(R.string.button_cancel), null);
			}
		}
	}
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_city);

		// Keeps row children from taking focus, so taps reach the row and onListItemClick.
		getListView().setItemsCanFocus(false);

		View headView = getLayoutInflater().inflate(R.layout.list_city_header, null);
		cityNameView = (TextView) headView.findViewById(R.id.list_city_name);
		View view = headView.findViewById(R.id.layout);
		view.setOnClickListener(new CityItemClickListener(this));
		// The header is added before setListAdapter below, which older platform versions require
		// for addHeaderView.
		getListView().addHeaderView(headView);
		
		refreshButton2 = (ImageButton) findViewById(R.id.refresh);
		refreshButton2.setVisibility(View.GONE);
		cities.addAll(UserSession.getCities());
		// Flags the current session city with Boolean is_default values for the adapter, comparing
		// ids through toString.
		for (int i = 0; i < cities.size(); i++) {
			HashMap city = (HashMap) cities.get(i);
			if (city.get("city_id").toString().equals(UserSession.getCityId())) {
				city.put("is_default", true);
			} else {
				city.put("is_default", false);
			}
		}
		
		titleView = (TextView) findViewById(R.id.title);
		// Extract the data…
		Intent intent = getIntent();
		if (null != intent) {
			String title = intent.getStringExtra("title");
			titleView.setText(title);
		}
		
		// Opened from InitActivity, the screen hides the back button and bottom bar, matching
		// selectCity's move to the first tab afterwards.
		if ("InitActivity".equals(intent.getStringExtra("from"))) {
			findViewById(R.id.back).setVisibility(View.GONE);
			findViewById(R.id.layout_bottom).setVisibility(View.GONE);
		}

		// Set the list adapter for the ListView
		CityAdapter adapter = new CityAdapter(activity, cities);
		setListAdapter(adapter);
		adapter.notifyDataSetChanged();

		// With a known city id, the header shows its name and locationReceiver stays null;
		// otherwise location updates are requested and a receiver is registered for the
		// LOCATION_CHANGE broadcast.
		if (null != UserSession.getCityId() && !"".equals(UserSession.getCityId())) {
			cityNameView.setText(UserSession.getCityName());
		} else {
			// 启动定位服务
			locationReceiver = new LocationUpdateReceiver();
			startService(new Intent(activity, BaiduLocation.class));
			// 注册广播
			IntentFilter filter = new IntentFilter("cn.ixtatia.vcard.lbs.LOCATION_CHANGE");
			registerReceiver(locationReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only when onCreate registered the receiver, that is, when no city id was set
		// at creation.
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
}
