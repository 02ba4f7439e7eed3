// Stand-in for the Umeng push service: a pushed message.
package com.umeng.message.entity;

public class UMessage {
	/**
	 * Only the custom field is kept; the real message has many more.
	 */
	public String custom;
}
