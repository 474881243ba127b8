/*
 * Access-ordered LinkedHashMap used as the loader's strong-reference cache. Once it grows past 30
 * entries, the least recently used entry is wrapped in a SoftReference, moved into
 * ImageLoader.softCache and evicted here.
 */
package cn.ixtatia.vcard.util;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("serial")
final class ImageLruCache extends LinkedHashMap
{
	final ImageLoader loader;
	
    ImageLruCache(ImageLoader loader) {
		// The true argument selects access order, so get and put move a key to the tail and the
		// head is always the eldest entry to evict.
		super(15, 0.75f, true);
		this.loader = loader;
	}

	@Override
    protected final boolean removeEldestEntry(Map.Entry eldest) {
        if (size() > 30) {
            // Entries push-out of hard reference cache are transferred to
            // soft reference cache
        	ImageLoader.softCache.put(eldest.getKey(),
                    new SoftReference(eldest.getValue()));
            return true;
        } else
            return false;
    }
}
