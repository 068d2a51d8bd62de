/*
 * Launch screen that requests an ad image while waiting 1500 ms, then routes. A first launch goes
 * to the guide and clears the first-time flag. Later launches show the ad for 2000 ms if its URL
 * arrived in time, and otherwise open the main screen directly. Both timers live on one Handler
 * that is cleared on pause, so leaving and returning restarts the 1500 ms wait.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.AdpicBean;
import com.pelterex.htjf.utils.SharePreUtils;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends Activity implements VolleyTool.HTTPListener {
	private ImageView adPic;
	private String picUrl;
	private String link;
	/**
	 * Shared by both delayed steps, so onPause can cancel either one with a single call.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		initView();
		sendRequest();
	}

	private void initView() {
		adPic = (ImageView) findViewById(R.id.adpic);
	}

	private void sendRequest() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("system", "android");
		params.put("reqTime", String.valueOf(System.currentTimeMillis()));
		VolleyTool.postJson(UserTools.getHeaderId(this),
				Constants.AD_PIC_URL, params, this, Constants.AD_PIC_CODE,
				AdpicBean.class);

	}

	@Override
	public void onResume() {
		super.onResume();
		// When other activities already sit below this one in the task, the splash closes instead
		// of routing again.
		if (!isTaskRoot()) {
			finish();
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					boolean isFirstTime = SharePreUtils.getBoolean(
							SplashActivity.this, Constants.ISFIRSTTIME, true);
					if (isFirstTime) {
						intent.setClass(SplashActivity.this,
								GuideActivity.class);
						SharePreUtils.putBoolean(SplashActivity.this,
								Constants.ISFIRSTTIME, false);
						startActivity(intent);
						finish();
					} else {
						// picUrl is set only if the ad reply carried data with code 6666 before
						// the 1500 ms timer fired. A slow or failed reply leaves it null, and the
						// main screen opens at once.
						if (picUrl != null && !"".equals(picUrl)) {
							// Picasso loads the image asynchronously, so it may appear partway
							// through the 2000 ms display.
							Picasso.with(SplashActivity.this).load(picUrl)
									.into(adPic);
							adPic.setVisibility(View.VISIBLE);
							showAD();
						} else {
							intent.setClass(SplashActivity.this,
									MainActivity.class);
							startActivity(intent);
							finish();
						}
					}
				}
			}, 1500);
			MobclickAgent.onResume(this);
		}
	}

	private void showAD() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(SplashActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}, 2000);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels whichever routing step is pending; onResume posts a fresh timer on return.
		handler.removeCallbacksAndMessages(null);
		MobclickAgent.onPause(this);
	}

	@Override
	public <T> void onResponse(T response, int requestCode) {
		if (requestCode == Constants.AD_PIC_CODE) {
			AdpicBean bean = (AdpicBean) response;
			if (bean.getData() != null && bean.getRespCode() == 6666) {
				picUrl = bean.getData().getImgUrl();
				link = bean.getData().getLinkUrl();
			}
		}
	}

	/**
	 * Errors leave picUrl null, which the timer treats as having no ad.
	 */
	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
	}
}
