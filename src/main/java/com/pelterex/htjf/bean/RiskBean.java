/*
 * Reply whose data holds an integer level and an expiry time stored as a long.
 */
package com.pelterex.htjf.bean;

public class RiskBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private int level;
		private long expiredDate;

		public int getLevel() {
			return level;
		}

		public long getExpiredDate() {
			return expiredDate;
		}
	}
}
