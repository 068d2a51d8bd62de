/*
 * Shows the outcome of a payment: the current time as the investment time and, when the launching
 * intent carries coupons, one card per coupon plus their summed value. onCreate reads the "id" and
 * the optional serialized "coupons" list before initView and the rest run, because dealCoupon
 * reads both. "查看详情" opens InvestDetailActivity for that id and closes this screen, while
 * checkDetail only closes it.
 */
package com.pelterex.htjf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.InvestCouponBean;
import com.pelterex.htjf.utils.DateUtil;
import com.pelterex.htjf.utils.DoubleUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 支付结果
 */
public class PaySuccessResultActivity extends BaseActivity {


    /**
     * 中间的需要使用红包的容器
     */
    private LinearLayout quanLayout;

    /**
     * 查看详情
     */
    private TextView chakanxiangqing;
    /**
     * 标的id
     */
    private int id = -1;
    /**
     * Stays null when the intent has no "coupons" key. dealCoupon treats null and an empty list
     * the same way.
     */
    private ArrayList<InvestCouponBean.Coupon> coupons = null;
    /**
     * 总金额
     */
    private TextView zongjine;
    /**
     * 投资时间
     */
    private TextView touzishijian;
    /**
     * 查看我的投资
     */
    private TextView checkDetail;
    /**
     * 无红包时显示文字描述
     */
    private TextView des;
    private LinearLayout redbag1;
    private LinearLayout redbag2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_success_result_activity);
        //接收bundle
        Bundle bdl = getIntent().getExtras();
        // getInt returns 0 when the key is absent, so the -1 default is always replaced.
        id = bdl.getInt("id");
        if (bdl.containsKey("coupons")) {
            // This is an unchecked cast. The caller must put an ArrayList of Coupon under this
            // key.
            coupons = (ArrayList<InvestCouponBean.Coupon>) bdl.getSerializable("coupons");
        }
        initView();
        initHead();
        initListener();
        initData();
    }


    private void initView() {
        checkDetail = (TextView) findViewById(R.id.checkDetail);
        chakanxiangqing = (TextView) findViewById(R.id.chakanxiangqing);
        des = (TextView) findViewById(R.id.des);
        quanLayout = (LinearLayout) findViewById(R.id.quanLayout);
        redbag1 = (LinearLayout) findViewById(R.id.redbag1);
        redbag2 = (LinearLayout) findViewById(R.id.redbag2);
        zongjine = (TextView) findViewById(R.id.zongjine);
        touzishijian = (TextView) findViewById(R.id.touzishijian);
        // The time shown is when this screen is built, not a time taken from the payment reply.
        touzishijian.setText("您于" + DateUtil.formatDate(System.currentTimeMillis()) + "投资，成功获得奖励金");
    }

    private void initHead() {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySuccessResultActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("支付结果");
    }


    private void initListener() {
        chakanxiangqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInvestDetail();
            }
        });
        checkDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 查看标信息
     */
    private void openInvestDetail() {
        Intent intent = new Intent();
        intent.setClass(this, InvestDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
        // This screen finishes after starting the detail page, so pressing back from the detail
        // page does not return here.
        finish();
    }

    private void initData() {
        dealCoupon();
    }

    private void dealCoupon() {
        // With no coupons, both coupon blocks are hidden and only the plain description stays.
        if (coupons == null || coupons.size() == 0) {
            //没有红包
            redbag1.setVisibility(View.GONE);
            redbag2.setVisibility(View.GONE);
        } else {
            double zjine = 0;
            for (int i = 0; i < coupons.size(); i++) {
                InvestCouponBean.Coupon c = coupons.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.invest_coupon_item, null);
                TextView jine = (TextView) view.findViewById(R.id.jine);
                TextView xianjinquan = (TextView) view.findViewById(R.id.xianjinquan);
                TextView youxiaoqi = (TextView) view.findViewById(R.id.youxiaoqi);
                TextView shiyongtiaojian = (TextView) view.findViewById(R.id.shiyongtiaojian);
                // couponPar is a string that is shown as is here and parsed as a number below.
                jine.setText(c.getCouponPar());
                xianjinquan.setText(c.getCouponName());
                youxiaoqi.setText("有效期至：" + DateUtil.formatDottedDate(c.getExpireDate()));
                shiyongtiaojian.setText("使用条件：投资" + c.getUseLimit() + "元，使用后账户将获得" + c.getCouponPar() + "元现金");
                quanLayout.addView(view);
                // Each couponPar must parse as a double or this throws NumberFormatException. For
                // example, "5" and "10.5" sum to 15.5 before formatting.
                zjine = zjine + Double.parseDouble(c.getCouponPar());
            }
            // The total is formatted by DoubleUtil.two before display.
            zongjine.setText(DoubleUtil.two(zjine));
            // redbag1 is hidden in both branches. Only redbag2 depends on whether coupons exist.
            redbag1.setVisibility(View.GONE);
            redbag2.setVisibility(View.VISIBLE);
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
