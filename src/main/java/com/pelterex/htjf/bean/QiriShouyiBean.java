/*
 * Reply whose data holds a future income total and a list of expected revenue entries. Each entry
 * gives id, title, interest, amount, creation date, end date and a user income total, all strings.
 */
package com.pelterex.htjf.bean;

import java.util.ArrayList;

public class QiriShouyiBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private String futureIncomeTotal;
		private ArrayList<UserExpectedRevenue> userExpectedRevenue;

		public String getFutureIncomeTotal() {
			return futureIncomeTotal;
		}

		public ArrayList<UserExpectedRevenue> getUserExpectedRevenue() {
			return userExpectedRevenue;
		}
	}

	/**
	 * Inner class, so each entry holds an implicit reference to its enclosing QiriShouyiBean.
	 */
	public class UserExpectedRevenue {
		private String id;
		private String title;
		private String interest;
		private String amount;
		private String create_time;
		private String end_date;
		private String userIncomeTota;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getInterest() {
			return interest;
		}

		public String getAmount() {
			return amount;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getEnd_date() {
			return end_date;
		}

		public String getUserIncomeTota() {
			return userIncomeTota;
		}
	}
}
