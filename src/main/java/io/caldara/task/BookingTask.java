/*
 * Submits a table booking for an order in the background and reports the outcome to a
 * StatusCallback on the UI thread. doInBackground posts mdid plus the order's club, contact, party
 * size, arrival and bar counter fields as a UTF-8 form. It returns mdid only when the server
 * answers HTTP 200 with an errcode equal to ResponseKeys.CODE_OK, and null on every other outcome.
 * onPostExecute turns that into onStatus(true, mdid) or onStatus(false, null).
 */
package io.caldara.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import io.caldara.callback.Callbacks.StatusCallback;
import io.caldara.config.Log2;
import io.caldara.config.ResponseKeys;
import io.caldara.config.UrlConstants;
import io.caldara.model.Order;
import io.caldara.util.JsonUtils;
import io.caldara.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BookingTask extends AsyncTask<Void, Void, String> {
	private String mdid;
	private Order order;
	private StatusCallback callback;

	public BookingTask(String mdid, Order order, StatusCallback callback) {
		this.mdid = mdid;
		this.order = order;
		this.callback = callback;
	}

	/**
	 * Each call builds its own DefaultHttpClient and shuts its connection manager down in finally,
	 * so no connection state is shared between tasks. A null order, a network error or unparseable
	 * JSON is caught as Throwable and leaves id null.
	 */
	protected String doInBackground(Void... params) {
		HttpPost httpPost;
		String id = null;

		DefaultHttpClient client = new DefaultHttpClient();
		try {
			String uri = UrlConstants.BOOKING_URL;

			httpPost = new HttpPost(uri);

			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("mdid", mdid));
			valuePairs.add(new BasicNameValuePair("club_id", Integer
					.toString(order.getClub().getId())));
			valuePairs.add(new BasicNameValuePair("nickname", order
					.getNickname()));
			valuePairs.add(new BasicNameValuePair("tel", order.getTel()));
			valuePairs.add(new BasicNameValuePair("number_people", Integer
					.toString(order.getNumberPeople())));
			valuePairs.add(new BasicNameValuePair("arrive_at", order
					.getArriveAt()));
			valuePairs.add(new BasicNameValuePair("bar_counter_id", Integer
					.toString(order.getBarCounterId())));

			httpPost.setEntity(new UrlEncodedFormEntity(valuePairs, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPost);
			int code = response.getStatusLine().getStatusCode();

			if (code == HttpStatus.SC_OK) {
				String json = EntityUtils.toString(response.getEntity());

				Log2.logTransition(getClass(), uri, json);

				if (!TextUtils.isEmpty(json)) {
					JSONObject jsonObject = JsonUtils.parseObject(json);
					// The default of CODE_ERROR makes a reply without errcode count as a failure,
					// not a success.
					if (jsonObject != null
							&& JsonUtils.optInt(jsonObject, "errcode", ResponseKeys.CODE_ERROR) == ResponseKeys.CODE_OK) {
						// The result is the caller's own mdid echoed back, not a value read from
						// the reply; non-null simply means success.
						id = mdid;
					}
				}
			}
		} catch (Throwable e) {
			Logger.error(e);
		} finally {
			client.getConnectionManager().shutdown();
		}

		return id;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		try {
			if (result != null) {
				// A null callback throws here and is only logged, so the outcome is dropped.
				callback.onStatus(true, result);
			} else {
				callback.onStatus(false, null);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
