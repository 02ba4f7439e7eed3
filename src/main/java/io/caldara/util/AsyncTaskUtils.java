/*
 * Starts an AsyncTask on the shared thread pool from Honeycomb on, because there plain execute()
 * runs tasks one at a time; older versions call execute().
 */
package io.caldara.util;

import android.os.AsyncTask;
import android.os.Build;

public class AsyncTaskUtils
{	
	/**
	 * 启动一个AsyncTask，通用方法
	 * @param task
	 * @param params
	 */
	public static <P, T extends AsyncTask<P, ?, ?>> void executeTask(T task, P...params)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
		else
		{
			task.execute(params);
		}
	}
}
