/*
 * Shows the coupons passed in the intent as a list and returns the one the user picks to the
 * calling activity. The list and the current coupon id go to InvestCouponAdapter, which calls back
 * through click when a coupon is chosen. click sets the chosen coupon as an RESULT_OK result and
 * finishes, while the back button finishes with no result set. Umeng analytics is told of each
 * resume and pause.
 */
package com.pelterex.htjf.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelterex.htjf.R;
import com.pelterex.htjf.adapter.InvestCouponAdapter;
import com.pelterex.htjf.bean.InvestCouponBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class InvestCouponActivity extends Activity implements View.OnClickListener, InvestCouponAdapter.CouponInterface {

    private ImageView back;
    private ArrayList<InvestCouponBean.Coupon> list = null;
    private RecyclerView mRecyclerView;
    private InvestCouponAdapter investCouponAdapter;
    private RelativeLayout emptyLayout;
    /**
     * Passed to the adapter, which receives the coupon id the caller currently holds; getInt gives
     * 0 when "couponid" is absent.
     */
    private int couponid = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invest_coupon_activity);
        // Read as the serialized "coupons" extra; it becomes the adapter's data and decides
        // whether the list or the empty layout is shown.
        list = (ArrayList<InvestCouponBean.Coupon>) getIntent().getSerializableExtra("coupons");
        couponid = getIntent().getExtras().getInt("couponid");
        initView();
        initListener();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyLayout = (RelativeLayout) findViewById(R.id.emptyLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        investCouponAdapter = new InvestCouponAdapter(this);
        investCouponAdapter.setCouponInterface(this);
        investCouponAdapter.setCouponId(couponid);
        investCouponAdapter.setData(list);
        mRecyclerView.setAdapter(investCouponAdapter);
        // Exactly one of the list and the empty layout is shown, chosen once here from the list
        // size.
        if (list.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }

    private void initListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so analytics sees this activity's time in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void click(InvestCouponBean.Coupon coupon) {
        Intent intent = new Intent();
        intent.putExtra("coupon", coupon);
        // The caller receives the chosen coupon as the serializable extra "coupon".
        setResult(RESULT_OK, intent);
        finish();
    }
}
