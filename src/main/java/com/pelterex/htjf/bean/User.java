/*
 * User record carried as UserBean's data: session id, user id, mobile, user name, real-auth,
 * bind-card and pay-password flags, risk test level and expiry, avatar, sex and birthday. Session
 * id, user id and mobile have getters only, so they stay as filled; every other field has a
 * setter, so code can update the record in place.
 */
package com.pelterex.htjf.bean;

public class User {
	private String sessionId;
	private int userId;
	private String mobile;
	private String userName;
	/**
	 * These three flags are strings, not booleans, so comparisons must match the exact text the
	 * reply sends.
	 */
	private String realAuth;
	private String isBindCard;
	private String isPayPass;
	private int riskTest;
	private long riskExpired;
	private String avatar;
	private String sex;
	private String birthday;

	public String getSessionId() {
		return sessionId;
	}

	public int getUserId() {
		return userId;
	}

	public String getMobile() {
		return mobile;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealAuth() {
		return realAuth;
	}

	public void setRealAuth(String realAuth) {
		this.realAuth = realAuth;
	}

	public String getIsBindCard() {
		return isBindCard;
	}

	public void setIsBindCard(String isBindCard) {
		this.isBindCard = isBindCard;
	}

	public String getIsPayPass() {
		return isPayPass;
	}

	public void setIsPayPass(String isPayPass) {
		this.isPayPass = isPayPass;
	}

	public int getRiskTest() {
		return riskTest;
	}

	public void setRiskTest(int riskTest) {
		this.riskTest = riskTest;
	}

	public long getRiskExpired() {
		return riskExpired;
	}

	public void setRiskExpired(long riskExpired) {
		this.riskExpired = riskExpired;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
}
