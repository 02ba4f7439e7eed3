/*
 * Variant of CommonJSON_Adapter for responses that nest their content in an object under the
 * parser's path. Both the detail and the item array are read from that inner object rather than
 * from the top level, while the error code is still read from the top level. The class has its own
 * private parse because the superclass one is private.
 */
package io.caldara.model.base;

import io.caldara.callback.JsonParser;
import io.caldara.callback.ModelParser;
import io.caldara.config.ResponseKeys;
import io.caldara.util.JsonUtils;
import io.caldara.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailJSON_Adapter<T, C> extends CommonJSON_Adapter<T, C>
{
	public DetailJSON_Adapter()
	{
		super();
	}

	public DetailJSON_Adapter(JsonParser iParser, JSONObject iResult)
	{
		// The implicit super() is the no-arg constructor, which parses nothing, so only this
		// class's parse fills the fields.
		parse(iParser, iResult);
	}

	public DetailJSON_Adapter(JsonParser iParser, String iResultJSON) throws JSONException
	{
		this(iParser, new JSONObject(iResultJSON));
	}

	@SuppressWarnings("unchecked")
	private void parse(JsonParser iParser, JSONObject iJSONObject)
	{
		try
		{
			// 没有json对象或解析器不可用时直接返回
			if (iJSONObject == null || !(iParser instanceof ModelParser))
			{
				return;
			}
			ModelParser parser = (ModelParser) iParser;

			// 错误码
			errorCode = JsonUtils.optInt(iJSONObject, "errcode", ResponseKeys.CODE_ERROR);

			JSONObject pathObject = JsonUtils.optJSONObject(iJSONObject, parser.getPath(), null);

			// Without an object under the path, only errorCode is set and detail and items stay
			// null.
			if (null != pathObject)
			{
				// 如果有详情
				if (JsonUtils.hasKey(iJSONObject, parser.getPath()) && null != parser.getPath()
						&& null != parser.getCollectionClass())
				{
					// Unlike the superclass, the detail constructor receives the inner object
					// found under the path.
					detail = (C) parser.getCollectionClass().getConstructor(JSONObject.class)
							.newInstance(pathObject);
				}

				// 生成数组
				JSONArray jsonArray = JsonUtils.optJSONArray(pathObject, parser.getKey(), null);

				// The array is looked up inside pathObject with the parser's key, so a top-level
				// array with that key is ignored.
				if (null != jsonArray)
				{
					items = new ArrayList<T>();

					for (int i = 0, size = jsonArray.length(); i < size; i++)
					{
						try
						{
							String jsonString = jsonArray.getString(i);
							T model = (T) parser.getEntityClass().getConstructor(String.class)
									.newInstance(jsonString);
							items.add(model);
						}
						catch (NoSuchMethodError e)
						{
						}
						catch (Throwable t)
						{
							Logger.error(t);
						}
					}
				}
			}
		}
		catch (Throwable t)
		{
			Logger.error(t);
		}
	}

}
