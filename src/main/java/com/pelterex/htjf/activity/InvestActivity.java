/*
 * Drives the purchase screen for one product: on creation it posts a request for the product's
 * purchase details and another for the user's coupons, and every reply arrives in onResponse,
 * keyed by its request code. Each edit to the amount field is capped, trimmed to two decimals and
 * passed to dealCoupons and dealYujishouyi, which recompute the usable coupons and the earnings
 * range from the details held in info. Confirming runs a chain of checks before opening the
 * password dialog, whose input is hashed and posted as a balance payment. A separate SMS path
 * posts a pre-pay request and then a real-pay request that carries the returned business number,
 * and either success opens the result screen and closes this one.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.BuyInfoBean;
import com.pelterex.htjf.bean.InvestCouponBean;
import com.pelterex.htjf.bean.PrepayBean;
import com.pelterex.htjf.bean.RealPayBean;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.bean.YueBuyBean;
import com.pelterex.htjf.dialog.DialogInterface;
import com.pelterex.htjf.dialog.InputPayPasDialog;
import com.pelterex.htjf.utils.DialogUtil;
import com.pelterex.htjf.utils.DoubleUtil;
import com.pelterex.htjf.utils.LoadingUtil;
import com.pelterex.htjf.utils.MD5;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;
import com.pelterex.htjf.views.YanzmView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every registered view and as the HTTP listener for every
 * request, so all replies meet in onResponse and onErrorResponse and are told apart only by
 * request code.
 */
public class InvestActivity extends BaseActivity
	implements View.OnClickListener, VolleyTool.HTTPListener {

	private TextView queren;
	private TextView touzixieyi;
	private TextView yinhanxiane;
	private TextView accountyue;
	private RelativeLayout changepay;
	private TextView accountMark;
	private TextView zuidaketou;
	private EditText qitou;
	private TextView keyongyh;
	private RelativeLayout goCounpon;
	private TextView yujishouyi;
	private RelativeLayout maxBuy;
	private CheckBox ckMaxBuy;
	private ImageView qmaxBuy;
	private TextView ruheshouyigao;
	
	/**
	 * Product id from the launching intent, kept as a string; it is the data of the details
	 * request and productId in the purchase requests.
	 */
	private String id = "0";
	/**
	 * Re-read in every onResume, so the card, risk-test and payment-password flags are fresh when
	 * this screen returns from the screens it opens.
	 */
	private User user;
	
	private AlertDialog loadingDialog;
	private AlertDialog dialog;
	private AlertDialog cepingDialog;
	private String type = "";
	
	/**
	 * Id of the coupon picked in the coupon screen; 0 means none, and the purchase requests add
	 * couponId only when it is non-zero. dealCoupons sets it back to 0 on every recalculation, so
	 * a pick is dropped whenever the amount changes.
	 */
	private int couponid = 0;
	/**
	 * Purchase details from a successful details reply; null until then, which is why several
	 * handlers check it before parsing its numeric string fields.
	 */
	private BuyInfoBean.Data info;
	/**
	 * Every coupon from the coupon reply; set to null in onDestroy, and both the coupon handler
	 * and dealCoupons check for that.
	 */
	private ArrayList<InvestCouponBean.Coupon> coupons = null;
	/**
	 * Rebuilt by dealCoupons with usable coupons first and passed to the coupon screen.
	 */
	private ArrayList<InvestCouponBean.Coupon> filterCounpons = null;
	
	/**
	 * Business number from the pre-pay reply, sent back together with the SMS code in the real-pay
	 * request.
	 */
	private String preBusinessNo = "";
	/**
	 * Phone number from the pre-pay reply; showNoticeDialog masks it with substring(7), so it must
	 * have at least seven characters.
	 */
	private String mobile = "";
	private YanzmView pcode;
	private TextView againSend;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invest_activity);
		
		// Bundle.getInt returns 0 when the key is absent, which gives the default id "0".
		id = String.valueOf(getIntent().getExtras().getInt("id"));
		loadingDialog = LoadingUtil.createDialog(InvestActivity.this);
		coupons = new ArrayList<InvestCouponBean.Coupon>();
		initHead();
		initView();
		initListener();
		// The two requests run at the same time. dealCoupons does nothing until info is set, so
		// the recalculation that sees both lists happens in whichever reply arrives second.
		sendRequest();
		sendCouponRequest();
	}

	private void initHead() {
		((ImageView)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		((TextView)findViewById(R.id.title)).setText("投资");
	}
	private void initView() {
		yinhanxiane = (TextView) findViewById(R.id.yinhanxiane);
		qitou = (EditText) findViewById(R.id.qitou);
		zuidaketou = (TextView) findViewById(R.id.zuidaketou);
		accountyue = (TextView) findViewById(R.id.accountyue);
		queren = (TextView) findViewById(R.id.queren);
		touzixieyi = (TextView) findViewById(R.id.touzixieyi);
		changepay = (RelativeLayout) findViewById(R.id.changepay);
		accountMark = (TextView)findViewById(R.id.accountMark);
		keyongyh = (TextView)findViewById(R.id.keyongyh);
		goCounpon = (RelativeLayout)findViewById(R.id.goCounpon);
		yujishouyi = (TextView)findViewById(R.id.yujishouyi);
		maxBuy = (RelativeLayout)findViewById(R.id.maxBuy);
		ckMaxBuy = (CheckBox)findViewById(R.id.ckmaxBuy);
		qmaxBuy = (ImageView)findViewById(R.id.qmaxBuy);
		ruheshouyigao = (TextView)findViewById(R.id.ruheshouyigao);
		
	}
	private void initListener() {
		queren.setOnClickListener(this);
		touzixieyi.setOnClickListener(this);
		yinhanxiane.setOnClickListener(this);
		changepay.setOnClickListener(this);
		goCounpon.setOnClickListener(this);
		maxBuy.setOnClickListener(this);
		// Disabled so the box changes only through the maxBuy row handler and the text watcher.
		ckMaxBuy.setEnabled(false);
		qmaxBuy.setOnClickListener(this);
		ruheshouyigao.setOnClickListener(this);
		qitou.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				// Every edit unchecks the max-buy box, including the setText calls made by the
				// maxBuy handler, which is why that handler checks the box only after its setText.
				ckMaxBuy.setChecked(false);
				String temp = s.toString();  
		        int posDot = temp.indexOf(".");
		        // posDot is -1 for text with no dot and 0 for text that starts with one; both skip
		        // the decimal trimming. For example, "250" is parsed as 250.
		        if(posDot <= 0) {  
		        	String b = s.toString();
					// Empty text or a lone dot shows zero earnings and leaves the coupons as they
					// are.
					if(!"".equals(b) && !".".equals(b)) {
						double a = Double.parseDouble(b);
						// Amounts over 1,000,000 are replaced by the cap, and setText runs this
						// watcher again on "1000000". For example, typing 1500000 leaves 1000000
						// in the field.
						if(a > 1000000) {
							qitou.setText("1000000");
							a = 1000000;
						}
						dealCoupons(a);
						dealYujishouyi(a);
					} else {
						dealYujishouyi(0);
					}
		            return;  
		        }
		       // keep at most two decimal places
		       if (temp.length()-posDot-1 > 2) {  
		            // For "12.345" posDot is 2, and 6-2-1 = 3 exceeds 2, so delete(5,6) drops the
		            // third decimal and leaves "12.34". The deletion runs the watcher again on the
		            // shorter text.
		            s.delete(posDot+3,posDot+4);  
		        }
		       String b = s.toString();
				// Text such as "12." parses to 12.0 in Double.parseDouble.
				if(!"".equals(b)) {
					double a = Double.parseDouble(b);
					if(a > 1000000) {
						qitou.setText("1000000");
						a = 1000000;
					}
					dealCoupons(a);
					dealYujishouyi(a);
				} else {
					dealYujishouyi(0);
				}
			}
		});
	}
	
	private void sendRequest() {
		// Dismissed in the details branch of onResponse or in onErrorResponse.
		LoadingUtil.showDialog(loadingDialog);
		Map<String,Object> params = RequestParamsUtil.createParams(this);
		
		params.put("data", id);
		VolleyTool.postJson(UserTools.getHeaderId(this),Constants.BUY_INFO_URL, params, this, Constants.BUY_INFO_CODE, BuyInfoBean.class);
		
	}	

	
	/**
	 * Asks for coupons with status "0" and coupontype "1". No loading dialog is shown, and the
	 * coupon branch of onResponse does not dismiss one.
	 */
	private void sendCouponRequest() {
		Map<String,Object> params = RequestParamsUtil.createParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("status", "0");
			obj.put("coupontype", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", obj);
		VolleyTool.postJson(UserTools.getHeaderId(this),Constants.INVEST_COUPON_URL, params, this, Constants.INVEST_COUPON_CODE, InvestCouponBean.class);
	}	
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		user = UserTools.getUser(this);
	}
	
	private void dealData() {
		// startBid, leftAmount and accountBalance are numeric strings; parseDouble throws
		// NumberFormatException on anything else.
		qitou.setHint(DoubleUtil.two(Double.parseDouble(info.getStartBid())) + "元起投");
		zuidaketou.setText("最大可投金额：" + info.getLeftAmount() + "元");
		accountyue.setText("余额支付 （可用余额" + info.getAccountBalance() + "元）");
		Double.parseDouble(info.getAccountBalance());
		// Replaces the balance text set just above with a short label and moves the amount into
		// accountMark.
		setPayment("yue");
		// A remaining amount of zero or less is shown as 0, whatever value the server sent.
		if(Double.parseDouble(info.getLeftAmount()) <= 0) {
			zuidaketou.setText("最大可投金额：0元");
		} 
	}
	
	public void onClick(View v) {
		
		switch(v.getId()) {
			case R.id.goCounpon:
				// filterCounpons stays null until dealCoupons has run with info present, so taps
				// before that do nothing.
				if(filterCounpons != null) {
					Intent gc = new Intent();
					gc.putExtra("coupons", filterCounpons);
					gc.putExtra("couponid", couponid);
					gc.setClass(InvestActivity.this, InvestCouponActivity.class);
					// onActivityResult matches request code 10001 to read back the chosen coupon.
					startActivityForResult(gc, 10001);
				}
				break;
			case R.id.changepay:
				// Users with a bound card go to recharge under code 10005, and an OK result
				// reloads the details; other users get the bind-card prompt.
				if("1".equals(user.getIsBindCard())) {
					Intent cz = new Intent();
					cz.setClass(InvestActivity.this, RechargeActivity.class);
					startActivityForResult(cz,10005);
				} else {
					showBangkaNoticeDialog();
					
				}
				break;
			case R.id.queren:
				// The checks run in order: sold out, empty, malformed, below the minimum, above
				// the remaining amount, above the balance, no risk test, no payment password.
				// yuePay opens the password dialog only when every check passes.
				if(info == null) return;
				if(Double.parseDouble(info.getLeftAmount()) <= 0) {
					CustomToast.showToast(InvestActivity.this, "此标已被抢光啦，看看其他的吧～");
				} else {
					String money = qitou.getText().toString();
					if("".equals(money)) {
						CustomToast.showToast(InvestActivity.this, "请输入金额");
					} else {
						// Leading or trailing dots and any leading zero are rejected here, so
						// "0.5" and "05" both fail before parsing.
						if(money.startsWith(".") || money.endsWith(".") || money.startsWith("0")) {
							CustomToast.showToast(InvestActivity.this, "请输入正确的金额");
						} else {
							// With startBid 100, leftAmount 5000 and balance 3000, an amount of
							// 4000 passes the minimum and remaining checks but fails the balance
							// check.
							double qitoujine = Double.parseDouble(info.getStartBid());
							double amount = Double.parseDouble(money);
							if(amount < qitoujine) {
								CustomToast.showToast(InvestActivity.this, "输入的金额不满足最小起投金额");
							} else {
								double leftAmount = Double.parseDouble(info.getLeftAmount());
								if(amount > leftAmount) {
									CustomToast.showToast(InvestActivity.this, "输入的金额不能大于当前可投金额");
								} else {
									if(Double.parseDouble(money) > Double.parseDouble(info.getAccountBalance())) {
										CustomToast.showToast(InvestActivity.this, "余额不足,请先充值");
									} else {
										if(user.getRiskTest()==0) {
											showCepingDialog();
											
										} else {
											if("0".equals(user.getIsPayPass())) {
												CustomToast.showToast(InvestActivity.this, "请先设置支付密码");
												Intent intent = new Intent();
												intent.setClass(InvestActivity.this, SetpsdActivity.class);
												startActivity(intent);
											} else {
												yuePay();
											}
											
										}
									}
								}
							}
						}
					}
				}
				
				break;
			case R.id.yinhanxiane:
				Intent yj = new Intent();
				yj.setClass(InvestActivity.this, WebActivity.class);
				yj.putExtra("url", Constants.BANK_LIMIT_URL);
				yj.putExtra("title", "银行充值限额");
				startActivity(yj);
				break;
			case R.id.touzixieyi:
				Intent intent = new Intent();
				intent.setClass(InvestActivity.this, WebActivity.class);
				intent.putExtra("url", Constants.USER_INVEST_PRO);
				startActivity(intent);
				break;
			case R.id.quanbumairu:
				if(!(Double.parseDouble(info.getLeftAmount()) <= 0)) {
					qitou.setText(info.getLeftAmount());
				}
				break;
			case R.id.maxBuy:
				// Toggle: a checked box clears the amount and the coupons; an unchecked box fills
				// in the smaller of balance and remaining amount. With balance 3000 and remaining
				// 5000 it fills 3000, and equal values take the balance branch.
				if(ckMaxBuy.isChecked()) {
					ckMaxBuy.setChecked(false);
					qitou.setText("");
					dealCoupons(0);
				} else {
					// Empty strings are excluded because parseDouble throws on them.
					if(info != null && !"".equals(info.getAccountBalance()) && !"".equals(info.getLeftAmount())) {
						Double a = Double.parseDouble(info.getAccountBalance());
						Double b = Double.parseDouble(info.getLeftAmount());
						if(a > b) {
							qitou.setText(info.getLeftAmount());
							dealCoupons(b);
						} else {
							qitou.setText(info.getAccountBalance());
							dealCoupons(a);
						}
						// Set after setText, because the text watcher unchecks the box on each
						// edit.
						ckMaxBuy.setChecked(true);
					}
				}
				break;
			case R.id.qmaxBuy:
				Intent ya = new Intent();
				ya.setClass(InvestActivity.this, WebActivity.class);
				ya.putExtra("title", "一次性最大买入");
				ya.putExtra("url", Constants.ZUIDAMAIRU_URL);
				startActivity(ya);
				break;
			case R.id.ruheshouyigao:
				Intent rsy = new Intent();
				rsy.setClass(InvestActivity.this, WebActivity.class);
				rsy.putExtra("title", "如何收益最高");
				rsy.putExtra("url", Constants.MAXBENIFT_URL);
				startActivity(rsy);
				break;
		}
	}
	
	private void setPayment(String type) {
		
		
		// Only "yue" is handled; any other type leaves the labels unchanged.
		if(type.equals("yue")) {
			String a = "可用余额" + info.getAccountBalance() + "元";
			SpannableStringBuilder sp = new SpannableStringBuilder(a);
			// For balance "3000" the text has nine characters. The span runs from 4 up to but not
			// including 8, so it colors only the digits after the four-character prefix and leaves
			// the final 元 uncolored.
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_red)), 4, a.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			accountyue.setText("余额支付");
			accountMark.setText(sp);
			accountMark.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10000) {
			if(data != null) {
				// getInt returns 0 when "tuichu" is missing, so a result without that extra also
				// closes this screen.
				int guanbi = data.getExtras().getInt("tuichu");
				if(guanbi == 0) {
					finish();
				}
			}
		} 
		if(requestCode == 10001 && data != null && data.hasExtra("coupon")) {
			InvestCouponBean.Coupon coupon = (InvestCouponBean.Coupon) data.getExtras().get("coupon");
			couponid = coupon.getId();
			// Type "1" shows its face value in yuan; other types treat couponPar as a fraction and
			// scale it by 100 before formatting it as a percentage.
			if("1".equals(coupon.getCouponType())) {
				keyongyh.setText("已用" + coupon.getCouponPar() + "元返现券");
			} else {
				keyongyh.setText("已用" + DoubleUtil.two(Double.parseDouble(coupon.getCouponPar())*100) + "%返现券");
			}
		}
		if (requestCode == 10005) {
			if (resultCode == RESULT_OK) {
				// Reloads the details to pick up the new balance after a successful recharge, then
				// clears the coupon selection.
				sendRequest();
				dealCoupons(0);
				couponid = 0;
			}
			
		}
	}
	
	
	
	/**
	 * First step of the SMS payment (txnSubType "15"), carrying the current amount and coupon. Its
	 * reply supplies the phone number and business number that showNoticeDialog and the confirm
	 * request use.
	 */
	private void sendPrePay() {
		LoadingUtil.showDialog(loadingDialog);
		Map<String,Object> params = RequestParamsUtil.createParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("txnSubType", "15");
			obj.put("bizType", "buy");
			obj.put("productId", id);
			obj.put("buyAmount", qitou.getText().toString());
			if(couponid != 0) {
				obj.put("couponId", couponid);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", obj);
		VolleyTool.postJson(UserTools.getHeaderId(this),Constants.PRE_PAY_URL, params, this, Constants.PRE_PAY_CODE, PrepayBean.class);
	}
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so it closes only through the close icon, which also stops the
		// countdown, or through a successful payment that finishes the activity.
		builder.setCancelable(false);
		View v = LayoutInflater.from(InvestActivity.this).inflate(R.layout.input_code_layout, null);
		Button sure = (Button)v.findViewById(R.id.sure);
		againSend = (TextView) v.findViewById(R.id.againSend);
		ImageView close = (ImageView)v.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(dialog != null) {
					dialog.dismiss();
				}
				if(timer != null) {
					timer.cancel();
				}
			}
		});
		
		againSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the countdown at once; the pre-pay reply then restarts it when it
				// arrives.
				sendPrePay();
				daojishi();
			}
		});
		TextView codeSentText = (TextView)v.findViewById(R.id.textView2);
		// Masks the middle four digits: "12345678901" becomes "123****8901".
		String phone = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
		
		codeSentText.setText("验证码已发送至手机号: " + phone );
		pcode = (YanzmView)v.findViewById(R.id.passwordview);
		// daojishi writes to againSend, so it must run after the view lookup above.
		daojishi();
		
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Second step (txnSubType "16"): sends the code with the business number from the
				// pre-pay reply. The product and amount are not sent again.
				String code = pcode.getPasswordString();
				if("".equals(code)) {
					CustomToast.showToast(InvestActivity.this, "请填写验证码");
				} else {
					LoadingUtil.showDialog(loadingDialog);
					Map<String,Object> params = RequestParamsUtil.createParams(InvestActivity.this);
					JSONObject obj = new JSONObject();
					try {
						obj.put("businessNo", preBusinessNo);
						obj.put("txnSubType", "16");
						obj.put("smsCode", code);
						obj.put("bizType", "buy");
						if(couponid != 0) {
							obj.put("couponId", couponid);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					params.put("data", obj);
					VolleyTool.postJson(UserTools.getHeaderId(InvestActivity.this),Constants.REAL_PAY_URL, params, InvestActivity.this, Constants.REAL_PAY_CODE, RealPayBean.class);
				}
			}
		});
		builder.setView(v);
		dialog = builder.show();
	}
	
	private Timer timer = null;
	/**
	 * Seconds left before a resend is allowed; set back to 60 when a countdown ends or is
	 * restarted.
	 */
	private int recLen = 60;
	// resend countdown for the SMS code
	private void daojishi() {
		// The old timer is cancelled before recLen is reset, so two timers never decrement the
		// same counter.
		if(timer != null) {
			timer.cancel();
			timer = null;
			recLen = 60;
		}
		
		againSend.setTextColor(getResources().getColor(R.color.text_gray));
		againSend.setText(recLen + "s后重发");
		againSend.setClickable(false);
		timer = new Timer();
		 // Ticks begin after one second and repeat every second. The TimerTask runs on the Timer's
		 // own thread, so each tick posts its view updates to the UI thread. From 60, the first
		 // tick shows 59, and after sixty ticks the link reads 再次发送 again.
		 timer.schedule(new TimerTask() { 
			    @Override 
			    public void run() {
			    	runOnUiThread(new Runnable() { 
			    		@Override 
			    		public void run() {
			    			recLen--;
			    			againSend.setTextColor(getResources().getColor(R.color.text_gray));
			    			againSend.setText(recLen + "s后重发");
			    			againSend.setClickable(false);
			    			if(recLen < 1) {
			    				timer.cancel();
			    				recLen = 60;
			    				againSend.setTextColor(getResources().getColor(R.color.text_blue));
			    				againSend.setText("再次发送");
			    				againSend.setClickable(true);
			    			}
			    		} 
			    	});
			    } 
		 }, 1000, 1000);
	}
	
	private void yuePay() {
		ippDialog = new InputPayPasDialog(InvestActivity.this, R.style.MyDialogStyleBottom);
		DialogUtil.showAtBottom(ippDialog);
		// The dialog passes the entered password to buy, and it stays open until a successful
		// balance-pay reply dismisses it.
		ippDialog.setListener(new DialogInterface() {
			
			@Override
			public void getData(String content) {
				buy(content);
			}
		});
	}
	
	private InputPayPasDialog ippDialog;
	private void buy(String psd) {
		LoadingUtil.showDialog(loadingDialog);
		Map<String,Object> params = RequestParamsUtil.createParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("productId", id);
			obj.put("buyAmount", qitou.getText().toString());
			// Only the MD5 hash of the password is sent. randomToken comes from info, which the
			// confirm checks have already required to be non-null.
			obj.put("payPass", MD5.getMD5(psd));
			obj.put("randomToken", info.getRandomToken());
			if(couponid != 0) {
				obj.put("couponId", couponid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", obj);
		VolleyTool.postJson(UserTools.getHeaderId(this),Constants.PAY_BY_BALANCE_URL, params, this, Constants.PAY_BY_BALANCE_CODE, YueBuyBean.class);
		
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {
		
		// In every branch, respCode 6666 counts as success and 3000 sends the user to login; any
		// other code shows the server's message.
		if(requestCode == Constants.BUY_INFO_CODE) {
			LoadingUtil.dismissDialog(loadingDialog);
			BuyInfoBean b = (BuyInfoBean) t;
			if (b.getRespCode() == 6666) {
				info = b.getData();
				dealData();
				// Now that info exists, the earnings label is reset to zero and the coupons are
				// recomputed.
				dealYujishouyi(0);
				dealCoupons(0);
			} else if (b.getRespCode() == 3000) {
				UserTools.goLogin(this);
			} else {
				CustomToast.showToast(this, b.getRespMsg());
			}
		} else if(requestCode == Constants.PAY_BY_BALANCE_CODE) {
			LoadingUtil.dismissDialog(loadingDialog);
			YueBuyBean b = (YueBuyBean) t;
			if (b.getRespCode() == 6666) {
				// The password dialog is closed only on success, so after a failed payment it
				// stays open for another try.
				if(ippDialog != null && ippDialog.isShowing()) {
					ippDialog.dismiss();
				}
				Intent intent = new Intent();
				// Both success branches give the result screen the same extras: investment id,
				// returned coupons, isBonus 0 and an empty amount.
				intent.putExtra("id", b.getData().getInvestId());
				intent.putExtra("isBonus", 0);
				intent.putExtra("amount", "");
				intent.putExtra("coupons", b.getData().getUserCoupons());
				intent.setClass(InvestActivity.this, PaySuccessResultActivity.class);
				startActivity(intent);
				finish();
			} else if (b.getRespCode() == 3000) {
				UserTools.goLogin(this);
			} else {
				CustomToast.showToast(this, b.getRespMsg());
			}
		} else if(requestCode == Constants.PRE_PAY_CODE) {
			LoadingUtil.dismissDialog(loadingDialog);
			PrepayBean b = (PrepayBean) t;
			if (b.getRespCode() == 6666) {
				mobile = b.getData().getMobile();
				preBusinessNo = b.getData().getBusinessNo();
				// A resend from the open dialog keeps that dialog instead of stacking another.
				if(dialog == null || !dialog.isShowing())
					showNoticeDialog();
				// Runs on every successful pre-pay, including the first, where showNoticeDialog
				// has already started the countdown.
				daojishi();
			} else if (b.getRespCode() == 3000) {
				UserTools.goLogin(this);
			} else {
				CustomToast.showToast(this, b.getRespMsg());
			}
		} else if (requestCode == Constants.REAL_PAY_CODE) {
			LoadingUtil.dismissDialog(loadingDialog);
			RealPayBean b = (RealPayBean) t;
			if (b.getRespCode() == 6666) {
				Intent intent = new Intent();
				intent.putExtra("id", b.getData().getInvestId());
				intent.putExtra("coupons",b.getData().getUserCoupons());
				intent.putExtra("isBonus", 0);
				intent.putExtra("amount", "");
				intent.setClass(InvestActivity.this, PaySuccessResultActivity.class);
				startActivity(intent);
				finish();
			} else if (b.getRespCode() == 3000) {
				UserTools.goLogin(this);
			} else {
				CustomToast.showToast(this, b.getRespMsg());
			}
		} else if(requestCode == Constants.INVEST_COUPON_CODE) {
			InvestCouponBean icb = (InvestCouponBean) t;
			// coupons is null once the screen is destroyed; a late reply is dropped.
			if (icb.getRespCode() == 6666 && coupons != null) {
				if(icb != null && icb.getData() != null && icb.getData().getCoupons()!=null) {
					coupons.addAll(icb.getData().getCoupons());
					
				}
				// Does nothing while info is null; in that case the details reply does the
				// recalculation.
				dealCoupons(0);
			}
		} 
		
	}
	
	// expected earnings range: annual rate up to annual rate + 4%
	private void dealYujishouyi(double money) {
		String a;
		int colorid;
		// A zero amount shows 0.00 in gray, even before info arrives. A non-zero amount needs info
		// and otherwise leaves the label unchanged.
		if(money == 0) {
			a = "预计收益：" + "0.00" + "元";
			colorid = R.color.text_gray_heavy;
		} else {
			if(info == null) return;
			double rate = Double.parseDouble(info.getAnnualRate());
			double days = Double.parseDouble(info.getTerm());
			// Simple interest over the term in days on a 365-day year: 10000 at rate 0.08 for 90
			// days gives about 197.26, and the upper bound at 0.12 gives about 295.89.
			double min = (money * rate)/365 * days;
			double max = (money * (rate + 0.04))/365 * days;
			a = "预计收益：" + DoubleUtil.two(min) + "~" + DoubleUtil.two(max) + "元";
			colorid = R.color.text_color_red;
		}
		SpannableStringBuilder sp = new SpannableStringBuilder(a);
		// Colors from index 5, after the five-character prefix 预计收益：, through the final 元.
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(colorid)), 5, a.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		yujishouyi.setText(sp);
	}
	
	private void dealCoupons(double money) {
		// Type "1" coupons are usable once the amount reaches useLimit; type "2" coupons once the
		// product term in days reaches useLimit. Coupons of any other type go into neither list.
		// Each coupon's status is set to 1 or 0 on the shared object itself.
		if(info != null && coupons != null) {
			
			if(filterCounpons != null) {
				filterCounpons.clear();
				filterCounpons = null;
			}
			ArrayList<InvestCouponBean.Coupon> keyong = new ArrayList<InvestCouponBean.Coupon> ();
			filterCounpons = new ArrayList<InvestCouponBean.Coupon>();

			
			for(int i = 0; i < coupons.size();i++) {
				InvestCouponBean.Coupon c = coupons.get(i);
				String limit  = c.getUseLimit();
				if("1".equals(c.getCouponType())) {
					double a = Double.parseDouble(limit);
					// For example, an amount of 500 against a type "1" limit of 1000 gives status
					// 0, and the coupon is listed after the usable ones.
					if(money >= a) {
						c.setStatus(1);
						keyong.add(c);
					} else {
						c.setStatus(0);
						filterCounpons.add(c);
					}
				} else if ("2".equals(c.getCouponType())) {
					int a = Integer.parseInt(c.getUseLimit());
					int day = Integer.parseInt(info.getTerm());
					if(day >= a) {
						c.setStatus(1);
						keyong.add(c);
					} else {
						c.setStatus(0);
						filterCounpons.add(c);
					}
					
				}
			}
			// Usable coupons go to the front, followed by the unusable ones in their original
			// order.
			filterCounpons.addAll(0, keyong);
			// With no usable coupon the label shows the total count in gray, or 暂无券 when there are
			// none at all.
			if(keyong.size() <= 0) {
				if(coupons.size() <= 0) {
					keyongyh.setText("暂无券");
				} else {
					keyongyh.setText(coupons.size() + "张券");
				}
				
				keyongyh.setTextColor(getResources().getColor(R.color.text_gray_heavy));
				couponid = 0;
			} else {
				couponid = 0;
				keyongyh.setTextColor(getResources().getColor(R.color.text_color_red));
				keyongyh.setText(keyong.size() + "张可用");
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		// Every failed request, including the coupon request, dismisses the loading dialog and
		// shows the same generic server error.
		LoadingUtil.dismissDialog(loadingDialog);
		CustomToast.showServerError(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private AlertDialog bangkadialog;
	/**
	 * Offers the risk test. The test screen is started without a result code; user is re-read in
	 * onResume when this screen returns.
	 */
	private void showCepingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = LayoutInflater.from(InvestActivity.this).inflate(R.layout.ceping_notice_layout, null);
		ImageView close = (ImageView)v.findViewById(R.id.close);
		
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				if(cepingDialog != null) {
					cepingDialog.dismiss();
				}
					
				
			}
		});
		
		TextView kaihu = (TextView)v.findViewById(R.id.kaihu);
		kaihu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(InvestActivity.this, RiskAssessmentActivity.class);
				startActivity(intent);
				if(cepingDialog != null) {
					cepingDialog.dismiss();
				}
				
			}
			
		});
		
		TextView quxiao = (TextView)v.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cepingDialog != null) {
					cepingDialog.dismiss();
				}
			}
		});
		builder.setView(v);
		cepingDialog = builder.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so no tick runs after destruction, and nulling coupons turns later
		// dealCoupons calls into no-ops.
		if(timer != null) {
			timer.cancel();
		}
		coupons = null;
		filterCounpons = null;
	}
	
	/**
	 * Shown from the payment-method row when no card is bound. The bind screen is started without
	 * a result code, and user is re-read in onResume on return.
	 */
	private void showBangkaNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = LayoutInflater.from(InvestActivity.this).inflate(R.layout.bangka_notice_layout, null);
		TextView close = (TextView)v.findViewById(R.id.quxiao);
		TextView bangka = (TextView)v.findViewById(R.id.bangka);
		
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				if(bangkadialog != null) {
					bangkadialog.dismiss();
				}
					
				
			}
		});
		
		bangka.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(InvestActivity.this, BindCardActivity.class);
				startActivity(intent);
				if(bangkadialog != null) {
					bangkadialog.dismiss();
				}
				
			}
			
		});
		builder.setView(v);
		bangkadialog = builder.show();
	}
	
	
}
