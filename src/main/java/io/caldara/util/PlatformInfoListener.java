/*
 * Handles the profile that the social login hands back: with status 200 and a profile it starts a
 * UserInfoTask carrying that profile and the AuthListener's callback, otherwise it shows a short
 * failure toast. Its context is the one held by the AuthListener it is built with.
 */
package io.caldara.util;

import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.controller.listener.SocializeListeners;

import io.caldara.task.UserInfoTask;

import java.util.Map;

/**
 * Receives the WeChat profile after a successful login and exchanges it for the user's mdid.
 */
final class PlatformInfoListener implements SocializeListeners.UMDataListener {
	final Context			context;
	final AuthListener	authListener;

	PlatformInfoListener(AuthListener authListener) {
		this.context = authListener.context;
		this.authListener = authListener;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		// A non-200 status and a null map both count as failure, so UserInfoTask is never given a
		// null profile.
		if (status == 200 && info != null) {
			AsyncTaskUtils.executeTask(new UserInfoTask(context, info, authListener.authCallback), new Void[0]);
		} else {
			Toast.makeText(context, "获取用户信息失败", Toast.LENGTH_SHORT).show();
		}
	}
}
