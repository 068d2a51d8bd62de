/*
 * Reply whose data holds a list of user investments, each with title, amount, create_time, income
 * total and id, all strings.
 */
package com.pelterex.htjf.bean;

import java.util.ArrayList;

public class MyInvestRecordBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private ArrayList<UserInvestment> userInvestmentListMap;

		public ArrayList<UserInvestment> getUserInvestmentListMap() {
			return userInvestmentListMap;
		}
	}

	public class UserInvestment {
		private String title;
		private String amount;
		private String create_time;
		private String incomeTotal;
		/**
		 * The id is a string here, whereas InvestProduct holds its id as an int.
		 */
		private String id;

		public String getTitle() {
			return title;
		}

		public String getAmount() {
			return amount;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getIncomeTotal() {
			return incomeTotal;
		}

		public String getId() {
			return id;
		}
	}
}
