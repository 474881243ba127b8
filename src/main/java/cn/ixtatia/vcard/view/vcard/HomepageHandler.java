/*
 * Handles homepage messages on the handler's thread: a shortcut prompt, the page data after
 * loading, and error text. For MSG_INIT the "getHomepage" map supplies the title, the last-page
 * flag and the items. Entries with item_type "item_news" are copied into the activity's dataList,
 * and each one becomes a text view in the flipper. A null message object means the page is drawn
 * from UserSession's homepage cache, and a first-page reply refreshes that cache.
 */
package cn.ixtatia.vcard.view.vcard;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.util.DialogUtil;
import cn.ixtatia.vcard.view.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;

final class HomepageHandler extends Handler {
	final HomepageActivity activity;
	HomepageHandler(HomepageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case HomepageActivity.MSG_ADD_SHORTCUT:
			// Confirm runs AddShortcutListener; cancel has no listener and only closes the dialog.
			DialogUtil.showDialog(activity.activity, activity.getString(R.string.dialog_prompt_title),
					activity.getString(R.string.str_add_shortcut),activity.getString(R.string.button_confirm),
					new AddShortcutListener(this), activity.getString(R.string.button_cancel), null);
			break;
			
		case HomepageActivity.MSG_INIT: {
				activity.showProgress(false);
				HashMap result;
				
				// A null obj falls back to the cached homepage; only first-page replies replace
				// that cache, so later pages leave it as it is.
				if(msg.obj==null) {
					result = UserSession.getHomepageCache();
				} else {
					result = ((ActionResult) msg.obj).getResult();
					if(activity.getPageNo()==1) UserSession.setHomepageCache(result);
				}
				
				activity.titleView.setText((String) ((HashMap) result.get("getHomepage"))
						.get("title"));
				
				activity.adapter.notifyDataSetChanged();

				ListView listView = activity.getListView();
				if (listView instanceof PullToRefreshListView) {
					String lastUpdated = new java.text.SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System
							.currentTimeMillis()));
					((PullToRefreshListView) listView).setLastUpdated(lastUpdated);
	
					// A missing "more" value, or any value whose text is "false", marks the last
					// page; concatenating with "" lets a Boolean false and the string "false"
					// match alike.
					if (((HashMap) result.get("getHomepage")).get("more") == null
							|| "false".equals(((HashMap) result.get("getHomepage"))
									.get("more") + "")) {
						((PullToRefreshListView) listView).setLastPage(true);
					}
				}
	
				List itemsTmp = (List) ((HashMap) result.get("getHomepage"))
						.get("items");
				
				// Walks the items from last to first, so news items land in dataList in the
				// reverse of their order in the reply.
				for (int i=itemsTmp.size()-1; i>=0; i--) {
					if ("item_news".equals(((HashMap) itemsTmp.get(i)).get("item_type"))) {
						activity.dataList.add(itemsTmp.get(i));
					}
				}
				
				if (activity.dataList == null || activity.dataList.size() == 0) {
					activity.flipper.setVisibility(View.GONE);
					return;
				}
				
				activity.flipper.setVisibility(View.VISIBLE);
				activity.flipper.removeAllViews();
				for (int i = 0; i < activity.dataList.size(); i++) {
				    	activity.tipText = new TextView(activity);
				    	activity.tipText.setLayoutParams(activity.bottomParams);
				    	activity.tipText.setGravity(Gravity.CENTER);
				    	activity.tipText.setSingleLine(true);
				    	activity.tipText.setEllipsize(TextUtils.TruncateAt.END);
				    	activity.tipText.setTextAppearance(activity.activity, android.R.style.TextAppearance_Medium);
				    	activity.tipText.setTextSize(16);
				    	activity.tipText.setText((String) (((HashMap) activity.dataList.get(i))).get("title"));
				    	activity.tipText.setTextColor(activity.getResources().getColor(R.color.white_text));
				    	activity.flipper.addView(activity.tipText);//无线翻页时,flipper会不断从第一个开始读取，即"0, 1, 2..."、"0, 1, 2..."、"0, 1, 2..."。。。
				}
				
				// With one page or none there is nothing to rotate, so flipping stops.
				if (activity.dataList.size() <= 1) {
					activity.flipper.stopFlipping();
				}
				break;
			}

		case HomepageActivity.MSG_SHOW_MESSAGE:
			activity.showProgress(false);
			
			DialogUtil.showDialog(activity.activity, (String)msg.obj);
			break;
		}
	}
}
