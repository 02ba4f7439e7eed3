/*
 * Reads values from org.json objects and arrays without throwing. Each opt method returns the
 * caller's default when the container is null, the key is missing or JSON null, the index is out
 * of range, or the value cannot be converted, since every Throwable is swallowed. String readers
 * also trim and treat blank text as missing. parseObject turns a string into a JSONObject, or
 * null.
 */
package io.caldara.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json操作辅助类
 *
 */
public class JsonUtils
{
	public static final int INVALID_INT=-999999;
	
	public static boolean hasKey(JSONObject json,String key)
	{
		// isNull is true both for an absent key and for an explicit JSON null, so both count as
		// missing.
		return json!=null&&!json.isNull(key);
	}

	public static JSONObject parseObject(String source) 
	{
		JSONObject retObj=null;

		if(source!=null)
		{
			try
			{
				// Malformed text and JSON that is not an object, such as an array, both yield
				// null.
				retObj= new JSONObject(source);
			}
			catch (Throwable e)
			{}
		}
		
		return retObj;
	}
	
	public static String optString(JSONObject json, String key, String defaultValue)
	{
		try
		{
			if(hasKey(json, key))
			{
				String string=json.getString(key);
				
				if(string!=null)
				{
					// Trims before the emptiness check: "  abc " returns "abc", while "   "
					// returns defaultValue.
					string=string.trim();
					
					if(string.length()>0)
					{
						defaultValue= string;
					}
				}
			}
		}
		catch (Throwable e)
		{}
		
		return defaultValue;
	}
	
	public static boolean optBoolean(JSONObject json, String key, boolean defaultValue)
	{
		try
		{
			if(hasKey(json, key))
			{
				defaultValue= json.getBoolean(key);
			}
		}
		catch (Throwable e)
		{}
		
		return defaultValue;
	}

	public static String optString(JSONArray json,int index, String defaultValue)
	{
		try
		{
			// Accepts only 0 <= index < length; -1 or length falls back to defaultValue.
			if(json!=null&&json.length()>index&&index>-1)
			{
				String string=json.getString(index);
				
				if(string!=null)
				{
					string=string.trim();
					
					if(string.length()>0)
					{
						defaultValue= string;
					}
				}
			}
		}
		catch (Throwable e)
		{}
		
		return defaultValue;
	}
	
	public static int optInt(JSONObject json, String key, int defaultValue)
	{
		try
		{
			if(hasKey(json, key))
			{
				// A value getInt cannot convert throws, and the swallowed exception leaves
				// defaultValue.
				defaultValue= json.getInt(key);
			}
		}
		catch (Throwable e)
		{}
		
		return defaultValue;
	}
	
	public static int optInt(JSONArray json,int index, int defaultValue)
	{
		try
		{
			if(json!=null&&json.length()>index&&index>-1)
			{
				defaultValue= json.getInt(index);
			}
		}
		catch (Throwable e)
		{}
		
		return defaultValue;
	}
	
	public static long optLong(JSONObject json, String key, long defaultValue)
	{
		try
		{
			if(hasKey(json, key))
			{
				defaultValue= json.getLong(key);
			}
		}
		catch (Throwable e)
		{}
		
		return defaultValue;
	}
	
	public static double optDouble(JSONObject json, String key, double defaultValue)
	{
		try
		{
			if(hasKey(json, key))
			{
				defaultValue= json.getDouble(key);
			}
		}
		catch (Throwable e)
		{}
		
		return defaultValue;
	}
	
	public static long optLong(JSONArray json,int index, long defaultValue)
	{
		try
		{
			if(json!=null&&json.length()>index&&index>-1)
			{
				defaultValue= json.getLong(index);
			}
		}
		catch (Throwable e)
		{}
		
		return defaultValue;
	}
	
	public static JSONObject optJSONObject(JSONObject json,String key, JSONObject defaultValue)
	{
		try
		{
			if(hasKey(json, key))
			{
				// A key holding a non-object value also falls back to defaultValue.
				defaultValue= json.getJSONObject(key);
			}
		}
		catch (Throwable e)
		{}
		
		return defaultValue;
	}
	
	public static JSONObject optJSONObject(JSONArray json,int index, JSONObject defaultValue)
	{
		try
		{
			if(json!=null&&json.length()>index&&index>-1)
			{
				defaultValue= json.getJSONObject(index);
			}
		}
		catch (Throwable e)
		{}
		
		return defaultValue;
	}
	
	public static JSONArray optJSONArray(JSONObject json,String key, JSONArray defaultValue)
	{
		try
		{
			if(hasKey(json, key))
			{
				defaultValue= json.getJSONArray(key);
			}
		}
		catch (Throwable e)
		{}
		
		return defaultValue;
	}
	
	public static JSONArray optJSONArray(JSONArray json,int index, JSONArray defaultValue)
	{
		try
		{
			if(json!=null&&json.length()>index&&index>-1)
			{
				defaultValue= json.getJSONArray(index);
			}
		}
		catch (Throwable e)
		{}
		
		return defaultValue;
	}

}
