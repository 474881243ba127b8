/*
 * Drives the startup screen's messages: navigation once init completes, failure toasts, update and
 * download-failure dialogs, APK install and exit prompts. Update dialogs are shown on
 * BaseActivity.instance. While that is still the InitActivity, what 3 and what 4 are reposted
 * every 500 ms until another screen is current. Each case that reaches the end of handleMessage
 * dismisses the progress dialog, and so does an unmatched what.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.util.ApkDownloader;
import cn.ixtatia.vcard.util.DialogUtil;
import cn.ixtatia.vcard.view.BaseActivity;
import cn.ixtatia.vcard.view.main.BottomNaviActivity01;
import cn.ixtatia.vcard.view.others.CityListActivity;

final class InitHandler extends Handler {
	final InitActivity activity;

	InitHandler(InitActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Intent intent;
			// With no stored city, null or empty, the user is sent to city selection; otherwise to
			// the main bottom-navigation screen.
			if(UserSession.getCityId() == null || "".equals(UserSession.getCityId())) {
				// 跳转到城市选择
				intent = new Intent(activity.activity, CityListActivity.class);
				intent.putExtra("title", activity.activity.getResources()
						.getString(R.string.str_title_city_select));
			} else {
				intent = new Intent(activity, BottomNaviActivity01.class);
			}

			intent.putExtra("from", "InitActivity");

			// If back was pressed during init, the next screen is not opened.
			if(!activity.backPressed) {
				activity.startActivity(intent);
			}
			break;
		case 5:
			// Without message text, the generic init-failure string is shown.
			if(msg.obj == null) {
				DialogUtil.showToast(activity.activity, activity.getResources().getString(R.string.str_init_fail));
			} else {
				DialogUtil.showToast(activity.activity, msg.obj + "");
			}
			break;
		case 7:
			// obj is a two-element array: a Boolean forced flag first, then the APK url.
			Object[] obj = (Object[]) msg.obj;
			String apkUrl = (String) obj[1];

			// A forced update offers retry or quit and passes false as the last argument; an
			// optional update offers retry or later.
			if ((Boolean) (obj[0])) {
				DialogUtil.showDialog(BaseActivity.instance, activity.getResources().getString(R.string.new_version),
						activity.getResources().getString(R.string.down_fail),
						activity.getResources().getString(R.string.down_again),
						new ForcedDownloadVcardRetryListener(this, apkUrl), activity.getResources().getString(R.string.button_quit),
						new DownloadFailQuitListener(this), false);
			} else {
				DialogUtil.showDialog(BaseActivity.instance, activity.getResources().getString(R.string.new_version),
						activity.getResources().getString(R.string.down_fail),
						activity.getResources().getString(R.string.down_again),
						new DownloadVcardRetryListener(this, apkUrl), activity.getResources().getString(R.string.button_later),
						new NoOpRetryListener(this));
			}
			break;
		case 3: {
			// 当前界面仍为初始界面时，延迟重发消息
			if(BaseActivity.instance instanceof InitActivity) {
				// While the init screen is still current, posts a copy of this message (its url in
				// the data) after 500 ms. Returns before dismissProgress.
				Message message = Message.obtain(msg);
		        activity.handler.sendMessageDelayed(message, 500);
		        return;
			}
			
			final String url = msg.getData().getString("url");

			// Mandatory update: yes starts the forced download, and quit runs
			// MustUpdateQuitListener.
			DialogUtil.showDialog(BaseActivity.instance, activity.getResources().getString(R.string.new_version),
					activity.getResources().getString(R.string.must_update),
					activity.getResources().getString(R.string.button_yes),
					new ForcedDownloadVcardListener(this, url), activity.getResources().getString(R.string.button_quit),
					new MustUpdateQuitListener(this), false);

			break;
		}
		case 4: {
			// 当前界面仍为初始界面时，延迟重发消息
			if (BaseActivity.instance instanceof InitActivity) {
				Message message = Message.obtain(msg);
				activity.handler.sendMessageDelayed(message, 500);
				return;
			}

			// The url and the online_version placed in the prompt both come from the message's
			// data bundle.
			final String url = msg.getData().getString("url");
			
			DialogUtil.showDialog(BaseActivity.instance,
					activity.getResources().getString(R.string.new_version),
					activity.getResources().getString(R.string.need_update,msg.getData().getString("online_version")),
					activity.getResources().getString(R.string.button_confirm),
					new DownloadVcardListener(this, url),
					activity.getResources().getString(R.string.button_later),
					new NoOpClickListener(this));
			break;
		}
		case 6:
			// 安装下载的文件
			ActionManager.getInstance(BaseActivity.instance);
			// Installs the file named Vcard.apk; the ActionManager instance is obtained first with
			// the current activity.
			ActionManager.installApk("Vcard.apk");
			break;
		case InitActivity.MSG_DOWNLOAD_END:
			 DialogUtil.showDialog(BaseActivity.instance, msg.obj.toString());
			 break;
		case 10:
			// 退出
			DialogUtil.showDialog(activity.activity,
					 activity.getString(R.string.msg_exit_title),
					 msg.obj != null ? (msg.obj + "") : activity.getString(R.string.msg_exit_desc),
					 new InitExitListener(this));
			 break;
		case 11:
			// Only sets the download cancel flag; no dialog or navigation follows.
			ApkDownloader.cancelled = true;
			break;
		case 12:
			// 退出
			DialogUtil.showDialog(BaseActivity.instance,
					 activity.getString(R.string.msg_exit_title),
					 activity.getString(R.string.msg_exit_desc), 
					 activity.getString(R.string.button_confirm),
					 new InitConfirmExitListener(this),
					 activity.getString(R.string.button_cancel),
					 new ShowDownloadDialogListener(this),
					 false);
			 break;
		}
		

		DialogUtil.dismissProgress();
	}
}
