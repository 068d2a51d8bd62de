/*
 * Reply whose data holds a birthday and a sex, both strings.
 */
package com.pelterex.htjf.bean;

public class TrueNameBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private String birthday;
		private String sex;

		public String getBirthday() {
			return birthday;
		}

		public String getSex() {
			return sex;
		}
	}
}
