/*
 * Checks the local response cache and the HTTP layer against the stub API server. CacheDatabase is
 * tested on a file of its own, and HttpRequest is driven by a handler that reads bodies and
 * records failed statuses. A NetworkRequestTask then shows that a parameter value with spaces,
 * non-ASCII text and an ampersand reaches the server unchanged.
 */
package io.caldara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.caldara.cache.CacheDatabase;
import io.caldara.callback.JsonParser;
import io.caldara.callback.ListLoadCallback;
import io.caldara.task.request.NetworkRequestTask;
import io.caldara.util.AsyncTaskUtils;
import io.caldara.util.HttpRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The response cache, and HttpRequest against the API replacement. */
public class StoreTest extends AppTest {
	@Test
	public void theCacheSavesReplacesAndOnlyUpdatesAnEqualValue() {
		// A separate file name keeps this test off the cache database the app shares across the
		// run.
		CacheDatabase cache = new CacheDatabase(RuntimeEnvironment.getApplication(), "test_cache.db", null, 1);
		assertNull(cache.loadValue("u"));
		assertTrue(cache.saveValue("u", "one"));
		// Saving the same key again replaces the value rather than failing.
		assertTrue(cache.saveValue("u", "two"));
		assertEquals("two", cache.loadValue("u"));
		// An empty key is refused.
		assertFalse(cache.saveValue("", "x"));
		// updateValue returns true only when the key exists and the stored value equals the one
		// given; a different value or an unknown key gives false.
		assertFalse(cache.updateValue("u", "one"));
		assertTrue(cache.updateValue("u", "two"));
		assertFalse(cache.updateValue("v", "two"));
		cache.close();
	}

	/**
	 * Answers a success with the raw body and a failure with null, and remembers the last failed
	 * status for the assertions.
	 */
	private static class Reader implements HttpRequest.ResponseHandler {
		int failed;

		@Override
		public String onSuccess(int statusCode, HttpRequest request) throws Exception {
			return request.readResponseString();
		}

		@Override
		public void beforeRequest(HttpRequest request) {
			request.addHeader("Accept", "application/json");
		}

		@Override
		public String onFailure(int statusCode, HttpRequest request) {
			failed = statusCode;
			return null;
		}
	}

	@Test
	public void httpRequestReadsTheApiAndReportsAFailedStatus() throws Exception {
		Reader reader = new Reader();
		String body = new HttpRequest(reader).doGet(server.baseUrl() + "/club?id=2");
		JSONObject club = new JSONObject(body).getJSONObject("data");
		assertEquals("蓝调俱乐部", club.getString("name"));
		assertEquals(2, club.getJSONArray("carousels").length());
		// The server answers HTTP 200 even for API errors and puts the code in errcode: -1 for an
		// unknown club and 100 for an mdid it never issued.
		assertEquals(-1, new JSONObject(new HttpRequest(reader).doGet(server.baseUrl() + "/club?id=9")).getInt("errcode"));
		assertEquals(100, new JSONObject(new HttpRequest(reader).doPost(server.baseUrl() + "/booking?mdid=x")).getInt("errcode"));
		// Only a missing image gets a real 404, which goes through onFailure and yields null.
		assertNull(new HttpRequest(reader).doGet(server.baseUrl() + "/img/none.png"));
		assertEquals(404, reader.failed);
	}

	@Test
	public void aRequestSendsParameterValuesWithSpacesIntact() throws Exception {
		List<Object> loaded = new ArrayList<>();
		JsonParser<String> parser = new JsonParser<String>() {
			@Override
			public String parse(JsonParser<String> self, JSONObject json) {
				// Pulls the mdid that the server issued for this openid out of the data object.
				return json.optJSONObject("data").optString("mdid");
			}

			@Override
			public Class<String> getType() {
				return String.class;
			}
		};
		ListLoadCallback<String> callback = new ListLoadCallback<String>() {
			public void onDataLoaded(String data) {
			}

			public void onPageLoaded(boolean isCached, boolean noMore, int page, String data) {
				loaded.add(data);
			}

			public void onLoadFinished() {
			}

			public void onRefreshStateChanged(boolean started) {
			}
		};
		Map<String, Object> params = new HashMap<>();
		// The value mixes a space, non-ASCII text and an ampersand, and each must be encoded on
		// the way to arrive intact.
		params.put("openid", "o 小夏&1");
		AsyncTaskUtils.executeTask(new NetworkRequestTask<String>(RuntimeEnvironment.getApplication(),
				server.baseUrl() + "/userinfo", params, parser, callback, true), new Void[0]);
		waitFor(() -> !loaded.isEmpty());
		// Asking again with the value URL-encoded by hand must give the same mdid, because the
		// server keeps one mdid per openid; a mangled openid would get a new one.
		String mdid = new JSONObject(get("/userinfo?openid=" + URLEncoder.encode("o 小夏&1", "UTF-8"))).getJSONObject("data").getString("mdid");
		assertEquals(mdid, loaded.get(0));
	}
}
