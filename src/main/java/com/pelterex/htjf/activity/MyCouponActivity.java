/*
 * Shows the user's coupons on three tabs of MyCouponFragment, each given a "status" argument of 0,
 * 1 or -1 in tab order, above a money label. onCreate builds the views and then posts the account
 * request. onResponse fills money from couponReturn when the reply code is 6666, and errors are
 * ignored.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseFragmentActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.MineAccountBean;
import com.pelterex.htjf.fragments.MyCouponFragment;
import com.pelterex.htjf.utils.DoubleUtil;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

public class MyCouponActivity extends BaseFragmentActivity implements View.OnClickListener,
		VolleyTool.HTTPListener {

	private TextView money;
	private ViewPager viewPager;
	private ArrayList<String> titles;
	private ArrayList<Fragment> fragments;
	private TabLayout tabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycoupon_activity);
		initHead();
		initView();
		initListener();
		// The request is sent after initView, because onResponse writes to money, which initView
		// assigns.
		sendRequest();
	}

	private void initHead() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("我的优惠券");
	}

	/**
	 * Uses the same endpoint and request code PERSONAL_ACCOUNT_CODE as MineActivity, but only couponReturn is read
	 * from the reply.
	 */
	private void sendRequest() {
		Map<String, Object> params = RequestParamsUtil.createParams(this);
		VolleyTool
				.postJson(UserTools.getHeaderId(this), Constants.PERSONAL_ACCOUNT_URL, params, this, Constants.PERSONAL_ACCOUNT_CODE, MineAccountBean.class);
	}

	private void initView() {
		money = (TextView) findViewById(R.id.money);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		// A limit of 3 covers all three pages, so no tab's fragment is destroyed while swiping.
		viewPager.setOffscreenPageLimit(3);
		titles = new ArrayList<String>();
		titles.add("未使用");
		titles.add("已使用");
		titles.add("已失效");

		// Fragments are added in the same order as titles, because the adapter indexes both lists
		// by the same position.
		fragments = new ArrayList<Fragment>();
		MyCouponFragment unusedCouponsFragment = new MyCouponFragment();
		Bundle unusedCouponsArgs = new Bundle();
		unusedCouponsArgs.putInt("status", 0);
		unusedCouponsFragment.setArguments(unusedCouponsArgs);
		fragments.add(unusedCouponsFragment);

		MyCouponFragment usedCouponsFragment = new MyCouponFragment();
		Bundle usedCouponsArgs = new Bundle();
		usedCouponsArgs.putInt("status", 1);
		usedCouponsFragment.setArguments(usedCouponsArgs);
		fragments.add(usedCouponsFragment);

		MyCouponFragment expiredCouponsFragment = new MyCouponFragment();
		Bundle expiredCouponsArgs = new Bundle();
		expiredCouponsArgs.putInt("status", -1);
		expiredCouponsFragment.setArguments(expiredCouponsArgs);
		fragments.add(expiredCouponsFragment);

		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		viewPager.setAdapter(new MyCouponFragmentAdapter(getSupportFragmentManager()));
		// TabLayout takes its tab labels from the adapter's getPageTitle.
		tabLayout.setupWithViewPager(viewPager);
	}

	private void initListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public <T> void onResponse(T response, int requestCode) {
		// The requestCode is not checked; PERSONAL_ACCOUNT_CODE is the only request this activity sends.
		MineAccountBean accountBean = (MineAccountBean) response;
		if (accountBean.getRespCode() == 6666) {
			String qian = accountBean.getData().getCouponReturn();
			// A null or empty value becomes "0.00" before parsing, so parseDouble never sees an
			// empty string; "12.3" is parsed to 12.3 and then formatted by DoubleUtil.two.
			if (qian == null || "".equals(qian)) {
				qian = "0.00";
			}
			Double amount = Double.parseDouble(qian);
			money.setText(DoubleUtil.two(amount));
		}
	}

	/**
	 * Errors are ignored, so money keeps whatever text the layout gave it.
	 */
	@Override
	public void onErrorResponse(VolleyError volleyError, int requestCode) {

	}

	/**
	 * Serves the fragments list page by page. getCount comes from titles, so fragments must hold
	 * at least as many entries as titles.
	 */
	private class MyCouponFragmentAdapter extends FragmentPagerAdapter {
		public MyCouponFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			return fragments.get(position);
		}

		@Override
		public int getCount() {

			return titles.size();

		}

		@Override
		public CharSequence getPageTitle(int position) {

			// The position is always below titles.size(), so the modulo leaves it unchanged.
			return titles.get(position % titles.size());
		}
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
