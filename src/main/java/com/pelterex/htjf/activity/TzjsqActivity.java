/*
 * Computes simple interest for an investment. A click on the calculate button reads the amount,
 * the annual rate in percent and the day count, validates them, and writes the interest and the
 * amount plus interest into two views it colors red. initView must run before initListener,
 * because the listener is attached to the view found there, and this activity is the click
 * handler. Analytics resume and pause calls bracket the screen's visible lifetime.
 */
package com.pelterex.htjf.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.utils.DoubleUtil;
import com.pelterex.htjf.views.CustomToast;
import com.umeng.analytics.MobclickAgent;

public class TzjsqActivity extends BaseActivity implements OnClickListener {

	private TextView jisuan;
	private EditText touzijine;
	private EditText nianhualv;
	private EditText tian;
	private TextView shouyijine;
	private TextView zongji;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzjsq_activity);
		initHead();
		initView();
		initListener();
	}

	private void initHead() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("投资收益计算器");
	}

	private void initView() {
		jisuan = (TextView) findViewById(R.id.jisuan);
		touzijine = (EditText) findViewById(R.id.touzijine);
		nianhualv = (EditText) findViewById(R.id.nianhualv);
		tian = (EditText) findViewById(R.id.tian);
		shouyijine = (TextView) findViewById(R.id.shouyijine);
		zongji = (TextView) findViewById(R.id.zongji);
	}

	private void initListener() {
		jisuan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jisuan:
			jisuan();
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in order and stop at the first failure with a toast. Each input must be
	 * non-empty and must not start with a dot.
	 */
	private void jisuan() {
		String touzi = touzijine.getText().toString();
		if (TextUtils.isEmpty(touzi)) {
			CustomToast.showToast(this, "投资金额不能为空");
			return;
		}
		String nianhua = nianhualv.getText().toString();
		if (TextUtils.isEmpty(nianhua)) {
			CustomToast.showToast(this, "年化率不能为空");
			return;
		}
		String daysText = tian.getText().toString();
		if (TextUtils.isEmpty(daysText)) {
			CustomToast.showToast(this, "投资天数不能为空");
			return;
		}
		if (touzi.startsWith(".") || nianhua.startsWith(".") || daysText.startsWith(".")) {
			CustomToast.showToast(this, "请确认填写的信息是否正确");
			return;
		}
		double amount = Double.parseDouble(touzi);
		double ratePercent = Double.parseDouble(nianhua);
		double days = Double.parseDouble(daysText);
		shouyijine.setTextColor(getResources().getColor(R.color.text_color_red));
		zongji.setTextColor(getResources().getColor(R.color.text_color_red));
		// Interest uses a 365-day year. An amount of 10000 at rate 5 for 73 days gives 5 / 100 ×
		// 10000 × 73 / 365 = 100, and the total line below shows 10100, both formatted by
		// DoubleUtil.two.
		shouyijine.setText(DoubleUtil.two(ratePercent / 100 * amount * days / 365));
		zongji.setText(DoubleUtil.two(ratePercent / 100 * amount * days / 365 + amount));
		//隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard through the window token of the currently focused view, so the
		// results are not covered.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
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
