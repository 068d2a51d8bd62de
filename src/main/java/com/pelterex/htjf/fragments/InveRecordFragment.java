/*
 * Shows one product's investment records, loaded from the server a page at a time into a list that
 * ends in a footer row. onCreateView resets the paging state, reads the product id argument,
 * builds the list and its scroll listener, and posts the request for page 1. When scrolling stops
 * with the footer in view, the listener raises page and posts the next request. onResponse appends
 * rows or marks the end, while onErrorResponse and refused replies lower page again; page,
 * lastPage and loading are shared by the listener and both callbacks.
 */
package com.pelterex.htjf.fragments;

import com.pelterex.htjf.Constants;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.R;
import com.pelterex.htjf.adapter.InveRecordsAdapter;
import com.pelterex.htjf.bean.InvestRecordBean;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资记录
 */
public class InveRecordFragment extends Fragment implements VolleyTool.HTTPListener {

    private LinearLayout mFragmentLayout;
    private InveRecordsAdapter inveRecordsAdapter;
    private RecyclerView mRefreshRecyclerView;
    private View mFootView;
    private ArrayList<InvestRecordBean.InvestRecord> mData;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Sent as "page"; raised by the scroll listener before each next-page request and lowered
     * again when that later page fails or is refused, so it never goes below 1.
     */
    private int page = 1;
    private int size = 10;
    /**
     * Sent as "productId"; onCreateView replaces this default with the "id" string argument.
     */
    private String id = "0";
    /**
     * Set only by a successful reply with no rows; while true the scroll listener sends nothing,
     * until onCreateView clears it.
     */
    private boolean lastPage = false;
    /**
     * True while a next page is requested and its reply has not come yet.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view made again for a kept instance starts its list over from page 1.
        page = 1;
        lastPage = false;
        // Drops the footer cached from an earlier view, so showFootview looks it up again in the
        // new list.
        mFootView = null;
        mFragmentLayout = (LinearLayout) inflater
                .inflate(R.layout.inve_record_fragment, null);
        id = getArguments().getString("id");
        initView();
        initListener();
        initData();
        sendRequest();
        return mFragmentLayout;
    }

    private void initView() {
        mRefreshRecyclerView = (RecyclerView) mFragmentLayout.findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRefreshRecyclerView.setLayoutManager(mLinearLayoutManager);
    }

    private void initListener() {
        mRefreshRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                /*
                 * newState有三种状态
                 * 1.SCROLL_STATE_IDLE(闲置状态)
                 * 2.SCROLL_STATE_DRAGGING(拖动状态)
                 * 3.SCROLL_STATE_SETTLING(惯性状态)
                 */
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && mLinearLayoutManager.findLastVisibleItemPosition() + 1 == inveRecordsAdapter.getItemCount()) {
                    // Reached only when scrolling has stopped with the adapter's last row, the
                    // footer, on screen: with 10 records and the footer the count is 11, so a last
                    // visible position of 10 passes. page is raised before sendRequest because
                    // sendRequest reads it.
                    if (!lastPage && !loading) {
                        showFootview(true);
                        page += 1;
                        loading = true;
                        sendRequest();
                    }
                }
            }
        });
    }

    private void initData(){
        mData = new ArrayList<>();
        inveRecordsAdapter = new InveRecordsAdapter(getActivity());
        inveRecordsAdapter.setData(mData);
        mRefreshRecyclerView.setAdapter(inveRecordsAdapter);
    }

    /**
     * Posts the common params plus "data" = {productId, page}. Request code INVERST_RECORD_CODE routes the reply to
     * its case in onResponse.
     */
    private void sendRequest() {
        Map<String, Object> params = RequestParamsUtil.createParams(getActivity());
        JSONObject obj = new JSONObject();

        try {
            obj.put("productId", id);
            obj.put("page", page);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", obj);

        VolleyTool.postJson(UserTools.getHeaderId(getActivity()), Constants.INVERST_RECORD_URL, params, this, Constants.INVERST_RECORD_CODE, InvestRecordBean.class);
    }

    /**
     * true shows the spinner with the loading text; false hides it and shows the end text. The
     * footer is found by its "foot" tag on first call and kept in mFootView.
     */
    private void showFootview(boolean isVis) {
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
        switch (requestCode) {

            case Constants.INVERST_RECORD_CODE:
                // Cleared on every reply with this code, successful or not, so the end-of-list
                // check can send again.
                loading = false;
                InvestRecordBean bean = (InvestRecordBean) t;

                // Rows are added only when the reply code is 6666; any other code goes to the else
                // branch, which shows the reply's message as a toast.
                if (bean.getRespCode() == 6666) {
                    // A page of fewer than 10 rows only switches the footer to its end text;
                    // lastPage stays false, so one more scroll to the end still sends a request,
                    // and its empty reply then sets it.
                    if (bean.getData().size() < 10) {
                        showFootview(false);
                    }

                    if (bean.getData().size() > 0) {
                        // Count taken before addAll, minus the footer, so the insert starts at the
                        // first new row. For example, 10 shown and 4 received gives an insert at 10
                        // with count 4.
                        int startPosition = inveRecordsAdapter.getItemCount() - 1;
                        inveRecordsAdapter.getData().addAll(bean.getData());
                        inveRecordsAdapter.notifyItemRangeInserted(startPosition, bean.getData().size());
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
                    CustomToast.showToast(getActivity(), bean.getRespMsg());
                }

                break;

            default:
                break;
        }
    }


    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        // Cleared for any failure, whatever the request code; a failed first page keeps page at 1
        // and leaves the footer as it was.
        loading = false;
        // A failed later page is asked for again on the next scroll.
        if (page > 1) {
            page--;
            showFootview(false);
        }
    }

}
