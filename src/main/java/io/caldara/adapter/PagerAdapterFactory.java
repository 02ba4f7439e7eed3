/*
 * Pages an image gallery with one ImageFragment per URL, each built with its page index, a layout
 * id and an optional click listener. Every page reports the same indicator icon. Both create
 * methods fix that icon to the page-indicator drawable; the short form also uses the default
 * header layout and no listener. getItemPosition pushes the current URL list into any page
 * fragment that implements StringListCallback.
 */
package io.caldara.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

import io.caldara.R;
import io.caldara.callback.StringListCallback;
import io.caldara.fragment2.ImageFragment;

import java.util.List;

public class PagerAdapterFactory extends FragmentStatePagerAdapter implements IconPagerAdapter {

	private List<String> imageUrls;

	private int iconResId;

	private ImageFragment.OnImageClickListener imageClickListener;

	private int layoutId;

	public PagerAdapterFactory(FragmentManager fm, List<String> imageUrls,
							   ImageFragment.OnImageClickListener listener, int layoutId, int iconResId) {
		super(fm);
		this.imageClickListener = listener;
		this.imageUrls = imageUrls;
		this.iconResId = iconResId;
		this.layoutId = layoutId;
	}

	@SuppressWarnings("deprecation")
	public static PagerAdapterFactory create(FragmentManager fm, List<String> imageUrls,
											 int layoutResId, ImageFragment.OnImageClickListener listener) {
		return new PagerAdapterFactory(fm, imageUrls, listener, layoutResId, R.drawable.pageindicator_icon);
	}

	@SuppressWarnings("deprecation")
	public static PagerAdapterFactory create(FragmentManager fm, List<String> urls) {
		return new PagerAdapterFactory(fm, urls, null, R.layout.header_image_defalut, R.drawable.pageindicator_icon);
	}

	@Override
	public Fragment getItem(int position) {
		return ImageFragment.newInstance(imageUrls.get(position), position,
				layoutId, imageClickListener);
	}

	// Saved state is intentionally not restored
	@Override
	public void restoreState(Parcelable p, ClassLoader loader) {
	}

	@Override
	public int getIconResId(int index) {
		return iconResId;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// The pager calls this for each live page during notifyDataSetChanged, so existing
		// fragments receive the current URL list; the returned position is still the superclass
		// default.
		if(object instanceof StringListCallback){
			((StringListCallback)object).onStringsLoaded(imageUrls);
		}
		return super.getItemPosition(object);
	}

}
