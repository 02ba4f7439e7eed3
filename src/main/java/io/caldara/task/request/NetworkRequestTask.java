/*
 * Fetches a page of JSON over HTTP GET, hands the parsed result to a ListLoadCallback and stores
 * the raw reply in CacheDatabase. CachedRequestTask can later find that reply under the same URL.
 * Results travel through publishProgress rather than the return value, which is always null.
 * onProgressUpdate then calls onPageLoaded with success and the parsed data, or with failure and
 * null. showProgress is passed to the callback both before the request and with the result.
 */
package io.caldara.task.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import io.caldara.cache.CacheDatabase;
import io.caldara.callback.JsonParser;
import io.caldara.callback.ListLoadCallback;
import io.caldara.config.Log2;
import io.caldara.config.ResponseKeys;
import io.caldara.util.JsonUtils;
import io.caldara.util.Logger;

import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NetworkRequestTask<T> extends AsyncTask<Void, T, T> {
	private Context context;
	private String url;
	private Map<String, Object> params;
	private ListLoadCallback<T> callback;
	private JsonParser<T> parser;
	private boolean showProgress = false;
	private int requestCode;

	public NetworkRequestTask(Context context, String url,
			Map<String, Object> params, JsonParser<T> parser,
			ListLoadCallback<T> callback, boolean showProgress) {
		this.context = context;
		this.url = url;
		this.params = params;
		this.parser = parser;
		this.callback = callback;
		this.showProgress = showProgress;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (context != null && callback != null) {
			callback.onRefreshStateChanged(showProgress);
		}
	}

	/**
	 * The key is the full request URL including its query, which matches the key CachedRequestTask
	 * builds.
	 */
	private boolean saveToCache(String url, String response) {
		return CacheDatabase.getInstance(context).saveValue(url, response);
	}

	@Override
	protected T doInBackground(Void... params) {
		HttpGet httpGet;
		String uri;

		DefaultHttpClient client = new DefaultHttpClient();
		try {
			StringBuilder sb = new StringBuilder(url);
			sb.append("?");
			for (String key : this.params.keySet()) {
				sb.append(key).append("=")
						.append(URLEncoder.encode(String.valueOf(this.params.get(key)), "UTF-8"))
						.append("&");
			}
			// Removes the final & or, with an empty params map, the lone ? so the URL ends
			// cleanly.
			uri = sb.substring(0, sb.length() - 1);
			httpGet = new HttpGet(uri);
			HttpResponse response = client.execute(httpGet);
			String json = EntityUtils.toString(response.getEntity());

			Log2.logTransition(getClass(), uri, json);

			if (!TextUtils.isEmpty(json)) {
				JSONObject jsonObject = JsonUtils.parseObject(json);
				// Here a reply without errcode is taken as success, the reverse of the status
				// tasks, which default to CODE_ERROR.
				int code = JsonUtils.optInt(jsonObject, "errcode", ResponseKeys.CODE_OK);
				if (code == ResponseKeys.CODE_OK) {
					// The parsed data is posted to the UI thread before the reply is cached. The
					// early return skips the failure report below.
					publishProgress(parser.parse(parser, jsonObject));
					saveToCache(uri, json);
					return null;
				}
			}
		} catch (Throwable e) {
			Logger.error(e);
		} finally {
			client.getConnectionManager().shutdown();
		}

		// A null progress array reports a failed load
		publishProgress((T[]) null);
		return null;
	}

	@Override
	protected void onProgressUpdate(T... values) {
		super.onProgressUpdate(values);

		try {
			if (context != null && callback != null) {
				// A null or empty values array comes only from the failure path in doInBackground.
				if (values != null && values.length > 0) {
					callback.onPageLoaded(showProgress, true, requestCode,
							values[0]);
				} else {
					callback.onPageLoaded(showProgress, false, requestCode,
							null);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
