/*
 * Main screen that hosts a MainPagerFragment in the base content area. It keeps a static reference
 * to the live instance and a static foreground flag, which other screens read. It stores an id
 * string in private shared preferences and caches it in mdId: onResume reloads the cache, getMdId
 * fills it lazily and saveMdId writes through. On the first creation with a pending welcome, it
 * shows a welcome background and hides the action bar until WelcomeTask restores them.
 */
package io.caldara.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import io.caldara.AppInstance;
import io.caldara.R;
import io.caldara.fragment.MainPagerFragment;
import io.caldara.util.Logger;

public class MainActivity extends TitledActivity
{
	private Fragment currentFragment;
	/**
	 * Static, so it reflects whichever MainActivity instance last passed onResume or onPause.
	 */
	private static boolean resumed = false;
	private static MainActivity instance = null;
	private SharedPreferences prefs;
	private String mdId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		instance = this;
		// 获取md id所在的配置, before super.onCreate: fragments that it restores already read the id
		prefs = getSharedPreferences("caldara_account", MODE_PRIVATE);

		super.onCreate(savedInstanceState);

		try
		{
			// Shows the first-page state; the settings button appears only if the current fragment
			// is already the pager on the me tab.
			updateTitleBar(true);

			// A restored activity gets its pager fragment back from the fragment manager
			if (currentFragment == null)
			{
				currentFragment = getSupportFragmentManager().findFragmentById(R.id.baseContent);
			}
			if (currentFragment == null)
			{
				currentFragment = MainPagerFragment.newInstance();

				// 显示内容框
				getSupportFragmentManager().beginTransaction().remove(currentFragment)
						.add(R.id.baseContent, currentFragment).commitAllowingStateLoss();
			}

			try
			{
				// 需要时显示欢迎画面,隐藏actionbar
				if (AppInstance.getInstance().isWelcomePending())
				{
					getSupportActionBar().hide();
					AppInstance.getInstance().setWelcomePending(false);
					// The flag is cleared at once so a recreated activity skips the welcome, and
					// WelcomeTask ends it 200 ms later.
					getWindow().getDecorView().postDelayed(new WelcomeTask(this), 200);
				}
				else
				{
					// Without a pending welcome, the background is hidden immediately.
					findViewById(R.id.welcome_bg).setVisibility(View.GONE);
				}
			}
			catch (Throwable t)
			{
				Logger.error(t);
			}

			// 同步反馈并检查应用升级
			new FeedbackAgent(this).sync();
			UmengUpdateAgent.update(this);
		}
		catch (Throwable t)
		{
			Logger.error(t);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		resumed = true;
		// Re-read on every resume so a value written to the same preferences while paused is
		// picked up.
		mdId = prefs.getString("mdid", null);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		resumed = false;
	}

	public static boolean isInForeground()
	{
		return resumed;
	}

	public static MainActivity getInstance()
	{
		return instance;
	}

	public static Intent createIntent(Context iContext)
	{
		Intent intent = new Intent(iContext, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	@Override
	protected void onDestroy()
	{
		// After this, getInstance returns null.
		instance = null;
		super.onDestroy();
	}

	public void setRightButtonVisible(boolean iVisible)
	{
		if (iVisible)
		{
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setClickable(true);
		}
		else
		{
			rightButton.setVisibility(View.GONE);
			rightButton.setClickable(false);
		}
	}

	public String getMdId()
	{
		if (mdId == null)
		{
			// A missing stored value leaves mdId null, so the preferences are read again on the
			// next call.
			mdId = prefs.getString("mdid", null);
		}
		return mdId;
	}

	public boolean saveMdId(String id)
	{
		boolean flag = false;

		try
		{
			// The flag becomes true whenever no exception is thrown, whatever commit's boolean
			// result is.
			prefs.edit().putString("mdid", id).commit();
			mdId = id;
			flag = true;
		}
		catch (Throwable t)
		{
			Logger.error(t);
		}

		return flag;
	}

	public void updateFragment(int tab, boolean smoothScroll)
	{
		// Does nothing unless the base fragment is the pager.
		if (!(currentFragment instanceof MainPagerFragment))
		{
			return;
		}
		// Pops every pushed fragment first so the pager is visible when the tab changes.
		popAllFragments();
		((MainPagerFragment) currentFragment).selectTab(tab, smoothScroll);
	}
}
