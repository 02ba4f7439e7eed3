/*
 * Sends the push device token for a user (mdid) to the server as an HTTP PUT form in the
 * background. It uses the same request-and-check pattern as the other tasks: HTTP 200 plus an
 * errcode equal to CODE_OK yields mdid, and anything else yields null. There is no onPostExecute,
 * so that result reaches no callback. UserInfoTask starts this task after a login succeeds.
 */
package io.caldara.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import io.caldara.config.Log2;
import io.caldara.config.ResponseKeys;
import io.caldara.config.UrlConstants;
import io.caldara.util.JsonUtils;
import io.caldara.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DeviceTokenTask extends AsyncTask<Void, Void, String> {
	private String mdid;
	private String deviceToken;
	
	public DeviceTokenTask(String mdid, String deviceToken) {
		this.mdid = mdid;
		this.deviceToken = deviceToken;
	}

	protected String doInBackground(Void... params) {
		HttpPut httpPut;
		String id = null;
		
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			String uri = UrlConstants.ANDROID_DEVICE_TOKEN_URL;
			
			httpPut = new HttpPut(uri);
			
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("mdid", mdid));
			valuePairs.add(new BasicNameValuePair("device_token", deviceToken));
			
			// Both fields go in the PUT body as a UTF-8 url-encoded form, not in the query string.
			httpPut.setEntity(new UrlEncodedFormEntity(valuePairs, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPut);
			int code = response.getStatusLine().getStatusCode();
			
			if (code == HttpStatus.SC_OK) {
				String json = EntityUtils.toString(response.getEntity());
				
				Log2.logTransition(getClass(), uri, json);
				
				if (!TextUtils.isEmpty(json)) {
					JSONObject jsonObject = JsonUtils.parseObject(json);
					if (jsonObject != null
							&& JsonUtils.optInt(jsonObject, "errcode", ResponseKeys.CODE_ERROR) == ResponseKeys.CODE_OK) {
						id = mdid;
					}
				}
			}
		} catch (Throwable e) {
			Logger.error(e);
		} finally {
			// Runs even after an exception, so the client's connections are released on every
			// path, including non-200 replies.
			client.getConnectionManager().shutdown();
		}
		
		return id;
	}
}
