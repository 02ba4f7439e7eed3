/*
 * Holds one party event decoded from JSON, including its host club, image URLs and a list of ads
 * that are themselves parsed as Party objects. The JSONObject constructor reads the scalar keys
 * first, then the club, the "party_images" array and finally the "ads" array, in that order. An
 * exception anywhere is passed to Logger.error and stops parsing, so later fields stay at their
 * defaults.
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

public class Party implements Serializable {

	int				 id;
	/**
	 * 活动名字
	 */
	String			 name;

	/**
	 * 俱乐部
	 */
	Club			 club;

	/**
	 * 海报地址
	 */
	String			 posterUrl;
	/**
	 * 横幅地址
	 */
	String			 bannerUrl;
	/**
	 * 举办时间
	 */
	String			 holdTime;
	/**
	 * 活动图片
	 */
	List<String>	 partyImages;

	List<Party>		ads;

	public Party(String json) throws JSONException {
		this(new JSONObject(json));
	}

	public Party(JSONObject json) {
		if (json != null)
			try {
				id = JsonUtils.optInt(json, "id", 0);
				// The display name comes from the "party_name" key, not "name".
				this.name = JsonUtils.optString(json, "party_name", "");
				this.posterUrl = JsonUtils.optString(json, "poster_url", null);
				this.bannerUrl = JsonUtils.optString(json, "banner_url", null);
				this.holdTime = JsonUtils.optString(json, "hold_time", "");
				JSONObject clubJson = JsonUtils.optJSONObject(json, "club", null);
				// A Club is built even when "club" is absent. With a null object, Club keeps its
				// default fields, so club itself is non-null after this step.
				this.club = new Club(clubJson);

				JSONArray jsonArray = JsonUtils.optJSONArray(json, "party_images", null);
				partyImages = new ArrayList<>();
				if (jsonArray != null)
					for (int i = 0; i < jsonArray.length(); ++i) {
						// A non-object entry makes getJSONObject throw, which ends parsing here
						// and leaves ads null.
						JSONObject j = jsonArray.getJSONObject(i);
						partyImages.add(JsonUtils.optString(j, "url", ""));
					}

				jsonArray = JsonUtils.optJSONArray(json, "ads", null);
				ads = new ArrayList<>();
				if (jsonArray != null)
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject adJson = jsonArray.getJSONObject(i);
						// Each ad is parsed recursively, including its own ads. Failures inside an
						// ad's fields are caught by that ad's constructor and do not abort this
						// one.
						ads.add(new Party(adJson));
					}
			} catch (Throwable e) {
				Logger.error(e);
			}
	}

	public Party() {
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the posterUrl
	 */
	public String getPosterUrl() {
		return posterUrl;
	}

	/**
	 * @param posterUrl
	 *            the posterUrl to set
	 */
	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	/**
	 * @return the bannerUrl
	 */
	public String getBannerUrl() {
		return bannerUrl;
	}

	/**
	 * @param bannerUrl
	 *            the bannerUrl to set
	 */
	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the club
	 */
	public Club getClub() {
		return club;
	}

	/**
	 * @param club
	 *            the club to set
	 */
	public void setClub(Club club) {
		this.club = club;
	}

	/**
	 * @return the holdTime
	 */
	public String getHoldTime() {
		return holdTime;
	}

	/**
	 * @param holdTime
	 *            the holdTime to set
	 */
	public void setHoldTime(String holdTime) {
		this.holdTime = holdTime;
	}

	/**
	 * @return the partyImages
	 */
	public List<String> getPartyImages() {
		return partyImages;
	}

	/**
	 * @param partyImages
	 *            the partyImages to set
	 */
	public void setPartyImages(List<String> partyImages) {
		this.partyImages = partyImages;
	}

	public List<Party> getAds() {
		return ads;
	}

	public void setAds(List<Party> ads) {
		this.ads = ads;
	}

}
