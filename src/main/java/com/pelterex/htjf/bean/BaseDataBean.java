package com.pelterex.htjf.bean;

public class BaseDataBean {
	private int respCode;
	private String respMsg;
	private String data;

	public int getRespCode() {
		return respCode;
	}

	public String getRespMsg() {
		return respMsg;
	}

	public String getData() {
		return data;
	}
}
