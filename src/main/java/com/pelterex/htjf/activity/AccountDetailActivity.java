/*
 * Lists the account's cash-flow records in a RecyclerView, fetched one page at a time from
 * ACCOUNT_DETAIL_URL. onCreate requests page 1. The scroll listener requests the next page when
 * scrolling stops with the last row visible. Each reply is appended to the adapter's list. A page
 * of fewer than 10 records, or an empty page, switches the footer to "no more", and only an empty
 * page sets lastPage. The page, lastPage and loading fields are shared between the scroll listener
 * and both response handlers. When a later page fails, page is decremented so the next scroll asks
 * for that same page again.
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
import com.pelterex.htjf.adapter.AccountDetailAdapter;
import com.pelterex.htjf.bean.AccountDetailBean;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailActivity extends BaseFragmentActivity implements View.OnClickListener, VolleyTool.HTTPListener {
    private RecyclerView mRefreshRecyclerView;

    private LinearLayoutManager mLinearLayoutManager;
    private AccountDetailAdapter accountDetailAdapter;
    /**
     * Created and handed to the adapter in initData; onResponse appends through
     * accountDetailAdapter.getData().
     */
    private ArrayList<AccountDetailBean.CashFlow> mData;
    private View mFootView;

    private RelativeLayout emptyLayout;

    /**
     * One-based, and raised before a request is sent, because sendRequest reads this field
     * directly.
     */
    private int page = 1;
    private int size = 10;
    /**
     * Becomes true only after an empty page. A short page only changes the footer text, so one
     * more scroll can still send a request.
     */
    private boolean lastPage = false;
    /**
     * True while a next page is requested and its reply has not come yet.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_detail_activity);
        initHead();
        initView();
        initListener();
        initData();
        sendRequest();
    }

    private void initHead() {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("账户明细");
    }

    private void initView() {
        mRefreshRecyclerView = findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(AccountDetailActivity.this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRefreshRecyclerView.setLayoutManager(mLinearLayoutManager);

        emptyLayout = findViewById(R.id.emptyLayout);
    }

    private void initListener() {
        mRefreshRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling is idle, the last visible position plus one equals the item
                // count (for example index 10 of 11 items), no empty page has come back yet, and
                // no request is in flight.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        (mLinearLayoutManager.findLastVisibleItemPosition() + 1) == accountDetailAdapter.
                                getItemCount() && !lastPage && !loading) {
                    showFootview(true);
                    page++;
                    // Without this flag, repeated idle events at the bottom would send the same
                    // page twice.
                    loading = true;
                    sendRequest();
                }
            }
        });
    }

    private void initData() {
        mData = new ArrayList<>();
        accountDetailAdapter = new AccountDetailAdapter(this);
        accountDetailAdapter.setData(mData);
        mRefreshRecyclerView.setAdapter(accountDetailAdapter);
    }

    /**
     * 发送分页请求
     */
    private void sendRequest() {
        Map<String, Object> params = RequestParamsUtil.createParams(this);
        JSONObject obj = new JSONObject();
        try {
            // Only the page number is sent; the page size is left to the server, and onResponse
            // assumes 10.
            obj.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", obj);
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.ACCOUNT_DETAIL_URL, params, this,
                Constants.ACCOUNT_DETAIL_CODE, AccountDetailBean.class);
    }

    private void showFootview(boolean isVis) {
        if (mFootView == null) {
            // Finds the footer by its "foot" tag inside the RecyclerView and caches it after the
            // first lookup.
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
    public <T> void onResponse(T response, int requestCode) {
        if (requestCode == Constants.ACCOUNT_DETAIL_CODE) {
            // Cleared on every reply to this request, whether it succeeds or is refused, so
            // scrolling can request again.
            loading = false;
            AccountDetailBean bean = (AccountDetailBean) response;
            if (bean.getRespCode() == 6666) {
                if (bean.getData().getAccountCashFlows().size() < 10) {
                    showFootview(false);
                }
                if (bean.getData().getAccountCashFlows().size() > 0) {
                    int startPosition = accountDetailAdapter.getData().size();
                    accountDetailAdapter.getData().addAll(bean.getData().getAccountCashFlows());
                    // startPosition is the old size, so only the new rows are notified. For
                    // example, 10 existing plus 7 new inserts positions 10 to 16.
                    accountDetailAdapter.notifyItemRangeInserted(startPosition, bean.getData().getAccountCashFlows().size());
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
                CustomToast.showToast(AccountDetailActivity.this, bean.getRespMsg());
            }
            // The empty view depends on the total row count, so a failed later page leaves the
            // rows already loaded on screen.
            if (accountDetailAdapter.getData().size() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        // Cleared on network failure as well, so the next scroll can retry.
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
        // No view ids are handled, so every click falls to the default case and does nothing.
        switch (v.getId()) {
            default:
                break;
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
