/*
 * Reply whose data holds incRate as a string and a list of InvestProduct entries.
 */
package com.pelterex.htjf.bean;

import java.util.ArrayList;

public class SanbiaoBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private String incRate;
		private ArrayList<InvestProduct> products;

		public String getIncRate() {
			return incRate;
		}

		public ArrayList<InvestProduct> getProducts() {
			return products;
		}
	}
}
