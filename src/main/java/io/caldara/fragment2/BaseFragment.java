/*
 * Base fragment that logs each lifecycle callback through Log2 and reports page start and end to
 * MobclickAgent. It also forwards FragmentCallback events to the host activity when that host is a
 * TitledActivity, and it offers a visibility helper that tolerates null views.
 */
package io.caldara.fragment2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

import io.caldara.callback.FragmentCallback;
import io.caldara.config.Log2;
import io.caldara.ui.TitledActivity;

public class BaseFragment extends Fragment implements FragmentCallback {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log2.logClass(getClass());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log2.logClass(getClass());
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Log2.logClass(getClass());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    Log2.logClass(getClass());
  }

  @Override
  public void onResume() {
    super.onResume();
    Log2.logClass(getClass());
    // The page name is the simple class name. onPageStart here and onPageEnd in onPause therefore
    // pair up by matching names.
    MobclickAgent.onPageStart(this.getClass().getSimpleName());
  }

  @Override
  public void onPause() {
    super.onPause();
    Log2.logClass(getClass());
    MobclickAgent.onPageEnd(this.getClass().getSimpleName());
  }

  @Override
  public void onStop() {
    super.onStop();
    Log2.logClass(getClass());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    Log2.logClass(getClass());
  }

  @Override
  public void onDetach() {
    super.onDetach();
    Log2.logClass(getClass());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Log2.logClass(getClass());
  }

  /**
   * Starts the system settings screen. BaseDataFragment uses it for its settings button.
   */
  public static void openSettings(Context context) {
    context.startActivity(new Intent(Settings.ACTION_SETTINGS));
  }

  @Override
  public void onFragmentAttached(Fragment f) {
    // Forwards only when hosted by a TitledActivity. When detached, getActivity() is null,
    // instanceof is false, and the call is dropped.
    if (getActivity() instanceof TitledActivity) {
      ((TitledActivity) getActivity()).onFragmentAttached(f);
    }
  }

  @Override
  public void onRefresh() {
    // Forwarded only to a TitledActivity host, in the same way as onFragmentAttached.
    if (getActivity() instanceof TitledActivity) {
      ((TitledActivity) getActivity()).onRefresh();
    }
  }

  /**
   * Ignores null views, such as emptyStateView before its stub is inflated. It calls setVisibility
   * only when the value actually changes.
   */
  protected void setViewVisibility(View v, int visibility) {
      if (v != null && v.getVisibility() != visibility) {
          v.setVisibility(visibility);
      }
  }
}
