/*
 * Shows the user's coupons for one status, loaded from the server a page at a time into a list
 * that ends in a footer row. onCreateView resets paging, turns the int "status" argument into a
 * string, builds the list, its scroll listener and the adapter, then requests page 1. When
 * scrolling stops with the footer in view the listener requests the next page. onResponse appends
 * coupons, updates the footer and toggles the empty layout, and onErrorResponse steps a failed
 * later page back; page, lastPage and loading are shared by the listener and both callbacks.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.R;
import com.pelterex.htjf.adapter.MyCouponAdapter;
import com.pelterex.htjf.bean.InvestCouponBean;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponFragment extends Fragment implements VolleyTool.HTTPListener {

    private RelativeLayout mFragmentLayout;
    private RecyclerView mRefreshRecyclerView;
    private View mFootView;
    private ArrayList<InvestCouponBean.Coupon> mData;
    private LinearLayoutManager mLinearLayoutManager;
    private MyCouponAdapter myCouponAdapter;
    /**
     * Shown after each coupon reply, successful or refused, when the adapter holds no coupons and
     * hidden otherwise; a network error leaves it as it was.
     */
    private RelativeLayout emptyLayout;

    private int page = 1;
    private int size = 10;
    /**
     * Sent as "status" in every request and handed to the adapter; onCreateView fills it from the
     * int "status" argument, so 2 becomes "2".
     */
    private String status = "0";
    /**
     * Set only by a successful reply with no coupons; while true no scroll sends a request, until
     * onCreateView clears it.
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
        // Forgets the footer cached from an earlier view so showFootview finds the one in the new
        // list.
        mFootView = null;
        mFragmentLayout = (RelativeLayout) inflater
                .inflate(R.layout.my_coupon_fragment, null);
        status = String.valueOf(getArguments().getInt("status"));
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
        emptyLayout = (RelativeLayout) mFragmentLayout.findViewById(R.id.emptyLayout);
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
                        && mLinearLayoutManager.findLastVisibleItemPosition() + 1 == myCouponAdapter.getItemCount()) {
                    // Passes only when scrolling has stopped with the footer, the adapter's last
                    // row, on screen: 10 coupons plus the footer give a count of 11, so a last
                    // visible position of 10 passes. loading blocks a second request until a reply
                    // or error clears it.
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
        myCouponAdapter = new MyCouponAdapter(getActivity());
        // The adapter gets the status parsed in onCreateView, which runs before initData.
        myCouponAdapter.setStatus(status);
        myCouponAdapter.setData(mData);
        mRefreshRecyclerView.setAdapter(myCouponAdapter);
    }

    private void sendRequest() {
        Map<String, Object> params = RequestParamsUtil.createParams(getActivity());
        JSONObject obj = new JSONObject();

        try {
            obj.put("status", status);
            obj.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", obj);

        // Request code INVEST_COUPON_CODE routes the reply to its case in onResponse.
        VolleyTool.postJson(UserTools.getHeaderId(getActivity()), Constants.INVEST_COUPON_URL, params, this, Constants.INVEST_COUPON_CODE, InvestCouponBean.class);
    }

    /**
     * true shows the spinner and the loading text, false hides it and shows the end text. The
     * footer is found by its "foot" tag on first call and cached in mFootView.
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

            case Constants.INVEST_COUPON_CODE:
                // Cleared on every coupon reply, whatever its code, so the next scroll to the end
                // can send again.
                loading = false;
                InvestCouponBean bean = (InvestCouponBean) t;

                // Coupons are added only when the reply code is 6666; any other code takes the
                // else branch and shows the reply's message.
                if (bean.getRespCode() == 6666) {
                    // A page of fewer than 10 coupons only switches the footer to its end text;
                    // lastPage stays false, so one more scroll still requests a page, and its
                    // empty reply then sets it.
                    if (bean.getData().getCoupons().size() < 10) {
                        showFootview(false);
                    }

                    if (bean.getData().getCoupons().size() > 0) {
                        // Row count (footer excluded) taken before addAll, so the insert covers
                        // exactly the new coupons.
                        int startPosition = myCouponAdapter.getData().size();
                        myCouponAdapter.getData().addAll(bean.getData().getCoupons());
                        myCouponAdapter.notifyItemRangeInserted(startPosition, bean.getData().getCoupons().size());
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
                // Runs after both branches: a refused or empty first page shows the empty layout,
                // while coupons already loaded keep it hidden after a later page is refused. For
                // example, 12 coupons held and page 3 refused leaves it hidden.
                if (myCouponAdapter.getData().size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        // Cleared for any failure, whatever the request code; a failed first page keeps page at 1
        // and leaves the footer and empty layout as they were.
        loading = false;
        // A failed later page is asked for again on the next scroll.
        if (page > 1) {
            page--;
            showFootview(false);
        }
    }
}
