// Stand-in for the Umeng social service (WeChat sign-in and share): a failed call.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
