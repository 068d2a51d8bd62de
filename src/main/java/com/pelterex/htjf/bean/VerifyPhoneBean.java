package com.pelterex.htjf.bean;

public class VerifyPhoneBean {
	private int respCode;
	private String respMsg;
	private boolean data;

	public int getRespCode() {
		return respCode;
	}

	public String getRespMsg() {
		return respMsg;
	}

	public boolean isData() {
		return data;
	}
}
