/*
 * Shows a digital material and drives its download through DownloadService. onCreate wires the
 * three buttons to listener classes and reads "dm_id" from paraMap. It binds to the service if a
 * download is already running, requests the material info with dmInfoCallback, and registers
 * DmDownloadReceiver for the service's broadcast action. startDownload sends this activity's
 * material fields to the service as extras and binds when needed; markBound records the binding.
 * onDestroy unregisters the receiver and unbinds only when a binder is held.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.service.DownloadBinder;
import cn.ixtatia.vcard.service.DownloadService;
import cn.ixtatia.vcard.util.VcardUtils;
import cn.ixtatia.vcard.view.BaseActivity;

import java.util.HashMap;

/**
 * The detail information of a digital material.
 */
public class Dm extends BaseActivity {

	private final String logTag = "Dm";
	TextView titleView;
	ImageView imageView;
	ProgressBar progressBar;
	ImageButton cancelButton;
	Button downloadButton;
	Button readButton;
	HashMap paraMap;
	String dmId;
	String url;
	String brandId;
	/**
	 * Holds the material details, which startDownload passes to the service under "dmDetailMap".
	 */
	HashMap dmDetailMap = new HashMap();

	/**
	 * onDestroy unbinds only when this is non-null.
	 */
	DownloadBinder downloadBinder;
	String tempPath;
	String savePath;
	String fileName;
	String dmTitle;
	/**
	 * The flag indicating the service is bound.
	 */
	boolean bound;
	private DmDownloadReceiver progressReceiver;

	/**
	 * Sets the flag and returns true. onCreate and startDownload check the flag to avoid binding a
	 * second time.
	 */
	static boolean markBound(Dm dm) {
		dm.bound = true;
		return true;
	}

	/**
	 * Starts the download service for this material and binds to it if not bound yet.
	 */
	static void startDownload(Dm dm) {
		// The service is started on every call, so repeated clicks send a new start intent each
		// time. Binding happens only while bound is false.
		Intent intent = new Intent(dm, DownloadService.class);
		intent.putExtra("dmDetailMap", dm.dmDetailMap);
		intent.putExtra("paraMap", dm.paraMap);
		intent.putExtra("dm_id", dm.dmId);
		intent.putExtra("url", dm.url);
		intent.putExtra("path", dm.savePath);
		intent.putExtra("tempPath", dm.tempPath);
		intent.putExtra("dm_file_name", dm.fileName);
		dm.startService(intent);
		if (!dm.bound) {
			dm.bindService(new Intent(dm, DownloadService.class), dm.serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dm);

		titleView = (TextView) findViewById(R.id.title);
		imageView = (ImageView) findViewById(R.id.image);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The progress bar shows a percentage from 0 to 100.
		progressBar.setMax(100);
		cancelButton = (ImageButton) findViewById(R.id.btn_cancel);
		downloadButton = (Button) findViewById(R.id.btn_download);
		readButton = (Button) findViewById(R.id.btn_read);
		progressBar.setVisibility(View.INVISIBLE);
		cancelButton.setVisibility(View.INVISIBLE);
		// Download and read stay disabled until the material info arrives. requestData disables
		// them again on every reload.
		downloadButton.setEnabled(false);
		downloadButton.setOnClickListener(new DmDownloadClickListener(this));
		cancelButton.setOnClickListener(new DmCancelClickListener(this));
		readButton.setOnClickListener(new DmReadClickListener(this));

		Bundle extras = getIntent().getExtras();
		paraMap = (HashMap) extras.getSerializable("paraMap");
		dmId = (String) paraMap.get("dm_id");
		// Reattaches to a download that is already running, for example after the activity is
		// recreated.
		if (VcardUtils.isDownloadServiceRunning(this) && !bound) {
			final Intent downloadIntent = new Intent(this, DownloadService.class);
			bindService(downloadIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		showProgress(true);
		requestData();

		progressReceiver = new DmDownloadReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		// The receiver is registered here and unregistered in onDestroy, so it lives exactly as
		// long as the activity.
		intentFilter.addAction("cn.ixtatia.vcard.service.downloadService");
		registerReceiver(progressReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(progressReceiver);
		if (downloadBinder != null) {
			// Unbinds with the same connection object that was used in bindService.
			unbindService(serviceConnection);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	final Handler handler = new DmHandler(this);

	ServiceConnection serviceConnection = new DmServiceConnection(this);

	ResponseListener dmInfoCallback = new DmInfoListener(this);

    @Override
    final public void requestData() {
        // Disables both buttons for the whole time the info request is pending, including on
        // reloads.
        this.downloadButton.setEnabled(false);
        this.readButton.setEnabled(false);
        ActionManager.getInstance(this);
        ActionManager.getDmInfo(paraMap, dmInfoCallback);
    }

}
