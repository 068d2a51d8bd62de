package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.R;
import com.pelterex.htjf.adapter.SanbiaoAdapter;
import com.pelterex.htjf.bean.InvestProduct;
import com.pelterex.htjf.bean.SanbiaoBean;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.utils.LoadingUtil;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of products. The sort type and order come from the adapter's filter callback.
 */
public class SanbiaoActivity extends Activity implements View.OnClickListener, VolleyTool.HTTPListener, SanbiaoAdapter.FilterListener {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private SanbiaoAdapter sbAdapter;
    private ArrayList<InvestProduct> list = new ArrayList<>();
    /**
     * 1-based page number. Page 1 replaces the list, and later pages are appended.
     */
    private int page = 1;
    private boolean lastPage = false;
    /**
     * True from a request until the reply or error to the latest request; meanwhile the scroll asks
     * for no next page.
     */
    private boolean loading = false;
    /**
     * Counts the requests sent. Only the reply to the latest one is handled, so a late reply to an
     * earlier page or sort neither replaces nor joins the list.
     */
    private int requests = 0;
    private View mFootView;
    private int orderType = 1;
    private String ascOrDesc = "asc";
    private AlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sanbiao_activity);
        initData();
        initView();
        initListener();
        loadingDialog = LoadingUtil.createDialog(this);
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        sbAdapter = new SanbiaoAdapter(this);
        sbAdapter.setListener(this);
        sbAdapter.setData(list);
        mRecyclerView.setAdapter(sbAdapter);
    }

    private void sendRequest() {
        User user = UserTools.getUser(this);
        Map<String, Object> params = RequestParamsUtil.createParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", page);
            obj.put("orderType", orderType);
            obj.put("ascOrDesc", ascOrDesc);
            // Without a stored user, an empty userId is sent.
            if (user == null) {
                obj.put("userId", "");
            } else {
                obj.put("userId", user.getUserId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", obj);
        loading = true;
        final int request = ++requests;
        // Request code SANBIAO_CODE is matched in onResponse; the reply to an earlier request is dropped.
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.SANBIAO_URL, params, new VolleyTool.HTTPListener() {
            @Override
            public <T> void onResponse(T bean, int requestCode) {
                if (request == requests) {
                    SanbiaoActivity.this.onResponse(bean, requestCode);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error, int requestCode) {
                if (request == requests) {
                    SanbiaoActivity.this.onErrorResponse(error, requestCode);
                }
            }
        }, Constants.SANBIAO_CODE, SanbiaoBean.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Every resume reloads from page 1, so returning to this screen refreshes it without
        // appending a page twice.
        page = 1;
        sendRequest();
    }

    private void initData() {
    }

    private void initListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fetches the next page only when scrolling stops with the adapter's last item
                // visible, the end has not been seen yet and no request is under way. page is
                // advanced before the request is sent.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mLinearLayoutManager.findLastVisibleItemPosition() + 1 == sbAdapter.getItemCount()) {
                    if (!lastPage && !loading) {
                        showFootview(0);
                        page += 1;
                        sendRequest();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * type 0 shows a loading footer, 2 shows that more can be loaded, and any other value shows
     * the end of the list. The footer view is looked up by
     * its "foot" tag once and then cached.
     */
    private void showFootview(int type) {
        if (mFootView == null) {
            mFootView = mRecyclerView.findViewWithTag("foot");
        }
        mFootView.setVisibility(View.VISIBLE);
        TextView tv = (TextView) mFootView.findViewById(R.id.no_more_textView);
        ProgressBar bar = (ProgressBar) mFootView.findViewById(R.id.load_more_progressBar);
        if (type == 0) {
            bar.setVisibility(View.VISIBLE);
            tv.setText("正在加载...");
        } else if (type == 2) {
            bar.setVisibility(View.GONE);
            tv.setText("上拉加载更多...");
        } else {
            bar.setVisibility(View.GONE);
            tv.setText("到底线了");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public <T> void onResponse(T t, int requestCode) {
        if (requestCode == Constants.SANBIAO_CODE) {
            loading = false;
            LoadingUtil.dismissDialog(loadingDialog);
            SanbiaoBean bean = (SanbiaoBean) t;
            if (bean.getRespCode() == 6666) {
                sbAdapter.setJiaxi(bean.getData().getIncRate());
                // A first page with fewer than 10 products is the end of the list.
                if (page == 1) {// 第一次加载
                    sbAdapter.getData().clear();
                    sbAdapter.getData().addAll(bean.getData().getProducts());
                    sbAdapter.notifyDataSetChanged();
                    if (bean.getData().getProducts().size() < 10) {
                        lastPage = true;
                        showFootview(1);
                    } else {
                        lastPage = false;
                        showFootview(2);
                    }
                } else {
                    if (bean.getData().getProducts().size() > 0) {
                        // New items start right after the last data row (position 0 is the header,
                        // the last position the footer). Example: 10 rows and a page of 7 notify an
                        // insert of 7 items at position 11.
                        int startPosition = sbAdapter.getItemCount() - 1;
                        sbAdapter.getData().addAll(bean.getData().getProducts());
                        sbAdapter.notifyItemRangeInserted(startPosition, bean.getData().getProducts().size());
                    } else {
                        // An empty later page marks the end of the list and stops further
                        // scroll-triggered loads.
                        lastPage = true;
                        showFootview(1);
                    }
                }
            } else {
                // A refused later page is asked for again on the next scroll.
                if (page > 1) {
                    page--;
                    showFootview(2);
                }
                CustomToast.showToast(this, bean.getRespMsg());
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        loading = false;
        LoadingUtil.dismissDialog(loadingDialog);
        // A failed later page is asked for again on the next scroll.
        if (page > 1) {
            page--;
            showFootview(2);
        }
        CustomToast.showServerError(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void filterListener(int sortType, String order) {
        if (sortType == 1) {
            page = 1;
            orderType = 1;
            ascOrDesc = "asc";
            sendRequest();
            LoadingUtil.showDialog(loadingDialog);
        } else if (sortType == 2) {
            page = 1;
            orderType = 2;
            ascOrDesc = order;
            sendRequest();
            LoadingUtil.showDialog(loadingDialog);
        } else {
            page = 1;
            orderType = 3;
            ascOrDesc = order;
            sendRequest();
            LoadingUtil.showDialog(loadingDialog);
        }
    }
}
