/*
 * Pages through a list of image URLs in a ViewPager with an icon indicator. newInstance stores the
 * layout, start page and URLs in the arguments. onCreate reads them back and builds the adapter
 * once. The adapter outlives view recreation, because onDestroyView detaches it from the pager and
 * drops the pager and indicator, while onDestroy drops the list and adapter. As a ViewBinder, it
 * turns a count view into a plain text label.
 */
package io.caldara.fragment2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewpagerindicator.IconPageIndicator;

import io.caldara.R;
import io.caldara.adapter.PagerAdapterFactory;
import io.caldara.callback.ViewBinder;
import io.caldara.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerFragment extends BaseFragment implements ViewBinder {
  private static final String LAYOUT_ID_KEY = "mLayoutId";
  private static final String LAST_SELECTED_KEY = "mLastSelected";
  private static final String IMAGES_KEY = "mImages";

  /**
   * images is copied into the arguments bundle, so a fragment rebuilt from its arguments gets
   * layoutId, lastSelected and images back.
   */
  public static Fragment newInstance(List<String> images, int layoutId, int lastSelected) {
    ImagePagerFragment f = new ImagePagerFragment();
    Bundle bundle = new Bundle();
    bundle.putInt(LAYOUT_ID_KEY, layoutId);
    bundle.putInt(LAST_SELECTED_KEY, lastSelected);
    bundle.putStringArrayList(IMAGES_KEY, new ArrayList<String>(images));
    f.setArguments(bundle);
    return f;
  }

  protected int layoutId;
  /**
   * Page that the indicator opens on.
   */
  protected int lastSelected = 0;
  protected ViewPager pager;
  protected IconPageIndicator indicator;
  protected PagerAdapterFactory adapter;
  protected List<String> images;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle b = getArguments();
    if (b != null) {
      layoutId = b.getInt(LAYOUT_ID_KEY);
      lastSelected = b.getInt(LAST_SELECTED_KEY);
      // The copy means clearing images in onDestroy never empties the caller's list or the
      // arguments.
      images = new ArrayList<String>(b.getStringArrayList(IMAGES_KEY));
    }

    // The adapter is built from images here, so the arguments must hold them. newInstance puts
    // them there.
    adapter = PagerAdapterFactory.create(getChildFragmentManager(), images, R.layout.detail_image_full, null);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    try {
      if (pager != null) {
        // Detaching lets the adapter be reattached to a new pager when the view is created again.
        pager.setAdapter(null);
        pager.setOnPageChangeListener(null);
      }
      if (indicator != null) {
        indicator.setOnPageChangeListener(null);
      }
      indicator = null;
      pager = null;
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    try {
      if (images != null)
        images.clear();
      images = null;
      adapter = null;
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // layoutId comes from the arguments, and its layout must contain views with ids pager and
    // indicator.
    View v = inflater.inflate(layoutId, null);

    pager = (ViewPager) v.findViewById(R.id.pager);
    indicator = (IconPageIndicator) v.findViewById(R.id.indicator);

    pager.setAdapter(adapter);

    // The indicator is bound only for more than one image and an in-range start page. For example,
    // with 3 images and lastSelected 2 it opens on page 2, while a single image leaves it unbound.
    if (images.size() > 1 && lastSelected < images.size()) {
      indicator.setViewPager(pager, lastSelected);
      indicator.notifyDataSetChanged();
    }

    return v;
  }

  @Override
  public void bind(TextView countView, ImageView imageView) {
    if (countView != null) {
      // Removes all compound drawables and replaces the text with a fixed label.
      countView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      countView.setText("图片");
    }
  }
}
