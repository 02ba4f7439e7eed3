// Stand-in for the Umeng social service (WeChat sign-in and share): a post to WeChat moments.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.ShareContent;

public class CircleShareContent extends ShareContent {
}
