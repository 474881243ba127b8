package cn.ixtatia.vcard.view.vcard;

import android.os.Message;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResponseListener;

final class GiftsUnusedCallback implements ResponseListener {
	final GiftsUnusedList list;

	GiftsUnusedCallback(GiftsUnusedList list) {
		this.list = list;
	}

	@Override
	public final void onResult(ActionResult result) {
		// Only code 200 replaces ordersResult with the result and posts what 1. Any other code
		// posts what 0 with the message text.
		if (result.getCode() == 200) {
			list.ordersResult.clear();
			list.ordersResult.putAll(result.getResult());

			list.handler.sendEmptyMessage(1);
		} else {
			list.handler.sendMessage(Message.obtain(list.handler, 0,
					result.getMessage()));
		}
	}
}
