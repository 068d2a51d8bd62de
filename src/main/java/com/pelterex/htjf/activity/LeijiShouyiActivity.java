/*
 * Pages through the user's cumulative earnings. Each post carries the current page number, and
 * every successful reply refreshes the summary figures at the top and appends that page's income
 * records to the list. Scrolling to the last row while idle asks for the next page, guarded by the
 * loading and lastPage flags, and the footer row's spinner and text report progress or the end of
 * the list. Failed or refused later pages roll the page counter back so the same page can be asked
 * for again.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseFragmentActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.adapter.LeijishouyiAdapter;
import com.pelterex.htjf.bean.LeijishouyiBean;
import com.pelterex.htjf.utils.DoubleUtil;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LeijiShouyiActivity extends BaseFragmentActivity implements View.OnClickListener, VolleyTool.HTTPListener {

	private RecyclerView mRefreshRecyclerView;
	private LinearLayoutManager mLinearLayoutManager;
	private RelativeLayout emptyLayout;
	private LeijishouyiAdapter leijishouyiAdapter;
	private ArrayList<LeijishouyiBean.Leijishouyi> mData;
	private TextView leijishouyi, zuorishouyi, tongjishijian, tequanshouyi, leijijiaxi;
	private View mFootView;
	/**
	 * Page number of the most recent request, starting at 1; incremented before a scroll-triggered
	 * request and decremented when that request fails or is refused.
	 */
	private int page = 1;
	private int size = 10;
	private String status = "0";
	/**
	 * Set only when a page arrives with no records; once true, scrolling no longer asks for more.
	 */
	private boolean lastPage = false;
	private boolean loading = false;// 下一页的请求还没有回复

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leijishouyi_activity);
		initHead();
		initView();
		initListener();
		initData();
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
		title.setText("累计收益");
	}

	private void initView() {
		mRefreshRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		mLinearLayoutManager = new LinearLayoutManager(this);
		mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRefreshRecyclerView.setLayoutManager(mLinearLayoutManager);
		emptyLayout = (RelativeLayout) findViewById(R.id.emptyLayout);
		leijishouyi = (TextView) findViewById(R.id.leijishouyi);
		zuorishouyi = (TextView) findViewById(R.id.zuorishouyi);
		tongjishijian = (TextView) findViewById(R.id.tongjishijian);
		tequanshouyi = (TextView) findViewById(R.id.tequanshouyi);
		leijijiaxi = (TextView) findViewById(R.id.leijijiaxi);
	}

	private void initListener() {
		mRefreshRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
				int totalItemCount = leijishouyiAdapter.getItemCount();
				// Fires only when scrolling has stopped with the last adapter position in view;
				// with 11 items, the last visible position must be 10. loading is set before the
				// request so further scroll stops don't send the same page twice.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == totalItemCount
						&& !lastPage && !loading) {
					showFootview(true);
					page++;
					loading = true;
					sendRequest();
				}
			}
		});
	}

	private void initData() {
		mData = new ArrayList<>();
		leijishouyiAdapter = new LeijishouyiAdapter(this);
		leijishouyiAdapter.setData(mData);
		mRefreshRecyclerView.setAdapter(leijishouyiAdapter);
	}

	private void sendRequest() {
		Map<String, Object> params = RequestParamsUtil.createParams(this);
		JSONObject obj = new JSONObject();
		try {
			// The page number is wrapped in a JSON object placed under the "data" key of the
			// common parameters.
			obj.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", obj);
		VolleyTool.postJson(UserTools.getHeaderId(this), Constants.LEIJISHOUYI_URL14, params, this, Constants.LEIJISHOUYI_CODE,
				LeijishouyiBean.class);
	}

	private void showFootview(boolean isVis) {
		// The footer is found once by its "foot" tag in the RecyclerView and cached for later
		// calls.
		if (mFootView == null) {
			mFootView = mRefreshRecyclerView.findViewWithTag("foot");
		}
		TextView tv = (TextView) mFootView.findViewById(R.id.no_more_textView);
		ProgressBar bar = (ProgressBar) mFootView.findViewById(R.id.load_more_progressBar);
		if (isVis) {
			bar.setVisibility(View.VISIBLE);
			tv.setText("正在加载...");
		} else {
			bar.setVisibility(View.GONE);
			tv.setText("没有更多了");
		}
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {
		if (requestCode == Constants.LEIJISHOUYI_CODE) {
			loading = false;
			LeijishouyiBean b = (LeijishouyiBean) t;
			if (b.getRespCode() == 6666) {
				// All four amounts arrive as strings, are parsed and then formatted by
				// DoubleUtil.two before display; the getYdayIncomeTotal value also gets a leading
				// plus sign.
				zuorishouyi.setText(
						"+" + DoubleUtil.two(Double.parseDouble(b.getData().getYdayIncomeTotal())));
				leijishouyi.setText(DoubleUtil.two(Double.parseDouble(b.getData().getIncomeTotal())));
				tequanshouyi.setText(DoubleUtil.two(Double.parseDouble(b.getData().getRoyaltyIncome())));
				leijijiaxi.setText(DoubleUtil.two(Double.parseDouble(b.getData().getAccumulativeInterest())));
				tongjishijian.setText("数据统计时间:" + b.getData().getStatisticalTime());
				// A page shorter than 10 records shows the end text in the footer but leaves
				// lastPage false, so one more scroll still requests the next page; only an empty
				// page sets lastPage.
				if (b.getData().getIncomeRecordList().size() < 10) {
					showFootview(false);
				}
				if (b.getData().getIncomeRecordList().size() > 0) {
					int startPosition = leijishouyiAdapter.getData().size();
					leijishouyiAdapter.getData().addAll(b.getData().getIncomeRecordList());
					leijishouyiAdapter.notifyItemRangeInserted(startPosition, b.getData().getIncomeRecordList().size());
					// The first page goes in above the footer, the only row shown so far; open at the first row.
					if (startPosition == 0) {
						mRefreshRecyclerView.scrollToPosition(0);
					}
				} else {
					lastPage = true;
					showFootview(false);
				}
			} else {
				// A refused later page is asked for again on the next scroll.
				if (page > 1) {
					page--;
					showFootview(false);
				}
				CustomToast.showToast(this, b.getRespMsg());
			}
			// Decided after every response with this code, so the empty layout appears whenever no
			// rows have been loaded, including when the first page is refused.
			if (leijishouyiAdapter.getData().size() > 0) {
				emptyLayout.setVisibility(View.GONE);
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		// Cleared here as in onResponse so a later scroll can send a request again.
		loading = false;
		// A failed later page is asked for again on the next scroll.
		if (page > 1) {
			page--;
			showFootview(false);
		}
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
