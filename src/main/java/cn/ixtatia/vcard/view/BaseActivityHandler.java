package cn.ixtatia.vcard.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.util.DialogUtil;

/**
 * Carries out BaseActivity's messages on the main thread: 0 shows or hides the page's loading state
 * ("true"/"false" in obj), 2 hides the title bar's loading mark, 4 ends the loading state and shows
 * the text in obj, if any.
 */
final class BaseActivityHandler extends Handler {

	final BaseActivity activity;

	BaseActivityHandler(BaseActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if ("true".equals(msg.obj)) {
				if (activity.loadingBar != null) {
					showLoading(true);
				} else if (activity.progressDialog == null && !activity.isFinishing()
						&& activity.getParent() == null) {
					// A page without a title bar shows a progress dialog instead.
					activity.progressDialog = ProgressDialog.show(activity, null,
							activity.getString(R.string.pull_to_refresh_refreshing_label), true, true);
				}
			} else {
				hideAll();
			}
			break;
		case 2:
			showLoading(false);
			break;
		case 4:
			hideAll();
			DialogUtil.showDialog(activity, (String) msg.obj);
			break;
		default:
			break;
		}
	}

	private void hideAll() {
		showLoading(false);
		if (activity.progressDialog != null) {
			try {
				activity.progressDialog.dismiss();
			} catch (Exception e) {
				// 窗口已关闭时忽略
			}
			activity.progressDialog = null;
		}
	}

	private void showLoading(boolean on) {
		if (activity.loadingBar != null) {
			activity.loadingBar.setVisibility(on ? View.VISIBLE : View.GONE);
		}
		if (activity.refreshButton != null) {
			activity.refreshButton.setVisibility(on ? View.GONE : View.VISIBLE);
		}
	}
}
