// Stand-in for the Umeng social service (WeChat sign-in and share): an image to share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final int resId;

	/**
	 * Keeps only the resource id and ignores the context, so no image is loaded.
	 */
	public UMImage(Context context, int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}
}
