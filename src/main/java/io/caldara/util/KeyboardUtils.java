/*
 * Shows or hides the soft keyboard through the system InputMethodManager; showing passes flags 0
 * and targets the given EditText.
 */
package io.caldara.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils
{
	/**
	 * 调用系统api弹出键盘
	 * @param context
	 * @param editText
	 */
	public static void showKeyboard(Context context, EditText editText)
	{
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
	}
	
	/**
	 * 隐藏软键盘
	 * @param activity
	 * @param editText
	 */
	public static void hideKeyboard(Activity activity, EditText editText)
	{
		//隐藏输入框
		final InputMethodManager imm=(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Prefers the given EditText's window token, falls back to whichever view has focus, and
		// does nothing when neither exists.
		if (editText != null)
			imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		else if (activity.getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
