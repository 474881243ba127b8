/*
 * Orders files by last-modified time, oldest first, so ImageCache can delete the least recently
 * used images.
 */
package cn.ixtatia.vcard.util;

import java.io.File;
import java.util.Comparator;

final class FileTimeComparator implements Comparator 
{
	FileTimeComparator() {
	}

	public final int compare(Object object1, Object object2) 
	{
		File file1 = (File) object1;
		File file2 = (File) object2;
		return file1.lastModified() > file2.lastModified() ? 1 : file1.lastModified() == file2.lastModified() ? 0 : -1;
	}
}
