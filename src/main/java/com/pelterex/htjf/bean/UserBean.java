/*
 * Reply whose data is a single User object.
 */
package com.pelterex.htjf.bean;

public class UserBean extends BaseBean {
	private User data;

	public User getData() {
		return data;
	}
}
