/*
 * Lists bars fetched from CLUBS_URL with no extra request parameters, and opens ClubDetailFragment
 * for the id of a tapped bar. The same clubs list is handed to the ClubAdapter and returned from
 * listData, so the adapter shows whatever the base list code puts there.
 */
package io.caldara.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import io.caldara.R;
import io.caldara.adapter.ClubAdapter;
import io.caldara.callback.ItemClickListener;
import io.caldara.config.UrlConstants;
import io.caldara.fragment2.BaseListFragment;
import io.caldara.model.Club;
import io.caldara.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClubListFragment extends BaseListFragment<Club> implements ItemClickListener<Club> {
  protected List<Club> clubs;

  protected ClubAdapter adapter;

  public static ClubListFragment newInstance() {
    return new ClubListFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    clubs = new ArrayList<Club>();
    // The fragment itself is passed as the item click listener, so taps on rows reach onItemClick.
    adapter = new ClubAdapter(getActivity(), clubs, this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Returns the rootView field rather than the value that super returned.
    return rootView;
  }

  @Override
  protected boolean shouldPullRefresh() {
    return false;
  }

  @Override
  protected BaseAdapter createAdapter() {
    return adapter;
  }

  @Override
  protected List<Club> listData() {
    return clubs;
  }

  @Override
  protected void fillParams(Map<String, Object> params, boolean refresh) {
  }

  @Override
  protected String apiUrl() {

    return UrlConstants.CLUBS_URL;
  }

  @Override
  protected Class<Club> dataClass() {
    return Club.class;
  }

  @Override
  protected int layoutRes() {
    return R.layout.listfragment_common;
  }

  @Override
  protected boolean handleClick(View view) {
    return false;
  }

  @Override
  protected int footerLayoutRes() {
    return 0;
  }

  @Override
  public void onItemClick(Club item, View view, int position) {
    try {
      // Any exception while building or attaching the detail screen is logged, and the tap is
      // dropped.
      onFragmentAttached(ClubDetailFragment.newInstance(item.getId()));
    } catch (Exception e) {
      Logger.error(e);
    }
  }

}
