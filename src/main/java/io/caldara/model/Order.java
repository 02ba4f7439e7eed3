package io.caldara.model;

import io.caldara.util.JsonUtils;
import io.caldara.util.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Timestamps are kept as the strings the server sent. Nested objects are read only when present,
 * so some fields stay null, not empty.
 */
public class Order implements Serializable {

	int		 id;
	String	  updatedAt;
	Club	 club;
	/**
	 * 员工名字
	 */
	String	 staffName;

	/**
	 * 员工联系方式
	 */
	String	 staffMobile;

	/**
	 * 订台人的姓名
	 */

	String	 nickname;

	/**
	 * 联系电话
	 */
	String	 tel;
	/**
	 * 订的哪种桌台
	 */
	String	 barCounterName;
	/**
	 * Stays 0 when there is no "bar_counter" object.
	 */
	int		barCounterId;
	/**
	 * 申请时间
	 */
	String	 createdAt;
	/**
	 * 预约时间
	 */
	String	 arriveAt;

	int	     numberPeople;
	/**
	 * 状态
	 */
	String	 status;

	String	 clubAction;

	String	 userAction;

	public Order(String json) throws JSONException {
		this(new JSONObject(json));
	}

	/**
	 * With null json every field keeps its Java default. Any Throwable is logged and swallowed, so
	 * a half-filled order is possible.
	 */
	public Order(JSONObject json) {
		if (json != null)
			try {

				id = JsonUtils.optInt(json, "id", 0);
				updatedAt = JsonUtils.optString(json, "updated_at", "");
				this.arriveAt = JsonUtils.optString(json, "arrive_at", "");
				tel = JsonUtils.optString(json, "tel", "");
				this.numberPeople = JsonUtils.optInt(json, "number_people", 0);
				this.nickname = JsonUtils.optString(json, "nickname", "");
				this.createdAt = JsonUtils.optString(json, "created_at", "");
				this.status = JsonUtils.optString(json, "status", "");
				this.clubAction = JsonUtils.optString(json, "club_action", "");
				this.userAction = JsonUtils.optString(json, "user_action", "");

				// club is set only when a "club" object exists, so getClub can return null. Party
				// differs: it always builds a Club.
				JSONObject jsonObj = JsonUtils.optJSONObject(json, "club", null);
				if (jsonObj != null) {
					this.club = new Club(jsonObj);
				}
				// Without "bar_counter", barCounterId stays 0 and barCounterName stays null. Even
				// with it, a missing name gives null, unlike the other strings here, which default
				// to "".
				jsonObj = JsonUtils.optJSONObject(json, "bar_counter", null);
				if (jsonObj != null) {
					this.barCounterId = JsonUtils.optInt(jsonObj, "id", 0);
					this.barCounterName = JsonUtils.optString(jsonObj, "name", null);
				}
				// Without "staff", staffName and staffMobile stay null rather than "".
				jsonObj = JsonUtils.optJSONObject(json, "staff", null);
				if (jsonObj != null) {
					this.staffName = JsonUtils.optString(jsonObj, "name", "");
					this.staffMobile = JsonUtils.optString(jsonObj, "mobile", "");
				}
			} catch (Throwable e) {
				Logger.error(e);
			}
	}

	/**
	 * Leaves every field at its Java default, including a null club.
	 */
	public Order() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the updatedAt
	 */
	public String getUpdatedAt() {
		return updatedAt;
	}

	/**
	 * @param updatedAt
	 *            the updatedAt to set
	 */
	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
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
	 * @return the staffName
	 */
	public String getStaffName() {
		return staffName;
	}

	/**
	 * @param staffName
	 *            the staffName to set
	 */
	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	/**
	 * @return the staffMobile
	 */
	public String getStaffMobile() {
		return staffMobile;
	}

	/**
	 * @param staffMobile
	 *            the staffMobile to set
	 */
	public void setStaffMobile(String staffMobile) {
		this.staffMobile = staffMobile;
	}

	/**
	 * @return the numberPeople
	 */
	public int getNumberPeople() {
		return numberPeople;
	}

	/**
	 * @param numberPeople
	 *            the numberPeople to set
	 */
	public void setNumberPeople(int numberPeople) {
		this.numberPeople = numberPeople;
	}

	/**
	 * @return the nickname
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * @param nickname
	 *            the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * @return the tel
	 */
	public String getTel() {
		return tel;
	}

	/**
	 * @param tel
	 *            the tel to set
	 */
	public void setTel(String tel) {
		this.tel = tel;
	}

	/**
	 * @return the barCounterName
	 */
	public String getBarCounterName() {
		return barCounterName;
	}

	/**
	 * @param barCounterName
	 *            the barCounterName to set
	 */
	public void setBarCounterName(String barCounterName) {
		this.barCounterName = barCounterName;
	}

	/**
	 * @return the createdAt
	 */
	public String getCreatedAt() {
		return createdAt;
	}

	/**
	 * @param createdAt
	 *            the createdAt to set
	 */
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the clubAction
	 */
	public String getClubAction() {
		return clubAction;
	}

	/**
	 * @param clubAction
	 *            the clubAction to set
	 */
	public void setClubAction(String clubAction) {
		this.clubAction = clubAction;
	}

	/**
	 * @return the userAction
	 */
	public String getUserAction() {
		return userAction;
	}

	/**
	 * @param userAction
	 *            the userAction to set
	 */
	public void setUserAction(String userAction) {
		this.userAction = userAction;
	}

	/**
	 * @return the arriveAt
	 */
	public String getArriveAt() {
		return arriveAt;
	}

	/**
	 * @param arriveAt
	 *            the arriveAt to set
	 */
	public void setArriveAt(String arriveAt) {
		this.arriveAt = arriveAt;
	}

	/**
	 * @return the barCounterid
	 */
	public int getBarCounterId() {
		return barCounterId;
	}

	/**
	 * @param barCounterid
	 *            the barCounterid to set
	 */
	public void setBarCounterId(int barCounterid) {
		this.barCounterId = barCounterid;
	}

}
