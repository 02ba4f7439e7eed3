package io.caldara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.caldara.cache.CacheDatabase;
import io.caldara.util.HttpRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The response cache, and HttpRequest against the API replacement. */
public class StoreTest extends AppTest {
	@Test
	public void theCacheSavesReplacesAndOnlyUpdatesAnEqualValue() {
		CacheDatabase cache = new CacheDatabase(RuntimeEnvironment.getApplication(), "test_cache.db", null, 1);
		assertNull(cache.loadValue("u"));
		assertTrue(cache.saveValue("u", "one"));
		assertTrue(cache.saveValue("u", "two"));
		assertEquals("two", cache.loadValue("u"));
		assertFalse(cache.saveValue("", "x"));
		assertFalse(cache.updateValue("u", "one"));
		assertTrue(cache.updateValue("u", "two"));
		assertFalse(cache.updateValue("v", "two"));
		cache.close();
	}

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
		assertEquals(-1, new JSONObject(new HttpRequest(reader).doGet(server.baseUrl() + "/club?id=9")).getInt("errcode"));
		assertEquals(100, new JSONObject(new HttpRequest(reader).doPost(server.baseUrl() + "/booking?mdid=x")).getInt("errcode"));
		assertNull(new HttpRequest(reader).doGet(server.baseUrl() + "/img/none.png"));
		assertEquals(404, reader.failed);
	}
}
