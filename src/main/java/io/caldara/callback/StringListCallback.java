/*
 * Delivers a loaded list of strings to the implementer in one call.
 */
package io.caldara.callback;

import java.util.List;

/**
 * 传入一个string类型的list，可以是图片地址、文件地址、名称等
 *
 */
public interface StringListCallback
{
	public void onStringsLoaded(List<String> data);
}
