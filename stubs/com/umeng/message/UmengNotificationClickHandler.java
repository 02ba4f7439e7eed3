// Stand-in for the Umeng push service: what the app does when a pushed message is clicked.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
	public UmengNotificationClickHandler() {
	}

	public void dealWithCustomAction(Context context, UMessage message) {
	}
}
