/*
 * Reply whose data is a list of records, each giving a user name, amount and creation time, all as
 * strings.
 */
package com.pelterex.htjf.bean;

import java.util.ArrayList;

public class InvestRecordBean extends BaseBean {
	private ArrayList<InvestRecord> data;

	public ArrayList<InvestRecord> getData() {
		return data;
	}

	public class InvestRecord {
		private String userName;
		private String amount;
		private String createTime;

		public String getUserName() {
			return userName;
		}

		public String getAmount() {
			return amount;
		}

		public String getCreateTime() {
			return createTime;
		}
	}
}
