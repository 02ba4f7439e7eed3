package io.caldara;

import android.app.Application;
import android.graphics.Bitmap;

import com.a.a.a.b.a.h;
import com.a.a.b.a.e;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.a.a.c.d;
import com.umeng.message.PushAgent;

import io.caldara.cache.CacheDatabase;
import io.caldara.config.ConfigManager;
import io.caldara.util.ActivityStack;
import io.caldara.util.Logger;

import java.io.File;

/**
 * Process-wide application object; getInstance returns the instance assigned in onCreate.
 */
public class AppInstance extends Application {

	private static AppInstance instance;

	private boolean enabled = true;
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static AppInstance getInstance() {
		return instance;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any service setup, so code run during setup can already reach the
		// instance.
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
			// Image loader and push setup share one try block. A failure at any step skips the
			// later push steps, and the catch installs a default loader configuration instead.
			com.a.a.b.c_2 options = new c_2.a()
				.c(true)
				.b(true)
				.a(e.EXACTLY)
				.a(Bitmap.Config.ARGB_8888)
				.d();
			File diskCache = d.a(this, "/exampleapp/cache/imgs");
			e_2 config = new e_2.a(this)
				.a(5)
				.a()
				.a(new h())
				.a(new com.a.a.a.a.a.d(diskCache))
				.a(options)
				.b(4)
				.c();
			// Initialize ImageLoader with configuration.
			d_2.a().a(config);

			// Initial push
			PushAgent mPushAgent = PushAgent.getInstance(this);
			mPushAgent.onAppStart();
			mPushAgent.enable();
			mPushAgent.setNotificationClickHandler(new CustomActionClickHandler(this));
			com.a.a.c.c.b();
		} catch (Throwable e) {
			// Fall back to the default image loader configuration
			d_2.a().a(e_2.a(this));
			Logger.error(e);
		}
	}

	/**
	 * exit app
	 */
	public void exitApp() {
		// Steps run in order. If one throws, the later ones, including System.exit, are skipped
		// and the error is only logged.
		try {
			ActivityStack.getInstance().exitApp(this);
			CacheDatabase.getInstance(this).close();
			d_2.a().d();
			System.exit(0);
		} catch (Throwable e) {
			Logger.error(e);
		}
	}
}
