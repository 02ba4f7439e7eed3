// Replacement for the obfuscated image loader library (com.a.a.*): the one image loader. It reads
// an image from the memory cache, else from the disk cache, else downloads it over HTTP into the
// disk cache, decodes it with BitmapFactory off the main thread and sets it on the view on the
// main thread, unless the view has been handed a newer URL meanwhile.
package com.a.a.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class d_2 {
	private static d_2 instance;

	private e_2 config;
	private ExecutorService executor;
	private final Map<ImageView, String> latestUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public static synchronized d_2 a() {
		if (instance == null)
			instance = new d_2();
		return instance;
	}

	public synchronized void a(e_2 configuration) {
		config = configuration;
	}

	/** Stops the loader; loads already under way are dropped. */
	public synchronized void d() {
		if (executor != null)
			executor.shutdownNow();
		executor = null;
	}

	public void a(final String url, final ImageView view) {
		if (view == null || url == null)
			return;
		latestUrls.put(view, url);
		final e_2 cfg = config;
		Bitmap cached = cfg.memoryCache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		executor(cfg).execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Bitmap bitmap = load(cfg, url);
					if (bitmap == null)
						return;
					if (cfg.options.cacheInMemory)
						cfg.memoryCache.put(url, bitmap);
					main.post(new Runnable() {
						@Override
						public void run() {
							if (url.equals(latestUrls.get(view)))
								view.setImageBitmap(bitmap);
						}
					});
				} catch (Throwable t) {
					com.a.a.c.c.log(t);
				}
			}
		});
	}

	private synchronized ExecutorService executor(final e_2 cfg) {
		if (executor == null)
			executor = Executors.newFixedThreadPool(cfg.threadPoolSize, runnable -> {
				Thread thread = new Thread(runnable, "image-loader");
				thread.setPriority(cfg.threadPriority);
				return thread;
			});
		return executor;
	}

	private static Bitmap load(e_2 cfg, String url) throws Exception {
		File file = cfg.diskCache.file(url);
		if (!file.exists()) {
			// Each download has a file of its own, so overlapping loads of one URL don't share one.
			File part = File.createTempFile(file.getName(), ".part", file.getParentFile());
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; )
					out.write(buffer, 0, n);
			} finally {
				connection.disconnect();
			}
			if (!part.renameTo(file))
				return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = cfg.options.bitmapConfig;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (!cfg.options.cacheOnDisk)
			file.delete();
		return bitmap;
	}
}
