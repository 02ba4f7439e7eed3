package io.caldara.callback;

/**
 * 用于判断某个条件是否达成
 *
 */
public interface Condition
{
	/**
	 * 检查此逻辑的条件是否达成
	 * @return
	 */
	public boolean check();
}
