package cn.ixtatia.vcard.view.others;

import android.os.Handler;
import android.os.Message;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.util.DialogUtil;

/**
 * Message 6 installs the downloaded "Vcard.apk" and closes the About screen, 7 shows the
 * download-failure dialog, and any other code is ignored.
 */
final class AboutHandler extends Handler {
	final AboutActivity activity;

	AboutHandler(AboutActivity aboutActivity) {
		this.activity = aboutActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 6:
			ActionManager.getInstance(activity.activity);
			// 安装下载的文件
			ActionManager.installApk("Vcard.apk");
			activity.finish();
			break;
		case 7:// 下载失败
			DialogUtil.showDialog(activity.activity,
					activity.getResources().getString(R.string.new_version),
					activity.getResources().getString(R.string.down_fail));
			break;
		}
	}// end handleMessage
}
