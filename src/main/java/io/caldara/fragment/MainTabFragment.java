/*
 * Links a bottom RadioGroup to the pager of ViewPagerFragment in both directions: checking a
 * button moves the pager, and a newly selected page checks the matching button through
 * onTabSelected and checkTab. Button titles come from three string resources, in bar, party, me
 * order. checkedId tracks the id of the checked button so that checkTab can uncheck the old one.
 */
package io.caldara.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import io.caldara.R;
import io.caldara.fragment2.ViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class MainTabFragment extends ViewPagerFragment implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
  protected RadioGroup radioGroup;
  protected List<String> titles;
  protected int checkedId = -1;

  @Override
  public void onDestroyView() {
    if (radioGroup != null) {
      // Detached and cleared so that the destroyed view's group keeps no listener and this
      // fragment keeps no reference to the old view.
      radioGroup.setOnCheckedChangeListener(null);
    }
    radioGroup = null;
    super.onDestroyView();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    titles = new ArrayList<String>();
    titles.add(getString(R.string.tab_bar));
    titles.add(getString(R.string.tab_party));
    titles.add(getString(R.string.tab_me));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    radioGroup = (RadioGroup) view.findViewById(R.id.main_footer_group);
    radioGroup.setOnCheckedChangeListener(this);
    int count = radioGroup.getChildCount();
    // The child at index i takes titles.get(i), so a RadioButton at index 3 or beyond would throw.
    for (int index = 0; index < count; index++) {
      View child = radioGroup.getChildAt(index);
      if (child instanceof RadioButton)
        ((RadioButton) child).setText(titles.get(index));
    }
    // Returns -1 when no button is checked in the layout.
    checkedId = radioGroup.getCheckedRadioButtonId();
    pager.setOnPageChangeListener(this);
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (titles != null)
      titles.clear();
    titles = null;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    onTabSelected(position);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Turns the button id into its position in the group, which is used directly as the page
    // index.
    int index = group.indexOfChild(group.findViewById((checkedId)));
    if (pager != null) {
      pager.setCurrentItem(index, true);
    }
  }

  /**
   * check the tab. 
   * @param index - start from 0, which tab to check
   * 
   */
  protected void checkTab(int index) {
    RadioButton tabView = (RadioButton) radioGroup.getChildAt(index);
    tabView.setChecked(true);

    // Unchecks the previous button only when a different tab is picked, so choosing the same tab
    // again leaves it checked.
    if (tabView.getId() != checkedId) {
      ((RadioButton) radioGroup.findViewById(checkedId)).setChecked(false);
    }
    checkedId = tabView.getId();
  }

  protected void onTabSelected(int index) {
    checkTab(index);
  }

  
}
