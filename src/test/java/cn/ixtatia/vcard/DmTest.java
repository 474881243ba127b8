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

import cn.ixtatia.vcard.cache.CachePrefs;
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

	/** The brand's list, its DM row tapped, the DM screen opened and its info loaded. */
	Dm openDm(String brand) throws Exception {
		HashMap param = new HashMap();
		param.put("brand_id", brand);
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
		deliver(service, url);
		return service;
	}

	/** Hands the service the start the screen asked for, parcelled as the system does: the service's maps are not the screen's. */
	void deliver(ServiceController<DownloadService> service, String url) {
		Parcel parcel = Parcel.obtain();
		shadowOf(app).getNextStartedService().writeToParcel(parcel, 0);
		shadowOf(app).clearStartedServices(); // the binding's intent
		parcel.setDataPosition(0);
		Intent intent = Intent.CREATOR.createFromParcel(parcel);
		if (url != null) {
			intent.putExtra("url", url);
		}
		service.get().onStartCommand(intent, 0, 1);
	}

	@Test
	public void dmOpensFromItsRowWithNameAndCover() throws Exception {
		final Dm dm = openDm("1");
		assertEquals("星光咖啡秋季菜单", ((TextView) view(dm, R.id.title)).getText().toString());
		waitFor(() -> ((ImageView) view(dm, R.id.image)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) view(dm, R.id.image)).getDrawable()).getBitmap().getWidth() == 120);
	}

	@Test
	public void downloadRunsToTheEndAndReadShowsThePages() throws Exception {
		final Dm dm = openDm("1");
		final ServiceController<DownloadService> service = download(dm, null);
		// the service ends once its task is done (Read may show as soon as the folder exists)
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, view(dm, R.id.btn_read).getVisibility());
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
		final Dm dm = openDm("1");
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
		// restarted by the system after its process was killed, with no intent, it ends at once
		ServiceController<DownloadService> restarted = Robolectric.buildService(DownloadService.class).create();
		restarted.get().onStartCommand(null, 0, 1);
		assertTrue(shadowOf(restarted.get()).isStoppedBySelf());
	}

	@Test
	public void aMissingFileOffersRetry() throws Exception {
		final Dm dm = openDm("1");
		download(dm, backend.base() + "/files/dm/missing.zip");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下载DM失败", shadowOf(prompt).getMessage().toString());
		assertEquals(app.getString(R.string.down_again), prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void aCutDownloadFailsAndAChangedFileStartsOver() throws Exception {
		final Dm dm = openDm("1");
		backend.cutFiles(10); // the pages all arrive, the end of the zip does not
		ServiceController<DownloadService> service;
		synchronized (backend) { // the screen binds while the download is under way
			service = download(dm, null);
			shadowOf(Looper.getMainLooper()).idle();
		}
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		final AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下载DM失败", shadowOf(prompt).getMessage().toString());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "vcard/dm/1/1").exists());
		CachePrefs.getInstance(app);
		assertTrue(CachePrefs.getValue("1.zipdownload_size").length() > 0);
		// the file changed on the server since: the retry fails and drops the offset instead of splicing
		backend.cutFiles(0);
		backend.touchFiles();
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		deliver(service, null);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != prompt);
		assertEquals("", CachePrefs.getValue("1.zipdownload_size"));
	}

	@Test
	public void twoDownloadsAtOnceEachUnpackIntoTheirOwnFolder() throws Exception {
		Dm first = openDm("1");
		Dm second = openDm("3");
		synchronized (backend) {
			ServiceController<DownloadService> service = download(first, null);
			view(second, R.id.btn_download).performClick();
			deliver(service, null);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(300);
		}
		final File root = new File(Environment.getExternalStorageDirectory(), "vcard/dm");
		waitFor(() -> new File(root, "1/1").exists() && new File(root, "3/2").exists());
		assertEquals(3, new File(root, "1/1").list().length);
		assertEquals(2, new File(root, "3/2").list().length);
	}

	@Test
	public void aMissingPageFolderOpensEmpty() throws Exception {
		Intent read = new Intent(app, DMView.class).putExtra("path", new File(app.getFilesDir(), "dm").getPath());
		assertEquals(0, ((Gallery) open(DMView.class, read).findViewById(R.id.dmGallery)).getAdapter().getCount());
	}
}
