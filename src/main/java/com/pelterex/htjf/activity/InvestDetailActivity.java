/*
 * Loads one investment's detail from the server and fills the screen with it. onCreate reads "id"
 * and an optional "type", creates the loading dialog, then sends the request; onResponse dismisses
 * the dialog and, on success, stores the data in detail and calls dealData to fill the views.
 * Until that succeeds, detail stays null and the two click handlers do nothing, except that type 0
 * lets the checkBiaodi link close the screen. Analytics is told of each resume and pause.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.InvestDetailBean;
import com.pelterex.htjf.utils.LoadingUtil;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Detail of one of the user's investments, fetched by "id" with request code
 * Constants.INVERST_DETAIL_CODE.
 */
public class InvestDetailActivity extends BaseActivity implements VolleyTool.HTTPListener {
    private AlertDialog loadingDialog;
    /**
     * Sent as the request's "data" value; getInt gives 0 when "id" is missing.
     */
    private int id = -1;
    /**
     * Defaults to 1 unless the intent has "type"; only the value 0 changes behaviour, making
     * checkBiaodi close this screen instead of opening the product detail.
     */
    private int type = 1;

    /**
     * Null until a successful response; both click handlers check it before use.
     */
    private InvestDetailBean.Data detail;

    private TextView name;
    private TextView time;
    private TextView suodingjieshu;
    private TextView yuqinianhua;
    private TextView yuqishouyi;
    private TextView qixian;
    private TextView touzijine;
    private TextView yizhuanjine;
    private RelativeLayout touzixieyi;
    private TextView shouyichuli;
    private TextView checkBiaodi;
    private TextView projectNum;
    private TextView status;
    private LinearLayout hetongLay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_invest_detail_activity);
        id = getIntent().getExtras().getInt("id");
        if (getIntent().hasExtra("type")) {
            type = getIntent().getExtras().getInt("type");
        }
        // Created before sendRequest, which shows it at once.
        loadingDialog = LoadingUtil.createDialog(this);
        initView();
        sendRequest();
        initListener();
        initHead();
    }

    private void initView() {
        name = (TextView) findViewById(R.id.name);
        time = (TextView) findViewById(R.id.time);
        projectNum = (TextView) findViewById(R.id.projectNum);
        status = (TextView) findViewById(R.id.status);
        suodingjieshu = (TextView) findViewById(R.id.suodingjieshu);
        yuqinianhua = (TextView) findViewById(R.id.yuqinianhua);
        yuqishouyi = (TextView) findViewById(R.id.yuqishouyi);
        qixian = (TextView) findViewById(R.id.qixian);
        touzijine = (TextView) findViewById(R.id.touzijine);
        yizhuanjine = (TextView) findViewById(R.id.yizhuanjine);
        touzixieyi = (RelativeLayout) findViewById(R.id.touzixieyi);
        shouyichuli = (TextView) findViewById(R.id.shouyichuli);
        hetongLay = (LinearLayout) findViewById(R.id.hetongLay);
        checkBiaodi = (TextView) findViewById(R.id.checkBiaodi);
    }

    private void initHead() {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("我的投资");
    }

    private void sendRequest() {
        LoadingUtil.showDialog(loadingDialog);
        Map<String, Object> params = RequestParamsUtil.createParams(this);
        // Unlike the record list, the body here is the bare id, not a JSON object.
        params.put("data", id);
        VolleyTool.postJson(UserTools.getHeaderId(this),
                Constants.INVERST_DETAIL_URL, params, this, Constants.INVERST_DETAIL_CODE,
                InvestDetailBean.class);
    }

    private void initListener() {
        touzixieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the detail is loaded. dealData hides hetongLay when the URL is null
                // or empty.
                if (detail != null && !"".equals(detail.getProtocolUrl())) {
                    Intent intent = new Intent();
                    intent.setClass(InvestDetailActivity.this, WebActivity.class);
                    intent.putExtra("url", detail.getProtocolUrl());
                    startActivity(intent);
                }
            }
        });

        checkBiaodi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With type 0, this link closes the screen instead of opening the product.
                if (type == 0) {
                    finish();
                } else if (detail != null) {
                    Intent intent = new Intent();
                    intent.setClass(InvestDetailActivity.this, SanbiaoDetailActivity.class);
                    // The product id is a string and must be numeric, because it is parsed to an
                    // int for the "id" extra.
                    intent.putExtra("id", Integer.parseInt(detail.getProductId()));
                    startActivity(intent);
                }
            }
        });
    }

    private void dealData() {
        // Product ids "1" to "4" hide the link to the product detail; any other id, including
        // null, shows it.
        if (!"1".equals(detail.getProductId())
                && !"2".equals(detail.getProductId())
                && !"3".equals(detail.getProductId())
                && !"4".equals(detail.getProductId())
                ) {
            checkBiaodi.setVisibility(View.VISIBLE);
        } else {
            checkBiaodi.setVisibility(View.GONE);
        }
        name.setText(detail.getProductName());
        time.setText("交易时间:" + detail.getTradeTime());
        // A null or empty end date shows fixed text in its place.
        if (detail.getEndDate() != null && !"".equals(detail.getEndDate())) {
            suodingjieshu.setText(detail.getEndDate());
        } else {
            suodingjieshu.setText("放款后生成");
        }

        yuqinianhua.setText(detail.getAnnualRate() + "%");
        yuqishouyi.setText(detail.getExpectIncome() + "元");
        qixian.setText(detail.getTerm());
        shouyichuli.setText(detail.getIncomeHandle());
        touzijine.setText(detail.getInvestAmount() + "元");
        yizhuanjine.setText(detail.getEarnAmount() + "元");

        // Status 1 and 2 have their own labels; any other value, including 0, shows the third
        // label.
        if (detail.getStatus() == 1) {
            status.setText("收益中");
        } else if (detail.getStatus() == 2) {
            status.setText("已结清");
        } else {
            status.setText("投标中");
        }
        projectNum.setText(detail.getSerialNum());
        // The contract row is shown only when a protocol URL exists, matching the check in its
        // click handler.
        if (detail.getProtocolUrl() != null && !"".equals(detail.getProtocolUrl())) {
            hetongLay.setVisibility(View.VISIBLE);
        } else {
            hetongLay.setVisibility(View.GONE);
        }

    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        // Dismissed for any request code, since only one request is sent; the user sees the shared
        // server-error toast.
        LoadingUtil.dismissDialog(loadingDialog);
        CustomToast.showServerError(this);
    }

    @Override
    public <T> void onResponse(T response, int requestCode) {
        if (requestCode == Constants.INVERST_DETAIL_CODE) {
            // The dialog is dismissed for every Constants.INVERST_DETAIL_CODE response before the
            // result code is checked.
            LoadingUtil.dismissDialog(loadingDialog);
            InvestDetailBean bean = (InvestDetailBean) response;
            if (bean.getRespCode() == 6666) {
                detail = bean.getData();
                dealData();
            } else if (bean.getRespCode() == 3000) {
                UserTools.goLogin(this);
            } else {
                CustomToast.showToast(this, bean.getRespMsg());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so analytics records this screen's visible time.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
