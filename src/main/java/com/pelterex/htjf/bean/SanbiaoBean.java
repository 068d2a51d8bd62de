package com.pelterex.htjf.bean;

import java.util.ArrayList;

public class SanbiaoBean {
	private int respCode;
	private String respMsg;
	private Data data;

	public int getRespCode() {
		return respCode;
	}

	public String getRespMsg() {
		return respMsg;
	}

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
