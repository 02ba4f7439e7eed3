/*
 * Reports the progress of a WEIXIN_CIRCLE post by toast; WeChatShare.shareCircle passes it to
 * postShare.
 */
package io.caldara.util;

import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

final class CircleShareListener implements com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener {
	final Context	context;

	CircleShareListener(Context context) {
		this.context = context;
	}

	@Override
	public void onStart() {
		Toast.makeText(context, "分享开始", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(SHARE_MEDIA media, int status,
			SocializeEntity entity) {
		// Only status 200 counts as success. Any other code, including other 2xx values, shows the
		// failure toast.
		if (status == 200)
			Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
	}

}
