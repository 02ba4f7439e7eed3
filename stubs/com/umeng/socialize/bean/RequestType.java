// Stand-in for the Umeng social service (WeChat sign-in and share): the kind of service.
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}
