/*
 * Lets the user choose between paying from the balance or from the bank card, and reports the
 * choice as "yue" or "bank" through DialogInterface. onCreate inflates the layout and finds the
 * views, so setData must be called after the dialog is shown, because initData writes to those
 * views. Clicking a row checks its box, clears the other one and calls the listener 100 ms later;
 * the dialog stays open. The check boxes are disabled, so only row clicks change them. The help
 * link dials a fixed phone number.
 */
package com.pelterex.htjf.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelterex.htjf.R;
import com.pelterex.htjf.utils.DoubleUtil;
import com.pelterex.htjf.utils.UserTools;

/***
 * 以字符串返回数据
 */
public class ChoosePaymentDialog extends Dialog implements View.OnClickListener {
    private LinearLayout dialog_layout;
    private TextView payProblem;
    private ImageView closePayLayout;
    private DialogInterface dialogInterface;
    private CheckBox bankCheck, yueCheck;
    private TextView yhxiane, bankNum, keyongyue, zhye;
    private RelativeLayout bankPay, yuePay;
    private String yue = "";
    private String yinhangxiane = "";
    private String yhnum = "";
    private String type = "";
    private Context context;

    public ChoosePaymentDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public ChoosePaymentDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }


    /**
     * yue must parse as a double. yinhangxiane must parse as a double whenever the user has a
     * bound card, or NumberFormatException is thrown. type "yue" preselects the balance; any other
     * non-null value preselects the card.
     */
    public void setData(String yue, String yhnum, String yinhangxiane, String type) {
        this.yue = yue;
        this.yhnum = yhnum;
        this.yinhangxiane = yinhangxiane;
        this.type = type;
        initData();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_payment_layout);
        initView();
    }


    private void initView() {
        payProblem = (TextView) findViewById(R.id.payProblem);
        payProblem.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bankCheck = (CheckBox) findViewById(R.id.bankCheck);
        yueCheck = (CheckBox) findViewById(R.id.yueCheck);
        yueCheck.setEnabled(false);
        bankCheck.setEnabled(false);
        yhxiane = (TextView) findViewById(R.id.yhxiane);
        bankNum = (TextView) findViewById(R.id.bankNum);
        keyongyue = (TextView) findViewById(R.id.keyongyue);
        bankPay = (RelativeLayout) findViewById(R.id.bankPay);
        yuePay = (RelativeLayout) findViewById(R.id.yuePay);
        zhye = (TextView) findViewById(R.id.zhye);
        dialog_layout = (LinearLayout) findViewById(R.id.dialog_layout);
        dialog_layout.setOnClickListener(this);
        closePayLayout = (ImageView) findViewById(R.id.closePayLayout);
        closePayLayout.setOnClickListener(this);
        bankPay.setOnClickListener(this);
        yuePay.setOnClickListener(this);
        payProblem.setOnClickListener(this);
    }

    private void initData() {
        Double num = Double.parseDouble(yue);


        // An IsBindCard of "0" hides the limit line and skips parsing yinhangxiane.
        if ("0".equals(UserTools.getUser(context).getIsBindCard())) {
            yhxiane.setVisibility(View.GONE);
        } else {
            yhxiane.setVisibility(View.VISIBLE);
            Double xe = Double.parseDouble(yinhangxiane);
            // A limit of 99999999 or more is shown as no daily limit. For example, "100000000"
            // gives the unlimited text, while "50000" shows the original string 50000 inside the
            // limit text.
            if (xe >= (99999999)) {
                yhxiane.setText("该行单日不限额");
            } else {
                yhxiane.setText("该行单日限额" + yinhangxiane + "元");
            }
        }


        bankNum.setText(yhnum);
        // The balance is formatted by DoubleUtil.two before it is shown.
        keyongyue.setText("可用余额 " + DoubleUtil.two(num) + "元");

        if (type.equals("yue")) {
            yueCheck.setChecked(true);
        } else {
            bankCheck.setChecked(true);
        }


    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closePayLayout:
                dismiss();
                break;
            case R.id.yuePay:
                // Clearing the other box keeps exactly one method checked.
                bankCheck.setChecked(false);
                yueCheck.setChecked(true);
                setData("yue");
                break;
            case R.id.bankPay:
                bankCheck.setChecked(true);
                yueCheck.setChecked(false);
                setData("bank");
                break;
            case R.id.payProblem:
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:010-55550100"));
                // NEW_TASK allows the dial screen to start even when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
                break;
            // Taps on dialog_layout have no case of their own and end up here, so they close the
            // dialog.
            default:
                dismiss();
                break;
        }
    }

    private void setData(String val) {
        delayClose(val);
    }

    public void setListener(DialogInterface listener) {
        dialogInterface = listener;
    }


    private void delayClose(String val) {
        // The Handler is tied to the thread running onClick, which is the main thread, so the
        // listener runs there 100 ms later. setListener must have been called first, or run
        // throws.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogInterface.getData(val);
            }
        }, 100);
    }
}
