/*
 * Sends an SMS code to the signed-in user's stored phone as soon as the screen opens, then checks
 * the code the user types before moving on to set a new payment password. Sending and checking are
 * two separate posts that reply to the same onResponse, told apart by request code. A 60-second
 * countdown, shared through recLen and timer, locks the resend button after each send and is
 * cancelled in onDestroy. A valid code opens SetpsdActivity and closes this screen.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.content.Intent;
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
import com.pelterex.htjf.utils.LoadingUtil;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPayPsdActivity extends BaseActivity implements View.OnClickListener, VolleyTool.HTTPListener{

	private TextView code,confirm,des;
	private ImageView back;
	private EditText yanzhengma;
	private AlertDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_pay_psd_activity);
		initView();
		initListener();
		initHead();
		loadingDialog = LoadingUtil.createDialog(this);
		sendCode();
	}
	
	private void initView(){
		code = (TextView) findViewById(R.id.code);
		back = (ImageView) findViewById(R.id.back);
		confirm = (TextView) findViewById(R.id.confirm);
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		des = (TextView) findViewById(R.id.des);
		String phone = UserTools.getUser(this).getMobile();
		// Masks digits 4–7 of the stored number, so "13812345678" shows as "138****5678"; the
		// number must have at least 7 characters or substring throws.
		String phoneNumber = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
		des.setText("我们已发送验证码到您的手机"+phoneNumber);
	}
	
    private void initHead(){
    	// This listener replaces the one set on the same back view in initListener, because
    	// initHead runs after it; both call finish.
    	ImageView back = (ImageView) findViewById(R.id.back);
    	back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	TextView title = (TextView) findViewById(R.id.title);
    	title.setText("重置支付密码");
    }
	
	private void initListener(){
		back.setOnClickListener(this);
		code.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.confirm://下一步
			sendVerifyCodeRequest();
			break;
		case R.id.code:
			sendCode();
			break;
		}
	}
	
	/**
	 * Starts the countdown before posting, and the request type is "password", which sets it apart
	 * from the register flow that uses the same URL.
	 */
	private void sendCode() {
		daojishi();
		Map<String, Object> params = RequestParamsUtil.createParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("mobile", UserTools.getUser(this).getMobile());
			obj.put("type", "password");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", obj);
		VolleyTool.postJson(UserTools.getHeaderId(this), Constants.SENDCODE_REGISTER_URL, params, this, Constants.SENDCODE_REGISTER_CODE, BaseBean.class);
	}
	
	/**
	 * The code is sent untrimmed with the stored phone; the dialog shown here is dismissed in
	 * onResponse or onErrorResponse.
	 */
	private void sendVerifyCodeRequest(){
		String yzm = yanzhengma.getText().toString();
		if (TextUtils.isEmpty(yzm)) {
			CustomToast.showToast(this, "验证码不能为空");
		}else{
			LoadingUtil.showDialog(loadingDialog);
			Map<String, Object> params = RequestParamsUtil.createParams(this);
			JSONObject obj = new JSONObject();
			try {
				obj.put("mobile", UserTools.getUser(this).getMobile());
				obj.put("verifyCode", yzm);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("data", obj);
			VolleyTool.postJson(UserTools.getHeaderId(this), Constants.VERIFY_CODE_URL, params, this, Constants.VERIFY_CODE_CODE, BaseBean.class);
		}
	}
	
	private int recLen=60;
	private Timer timer;
	/**
	 * Each call builds a new Timer; repeats are kept out because the button stays unclickable
	 * until the count reaches 0.
	 */
	private void daojishi(){
		code.setBackgroundResource(R.drawable.button_circle_gray_small);//按钮样式
		code.setText(recLen+"s后重发");
		code.setClickable(false);
        timer=new Timer();
        // Ticks 1 s apart starting after 1 s; the 60th tick brings recLen to 0, cancels the timer,
        // resets it to 60 and re-enables the button.
        timer.schedule(new TimerTask() {
                  public void run() {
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
		// A send-code reply only shows a message when its code is not 6666; success is silent.
		if (requestCode == Constants.SENDCODE_REGISTER_CODE) {
			BaseBean b = (BaseBean) t;
			if (b.getRespCode() != 6666) {
				CustomToast.showToast(this, b.getRespMsg());
			}
		}else if (requestCode == Constants.VERIFY_CODE_CODE) {
			LoadingUtil.dismissDialog(loadingDialog);
			BaseBean b = (BaseBean) t;
			if (b.getRespCode() == 6666) {
				Intent intent = new Intent();
				intent.setClass(this, SetpsdActivity.class);
				startActivity(intent);
				finish();
			}else if(b.getRespCode() == 3000){
				UserTools.goLogin(this);
			} else {
				CustomToast.showToast(this, b.getRespMsg());
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		// Dismisses the dialog for both request types, though only the verify request showed it.
		CustomToast.showServerError(this);
		LoadingUtil.dismissDialog(loadingDialog);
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
		if (timer != null) {
			timer.cancel();
		}
	}

}
