/*
 * Shows six labelled shares, each with its percentage figure colored orange, and a back button
 * that closes the screen. The starting intent must carry extras, which are read for a "num"
 * string.
 */
package com.pelterex.htjf.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.utils.UIHelper;

public class ZqzcActivity extends BaseActivity {

	private TextView alei;
	private TextView blei;
	private TextView clei;
	private TextView dlei;
	private TextView elei;
	private TextView flei;
	private ImageView back;
	private String num = "0";
	protected String[] mParties = new String[] { "A"};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zqzc_activity);
		// getExtras() must be non-null here. The value read replaces the "0" default.
		num = getIntent().getExtras().getString("num");
		initView();
		initListener();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		alei = (TextView) findViewById(R.id.alei);
		blei = (TextView) findViewById(R.id.blei);
		clei = (TextView) findViewById(R.id.clei);
		dlei = (TextView) findViewById(R.id.dlei);
		elei = (TextView) findViewById(R.id.elei);
		flei = (TextView) findViewById(R.id.flei);
		// Every label keeps a six-character prefix, so getColorText's fixed offset lands on the
		// first digit.
		alei.setText(getColorText("A类标的，占37.5%"));
		blei.setText(getColorText("B类标的，占40.93%"));
		clei.setText(getColorText("C类标的，占0.12%"));
		dlei.setText(getColorText("D类标的，占10%"));
		elei.setText(getColorText("E类标的，占5.33%"));
		flei.setText(getColorText("F类标的，占6.12%"));
	}

	private void initListener() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ZqzcActivity.this.finish();
			}
		});
	}

	private SpannableString getPieChartText(String text) {
		SpannableString spannable = new SpannableString(text);
		spannable.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 5, 0);
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 6, spannable.length() - 1, 0);
		AbsoluteSizeSpan span = new AbsoluteSizeSpan(UIHelper.dip2px(this, 15));
		spannable.setSpan(span, spannable.length() - 1, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(UIHelper.dip2px(this, 15));
		spannable.setSpan(span1, 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(UIHelper.dip2px(this, 25));
		spannable.setSpan(span2, 6, spannable.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return spannable;
	}

	/**
	 * Colors from index 6 up to, but not including, the last character. For "A类标的，占37.5%", indexes
	 * 0–5 are the prefix, so "37.5" turns orange and the trailing "%" keeps the default color. The
	 * text needs at least seven characters so the span's end is not before its start.
	 */
	private SpannableString getColorText(String text) {
		SpannableString spannable = new SpannableString(text);
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_orange)), 6, spannable.length() - 1, 0);
		return spannable;
	}
}
