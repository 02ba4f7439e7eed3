// Stand-in for the Umeng social service (WeChat sign-in and share): what a call worked on.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
