package com.pelterex.htjf.bean;

import java.util.ArrayList;

/**
 * Response envelope whose data is a list of Detail rows. The list is null until setData is called,
 * and getData returns it uncopied.
 */
public class LeijiDetailBean {
	private int respCode;// 应答码
	private String respMsg;// 应答描述
	private String respTime;// 应答时间
	private ArrayList<LeijiDetailBean.Detail> data;//累计详情链表
	
	public LeijiDetailBean() {
	}

	/**
	 * 获取应答码
	 * @return
	 */
	public int getRespCode() {
		return respCode;
	}

	/**
	 * 设置应答码
	 * @param respCode
	 */
	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}

	/**
	 * 获取应答描述
	 * @return
	 */
	public String getRespMsg() {
		return respMsg;
	}

	/**
	 * 设置应答描述
	 * @param respMsg
	 */
	public void setRespMsg(String respMsg) {
		this.respMsg = respMsg;
	}

	/**
	 * 获取应答时间
	 * @return
	 */
	public String getRespTime() {
		return respTime;
	}

	/**
	 * 设置应答时间
	 * @param respTime
	 */
	public void setRespTime(String respTime) {
		this.respTime = respTime;
	}

	/**
	 * 获取累计详情链表
	 * @return
	 */
	public ArrayList<LeijiDetailBean.Detail> getData() {
		return data;
	}

	/**
	 * 设置累计详情链表
	 * @param data
	 */
	public void setData(ArrayList<LeijiDetailBean.Detail> data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so each Detail holds its enclosing LeijiDetailBean and is created as
	 * bean.new Detail().
	 */
	public class Detail{
		/**
		 * All amounts and rates here are strings, so parse them before comparing or summing.
		 */
		private String incRate;
		private String income;// 当前收益
		private String interestIncrease;//平台赠送金额
		private String investAmount;
		private String serialNum;
		private String anualRate;
		/**
		 * 1 means current and 2 means fixed term. An unset type reads as 0, which matches neither.
		 */
		private int type;//理财类型1活期；2定期
		private String leftDay;//剩余期限
		
		public Detail() {
		}

		public String getIncRate() {
			return incRate;
		}

		public void setIncRate(String incRate) {
			this.incRate = incRate;
		}

		/**
		 * 获取当前收益
		 * @return
		 */
		public String getIncome() {
			return income;
		}

		/**
		 * 设置当前收益
		 * @param income
		 */
		public void setIncome(String income) {
			this.income = income;
		}

		/**
		 * 获取平台赠送
		 * @return
		 */
		public String getInterestIncrease() {
			return interestIncrease;
		}

		/**
		 * 设置平台赠送
		 * @param interestIncrease
		 */
		public void setInterestIncrease(String interestIncrease) {
			this.interestIncrease = interestIncrease;
		}

		/**
		 * 获取累计投资金额
		 * @return
		 */
		public String getInvestAmount() {
			return investAmount;
		}

		/**
		 * 设置累计投资金额
		 * @param investAmount
		 */
		public void setInvestAmount(String investAmount) {
			this.investAmount = investAmount;
		}

		public String getSerialNum() {
			return serialNum;
		}

		public void setSerialNum(String serialNum) {
			this.serialNum = serialNum;
		}

		/**
		 * 获取利率
		 * @return
		 */
		public String getAnualRate() {
			return anualRate;
		}

		/**
		 * 设置利率
		 * @param anualRate
		 */
		public void setAnualRate(String anualRate) {
			this.anualRate = anualRate;
		}

		/**
		 * 获取理财类型1活期；2定期
		 * @return
		 */
		public int getType() {
			return type;
		}

		/**
		 * 设置理财类型1活期；2定期
		 * @param type
		 */
		public void setType(int type) {
			this.type = type;
		}

		/**
		 * 获取剩余期限
		 * @return
		 */
		public String getLeftDay() {
			return leftDay;
		}

		/**
		 * 设置剩余期限
		 * @param leftDay
		 */
		public void setLeftDay(String leftDay) {
			this.leftDay = leftDay;
		}
		
		
		
		
	}
}
