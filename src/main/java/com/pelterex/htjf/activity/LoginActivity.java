/*
 * Signs a user in with a mobile number and password. Clicks are dispatched through one onClick:
 * besides navigation and clearing the phone field, two eye icons swap to show or mask the
 * password, and the login button validates the input before posting it with device details. A
 * successful reply stores the user, re-enables push delivery with the user id as alias and closes
 * the screen. onResume also closes it whenever a stored user already exists.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPluginPlatformInterface;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.HtjfApplication;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.bean.UserBean;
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

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, VolleyTool.HTTPListener {

	private ImageView back, delePhone, openEye, closeEye;
	private TextView login, forgetPassword, register;
	private EditText phone, password;
	/**
	 * Created once in onCreate, shown before the login post and dismissed in both Volley
	 * callbacks.
	 */
	private AlertDialog loadingDialog;

	private JPluginPlatformInterface pHuaweiPushInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		loadingDialog = LoadingUtil.createDialog(this);
		pHuaweiPushInterface = new JPluginPlatformInterface(getApplicationContext());
		initView();
		initListener();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		phone = (EditText) findViewById(R.id.phone);
		password = (EditText) findViewById(R.id.password);
		delePhone = (ImageView) findViewById(R.id.delePhone);
		openEye = (ImageView) findViewById(R.id.openEye);
		closeEye = (ImageView) findViewById(R.id.closeEye);
		login = (TextView) findViewById(R.id.login);
		forgetPassword = (TextView) findViewById(R.id.forgetPassword);
		register = (TextView) findViewById(R.id.register);
	}

	private void initListener() {
		back.setOnClickListener(this);
		delePhone.setOnClickListener(this);
		openEye.setOnClickListener(this);
		closeEye.setOnClickListener(this);
		register.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);
		login.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		User u = UserTools.getUser(this);
		// Runs on every resume, so coming back to this screen after a user has been stored
		// elsewhere closes it at once.
		if(u != null){
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.delePhone:
			phone.setText("");
			break;
		// closeEye is the icon shown while the password is masked; tapping it reveals the text and
		// shows openEye, and openEye does the reverse.
		case R.id.closeEye:
			closeEye.setVisibility(View.GONE);
			openEye.setVisibility(View.VISIBLE);
			password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			break;
		case R.id.openEye:
			closeEye.setVisibility(View.VISIBLE);
			openEye.setVisibility(View.GONE);
			password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			break;
		case R.id.forgetPassword:
			i.setClass(this, ForgetPasswordActivity.class);
			startActivity(i);
			break;
		case R.id.register:
			i.setClass(this, RegisterActivity.class);
			startActivity(i);
			break;
		case R.id.login:
			login();
			break;
		default:
			break;
		}
	}

	private void login() {
		String ph = phone.getText().toString();
		// Checks run in order and stop at the first failure with its own toast: empty phone, phone
		// not passing isMobile, empty password, fewer than 8 characters, then isLettersAndDigits;
		// a valid number with password "abc" is stopped at the length check.
		if("".equals(ph)){
			CustomToast.showToast(this, "请填写手机号");
		}else if(!StringUtils.isMobile(ph)){
			CustomToast.showToast(this, "请填写正确的手机号");
		}else{
			String psd = password.getText().toString();
			if("".equals(psd)){
				CustomToast.showToast(this, "请填写密码");
			}else if(psd.length()<8){
				CustomToast.showToast(this, "密码长度不足8位");
			}else if(!StringUtils.isLettersAndDigits(psd)){
				CustomToast.showToast(this, "密码必须同时包含英文字母和数字");
			}else{
				LoadingUtil.showDialog(loadingDialog);
				Map<String, Object> params = RequestParamsUtil.createParams(this);
				JSONObject obj = new JSONObject();
				try {
					obj.put("mobile", ph);
					// The password is never sent as typed; MD5.getMD5 of it is sent instead.
					obj.put("password",MD5.getMD5(psd));
					obj.put("deviceBrand", SystemUtil.getDeviceBrand());
					obj.put("systemVersion", SystemUtil.getSystemVersion());
					obj.put("deviceName",SystemUtil.getPhoneModel());
					obj.put("deviceIdfa", SystemUtil.getImei(this));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.put("data", obj);
				// The header id from UserTools goes with the request, and LOGIN_CODE routes the
				// reply to the login branch of onResponse.
				VolleyTool.postJson(UserTools.getHeaderId(this),Constants.LOGIN_URL, params,this,Constants.LOGIN_CODE, UserBean.class);
			}
		}
	}
	@Override
	public <T> void onResponse(T t, int requestCode) {
		if(requestCode == Constants.LOGIN_CODE){
			LoadingUtil.dismissDialog(loadingDialog);
			UserBean b = (UserBean) t;
			if(b.getRespCode() == 6666){
				CustomToast.showToast(this, "登录成功");
				UserTools.saveUser(this,b.getData());
				JPushInterface.resumePush(this);
				// The alias call uses sequence 0 and the numeric user id as text, so pushes can be
				// addressed to this user.
				JPushInterface.setAlias(this, 0, String.valueOf(b.getData().getUserId()));
				HtjfApplication.bekilled = "111";
				finish();
			}else{
				CustomToast.showToast(this, b.getRespMsg());
			}
		}
	}
	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		// The dialog is dismissed on network failure too, so the form can be submitted again.
		LoadingUtil.dismissDialog(loadingDialog);
		CustomToast.showServerError(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
