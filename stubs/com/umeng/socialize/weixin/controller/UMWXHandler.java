// Stand-in for the Umeng social service (WeChat sign-in and share): the WeChat platform handler.
// It contacts nobody.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	/**
	 * Registers nothing here; sign-in and share in this stub work without it.
	 */
	public void addToSocialSDK() {
	}

	public void setToCircle(boolean toCircle) {
	}

	public void setRefreshTokenAvailable(boolean available) {
	}
}
