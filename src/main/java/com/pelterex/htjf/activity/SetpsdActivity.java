/*
 * Collects a new payment PIN in two passes and submits it. The first PasswordView rejects PINs
 * made of one repeated character or of an ascending or descending run. Otherwise it slides its
 * layout out and the confirmation layout in. The second view compares its entry with the first: on
 * a match both are sent as MD5 hashes, and on a mismatch this screen is relaunched so entry starts
 * over. The server reply either marks the stored user as having a payment password and closes,
 * sends the user to login, or relaunches the screen with the server's message.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.BaseBean;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.utils.AnimUtil;
import com.pelterex.htjf.utils.LoadingUtil;
import com.pelterex.htjf.utils.MD5;
import com.pelterex.htjf.utils.NumberUtil;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;
import com.pelterex.htjf.views.PasswordView;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetpsdActivity extends BaseActivity implements View.OnClickListener,
		VolleyTool.HTTPListener {

	private ImageView back;
	private TextView title;

	private LinearLayout fLayout;
	private LinearLayout sLayout;

	private TextView description;
	private PasswordView passwordView;
	private PasswordView rpasswordView;

	private AlertDialog loadingDialog;
	/**
	 * Starts empty so it is never null, and is overwritten each time the confirmation view fills.
	 */
	private String confirmPassword = "";
	/**
	 * Set only when the first view fills; the confirmation check compares against this value.
	 */
	private String firstPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password_activity);
		loadingDialog = LoadingUtil.createDialog(this);
		initView();
		initListener();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		fLayout = (LinearLayout) findViewById(R.id.fLayout);
		sLayout = (LinearLayout) findViewById(R.id.sLayout);

		title.setText("设置支付密码");
		description = (TextView) findViewById(R.id.description);
		passwordView = (PasswordView) findViewById(R.id.passwordview);
		rpasswordView = (PasswordView) findViewById(R.id.repasswordview);

		// Fires once the first view holds all its digits. The checks run in order, so 1111 gets
		// the repeated-digit message before the sequence checks are tried, and 1234 or 4321 gets
		// the sequence message.
		passwordView.setFullTextListener(new PasswordView.fullTextListener() {

			@Override
			public void fullText() {
				firstPassword = passwordView.getPasswordString();
				if (NumberUtil.isAllSameChar(firstPassword)) {
					CustomToast.showToast(SetpsdActivity.this, "请不要使用相同数字");
				} else if (NumberUtil.isOrderNumeric(firstPassword)
						|| NumberUtil.isReverseOrderNumeric(firstPassword)) {
					CustomToast.showToast(SetpsdActivity.this, "请不要使用连续数字");
				} else {
					// A valid PIN swaps layouts: the first slides out to the left while the second
					// slides in from the right and takes focus, so typing continues in the
					// confirmation view.
					Animation outAnim = AnimUtil.outToLeftAnimation();

					outAnim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							fLayout.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {

						}
					});
					fLayout.startAnimation(outAnim);
					sLayout.setAnimation(AnimUtil.inFromRightAnimation());
					sLayout.setVisibility(View.VISIBLE);
					rpasswordView.requestFocus();
				}

			}
		});
		// Fires once the confirmation view is full. A mismatch does not clear the fields in place;
		// it finishes this activity and restarts it with its own intent, so both views return to
		// their initial state.
		rpasswordView.setFullTextListener(new PasswordView.fullTextListener() {

			@Override
			public void fullText() {
				confirmPassword = rpasswordView.getPasswordString();
				if (confirmPassword.equals(firstPassword)) {
					setPassword(confirmPassword, firstPassword);
				} else {
					CustomToast.showToast(SetpsdActivity.this, "密码不一致，请重新输入");
					// restart this screen without animation so both entries start over
					Intent intent = getIntent();
					// Zero transitions around both finish and restart, plus the no-animation flag,
					// make the relaunch look like a reset of the same screen rather than a new one
					// opening.
					SetpsdActivity.this.overridePendingTransition(0, 0);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					SetpsdActivity.this.finish();
					SetpsdActivity.this.overridePendingTransition(0, 0);
					startActivity(intent);
				}

			}
		});

	}

	private void initListener() {
		back.setOnClickListener(this);
	}

	/**
	 * Only called with two equal strings, so both fields carry the same hash, and each value is
	 * MD5-hashed before it is sent. If a put throws, the exception is printed and the partly
	 * filled object is still sent.
	 */
	private void setPassword(String password, String rePassword) {
		LoadingUtil.showDialog(loadingDialog);
		Map<String, Object> params = RequestParamsUtil
				.createParams(SetpsdActivity.this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("password", MD5.getMD5(password));
			obj.put("rePass", MD5.getMD5(rePassword));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON object goes under "data" next to the common params. The reply comes back to
		// onResponse tagged with SET_PAY_PSD_CODE.
		params.put("data", obj);
		VolleyTool.postJson(UserTools.getHeaderId(SetpsdActivity.this),
				Constants.SET_PAY_PSD_URL, params,
				SetpsdActivity.this, Constants.SET_PAY_PSD_CODE, BaseBean.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Only replies tagged SET_PAY_PSD_CODE are handled, and only then is the loading dialog
	 * dismissed. Code 6666 takes the success path and 3000 opens login. Any other code relaunches
	 * this screen the same way a mismatch does and toasts the server's message.
	 */
	@Override
	public <T> void onResponse(T response, int requestCode) {
		if (requestCode == Constants.SET_PAY_PSD_CODE) {
			LoadingUtil.dismissDialog(loadingDialog);
			BaseBean baseBean = (BaseBean) response;
			if (baseBean.getRespCode() == 6666) {
				CustomToast.showToast(SetpsdActivity.this, "支付密码设置成功");
				// The cached user is updated with payment-password flag "1" and saved, so later
				// reads through UserTools see the flag.
				User user = UserTools.getUser(SetpsdActivity.this);
				user.setIsPayPass("1");
				UserTools.saveUser(SetpsdActivity.this, user);
				finish();
			} else if (baseBean.getRespCode() == 3000) {
				UserTools.goLogin(SetpsdActivity.this);
			} else {
				Intent intent = getIntent();
				SetpsdActivity.this.overridePendingTransition(0, 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				SetpsdActivity.this.finish();
				SetpsdActivity.this.overridePendingTransition(0, 0);
				startActivity(intent);
				CustomToast.showToast(SetpsdActivity.this, baseBean.getRespMsg());
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		// Network failures dismiss the dialog whatever the request code, leaving the confirmation
		// screen in place.
		LoadingUtil.dismissDialog(loadingDialog);
		CustomToast.showServerError(SetpsdActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume and pause is reported to the Umeng analytics agent to track time on this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
