/*
 * Loads a previously cached JSON reply for a GET request and parses it into T for a
 * ListLoadCallback, without touching the network. The cache key is the full request URL, built
 * from url and params exactly as NetworkRequestTask builds it. A hit therefore needs the same base
 * URL, key order and values that the network task saved under.
 */
package io.caldara.task.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import io.caldara.cache.CacheDatabase;
import io.caldara.callback.JsonParser;
import io.caldara.callback.ListLoadCallback;
import io.caldara.config.Log2;
import io.caldara.util.JsonUtils;
import io.caldara.util.Logger;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class CachedRequestTask<T> extends AsyncTask<Void, T, T> {
	private Context context;
	private String url;
	private Map<String, Object> params;
	private ListLoadCallback<T> callback;
	private JsonParser<T> parser;

	public CachedRequestTask(Context context, String url,
			Map<String, Object> params, JsonParser<T> parser,
			ListLoadCallback<T> callback) {
		this.context = context;
		this.url = url;
		this.params = params;
		this.parser = parser;
		this.callback = callback;
	}

	/**
	 * Returns whatever CacheDatabase stored under this key; an empty or absent value leaves data
	 * null.
	 */
	private static String loadFromCache(Context context, String url) {
		return CacheDatabase.getInstance(context).loadValue(url);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (context != null && callback != null) {
			callback.onLoadFinished();
		}
	}

	@Override
	protected T doInBackground(Void... params) {
		String uri;
		T data = null;

		try {
			// The full request URL is the cache key
			StringBuilder sb = new StringBuilder(url);
			sb.append("?");
			for (String key : this.params.keySet()) {
				sb.append(key).append("=")
						.append(URLEncoder.encode(String.valueOf(this.params.get(key)), "UTF-8"))
						.append("&");
			}
			// Drops the trailing separator. For example, {page=2} builds url?page=2& and becomes
			// url?page=2, while an empty map builds url? and becomes just url.
			uri = sb.substring(0, sb.length() - 1);

			String json = loadFromCache(context, uri);

			Log2.logTransition(getClass(), uri, json);

			if (!TextUtils.isEmpty(json)) {
				JSONObject jsonObject = JsonUtils.parseObject(json);
				if (jsonObject != null) {
					data = parser.parse(parser, jsonObject);
				}
			}
		} catch (Throwable e) {
			Logger.error(e);
		}

		return data;
	}

	@Override
	protected void onPostExecute(T data) {
		super.onPostExecute(data);

		try {
			if (context != null && callback != null) {
				// data is null on a cache miss or error, and the callback is still called with it.
				callback.onDataLoaded(data);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
