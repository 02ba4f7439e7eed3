/*
 * Logs a user in by asking the server for the user's mdid, using either an auth code or a set of
 * profile fields, and reports the outcome through a StatusCallback. The constructor used decides
 * the path: one stores only code, the other only userInfo, and doInBackground branches on whether
 * code is empty. On success, onPostExecute reports the mdid and starts a DeviceTokenTask that
 * registers this device's push token for that mdid. The token is therefore sent only after a login
 * that returned an mdid.
 */
package io.caldara.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.umeng.message.UmengRegistrar;

import io.caldara.callback.Callbacks.StatusCallback;
import io.caldara.config.Log2;
import io.caldara.config.ResponseKeys;
import io.caldara.config.UrlConstants;
import io.caldara.util.AsyncTaskUtils;
import io.caldara.util.JsonUtils;
import io.caldara.util.Logger;

import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UserInfoTask extends AsyncTask<Void, Void, String> {
	private Context context;
	private String code;
	private Map<String, Object> userInfo;
	private StatusCallback callback;

	public UserInfoTask(Context context, String code, StatusCallback callback) {
		this.context = context;
		this.code = code;
		this.callback = callback;
	}

	public UserInfoTask(Context context, Map<String, Object> userInfo,
			StatusCallback callback) {
		this.context = context;
		this.userInfo = userInfo;
		this.callback = callback;
	}

	/**
	 * Unlike the booking tasks, the HTTP status is not checked here and any reply body is parsed.
	 * Only an errcode of CODE_OK with a data object holding mdid yields a result.
	 */
	protected String doInBackground(Void... params) {
		HttpGet httpGet;
		String mdid = null;

		DefaultHttpClient client = new DefaultHttpClient();
		try {
			String uri = null;
			// Every listed key must be present in userInfo. A missing key makes get return null,
			// toString then throws, the catch below logs it and the task reports failure. The same
			// happens if the code constructor was given an empty code, since userInfo is then
			// null.
			if (TextUtils.isEmpty(code)) {
				// Without an auth code the user's profile fields are sent instead
				uri = UrlConstants.USER_INFO_URL + "?openid="
						+ URLEncoder.encode(userInfo.get("openid").toString(), "UTF-8") + "&nickname="
						+ URLEncoder.encode(userInfo.get("nickname").toString(), "UTF-8") + "&sex="
						+ URLEncoder.encode(userInfo.get("sex").toString(), "UTF-8") + "&province="
						+ URLEncoder.encode(userInfo.get("province").toString(), "UTF-8") + "&city="
						+ URLEncoder.encode(userInfo.get("city").toString(), "UTF-8") + "&country="
						+ URLEncoder.encode(userInfo.get("country").toString(), "UTF-8") + "&headimgurl="
						+ URLEncoder.encode(userInfo.get("headimgurl").toString(), "UTF-8") + "&unionid="
						+ URLEncoder.encode(userInfo.get("unionid").toString(), "UTF-8");
			} else {
				// The code is URL-encoded so characters such as & or = cannot split the query.
				uri = UrlConstants.USER_INFO_URL + "?code=" + URLEncoder.encode(code, "UTF-8");
			}

			httpGet = new HttpGet(uri);
			HttpResponse response = client.execute(httpGet);
			String json = EntityUtils.toString(response.getEntity());

			Log2.logTransition(getClass(), uri, json);

			if (!TextUtils.isEmpty(json)) {
				JSONObject jsonObject = JsonUtils.parseObject(json);
				if (jsonObject != null
						&& JsonUtils.optInt(jsonObject, "errcode", ResponseKeys.CODE_ERROR) == ResponseKeys.CODE_OK) {
					JSONObject jObject = JsonUtils.optJSONObject(jsonObject,
							"data", null);
					if (jObject != null) {
						// A data object without mdid leaves mdid null, which is reported as
						// failure.
						mdid = JsonUtils
								.optString(jObject, "mdid", null);
					}
				}
			}
		} catch (Throwable e) {
			Logger.error(e);
		} finally {
			client.getConnectionManager().shutdown();
		}

		return mdid;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		try {
			if (result != null) {
				callback.onStatus(true, result);
				// Register the push device token for the logged-in user
				String deviceToken = UmengRegistrar.getRegistrationId(context);
				// The new task gets the mdid just returned, so the token is tied to the user who
				// logged in.
				AsyncTaskUtils.executeTask(new DeviceTokenTask(result,
						deviceToken), new Void[0]);
			} else {
				callback.onStatus(false, null);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
