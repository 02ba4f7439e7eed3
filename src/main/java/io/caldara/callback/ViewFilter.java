package io.caldara.callback;

import android.view.View;

/**
 * 当想遍历一组view，并获取其中符合一定条件的项时，使用此接口来指定过滤规则
 *
 */
public interface ViewFilter
{
	/**
	 * 判断当前View是否符合filter规则，true表示符合
	 * @param view
	 * @return
	 */
	public boolean test(View view);
}
