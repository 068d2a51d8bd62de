/*
 * Reply whose data is a plain string, besides BaseBean's code and message.
 */
package com.pelterex.htjf.bean;

public class BaseDataBean extends BaseBean {
	private String data;

	public String getData() {
		return data;
	}
}
