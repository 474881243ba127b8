/*
 * Base activity that restores cached session and location data on create, start and resume. It
 * keeps a static pointer to the newest instance and routes messages and progress requests through
 * a handler. On start it wires the title and bottom-bar buttons to one shared click listener and
 * highlights the selected tab. The back key is remapped so tabs two to five return to tab one.
 * Subclasses supply requestData, which refresh calls after marking the page refreshed and asking
 * for the progress indicator.
 */
package cn.ixtatia.vcard.view;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.cache.CachePrefs;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.lbs.BaiduLocation;
import cn.ixtatia.vcard.lbs.VcardLocation;
import cn.ixtatia.vcard.util.VcardUtils;
import cn.ixtatia.vcard.view.main.BottomNavItem;
import cn.ixtatia.vcard.view.main.BottomNaviActivity01;
import cn.ixtatia.vcard.view.main.BottomNaviActivity02;
import cn.ixtatia.vcard.view.main.BottomNaviActivity03;
import cn.ixtatia.vcard.view.main.BottomNaviActivity04;
import cn.ixtatia.vcard.view.main.BottomNaviActivity05;
import cn.ixtatia.vcard.view.vcard.BottomNavClickListener;
import cn.ixtatia.vcard.view.vcard.InitActivity;

/**
 * 提供callback处理的activity base.
 */
public class BaseActivity extends Activity {

	private final String TAG = "BaseActivity";

	/**
	 * 当前活动activity
	 */
	public BaseActivity activity = null;

	/**
	 * 当前活动activity instance
	 */
	public static BaseActivity instance = null;

	/**
	 * 标题上刷新按钮
	 */
	public ImageButton refreshButton;

	/**
	 * 标题上返回按钮
	 */
	public ImageButton backButton;

	/**
	 * 标题上正在加载提示
	 */
	public ProgressBar loadingBar;

	/**
	 * 导航栏1
	 */
	public ImageButton navButton1;

	/**
	 * 导航栏2
	 */
	public ImageButton navButton2;

	/**
	 * 导航栏3
	 */
	public ImageButton navButton3;

	/**
	 * 导航栏4
	 */
	public ImageButton navButton4;

	/**
	 * 导航栏5
	 */
	public ImageButton navButton5;

	/**
	 * 数目提示
	 */
	public TextView naviBadge;

	/**
	 * Set once refresh() has run on this page
	 */
	protected Boolean refreshed = false;

	/**
	 * progress dialog.
	 */
	protected ProgressDialog progressDialog = null;

	/**
	 * 按钮点击event listener
	 */
	protected BottomNavClickListener clickListener;

	/**
	 * What codes posted to the handler: showProgress posts MSG_PROGRESS, showMessage posts
	 * MSG_MESSAGE and hideLoading posts MSG_HIDE_PROGRESS.
	 */
	private final int MSG_PROGRESS = 0;

	private final int MSG_SHOW_PROGRESS = 1;

	private final int MSG_HIDE_PROGRESS = 2;

	private final int MSG_TOAST = 3;

	private final int MSG_MESSAGE = 4;

	/**
	 * 处理message的handler
	 */
	private Handler handler = new BaseActivityHandler(this);

	/**
	 * 恢复当前Session
	 */
	private void restoreSession() {
		// A session is reloaded only when the in-memory mid is null or empty and the cached "mid"
		// is non-empty. Cities are loaded together with the session, so both come back from the
		// cache at the same time.
		if (UserSession.getMid() == null || "".equals(UserSession.getMid())) {
			if (!"".equals(CachePrefs.getInstance(activity).getValue("mid"))) {
				UserSession.loadSession(activity);
				UserSession.loadCities(activity);
			}
		}

		// Location is restored only when no latitude is held in memory. Longitude is copied
		// without its own emptiness check, because it is assumed to be cached together with
		// latitude.
		if (VcardLocation.getInstance().getLatitude() == null) {
			if (!"".equals(CachePrefs.getInstance(activity).getValue("latitude"))) {
				VcardLocation.getInstance()
						.setLatitude(
								CachePrefs.getInstance(activity).getValue(
										"latitude"));
				VcardLocation.getInstance().setLongitude(
						CachePrefs.getInstance(activity).getValue("longitude"));

				// Starts the location service only in the restore case, so a page that already
				// holds a latitude does not start it again.
				Intent i = new Intent(activity, BaiduLocation.class);
				startService(i);
			}
		}
	}

	/**
	 * 更新小灰信数量提示
	 */
	public final void updateNaviBadge() {
		// The view is looked up again on every call, so a layout without tv_navi_3_num leaves the
		// badge untouched.
		this.naviBadge = (TextView) this.findViewById(R.id.tv_navi_3_num);
		if (this.naviBadge != null) {
			int status_num = 0;
			if (UserSession.getItems() != null
					&& UserSession.getItems().size() > 0) {
				status_num = UserSession.getItems().size();
				String msg = "";
				// A single digit is shown for one to nine items, and "N" for more. For example, 4
				// items shows "4" and 12 items shows "N". Zero items or a null list hides the
				// badge.
				if (status_num <= 9)
					msg += Integer.toString(status_num);
				else
					msg += "N";
				naviBadge.setText(msg);
				naviBadge.setVisibility(View.VISIBLE);
			} else {
				naviBadge.setText("");
				naviBadge.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示提示信息，弹窗
	 * 
	 * @param message
	 *            字符串
	 */
	public final void showMessage(final String message) {
		// The message travels as the Message obj, so the handler on the main looper receives it
		// even when showMessage is called from another thread.
		handler.sendMessage(Message.obtain(handler, MSG_MESSAGE, message));
	}

	/**
	 * 显示或隐藏loading/done消息提示窗口
	 * 
	 * @param show
	 *            <code>true</code> 显示消息窗口
	 */
	public final void showProgress(final boolean show) {
		// The flag travels as the string "true" or "false", not as a Boolean or an arg value.
		handler.sendMessage(Message.obtain(handler, MSG_PROGRESS, show + ""));
	}

	/**
	 * 隐藏loading/done消息提示窗口
	 */
	public final void hideProgress() {
		showMessage(null);
	}

	/**
	 * 退出
	 */
	public final void quit() {

		// When the download service is running, stopping it is left to whatever receives this
		// broadcast action. Otherwise notifications are cleared here directly.
		if (VcardUtils.isDownloadServiceRunning(this)) {
			Intent intent = new Intent();
			intent.setAction("cn.ixtatia.vcard.service.stopDownloadService");
			sendBroadcast(intent);
		} else {
			NotificationManager notificationManager = (NotificationManager) this
					.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
		}

		// CLEAR_TOP with flag 0 brings InitActivity forward. Its onStart then finishes it, as the
		// flag rule there describes.
		final Intent intent = new Intent();
		intent.setClass(BaseActivity.this, InitActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// flag: 0-直接finish; 非0-返回不finish
		intent.putExtra("flag", 0);
		startActivity(intent);
	}

	/**
	 * 触发call back
	 */
	public final void refresh() {
		// refreshed is set before requestData, so subclasses see isRefreshed() true inside the
		// callback.
		this.refreshed = true;
		// The indicator is requested before requestData, so a subclass that loads data
		// synchronously can already hide it inside the callback.
		this.showProgress(true);
		this.requestData();
	}

	/**
	 * activity call back.
	 */
	public void requestData() {
	}

	/**
	 * 隐藏loading提示
	 */
	public final void hideLoading() {
		this.handler.sendEmptyMessage(BaseActivity.this.MSG_HIDE_PROGRESS);
	}

	public final Boolean isRefreshed() {
		return this.refreshed;
	}

	/**
	 * 处理返回键
	 * 
	 * @param e
	 *            key event
	 * @return 是否已处理
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Acts on any non-UP back event, normally the key-down. The matching UP then falls through
		// to the default handling.
		if ((e.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (e.getAction() != KeyEvent.ACTION_UP)) {

			if (activity instanceof BottomNaviActivity02
					|| activity instanceof BottomNaviActivity03
					|| activity instanceof BottomNaviActivity04
					|| activity instanceof BottomNaviActivity05) {

				// Tabs two to five navigate to tab one with CLEAR_TOP and finish themselves.
				// Returning false marks the event as unconsumed, but the navigation has already
				// happened.
				final Intent intent = new Intent(activity,
						BottomNaviActivity01.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("navigation_id", R.id.btn_bottom_1);
				intent.putExtra("title", activity.getResources().getString(
						R.string.str_main_title));
				activity.startActivity(intent);
				activity.finish();
				return false;
			} else if (activity instanceof BottomNaviActivity01) {
				showMessage(null);
				return false;
			} else {
				return super.dispatchKeyEvent(e);
			}
		}

		return super.dispatchKeyEvent(e);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity must be assigned before restoreSession runs, because that method passes it to
		// CachePrefs as the context. The static instance always points to the most recently
		// created page.
		this.activity = this;
		BaseActivity.instance = this.activity;
		
		restoreSession();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The dialog is dropped on pause. A cancel that throws is ignored, because the window may
		// already be gone.
		if (progressDialog != null) {
			try {
				progressDialog.cancel();
				progressDialog = null;
			} catch (Exception e) {
				// 关闭对话框失败时忽略
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Session restoring also runs in onCreate and onStart. Each pass is a no-op once mid and
		// latitude are set in memory.
		restoreSession();
	}

	/**
	 * 初始化标题栏和底部导航栏按钮
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Flag 0, as sent by quit, closes this page as soon as it starts. A missing flag
		// defaults to 1 and keeps the page.
		if (getIntent().getIntExtra("flag", 1) == 0) {
			finish();
		}
		// Runs even when the page has just been asked to finish, so the session and badge are
		// still refreshed on the way out.
		restoreSession();
		updateNaviBadge();
		// The null check makes the button wiring run once per activity instance, while the badge
		// updates on every start.
		if (clickListener == null) {
			clickListener = new BottomNavClickListener(this);
			// The five bottom buttons are looked up only if a subclass has not assigned navButton1
			// already.
			if (navButton1 == null) {
				navButton1 = (ImageButton) findViewById(R.id.btn_bottom_1);
				navButton2 = (ImageButton) findViewById(R.id.btn_bottom_2);
				navButton3 = (ImageButton) findViewById(R.id.btn_bottom_3);
				navButton4 = (ImageButton) findViewById(R.id.btn_bottom_4);
				navButton5 = (ImageButton) findViewById(R.id.btn_bottom_5);
			}
			refreshButton = (ImageButton) findViewById(R.id.refresh);
			backButton = (ImageButton) findViewById(R.id.back);
			loadingBar = (ProgressBar) findViewById(R.id.loading);
			if (loadingBar != null) {
				loadingBar.setOnClickListener(clickListener);
			}
			if (refreshButton != null) {
				refreshButton.setOnClickListener(clickListener);
			}
			if (backButton != null) {
				backButton.setOnClickListener(clickListener);
			}
			// Precondition: a layout that contains btn_bottom_1 must also contain buttons two to
			// five, because they are used here without null checks.
			if (navButton1 != null) {
				navButton1.setOnClickListener(clickListener);
				navButton4.setOnClickListener(clickListener);
				navButton5.setOnClickListener(clickListener);
				navButton2.setOnClickListener(clickListener);
				navButton3.setOnClickListener(clickListener);
			}

			// 高亮当前选中的导航按钮
			int selectedId = BottomNavClickListener.getSelectedId();
			// Highlighting applies only to pages implementing BottomNavItem that have a bottom
			// bar. A selected id of 0 leaves the default backgrounds.
			if (selectedId != 0 && this instanceof BottomNavItem
					&& navButton1 != null) {
				// All five buttons are reset to their normal drawable first, so only the selected
				// one ends up in the pressed drawable. An unknown id leaves all five normal.
				navButton1.setBackgroundResource(R.drawable.btn_bottom_1);
				navButton2.setBackgroundResource(R.drawable.btn_bottom_2);
				navButton3.setBackgroundResource(R.drawable.btn_bottom_3);
				navButton4.setBackgroundResource(R.drawable.btn_bottom_4);
				navButton5.setBackgroundResource(R.drawable.btn_bottom_5);
				switch (selectedId) {
				case R.id.btn_bottom_1:
					navButton1.setBackgroundResource(R.drawable.btn_bottom_1_p);
					break;
				case R.id.btn_bottom_2:
					navButton2.setBackgroundResource(R.drawable.btn_bottom_2_p);
					break;
				case R.id.btn_bottom_3:
					navButton3.setBackgroundResource(R.drawable.btn_bottom_3_p);
					break;
				case R.id.btn_bottom_4:
					navButton4.setBackgroundResource(R.drawable.btn_bottom_4_p);
					break;
				case R.id.btn_bottom_5:
					navButton5.setBackgroundResource(R.drawable.btn_bottom_5_p);
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
