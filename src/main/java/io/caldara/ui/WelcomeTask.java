/*
 * Runnable posted by MainActivity that ends the welcome screen: it hides the welcome background,
 * shows the action bar again and reapplies the app theme.
 */
package io.caldara.ui;

import android.view.View;

import io.caldara.R;

class WelcomeTask implements Runnable
{
	/**
	 * Holds the activity until run executes.
	 */
	final MainActivity activity;

	WelcomeTask(MainActivity iActivity)
	{
		activity = iActivity;
	}

	@Override
	public void run()
	{
		activity.findViewById(R.id.welcome_bg).setVisibility(View.GONE);
		activity.getSupportActionBar().show();
		activity.setTheme(R.style.AppTheme);
	}

}
