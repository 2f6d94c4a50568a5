/*
 * Replacement for the outside bitmap cache library, which no package registry serves:
 * an in-memory cache over android.util.LruCache with the two members this project calls.
 */
package lib.cache.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache {
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(100);

	public void put(String key, Bitmap bitmap) {
		this.cache.put(key, bitmap);
	}

	public Bitmap get(String key) {
		return this.cache.get(key);
	}
}
