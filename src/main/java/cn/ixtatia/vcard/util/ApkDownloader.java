/*
 * Finds the app's storage folders, launches the system package installer for a downloaded file,
 * and starts a background DownloadThread. getVcardDir picks external storage when it is mounted
 * and the app cache folder otherwise, and installApk looks for the file in that same folder. When
 * storage is not mounted, installApk first loosens file permissions so the installer can read the
 * file from the cache folder. The static cancelled flag is shared with DownloadThread, which
 * checks it during each transfer.
 */
package cn.ixtatia.vcard.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 处理APK下载
 */
public final class ApkDownloader
{
    public static boolean serverErrorReported = false;

    /**
     * DownloadThread checks this before writing each chunk it reads and stops when it is true.
     * installApk and the thread both reset it to false.
     */
    public static boolean cancelled = false;
    
    /**
     * Returns external storage's vcard folder, creating it if needed, or the app cache folder when
     * external storage is not mounted.
     */
    public static File getVcardDir(Context context)
    {
    	String external_path = Environment.getExternalStorageState();
 		boolean mount = external_path.equals(Environment.MEDIA_MOUNTED);
 		File app_dir;
 		if (mount)
 		{
 			String vcard_url = Environment.getExternalStorageDirectory( ).getPath();
 			app_dir = new File( vcard_url + "/vcard/" );
 			if (!app_dir.exists())
 			{
 				app_dir.mkdirs();
 			}
 		}
 		else
 		{
 			app_dir = context.getCacheDir();
 		}
 		return app_dir;
    }
    
    public static File getDmDir(String path)
    {
    	return getDmDir(path, true);
    }
    /**
     * The path is appended under vcard/dm on external storage, whether or not storage is mounted.
     * With mkdirs true, the full path itself is created as a directory.
     */
    public static File getDmDir(String path, boolean mkdirs)
    {
    	File downloadFile = null;
    	downloadFile = new File( Environment.getExternalStorageDirectory( ).getPath() + "/vcard/dm/" + path);
    	if(mkdirs && !downloadFile.exists())
    	{
    		downloadFile.mkdirs();
    	}
        return downloadFile;
    }
    
    /**
     * Runs the command and returns its whole stderr, then a newline, then its whole stdout, as one
     * string. If starting or reading fails, the error is printed and an empty string is returned.
     */
    private static String runCommand(String[] cmd)
	{
		ProcessBuilder builder = new ProcessBuilder(cmd);
		InputStream in = null;
		InputStream errIn = null;
		Process process = null;
		String result = "";
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			process = builder.start();
			errIn = process.getErrorStream();
			int c;
			while ((c = errIn.read()) != -1)
			{
				baos.write(c);
			}
			baos.write('\n');

			in = process.getInputStream();
			while ((c = in.read()) != -1)
			{
				baos.write(c);
			}
			byte[] data = baos.toByteArray();
			result = new String(data);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				if (errIn != null)
				{
					errIn.close();
				}
				if (in != null)
				{
					in.close();
				}
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
			if (process != null)
			{
				process.destroy();
			}
		}
		return result;
	}
    
    public static void installApk(Context activity, String fileName)
    {
    	cancelled = false;
    	
		String external_path = Environment.getExternalStorageState();
		boolean mount = external_path.equals(Environment.MEDIA_MOUNTED);
		// Without external storage the APK sits in the private cache folder, so the folder and the
		// file are made readable by the separate installer process.
		if (!mount)
		{
			String permission = "705"; 
		    runCommand(new String[]{ "chmod", permission, activity.getCacheDir().toString()});
		    // Builds "604" from "6" plus the octal strings of 0 and 4.
		    permission = "6".concat(Integer.toString(0, 8)).concat(Integer.toString(4, 8)); 
		    runCommand(new String[]{ "chmod", permission, activity.getCacheDir().toString() + "/" + fileName});
		}

		// 安装新版本
		Intent intent = new Intent(Intent.ACTION_VIEW); 
		// Uses the same folder choice as the download, so it finds the file DownloadThread wrote.
		File apkFile = new File(getVcardDir(activity), fileName); 
		intent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive"); 
		activity.startActivity(intent);
    }
    
    public static boolean isSdCardMounted()
    {
    	String externalPath = Environment.getExternalStorageState();
    	return externalPath.equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
     * The thread holds this instance as its owner and reports its result only through the handler.
     */
    public final void startDownload(Context context, String url, String fileName, Handler handler,
			ProgressDialog progressDialog, boolean show)
    {
    	DownloadThread downloadThread = new DownloadThread(this, context, url, handler, show, progressDialog, fileName);
		downloadThread.start();
    }
}
