/*
 * Supplies a two-page pager: page 0 is an order list created with "wait" and page 1 one created
 * with "arrival". Each getItem call builds a new fragment, which the state pager adapter then
 * manages and may destroy and recreate.
 */
package io.caldara.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import io.caldara.fragment.OrderListFragment;

public class OrderPagerAdapter extends FragmentStatePagerAdapter {

	private Fragment waitFragment;
	private Fragment arrivalFragment;

	public OrderPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment newFragment = null;
		switch(position){
			case 0:
				waitFragment = OrderListFragment.newInstance("wait");
				newFragment = waitFragment;
				break;
			case 1:
				arrivalFragment = OrderListFragment.newInstance("arrival");
				newFragment = arrivalFragment;
				break;
		}
		return newFragment;
	}
}
