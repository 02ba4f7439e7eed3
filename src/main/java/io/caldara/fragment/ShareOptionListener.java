/*
 * Handles a choice in the club share dialog. When clicked, it builds a link from the club's id and
 * a description naming the club, then sends index 0 through WeChatShare.shareWeixin and any other
 * index through shareCircle, both with the share_club image.
 */
package io.caldara.fragment;

import android.content.DialogInterface;

import io.caldara.R;
import io.caldara.util.WeChatShare;

class ShareOptionListener implements DialogInterface.OnClickListener {
    final ClubHeadFragment fragment;

    ShareOptionListener(ClubHeadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String link = "http://m.service.example/club/" + fragment.club.getId();
        String desc = String.format("【%s】可以用微信订台了！", fragment.club.getName());

        if (i == 0) {
            WeChatShare.shareWeixin(
                    fragment.getActivity(),
                    "约吗？",
                    desc,
                    link,
                    R.drawable.share_club
            );
        } else {
            WeChatShare.shareCircle(
                    fragment.getActivity(),
                    desc,
                    "用微信订酒吧",
                    link,
                    R.drawable.share_club
            );
        }
    }
}
