/*
 * Receives WeChat authorization results. Error and cancel only show a short toast, while success
 * hands this listener to a PlatformInfoListener and requests the user's WeChat profile.
 */
package io.caldara.util;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

import io.caldara.callback.Callbacks.StatusCallback;

final class AuthListener implements com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener {
	final Context			context;
	final StatusCallback	authCallback;

	AuthListener(Context context, StatusCallback callback) {
		this.context = context;
		this.authCallback = callback;
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {
	}

	@Override
	public void onError(SocializeException error, SHARE_MEDIA platform) {
		Toast.makeText(context, "授权错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(Bundle bundle, SHARE_MEDIA platform) {
		// 授权成功后获取用户资料
		PlatformInfoListener listener = new PlatformInfoListener(this);
		// Uses the shared socialService directly, which is set only by
		// WeChatShare.getSocialService. The platform argument is ignored, and WEIXIN is always
		// queried.
		WeChatShare.socialService.getPlatformInfo(context, SHARE_MEDIA.WEIXIN, listener);
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
	}
}
