/*
 * Shows a paged list of investment records for the product id passed in the intent, with a header
 * built from two more extras. onCreate must run initView, initListener and initData before
 * sendRequest, because the response handler and the scroll listener use the adapter and views
 * those steps create. Page 1 replaces the list; each later page is requested when the list stops
 * at its last row, then appended. lastPage and loading keep at most one request in flight and stop
 * requests once the data runs out. A refused or failed later page moves page back, so the same
 * page is requested again.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.adapter.InveRecordsAdapter;
import com.pelterex.htjf.bean.InvestRecordBean;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UIHelper;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InveRecordActivity extends BaseActivity implements VolleyTool.HTTPListener {

    private RecyclerView mRefreshRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private ArrayList<InvestRecordBean.InvestRecord> mData;
    private InveRecordsAdapter inveRecordsAdapter;
    private RelativeLayout emptyLayout;
    private ImageView back;
    private TextView tvAbove;
    private TextView tvbelow;

    private View mFootView;
    /**
     * 1-based page number sent with each request; it is moved up before a next-page request and
     * back down when that request fails.
     */
    private int page = 1;
    /**
     * Not sent to the server; a first page with fewer rows than this is taken as the whole list.
     */
    private int size = 10;
    private String recordDescribe;//记录描述
    private String jiaru;//加入的人数

    /**
     * Sent as "productId"; getInt gives 0 when the extra is missing.
     */
    private int id = 0;
    private boolean lastPage = false;
    /**
     * True while a next page is requested and its reply has not come yet.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inve_record_activity);
        id = getIntent().getExtras().getInt("id");
        recordDescribe = getIntent().getExtras().getString("recordDescribe");
        jiaru = getIntent().getExtras().getString("jiaru");
        // initView uses recordDescribe and jiaru read just above, and initData creates the adapter
        // that the scroll listener and onResponse rely on.
        initView();
        initListener();
        initData();
        sendRequest();
    }

    private void initView() {

        mRefreshRecyclerView = ((RecyclerView) findViewById(R.id.recyclerView));
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRefreshRecyclerView.setLayoutManager(mLinearLayoutManager);
        emptyLayout = (RelativeLayout) findViewById(R.id.emptyLayout);
        back = (ImageView) findViewById(R.id.back);
        tvAbove = (TextView) findViewById(R.id.tvabove);
        tvbelow = (TextView) findViewById(R.id.tvbelow);
        tvAbove.setText(recordDescribe);
        tvbelow.setText(getJoinedCountText());
    }

    private SpannableString getJoinedCountText() {
        // The fixed prefix is four characters long, so jiaru starts at index 4.
        String str = "\u7d2f\u8ba1\u52a0\u5165" + jiaru + "\u4eba";
        SpannableString s = new SpannableString(str);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(UIHelper.dip2px(this, 20));
        // Enlarges only the jiaru part: the span runs from index 4 to length - 1, leaving the
        // final character at normal size. For example, jiaru "25" gives a 7-character string and a
        // span over indexes 4 and 5.
        s.setSpan(span, 4, s.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return s;
    }

    private void initListener() {
        mRefreshRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The last adapter row is visible when its position plus one equals the item
                // count; for example, with 11 items, last visible position 10 matches.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && (mLinearLayoutManager.findLastVisibleItemPosition() + 1 == inveRecordsAdapter
                        .getItemCount())) {
                    // lastPage becomes true when the first page is short or a later page comes back
                    // empty. After that, and while a page is still loading, no more requests are
                    // sent.
                    if (!lastPage && !loading) {
                        inveRecordsAdapter.showFootview(true);
                        // Moved up before sending so the request asks for the next page;
                        // onResponse and onErrorResponse move it back on failure.
                        page++;
                        loading = true;
                        sendRequest();
                    }
                }
            }

        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    private void initData() {
        mData = new ArrayList<>();
        inveRecordsAdapter = new InveRecordsAdapter(this);
        inveRecordsAdapter.setData(mData);
        mRefreshRecyclerView.setAdapter(inveRecordsAdapter);
    }


    private void sendRequest() {
        Map<String, Object> params = RequestParamsUtil.createParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("productId", id);
            obj.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is a JSON object holding productId and page.
        params.put("data", obj);
        // Request code Constants.INVERST_RECORD_CODE must match the check in onResponse.
        VolleyTool.postJson(UserTools.getHeaderId(this),
                Constants.INVERST_RECORD_URL13, params, this, Constants.INVERST_RECORD_CODE,
                InvestRecordBean.class);
    }

    private void showFootview(boolean isVis) {
        if (mFootView == null) {
            mFootView = mRefreshRecyclerView.findViewWithTag("footer");
        }
        if (mFootView != null) {
            TextView tv = (TextView) mFootView.findViewById(R.id.no_more_textView);
            ProgressBar progressBar = (ProgressBar) mFootView.findViewById(R.id.load_more_progressBar);
            if (isVis) {
                progressBar.setVisibility(View.VISIBLE);
                tv.setText("正在加载...");
            } else {
                progressBar.setVisibility(View.GONE);
                tv.setText("没有更多了");
            }
        }
    }

    @Override
    public <T> void onResponse(T response, int requestCode) {

        if (requestCode == Constants.INVERST_RECORD_CODE) {
            // Cleared only for this request code, which is the only one this screen sends.
            loading = false;
            InvestRecordBean bean = (InvestRecordBean) response;
            // Only respCode 6666 takes the data path; any other code shows the server's message.
            if (bean.getRespCode() == 6666) {
                if (page == 1) {
                    inveRecordsAdapter.getData().clear();
                    inveRecordsAdapter.getData().addAll(bean.getData());
                    inveRecordsAdapter.notifyDataSetChanged();
                    // A short first page marks the end; for example, 7 rows with size 10 sets
                    // lastPage and switches the footer to its end state.
                    if (bean.getData().size() < size) {
                        lastPage = true;
                        inveRecordsAdapter.showFootview(false);
                    } else {
                        // Reset so that a full first page allows scrolling to load more.
                        lastPage = false;
                    }
                } else {
                    if (bean.getData().size() > 0) {
                        // Count taken before addAll, minus the footer, so the inserted range starts
                        // at the first new row. For example, 10 existing rows plus 10 new gives
                        // notifyItemRangeInserted(10, 10).
                        int startPosition = inveRecordsAdapter.getItemCount() - 1;
                        inveRecordsAdapter.getData().addAll(bean.getData());
                        inveRecordsAdapter.notifyItemRangeInserted(startPosition, bean.getData().size());
                        // The first page goes in above the footer, the only row shown so far; open at the first row.
                        if (startPosition == 0) {
                            mRefreshRecyclerView.scrollToPosition(0);
                        }
                    } else {
                        // An empty later page marks the end; page stays at the empty page's
                        // number, but lastPage blocks further requests.
                        lastPage = true;
                        inveRecordsAdapter.showFootview(false);
                    }
                }
            } else {
                // A refused later page is asked for again on the next scroll.
                if (page > 1) {
                    page--;
                    inveRecordsAdapter.showFootview(false);
                }
                CustomToast.showToast(this, bean.getRespMsg());
            }
            // Re-checked after every Constants.INVERST_RECORD_CODE response, including failed ones, so
            // the empty layout follows the current data.
            if (inveRecordsAdapter.getData().size() < 1) {//为空时
                mRefreshRecyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                mRefreshRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        // Cleared for any request code so a later scroll can request again; no message is shown
        // here.
        loading = false;
        // A failed later page is asked for again on the next scroll.
        if (page > 1) {
            page--;
            inveRecordsAdapter.showFootview(false);
        }
    }
}
