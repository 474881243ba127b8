/*
 * Runs the start screen. onStart takes one of two paths depending on the "flag" extra. With flag 0
 * it exits: it cancels the repeating location alarm, stops the BaiduLocation service, finishes and
 * kills its own process. Otherwise it schedules that service every 180000 ms, clears cached
 * latitude and longitude, and posts message 1 after 3000 ms when a mid is stored. It then starts
 * the version check through ActionManager.init with a VersionCheckCallback told whether that delay
 * is pending. The download dialog, saved version data and backPressed flag are helpers for the
 * handler and callback.
 */
package cn.ixtatia.vcard.view.vcard;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.cache.CachePrefs;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.lbs.BaiduLocation;
import cn.ixtatia.vcard.lbs.VcardLocation;
import cn.ixtatia.vcard.view.BaseActivity;

import java.util.HashMap;

public class InitActivity extends BaseActivity{
	private final String TAG = InitActivity.class.getName();
	ProgressDialog downloadDialog;

	/**
	 * The dialog is built on BaseActivity.instance rather than this activity, and is both kept in
	 * downloadDialog and returned.
	 */
	ProgressDialog showDownloadProgress(boolean notCancelable){
		// When cancelable, cancelling the dialog sends message 11 to the handler.
		downloadDialog = new ProgressDialog(BaseActivity.instance);
		if(notCancelable){
			downloadDialog.setCancelable(false);
		} else {
			downloadDialog.setCancelable(true);
			downloadDialog.setCancelMessage(handler.obtainMessage(11));
		}
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setMessage(getResources().getString(R.string.downloading_new_version));
		downloadDialog.show();
		return downloadDialog;
	}

	/**
	 * Stores the version, download URL and description in UserSession for later screens.
	 */
	static void saveVersionInfo(String version, String appUrl, String description){
		UserSession.setAppUrl(appUrl);
		UserSession.setVersion(version);
		UserSession.setVersionDescription(description);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Remember that the back key was pressed.
		if((event.getKeyCode() == KeyEvent.KEYCODE_BACK)){
			if(event.getAction() == KeyEvent.ACTION_UP){
			    return super.dispatchKeyEvent(event);
			}
			backPressed = true;
			return super.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Message codes for the download start and end.
	 */
	static final int MSG_DOWNLOAD_START = 8, MSG_DOWNLOAD_END = 9;
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform rejects it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.init);
	}

	final Handler handler = new InitHandler(this);
	boolean backPressed = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// flag 为 0 时退出应用。
		if(getIntent().getIntExtra("flag", 1) == 0){
			exiting = true;
			UserSession.enabled = false;
			BottomNavClickListener.resetSelectedId();
			VcardLocation.getInstance().clear();
			final Intent i = new Intent(activity, BaiduLocation.class);
			// Built from the same intent and request code 0 as the schedule below, so cancel
			// removes that alarm.
			PendingIntent pi = PendingIntent.getService(activity, 0, i, 0);  
			AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);  
			am.cancel(pi);
			stopService(i);
			finish();
			// Killing the process ends it at once, so nothing after finish gets to run.
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			Intent i = new Intent(activity, BaiduLocation.class);
			PendingIntent pi = PendingIntent.getService(activity, 0, i, 0);
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			long firstTime = SystemClock.elapsedRealtime() + 500;
			// ELAPSED_REALTIME does not wake the device. The first run is 500 ms from now, then
			// every 180000 ms, which is 3 minutes.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME, firstTime, 180000, pi);
			CachePrefs.getInstance(activity);
			CachePrefs.clearValue("latitude");
			CachePrefs.getInstance(activity);
			CachePrefs.clearValue("longitude");
			HashMap paramMap = new HashMap();
			UserSession.enabled = false;
			boolean needDelay = false;
			// With a non-empty mid, message 1 arrives after 3 s and needDelay becomes true; with
			// none, needDelay stays false.
			if(UserSession.getMid() != null && !"".equals(UserSession.getMid())){
			    handler.sendEmptyMessageDelayed(1, 3000);
			    needDelay = true;
			}
			// 检查版本。
			ActionManager.getInstance(activity);
			ActionManager.init(paramMap, 
					new VersionCheckCallback(this, needDelay));
		}
	}
	
	/**
	 * Set only on the exit path in onStart.
	 */
	private boolean exiting;

}
