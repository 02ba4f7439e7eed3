/*
 * Receives the result of removing the social login. Only on status 200 does it stop token refresh
 * through WeChatShare and show a logout toast; any other status, and the start event, are ignored.
 */
package io.caldara.fragment;

import android.widget.Toast;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import io.caldara.util.WeChatShare;

class LogoutListener implements SocializeListeners.SocializeClientListener {
  final SettingFragment owner;

  LogoutListener(SettingFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onComplete(int status, SocializeEntity entity) {
    if (status == 200) {
      WeChatShare.disableRefreshToken();
      Toast.makeText(owner.getActivity(), "退出成功.", Toast.LENGTH_SHORT).show();
    }
  }
}
