package com.pelterex.htjf.bean;

import java.util.ArrayList;

/**
 * Response envelope for the home screen. respCode is a primitive, so a response without it reads
 * as 0 rather than null.
 */
public class HomeBean{
	private int respCode;// 应答码
	private String respMsg;// 应答描述
	private String respTime;// 应答时间
	/**
	 * Null until setData is called, so check it before reading any field of it.
	 */
	private HomeBean.Data data;
	
	public HomeBean() {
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
	 * 获取返回数据
	 * @return
	 */
	public HomeBean.Data getData() {
		return data;
	}

	/**
	 * 设置返回数据
	 * @param data
	 */
	public void setData(HomeBean.Data data) {
		this.data = data;
	}
	
	//data包装类
	public  class Data{
		/**
		 * Amounts and rates are kept as preformatted strings: earnings such as "1234.50" with two
		 * decimals, a rate such as "0.125" with three, and courtesy such as "20" as a whole
		 * number. Parse them before doing arithmetic.
		 */
		private String accumulativeEarning;//累计收益，字符串，小数有2位
		private String accumulativeVolume;//累计成交量，字符串，小数有2位
		private String dailyIncreaseRate;//日增长率，字符串，小数有3位
		private String invitesCourtesy;//邀请好友送优惠，字符串，取整数
		private String introduce;//操作指南链接地址
		private String insurance;//保险公司
		private String incRate;//额外利率
		/**
		 * Test with != 0, not == 1. Any non-zero value means a reminder exists, and 0 is also what
		 * an unset field reads as.
		 */
		private int hasMsg;//是否有消息提醒，非零表示有
		private NewProduct newerProduct;//新手标
		/**
		 * The three lists are null until set. Their getters return the stored list itself, so
		 * changes made through a getter change this bean.
		 */
		private ArrayList<Notice> notices;//公告
		private ArrayList<Banner> banners;//滚动图片
		private ArrayList<InvestProduct> investProducts;//非活动待投资列表
		
		/**
		 * Data is a non-static inner class. Each instance holds its enclosing HomeBean and must be
		 * created from outside as home.new Data(). The same holds for Notice and NewProduct.
		 */
		public Data() {
		}

		public int getHasMsg() {
			return hasMsg;
		}

		public void setHasMsg(int hasMsg) {
			this.hasMsg = hasMsg;
		}

		public String getIncRate() {
			return incRate;
		}

		public void setIncRate(String incRate) {
			this.incRate = incRate;
		}

		/**
		 * 获取累计收益
		 * @return
		 */
		public String getAccumulativeEarning() {
			return accumulativeEarning;
		}

		/**
		 * 设置累计收益
		 * @param accumulativeEarning
		 */
		public void setAccumulativeEarning(String accumulativeEarning) {
			this.accumulativeEarning = accumulativeEarning;
		}

		/**
		 * 获取累计成交量
		 * @return
		 */
		public String getAccumulativeVolume() {
			return accumulativeVolume;
		}

		/**
		 * 设置累计成交量
		 * @param accumulativeVolume
		 */
		public void setAccumulativeVolume(String accumulativeVolume) {
			this.accumulativeVolume = accumulativeVolume;
		}

		/**
		 * 获取日增长率
		 * @return
		 */
		public String getDailyIncreaseRate() {
			return dailyIncreaseRate;
		}

		/**
		 * 设置日增长率
		 * @param dailyIncreaseRate
		 */
		public void setDailyIncreaseRate(String dailyIncreaseRate) {
			this.dailyIncreaseRate = dailyIncreaseRate;
		}

		/**
		 * 获取邀请好友优惠
		 * @return
		 */
		public String getInvitesCourtesy() {
			return invitesCourtesy;
		}

		/**
		 * 设置邀请好友优惠
		 * @param invitesCourtesy
		 */
		public void setInvitesCourtesy(String invitesCourtesy) {
			this.invitesCourtesy = invitesCourtesy;
		}

		/**
		 * 获取新手标
		 * @return
		 */
		public NewProduct getNewerProduct() {
			return newerProduct;
		}

		/**
		 * 设置新手标
		 * @param newerProduct
		 */
		public void setNewerProduct(NewProduct newerProduct) {
			this.newerProduct = newerProduct;
		}

		/**
		 * 获取公告
		 * @return
		 */
		public ArrayList<Notice> getNotices() {
			return notices;
		}

		/**
		 * 设置公告
		 * @param notices
		 */
		public void setNotices(ArrayList<Notice> notices) {
			this.notices = notices;
		}

		/**
		 * 获取滚动图片
		 * @return
		 */
		public ArrayList<Banner> getBanners() {
			return banners;
		}

		/**
		 * 设置滚动图片
		 * @param banners
		 */
		public void setBanners(ArrayList<Banner> banners) {
			this.banners = banners;
		}

		/**
		 * 获取非活动待投资列表
		 * @return
		 */
		public ArrayList<InvestProduct> getInvestProducts() {
			return investProducts;
		}

		/**
		 * 设置非活动待投资列表
		 * @param investProducts
		 */
		public void setInvestProducts(ArrayList<InvestProduct> investProducts) {
			this.investProducts = investProducts;
		}

		public String getInsurance() {
			return insurance;
		}

		public void setInsurance(String insurance) {
			this.insurance = insurance;
		}

		public String getIntroduce() {
			return introduce;
		}

		public void setIntroduce(String introduce) {
			this.introduce = introduce;
		}
		
		
	}
	//公告包装类
	public class Notice{
		/**
		 * Primitive id, so an unset id reads as 0.
		 */
		private int id;//公告id
		private String content;//公告内容
		
		public Notice() {
		}

		/**
		 * 获取公告id
		 * @return
		 */
		public int getId() {
			return id;
		}

		/**
		 * 设置公告id
		 * @param id
		 */
		public void setId(int id) {
			this.id = id;
		}

		/**
		 * 获取公告内容
		 * @return
		 */
		public String getContent() {
			return content;
		}

		/**
		 * 设置公告内容
		 * @param content
		 */
		public void setContent(String content) {
			this.content = content;
		}
	}

	//新手标包装类
	public class NewProduct{
		/**
		 * The end date is kept as a String in whatever format the sender supplies.
		 */
		private String endBid;

		public NewProduct() {
		}
		
		/**
		 * 获取结标日期
		 * @return
		 */
		public String getEndBid() {
			return endBid;
		}

		/**
		 * 设置结标日期
		 * @param endBid
		 */
		public void setEndBid(String endBid) {
			this.endBid = endBid;
		}
	}
}
