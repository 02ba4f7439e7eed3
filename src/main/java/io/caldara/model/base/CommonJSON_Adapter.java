/*
 * Parses a JSON response into an error code, an optional detail object and a list of entity
 * objects. A ModelParser supplies the key names and the classes, which are built by reflection.
 * Each constructor that takes a response calls the private parse once, and the getters and setters
 * then expose the results. Parse catches and logs every failure, so a bad response leaves the
 * fields at their defaults: errorCode at ResponseKeys.CODE_ERROR, and detail and items null.
 */
package io.caldara.model.base;

import io.caldara.callback.JsonParser;
import io.caldara.callback.ModelParser;
import io.caldara.config.ResponseKeys;
import io.caldara.util.JsonUtils;
import io.caldara.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonJSON_Adapter<T, C>
{
	/**
	 * Kept when "errcode" is absent or when parse returns early.
	 */
	protected int errorCode = ResponseKeys.CODE_ERROR;
	protected C detail;
	/**
	 * Stays null unless the response holds an array under the parser's key; an empty array gives
	 * an empty list, not null.
	 */
	protected List<T> items = null;

	public CommonJSON_Adapter()
	{
	}

	public CommonJSON_Adapter(JsonParser iParser, JSONObject iResult)
	{
		parse(iParser, iResult);
	}

	public CommonJSON_Adapter(JsonParser iParser, String iResultJSON) throws JSONException
	{
		this(iParser, new JSONObject(iResultJSON));
	}

	private void parse(JsonParser iParser, JSONObject iJSONObject)
	{
		try
		{
			// 没有json对象或解析器不可用时直接返回
			if (iJSONObject == null || !(iParser instanceof ModelParser))
			{
				// A parser that is not a ModelParser leaves all fields at their defaults.
				return;
			}
			ModelParser parser = (ModelParser) iParser;

			// 错误码
			errorCode = JsonUtils.optInt(iJSONObject, "errcode", ResponseKeys.CODE_ERROR);

			// 如果有详情
			if (JsonUtils.hasKey(iJSONObject, parser.getPath())
					&& null != parser.getPath() && null != parser.getCollectionClass())
			{
				// The detail class needs a public constructor taking a JSONObject, and it is
				// handed the whole response, not the value under the path.
				detail = (C) parser.getCollectionClass().getConstructor(JSONObject.class)
						.newInstance(iJSONObject);
			}

			// 生成数组
			JSONArray jsonArray = JsonUtils.optJSONArray(iJSONObject, parser.getKey(), null);

			if (null != jsonArray)
			{
				items = new ArrayList<T>();

				for (int i = 0, size = jsonArray.length(); i < size; i++)
				{
					try
					{
						// Each element is read as a string, so an object element reaches the
						// entity's String constructor as JSON text.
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
						// A failing element is logged and skipped, so items can end up shorter
						// than the array.
						Logger.error(t);
					}
				}
			}
		}
		catch (Throwable t)
		{
			Logger.error(t);
		}
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}

	public List<T> getItems()
	{
		return items;
	}

	public void setItems(List<T> items)
	{
		this.items = items;
	}

	public C getDetail()
	{
		return detail;
	}

	public void setDetail(C detail)
	{
		this.detail = detail;
	}

}
