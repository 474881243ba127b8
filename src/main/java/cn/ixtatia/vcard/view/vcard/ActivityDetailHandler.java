package cn.ixtatia.vcard.view.vcard;

import android.os.Handler;
import android.os.Message;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.util.DialogUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Applies ActivityDetail results. Every message first hides the loading indicator, and what 0 and
 * 999 show msg.obj as text.
 */
final class ActivityDetailHandler extends Handler {
	final ActivityDetail activity;

	ActivityDetailHandler(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.hideLoading();

		switch (msg.what) {
		case 0:
			// A refused or failed present gives the gift button back for another try.
			if (activity.giftButton != null)
				activity.giftButton.setEnabled(true);
			DialogUtil.showDialog(activity, (String) msg.obj);
			break;
		case 1:
			// 展示数据
			if (activity.resultData.get(activity.method) != null) {
				activity.titleView.setText((String) ((HashMap) activity.resultData
						.get(activity.method)).get("title"));
			} else {
				// A reply without this page's entry has nothing to show.
				break;
			}

			// resultData keyed by method holds this page's data, with "title" and "items".
			List itemList = (List) ((HashMap) activity.resultData.get(activity.method))
							.get("items");

			ActivityDetail.showItems(activity, itemList);

			break;
		// what 3 changes the collect button to its collected text.
		case 3:
			activity.collectButton.setText(R.string.str_activity_btn_collection_have);
			DialogUtil.showDialog(activity, (String) msg.obj);
			break;
		// what 4 re-enables the collect button.
		case 4:
			activity.collectButton.setEnabled(true);
			DialogUtil.showDialog(activity, (String) msg.obj);
			break;
		case 5:
			activity.updateNaviBadge();

			activity.giftButton.setEnabled(true);
			// With a non-empty "on_click" in resultData, the prompt gets a listener.
			if (activity.resultData.get("on_click") != null
					&& !"".equals(activity.resultData.get("on_click"))) {
				DialogUtil.showDialog(activity, "提示", (String) msg.obj,
						new ActionClickListener(this));
			} else {
				DialogUtil.showDialog(activity, (String) msg.obj);
			}
			break;
		case 999:
			// 展示消息
			DialogUtil.showDialog(activity, (String) msg.obj);
			break;
		}
	}
}
