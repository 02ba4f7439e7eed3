/*
 * Confirmation screen after a submission: it sets the title bar text and, when the show-order
 * button is tapped inside MainActivity, switches to the me tab, which holds the order tabs.
 */
package io.caldara.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.caldara.R;
import io.caldara.callback.ViewBinder;
import io.caldara.fragment2.BaseFragment;
import io.caldara.ui.MainActivity;

public class SucceedFragment extends BaseFragment implements View.OnClickListener, ViewBinder {
  public static SucceedFragment newInstance() {
    return new SucceedFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_succeed, null);
    view.findViewById(R.id.btn_show_order).setOnClickListener(this);
    return view;
  }

  @Override
  public void bind(TextView title_tv, ImageView right_iv) {
    if (title_tv != null) {
      title_tv.setText("提交成功");
      title_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btn_show_order) {
      // Outside MainActivity the tap does nothing.
      if (getActivity() instanceof MainActivity) {
        ((MainActivity) getActivity()).updateFragment(MainPagerFragment.TAB_ME, false);
      }
    }
  }
}
