/*
 * Runs background downloads. Each start request creates a DownloadTask with its own notification,
 * stores it in downloads under the intent's dm_id, and starts a DownloadThread that reads the same
 * intent. The thread reports back through updateProgress and notifyDownloadFailed, or finishes the
 * task itself; each path broadcasts cn.ixtatia.vcard.service.downloadService with the dm_id, and
 * each ending removes the entry and stops the service once the map is empty. The map is the state
 * shared with the threads: a thread stops writing as soon as its id is missing. A
 * StopDownloadReceiver is registered from onCreate to onDestroy.
 */
package cn.ixtatia.vcard.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.cache.CachePrefs;
import cn.ixtatia.vcard.view.vcard.Dm;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 后台下载
 */
public class DownloadService extends Service {

    NotificationManager notificationManager;

    /**
     * Starts at -1 so the first task gets 0. The value serves as both notification id and
     * PendingIntent request code, keeping each task's notification and extras apart.
     */
    private int taskCounter = -1;

    /**
     * 当前广播接收者
     */
    private StopDownloadReceiver receiver;

    Context context = this;

    /**
     * Maps dm_id to its DownloadTask. A repeated dm_id replaces the earlier entry, so later
     * lookups by that id reach the newest task.
     */
    Map downloads = new HashMap();

    /**
     * Created in a field initializer, so it posts to the looper of the thread that constructs the
     * service; DownloadThread uses it to show toasts.
     */
    Handler handler = new DownloadHandler(this);

    /**
     * The Binder.
     */
    private DownloadBinder binder = new DownloadBinder(this);

    /**
     * 返回绑定的服务
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 第一次启动时
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // 状态栏进度条
        notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        /*
		 * 注册广播、设定intent-filter
		 */
        this.receiver = new StopDownloadReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.ixtatia.vcard.service.stopDownloadService");
        // Paired with unregisterReceiver in onDestroy; the receiver is built with this service.
        this.registerReceiver(this.receiver, filter);
    }

    /**
     * 停止时
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(receiver);
    }

    /**
     * 使用下载服务后
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A restart after the process was killed brings no intent and nothing to download.
        if (intent == null) {
            // stopSelf(startId) stops the service only if no newer start request has arrived.
            stopSelf(startId);
            return;
        }
        // Incremented before use, giving 0, 1, 2 for successive starts.
        taskCounter++;
        Notification notification = new Notification(android.R.drawable.stat_sys_download, "开始下载", System.currentTimeMillis());
        DownloadTask downloadTask = new DownloadTask(this);
        downloadTask.notification = notification;
        // Both extras must be present as serializable maps. dmDetailMap must hold dm_name, which
        // is used for the notification title and the toasts.
        HashMap<String, String> dmDetailMap = (HashMap<String, String>) intent.getExtras().getSerializable("dmDetailMap");
        HashMap<String, String> paraMap = (HashMap<String, String>) intent.getExtras().getSerializable("paraMap");
        downloadTask.dmDetailMap = dmDetailMap;
        downloadTask.paraMap = paraMap;
        downloadTask.notificationId = taskCounter;
        downloads.put(intent.getStringExtra("dm_id"), downloadTask);
        // notification
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification_layout);
        contentView.setTextViewText(R.id.fileName, dmDetailMap.get("dm_name"));
        notification.contentView = contentView;
        Intent notificationIntent = new Intent(this, Dm.class);
        notificationIntent.putExtra("dmDetailMap", dmDetailMap);
        notificationIntent.putExtra("paraMap", paraMap);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT with a per-task request code makes this intent carry the current
        // task's maps rather than another task's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, taskCounter, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        notificationManager.notify(taskCounter, notification);
        //开始下载线程
        DownloadThread thread = new DownloadThread(this, intent);
        thread.start();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Called from the download thread with a percentage from 0 to 100. An unknown dmId is ignored,
     * so a removed task gets no further updates. It redraws the custom progress view, records the
     * progress in the task, and broadcasts dm_id with progress.
     */
    void updateProgress(String dmId, int progress) {
        if (downloads != null && downloads.containsKey(dmId)) {
            Notification notification = ((DownloadTask) downloads.get(dmId)).notification;
            RemoteViews contentView = notification.contentView;
            contentView.setTextViewText(R.id.rate, progress + "%");
            contentView.setProgressBar(R.id.progress, 100, progress, false);
            notificationManager.notify(((DownloadTask) downloads.get(dmId)).notificationId, notification);
            ((DownloadTask) downloads.get(dmId)).progress = progress;

            // 更新Dm进度
            Intent intent = new Intent();
            intent.setAction("cn.ixtatia.vcard.service.downloadService");
            intent.putExtra("dm_id", dmId);
            intent.putExtra("progress", progress);
            sendBroadcast(intent);
        }
    }

    /**
     * 下载失败处理
     *
     * @param dmId
     */
    final void notifyDownloadFailed(String dmId) {
        if (downloads != null && downloads.containsKey(dmId)) {
            Notification notification = ((DownloadTask) downloads.get(dmId)).notification;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.contentView = null;

            Intent intent = new Intent(context, Dm.class);
            intent.putExtra("result", "0");
            intent.putExtra("dmDetailMap", ((DownloadTask) downloads.get(dmId)).dmDetailMap);
            intent.putExtra("paraMap", ((DownloadTask) downloads.get(dmId)).paraMap);
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    ((DownloadTask) downloads.get(dmId)).notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(context, "下载失败",
                    ((DownloadTask) downloads.get(dmId)).dmDetailMap.get("dm_name") + "下载未完成", contentIntent);
            notificationManager.notify(((DownloadTask) downloads.get(dmId)).notificationId, notification);

            // 更新广告列表
            Intent intentSend = new Intent();
            intentSend.setAction("cn.ixtatia.vcard.service.downloadService");
            intentSend.putExtra("dm_id", dmId);
            intentSend.putExtra("result", 0);
            sendBroadcast(intentSend);

            // Goes through the handler because this method runs on the download thread.
            handler.sendMessage(handler.obtainMessage(1, ((DownloadTask) downloads.get(dmId)).dmDetailMap.get("dm_name")
                    + "下载失败"));
            downloads.remove(dmId);

            if (downloads.size() == 0) {
                stopSelf();
            }
        }
    }

    /**
     * Removes the four resume keys, each formed from dmFileName plus a fixed suffix;
     * DownloadThread reads and writes the same keys. getInstance with the context precedes each
     * static call, the same pattern DownloadThread follows.
     */
    static void clearDownloadCache(Context context, String dmFileName) {
        CachePrefs.getInstance(context);
        CachePrefs.removeValue(dmFileName + "download_size");
        CachePrefs.getInstance(context);
        CachePrefs.removeValue(dmFileName + "download_totle_size");
        CachePrefs.getInstance(context);
        CachePrefs.removeValue(dmFileName + "download_url");
        CachePrefs.getInstance(context);
        CachePrefs.removeValue(dmFileName + "download_last_modified");
    }

    static File getDownloadDir(String path, boolean autoCreate) {
        // basePath is external storage plus /vcard/dm/, and path is appended as given.
        String basePath = Environment.getExternalStorageDirectory().getPath() + "/vcard/dm/";
        File dir = new File(basePath + path);
        // Rejects any path whose canonical form leaves the base, for example ../other, with
        // IllegalArgumentException before anything is created.
        if (!isWithinDir(new File(basePath), dir)) {
            throw new IllegalArgumentException("Invalid download path: " + path);
        }
        // Creates missing directories only when autoCreate is true; with false, the returned File
        // may not exist.
        if (autoCreate && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static boolean isWithinDir(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Appending the separator stops a sibling such as /x/dm2 from passing as inside /x/dm,
            // while equality admits the base itself. An IOException from canonicalization counts
            // as outside.
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
