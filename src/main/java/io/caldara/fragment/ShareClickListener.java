/*
 * Answers the share dialog from PartyDetailFragment. It builds a link from host.partyId and a text
 * from the loaded party's club name and hold date. It then shares to a chat when which is 0, and
 * to the circle for any other choice.
 */
package io.caldara.fragment;

import android.content.DialogInterface;

import io.caldara.R;
import io.caldara.util.CommonUtils;
import io.caldara.util.WeChatShare;

class ShareClickListener implements DialogInterface.OnClickListener{
	final PartyDetailFragment host;

	ShareClickListener(PartyDetailFragment parent) {
		this.host = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which){
		String url = "http://m.app.example/party/"+host.partyId;
		// host.data must already be loaded, because the club name and hold time are read from it.
		String shareText = String.format("【%s·%s主题活动】可以用微信订台了！",host.data.getClub().getName(), CommonUtils.formatMonthDay(host.data.getHoldTime()));
		if(which == 0)
			WeChatShare.shareWeixin(host.getActivity(), "用微信订酒吧", shareText,url, R.drawable.share_party);
		else
			WeChatShare.shareCircle(host.getActivity(), shareText, "用微信订酒吧", url, R.drawable.share_party);
	}
}
