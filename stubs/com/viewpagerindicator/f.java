// Replacement for the obfuscated page indicator of the ViewPagerIndicator library
// (com.viewpagerindicator.f): one icon per page of its ViewPager, from the adapter's
// IconPagerAdapter.getIconResId, with the current page's icon selected. Written from its callers
// (ImagePagerFragment, ClubDetailFragment, ClubHeadFragment, PagerAdapterFactory).
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class f extends LinearLayout implements ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;

	public f(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		pager.setOnPageChangeListener(this);
		c();
	}

	public void a(ViewPager viewPager, int initialPage) {
		setViewPager(viewPager);
		pager.setCurrentItem(initialPage);
		onPageSelected(initialPage);
	}

	/** Rebuilds the icons after the adapter's data changed. */
	public void c() {
		removeAllViews();
		PagerAdapter adapter = pager == null ? null : pager.getAdapter();
		if (!(adapter instanceof IconPagerAdapter))
			return;
		int padding = (int) (getResources().getDisplayMetrics().density * 3);
		for (int i = 0; i < adapter.getCount(); i++) {
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(((IconPagerAdapter) adapter).getIconResId(i));
			icon.setPadding(padding, padding, padding, padding);
			addView(icon);
		}
		onPageSelected(pager.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageListener) {
		listener = pageListener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null)
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setSelected(i == position);
		if (listener != null)
			listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null)
			listener.onPageScrollStateChanged(state);
	}
}
