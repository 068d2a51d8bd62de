/*
 * Reply whose data holds a list of user messages. Each message carries its own id, type, status,
 * creation time and content, plus account cash flow type, status, creation time and business id, a
 * money amount, bank name, card number, business title, pay type and serial number.
 */
package com.pelterex.htjf.bean;

import java.util.ArrayList;

public class MyMessageBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private ArrayList<UserMessage> userMessageList;

		public ArrayList<UserMessage> getUserMessageList() {
			return userMessageList;
		}
	}

	public class UserMessage {
		private int id;
		private int type;
		private int status;
		/**
		 * Both times in a message are longs, while most other beans here keep times as strings.
		 */
		private long create_time;
		private String content;
		private int account_cash_flow_type;
		private int account_cash_flow_status;
		private long account_cash_flow_create_time;
		private int account_cash_flow_business_id;
		/**
		 * Money is a double, while the amounts in the other beans here are strings.
		 */
		private double money;
		private String bankName;
		private String cardNum;
		private String businessTitle;
		private String pay_type;
		private String serial_num;

		public int getId() {
			return id;
		}

		public int getType() {
			return type;
		}

		public int getStatus() {
			return status;
		}

		/**
		 * Status is the one field with a setter, so a caller can change it on a message already
		 * filled.
		 */
		public void setStatus(int status) {
			this.status = status;
		}

		public long getCreate_time() {
			return create_time;
		}

		public String getContent() {
			return content;
		}

		public int getAccount_cash_flow_type() {
			return account_cash_flow_type;
		}

		public int getAccount_cash_flow_status() {
			return account_cash_flow_status;
		}

		public long getAccount_cash_flow_create_time() {
			return account_cash_flow_create_time;
		}

		public int getAccount_cash_flow_business_id() {
			return account_cash_flow_business_id;
		}

		public double getMoney() {
			return money;
		}

		public String getBankName() {
			return bankName;
		}

		public String getCardNum() {
			return cardNum;
		}

		public String getBusinessTitle() {
			return businessTitle;
		}

		public String getPay_type() {
			return pay_type;
		}

		public String getSerial_num() {
			return serial_num;
		}
	}
}
