/*
 * Background service that gets the device position when it is started. It starts the Baidu map
 * manager only if no manager is running, at least a minute has passed since the last stored
 * update, and the top task belongs to the fixed package name; otherwise it only broadcasts
 * LOCATION_CHANGE so receivers reuse the stored location. SDK fixes go to BaiduLocationListener,
 * and network-provider fixes go to NetworkLocationListener once the SDK reports network state;
 * both pass coordinates to GeocodeThread through startGeocode. The listeners read and replace the
 * package-visible fields directly, and onDestroy releases the manager and the platform listener.
 */
package cn.ixtatia.vcard.lbs;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.SystemClock;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;

import java.util.List;

public class BaiduLocation extends Service {
	/**
	 * Null means no fix session is running; onStart uses this to avoid starting a second one, and
	 * onDestroy resets it to null.
	 */
	BMapManager mapManager = null;
	Context context;
	LocationManager locationManager;
	NetworkLocationListener networkListener;
	private LocationListener locationListener = new BaiduLocationListener(this);

	public final void startGeocode(VcardLocation location, double lat, double lng) {
		new GeocodeThread(this,location, lat, lng).start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The listeners and GeocodeThread send broadcasts and open preferences through this field,
		// so it must be set before onStart runs. The service lifecycle calls onCreate before
		// onStart.
		context = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapManager != null) {
			mapManager.destroy();
			mapManager = null;
		}
		if (locationManager != null) {
			// Unregisters the network listener installed by BaiduGeneralListener; locationManager
			// is non-null only after that callback has run.
			locationManager.removeUpdates(networkListener);
			locationManager = null;
			networkListener = null;
		}
	}

	@Override
	public void onStart(Intent paramIntent, int startId) {
		super.onStart(paramIntent, startId);
		if (mapManager == null) {
			long lastupdatetime = VcardLocation.getLastUpdateTime();
				// Compares against the elapsedRealtime value that BaiduLocationListener stores, so
				// both sides use the same clock. A fix younger than 60 000 ms is reused instead of
				// requesting a new one.
				if ((SystemClock.elapsedRealtime() - lastupdatetime) >= 60 * 1000) {
				boolean isTopActivity = false;
				ActivityManager activityManager = (ActivityManager) this
						.getSystemService(ACTIVITY_SERVICE);
				// Only the first running task is checked; the SDK is started only when its top
				// activity's package equals the fixed package name.
				List<ActivityManager.RunningTaskInfo> list = activityManager
						.getRunningTasks(1);
				if (list.size() > 0) {
					if ("cn.ixtatia.vcard".equals(list.get(0).topActivity
							.getPackageName())) {
						isTopActivity = true;
					}
				}
				if (isTopActivity) {
				mapManager = new BMapManager(context);
				mapManager.init(
						"YOUR_BAIDU_MAP_KEY",
						new BaiduGeneralListener(this));
				mapManager.getLocationManager()
						.setLocationCoordinateType(1);
				mapManager.getLocationManager().requestLocationUpdates(
						locationListener);
				mapManager.start();
				} else {
					Intent localIntent = new Intent(
							"cn.ixtatia.vcard.lbs.LOCATION_CHANGE");
					context.sendBroadcast(localIntent);
				}
			} else {
				Intent localIntent = new Intent(
						"cn.ixtatia.vcard.lbs.LOCATION_CHANGE");
				context.sendBroadcast(localIntent);
			}
		}
	}
}
