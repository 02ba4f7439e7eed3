// Stand-in for the Umeng social service (WeChat sign-in and share). Nothing reaches WeChat:
// sign-in always succeeds as the user of wechat_profile.properties (beside this file on the class
// path, which a run may replace), and a share succeeds and is kept as the last shared content.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UMSocialService {
	private Object shareMedia;
	private Object lastShared;

	UMSocialService() {
	}

	/**
	 * Calls onStart and then onComplete at once on the caller's thread and never calls onError or
	 * onCancel, whereas the real service answers only after WeChat replies.
	 */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		Bundle values = new Bundle();
		values.putString("openid", String.valueOf(profile().get("openid")));
		listener.onComplete(values, platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		listener.onComplete(200, profile());
	}

	public void setShareMedia(Object media) {
		shareMedia = media;
	}

	public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		share(platform, listener);
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		share(platform, listener);
	}

	public Object getLastShared() {
		return lastShared;
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(200, new SocializeEntity());
	}

	private void share(SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		lastShared = shareMedia;
		listener.onComplete(platform, 200, new SocializeEntity());
	}

	/**
	 * Reads the file again on every call, so a replaced file affects the next sign-in; a missing
	 * file throws here rather than reaching the listener's onError.
	 */
	private static Map<String, Object> profile() {
		Properties properties = new Properties();
		try (InputStream in = UMSocialService.class.getResourceAsStream("wechat_profile.properties")) {
			properties.load(new InputStreamReader(in, "UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException("wechat_profile.properties is missing", e);
		}
		Map<String, Object> profile = new HashMap<>();
		for (String key : properties.stringPropertyNames())
			profile.put(key, properties.getProperty(key));
		return profile;
	}
}
