/*
 * Downloads a file in a way that can be resumed. The saved byte offset, URL and Last-Modified
 * value are read from CachePrefs, and a Range request asks for bytes from that offset. Data is
 * written into the file in getVcardDir at that offset, and the progress dialog is updated as it
 * goes. The finally block either clears the saved state, when the byte count equals the total
 * length, or stores it for the next attempt. Failure messages carry the pair notifyOnCancel and
 * url.
 */
package cn.ixtatia.vcard.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import cn.ixtatia.vcard.http.SafeHttpClient;
import cn.ixtatia.vcard.cache.CachePrefs;

/**
 * Resumable download; reports to the handler with 6 (finished), 7 (failed) and 12 (cancelled).
 */
final class DownloadThread extends Thread
{
	final Context context;
	final String url;
	final Handler handler;
	/**
	 * Decides whether cancelling sends message 12, and is also passed along with every failure
	 * message.
	 */
	final boolean notifyOnCancel;
	final ProgressDialog dialog;
	final String fileName;
	final ApkDownloader owner;
	
	DownloadThread(ApkDownloader apkDownloader, Context context, String url, Handler handler, boolean notifyOnCancel, ProgressDialog dialog, String fileName)
	{
		super();
		this.owner = apkDownloader;
		this.context = context;
		this.url = url;
		this.handler = handler;
		this.notifyOnCancel = notifyOnCancel;
		this.dialog = dialog;
		this.fileName = fileName;
	}

	@Override
	public final void run()
	{
		InputStream input = null;
		RandomAccessFile output = null;
		String lastModifyStr = null;
		String lastModify = null;
		int length = 0;
		File file;

		int downloadSize = 0;

		String downloadSizeStr = CachePrefs.getInstance( context ).getValue( "download_size" );
		// An empty saved size is treated as no earlier partial download, so the transfer starts at
		// 0.
		if (!"".equals( downloadSizeStr ))
		{
			String downloadUrl = CachePrefs.getInstance( context ).getValue( "download_url" );
			// The saved offset is used only for the same URL. A different URL discards the old
			// state and starts over.
			if (downloadUrl.equals( url ))
			{
				downloadSize = Integer.parseInt( downloadSizeStr );
				lastModifyStr = CachePrefs.getInstance( context ).getValue( "download_last_modified" );
			}
			else
			{
				downloadSize = 0;
				CachePrefs.getInstance( context ).removeValue( "download_size" );
				CachePrefs.getInstance( context ).removeValue( "download_url" );
				CachePrefs.getInstance( context ).removeValue( "download_last_modified" );
				lastModifyStr = null;
			}
		}
		ApkDownloader.cancelled = false;

		HttpClient client = SafeHttpClient.create();
		HttpGet get = new HttpGet( this.url );
		// The range is open-ended. An offset of 0 sends "bytes=0-", which still expects a 206
		// reply.
		get.addHeader( "Range", "bytes=" + downloadSize + "-" );

		HttpResponse response = null;
		try
		{
			response = client.execute( get );
			int statusCode = response.getStatusLine().getStatusCode();
			// Any status other than 206, including a full 200 reply, is reported as a failure. The
			// finally block then compares the offset with a length of 0.
			if (statusCode != 206)
			{
		        handler.sendMessage( handler.obtainMessage(7, new Object[]{notifyOnCancel, url}) );
				return;
			}

			lastModify = response.containsHeader("Last-Modified") ? response.getFirstHeader("Last-Modified").getValue() : null;
			// the file on the server changed since the partial download was saved
			if (lastModifyStr != null && !"".equals( lastModifyStr ) && !lastModifyStr.equals( lastModify ))
			{
				// Resetting to 0 makes the finally block see downloadSize equal to length (both
				// 0), so the saved state stays cleared.
				downloadSize = 0;
				CachePrefs.getInstance( context ).removeValue( "download_size" );
				CachePrefs.getInstance( context ).removeValue( "download_url" );
				CachePrefs.getInstance( context ).removeValue( "download_last_modified" );

		        handler.sendMessage( handler.obtainMessage(7, new Object[]{notifyOnCancel, url}) );
				return;
			}

			String range = response.getFirstHeader( "Content-Range" ).getValue();
			// The total size is the number after the last "/". For example, "bytes 1000-4999/5000"
			// gives 5000, so progress continues from 1000 on a scale of 5000.
			length = Integer.parseInt( range.substring( range.lastIndexOf( "/" ) + 1 ) );
			this.dialog.setMax( length );

			input = response.getEntity().getContent();
			if (input != null)
			{
				file = new File( ApkDownloader.getVcardDir( context ), fileName );
				// In "rwd" mode, file content is written to the device synchronously.
				output = new RandomAccessFile( file, "rwd" );

				if (downloadSize == 0)
				{
					// Only a fresh download sets the file length ahead of time. A resume keeps the
					// bytes already on disk.
					output.setLength( length );
				}
				output.seek( downloadSize );

				byte[] buffer = new byte[1024];
				for (;;)
				{
					int offset = input.read( buffer );
					if (offset == -1)
					{
						// Success requires the counted bytes to reach the total exactly. A stream
						// that ends early counts as a failure.
						if (downloadSize == length)
						{
							handler.sendEmptyMessage(6);
						}
						else
						{
					        handler.sendMessage( handler.obtainMessage(7, new Object[]{notifyOnCancel, url}) );
						}
						break;
					}

					// The check comes after the read but before the write, so that chunk is
					// dropped and downloadSize still matches the bytes written.
					if (ApkDownloader.cancelled)
					{
						if (notifyOnCancel)
						{
							handler.sendEmptyMessage(12);
						}
						break;
					}

					output.write( buffer, 0, offset );
					downloadSize += offset;
					this.dialog.setProgress( downloadSize );
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
	        handler.sendMessage( handler.obtainMessage(7, new Object[]{notifyOnCancel, url}) );
		}
		finally
		{
			// For example, cancelling at 3072 of 5000 bytes saves "3072", the URL and
			// Last-Modified, so the next run requests "bytes=3072-". A finished download clears
			// all three keys.
			if (downloadSize == length)
			{
				CachePrefs.getInstance( context ).removeValue( "download_size" );
				CachePrefs.getInstance( context ).removeValue( "download_url" );
				CachePrefs.getInstance( context ).removeValue( "download_last_modified" );
			}
			else
			{
				CachePrefs.getInstance( context ).putValue( "download_size", "" + downloadSize );
				CachePrefs.getInstance( context ).putValue( "download_url", url );
				if (lastModify != null)
				{
					CachePrefs.getInstance( context ).putValue( "download_last_modified", lastModify );
				}
			}
			// Reset so the next download is not stopped at its first chunk.
			ApkDownloader.cancelled = false;
			if (this.dialog != null)
			{
				this.dialog.cancel( );
			}
			if (input != null)
			{
				try
				{
					input.close();
				}
				catch (IOException e)
				{
				}
			}
			if (output != null)
			{
				try
				{
					output.close();
				}
				catch (Exception e)
				{
				}
			}
			// Releases the client's connections on every exit path.
			client.getConnectionManager().shutdown();
		}
	}
}
