/*
 * Keeps a bitmap cache on disk under vcard/img on external storage, naming each file by the MD5
 * hex of its key. getCachedBitmap updates a file's modified time on every hit, and saveBitmap
 * evicts by that time, so images that were read recently survive trimming. saveBitmap writes PNG
 * files, refuses when less than 10 MB is free, and deletes the 50 oldest files when more than 150
 * existed before the write. deleteRecursively empties and removes a folder tree.
 */
package cn.ixtatia.vcard.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class ImageCache 
{
	private static final CharSequence placeholder = null;
	private static final String imageDir = Environment.getExternalStorageDirectory() + "/vcard/img/";
	public static Bitmap getCachedBitmap( String key ) 
	{
         // The same key always maps to the same file name, so a save and a later lookup meet.
         String name = toMd5(key.getBytes());
         File file = new File( imageDir + "/" + name );
         Bitmap bm = null;
         if( file.exists() ) 
         {
                 // Touching the file marks it as recently used for the eviction sort.
                 file.setLastModified( System.currentTimeMillis() );
                 bm = BitmapFactory.decodeFile( imageDir + "/" + name );
         } 
         return bm;
	}
	public static File saveBitmap(Bitmap bitmap, String key)
	{
		return saveBitmap(bitmap, key, "");
	}
	private static File saveBitmap(Bitmap bitmap, String key, String postfix)
	{
		File file = null;
		if(bitmap == null)
		{
			return null;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Free space in MB is available blocks times block size over 1048576. For example, 5000
		// blocks of 4096 bytes is about 19.5 MB and passes, while 9.9 MB truncates to 9 and is
		// refused.
		double sdFreeMB = ((double)stat.getAvailableBlocks() * stat.getBlockSize()) / 1048576;
		if(10 > (int) sdFreeMB)
		{
			return null;
		}
		String name = toMd5(key.getBytes());
		if(postfix != null && !"".equals(postfix)) 
		{
			name += postfix;
		}
		File dir = new File(imageDir);
		if (!dir.exists() && !dir.mkdirs()) 
		{
			return null;
		}
		// Listed before the new file is written, so the new image is never among the files deleted
		// below.
		File[] files = dir.listFiles();
		OutputStream outputStream = null;
		file = new File(imageDir + "/" + name);
		try {
			file.createNewFile();
			outputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			outputStream.flush();
			outputStream.close();
		} catch (FileNotFoundException e) {
			Log.w("FileUtil", "FileNotFoundException");
		} catch (IOException e) {
			Log.w("FileUtil", "IOException");
		}

		// For example, 151 listed files are sorted oldest first and indices 0 to 49 are deleted,
		// leaving 101 plus the new file.
		if (files != null && files.length > 150) 
		{
			Arrays.sort(files, new FileTimeComparator());
			for (int i = 0; i < 50; i++) 
			{
				files[i].delete();
			}
		}
		return file;
	}
	private static String toMd5(byte[] bytes) {
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			algorithm.update(bytes);
			byte messageDigest[] = algorithm.digest();
			StringBuilder hexString = new StringBuilder();
			for (byte bt : messageDigest) {
				// Values below 16 are not zero-padded, so each byte adds one or two hex digits.
				hexString.append(Integer.toHexString(0xFF & bt)).append("");
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException nsae) {
			Log.v("FileUtil", "toMd5(): " + nsae);
			// Rethrown as unchecked, so callers of getCachedBitmap and saveBitmap need no checked
			// handler.
			throw new RuntimeException(nsae);
		}
	}
	
	 /**
	 * 递归删除文件夹及文件夹下面的所有文件
	 */
	public static void deleteRecursively(File file)
	{
		// A plain file or a missing path is left untouched.
		if(file.exists() && file.isDirectory())
		{
			File[] allFile = file.listFiles();
			// Files are deleted directly and subfolders recursively, so the folder is empty before
			// it is removed itself.
			for (int i = 0; i < allFile.length; i++)
			{
				if (allFile[i].isFile())
				{
					allFile[i].delete();
				}
				else
				{
					deleteRecursively(allFile[i]);
				}
			}
			file.delete();
		}	
	}
}
