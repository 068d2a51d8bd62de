/*
 * Feedback screen with three actions: dialing the service number, a dialog that copies the
 * official WeChat account name to the clipboard, and submitting typed feedback. Feedback is
 * checked locally for being empty or shorter than 15 characters before it is posted. On reply, the
 * input is cleared on success, the user is sent to login on code 3000, and any other code shows
 * the server's message.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestActivity extends BaseActivity implements View.OnClickListener,
		VolleyTool.HTTPListener {

	private RelativeLayout dianhua;
	private RelativeLayout guanwangweixin;
	private EditText yijian;
	private TextView fasong;
	private TextView servicePhoneNumber;

	private AlertDialog loadingDialog;
	/**
	 * Holds the most recent WeChat dialog so its close icon can dismiss it; reassigned on each
	 * open.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest_activity);
		loadingDialog = LoadingUtil.createDialog(this);
		initHead();
		initView();
		initListener();
	}

	private void initHead() {
		((ImageView) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.title)).setText("意见反馈");
	}

	private void initView() {
		dianhua = (RelativeLayout) findViewById(R.id.dianhua);
		guanwangweixin = (RelativeLayout) findViewById(R.id.guanwangweixin);

		yijian = (EditText) findViewById(R.id.yijian);
		fasong = (TextView) findViewById(R.id.fasong);
		servicePhoneNumber = (TextView) findViewById(R.id.textView6);
		servicePhoneNumber.setText("010-55550100");
	}

	private void initListener() {
		dianhua.setOnClickListener(this);
		guanwangweixin.setOnClickListener(this);
		yijian.setOnClickListener(this);
		fasong.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dianhua:

			// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
			// to the user. It is the same number initView shows on screen.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:010-55550100"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.guanwangweixin:
			showWxDialog();

			break;
		case R.id.fasong:
			// Length counts Java chars, so 14 Chinese characters are rejected and 15 are accepted.
			// Whitespace-only text passes the empty check, since TextUtils.isEmpty only tests for
			// null or zero length.
			String suggestion = yijian.getText().toString();
			if (TextUtils.isEmpty(suggestion)) {
				CustomToast.showToast(SuggestActivity.this, "请先输入意见再提交哦");
			} else if (suggestion.length() < 15) {
				CustomToast.showToast(SuggestActivity.this, "最少请输入15字哦");
			} else {
				LoadingUtil.showDialog(loadingDialog);
				Map<String, Object> params = RequestParamsUtil
						.createParams(SuggestActivity.this);
				// The text goes as "content" inside the "data" object merged with the common
				// params. A JSONException is printed and the request is still sent with the object
				// as filled.
				JSONObject obj = new JSONObject();
				try {
					obj.put("content", suggestion);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.put("data", obj);
				VolleyTool.postJson(UserTools.getHeaderId(SuggestActivity.this),
						Constants.SUGGEST_URL, params,
						SuggestActivity.this, Constants.SUGGEST_CODE, BaseBean.class);
			}
			break;

		default:
			break;
		}
	}

	private void showWxDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SuggestActivity.this);
		View v = LayoutInflater.from(SuggestActivity.this).inflate(
				R.layout.weixin_copy_layout, null);
		ImageView close = (ImageView) v.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		TextView fuzhi = (TextView) v.findViewById(R.id.fuzhi);
		fuzhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The dialog stays open after copying, so the user closes it with the close icon.
				ClipboardManager copyMsg = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				copyMsg.setText("example_official");
				CustomToast
						.showToast(SuggestActivity.this, "已成功复制示例公司官方微信");
			}
		});
		builder.setView(v);
		dialog = builder.show();
	}

	/**
	 * Only SUGGEST_CODE replies are handled, and the loading dialog is dismissed before branching.
	 * On 6666 the input is cleared, so a further submit needs new text. On 3000 the user goes to
	 * login and the typed text is kept.
	 */
	@Override
	public <T> void onResponse(T response, int requestCode) {
		if (requestCode == Constants.SUGGEST_CODE) {
			LoadingUtil.dismissDialog(loadingDialog);
			BaseBean baseBean = (BaseBean) response;
			if (baseBean.getRespCode() == 6666) {
				CustomToast.showToast(SuggestActivity.this, "提交成功，感谢您宝贵的意见");
				yijian.setText("");
			} else if (baseBean.getRespCode() == 3000) {
				UserTools.goLogin(SuggestActivity.this);
			} else {
				CustomToast.showToast(SuggestActivity.this, baseBean.getRespMsg());
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		// A failure of any request dismisses the dialog and shows a generic server error, leaving
		// the typed text in place for another try.
		LoadingUtil.dismissDialog(loadingDialog);
		CustomToast.showServerError(SuggestActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are reported to the analytics agent, as on the other screens.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
