/*
 * Lists parties fetched from PARTIES_URL with no extra request parameters, and opens
 * PartyDetailFragment for the tapped party's id. The parties list is shared between the
 * PartyListAdapter and listData. Taps reach onItemClick because the fragment passes itself to the
 * adapter as the listener.
 */
package io.caldara.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import io.caldara.R;
import io.caldara.adapter.PartyListAdapter;
import io.caldara.callback.ItemClickListener;
import io.caldara.config.UrlConstants;
import io.caldara.fragment2.BaseListFragment;
import io.caldara.model.Party;
import io.caldara.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PartyListFragment extends BaseListFragment<Party> implements ItemClickListener<Party> {
  protected List<Party> parties;

  protected PartyListAdapter adapter;

  public static PartyListFragment newInstance() {
    return new PartyListFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    parties = new ArrayList<Party>();
    adapter = new PartyListAdapter(getActivity(), parties, this);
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
  protected List<Party> listData() {
    return parties;
  }

  @Override
  protected void fillParams(Map<String, Object> params, boolean refresh) {

  }

  @Override
  protected String apiUrl() {

    return UrlConstants.PARTIES_URL;
  }

  @Override
  protected Class<Party> dataClass() {
    return Party.class;
  }

  @Override
  protected int layoutRes() {
    return R.layout.listfragment_common;
  }

  @Override
  protected int footerLayoutRes() {
    return 0;
  }

  @Override
  public void onItemClick(Party item, View view, int position) {
    try {
      // Any exception while building or attaching the detail screen is logged instead of escaping
      // the click.
      onFragmentAttached(PartyDetailFragment.newInstance(item.getId()));
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  @Override
  protected boolean handleClick(View view) {
    // No view on this screen is handled here, so every click is reported as unhandled.
    return false;
  }

}
