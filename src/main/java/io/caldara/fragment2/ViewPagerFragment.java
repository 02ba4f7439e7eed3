/*
 * Hosts a ViewPager over a list of child fragments through a TitledPagerAdapter built on the child
 * fragment manager. fragments and layoutRes must be set before onCreate and onCreateView run.
 */
package io.caldara.fragment2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.caldara.R;
import io.caldara.adapter.TitledPagerAdapter;
import io.caldara.util.Logger;

import java.util.List;

public class ViewPagerFragment extends BaseFragment {
  protected ViewPager pager;

  protected List<Fragment> fragments;

  protected TitledPagerAdapter pagerAdapter;

  protected int layoutRes;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Built at most once per instance, so it survives view recreation.
    if (pagerAdapter == null) {
      pagerAdapter = TitledPagerAdapter.create(getChildFragmentManager(), fragments);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // The adapter and page listener are detached only while the activity is not finishing.
    if (pager != null && getActivity() != null && !getActivity().isFinishing()) {
      pager.setAdapter(null);
      pager.setOnPageChangeListener(null);
    }
    pager = null;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    try {
      if (fragments != null) {
        fragments.clear();
      }
      fragments = null;
      pager = null;
      pagerAdapter = null;
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout must contain a ViewPager with id pager.
    View root = inflater.inflate(layoutRes, null);

    pager = (ViewPager) root.findViewById(R.id.pager);
    pager.setAdapter(pagerAdapter);

    return root;
  }
}
