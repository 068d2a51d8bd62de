package com.pelterex.htjf.bean;

public class UserBean {
	private int respCode;
	private String respMsg;
	private User data;

	public int getRespCode() {
		return respCode;
	}

	public String getRespMsg() {
		return respMsg;
	}

	public User getData() {
		return data;
	}
}
