/*
 * Wraps the Umeng social SDK for WeChat with one lazily created service shared by the share,
 * share-to-circle and authorization helpers. Each share helper builds its content, installs it as
 * the service's share media and then starts the action with a listener that reports the result by
 * toast.
 */
package io.caldara.util;

import android.content.Context;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import io.caldara.callback.Callbacks.StatusCallback;

public class WeChatShare {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

	/**
	 * Package-visible so AuthListener can reuse it; null until the first getSocialService call.
	 */
	static UMSocialService socialService;
	private static UMWXHandler wxHandler;

	/**
	 * Only the first call registers the WeChat handler, enables sharing to the circle and creates
	 * the service. Later calls return the same instance and ignore their context.
	 */
	public static UMSocialService getSocialService(Context context) {
		if (socialService == null) {
			wxHandler = new UMWXHandler(context, APP_ID, APP_SECRET);
			wxHandler.addToSocialSDK();
			wxHandler.setToCircle(true);
			socialService = UMServiceFactory.getUMSocialService("weixin_sdk",
					RequestType.SOCIAL);
		}
		return socialService;
	}

	public static void shareWeixin(Context context, String title,
			String content, String targetUrl, int imageId) {
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(targetUrl);
		weixinContent.setShareImage(new UMImage(context, imageId));
		getSocialService(context).setShareMedia(weixinContent);
		// The getSocialService call on the line above guarantees that socialService is set before
		// it is used directly here.
		socialService.directShare(context, SHARE_MEDIA.WEIXIN,
				new ShareListener(context));
	}

	public static void shareCircle(Context context, String title,
			String content, String targetUrl, int imageId) {
		CircleShareContent circleContent = new CircleShareContent();
		circleContent.setShareContent(content);
		circleContent.setTitle(title);
		circleContent.setShareImage(new UMImage(context, imageId));
		circleContent.setTargetUrl(targetUrl);
		getSocialService(context).setShareMedia(circleContent);
		socialService.postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE,
				new CircleShareListener(context));
	}

	public static void authorize(Context context,
			StatusCallback callback) {
		getSocialService(context).doOauthVerify(context, SHARE_MEDIA.WEIXIN,
				new AuthListener(context, callback));
	}

	public static void disableRefreshToken() {
		// wxHandler is assigned only inside getSocialService, so calling this before any share or
		// authorize call throws NullPointerException.
		wxHandler.setRefreshTokenAvailable(false);
	}

}
