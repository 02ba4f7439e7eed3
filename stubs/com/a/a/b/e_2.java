// Replacement for the obfuscated image loader library (com.a.a.*): the loader's configuration,
// built by e_2.a. Written from its callers (AppInstance).
package com.a.a.b;

import android.content.Context;

import java.io.File;

public class e_2 {
	final int threadPriority;
	final int threadPoolSize;
	final com.a.a.a.b.a.h memoryCache;
	final com.a.a.a.a.a.d diskCache;
	final c_2 options;

	e_2(a builder) {
		threadPriority = builder.threadPriority;
		threadPoolSize = builder.threadPoolSize;
		memoryCache = builder.memoryCache;
		diskCache = builder.diskCache;
		options = builder.options;
	}

	/** The default configuration: memory and disk caches in the app's cache folder. */
	public static e_2 a(Context context) {
		return new a(context).c();
	}

	public static class a {
		final Context context;
		int threadPriority = Thread.NORM_PRIORITY - 2;
		int threadPoolSize = 3;
		com.a.a.a.b.a.h memoryCache;
		com.a.a.a.a.a.d diskCache;
		c_2 options;

		public a(Context context) {
			this.context = context.getApplicationContext();
		}

		/** Priority of the loading threads. */
		public a a(int priority) {
			threadPriority = priority;
			return this;
		}

		/** Kept for its callers: the loader keeps one image size per URL anyway. */
		public a a() {
			return this;
		}

		public a a(com.a.a.a.b.a.h cache) {
			memoryCache = cache;
			return this;
		}

		public a a(com.a.a.a.a.a.d cache) {
			diskCache = cache;
			return this;
		}

		public a a(c_2 displayOptions) {
			options = displayOptions;
			return this;
		}

		/** Number of loading threads. */
		public a b(int size) {
			threadPoolSize = size;
			return this;
		}

		public e_2 c() {
			if (memoryCache == null)
				memoryCache = new com.a.a.a.b.a.h();
			if (diskCache == null)
				diskCache = new com.a.a.a.a.a.d(new File(context.getCacheDir(), "imgs"));
			if (options == null)
				options = new c_2.a().c(true).b(true).d();
			return new e_2(this);
		}
	}
}
