/*
 * Performs one resumable download for a dm_id and turns the archive into a local directory. Resume
 * state lives in CachePrefs under four keys prefixed with dm_file_name; a saved offset is used
 * only when the saved URL matches, and the request asks for the bytes from that offset on. The
 * body is written into a file in the temp directory at that offset, with progress reported through
 * the service. Once all bytes arrive, the file is unzipped and deleted, and the temp directory is
 * renamed to the save path. Every failure path calls notifyDownloadFailed, and the finally block
 * saves or clears the resume state.
 */
package cn.ixtatia.vcard.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import cn.ixtatia.vcard.cache.CachePrefs;
import cn.ixtatia.vcard.http.SafeHttpClient;
import cn.ixtatia.vcard.util.ApkDownloader;
import cn.ixtatia.vcard.util.VcardUtils;
import cn.ixtatia.vcard.view.dm.DMView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

final class DownloadThread extends Thread {

    final DownloadService service;
    final Intent intent;

    DownloadThread(DownloadService service, Intent intent) {
        super();
        this.service = service;
        this.intent = intent;
    }

    @Override
    public final void run() {
        String dmId = intent.getStringExtra("dm_id");
        String url = intent.getStringExtra("url");
        String savePath = intent.getStringExtra("path");
        String tempPath = intent.getStringExtra("tempPath");
        String dmFileName = intent.getStringExtra("dm_file_name");
        int fileLength = 0;
        int downloadSize = 0;
        int innerProgress = 0;
        CachePrefs.getInstance(service);
        // An empty saved size means no earlier attempt. A saved size for a different URL clears
        // the old keys and leaves downloadSize at 0.
        String strDownLoadSize = CachePrefs.getValue(dmFileName + "download_size");
        String lastModified = null;
        if (!"".equals(strDownLoadSize)) {
            CachePrefs.getInstance(service);
            if (CachePrefs.getValue(dmFileName + "download_url").equals(url)) {
                downloadSize = Integer.parseInt(strDownLoadSize);
                CachePrefs.getInstance(service);
                lastModified = CachePrefs.getValue(dmFileName + "download_last_modified");
                CachePrefs.getInstance(service);
                String strDownLoadTotleSize = CachePrefs.getValue(dmFileName + "download_totle_size");
                if (!"".equals(strDownLoadTotleSize)) {
                    int totleSize = Integer.parseInt(strDownLoadTotleSize);
                    if (downloadSize != 0 && totleSize != 0) {
                        // Shows resumed progress at once; for example, 300000 of 1200000 bytes
                        // gives 25. The long cast keeps downloadSize * 100 from overflowing int
                        // for files past about 21 MB.
                        innerProgress = (int) ((long) downloadSize * 100 / totleSize);
                        service.updateProgress(dmId, innerProgress);
                    }
                }
            } else {
                DownloadService.clearDownloadCache(service, dmFileName);
            }
        }

        HttpClient client = SafeHttpClient.create();
        HttpGet get = new HttpGet(url);
        // Requests everything from the saved offset to the end; a fresh start sends bytes=0-.
        get.addHeader("Range", "bytes=" + (downloadSize) + "-");
        InputStream in = null;
        RandomAccessFile out = null;
        // 服务器返回的Last-Modified，下载中断时缓存
        String newLastModified = null;
        try {
            HttpResponse response = client.execute(get);
            // Only a 206 partial response is accepted; a server that ignores Range and replies 200
            // is treated as a failure.
            if (response.getStatusLine().getStatusCode() == 206) {
                Header lastModifiedHeader = response.getFirstHeader("Last-Modified");
                newLastModified = lastModifiedHeader == null ? null : lastModifiedHeader.getValue();
                // Resumes only if no Last-Modified was saved or the saved one equals the server's.
                // A changed value means the saved bytes are discarded and the attempt fails.
                if (lastModified == null || "".equals(lastModified) || lastModified.equals(newLastModified)) {
                    Header rangeHeader = response.getFirstHeader("Content-Range");
                    // Total length is the number after the last slash; for example, bytes
                    // 1000-4999/5000 gives 5000. A missing header or a non-numeric total throws
                    // and lands in the catch as a failure.
                    fileLength = Integer.parseInt(rangeHeader.getValue().substring(
                            rangeHeader.getValue().lastIndexOf("/") + 1));
                    in = response.getEntity().getContent();
                    if (in != null) {
                        // 下载
                        File downLoadFile = DownloadService.getDownloadDir(savePath, false);
                        File tempFile = DownloadService.getDownloadDir(tempPath, true);
                        File file = new File(tempFile, dmFileName);
                        // A dm_file_name such as .. that resolves outside the temp directory
                        // aborts with an IOException, which is handled as a failure.
                        if (!isInsideDir(tempFile, file)) {
                            throw new IOException("Invalid file name: " + dmFileName);
                        }
                        // rwd makes each write of file content reach storage before returning, so
                        // the bytes counted in downloadSize are on disk.
                        out = new RandomAccessFile(file, "rwd");
                        // Presizes the file to the full length only on a fresh start; a resume
                        // keeps the existing file and its bytes.
                        if (downloadSize == 0) {
                            out.setLength(fileLength);
                        }
                        // Writing continues at the resume offset, matching the Range start.
                        out.seek(downloadSize);
                        byte buffer[] = new byte[1024];
                        int numread;
                        // Size at the last progress report, used to throttle updates.
                        int reportedSize = downloadSize;
                        while ((numread = in.read(buffer)) != -1) {
                            // A task no longer in the map ends the thread quietly; the finally
                            // block still saves the offset.
                            if (service.downloads == null || !service.downloads.containsKey(dmId)) {
                                return;
                            }

                            // A cancelled task loses its notification and map entry, and the
                            // service stops if it was the last one. The partial file and the
                            // offset saved in finally stay for a later resume.
                            if (((DownloadTask) service.downloads.get(dmId)).cancelled) {
                                service.notificationManager
                                        .cancel(((DownloadTask) service.downloads.get(dmId)).notificationId);
                                service.downloads.remove(dmId);

                                if (service.downloads.size() == 0) {
                                    service.stopSelf();
                                }
                                return;
                            }
                            out.write(buffer, 0, numread);
                            downloadSize += numread;
                            // Percent gained since the last report, rounded down, so updates fire
                            // about once per whole percent; with fileLength 5000, a report needs
                            // at least 50 new bytes. The final chunk always reports, so 100 is
                            // sent.
                            innerProgress = (downloadSize - reportedSize) * 100 / fileLength;
                            if (innerProgress > 0 || downloadSize == fileLength) {
                                // The reported value is the overall percentage, again computed
                                // through long to avoid overflow.
                                service.updateProgress(dmId, (int) ((long) downloadSize * 100 / fileLength));
                                reportedSize = downloadSize;
                            }
                        }

                        // 如果已下载大小 == 服务器上的文件大小，否则下载失败
                        if (downloadSize == fileLength) {
                            // Success needs the bytes written to reach the Content-Range total. The
                            // archive is then unzipped into the temp dir and deleted, and the temp
                            // dir is renamed to the save path.
                            VcardUtils.unzip(file.getPath(), tempFile.getPath());
                            // Removes the archive after extraction so only its contents move to
                            // the save path.
                            file.delete();
                            // The temp directory, now holding the extracted files, takes the save
                            // path's name.
                            tempFile.renameTo(downLoadFile);
                            // 更新Dm进度
                            if (service.downloads != null && service.downloads.containsKey(dmId)) {
                                Notification notification = ((DownloadTask) service.downloads.get(dmId)).notification;
                                notification.flags = Notification.FLAG_AUTO_CANCEL;
                                notification.contentView = null;
                                // Tapping the completion notice opens DMView with the directory
                                // that ApkDownloader.getDmDir gives for savePath.
                                Intent intent = new Intent(service, DMView.class);
                                intent.putExtra("path", ApkDownloader.getDmDir(savePath).getPath());
                                PendingIntent contentIntent = PendingIntent.getActivity(service.context,
                                        ((DownloadTask) service.downloads.get(dmId)).notificationId, intent,
                                        PendingIntent.FLAG_UPDATE_CURRENT);
                                notification.setLatestEventInfo(service.context, "下载完成",
                                        ((DownloadTask) service.downloads.get(dmId)).dmDetailMap.get("dm_name")
                                                + "已下载完成", contentIntent);
                                service.notificationManager.notify(
                                        ((DownloadTask) service.downloads.get(dmId)).notificationId, notification);

                                Intent intentSend = new Intent();
                                intentSend.setAction("cn.ixtatia.vcard.service.downloadService");
                                intentSend.putExtra("dm_id", dmId);
                                // 1 marks success here; notifyDownloadFailed sends 0.
                                intentSend.putExtra("result", 1);
                                service.sendBroadcast(intentSend);

                                service.handler.sendMessage(service.handler.obtainMessage(1,
                                        ((DownloadTask) service.downloads.get(dmId)).dmDetailMap.get("dm_name")
                                                + "下载完成"));

                                service.downloads.remove(dmId);
                                if (service.downloads.size() == 0) {
                                    service.stopSelf();
                                }
                            }
                        } else {
                            // The stream ended short of the total; the finally block keeps the
                            // offset so the next start resumes.
                            service.notifyDownloadFailed(dmId);
                        }
                    }
                } else {
                    // Zeroing downloadSize while fileLength is still 0 makes the finally check 0
                    // == 0 true. The stale keys are then cleared there instead of being saved
                    // again.
                    downloadSize = 0;
                    DownloadService.clearDownloadCache(service, dmFileName);
                    service.notifyDownloadFailed(dmId);
                }
            } else {
                // On a non-206 status during a fresh start, both counts are 0 and finally clears
                // the keys. On a resume, the old offset is written back with a total of 0.
                service.notifyDownloadFailed(dmId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            service.notifyDownloadFailed(dmId);
        } finally {
            // Equal counts mean success, or that nothing was ever sized, so the keys are cleared.
            // Otherwise the size, total and URL are saved, plus Last-Modified when the server sent
            // one. This also runs after the early returns for removed or cancelled tasks.
            if (downloadSize == fileLength) {
                DownloadService.clearDownloadCache(service, dmFileName);
            } else {
                CachePrefs.getInstance(service);
                CachePrefs.putValue(dmFileName + "download_size", downloadSize + "");
                CachePrefs.getInstance(service);
                CachePrefs.putValue(dmFileName + "download_totle_size", fileLength + "");
                CachePrefs.getInstance(service);
                CachePrefs.putValue(dmFileName + "download_url", url);
                if (newLastModified != null) {
                    CachePrefs.getInstance(service);
                    CachePrefs.putValue(dmFileName + "download_last_modified", newLastModified);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioexception) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception exception) {
                }
            }
            // Releases the client's connections whether the download succeeded, failed or returned
            // early.
            client.getConnectionManager().shutdown();
        }
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // Requires the file to sit strictly below dir: appending the separator rejects dir
            // itself and siblings sharing its prefix. An IOException counts as outside.
            return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
