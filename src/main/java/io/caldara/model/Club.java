/*
 * Holds one club's listing data decoded from a JSON object, with a no-argument constructor and
 * setters for building it by hand. Parsing happens once, in the JSONObject constructor. Scalar
 * fields are read by key through JsonUtils, then the "bar_counters" array is split into two
 * parallel lists of ids and names. Club_Detail extends this parsing, and Order and Party build a
 * Club from a nested "club" object. Any failure during parsing is passed to Logger.error, and the
 * object keeps whatever fields were set before it.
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

public class Club implements Serializable {

	int				 id;
	/**
	 * 名字
	 */
	String			 name;
	/**
	 * 电话
	 */
	String			 tel;
	/**
	 * 首页图
	 */
	String			 indexImgUrl;
	/**
	 * 订台数量
	 */
	int				 totalBooking;
	/**
	 * 人均
	 */
	int				 perCapita;
	/**
	 * 区域
	 */
	String			 area;
	/**
	 * 位置
	 */
	String			 address;
	/**
	 * 营业时间
	 */
	String			 businessAt;
	/**
	 * bar台名称
	 */
	List<String>	 barCounterNames;
	/**
	 * bar台id
	 */
	List<Integer>	 barCounterIds;

	/**
	 * Malformed text makes the JSONObject constructor throw JSONException to the caller, unlike
	 * failures later in parsing, which are only logged.
	 */
	public Club(String json) throws JSONException {
		this(new JSONObject(json));
	}

	/**
	 * A null object leaves every field at its default: ints are 0, and the strings and both lists
	 * are null.
	 */
	public Club(JSONObject json) {
		if (json != null)
			try {
				id = JsonUtils.optInt(json, "id", 0);
				this.name = JsonUtils.optString(json, "name", "");
				this.tel = JsonUtils.optString(json, "tel", "");
				// Unlike the other strings, a missing image URL defaults to null rather than an
				// empty string, so callers may see null here.
				this.indexImgUrl = JsonUtils.optString(json, "index_img_url", null);
				this.totalBooking = JsonUtils.optInt(json, "total_booking", 0);
				this.perCapita = JsonUtils.optInt(json, "per_capita", 0);
				this.area = JsonUtils.optString(json, "area", "");
				this.address = JsonUtils.optString(json, "address", "");
				this.businessAt = JsonUtils.optString(json, "business_at", "");

				// Both lists are created before the array lookup, so once parsing gets this far
				// they are non-null, and simply empty when "bar_counters" is missing.
				barCounterIds = new ArrayList<>();
				barCounterNames = new ArrayList<>();
				JSONArray jsonArray = JsonUtils.optJSONArray(json, "bar_counters", null);
				if (jsonArray != null)
					for (int i = 0; i < jsonArray.length(); ++i) {
						JSONObject j = JsonUtils.optJSONObject(jsonArray, i, null);
						// Each array entry appends its id and then its name, so after a full pass
						// index i of both lists describes the same counter. An entry without an id
						// gets the default 0.
						barCounterIds.add(JsonUtils.optInt(j, "id", 0));
						barCounterNames.add(JsonUtils.optString(j, "name", ""));
					}
			} catch (Throwable e) {
				Logger.error(e);
			}
	}

	public Club() {
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getIndexImgUrl() {
		return indexImgUrl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setIndexImgUrl(String indexImgUrl) {
		this.indexImgUrl = indexImgUrl;
	}

	/**
	 * @return the totalBooking
	 */
	public int getTotalBooking() {
		return totalBooking;
	}

	/**
	 * @param totalBooking
	 *            the totalBooking to set
	 */
	public void setTotalBooking(int totalBooking) {
		this.totalBooking = totalBooking;
	}

	/**
	 * @return the perCapita
	 */
	public int getPerCapita() {
		return perCapita;
	}

	/**
	 * @param perCapita
	 *            the perCapita to set
	 */
	public void setPerCapita(int perCapita) {
		this.perCapita = perCapita;
	}

	/**
	 * @return the area
	 */
	public String getArea() {
		return area;
	}

	/**
	 * @param area
	 *            the area to set
	 */
	public void setArea(String area) {
		this.area = area;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the businessAt
	 */
	public String getBusinessAt() {
		return businessAt;
	}

	/**
	 * @param businessAt
	 *            the businessAt to set
	 */
	public void setBusinessAt(String businessAt) {
		this.businessAt = businessAt;
	}

	public List<Integer> getBarCounterIds() {
		return barCounterIds;
	}

	public void setBarCounterIds(List<Integer> barCounterIds) {
		this.barCounterIds = barCounterIds;
	}

	public List<String> getBarCounterNames() {
		return barCounterNames;
	}

	public void setBarCounterNames(List<String> barCounterNames) {
		this.barCounterNames = barCounterNames;
	}

}
