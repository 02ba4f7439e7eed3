/*
 * Base activity that logs each lifecycle step through Log2.logClass with the concrete subclass. It
 * also reports resume and pause to MobclickAgent for analytics, with automatic activity duration
 * tracking switched off in onCreate. onStart, onStop, onResume and onPause catch and log failures,
 * while onCreate and onDestroy let them propagate.
 */
package io.caldara.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import io.caldara.config.Log2;
import io.caldara.util.Logger;

public class TrackedActivity extends SherlockFragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 关闭自动的Activity时长统计
		MobclickAgent.openActivityDurationTrack(false);
		Log2.logClass(getClass());

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		try
		{
			Log2.logClass(getClass());

		}
		catch (Throwable t)
		{
			Logger.error(t);
		}

	}

	@Override
	protected void onStop()
	{
		super.onStop();
		try
		{
			Log2.logClass(getClass());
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
		try
		{
			Log2.logClass(getClass());
			
			// Paired with MobclickAgent.onPause in onPause.
			MobclickAgent.onResume(this);
		}
		catch (Throwable t)
		{
			Logger.error(t);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		try
		{
			Log2.logClass(getClass());
			
			MobclickAgent.onPause(this);
		}
		catch (Throwable t)
		{
			Logger.error(t);
		}
		
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		Log2.logClass(getClass());
	}

}
