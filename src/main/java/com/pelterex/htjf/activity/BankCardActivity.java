/*
 * Shows the name and card number of the user's bound bank card, fetched once when the screen
 * opens. A loading dialog is created in onCreate, shown by sendRequest and dismissed by whichever
 * callback receives the result, so onCreate must create the dialog before calling sendRequest.
 * Response code 6666 fills the two text views, 3000 sends the user to login, and other codes show
 * the server's message.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.BankInfoBean;
import com.pelterex.htjf.utils.LoadingUtil;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class BankCardActivity extends BaseActivity implements View.OnClickListener, VolleyTool.HTTPListener {

    private TextView bankName;
    private TextView bankCard;
    private AlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_bank_card_activity);
        loadingDialog = LoadingUtil.createDialog(this);
        initHead();
        initView();
        initListener();
        sendRequest();
    }

    private void initHead() {
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.title);
        title.setText("银行卡");
    }

    // =======================
    // ///////findViewById/////
    // =======================
    private void initView() {
        bankName = findViewById(R.id.bankName);
        bankCard = findViewById(R.id.bankCard);
    }

    /**
     * 获取银行卡信息
     */
    private void sendRequest() {
        LoadingUtil.showDialog(loadingDialog);
        Map<String, Object> params = RequestParamsUtil.createParams(this);
        // The literal request code 27 is what onResponse matches to recognise this reply.
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.BANK_CARD_INFO_URL, params, this, 27, BankInfoBean.class);
    }

    // =======================
    // ///////控件监听/////////
    // =======================
    private void initListener() {

    }

    // =======================
    // ///////实现接口/////////
    // =======================
    /*点击事件处理*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public <T> void onResponse(T response, int requestCode) {
        if (requestCode == 27) {
            // The dialog is dismissed before the response is inspected, so it closes on every
            // outcome with this code.
            LoadingUtil.dismissDialog(loadingDialog);
            BankInfoBean b = (BankInfoBean) response;
            if (b.getRespCode() == 6666) {
                bankName.setText(b.getData().getBankName());
                bankCard.setText(b.getData().getCardNum());
            } else if (b.getRespCode() == 3000) {
                UserTools.goLogin(this);
            } else {
                CustomToast.showToast(this, b.getRespMsg());
            }
        }

    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        // The card fields keep whatever text they had when the request fails, and the dialog is
        // closed here as well.
        CustomToast.showServerError(this);
        LoadingUtil.dismissDialog(loadingDialog);
    }

    // =======================
    // ///////其他方法///////
    // =======================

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
