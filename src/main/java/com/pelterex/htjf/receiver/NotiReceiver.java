package com.pelterex.htjf.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelterex.htjf.HtjfApplication;
import com.pelterex.htjf.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extras ({@link MainActivity#KEY_EXTRAS}) are a JSON string: {"productId":"12"} opens that
 * product on MainActivity's next resume; anything else opens my messages.
 */
public class NotiReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String productId = "";
		String extras = intent.getStringExtra(MainActivity.KEY_EXTRAS);
		if (!TextUtils.isEmpty(extras)) {
			try {
				productId = new JSONObject(extras).optString("productId", "");
			} catch (JSONException e) {
				productId = "";
			}
		}
		if (!TextUtils.isEmpty(productId)) {
			HtjfApplication.productId = productId;
		} else {
			HtjfApplication.goMyMessage = true;
		}
	}
}
