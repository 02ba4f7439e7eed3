// Replacement for the obfuscated image loader library (com.a.a.*): a memory cache of decoded
// images by URL, sized to a share of the heap.
package com.a.a.a.b.a;

import android.graphics.Bitmap;
import android.util.LruCache;

public class h {
	private final LruCache<String, Bitmap> cache;

	public h() {
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public Bitmap get(String url) {
		return cache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
