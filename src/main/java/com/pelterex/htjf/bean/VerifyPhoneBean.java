/*
 * Reply whose data is a boolean, read through isData; false when never filled.
 */
package com.pelterex.htjf.bean;

public class VerifyPhoneBean extends BaseBean {
	private boolean data;

	public boolean isData() {
		return data;
	}
}
