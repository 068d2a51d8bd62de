/*
 * Shows the details of one cash-flow record that the caller passes as a Serializable under
 * "cashFlow". initHead and initView run before initData because initData writes into the views
 * they look up. initData turns the record's status and type codes into a status label and color, a
 * payment source, a business title and an amount label. The service phone row opens the dialer,
 * and Umeng session tracking is paired across onResume and onPause.
 */
package com.pelterex.htjf.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.AccountDetailBean;
import com.pelterex.htjf.utils.DateUtil;
import com.pelterex.htjf.utils.DoubleUtil;
import com.umeng.analytics.MobclickAgent;

public class TradeDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The record being shown, read once in onCreate.
     */
    private AccountDetailBean.CashFlow cashFlow;
    private TextView name;
    private TextView status;
    private TextView money;
    private TextView type;
    private TextView payType;
    private TextView time;
    private TextView danhao;
    private TextView servicePhoneNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_detail_activity);
        cashFlow=(AccountDetailBean.CashFlow)getIntent().getExtras().getSerializable("cashFlow");
        initHead();
        initView();
        initData();
        initListener();
    }

    private void initHead() {
        ImageView imageView=(ImageView)findViewById(R.id.back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView  textView=(TextView)findViewById(R.id.title);
        textView.setText("交易详情");
    }

    private void initView() {
        name = (TextView) findViewById(R.id.name);
        status = (TextView) findViewById(R.id.status);
        money = (TextView) findViewById(R.id.money);
        type = (TextView) findViewById(R.id.type);
        payType = (TextView) findViewById(R.id.payType);
        time = (TextView) findViewById(R.id.time);
        danhao = (TextView) findViewById(R.id.danhao);
        servicePhoneNumber =(TextView)findViewById(R.id.servicePhoneNumber);
        // The service number shown here is the same one the click listener dials.
        servicePhoneNumber.setText("010-55550100");
    }

    private void initListener() {
        servicePhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +"010-55550100"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }


    private void initData() {
        String st="";
        int flowStatus=cashFlow.getStatus();
        int flowType=cashFlow.getType();
        // Status 0 or 1 means pending, and its label depends on the type. Types 1 and 4 are unpaid
        // and red, type 2 is a withdrawal in progress and blue, and type 3 is processing. Any
        // other type shows as failed. Status 2 is success in green, and any other status is failed
        // in red. For example, status 1 with type 2 shows "提现中" in blue.
        if(flowStatus==0||flowStatus==1){
            if(flowType==1||flowType==4){
                st="未支付";
                status.setTextColor(getResources().getColor(R.color.status_red));
            }else if(flowType==2){
                st="提现中";
                status.setTextColor(getResources().getColor(R.color.status_blue));
            }else if(flowType==3){
                // No setTextColor call on this branch, so the status keeps the color the layout
                // gives it.
                st="处理中";
            }else{
                st="失败";
                status.setTextColor(getResources().getColor(R.color.status_red));
            }
        }else if(flowStatus==2){
            st="成功";
            status.setTextColor(getResources().getColor(R.color.status_green));
        }else{
            st="失败";
            status.setTextColor(getResources().getColor(R.color.status_red));
        }
        status.setText(st);

        // Pay type "yue" means account balance; anything else is shown as bank name plus card
        // number in parentheses.
        if("yue".equals(cashFlow.getPay_type())){
            payType.setText("账户余额");
        }else{
            payType.setText(cashFlow.getBankName()+"("+cashFlow.getCardNum()+")");
        }
        this.type.setText(cashFlow.getBusinessTitle());
        // These overrides run after the general assignment, so types 3 and 7 always show account
        // balance and a fixed title, whatever pay_type and businessTitle hold.
        if(flowType==3){
            payType.setText("账户余额");
            this.type.setText("手续费");
        }
        if(flowType==7){
            payType.setText("账户余额");
            this.type.setText("特权收益");
        }

        time.setText(DateUtil.formatDateTime(cashFlow.getCreate_time()));
        danhao.setText(cashFlow.getSerial_num());


        String ms="";
        String fuhao="";
        // Types 1 and 5 are labeled as money received and every other type as money paid. Type 7
        // then replaces the label below, because that check comes later.
        if(flowType==1||flowType==5){
            fuhao="";
            ms="收款金额(元)";
            money.setTextColor(getResources().getColor(R.color.text_black));
        }else{
            fuhao="";
            ms="付款金额(元)";
            money.setTextColor(getResources().getColor(R.color.text_black));
        }
        if(flowType==7){
            ms="特权收益(元)";
        }

        money.setText(fuhao+DoubleUtil.two(cashFlow.getMoney()));
        name.setText(ms);
    }

    @Override
    public void onClick(View view) {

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
