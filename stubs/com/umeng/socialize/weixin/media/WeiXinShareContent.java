// Stand-in for the Umeng social service (WeChat sign-in and share): a share to a WeChat friend.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.ShareContent;

public class WeiXinShareContent extends ShareContent {
}
