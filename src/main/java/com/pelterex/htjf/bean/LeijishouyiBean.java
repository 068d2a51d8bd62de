/*
 * Reply whose data holds yesterday's income total, overall income total, royalty income,
 * accumulated interest, a statistics time and a list of income records. Each record pairs a
 * creation time with an income, both strings.
 */
package com.pelterex.htjf.bean;

import java.util.ArrayList;

public class LeijishouyiBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private String ydayIncomeTotal;
		private String incomeTotal;
		private String royaltyIncome;
		private String accumulativeInterest;
		private String statisticalTime;
		private ArrayList<Leijishouyi> incomeRecordList;

		public String getYdayIncomeTotal() {
			return ydayIncomeTotal;
		}

		public String getIncomeTotal() {
			return incomeTotal;
		}

		public String getRoyaltyIncome() {
			return royaltyIncome;
		}

		public String getAccumulativeInterest() {
			return accumulativeInterest;
		}

		public String getStatisticalTime() {
			return statisticalTime;
		}

		public ArrayList<Leijishouyi> getIncomeRecordList() {
			return incomeRecordList;
		}
	}

	/**
	 * Inner class, so an instance exists only alongside an enclosing LeijishouyiBean.
	 */
	public class Leijishouyi {
		private String createTime;
		private String income;

		public String getCreateTime() {
			return createTime;
		}

		public String getIncome() {
			return income;
		}
	}
}
