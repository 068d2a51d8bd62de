/*
 * Runs a registration screen where the user enters a phone number, gets an SMS code, picks a
 * password and submits the form. Tapping the code button checks the number first, and the
 * send-code request is only made from the check's response. Both code paths and the register
 * submit post through VolleyTool with this activity as listener, and onResponse tells the replies
 * apart by request code. The countdown fields recLen and timer are shared between the tick task
 * and onDestroy, which cancels the timer.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPluginPlatformInterface;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.BaseBean;
import com.pelterex.htjf.bean.UserBean;
import com.pelterex.htjf.bean.VerifyPhoneBean;
import com.pelterex.htjf.utils.LoadingUtil;
import com.pelterex.htjf.utils.MD5;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.StringUtils;
import com.pelterex.htjf.utils.SystemUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both its own view clicks and the network callbacks for the three requests it sends.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,VolleyTool.HTTPListener{
	private TextView code,login,register;
	private ImageView back,delePhone;
	private EditText phone,password,repassword,yanzhengma,yaoqingma;
	private LinearLayout tongyixieyi;
	private CheckBox agreePro;
	private AlertDialog loadingDialog;
	/**
	 * Stays -1 unless the launching intent carries a "nofinish" extra; any other value makes the
	 * login link open LoginActivity instead of only closing.
	 */
	private int nofinish = -1;
	private JPluginPlatformInterface pHuaweiPushInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		initView();
		initListener();
		Bundle bundle = getIntent().getExtras();
		// A 0 passed as the extra still counts as set, because only -1 is treated as absent.
		if (bundle != null && bundle.containsKey("nofinish")) {
			nofinish = bundle.getInt("nofinish");
		}
		// Created once here and reused by sendRegister and both response handlers, so it must
		// exist before any click can fire.
		loadingDialog = LoadingUtil.createDialog(this);
		 pHuaweiPushInterface = new JPluginPlatformInterface(getApplicationContext());
	}
	
	private void initView(){
		code = (TextView) findViewById(R.id.code);
		back = (ImageView) findViewById(R.id.back);
		phone = (EditText) findViewById(R.id.phone);
		password = (EditText) findViewById(R.id.password);
		repassword = (EditText) findViewById(R.id.repassword);
		delePhone = (ImageView) findViewById(R.id.delePhone);
		login = (TextView) findViewById(R.id.login);
		register = (TextView) findViewById(R.id.register);
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		tongyixieyi = (LinearLayout) findViewById(R.id.tongyixieyi);
		agreePro = (CheckBox) findViewById(R.id.agreePro);
		yaoqingma = (EditText) findViewById(R.id.yaoqingma);
	}
	
	private void initListener(){
		back.setOnClickListener(this);
		delePhone.setOnClickListener(this);
		register.setOnClickListener(this);
		code.setOnClickListener(this);
		login.setOnClickListener(this);
		tongyixieyi.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.code:
			// Only the phone-check request is sent here; the SMS request follows from onResponse.
			phoneIsRegister();
			break;
		case R.id.delePhone:
			phone.setText("");
			break;
		case R.id.register:
			sendRegister();
			break;
		case R.id.login:
			if (nofinish != -1) {
				Intent loginIntent = new Intent();
				loginIntent.setClass(this, LoginActivity.class);
				startActivity(loginIntent);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.tongyixieyi:
			Intent intent = new Intent();
			intent.setClass(this, WebActivity.class);
			intent.putExtra("url", "https://www.lender.example/touzikr-api/static/html/register.html");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Validates the trimmed number as empty, then malformed, each with its own toast, and stops at
	 * the first failure.
	 */
	private void phoneIsRegister(){
		String pn = phone.getText().toString().trim();
		if (TextUtils.isEmpty(pn)) {
			CustomToast.showToast(this, "手机号不能为空");
		} else if (!StringUtils.isMobile(pn)) {
			CustomToast.showToast(this,"请输入正确的手机号");
		} else {
			// The countdown starts before the check is posted and runs whatever the check returns,
			// so the button stays locked for 60 s even when no code is sent.
			daojishi();
			Map<String, Object> params = RequestParamsUtil.createParams(this);
			params.put("data", pn);
			VolleyTool.postJson(UserTools.getHeaderId(this), Constants.USER_PHONE_CHECK_URL, params, this,Constants.USER_PHONE_CHECK_CODE, VerifyPhoneBean.class);
		}
	}
	
	/**
	 * Runs only from onResponse after a phone check; it validates the number again because the
	 * field may have changed while the check was in flight.
	 */
	private void sendCode() {
		String pn = phone.getText().toString().trim();
		if (TextUtils.isEmpty(pn)) {
			CustomToast.showToast(this, "手机号不能为空");
		} else if (!StringUtils.isMobile(pn)) {
			CustomToast.showToast(this, "请输入正确的手机号");
		} else {
			Map<String, Object> params = RequestParamsUtil.createParams(this);
			JSONObject obj = new JSONObject();
			try {
				obj.put("mobile", pn);
				obj.put("type", "register");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("data", obj);
			VolleyTool.postJson(UserTools.getHeaderId(this), Constants.SENDCODE_REGISTER_URL, params, this,Constants.SENDCODE_REGISTER_CODE, BaseBean.class);
		}
	}
	
	/**
	 * Checks fields in a fixed order and shows only the first failing rule: phone, code, password,
	 * confirmation, then the agreement box.
	 */
	private void sendRegister(){
		String pn = phone.getText().toString().trim();
		if (TextUtils.isEmpty(pn)) {
			CustomToast.showToast(this, "手机号不能为空");
		} else if (!StringUtils.isMobile(pn)) {
			CustomToast.showToast(this, "请输入正确的手机号");
		} else {
			// Unlike the phone, the code and both passwords are not trimmed, so surrounding spaces
			// are sent as typed.
			String yzm = yanzhengma.getText().toString();
			if (TextUtils.isEmpty(yzm)) {
				CustomToast.showToast(this, "验证码不能为空");
			} else {
				String psd = password.getText().toString();
				if (TextUtils.isEmpty(psd)) {
					CustomToast.showToast(this, "登录密码不能为空");
				} else if (psd.length() < 8) {
					CustomToast.showToast(this, "登录密码不能小于8位数");
				} else if (psd.length() > 16) {
					CustomToast.showToast(this, "密码长度不能大于16位数");
				} else if (!StringUtils.isLettersAndDigits(psd)) {
					CustomToast.showToast(this, "密码必须同时包含英文字母与数字");
				} else {
					String repsd = repassword.getText().toString();
					if (TextUtils.isEmpty(repsd)) {
						CustomToast.showToast(this, "请输入确认密码");
					}else if (!psd.equals(repsd)) {
						CustomToast.showToast(this, "两次输入的密码不一致");
					}else if (!agreePro.isChecked()) {
						CustomToast.showToast(this, "请先同意《用户使用协议》");
					}else{		
						// The invite code may be empty and is sent as typed.
						String ivCode = yaoqingma.getText().toString();
						LoadingUtil.showDialog(loadingDialog);
						Map<String, Object> params = RequestParamsUtil.createParams(this);
						JSONObject obj = new JSONObject();
						try {
							obj.put("mobile", pn);
							obj.put("verifyCode", yzm);
							// Both passwords go out as MD5 hashes; the equality check above runs
							// on the plain text.
							obj.put("password", MD5.getMD5(psd));
							obj.put("rePass", MD5.getMD5(repsd));
							obj.put("deviceBrand", SystemUtil.getDeviceBrand());
							obj.put("systemVersion", SystemUtil.getSystemVersion());
							obj.put("deviceName", SystemUtil.getPhoneModel());
							obj.put("inviteCode", ivCode);
							obj.put("deviceIdfa", SystemUtil.getImei(this));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						params.put("data", obj);
						VolleyTool.postJson(UserTools.getHeaderId(this), Constants.REGISTER_URL, params, this,Constants.REGISTER_CODE, UserBean.class);
					}
				}
					
			}
		}
	}
	
	/**
	 * Counts down from 60 and is reset to 60 when a countdown ends, so the next countdown starts
	 * full.
	 */
	private int recLen=60;
	private Timer timer;
	/**
	 * Locks the code button and updates its label once per second until the count runs out.
	 */
	private void daojishi(){
		code.setBackgroundResource(R.drawable.button_circle_gray_small);//按钮样式
		code.setText(recLen+"s后重发");
		code.setClickable(false);
        timer=new Timer();
        // The first tick comes after 1 s and shows 59; at the 60th tick recLen reaches 0, the
        // timer stops and the button turns clickable again.
        timer.schedule(new TimerTask() {
                  public void run() {
                           // Timer tasks run on a background thread, so the view changes are
                           // posted to the UI thread.
                           runOnUiThread(new Runnable() {
							public void run() {
								recLen--;
								code.setBackgroundResource(R.drawable.button_circle_gray_small);
								code.setText(recLen+"s后重发");
								code.setClickable(false);
								if (recLen<1) {
									timer.cancel();
									recLen = 60;
									code.setBackgroundResource(R.drawable.button_circle_green_small);
									code.setText("再次发送");
									code.setClickable(true);
								}
							}
						});
                  }
        }, 1000, 1000);
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {
		if (requestCode == Constants.USER_PHONE_CHECK_CODE) {
			VerifyPhoneBean b = (VerifyPhoneBean) t;
			if (b.getRespCode() == 6666) {
				// When the check returns 6666, a true data flag shows the server message and a
				// false one goes on to request the SMS code.
				if(b.isData()){
					CustomToast.showToast(this, b.getRespMsg());
				}else{
					sendCode();
				}
			} else {
				CustomToast.showToast(this, b.getRespMsg());
			}
		} else if (requestCode == Constants.SENDCODE_REGISTER_CODE) {
			BaseBean b = (BaseBean) t;
			if (b.getRespCode() == 6666) {
				CustomToast.showToast(this, "发送成功");
			} else {
				CustomToast.showToast(this, b.getRespMsg());
			}
		} else if (requestCode == Constants.REGISTER_CODE) {
			LoadingUtil.dismissDialog(loadingDialog);
			UserBean b = (UserBean) t;
			if (b.getRespCode() == 6666) {
				CustomToast.showToast(this, "注册成功");
				UserTools.saveUser(this, b.getData());
				//设置极光推送
				JPushInterface.resumePush(this);
				// The push alias is set to the new user's id as a string, using sequence number 0.
				JPushInterface.setAlias(this, 0, String.valueOf(b.getData().getUserId()));
				finish();
			} else {
				CustomToast.showToast(this, b.getRespMsg());
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		LoadingUtil.dismissDialog(loadingDialog);
		CustomToast.showServerError(this);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	    //友盟统计
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		//友盟统计
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is null until the first countdown, hence the check before cancelling.
		if (timer != null) {
			timer.cancel();
		}
	}

}
