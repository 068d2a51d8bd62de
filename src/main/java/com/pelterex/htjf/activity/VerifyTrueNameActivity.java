/*
 * Submits a real-name verification. The name and ID number are checked locally, then sent as a
 * JSON "data" object while a loading dialog shows, and a successful reply updates the locally
 * stored user. The submitted name is kept in a field because the response handler writes it into
 * the user record. An optional "gobind" int extra decides what follows success: open the
 * card-binding screen, or return RESULT_OK to the caller.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.TrueNameBean;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.utils.LoadingUtil;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.StringUtils;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.utils.VolleyTool.HTTPListener;
import com.pelterex.htjf.views.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyTrueNameActivity extends BaseActivity implements OnClickListener, HTTPListener {

	private EditText name;
	private EditText idcard;
	private TextView wancheng;
	private AlertDialog loadingDialog;
	/**
	 * -1 is the default when the extra is absent. Any other value, including 0, sends a successful
	 * verification on to BindCardActivity.
	 */
	private int gobind = -1;//如果此变量不为-1则运行到绑卡页面
	private String trueName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_truename_activity);
		Bundle bundle = getIntent().getExtras();
		// containsKey guards the read because getInt returns 0 for a missing key, and 0 would
		// count as a request to go to card binding.
		if (bundle != null && bundle.containsKey("gobind")) {
			gobind = bundle.getInt("gobind");
		}
		initHead();
		initView();
		initListener();
		// Created once here and reused for every submit.
		loadingDialog = LoadingUtil.createDialog(VerifyTrueNameActivity.this);
	}

	private void initHead() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				VerifyTrueNameActivity.this.finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("实名认证");
	}

	private void initView() {
		wancheng = (TextView) findViewById(R.id.wancheng);
		name = (EditText) findViewById(R.id.name);
		idcard = (EditText) findViewById(R.id.idcard);
	}

	private void initListener() {
		wancheng.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wancheng:
			sendRequest();
			break;
		default:
			break;
		}
	}

	/**
	 * Validation order is empty name, then empty ID, then isChinese on the name. The ID number is
	 * only checked for emptiness. Only after all checks pass are the dialog shown and the request
	 * sent.
	 */
	private void sendRequest() {
		String realName = name.getText().toString();
		String idCardNumber = idcard.getText().toString();
		if (TextUtils.isEmpty(realName)) {
			CustomToast.showToast(VerifyTrueNameActivity.this, "名字不能为空");
			return;
		}
		if (TextUtils.isEmpty(idCardNumber)) {
			CustomToast.showToast(VerifyTrueNameActivity.this, "身份证不能为空");
			return;
		}
		if (!StringUtils.isChinese(realName)) {
			CustomToast.showToast(VerifyTrueNameActivity.this, "请输入正确的名字");
			return;
		}
		LoadingUtil.showDialog(loadingDialog);
		// Remembered for onResponse, which saves it as the user's name, so editing the field
		// before the reply arrives does not change what is saved.
		this.trueName = realName;
		Map<String, Object> params = RequestParamsUtil.createParams(VerifyTrueNameActivity.this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("userName", realName);
			obj.put("idCard", idCardNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The fields are nested under "data" in the common parameter map. The reply comes back
		// through onResponse tagged with TRUENAME_CODE and parsed as TrueNameBean.
		params.put("data", obj);
		//传递url,参数，requestCode
		VolleyTool.postJson(UserTools.getHeaderId(VerifyTrueNameActivity.this), Constants.TRUENAME_URL, params, this, Constants.TRUENAME_CODE, TrueNameBean.class);
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {
		// Replies with any other request code are ignored, and the dialog is left as it is.
		if (requestCode == Constants.TRUENAME_CODE) {
			LoadingUtil.dismissDialog(loadingDialog);
			//类型转换
			TrueNameBean b = (TrueNameBean) t;
			// On 6666 the stored user is marked "1" for real-name auth and given the submitted
			// name plus the birthday and sex from the reply. The user is saved before the screen
			// is left.
			if (b.getRespCode() == 6666) {
				CustomToast.showToast(VerifyTrueNameActivity.this, "认证成功");
				User user = UserTools.getUser(VerifyTrueNameActivity.this);
				user.setRealAuth("1");
				user.setUserName(trueName);
				user.setBirthday(b.getData().getBirthday());
				user.setSex(b.getData().getSex());
				UserTools.saveUser(VerifyTrueNameActivity.this, user);
				// Both branches then reach finish(), so this screen always closes after a
				// successful verification.
				if (gobind != -1) {
					//跳转绑卡页面
					Intent bindCardIntent = new Intent();
					bindCardIntent.setClass(VerifyTrueNameActivity.this, BindCardActivity.class);
					startActivity(bindCardIntent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("verify", 0);
					setResult(Activity.RESULT_OK, intent);
				}
				finish();
			} else if (b.getRespCode() == 3000) {
				UserTools.goLogin(VerifyTrueNameActivity.this);
			} else {
				CustomToast.showToast(VerifyTrueNameActivity.this, b.getRespMsg());
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		// Runs for every request code and shows a generic server error instead of any reply text.
		LoadingUtil.dismissDialog(loadingDialog);
		CustomToast.showServerError(VerifyTrueNameActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
