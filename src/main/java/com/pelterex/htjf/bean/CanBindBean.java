/*
 * Reply whose data holds an integer status and an amount string, beside BaseBean's code and
 * message.
 */
package com.pelterex.htjf.bean;

public class CanBindBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private int status;
		private String amount;

		public int getStatus() {
			return status;
		}

		public String getAmount() {
			return amount;
		}
	}
}
