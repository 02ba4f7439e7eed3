package io.caldara.callback;

import org.json.JSONObject;

/**
 * Turns one JSONObject into a T; getType gives the model class.
 */
public interface JsonParser<T>
{
	/**
	 * @param json
	 * @return
	 */
	public T parse(JsonParser<T> parser,JSONObject json);
	
	/**
	 * 获取该parser对应的model类型
	 * @return
	 */
	public Class<T> getType();
}
