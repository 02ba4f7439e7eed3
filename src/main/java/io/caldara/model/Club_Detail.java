/*
 * Extends Club with a list of carousel image URLs, read from the "carousels" array after the base
 * constructor has parsed the shared fields.
 */
package io.caldara.model;

import io.caldara.util.JsonUtils;
import io.caldara.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Club_Detail extends Club implements Serializable {
	List<String>	carousels;

	public Club_Detail(String json) throws JSONException {
		this(new JSONObject(json));
	}

	public Club_Detail(JSONObject json) {
		super(json);
		if (json != null)
			try {
				carousels = new ArrayList<>();
				JSONArray jsonArray = JsonUtils.optJSONArray(json, "carousels", null);
				if (jsonArray != null)
					for (int i = 0; i < jsonArray.length(); ++i) {
						// getJSONObject throws JSONException on a non-object entry. It is caught
						// below, and carousels keeps only the URLs added before that entry.
						JSONObject j = jsonArray.getJSONObject(i);
						String url = JsonUtils.optString(j, "url", null);
						// Entries whose url lookup yields null are skipped, so the list can be
						// shorter than the array.
						if (url != null)
							carousels.add(url);
					}

			} catch (Throwable e) {
				Logger.error(e);
			}
	}

	public Club_Detail() {
	}

	/**
	 * @return the carousels
	 */
	public List<String> getCarousels() {
		return carousels;
	}

	/**
	 * @param carousels
	 *            the carousels to set
	 */
	public void setCarousels(List<String> carousels) {
		this.carousels = carousels;
	}

}
