/*
 * Shows the gifts held in UserSession as a list and is meant to run inside Gifts, whose instance
 * it takes from getParent(). On creation it copies the session items into the adapter's list,
 * filtered by the optional "type" and "value" extras. When an account is ready, it joins every
 * item's param.order_no into a comma list and sends it with getUnUsedOrders to a
 * GiftsUnusedCallback. reloadItems rebuilds the list from the session and refreshes the parent's
 * badge; the filter is cleared afterwards, so only the first fill is filtered. A row click opens
 * the intent built from the item's "on_click" and "param" entries.
 */
package cn.ixtatia.vcard.view.vcard;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.adapter.ItemListAdapter;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.util.VcardUtils;
import cn.ixtatia.vcard.view.BaseVcardListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 未使用礼品的列表，可按 Intent 中的 type/value 过滤。
 */
public class GiftsUnusedList extends BaseVcardListActivity{
	
	private final String TAG = GiftsUnusedList.class.getName();
	private List items = new ArrayList();
	HashMap ordersResult = new HashMap();
	
	private String type, value;
	
	/**
	 * Returns the same list object when either type or value is null or empty. Otherwise it builds
	 * a new list of the maps whose entry under key type equals value. For example, type "kind" and
	 * value "a" keep only the maps where "kind" is "a"; a missing entry never matches.
	 */
	private List filterByType(List listData){
		if(type == null || "".equals(type) || value == null || "".equals(value)){
			return listData;
		} else {
			List dataClone = new ArrayList();
			for (int i = 0; i < listData.size(); i++) {
				if(value.equals(((HashMap)listData.get(i)).get(type))){
					dataClone.add(listData.get(i));
				}
			}
			return dataClone;
		}
	}
	
	private ItemListAdapter adapter;
	
	@Override
	protected final void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Header rows and out-of-range positions are ignored. With one header, position 0 gives -1
		// and returns; position 1 maps to items[0].
		if(items == null || items.isEmpty() || position-l.getHeaderViewsCount() < 0 || position-l.getHeaderViewsCount() >= items.size()){
			return;
		}
		int dataPos = position - l.getHeaderViewsCount();
		activity.startActivity(VcardUtils.createIntent(activity, (String) ((HashMap)items.get(dataPos)).get("on_click"), (HashMap) ((HashMap)items.get(dataPos)).get("param")));
	}

	/**
	 * Filled in onCreate and emptied by requestData right after sending, so any later requestData
	 * sends an empty string.
	 */
	private String orderNos = "";
	
	/**
	 * Receives the getUnUsedOrders response for this activity.
	 */
	ResponseListener orderListener = new GiftsUnusedCallback(this);
	
	@Override
	public final void requestData() {
		HashMap paramMap = new HashMap();
		paramMap.put("order_nos", orderNos);
		ActionManager.getInstance(this);
		ActionManager.getUnUsedOrders(paramMap, orderListener);
		orderNos = "";
	}

	Gifts parentGifts;

	/**
	 * The adapter wraps this same items list, so changing it in place and notifying is enough.
	 * This needs onCreate to have set adapter and parentGifts first.
	 */
	public final void reloadItems(){
		items.clear();
		items.addAll(filterByType(UserSession.getItems()));
		type = null;
		value = null;
		adapter.notifyDataSetChanged();
		parentGifts.updateNaviBadge();
	}
	
	private RelativeLayout tipLayout;
	private TextView tipView;
	private Button loginButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_gifts_unused);
		// The cast holds only while this activity is embedded by Gifts; when started on its own,
		// getParent() is not a Gifts and the cast fails.
		parentGifts = (Gifts)getParent();
		type = getIntent().getStringExtra("type");
		value = getIntent().getStringExtra("value");
		items.addAll(filterByType(UserSession.getItems()));
		adapter = new ItemListAdapter(this, items);
		getListView().setItemsCanFocus(false);
		setListAdapter(adapter);
		tipLayout = (RelativeLayout)findViewById(R.id.layout_tip);
		// 未登录时不请求数据。
		if(VcardUtils.isAccountReady()){
			tipLayout.setVisibility(View.GONE);
			parentGifts.showProgress(true);
			// Each session item must carry a "param" map. Items with order_no A1 and B2 produce
			// "A1,B2,", with a trailing comma.
			for (int i = 0; i < UserSession.getItems().size(); i++) {
				orderNos += ((HashMap)((HashMap)UserSession.getItems().get(i)).get("param")).get("order_no") + ",";
			}
			requestData();
		} else {
			tipLayout.setVisibility(View.VISIBLE);
			tipView = (TextView)findViewById(R.id.tip);
			loginButton = (Button)findViewById(R.id.btn_login);
			tipView.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.VISIBLE);
			loginButton.setOnClickListener(new GiftsUnusedListRegisterClickListener(this));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Built with this activity so it can update its views.
	 */
	final Handler handler = new GiftsUnusedListHandler(this);

}
