/*
 * Loads the current user's orders for one status and opens OrderDetailFragment with the tapped
 * order. Every request sends the mdid read from MainActivity. The url chosen in newInstance is
 * stored in the arguments and read back in onCreate before super.onCreate. A placeholder view is
 * hidden after each prepared load and reappears when a successful first-page load leaves the list
 * empty; tapping it switches to the bar tab.
 */
package io.caldara.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import io.caldara.R;
import io.caldara.adapter.OrderAdapter;
import io.caldara.callback.ItemClickListener;
import io.caldara.config.UrlConstants;
import io.caldara.fragment2.BaseListFragment;
import io.caldara.model.Order;
import io.caldara.ui.MainActivity;
import io.caldara.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Orders for the current user; the endpoint depends on the key given to newInstance. An empty
 * result after a refresh shows a placeholder that leads to the bar tab.
 */
public class OrderListFragment extends BaseListFragment<Order> implements ItemClickListener<Order> {
  private String mdId;
  private String url;
  protected List<Order> orders;

  private View emptyView;
  protected OrderAdapter adapter;

  public static OrderListFragment newInstance(String key) {
    OrderListFragment fragment = new OrderListFragment();
    // "wait" and "arrival" each pick an endpoint; any other key leaves url null, and that null is
    // what gets stored in the arguments.
    if (key.equals("wait")) {
      fragment.url = UrlConstants.USER_WAIT_ORDERS_URL;
    } else if (key.equals("arrival")) {
      fragment.url = UrlConstants.USER_ARRIVAL_ORDERS_URL;
    }
    // Kept in the arguments, so a fragment rebuilt by the framework asks for the same orders.
    Bundle args = new Bundle();
    args.putString("url", fragment.url);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate, the same order ClubDetailFragment uses for its id.
    url = getArguments().getString("url");
    super.onCreate(savedInstanceState);
    orders = new ArrayList<Order>();
    adapter = new OrderAdapter(getActivity(), orders, this);
    // Read once here, so every later request sends this value even if the login changes while the
    // fragment is alive.
    mdId = ((MainActivity) getActivity()).getMdId();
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
  protected List<Order> listData() {
    return orders;
  }

  @Override
  protected void fillParams(Map<String, Object> params, boolean refresh) {
    if (params != null)
      params.put("mdid", mdId);
  }

  @Override
  protected String apiUrl() {
    return url;
  }

  @Override
  protected Class<Order> dataClass() {
    return Order.class;
  }

  @Override
  protected int layoutRes() {
    return R.layout.listfragment_order;
  }

  @Override
  protected int footerLayoutRes() {
    return 0;
  }

  @Override
  public void onItemClick(Order item, View view, int position) {
    try {
      onFragmentAttached(OrderDetailFragment.newInstance(item));
    } catch (Exception e) {
      Logger.error(e);
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    emptyView = view.findViewById(R.id.nothingYet);
    // Clicks on the placeholder are routed to handleClick, which compares the view against
    // emptyView.
    emptyView.setOnClickListener(this);
    return view;
  }

  @Override
  protected boolean handleClick(View view) {
    if (view.equals(emptyView)) {
      if (getActivity() instanceof MainActivity) {
        ((MainActivity) getActivity()).updateFragment(MainPagerFragment.TAB_BAR, false);
      }
      return true;
    }
    return false;
  }

  @Override
  protected void onDataPrepared(boolean refresh, Object lastResponse) {
    // Any successful load hides the placeholder; onLoadStateChanged shows it again only when needed.
    super.onDataPrepared(refresh, lastResponse);
    if (emptyView != null) {
      emptyView.setVisibility(View.GONE);
    }
  }
  
  @Override
  protected void onLoadStateChanged(boolean isInitPage, boolean success) {
    super.onLoadStateChanged(isInitPage, success);
    // For example, a successful first page with zero orders shows the placeholder, while a failed
    // load or a later page keeps it hidden.
    if (orders.size() == 0 && isInitPage && success && emptyView != null) {
      emptyView.setVisibility(View.VISIBLE);
    }
  }
}
