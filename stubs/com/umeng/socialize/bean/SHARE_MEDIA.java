// Stand-in for the Umeng social service (WeChat sign-in and share): the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Only the two WeChat platforms are listed; the real enum has many more.
	 */
	WEIXIN, WEIXIN_CIRCLE
}
