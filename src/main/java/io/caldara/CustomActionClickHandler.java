/*
 * Handles push-notification taps that carry a custom action by showing the message's custom
 * payload as a long toast in the given context.
 */
package io.caldara;

import android.content.Context;
import android.widget.Toast;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

class CustomActionClickHandler extends UmengNotificationClickHandler {

	final AppInstance app;

	CustomActionClickHandler(AppInstance app) {
		super();
		this.app = app;
	}

	@Override
	public void dealWithCustomAction(Context context, UMessage msg) {
		Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
	}
}
