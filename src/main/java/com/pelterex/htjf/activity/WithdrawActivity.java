/*
 * Runs a withdrawal. onCreate fetches withdrawal info, which is stored in info and fills the bank,
 * balance and fee hint. Typing an amount recomputes the fee, and the next-step button validates
 * the amount against info before opening a bottom dialog for the pay password, whose result posts
 * the withdrawal. Both requests share one loading dialog and one onResponse, told apart by request
 * code. The fee view doubles as state: withDraw parses the fee back out of its "number + 元" text.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.BaseBean;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.bean.WithdrawInfoBean;
import com.pelterex.htjf.bean.WithdrawInfoBean.Data;
import com.pelterex.htjf.dialog.DialogInterface;
import com.pelterex.htjf.dialog.InputPayPasDialog;
import com.pelterex.htjf.utils.DialogUtil;
import com.pelterex.htjf.utils.DoubleUtil;
import com.pelterex.htjf.utils.LoadingUtil;
import com.pelterex.htjf.utils.MD5;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.TestRunnable;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.utils.VolleyTool.HTTPListener;
import com.pelterex.htjf.views.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawActivity extends BaseActivity implements OnClickListener, HTTPListener {
	
	private TextView nextStep;
	private TextView bankName;
	private TextView bankCard;
	private TextView tixianfeiyong;
	private TextView zhanghuyue;
	private InputPayPasDialog ippDialog;
	/**
	 * Null until the info request succeeds. Fee calculation, the next-step checks and the
	 * withdrawal body all read it.
	 */
	private Data info;
	private EditText tixianjine;
	private AlertDialog loadingDialog;
	private TextView tishi;
	private User user;
	private ImageView yuenotice;
	/**
	 * Holds the notice dialog so its buttons can dismiss it.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_activity);
		loadingDialog = LoadingUtil.createDialog(this);
		initHead();
		initView();
		initListener();
		sendRequest();
	}

	private void initHead() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WithdrawActivity.this.finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("提现");
	}

	private void initView() {
		nextStep = (TextView) findViewById(R.id.nextStep);
		bankName = (TextView) findViewById(R.id.bankName);
		bankCard = (TextView) findViewById(R.id.bankCard);
		tixianjine = (EditText) findViewById(R.id.tixianjine);
		tixianfeiyong = (TextView) findViewById(R.id.tixianfeiyong);
		zhanghuyue = (TextView) findViewById(R.id.zhanghuyue);
		tishi = (TextView) findViewById(R.id.tishi);
		yuenotice = (ImageView) findViewById(R.id.yuenotice);
	}
	
	private void initListener() {
		nextStep.setOnClickListener(this);
		tixianjine.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String jine =  tixianjine.getText().toString();
				// An empty field resets the fee display to 0.00 without consulting info.
				if("".equals(jine)){
					tixianfeiyong.setText("0.00元");
				}else{
					// The fee is computed before any trimming below.
					jisuanshouxufei();
					
					String temp = s.toString();
					// 小数点后最多保留两位
					int posDot = temp.indexOf(".");
					// posDot > 0 skips a leading dot. For "12.345", posDot is 2 and 6 − 2 − 1 = 3
					// decimals, so delete(5, 6) removes the third decimal and leaves "12.34". That
					// edit changes the Editable, so the watcher runs again and recomputes the fee
					// on the trimmed text.
					if (posDot > 0) {
						if (temp.length() - posDot - 1 > 2) {
							s.delete(posDot + 3, posDot + 4);
						}
					}
				}
			}
		});
		yuenotice.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloaded on every resume, so onClick reads the stored user as it stands after each
		// return to this screen.
		user = UserTools.getUser(this);
	}

	private void sendRequest() {
		LoadingUtil.showDialog(loadingDialog);
		Map<String, Object> params = RequestParamsUtil.createParams(this);
		// The reply reaches onResponse tagged with WITHDRAW_INFO_CODE.
		VolleyTool.postJson(UserTools.getHeaderId(this), Constants.WITHDRAW_INFO_URL13, params, this, Constants.WITHDRAW_INFO_CODE, WithdrawInfoBean.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextStep:
			// A pay-password flag of "0" sends the user to SetpsdActivity instead of continuing.
			if("0".equals(user.getIsPayPass())){
				CustomToast.showToast(this, "请先设置支付密码");
				Intent intent = new Intent();
				intent.setClass(this,SetpsdActivity.class);
				startActivity(intent);
				return;
			}
			String money = tixianjine.getText().toString();
			if("".equals(money)){
				CustomToast.showToast(this, "请输入提现金额");
				return;
			}
			if (money.startsWith(".")) {
				CustomToast.showToast(this, "请输入正确的金额");
				return;
			}
			// Until the info reply has arrived with a least amount, the click does nothing and
			// shows nothing.
			if (info == null || info.getLeastAmount() == null || "".equals(info.getLeastAmount())) {
				return;
			}
			double qian = Double.parseDouble(money);
			
			// The amount must lie between leastAmount and accountBalance, both of which are parsed
			// from strings in info.
			if (qian < Double.parseDouble(info.getLeastAmount())) {
				CustomToast.showToast(this, "提现金额最少必须为" + info.getLeastAmount() + "元");
				return;
			}
			if (qian > Double.parseDouble(info.getAccountBalance())) {
				CustomToast.showToast(this, "可提现金额不足");
				return;
			}
			
			ippDialog = new InputPayPasDialog(WithdrawActivity.this, R.style.MyDialogStyleBottom);
			DialogUtil.showAtBottom(ippDialog);
			// The dialog hands the entered password to withDraw, and nothing is sent before that.
			ippDialog.setListener(new DialogInterface() {
				
				@Override
				public void getData(String content) {
					withDraw(content);
				}
			});
			
			break;
		case R.id.yuenotice:
			showYueNotice();
			break;
		default:
			break;
		}
	}
	
	private void testWithDraw(){
		String money = tixianjine.getText().toString();
		String shouxufei = tixianfeiyong.getText().toString();
		double qian = Double.parseDouble(money);
		double sxf = Double.parseDouble(shouxufei);
		LoadingUtil.showDialog(loadingDialog);
		Map<String, Object> params = RequestParamsUtil.createParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("wantAmount", qian);
			obj.put("actualAmount", qian - sxf);
			obj.put("payPass", "TEST_PAY_PASS");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", obj);
		TestRunnable.startThread(100,UserTools.getHeaderId(this), "https://www.lending-app.example/touzikr-api/pay/baofoo/withdraw?test="  + System.currentTimeMillis() + new Random().nextInt(10000), params, this, Constants.WITHDRAW_CODE, BaseBean.class);
	}
	
	/**
	 * Runs from onResponse right after info is set. The fee percentage is feeValue × 100, so 0.005
	 * is shown as 0.5%.
	 */
	private void dealData(){
		bankName.setText(info.getBankName());
		bankCard.setText("尾号 " +info.getCardNum());
		zhanghuyue.setText(DoubleUtil.two(Double.parseDouble(info.getAccountBalance())) + "元");
		tishi.setText( "1.每笔提现，支付渠道收取提现金额"
		+ (info.getFeeValue() * 100) + "%的手续费"
		+ "\n    (最低" + info.getLeastAmount() + "元，最高" + DoubleUtil.zero(info.getFeeMost()) + "元)" + "。");
	}
	
	//计算手续费
	private void jisuanshouxufei(){
		String jine =  tixianjine.getText().toString();
		if("".equals(jine)){
			tixianfeiyong.setText("0.00元");
		}else{
			// Without info the fee text keeps its previous value.
			if(info != null){
				// While withdrawed is below count, the fee is 0. Otherwise the fee is amount ×
				// feeValue, clamped to at least 2 and at most feeMost. With feeValue 0.005, 100
				// gives 0.5, raised to 2; 1000 gives 5, and a feeMost of 3 caps that at 3.
				if(info.getWithdrawed() < info.getCount()){
					tixianfeiyong.setText("0.00元");
				}else{
					double sxf = Double.parseDouble(jine) * info.getFeeValue();
					if (sxf < 2) {
						sxf = 2;
					} else if (sxf > info.getFeeMost()) {
						sxf = info.getFeeMost();
					}
					tixianfeiyong.setText(DoubleUtil.two(sxf) + "元");
				}
			}
		}
	}

	private void withDraw(String psd){
		String money = tixianjine.getText().toString();
		String shouxufei = tixianfeiyong.getText().toString();
		double qian = Double.parseDouble(money);
		// Drops the trailing "元" written by jisuanshouxufei before parsing, so "5.00元" gives 5.0.
		double sxf = Double.parseDouble(shouxufei.substring(0, shouxufei.length() - 1));
		LoadingUtil.showDialog(loadingDialog);
		Map<String, Object> params = RequestParamsUtil.createParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("wantAmount", qian);
			// The amount actually received is the request minus that fee, for example 1000 − 5 =
			// 995. The password goes out as its MD5 hash, along with the randomToken from the info
			// reply.
			obj.put("actualAmount", qian - sxf);
			obj.put("payPass", MD5.getMD5(psd));
			obj.put("randomToken", info.getRandomToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", obj);
		VolleyTool.postJson(UserTools.getHeaderId(this), Constants.WITHDRAW_URL, params, this, Constants.WITHDRAW_CODE, BaseBean.class);
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {
		if(requestCode == Constants.WITHDRAW_INFO_CODE){
			LoadingUtil.dismissDialog(loadingDialog);
			WithdrawInfoBean b = (WithdrawInfoBean) t;
			// 6666 stores the data and fills the screen; 3000 goes to login; any other code shows
			// the server's message.
			if (b.getRespCode() == 6666) {
				info = b.getData();
				dealData();
			} else if(b.getRespCode() == 3000){
				UserTools.goLogin(this);
			} else {
				CustomToast.showToast(this, b.getRespMsg());
			}
		}else if(requestCode == Constants.WITHDRAW_CODE){
			LoadingUtil.dismissDialog(loadingDialog);
			BaseBean b = (BaseBean) t;
			// Success opens TradeSuccessActivity with a title extra, returns RESULT_OK to the
			// caller and closes this screen.
			if (b.getRespCode() == 6666) {
				Intent intent = new Intent();
				intent.putExtra("title", "提现成功");
				intent.setClass(this, TradeSuccessActivity.class);
				startActivity(intent);
				setResult(Activity.RESULT_OK);
				finish();
			}else if(b.getRespCode() == 3000){
				UserTools.goLogin(this);
			}  else {
				CustomToast.showToast(this, b.getRespMsg());
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		// One handler for both request codes: it shows a generic error and dismisses the shared
		// loading dialog.
		CustomToast.showServerError(this);
		LoadingUtil.dismissDialog(loadingDialog);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void showYueNotice(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = LayoutInflater.from(this).inflate(R.layout.withdraw_notice_layout, null);
		ImageView close = (ImageView) v.findViewById(R.id.close);
		TextView gotIt = (TextView) v.findViewById(R.id.kaihu);
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(dialog != null)dialog.dismiss();
			}
		});
		gotIt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog != null)dialog.dismiss();
			}
		});
		builder.setView(v);
		// builder.show returns the displayed dialog, which is stored so that both the close and
		// confirm listeners can dismiss it.
		dialog = builder.show();
	}
}
