/*
 * Main three-tab screen: a pager over the bar list, the party list and the order tabs, with the
 * host's right button shown only on the me tab. The order of the fragments list matches TAB_BAR,
 * TAB_PARTY and TAB_ME (0, 1, 2) and the order of the titles set in MainTabFragment. The selected
 * index is kept in the static currentTab, which every instance shares.
 */
package io.caldara.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.caldara.R;
import io.caldara.ui.MainActivity;

import java.util.ArrayList;

public class MainPagerFragment extends MainTabFragment {
  public static final int TAB_BAR = 0;
  public static final int TAB_PARTY = 1;
  public static final int TAB_ME = 2;

  public static int currentTab = TAB_BAR;

  private ClubListFragment clubFragment;
  private PartyListFragment partyFragment;
  private OrderTabsFragment meFragment;

  public static MainPagerFragment newInstance() {
    return new MainPagerFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    fragments = new ArrayList<>();
    clubFragment = ClubListFragment.newInstance();
    fragments.add(clubFragment);
    partyFragment = PartyListFragment.newInstance();
    fragments.add(partyFragment);
    meFragment = OrderTabsFragment.newInstance();
    fragments.add(meFragment);
    layoutRes = R.layout.tabhost_fragment_main;
    super.onCreate(savedInstanceState);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // With three pages, a limit of 2 keeps every page alive whichever one is shown, so switching
    // tabs does not rebuild the lists.
    pager.setOffscreenPageLimit(2);
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  protected void onTabSelected(int index) {
    super.onTabSelected(index);
    // Only the me tab calls setRightButtonVisible(true); the other two pass false.
    currentTab = index;
    switch (index) {
      case TAB_BAR:
        setRightButtonVisible(false);
        break;
      case TAB_PARTY:
        setRightButtonVisible(false);
        break;
      case TAB_ME:
        setRightButtonVisible(true);
        break;
    }
  }

  private void setRightButtonVisible(boolean visible) {
    if (getActivity() instanceof MainActivity) {
      ((MainActivity) getActivity()).setRightButtonVisible(visible);
    }
  }

  public static int getCurrentTab() {
    return currentTab;
  }

  /**
   * Forwards to the order tabs fragment, which is created in onCreate, so this needs onCreate to
   * have run.
   */
  public void refreshMe() {
    meFragment.refreshLoginState();
  }

  public void selectTab(int index, boolean smoothScroll) {
    // Moves the pager; when the page changes, onPageSelected updates the radio buttons, currentTab
    // and the right button.
    pager.setCurrentItem(index, smoothScroll);
  }

}
