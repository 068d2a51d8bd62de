/*
 * Computes monthly income tax from the typed income and an optional social insurance amount, using
 * a threshold the user can change through a bottom dialog. Tapping calculate parses the fields and
 * subtracts insurance and threshold. It runs tax() to find the bracket, shows the tax and the
 * take-home amount in red, then hides the keyboard. The threshold belongs to this activity
 * instance and starts at 3500.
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
import com.pelterex.htjf.dialog.ChooseQzdDialog;
import com.pelterex.htjf.dialog.DialogInterface;
import com.pelterex.htjf.utils.DialogUtil;
import com.pelterex.htjf.utils.DoubleUtil;
import com.pelterex.htjf.views.CustomToast;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人所得税计算器: monthly tax on income minus social insurance minus the threshold, by the
 * seven-bracket table (3%..45%) with its quick deductions.
 */
public class GrsdActivity extends BaseActivity implements OnClickListener {

	/**
	 * Upper bounds of the first six brackets. Anything above the last bound falls into the
	 * seventh, so RATES and DEDUCTIONS each hold one more entry than LIMITS.
	 */
	private static final double[] LIMITS = {1500, 4500, 9000, 35000, 55000, 80000};
	private static final double[] RATES = {0.03, 0.10, 0.20, 0.25, 0.30, 0.35, 0.45};
	private static final double[] DEDUCTIONS = {0, 105, 555, 1005, 2755, 5505, 13505};

	private double threshold = 3500;
	private TextView qzd;
	private EditText shouru;
	private EditText shebao;
	private TextView ynse;
	private TextView shjs;
	private ChooseQzdDialog qzdDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grsd_activity);
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("个人所得税计算器");
		qzd = (TextView) findViewById(R.id.qzd);
		shouru = (EditText) findViewById(R.id.shouru);
		shebao = (EditText) findViewById(R.id.shebao);
		ynse = (TextView) findViewById(R.id.ynse);
		shjs = (TextView) findViewById(R.id.shjs);
		findViewById(R.id.qzdLayout).setOnClickListener(this);
		findViewById(R.id.jisuan).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.qzdLayout:
			showQzdDialog();
			break;
		case R.id.jisuan:
			jisuan();
			break;
		default:
			break;
		}
	}

	private void showQzdDialog() {
		qzdDialog = new ChooseQzdDialog(this, R.style.MyDialogStyleBottom);
		qzdDialog.setListener(new DialogInterface() {
			@Override
			public void getData(String data) {
				// Only changes the threshold for the next tap on calculate; results already shown
				// are not recomputed here.
				threshold = Double.parseDouble(data);
				qzd.setText(data);
				qzdDialog.dismiss();
			}
		});
		DialogUtil.showAtBottom(qzdDialog);
	}

	private void jisuan() {
		double income;
		double insurance = 0;
		try {
			income = Double.parseDouble(shouru.getText().toString());
			String s = shebao.getText().toString();
			// A blank insurance field counts as zero.
			if (!TextUtils.isEmpty(s)) {
				insurance = Double.parseDouble(s);
			}
		} catch (NumberFormatException e) {
			// A blank income field and any unparsable number both end up here; the toast tells
			// them apart by whether the income field is empty.
			CustomToast.showToast(this, TextUtils.isEmpty(shouru.getText()) ? "月收入不能为空" : "请确认填写的信息是否正确");
			return;
		}
		double tax = tax(income - insurance - threshold);
		ynse.setText(DoubleUtil.two(tax));
		// Take-home is income minus insurance minus tax; the threshold only shrinks the taxable
		// part.
		shjs.setText(DoubleUtil.two(income - insurance - tax));
		ynse.setTextColor(getResources().getColor(R.color.text_color_red));
		shjs.setTextColor(getResources().getColor(R.color.text_color_red));
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Picks the first bracket whose limit the amount does not exceed, so a boundary value stays in
	 * the lower bracket. Example: income 8000, no insurance, threshold 3500 gives 4500, which is
	 * not above 4500, so the tax is 4500 × 10% − 105 = 345. A zero or negative taxable amount owes
	 * nothing.
	 */
	static double tax(double taxable) {
		if (taxable <= 0) {
			return 0;
		}
		int i = 0;
		while (i < LIMITS.length && taxable > LIMITS[i]) {
			i++;
		}
		return taxable * RATES[i] - DEDUCTIONS[i];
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
