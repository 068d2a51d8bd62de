/*
 * Reply whose data holds a mobile number and a business number; RechargePreBean extends it
 * unchanged.
 */
package com.pelterex.htjf.bean;

public class PrepayBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private String mobile;
		private String businessNo;

		public String getMobile() {
			return mobile;
		}

		public String getBusinessNo() {
			return businessNo;
		}
	}
}
