// Replacement for the obfuscated image loader library (com.a.a.*): the display options, built by
// c_2.a. Written from its callers; the loader uses the bitmap config and keeps the other values.
package com.a.a.b;

import android.graphics.Bitmap;

public class c_2 {
	final boolean cacheInMemory;
	final boolean cacheOnDisk;
	final com.a.a.b.a.e scaleType;
	final Bitmap.Config bitmapConfig;

	c_2(a builder) {
		cacheInMemory = builder.cacheInMemory;
		cacheOnDisk = builder.cacheOnDisk;
		scaleType = builder.scaleType;
		bitmapConfig = builder.bitmapConfig;
	}

	public static class a {
		boolean cacheInMemory;
		boolean cacheOnDisk;
		com.a.a.b.a.e scaleType = com.a.a.b.a.e.EXACTLY;
		Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

		/** Keep decoded images in the memory cache. */
		public a c(boolean value) {
			cacheInMemory = value;
			return this;
		}

		/** Keep downloaded files in the disk cache. */
		public a b(boolean value) {
			cacheOnDisk = value;
			return this;
		}

		public a a(com.a.a.b.a.e value) {
			scaleType = value;
			return this;
		}

		public a a(Bitmap.Config value) {
			bitmapConfig = value;
			return this;
		}

		public c_2 d() {
			return new c_2(this);
		}
	}
}
