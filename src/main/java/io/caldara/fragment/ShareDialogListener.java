/*
 * Handles the share dialog of ClubDetailFragment: it builds a link from the club id and a text
 * from the club name. It then shares to a friend for item 0, or to the timeline for any other
 * index. owner.club is read at click time, so it holds whatever bindClub last set.
 */
package io.caldara.fragment;

import android.content.DialogInterface;

import io.caldara.R;
import io.caldara.util.WeChatShare;

class ShareDialogListener implements android.content.DialogInterface.OnClickListener {
  final ClubDetailFragment owner;

  ShareDialogListener(ClubDetailFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String url = "http://m.bardesk.example/club/" + owner.clubId;
    String description = String.format("【%s】可以用微信订台了！", owner.club.getName());
    if (which == 0) {
      WeChatShare.shareWeixin(owner.getActivity(), "约吗？", description, url, R.drawable.share_club);
    } else {
      WeChatShare.shareCircle(owner.getActivity(), description, "用微信订酒吧", url, R.drawable.share_club);
    }
  }
}
