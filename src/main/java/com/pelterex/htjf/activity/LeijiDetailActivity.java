/*
 * Shows one period's earnings breakdown: the total and the period label come from the launching
 * intent's "money" and "time" extras, and the rows are fetched with a single JSON post of that
 * time value. onCreate wires the views, builds the adapter, then sends the request. The Volley
 * callback appends the returned records to the adapter and switches between the list and the empty
 * layout. Umeng analytics is told of each resume and pause.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseFragmentActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.adapter.LeijiDetailAdapter;
import com.pelterex.htjf.bean.LeijiDetailBean;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

public class LeijiDetailActivity extends BaseFragmentActivity implements View.OnClickListener, VolleyTool.HTTPListener {

	private RecyclerView mRefreshRecyclerView;
	private LinearLayoutManager mLinearLayoutManager;
	private RelativeLayout emptyLayout;
	private LeijiDetailAdapter leijiDetailAdapter;
	private ArrayList<LeijiDetailBean.Detail> mData;
	private TextView shouyi,time;
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leijidetail_activity);
		initHead();
		initView();
		initListener();
		initData();
		// Must run after initView, which reads date from the extras, and after initData, so the
		// adapter exists by the time onResponse adds rows.
		sendRequest();
	}

	private void initHead() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("收益详情");
	}

	private void initView() {
		mRefreshRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		mLinearLayoutManager = new LinearLayoutManager(this);
		mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRefreshRecyclerView.setLayoutManager(mLinearLayoutManager);
		emptyLayout = (RelativeLayout) findViewById(R.id.emptyLayout);
		shouyi = (TextView) findViewById(R.id.shouyi);
		time = (TextView) findViewById(R.id.time);
		// Both extras are read here; date is kept because sendRequest sends it, and the label
		// shows it followed by the word for earnings.
		Bundle bundle = getIntent().getExtras();

		shouyi.setText(bundle.getString("money"));
		date = bundle.getString("time");
		time.setText(date+"收益");
	}

	private void initListener() {
	}

	private void initData() {
		mData = new ArrayList<>();
		leijiDetailAdapter = new LeijiDetailAdapter(this);
		leijiDetailAdapter.setData(mData);
		mRefreshRecyclerView.setAdapter(leijiDetailAdapter);
	}

	private void sendRequest() {
		Map<String, Object> params = RequestParamsUtil.createParams(this);
		// The raw time extra goes under the "data" key as a plain string, with no wrapping object.
		params.put("data",date);
		VolleyTool.postJson(UserTools.getHeaderId(this), Constants.MEIRISHOUYI_DETAIL_URL, params, this, Constants.MEIRISHOUYI_DETAIL_CODE, LeijiDetailBean.class);
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {

		if (requestCode == Constants.MEIRISHOUYI_DETAIL_CODE) {
			LeijiDetailBean b = (LeijiDetailBean) t;
			if (b.getRespCode() == 6666) {
				if (b.getData().size() > 0) {
					// Inserting from the current count keeps existing rows; with an empty adapter
					// and 3 records, rows 0 to 2 are announced as inserted.
					int startPosition = leijiDetailAdapter.getItemCount();
					leijiDetailAdapter.getData().addAll(b.getData());
					leijiDetailAdapter.notifyItemRangeInserted(startPosition, b.getData().size());
				}
			} else {
				CustomToast.showToast(this, b.getRespMsg());
			}
			// Checked after both branches, so a response with any code other than 6666 and no
			// earlier rows still shows the empty layout; a network error leaves visibility
			// unchanged.
			if (leijiDetailAdapter.getData().size() > 0) {
				emptyLayout.setVisibility(View.GONE);
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		CustomToast.showServerError(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
