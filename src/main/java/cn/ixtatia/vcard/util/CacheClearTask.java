/*
 * Runnable that empties the given ImageLoader's memory and soft caches whenever a Handler runs it.
 */
package cn.ixtatia.vcard.util;

final class CacheClearTask implements Runnable
{
	final ImageLoader loader;
	
    CacheClearTask(ImageLoader loader) {
		this.loader = loader;
	}

	public final void run() {
        loader.clearCache();
    }
}
