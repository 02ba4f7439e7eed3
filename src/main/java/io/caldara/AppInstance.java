/*
 * Acts as the process-wide Application: onCreate stores itself in a static field, sets up the
 * shared image loader and the push agent, then obtains the config manager. Other code reaches it
 * through getInstance, which returns null until onCreate has run. exitApp shuts the same services
 * down in a fixed order before ending the process.
 */
package io.caldara;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.message.PushAgent;

import io.caldara.cache.CacheDatabase;
import io.caldara.config.ConfigManager;
import io.caldara.util.ActivityStack;
import io.caldara.util.Logger;

import java.io.File;

public class AppInstance extends Application {

	private static AppInstance instance;

	/**
	 * Starts true in each new process; this class only stores the flag for others to read and
	 * change.
	 */
	private boolean welcomePending = true;
	
	public static AppInstance getInstance() {
		return instance;
	}

	public boolean isWelcomePending() {
		return welcomePending;
	}

	public void setWelcomePending(boolean welcomePending) {
		this.welcomePending = welcomePending;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the services start, so getInstance is already non-null while they
		// initialise.
		instance = this;
		initServices();
		ConfigManager.getInstance(this);
	}

	/**
	 * 初始化必要的服务
	 */
	private void initServices() {
		// Initial image loader
		try {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
			File diskCache = StorageUtils.getOwnCacheDirectory(this, "/exampleapp/cache/imgs");
			// Images are cached on disk with no size limit and in memory through weak references,
			// keeping one size per image, with up to five loader threads.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPoolSize(5)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.discCache(new UnlimitedDiscCache(diskCache))
				.defaultDisplayImageOptions(options)
				.threadPriority(4)
				.build();
			// Initialize ImageLoader with configuration.
			ImageLoader.getInstance().init(config);

			// Initial push
			PushAgent mPushAgent = PushAgent.getInstance(this);
			mPushAgent.onAppStart();
			mPushAgent.enable();
			mPushAgent.setNotificationClickHandler(new CustomActionClickHandler(this));
			// Runs only when every step above succeeded, because any earlier throw jumps to the
			// catch block.
			L.disableLogging();
		} catch (Throwable e) {
			// Fall back to the default image loader configuration
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
			Logger.error(e);
		}
	}

	/**
	 * exit app
	 */
	public void exitApp() {
		// All steps share one try block, so if any of them throws, the later steps, including
		// System.exit, are skipped and the error is only logged.
		try {
			ActivityStack.getInstance().exitApp(this);
			CacheDatabase.getInstance(this).close();
			ImageLoader.getInstance().destroy();
			System.exit(0);
		} catch (Throwable e) {
			Logger.error(e);
		}
	}
}
