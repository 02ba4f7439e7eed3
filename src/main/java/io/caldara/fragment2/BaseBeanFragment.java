/*
 * Shows one object parsed from the "data" member of a JSON response. The fragment is its own
 * parser: requestSource returns this, and parse builds T through its JSONObject constructor.
 * onPageResult keeps each successful non-null response in data, and hasContent reports whether one
 * is held.
 */
package io.caldara.fragment2;

import io.caldara.callback.JsonParser;
import io.caldara.util.JsonUtils;
import io.caldara.util.Logger;

import java.lang.reflect.Constructor;

import org.json.JSONObject;

public abstract class BaseBeanFragment<T> extends BaseDataFragment<T> implements JsonParser<T> {
	public T data;

	@Override
	public void onResume() {
		super.onResume();

		// paused is never reset, so every resume after the first pause clears cacheLoaded and
		// requests again.
		if (paused) {
			cacheLoaded = false;
			requestData();
		}
	}

	private boolean paused;

	@Override
	public void onPause() {
		paused = true;
		super.onPause();
	}


	@Override
	protected void onDataState(boolean completed, boolean initPage) {

	}

	@Override
	protected boolean hasContent() {
		return data != null;
	}

	@Override
	protected void onPageResult(boolean isInitPage, boolean success, boolean isReset, int totalPage, Object resp) {
		super.onPageResult(isInitPage, success, isReset, totalPage, resp);

		if (success && resp != null) {
			if (isInitPage) {
				// Only network pages arrive with isInitPage true, because onDataLoaded passes
				// false. Cached data therefore leaves hasLoaded false, so tryAutoLoad still
				// fetches fresh data.
				hasLoaded = true;
			}

			data = (T) resp;
		}
	}


	@Override
	public Class<T> getType() {
		return dataClass();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T parse(JsonParser<T> parser, JSONObject jsonObject) {
		T ret = null;
		try {
			// dataClass needs a public constructor taking a JSONObject. If it has none, the
			// exception is logged and null is returned.
			Constructor<T> cstr = parser.getType().getConstructor(JSONObject.class);
			JSONObject dataObj = JsonUtils.optJSONObject(jsonObject, "data", null);
			// A response with no "data" object yields null rather than an empty T.
			if (dataObj != null) {
				ret = cstr.newInstance(dataObj);
			}
		} catch (Throwable e) {
			Logger.error(e);
		}
		return ret;
	}

	@Override
	protected JsonParser<T> requestSource() {
		return this;
	}
}
