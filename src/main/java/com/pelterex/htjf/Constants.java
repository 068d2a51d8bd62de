/*
 * Holds the server endpoints, request codes and key names the app shares. Each endpoint is built
 * once, when the class initializes, by appending a path to HOST or HOST_H5. Request codes are
 * plain ints named after the matching requests. The remaining strings are key names and flags;
 * GESTURETIME, for example, is the key the base activities use to store a timestamp through
 * SharePreUtils.
 */
package com.pelterex.htjf;

public class Constants {
	/**
	 * Several URLs below share a path with another one: both SMS code URLs, WITHDRAW_INFO_URL and
	 * RECHARGE_INFO_URL, RECHARGE_URL with PRE_PAY_URL and REAL_PAY_URL, BANKCARD_URL and
	 * BANK_CARD_INFO_URL, and the two SANBIAO_INVEST URLs. Changing one of them leaves its twin
	 * unchanged. CHENGJIU_URL is the only absolute URL not built from HOST, so moving HOST leaves
	 * it as it is. The system property htjf.host points HOST and HOST_H5 at another server, such as
	 * the local replacement in stubs/server.
	 */
	public static final String HOST = System.getProperty("htjf.host", "https://app.example/touzikr-api");
	
	/**
	 * This reads the same property with the same default as HOST, so the two are always equal.
	 * Both are fixed when Constants initializes, so setting htjf.host after the class is first
	 * used changes neither.
	 */
	public static final String HOST_H5 = System.getProperty("htjf.host", "https://app.example/touzikr-api");
	// 服务电话号码
	public static final String SERVICE_PHONE_NUMBER = "010-55550000";

	public static final String SP_NAME = "htjf";
	
	/**
	 * The value is a key name, not a version number; the build's number is the int
	 * BuildConfig.VERSION_CODE.
	 */
	public static final String VERSION_CODE = "VERSION_CODE";	
	
	// 首页
	public static final String HOME_URL = HOST_H5 + "/index";
	/**
	 * There are three home paths, each its own constant: HOME_URL on /index, INDEX_NEW_URL on
	 * /index/v1 and this one on /index/v2.
	 */
	public static final String HOME_NEW_URL = HOST_H5+"/index/v2";
	// 登录
	public static final String LOGIN_URL = HOST_H5 + "/user/login";
	/**
	 * Along with HOME and LOGIN this is built on HOST_H5, while the rest use HOST; since the two
	 * are equal, the choice only matters if their definitions are ever made to differ.
	 */
	public static final String LOGOUT = HOST_H5+"/user/logout";
	// 应用更新
	public static final String APP_UPDATE_URL = HOST + "/app/version";
	// 注册协议
	public static final String USER_REGISTER_PRO = HOST+"/static/html/htjf_register.html";
	// 发送验证码
	public static final String SENDCODE_REGISTER_URL = HOST + "/sms/get/code";
	// 绑定银行卡发送验证码
	public static final String SENDCODE_BINDCARD_URL = HOST + "/sms/get/code";
	// 用户手机号校验
	public static final String USER_PHONE_CHECK_URL = HOST + "/user/check";
	// 注册
	public static final String REGISTER_URL = HOST + "/user/register";
	// 忘记密码
	public static final String FORGET_PSD_URL = HOST + "/user/forget/login/pass";
	// 散标列表
	public static final String SANBIAO_URL = HOST + "/product/fixed/list";
	// 风险提示
	public static final String LDXFX = HOST+"/static/html/fengxiantishi.htm";
	//尊享宝金详情
	public static final String TQBJ_DETAIL_URL=HOST+"/product/newer/detail";
	// 产品详情
	public static final String PRODUCT_DETAIL_URL = HOST + "/invest/product/detail";
	//散标详情
	public static final String PRODUCT_DETAIL_URL_NEW = HOST + "/invest/product/detail/v1";
	// 转让收款详情
	public static final String PROJECT_DETAIL_URL13 = HOST+"/product/detail";
	// 投资记录
	public static final String INVERST_RECORD_URL = HOST + "/invest/user/record";
	/**
	 * This path is separate from INVERST_RECORD_URL, and the two do not share a prefix beyond
	 * HOST.
	 */
	public static final String INVERST_RECORD_URL13 = HOST+"/product/invest/record";
	// 您的专属账户
	public static final String PERSONAL_ACCOUNT_URL = HOST+"/user/accountIndex";
	// 投资详情
	public static final String INVERST_DETAIL_URL = HOST + "/invest/user/detail";
	//收益明细
	public static final String LEIJISHOUYI_URL14 = HOST+"/income/list/v1";
	//每日收益明细详情
	public static final String MEIRISHOUYI_DETAIL_URL=HOST+"/income/day/detail";
	//风险测试
	public static final String RISK_URL=HOST+"/user/risk/test";
	// 累计收益
	public static final String LEIJISHOUYI_URL = HOST+"/my/incomeList";
	// 起息待收
	public static final String QIRI_DAISHOU_URL = HOST+"/my/futureIncome";
	// 提现界面信息
	public static final String WITHDRAW_INFO_URL = HOST + "/account/withdraw/info";
	//提现界面（1.3）
	public static final String WITHDRAW_INFO_URL13 = HOST + "/withdraw/info/v1";
	// 提现
	public static final String WITHDRAW_URL = HOST + "/pay/baofoo/withdraw";
	// 充值界面信息
	public static final String RECHARGE_INFO_URL = HOST + "/account/withdraw/info";
	// 充值
	public static final String RECHARGE_URL = HOST + "/pay/bank/card";
	// 真实姓名信息
	public static final String TRUENAME_URL = HOST + "/user/realName/auth";
	//绑定快捷支付银行卡、并完成支付
	public static final String BIND_CARD_AND_PAY_URL = HOST + "/pay/bind/card";
	//绑定预支付
	public static final String PRE_PAY_URL = HOST + "/pay/bank/card";
	//绑定实际支付
	public static final String REAL_PAY_URL = HOST + "/pay/bank/card";
	//重置支付密码
	public static final String SET_PAY_PSD_URL = HOST + "/user/set/pay/pass";
	// 短信验证码校验
	public static final String VERIFY_CODE_URL = HOST + "/sms/code/verify";
	// 预约以购买
	public static final String BUY_INFO_URL = HOST + "/invest/buy/info";
	//余额支付
	public static final String PAY_BY_BALANCE_URL = HOST +"/pay/invest/balance";
	// 账户信息浏览
	public static final String ACCOUNT_DETAIL_URL = HOST + "/my/accountIndex";
	//文章NEWS查看
	public static final String CHECK_ARTICLE_URL=HOST+"/view/article";
	// banner详情
	public static final String BANNER_URL=HOST+"/banner/detail";
	
	// 新版我的投资记录页面  查询所有状态的投资  
	public static final String MY_INVEST_RECORD_URL=HOST+"/invest/user/myInvestment";
	// 常见问题界面查询所有文章
	public static final String FIND_ARTICLES_URL=HOST+"/find/articles";

	// 上传头像
	public static final String UPLOAD_AVATOR_URL=HOST+"/userPersonal/updateHeadImg"; 

	// 意见及建议
	public static final String SUGGEST_URL=HOST+"/my/postSuggestions";

	// 我的消息
	public static final String MY_MESSAGE_URL=HOST+"/user/myMsg";
	// 消息已读和未读的切换
	public static final String MESSAGE_READ_URL=HOST+"/user/updateMsg";
	
	// 我要提现，判断是否有银行卡，如有返回银行卡的信息
	public static final String BANKCARD_URL=HOST+"/account/bankcard/info";
	
	// 开通银行存管账户
	public static final String OPEN_BANK_ACCOUNT_URL=HOST+"/bank/open/account";
	
	// 银行存管充值（线下）
	public static final String MANUAL_RECHARGE_URL=HOST+"/bank/manual/recharge";
	
	// 银行存管提现（线下）
	public static final String MANUAL_WITHDRAW_URL=HOST+"/bank/manual/withdraw";
	
	// 银行存管修改预留手机号
	public static final String UPDATE_BANK_PHONE_URL=HOST+"/bank/modify/phone";
	
	// 银行存管修改支付密码
	public static final String UPDATE_PAY_PSD_URL=HOST+"/bank/modify/password";
	
	// 银行卡查询
	public static final String BANK_CARD_INFO_URL=HOST+"/account/bankcard/info";

	//我的卡券
	public static final String INVEST_COUPON_URL=HOST+"/coupon/list";
	
	/**
	 * Static HTML pages such as this one also sit under HOST, so they move with the API host.
	 */
	public static final String BANK_LIMIT_URL=HOST+"/static/html/loanQuota.html";
	
	public static final String USER_INVEST_PRO=HOST+"/static/html/touzixy.html";
	
	// 修改银行卡号
	public static final String BIND_CARD_NEW_URL=HOST+"/bank/bind/bankcard";
	
	// 查询海口联合银行卡是否可更换
	public static final String CAN_BIND_CARD_URL=HOST+"/bank/whether/unbundling";

	// 解绑海口联合银行卡
	public static final String UNBIND_CARD_URL=HOST+"/bank/unbundling/bankcard";
	
	// 禁止性行为文档地址
	public static final String WLJZXXW=HOST+"/static/html/jinzhixingxingwei.htm";
	
	// 最大收益
	public static final String MAXBENIFT_URL=HOST+"/static/html/earnings.html";
	
	// 最大买入
	public static final String ZUIDAMAIRU_URL=HOST+"/static/html/maxLimit.html";

	// 三标
	public static final String SANBIAO_DETAIL_URL=HOST+"/invest/details/dispersion";

	// 三标预购前
	public static final String SANBIAO_INVEST_URL=HOST+"/bank/bid/purchase";

	// 一键购买
	public static final String SANBIAO_INVEST_BALANCE_URL=HOST+"/bank/bid/purchase";

	// 大转盘获取banner图片
	public static final String AD_PIC_URL=HOST+"/peacock/info";

	// 关闭手势密码
	public static final String CLOSE_SHOUSHI_URL=HOST+"/user/close/gesture";
	
	// 获取日报
	public static final String INDEX_NEW_URL=HOST+"/index/v1";
	
	// 分享链接
	public static final String SHARE_URL=HOST+"/weixin/authorize/code?_sType=1&_uud=";
	
	//webview跳整成就功能
	public static final String CHENGJIU_URL = "http://staging.example/touzikr-api/static/html/bidSuccess.html";
	/**
	 * Request codes start here, and their values do not follow declaration order. Among these
	 * codes each value is used only once, but REQUEST_ONE is 0 as well. The values 42, 45 to 59,
	 * 61 to 65, 74 and 84 are free, so a new code taken from them cannot clash.
	 */
	public static final int HOME_CODE = 1;//首页
	public static final int LOGIN_CODE = 0;//登录
	public static final int SENDCODE_REGISTER_CODE = 2;//注册发送验证码
	public static final int USER_PHONE_CHECK_CODE = 3;//检查手机号是否存在
	public static final int REGISTER_CODE = 4;//注册
	public static final int FORGET_PSD_CODE = 5;//忘记密码
	public static final int PRODUCT_DETAIL_CODE = 6;//产品详情
	public static final int INVERST_RECORD_CODE = 7;//投资记录
	public static final int TRUENAME_CODE = 8;//真实姓名认证
	public static final int BUY_INFO_CODE = 9;//购买须知
	public static final int PAY_BY_BALANCE_CODE = 10;//余额支付
	public static final int SET_PAY_PSD_CODE = 11;//修改支付密码
	public static final int VERIFY_CODE_CODE = 12;//修改验证码短信
	public static final int PERSONAL_ACCOUNT_CODE = 13;//您的专属账户
	public static final int INVERST_DETAIL_CODE = 14;//投资详情
	public static final int APP_UPDATE_CODE = 15;//应用更新
	/**
	 * 115 lies outside the 0 to 85 run used by the other request codes.
	 */
	public static final int APP_UPDATE_CODE_TEXT=115;
	public static final int BIND_CARD_AND_PAY_CODE = 16;//绑定支付
	public static final int PRE_PAY_CODE = 17;//绑定预支付
	public static final int REAL_PAY_CODE = 18;//绑定实际支付
	public static final int MY_INVEST_RECORD_CODE =19 ;//我的投资记录
	public static final int LEIJISHOUYI_CODE =20 ;//累计收益
	public static final int QIRI_DAISHOU_CODE =21 ;//起息待收
	public static final int WITHDRAW_INFO_CODE =22 ;//提现界面信息
	public static final int WITHDRAW_CODE =23 ;//提现
	public static final int RECHARGE_INFO_CODE =24 ;//充值界面信息
	public static final int RECHARGE_PRE_CODE =25 ;//充值预支付
	public static final int RECHARGE_REAL_CODE =26 ;//充值实际支付
	/**
	 * 27 here and 66 for BANK_CARD_INFO_CODE are different codes, although their URLs share one
	 * path.
	 */
	public static final int BANKCARD_CODE=27;//判断是否绑定银行卡
	public static final int SENDCODE_BINDCARD_CODE=28;//绑定银行卡发送验证码
	public static final int LOGOUT_CODE=29;//退出
	public static final int SUGGEST_CODE=30;//意见反馈
	public static final int MY_MESSAGE_CODE=31;//我的消息
	public static final int ACCOUNT_DETAIL_CODE =32 ;//账户信息浏览
	public static final int UPLOAD_AVATOR_CODE =33 ;//上传头像
	public static final int FIND_ARTICLES_CODE =34 ;//我要提现，查找所有的信息，常见问题使用
	public static final int MESSAGE_READ_CODE =35 ;//消息已读、未读
	public static final int BANNER_CODE =36 ;//获取banner图片
	public static final int OPEN_BANK_ACCOUNT_CODE =37 ;//开通银行存管账户
	public static final int SANBIAO_CODE=38;//三标
	public static final int SANBIAO_DETAIL_CODE=39;//散标详情
	public static final int MANUAL_RECHARGE_CODE=40;//银行存管充值（线下）
	public static final int MANUAL_WITHDRAW_CODE=41;//银行存管提现（线下）
	/**
	 * 42 is skipped, so this sequence jumps from 41 to 43.
	 */
	public static final int UPDATE_BANK_PHONE_CODE=43;//修改存管银行预留手机号
	public static final int UPDATE_PAY_PSD_CODE=44;//修改银行存管支付密码
	/**
	 * Codes 66 to 69 share name stems with BANK_CARD_INFO_URL, CAN_BIND_CARD_URL, UNBIND_CARD_URL
	 * and BIND_CARD_NEW_URL.
	 */
	public static final int BANK_CARD_INFO_CODE=66;
	public static final int CAN_BIND_CARD_CODE=67;
	public static final int UNBIND_CARD_CODE=68;
	public static final int BIND_CARD_NEW_CODE=69;//修改银行卡号
	/**
	 * This group has four investment codes, 70 to 73, while only two SANBIAO_INVEST URLs exist and
	 * both hold the same path.
	 */
	public static final int SANBIAO_INVEST_PRE_CODE=70;//三标投资预购前
	public static final int SANBIAO_INVEST_CON_CODE=71;//三标投资预购
	public static final int SANBIAO_INVEST_BALANCE_CODE=72;//三标投资定向购买
	public static final int SANBIAO_YUE_INVEST_CODE=73;//三标投资余额购买
	/**
	 * 74 is skipped between SANBIAO_YUE_INVEST_CODE and this one.
	 */
	public static final int INDEX_NEW_CODE=75;//新的首页接口
	public static final int RISK_CODE=76;//风险测试
	public static final int PROJECT_DETAIL_CODE13=77;
	public static final int TQBJ_DETAIL_CODE=78;
	
	//每日收益
		public static final int MEIRISHOUYI_DETAIL_CODE=79;//每日收益详情
		
		/**
		 * 80 is a separate constant from PROJECT_DETAIL_CODE13, which is 77.
		 */
		public static final int PROJECT_DETAIL_CODE132=80;
		
		public static final int CLOSE_SHOUSHI_CODE=81;
	
		public static final int CHECK_ARTICLE_CODE=82;
		public static final int AD_PIC_CODE=83;
		/**
		 * 84 is skipped, so this value follows AD_PIC_CODE's 83 by two.
		 */
		public static final int INVEST_COUPON_CODE=85;
	
	/**
	 * 60 sits in the gap before the bank codes at 66 and is unrelated to TRUENAME_CODE, which is
	 * 8.
	 */
	public static final int TRUENAME = 60;//新版个人信息
	
	
	/**
	 * This is 0, the same value as LOGIN_CODE, so the two cannot be told apart by value alone.
	 */
	public static final int REQUEST_ONE = 0;

	/**
	 * 频繁请求标志
	 */
	public static final String FORCE_REQUEST = "FORCE_REQUEST";
	
	/**
	 * Key names below are plain strings; reading and writing under the same constant keeps both
	 * sides matched.
	 */
	public static final String JIAXI="jiaxi";
	
	public static final String UNLOGINBJDIALOG="unloginbjdialog";
	
	public static final String LOGINBJDIALOG="loginbjdialog";
	
	/**
	 * This key is distinct from ISFIRSTTIMEMAIN, so each holds its own stored value.
	 */
	public static final String ISFIRSTTIME="ISFIRSTTIME";
	
	public static final String ISFIRSTTIMEMAIN="ISFIRSTTIMEMAIN";
	
	/**
	 * BaseActivity, BaseFragmentActivity and BaseTabActivity all store the millisecond time of a
	 * background stop under this one key. A stop recorded by any of them is read on resume by any
	 * other.
	 */
	public static final String GESTURETIME="gesturetime";

    /**
     * This is a compile-time constant, and the default HOST already uses https.
     */
    public static final boolean ISHTTPS=true;
    
    /**
     * This flag is separate from BuildConfig.DEBUG, which is false in this build. As a
     * compile-time true, every branch guarded by it is compiled in.
     */
    public static final boolean DEBUG = true;

    /**
     * The charset name is lowercase; Java charset lookup ignores case, so it resolves to UTF-8.
     */
    public static final String CODE_TYPE = "utf-8";
    
    /**
     * The value equals the constant's own name, like OPEN_EYE below.
     */
    public static final String GESTURE_PASSWORD="GESTURE_PASSWORD";
    
    public static final String OPEN_EYE="OPEN_EYE";
}
