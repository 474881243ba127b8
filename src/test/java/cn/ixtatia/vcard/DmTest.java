package cn.ixtatia.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixtatia.vcard.service.DownloadService;
import cn.ixtatia.vcard.util.VcardUtils;
import cn.ixtatia.vcard.view.dm.DMView;
import cn.ixtatia.vcard.view.vcard.Dm;
import cn.ixtatia.vcard.view.vcard.VcardListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/** DM brochures: info from a row, download with progress and notification, read, cancel, retry. */
public class DmTest extends AppTestSupport {
	NotificationManager notifications;

	@Before
	public void setUp() {
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Brand 1's list, its DM row tapped, the DM screen opened and its info loaded. */
	Dm openDm() throws Exception {
		HashMap param = new HashMap();
		param.put("brand_id", "1");
		final VcardListActivity list = open(VcardListActivity.class, VcardUtils.createIntent(app, "getActivities", param));
		waitFor(() -> list.items.size() > 0);
		assertEquals("getDMInfo", ((HashMap) list.items.get(0)).get("on_click"));
		final Dm dm = open(Dm.class, tap(list, 0));
		waitFor(() -> view(dm, R.id.btn_download).isEnabled());
		return dm;
	}

	static View view(Dm dm, int id) {
		return dm.findViewById(id);
	}

	/** Taps Download and plays the system's part: the started service gets the intent (url replaced if given), bound. */
	ServiceController<DownloadService> download(Dm dm, String url) {
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				service.get().onBind(null));
		view(dm, R.id.btn_download).performClick();
		// parcelled, as the system hands it on: the service's maps are not the screen's
		Parcel parcel = Parcel.obtain();
		shadowOf(app).getNextStartedService().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent intent = Intent.CREATOR.createFromParcel(parcel);
		if (url != null) {
			intent.putExtra("url", url);
		}
		service.get().onStartCommand(intent, 0, 1);
		return service;
	}

	@Test
	public void dmOpensFromItsRowWithNameAndCover() throws Exception {
		final Dm dm = openDm();
		assertEquals("星光咖啡秋季菜单", ((TextView) view(dm, R.id.title)).getText().toString());
		waitFor(() -> ((ImageView) view(dm, R.id.image)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) view(dm, R.id.image)).getDrawable()).getBitmap().getWidth() == 120);
	}

	@Test
	public void downloadRunsToTheEndAndReadShowsThePages() throws Exception {
		final Dm dm = openDm();
		download(dm, null);
		waitFor(() -> view(dm, R.id.btn_read).getVisibility() == View.VISIBLE);
		assertEquals(100, ((ProgressBar) view(dm, R.id.progressBar)).getProgress());
		Notification done = shadowOf(notifications).getNotification(0);
		assertEquals("下载完成", String.valueOf(done.extras.getCharSequence(Notification.EXTRA_TITLE)));
		File pages = new File(Environment.getExternalStorageDirectory(), "vcard/dm/1/1");
		assertEquals(3, pages.list().length);
		assertTrue(new File(pages, "3.png").length() > 0);

		view(dm, R.id.btn_read).performClick();
		Intent read = shadowOf(app).getNextStartedActivity();
		assertEquals(pages.getPath(), read.getStringExtra("path"));
		DMView viewer = open(DMView.class, read);
		shadowOf(Looper.getMainLooper()).idle();
		Gallery main = (Gallery) viewer.findViewById(R.id.dmGallery);
		assertEquals(3, main.getAdapter().getCount());
		// in page order, whatever order the file system lists them in
		List<String> shown = ReflectionHelpers.getField(viewer, "imagePaths");
		assertEquals(List.of(pages + "/1.png", pages + "/2.png", pages + "/3.png"), shown);
		assertTrue(((ImageView) main.getSelectedView()).getDrawable() instanceof BitmapDrawable);
		assertEquals(3, ((Gallery) viewer.findViewById(R.id.gallery)).getAdapter().getCount());
	}

	@Test
	public void cancelDuringADownloadStopsIt() throws Exception {
		final Dm dm = openDm();
		final ServiceController<DownloadService> service;
		// the backend answers nothing while its lock is held, so the download is under way
		synchronized (backend) {
			service = download(dm, null);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, shadowOf(notifications).size());
			view(dm, R.id.btn_cancel).performClick();
		}
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		assertEquals(0, shadowOf(notifications).size());
		assertTrue(view(dm, R.id.btn_download).isEnabled());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "vcard/dm/1/1").exists());
	}

	@Test
	public void aMissingFileOffersRetry() throws Exception {
		final Dm dm = openDm();
		download(dm, backend.base() + "/files/dm/missing.zip");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下载DM失败", shadowOf(prompt).getMessage().toString());
		assertEquals(app.getString(R.string.down_again), prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}
}
