/*
 * Shows one cash-flow record, passed in as the serializable extra "cashFlow". onCreate reads the
 * record before building views, and initData turns its numeric type and status into a title, type
 * label, colored status text, payment source and amount. It makes no network calls. Apart from the
 * back button, its only action dials the customer-service number shown on screen.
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

public class RechargeWithdrawDetailActivity extends BaseActivity implements View.OnClickListener  {
    private TextView name;
    private TextView money,type,payType;
    private TextView status;
    private TextView time;
    private TextView danhao,jiaoyifangshi;
    private TextView servicePhoneNumber;

    private AccountDetailBean.CashFlow cashFlow;



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_detail_activity);
        // getExtras() must be non-null and hold a CashFlow under this key, because initData uses
        // cashFlow without null checks.
        cashFlow = (AccountDetailBean.CashFlow)getIntent().getExtras().getSerializable("cashFlow");
        initHead();
        initView();
        initData();
        initListener();

    }

    private void initHead() {
        ImageView backImageView = (ImageView) findViewById(R.id.back);
        backImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText("交易详情");
    }



    private void initView() {
        name= (TextView) findViewById(R.id.name);
        status= (TextView) findViewById(R.id.status);
        money= (TextView) findViewById(R.id.money);
        type= (TextView) findViewById(R.id.type);
        payType= (TextView) findViewById(R.id.payType);
        time= (TextView) findViewById(R.id.time);
        danhao= (TextView) findViewById(R.id.danhao);
        jiaoyifangshi= (TextView) findViewById(R.id.jiaoyifangshi);
        servicePhoneNumber= (TextView) findViewById(R.id.servicePhoneNumber);
        servicePhoneNumber.setText("010-55550123");
    }

    private void initListener() {
       servicePhoneNumber.setOnClickListener(new View.OnClickListener() {
           public void onClick(View view) {
               // ACTION_DIAL only fills the number into the dialer; the user still places the
               // call.
               Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +"010-55550123" ));
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               startActivity(intent);

           }
       });
    }

    private void initData() {

        String title="";
        // Only types 1 and 6 get their own title. Every other type, including types 4 and 5 that
        // are handled below, is titled as a withdrawal.
        if(cashFlow.getType()==1){
            title="充值金额(元)";
            type.setText("充值");
        }else if(cashFlow.getType()==6){
            title="红包到账(元)";
            type.setText("奖励红包");
        }
        else {
            title="提现金额(元)";
            type.setText("提现");
        }
        name.setText(title);
        int flowStatus=cashFlow.getStatus();
        int flowType=cashFlow.getType();
        String st="";
        // Status 0 or 1 is split by type. Types 1 and 4 show unpaid in red, type 2 shows in
        // progress in blue, type 3 shows processing in the layout's text color, and any other type
        // shows failure in red. Example: type 2 with status 1 shows 提现中 in blue.
        if(flowStatus==0||flowStatus==1){
            if(flowType==1||flowType==4){
                st="未支付";
                status.setTextColor(getResources().getColor(R.color.status_red));
            }else{
                if(flowType==2){
                    st="提现中";
                    status.setTextColor(getResources().getColor(R.color.status_blue));
                }else if(flowType==3){
                    st="处理中";
                }else{
                    status.setTextColor(getResources().getColor(R.color.status_red));
                    st="失败";
                }
            }

        }else if(flowStatus==2){
            st="成功";
            status.setTextColor(getResources().getColor(R.color.status_green));

        }
        else{
            status.setTextColor(getResources().getColor(R.color.status_red));
            st="失败";
        }
        status.setText(st);
        // Bank name followed by the card number in parentheses, replaced by the account-balance
        // label for type 6.
        payType.setText(cashFlow.getBankName()+"("+cashFlow.getCardNum()+")");
        if(flowType==6){
            payType.setText("账户余额");
        }

        time.setText(DateUtil.formatDateTime(cashFlow.getCreate_time()));
        danhao.setText(cashFlow.getSerial_num());
        String fuhao="";
        // Both branches leave the sign empty and the amount black. Only the label differs: 交易方式
        // for types 1, 5 and 6, and 提现到 for every other type.
        if(flowType==1||flowType==5||flowType==6){
            fuhao="";
            jiaoyifangshi.setText("交易方式");
            money.setTextColor(getResources().getColor(R.color.text_black));
        }else{
            fuhao="";
            jiaoyifangshi.setText("提现到");
            money.setTextColor(getResources().getColor(R.color.text_black));
        }
        money.setText(fuhao+ DoubleUtil.two(cashFlow.getMoney()));
    }


    public void onClick(View view) {
        switch (view.getId()) {

        }
    }




    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
