/*
 * Settings screen with four actions: opening the feedback screen, opening the about screen, a
 * cache-clear action that shows a timed loading dialog, and a logout confirmation dialog.
 * Confirming logout sends a request to the server, then clears the local session, resets push
 * registration and finishes with RESULT_OK in the same click. The HTTP callbacks here do nothing
 * with the reply.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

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

public class SettingActivity extends BaseActivity implements View.OnClickListener,
		VolleyTool.HTTPListener {

	private TextView suggest;
	private TextView qingchu;
	private TextView logout;
	private TextView aboutus;

	private AlertDialog loadingDialog;
	/**
	 * Holds the logout dialog last shown, so its buttons, wired up before the dialog exists, can
	 * dismiss it. Each showNoticeDialog call replaces it.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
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

		((TextView) findViewById(R.id.title)).setText("设置");
	}

	private void initView() {
		qingchu = (TextView) findViewById(R.id.qingchu);
		suggest = (TextView) findViewById(R.id.suggest);
		logout = (TextView) findViewById(R.id.logout);
		aboutus = (TextView) findViewById(R.id.aboutus);
	}

	private void initListener() {
		suggest.setOnClickListener(this);
		logout.setOnClickListener(this);
		qingchu.setOnClickListener(this);
		aboutus.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qingchu:
			LoadingUtil.showDialog(loadingDialog);
			// The loading dialog stays up for 800 ms, then a success toast appears and the dialog
			// is dismissed. The Handler is created on the main thread, so the runnable runs there
			// and may touch the UI.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					CustomToast.showToast(SettingActivity.this, "清除缓存成功");
					LoadingUtil.dismissDialog(loadingDialog);
				}
			}, 800);

			break;
		case R.id.suggest:
			Intent suggestIntent = new Intent();
			suggestIntent.setClass(this, SuggestActivity.class);
			startActivity(suggestIntent);
			break;
		case R.id.aboutus:
			Intent aboutIntent = new Intent();
			aboutIntent.setClass(this, AboutUsActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.logout:
			showNoticeDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the confirmation dialog from its own layout instead of the builder's buttons: quxiao
	 * only dismisses it and bangka performs the logout.
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
		View v = LayoutInflater.from(SettingActivity.this).inflate(
				R.layout.tuichu_notice_layout, null);
		TextView close = (TextView) v.findViewById(R.id.quxiao);
		TextView confirm = (TextView) v.findViewById(R.id.bangka);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Map<String, Object> params = RequestParamsUtil
						.createParams(SettingActivity.this);
				// Arguments are evaluated before UserTools.logOut runs, so the header id and
				// params are built from the state that existed before the local logout.
				VolleyTool.postJson(
						UserTools.getHeaderId(SettingActivity.this),
						Constants.LOGOUT, params,
						SettingActivity.this, Constants.LOGOUT_CODE, BaseBean.class);
				UserTools.logOut(SettingActivity.this);
				// Reports RESULT_OK to whichever activity started this one for a result, so it can
				// react to the logout.
				setResult(RESULT_OK);
				// 注销极光推送
				JPushInterface.setAlias(SettingActivity.this, 0, "");
				JPushInterface.stopPush(SettingActivity.this);
				if (dialog != null) {
					dialog.dismiss();
				}
				finish();
			}
		});
		builder.setView(v);
		dialog = builder.show();
	}

	/**
	 * Replies to the logout request are ignored; by the time one arrives, the confirm handler has
	 * already logged out locally and finished this screen.
	 */
	@Override
	public <T> void onResponse(T response, int requestCode) {

	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {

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
