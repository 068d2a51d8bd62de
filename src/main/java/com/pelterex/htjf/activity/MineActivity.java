/*
 * Shows the signed-in user's account amounts and opens the screens for each account feature.
 * onResume reloads the user from UserTools. Without a user it asks the parent MainActivity to go
 * home; otherwise it posts the account request and fills the header from the user. The reply
 * reaches onResponse, which stores accountData and renders the amounts through dealData. The
 * OPEN_EYE preference, toggled by openeye and closeeye, decides whether amounts are shown or
 * masked. Most click targets require the user's realAuth to be "1", and recharge and withdraw also
 * require isBindCard to be "1"; otherwise a notice dialog opens instead.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.MineAccountBean;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.utils.CircleImageTransformation;
import com.pelterex.htjf.utils.DoubleUtil;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.SharePreUtils;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 我的
 * 
 */
public class MineActivity extends Activity implements View.OnClickListener, VolleyTool.HTTPListener {

	private ImageView avator;
	private RelativeLayout avatorLayout;
	private TextView setting;
	private TextView zongzichan;
	private TextView leijishouyi;
	private ImageView openeye;
	private ImageView closeeye;
	private TextView myInvest;
	private TextView myCounpon;
	private TextView acountSecurity;
	private TextView myMessage;
	private TextView leijishouyinum;
	private TextView zzc;
	private User user;
	private TextView renzheng;
	private TextView name;
	private TextView tqbj;
	private TextView kefumm;
	/**
	 * Each of the three dialog fields keeps the dialog most recently returned by builder.show(),
	 * so the listeners inside it can dismiss it; each new show replaces the previous reference.
	 */
	private AlertDialog dialog;
	private AlertDialog kdialog;
	private TextView chongzhi;
	private TextView tixian;
	private RelativeLayout yanzhengbg;
	private LinearLayout meiyanzheng;
	private TextView qiridaishou;
	private TextView zhanghuyue;
	private TextView zhanghuyue1;
	/**
	 * Holds the last successful account response. It stays null until request PERSONAL_ACCOUNT_CODE returns 6666, so
	 * several click handlers check it before reading amounts.
	 */
	private MineAccountBean.Data accountData;
	private AlertDialog bangkadialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_activity);
		initView();
		initListener();
	}

	private void initView() {
		avator = (ImageView) findViewById(R.id.avator);
		avatorLayout = (RelativeLayout) findViewById(R.id.avatorLayout);
		setting = (TextView) findViewById(R.id.setting);
		zongzichan = (TextView) findViewById(R.id.zongjichan);
		leijishouyi = (TextView) findViewById(R.id.leijishouyi);
		openeye = (ImageView) findViewById(R.id.openeye);
		closeeye = (ImageView) findViewById(R.id.closeeye);
		myInvest = (TextView) findViewById(R.id.myInvest);
		myCounpon = (TextView) findViewById(R.id.myCounpon);
		acountSecurity = (TextView) findViewById(R.id.acountSecurity);
		myMessage = (TextView) findViewById(R.id.myMessage);
		leijishouyinum = (TextView) findViewById(R.id.leijishouyinum);
		zzc = (TextView) findViewById(R.id.zzc);
		renzheng = (TextView) findViewById(R.id.renzheng);
		name = (TextView) findViewById(R.id.name);
		tqbj = (TextView) findViewById(R.id.tqbj);
		kefumm = (TextView) findViewById(R.id.kefumm);
		yanzhengbg = (RelativeLayout) findViewById(R.id.yanzhengbg);
		meiyanzheng = (LinearLayout) findViewById(R.id.meiyanzheng);
		chongzhi = (TextView) findViewById(R.id.chongzhi);
		tixian = (TextView) findViewById(R.id.tixian);
		qiridaishou = (TextView) findViewById(R.id.qiridaishou);
		zhanghuyue = (TextView) findViewById(R.id.zhanghuyue);
		zhanghuyue1 = (TextView) findViewById(R.id.zhanghuyue1);
	}

	private void initListener() {
		openeye.setOnClickListener(this);
		closeeye.setOnClickListener(this);
		setting.setOnClickListener(this);
		avatorLayout.setOnClickListener(this);
		myInvest.setOnClickListener(this);
		zongzichan.setOnClickListener(this);
		leijishouyi.setOnClickListener(this);
		myCounpon.setOnClickListener(this);
		acountSecurity.setOnClickListener(this);
		myMessage.setOnClickListener(this);
		leijishouyinum.setOnClickListener(this);
		zzc.setOnClickListener(this);
		tqbj.setOnClickListener(this);
		kefumm.setOnClickListener(this);
		meiyanzheng.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		tixian.setOnClickListener(this);
		qiridaishou.setOnClickListener(this);
		zhanghuyue1.setOnClickListener(this);
		zhanghuyue.setOnClickListener(this);
	}

	/**
	 * Fills the header from user and needs onResume to have set it. A verified user keeps the
	 * first character of the name and gets one "*" for each remaining character, so a
	 * three-character name becomes its first character plus "**".
	 */
	private void initData() {
		if (user != null) {
			if ("1".equals(user.getRealAuth())) {
				yanzhengbg.setVisibility(View.VISIBLE);
				meiyanzheng.setVisibility(View.GONE);
				renzheng.setText("已认证");
				String xing = "";
				// A null name is replaced on the user object itself, and "***" then renders as "*"
				// plus "**", which is "***".
				if (user.getUserName() == null) {
					user.setUserName("***");
				}
				for (int i = 1; i < user.getUserName().length(); i++) {
					xing += "*";
				}
				name.setText(user.getUserName().substring(0, 1) + xing);
			} else {
				yanzhengbg.setVisibility(View.GONE);
				meiyanzheng.setVisibility(View.VISIBLE);
				name.setText("");
			}
		} else {
			yanzhengbg.setVisibility(View.GONE);
			meiyanzheng.setVisibility(View.VISIBLE);
			name.setText("");
		}

		// Picasso shows R.mipmap.face until the avatar loads and crops the result to a circle.
		Picasso.with(this).load(user.getAvatar()).transform(new CircleImageTransformation())// transform调用它来转换对象
				.placeholder(R.mipmap.face).into(avator);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The user is read again on every resume, so the header and gating reflect whatever
		// UserTools last saved.
		user = UserTools.getUser(this);
		if (user == null) {
			// getParent is the hosting MainActivity when this screen is embedded in it; the null
			// check covers running without a parent.
			MainActivity mainActivity = (MainActivity) getParent();
			if (mainActivity != null) {
				mainActivity.goHomePage();
			}
		} else {
			sendRequest();
			initData();
		}
	}

	/**
	 * Request code PERSONAL_ACCOUNT_CODE routes the reply to onResponse. MyCouponActivity posts to the same endpoint
	 * with the same code.
	 */
	private void sendRequest() {
		Map<String, Object> params = RequestParamsUtil.createParams(this);
		VolleyTool
				.postJson(UserTools.getHeaderId(this), Constants.PERSONAL_ACCOUNT_URL, params, this, Constants.PERSONAL_ACCOUNT_CODE, MineAccountBean.class);
	}

	/**
	 * OPEN_EYE defaults to true, so amounts are visible until the user hides them. The method
	 * reads accountData without a null check and is called only from onResponse right after that
	 * field is assigned. Each amount string is parsed with Double.parseDouble and formatted by
	 * DoubleUtil.two.
	 */
	private void dealData() {
		boolean openEye = SharePreUtils.getBoolean(MineActivity.this, Constants.OPEN_EYE, true);
		if (openEye) {
			zongzichan.setText(DoubleUtil.two(Double.parseDouble(accountData.getAssetsTotal())));
			leijishouyinum.setText(DoubleUtil.two(Double.parseDouble(accountData.getUserIncomeTotal())));
			openeye.setVisibility(View.VISIBLE);
			closeeye.setVisibility(View.GONE);
			zhanghuyue.setText(DoubleUtil.two(Double.parseDouble(accountData.getBalance())));
		} else {
			zongzichan.setText("*****");
			leijishouyinum.setText("*****");
			zhanghuyue.setText("*****");
			openeye.setVisibility(View.GONE);
			closeeye.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Several views share one case so they open the same target. Views not listed here fall
		// through with no action.
		switch (v.getId()) {
		case R.id.chongzhi:
			// Verification is checked before card binding, so an unverified user sees the
			// verification notice even if a card is bound.
			if (!"1".equals(user.getRealAuth())) {
				showNoticeDialog(1);
				return;
			}
			if ("1".equals(user.getIsBindCard())) {
				Intent cz = new Intent();
				cz.setClass(MineActivity.this, RechargeActivity.class);
				startActivityForResult(cz, 101);
			} else {
				showBangkaNoticeDialog();
			}
			break;
		case R.id.tixian:
			if (!"1".equals(user.getRealAuth())) {
				showNoticeDialog(1);
				return;
			}
			if ("1".equals(user.getIsBindCard())) {
				Intent tx = new Intent();
				tx.setClass(MineActivity.this, WithdrawActivity.class);
				startActivityForResult(tx, 100);
			} else {
				showBangkaNoticeDialog();
			}
			break;
		// The label and its number both open the same screen.
		case R.id.leijishouyi:
		case R.id.leijishouyinum:
			if ("1".equals(user.getRealAuth())) {
				Intent ljsy = new Intent();
				ljsy.setClass(MineActivity.this, LeijiShouyiActivity.class);
				startActivity(ljsy);
			} else {
				showNoticeDialog(1);
			}
			break;
		case R.id.avatorLayout:
			if ("1".equals(user.getRealAuth())) {
				Intent av = new Intent();
				av.setClass(MineActivity.this, PersonalDataActivity.class);
				startActivity(av);
			} else {
				// Type 0 is used only here; the other notice calls pass 1, which adds the "gobind"
				// extra when opening verification.
				showNoticeDialog(0);
			}
			break;
		case R.id.zongjichan:
		case R.id.zzc:
		case R.id.zhanghuyue1:
		case R.id.zhanghuyue:
			if ("1".equals(user.getRealAuth())) {
				Intent zjc = new Intent();
				// accountData is null until the first successful reply, so AssetsActivity may
				// receive a null "data" extra.
				zjc.putExtra("data", accountData);
				zjc.setClass(MineActivity.this, AssetsActivity.class);
				startActivity(zjc);
			} else {
				showNoticeDialog(1);
			}
			break;
		case R.id.openeye:
			zongzichan.setText("*****");
			leijishouyinum.setText("*****");
			zhanghuyue.setText("*****");
			openeye.setVisibility(View.GONE);
			closeeye.setVisibility(View.VISIBLE);
			// Saving false also makes dealData mask the amounts when the next reply arrives.
			SharePreUtils.putBoolean(MineActivity.this, Constants.OPEN_EYE, false);
			break;
		// Before any successful response accountData is null, so zeros are shown in place of amounts.
		case R.id.closeeye:
			if (accountData != null) {
				zongzichan.setText(DoubleUtil.two(Double.parseDouble(accountData.getAssetsTotal())));
				leijishouyinum.setText(DoubleUtil.two(Double.parseDouble(accountData.getUserIncomeTotal())));
				zhanghuyue.setText(DoubleUtil.two(Double.parseDouble(accountData.getBalance())));
			} else {
				zongzichan.setText("0");
				leijishouyinum.setText("0");
				zhanghuyue.setText("0");
			}

			openeye.setVisibility(View.VISIBLE);
			closeeye.setVisibility(View.GONE);
			SharePreUtils.putBoolean(MineActivity.this, Constants.OPEN_EYE, true);
			break;
		case R.id.qiridaishou:
			if ("1".equals(user.getRealAuth())) {
				Intent qrsy = new Intent();
				qrsy.setClass(MineActivity.this, QirishouyiActivity.class);
				startActivity(qrsy);
			} else {
				showNoticeDialog(1);
			}
			break;
		case R.id.myInvest:
			Intent mi = new Intent();
			if (accountData != null) {
				// investPrincipal is formatted here, and "0.00" is sent before any data loads.
				mi.putExtra("zongjican", DoubleUtil.two(Double.parseDouble(accountData.getInvestPrincipal())));
			} else {
				mi.putExtra("zongjican", "0.00");
			}

			// The value is copied from the displayed text, so it is "*****" while amounts are
			// masked.
			mi.putExtra("leijishouyi", leijishouyinum.getText().toString());
			mi.setClass(MineActivity.this, MyInvestActivity.class);
			startActivity(mi);
			break;
		case R.id.tqbj:
			Intent tj = new Intent();
			tj.setClass(MineActivity.this, TqbjActivity.class);
			startActivity(tj);
			break;
		case R.id.myMessage:
			Intent mm = new Intent();
			mm.setClass(MineActivity.this, MyMessageActivity.class);
			startActivity(mm);
			break;
		case R.id.myCounpon:
			// Before the account data loads, this click does nothing. An empty or null
			// couponReturn is sent as "0".
			if (accountData != null) {
				Intent mc = new Intent();
				if (accountData.getCouponReturn() != null && !"".equals(accountData.getCouponReturn())) {
					mc.putExtra("qian", accountData.getCouponReturn());
				} else {
					mc.putExtra("qian", "0");
				}
				mc.setClass(MineActivity.this, MyCouponActivity.class);
				startActivity(mc);
			}
			break;
		case R.id.kefumm:
			showKefu();
			break;
		case R.id.acountSecurity:
			Intent as = new Intent();
			as.setClass(MineActivity.this, AcountSecrityActivity.class);
			startActivity(as);
			break;
		case R.id.setting:
			Intent st = new Intent();
			st.setClass(MineActivity.this, SettingActivity.class);
			// Request code 1000 lets onActivityResult send the parent to the home page when
			// SettingActivity returns RESULT_OK.
			startActivityForResult(st, 1000);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			MainActivity main = (MainActivity) getParent();
			main.goHomePage();
		}
	}

	@Override
	public <T> void onResponse(T response, int requestCode) {
		// Replies to other request codes are ignored here.
		if (requestCode == Constants.PERSONAL_ACCOUNT_CODE) {
			MineAccountBean accountBean = (MineAccountBean) response;
			// Reply codes other than 6666 and 3000 change nothing, so any amounts already shown
			// stay.
			if (accountBean.getRespCode() == 6666) {
				accountData = accountBean.getData();
				dealData();
			} else if (accountBean.getRespCode() == 3000) {
				MainActivity mainActivity = (MainActivity) getParent();
				mainActivity.goHomePage();
				UserTools.saveUser(this, null);
				UserTools.goLoginWithoutToast(this);
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError volleyError, int requestCode) {
		// Every failed request shows the same server-error toast, whatever its request code.
		CustomToast.showServerError(this);
	}

	/**
	 * Opens the customer-service dialog. Its copy button puts customWeixin on the clipboard only
	 * when the account data has loaded and the value is non-empty; otherwise the tap does nothing.
	 */
	private void showKefu() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = LayoutInflater.from(this).inflate(R.layout.kefu_mm_layout, null);
		ImageView close = (ImageView) v.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (kdialog != null) {
					kdialog.dismiss();
				}
			}
		});
		TextView fuzhi = (TextView) v.findViewById(R.id.fuzhi);
		fuzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (accountData != null && accountData.getCustomWeixin() != null && !"".equals(accountData.getCustomWeixin())) {
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(accountData.getCustomWeixin());
					CustomToast.showToast(MineActivity.this, "已成功复制客服MM微信");
				}
			}
		});
		builder.setView(v);
		kdialog = builder.show();
	}

	/**
	 * type only controls the "gobind" extra passed to VerifyTrueNameActivity: any non-zero value
	 * adds it with 0.
	 */
	private void showNoticeDialog(final int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = LayoutInflater.from(this).inflate(R.layout.shimingrenzheng_notice_layout, null);
		TextView close = (TextView) v.findViewById(R.id.quxiao);
		TextView goVerify = (TextView) v.findViewById(R.id.bangka);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		goVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shiming = new Intent();
				shiming.setClass(MineActivity.this, VerifyTrueNameActivity.class);
				if (type != 0) {
					shiming.putExtra("gobind", 0);
				}
				// The activity starts before the dialog is dismissed, so the dialog closes as the
				// verification screen opens.
				startActivity(shiming);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		builder.setView(v);
		dialog = builder.show();
	}

	/**
	 * Shown when a verified user without a bound card taps recharge or withdraw; its button opens
	 * BindCardActivity and dismisses the dialog.
	 */
	private void showBangkaNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = LayoutInflater.from(this).inflate(R.layout.bangka_notice_layout, null);
		TextView close = (TextView) v.findViewById(R.id.quxiao);
		TextView bangka = (TextView) v.findViewById(R.id.bangka);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bangkadialog != null) {
					bangkadialog.dismiss();
				}
			}
		});
		bangka.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MineActivity.this, BindCardActivity.class);
				startActivity(intent);
				if (bangkadialog != null) {
					bangkadialog.dismiss();
				}
			}
		});
		builder.setView(v);
		bangkadialog = builder.show();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the MobclickAgent.onResume call in onResume so the analytics library sees
		// this screen's visible span.
		MobclickAgent.onPause(this);
	}

}
