/*
 * Lets a user set a new login password by verifying a mobile number. sendCode checks the number,
 * starts a 60-second countdown on the code button and posts a code request. sendPsdRequest checks
 * every field, MD5-hashes both passwords and posts them with the code while a loading dialog
 * shows. Both requests answer through onResponse and onErrorResponse, told apart by request code.
 * On success the stored user is cleared, and when the "xiugai" extra is "ok" the activity also
 * sets RESULT_OK and sends the user to login.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.BaseBean;
import com.pelterex.htjf.bean.VerifyPhoneBean;
import com.pelterex.htjf.utils.LoadingUtil;
import com.pelterex.htjf.utils.MD5;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.StringUtils;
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
 * 更改登录密码
 */
public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener, VolleyTool.HTTPListener {
	private TextView code;
	private ImageView back;
	private EditText phone;
	private EditText password;
	private EditText repassword;
	private ImageView delePhone;
	private TextView confirm;
	private EditText yanzhengma;
	/**
	 * Seconds left in the resend countdown. The timer task lowers it once per tick and sets it
	 * back to 60 when it drops below 1.
	 */
	private int recLen = 60;
	/**
	 * Only the password submission shows this dialog. It is dismissed in both the success and the
	 * error callback.
	 */
	private AlertDialog loadingDialog;
	private Timer timer;
	/**
	 * Holds the "xiugai" intent extra. Only the value "ok" adds the result code and the login
	 * redirect after a successful change.
	 */
	String xiugai="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_activity);
		initView();
		initListener();

		loadingDialog = LoadingUtil.createDialog(this);
		// The intent may carry no extras. In that case xiugai stays empty and success just
		// finishes.
		if(getIntent()!=null&&getIntent().getExtras()!=null){
			xiugai =getIntent().getExtras().getString("xiugai");
		}



	}

	private void initView() {
		code = (TextView) findViewById(R.id.code);
		back = (ImageView) findViewById(R.id.back);
		phone = (EditText) findViewById(R.id.phone);
		password = (EditText) findViewById(R.id.password);
		repassword = (EditText) findViewById(R.id.repassword);
		delePhone = (ImageView) findViewById(R.id.delePhone);
		confirm = (TextView) findViewById(R.id.confirm);
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
	}

	private void initListener() {
		back.setOnClickListener(this);
		delePhone.setOnClickListener(this);
		code.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.confirm:
			sendPsdRequest();
			break;
		case R.id.code:
			sendCode();
			break;
		case R.id.delePhone:
			phone.setText("");
			break;
		default:
			break;
		}
	}

	private void sendCode() {
		String pn = phone.getText().toString().trim();
		if (TextUtils.isEmpty(pn)) {
			CustomToast.showToast(this, "手机号不能为空");
			return;
		}
		if (!StringUtils.isMobile(pn)) {
			CustomToast.showToast(this, "请输入正确的手机号");
			return;
		}
		// The countdown starts before the request is sent, so the code button stays disabled for
		// the full countdown even if the request fails.
		daojishi();
		Map<String, Object> params = RequestParamsUtil.createParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("mobile", pn);
			// The request goes to the URL constant used for registration codes, with type set to
			// "password".
			obj.put("type", "password");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", obj);
		VolleyTool.postJson(UserTools.getHeaderId(this),
				Constants.SENDCODE_REGISTER_URL, params, this, Constants.SENDCODE_REGISTER_CODE,
				BaseBean.class);

	}

	private void sendPsdRequest() {
		String pn = phone.getText().toString().trim();
		if (TextUtils.isEmpty(pn)) {
			CustomToast.showToast(this, "手机号不能为空");
			return;
		}
		if (!StringUtils.isMobile(pn)) {
			CustomToast.showToast(this, "请输入正确的手机号");
			return;
		}
		String yzm = yanzhengma.getText().toString();
		if(TextUtils.isEmpty(yzm)){
			CustomToast.showToast(this, "验证码不能为空");
			return;
		}
		String psd = password.getText().toString();
		if(TextUtils.isEmpty(psd)){
			CustomToast.showToast(this, "登录密码不能为空");
			return ;
		}
		// Each failed check shows a toast and returns, so only the first problem is reported and
		// nothing is sent.
		if(!StringUtils.isLettersAndDigits(psd)){
			CustomToast.showToast(this, "登录密码必须同时包含英文字母和数字");
			return ;
		}
		if (psd.length() < 8) {
			CustomToast.showToast(this, "登录密码不能小于8位数");
			return;
		}
		String repsd = repassword.getText().toString();
		if(TextUtils.isEmpty(repsd)){
			CustomToast.showToast(this, "请输入确认密码");
			return;
		}
		if(!psd.equals(repsd)){
			CustomToast.showToast(this, "两次输入的密码不一致");
			return;
		}

		LoadingUtil.showDialog(loadingDialog);
		Map<String, Object> params = RequestParamsUtil.createParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("mobile", pn);
			obj.put("verifyCode", yzm);
			// Both fields hold MD5 hashes, so the typed passwords are not put in the JSON. rePass
			// is sent even though equality was already checked here.
			obj.put("password", MD5.getMD5(psd));
			obj.put("rePass", MD5.getMD5(repsd));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", obj);
		VolleyTool.postJson(UserTools.getHeaderId(this),
				Constants.FORGET_PSD_URL, params, this, Constants.FORGET_PSD_CODE,
				VerifyPhoneBean.class);

	}

	private void daojishi() {
		// Disables the button at once. The TimerTask runs on the Timer's own thread, so every view
		// update is posted with runOnUiThread. Example: from 60, the first tick after 1000 ms
		// shows 59; after 60 ticks recLen reaches 0, the timer is cancelled, recLen goes back to
		// 60 and the button turns green and clickable.
		code.setBackgroundResource(R.drawable.button_circle_gray_small);
		code.setText(recLen + "s后重发");
		code.setClickable(false);

		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						recLen--;
						code.setBackgroundResource(R.drawable.button_circle_gray_small);
						code.setText(recLen + "s后重发");
						code.setClickable(false);
						if (recLen < 1) {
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
		if (requestCode == Constants.SENDCODE_REGISTER_CODE) {
			BaseBean b =  (BaseBean) t;
			if (b.getRespCode() == 6666) {
				CustomToast.showToast(this, "发送成功");
			} else {
				CustomToast.showToast(this, b.getRespMsg());
			}
		}else if (requestCode == Constants.FORGET_PSD_CODE) {
			// Only this branch dismisses the dialog, because only the password request showed it.
			LoadingUtil.dismissDialog(loadingDialog);
			VerifyPhoneBean b = (VerifyPhoneBean) t;
			if (b.getRespCode() == 6666) {
				// A success also needs isData() to be true; otherwise the server's respMsg is
				// shown.
				if (b.isData()) {
					CustomToast.showToast(this, "修改成功");
					// Saving a null user clears the stored user, so a new login is needed.
					UserTools.saveUser(this, null);
					if("ok".equals(xiugai)){
						setResult(RESULT_OK);

						CustomToast.showToast(this, "密码修改成功，请重新登录");
						UserTools.goLoginWithoutToast(ForgetPasswordActivity.this);

					}
					finish();
				} else {
					CustomToast.showToast(this, b.getRespMsg());
				}
			} else {
				CustomToast.showToast(this, b.getRespMsg());
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		// Handles failures of both requests the same way.
		CustomToast.showServerError(this);
		LoadingUtil.dismissDialog(loadingDialog);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A logged-in user's own mobile is filled in, and the field can no longer take focus by
		// touch.
		if (UserTools.isLogined(this)) {
			phone.setText(UserTools.getUser(this).getMobile());
			phone.setFocusableInTouchMode(false);
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it does not keep posting updates after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}
}
