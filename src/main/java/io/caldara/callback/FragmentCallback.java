/*
 * Lets a host hear when a fragment attaches and when a list refresh is requested.
 */
package io.caldara.callback;

import android.support.v4.app.Fragment;

public interface FragmentCallback
{
	/**
	 * 当fragment关联到父容器时回调
	 * @param fragment
	 */
	public void onFragmentAttached(Fragment fragment);
	
	/**
	 * 当刷新列表时回调
	 */
	public void onRefresh();
}
