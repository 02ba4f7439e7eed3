/*
 * Settings screen with a feedback button, which opens the feedback activity of FeedbackAgent, and
 * a logout button. Logging out first clears the stored mdId through MainActivity. Only when that
 * save returns true does it remove the SHARE_MEDIA.WEIXIN authorization, and LogoutListener then
 * reports the result.
 */
package io.caldara.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.caldara.R;
import io.caldara.callback.ViewBinder;
import io.caldara.fragment2.BaseFragment;
import io.caldara.ui.MainActivity;
import io.caldara.util.WeChatShare;

public class SettingFragment extends BaseFragment implements View.OnClickListener, ViewBinder {
  public static SettingFragment newInstance() {
    return new SettingFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_setting, null);
    view.findViewById(R.id.fb_btn).setOnClickListener(this);
    view.findViewById(R.id.logout_btn).setOnClickListener(this);
    return view;
  }

  @Override
  public void bind(TextView title_tv, ImageView right_iv) {
    if (title_tv != null) {
      title_tv.setText("设置");
      title_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.fb_btn:
        new FeedbackAgent(getActivity()).startFeedbackActivity();
        break;
      case R.id.logout_btn:
        // An empty or null mdId means nobody is logged in: a toast is shown, onRefresh runs and no
        // authorization is removed.
        if (TextUtils.isEmpty(((MainActivity) getActivity()).getMdId())) {
          Toast.makeText(getActivity(), "未登录", Toast.LENGTH_SHORT).show();
          onRefresh();
          break;
        }
        // When the save returns false, the remote authorization is left in place.
        if (((MainActivity) getActivity()).saveMdId(null)) {
          WeChatShare.getSocialService(getActivity()).deleteOauth(getActivity(), SHARE_MEDIA.WEIXIN, new LogoutListener(this));
        }
        break;
    }
  }
}
