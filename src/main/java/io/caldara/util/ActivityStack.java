/*
 * Keeps one process-wide stack of live activities, so code without a reference can reach the top
 * one or close activities by instance, by class, or all at once. Callers push activities
 * themselves, and every removal path also calls finish() on the activity it removes.
 */
package io.caldara.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityStack
{
	private static ActivityStack instance;
	private Stack<Activity> activities;
	
	private ActivityStack()
	{}

	/**
	 * 模拟单例模式，获取实例
	 * @return
	 */
	public static ActivityStack getInstance()
	{
		// Creates the single instance and its stack together on first use.
		if(instance==null)
		{
			instance= new ActivityStack();
			instance.activities= new Stack<Activity>();
		}
		
		return instance;
	}
	
	public void pushActivity(Activity activity)
	{
		activities.add(activity);
	}
	
	public Activity getTopActivity()
	{
		// Throws NoSuchElementException when the stack is empty, and finishTopActivity has the
		// same precondition.
		return activities.lastElement();
	}
	
	public void finishTopActivity()
	{
		removeActivity(activities.lastElement());
	}
	
	public void removeActivity(Activity activity)
	{
		if(activity!=null)
		{
			activities.remove(activity);
			activity.finish();
		}
	}
	
	public void finishActivity(Class<?> cla)
	{
		// 遍历副本，避免在遍历时修改栈
		for(Activity act:new ArrayList<Activity>(activities))
		{
			if(act.getClass().equals(cla))
				removeActivity(act);
		}
	}
	
	public void finishAll()
	{
		for(int i=0,size=activities.size();i<size;i++)
		{
			if(activities.get(i)!=null)
				activities.get(i).finish();
		}
		
		activities.clear();
	}
	
	/**
	 * 退出应用程序
	 */
	public void exitApp(Context context)
	{
		try
		{
			finishAll();
		} catch (Throwable e)
		{
			Logger.error(e);
		}
	}
}
