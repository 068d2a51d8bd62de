/*
 * Response code and message shared by the reply beans that extend this class.
 */
package com.pelterex.htjf.bean;

public class BaseBean {
	private int respCode;
	private String respMsg;

	public int getRespCode() {
		return respCode;
	}

	public String getRespMsg() {
		return respMsg;
	}
}
