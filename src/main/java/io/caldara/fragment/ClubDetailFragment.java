/*
 * Shows one bar: a header with its photo carousel, name, address, average spend and opening hours,
 * above a list of its parties loaded from CLUB_URL. When the first page arrives, onFirstPage hands
 * the parsed response to bindClub. bindClub fills the header and keeps the Club_Detail in club,
 * where the order button and ShareDialogListener later read it. When the first page has no
 * parties, bindClub calls onRefresh and attaches a ClubHeadFragment for the club. The fragment
 * also sets the title bar and opens a two-choice share dialog from the right button.
 */
package io.caldara.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.IconPageIndicator;

import io.caldara.R;
import io.caldara.adapter.PagerAdapterFactory;
import io.caldara.adapter.PartyAdapter;
import io.caldara.callback.ItemClickListener;
import io.caldara.callback.ViewBinder;
import io.caldara.callback.ViewFilter;
import io.caldara.config.UrlConstants;
import io.caldara.fragment2.BaseListFragment;
import io.caldara.model.Club_Detail;
import io.caldara.model.Party;
import io.caldara.model.base.DetailJSON_Adapter;
import io.caldara.ui.MainActivity;
import io.caldara.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClubDetailFragment extends BaseListFragment<Party> implements ViewBinder, ViewFilter, ItemClickListener<Party> {
  int clubId;
  /**
   * Null until bindClub runs; handleClick passes it to OrderPostFragment and ShareDialogListener
   * reads its name, so both depend on a response having been bound.
   */
  Club_Detail club;
  /**
   * The same list object is given to the PartyAdapter in onCreate and returned from listData, so
   * the adapter shows whatever the base list code puts into it.
   */
  protected List<Party> parties;

  protected PartyAdapter adapter;
  private View headView;

  private ViewPager viewPager;
  private PagerAdapter pagerAdapter;
  private IconPageIndicator pageIndicator;
  /**
   * Handed to the pager adapter factory in onCreate; bindClub swaps its contents in place and
   * notifies the adapter instead of building a new one.
   */
  private List<String> imageUrls;
  private TextView nameView;
  private TextView addressView;
  private TextView avgView;
  private TextView openTimeView;
  private TextView titleView;
  private View actionButton;

  public static ClubDetailFragment newInstance(int clubId) {
    ClubDetailFragment fragment = new ClubDetailFragment();
    // The id is sent as the "id" request parameter and also builds the share link. Kept in the
    // arguments, so a fragment rebuilt by the framework asks for the same club.
    Bundle args = new Bundle();
    args.putInt("clubId", clubId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Read before super.onCreate, whose first request already sends the id.
    clubId = getArguments().getInt("clubId");
    super.onCreate(savedInstanceState);
    parties = new ArrayList<Party>();
    adapter = new PartyAdapter(getActivity(), parties, this);
    imageUrls = new ArrayList<String>();
    pagerAdapter = PagerAdapterFactory.create(getChildFragmentManager(), imageUrls);
  }

  @Override
  protected View createHeader(LayoutInflater inflater, ListView listView) {
    // The views looked up here are the ones bindClub writes to, so bindClub relies on the header
    // having been created first.
    headView = inflater.inflate(R.layout.fragment_club_head, null);
    viewPager = (ViewPager) headView.findViewById(R.id.viewPager);
    viewPager.setAdapter(pagerAdapter);
    pageIndicator = ((IconPageIndicator) headView.findViewById(R.id.pageIndicator));
    pageIndicator.setViewPager(viewPager);

    nameView = (TextView) headView.findViewById(R.id.name_Tv);
    addressView = (TextView) headView.findViewById(R.id.address_Tv);
    avgView = (TextView) headView.findViewById(R.id.avg_tv);
    openTimeView = (TextView) headView.findViewById(R.id.open_time_tv);
    titleView = (TextView) headView.findViewById(R.id.title_tv);

    actionButton = headView.findViewById(R.id.btn_action);
    actionButton.setOnClickListener(this);
    return headView;
  }

  @Override
  protected void onFirstPage(boolean noResult) {
    super.onFirstPage(noResult);
    bindClub(noResult);
  }

  /**
   * Casts lastResponse to Club_Detail, so getCollectionClass must name that class; with no
   * response it does nothing. The whole body is wrapped, so any error, such as a failed cast or
   * format, is logged rather than thrown.
   */
  private void bindClub(boolean noResult) {
    try {
      if (lastResponse != null) {
        club = (Club_Detail) lastResponse;
        nameView.setText(club.getName());
        addressView.setText(club.getArea() + " " + club.getAddress());
        // A per-capita value of 150 gives "150元/人均"; %d needs an integer value, and a mismatch
        // falls into the catch below.
        avgView.setText(String.format("%d元/人均", club.getPerCapita()));
        openTimeView.setText(club.getBusinessAt());
        List<String> images = club.getCarousels();
        if (images != null) {
          // Notifying after clearing and again after filling lets the pager see an empty list
          // before the new URLs; a null carousel list leaves the old images in place.
          imageUrls.clear();
          pagerAdapter.notifyDataSetChanged();
          imageUrls.addAll(images);
          pagerAdapter.notifyDataSetChanged();
          if (pageIndicator != null)
            pageIndicator.notifyDataSetChanged();
        }
  
        // lastResponse is already non-null here, so only noResult picks the branch: a bar without
        // parties re-runs onRefresh and attaches the head fragment, otherwise the title is shown
        // and the header re-measured.
        if (noResult && lastResponse != null) {
          onRefresh();
          onFragmentAttached(ClubHeadFragment.newInstance(club));
        } else {
          titleView.setVisibility(View.VISIBLE);
          // Re-measured with unspecified specs so the header's measured size includes the title
          // that was just made visible.
          headView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
              View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
      }
    } catch (Throwable e) {
      Logger.error(e);
    }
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
    if (params != null)
      params.put("id", clubId);
  }

  @Override
  protected String apiUrl() {
    return UrlConstants.CLUB_URL;
  }

  @Override
  protected Class<Party> dataClass() {
    return Party.class;
  }

  @Override
  protected int layoutRes() {
    return R.layout.listfragment_club_detail;
  }

  @Override
  protected boolean handleClick(View view) {
    // Every click on the action button is reported as handled, even when the activity is not
    // MainActivity. An empty mdId counts as logged out and switches to the me tab with a login
    // toast.
    if (view.equals(actionButton)) {
      if (getActivity() instanceof MainActivity) {
        if (TextUtils.isEmpty(((MainActivity) getActivity()).getMdId())) {
          ((MainActivity) getActivity()).updateFragment(MainPagerFragment.TAB_ME, false);
          Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
        } else {
          onFragmentAttached(OrderPostFragment.newInstance(club));
        }
      }
      return true;
    }
    return false;
  }

  @Override
  protected int footerLayoutRes() {
    return 0;
  }

  @Override
  public void onItemClick(Party item, View view, int position) {
    try {
      onFragmentAttached(PartyDetailFragment.newInstance(item.getId()));
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  /**
   * getKey, getPath, getCollectionClass and getType describe the response shape to the base list
   * code; getCollectionClass must agree with the cast in bindClub.
   */
  @Override
  public String getKey() {
    return "parties";
  }

  @Override
  public String getPath() {
    return "data";
  }

  @Override
  public Class<Club_Detail> getCollectionClass() {
    return Club_Detail.class;
  }

  @Override
  public Class getType() {
    return DetailJSON_Adapter.class;
  }

  @Override
  public void bind(TextView title_tv, ImageView right_iv) {

    if (title_tv != null) {
      title_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      title_tv.setText("酒吧详情");
    }

    // Shown and made clickable with the share icon; test() opens the share dialog when the clicked
    // view has the id btn_right.
    if (right_iv != null) {
      right_iv.setClickable(true);
      right_iv.setVisibility(View.VISIBLE);
      right_iv.setImageResource(R.drawable.selector_action_share);
    }

  }

  @Override
  public boolean test(View view) {
    if (view != null && view.getId() == R.id.btn_right) {
      showShareDialog();
      return true;
    }
    return false;
  }

  private void showShareDialog() {
    AlertDialog.Builder dialog_tips = new AlertDialog.Builder(getActivity());
    dialog_tips.setTitle("请选择方式");
    // The listener receives the index of the chosen item: 0 for the first label and 1 for the
    // second.
    dialog_tips.setItems(new String[] { "分享给朋友", "分享到朋友圈" }, new ShareDialogListener(this));
    dialog_tips.create().show();
  }

}
