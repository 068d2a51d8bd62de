/*
 * Holds a response whose data part carries a list of account cash-flow records. Every record field
 * has a plain getter and setter, while Data only exposes its list.
 */
package com.pelterex.htjf.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountDetailBean extends BaseBean implements Serializable {
	private Data data;

	/**
	 * Returns null until something fills data.
	 */
	public Data getData() {
		return data;
	}

	/**
	 * Data and CashFlow are inner, not static, classes, so each instance keeps a reference to its
	 * enclosing AccountDetailBean. Java serialization of either one writes that bean too.
	 */
	public class Data implements Serializable {
		private ArrayList<CashFlow> accountCashFlows;

		public ArrayList<CashFlow> getAccountCashFlows() {
			return accountCashFlows;
		}
	}

	public class CashFlow implements Serializable {
		/**
		 * Type and status are integer codes; nothing here gives their meaning.
		 */
		private int type;
		private int status;
		private String bankName;
		private String cardNum;
		private long create_time;
		private String serial_num;
		/**
		 * A double, so amounts carry binary floating-point rounding.
		 */
		private double money;
		private String pay_type;
		private String businessTitle;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getBankName() {
			return bankName;
		}

		public void setBankName(String bankName) {
			this.bankName = bankName;
		}

		public String getCardNum() {
			return cardNum;
		}

		public void setCardNum(String cardNum) {
			this.cardNum = cardNum;
		}

		public long getCreate_time() {
			return create_time;
		}

		public void setCreate_time(long create_time) {
			this.create_time = create_time;
		}

		public String getSerial_num() {
			return serial_num;
		}

		public void setSerial_num(String serial_num) {
			this.serial_num = serial_num;
		}

		public double getMoney() {
			return money;
		}

		public void setMoney(double money) {
			this.money = money;
		}

		public String getPay_type() {
			return pay_type;
		}

		public void setPay_type(String pay_type) {
			this.pay_type = pay_type;
		}

		public String getBusinessTitle() {
			return businessTitle;
		}

		public void setBusinessTitle(String businessTitle) {
			this.businessTitle = businessTitle;
		}
	}
}
