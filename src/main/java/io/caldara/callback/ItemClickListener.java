/*
 * Reports an item click with its data, the clicked view and its index.
 */
package io.caldara.callback;

import android.view.View;

public interface ItemClickListener<T>
{
	public void onItemClick(T data,View v,int index);
}
