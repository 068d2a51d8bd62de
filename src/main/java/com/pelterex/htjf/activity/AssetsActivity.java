/*
 * Shows the user's asset breakdown from a MineAccountBean.Data passed in the intent extra "data":
 * four formatted amounts plus a ring chart whose slices are sized by each amount's share of the
 * total. The withdraw, recharge, bank card and account detail actions open their screens only when
 * the cached user has a bound card; otherwise a bind-card dialog appears. After withdraw or
 * recharge returns RESULT_OK, sendRequest fetches the account again, and onResponse stores the new
 * data and reruns initData to redraw. The user is reloaded in each onResume, which runs before any
 * click handler reads it.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.MineAccountBean;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.utils.DoubleUtil;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CirclePerentView;
import com.pelterex.htjf.views.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class AssetsActivity extends BaseActivity implements View.OnClickListener, VolleyTool.HTTPListener {

    /**
     * Null when the intent carries no "data" extra. onClick then ignores every button except back,
     * and initData draws an empty gray ring.
     */
    private MineAccountBean.Data accountData;

    private ImageView back;//返回
    private CirclePerentView circlePerentView;//饼图

    private TextView tixian,chongzhi;//提现，充值
    private TextView keyongyue,zaitoubenjin,dongjieyue,zaishenglixi;//可用余额、在投本金、冻结余额，在生利息
    private TextView bankCard;//银行卡
    private LinearLayout accountDetail;//账户明细
    private AlertDialog dialog;
    /**
     * Reloaded in each onResume, so a return from another screen reads it afresh before the next
     * click.
     */
    private User user;

    // =======================
    // ///////生命周期/////////
    // =======================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assets_activity);
        accountData = (MineAccountBean.Data) getIntent().getSerializableExtra("data");
        initView();
        initListener();
        initData();
    }


    // =======================
    // ///////findViewById/////
    // =======================
    private void initView() {

        bankCard = (TextView) findViewById(R.id.bankCard);
        accountDetail = (LinearLayout) findViewById(R.id.accountDetail);
        back = (ImageView) findViewById(R.id.back);
        tixian= (TextView) findViewById(R.id.tixian);
        chongzhi = (TextView) findViewById(R.id.chongzhi);

        keyongyue= (TextView) findViewById(R.id.keyongyue);
        zaitoubenjin= (TextView) findViewById(R.id.zaitoubenjin);
        dongjieyue= (TextView) findViewById(R.id.dongjieyue);
        zaishenglixi= (TextView) findViewById(R.id.zaishenglixi);
        circlePerentView = (CirclePerentView) findViewById(R.id.circlePerentView);



    }
    private void initData(){
        if(accountData!=null){
            // Each amount string is parsed with Double.parseDouble, so a null or non-numeric value
            // throws; DoubleUtil.two formats the parsed value for display.
            keyongyue.setText(DoubleUtil.two(Double.parseDouble(accountData.getBalance())));
            zaitoubenjin.setText(DoubleUtil.two(Double.parseDouble(accountData.getInvestPrincipal())));
            dongjieyue.setText(DoubleUtil.two(Double.parseDouble(accountData.getFreezeAmount())));
            zaishenglixi.setText(DoubleUtil.two(Double.parseDouble(accountData.getRenewableInterest())));

            // The chart is given the formatted total through setMoney.
            circlePerentView.setMoney(DoubleUtil.two(Double.parseDouble(accountData.getAssetsTotal())));
            double all = Double.parseDouble(accountData.getAssetsTotal());
            double rest = Double.parseDouble(accountData.getBalance());//可用余额
            double pri = Double.parseDouble(accountData.getInvestPrincipal());//在投本金
            double freezeRest = Double.parseDouble(accountData.getFreezeAmount());//冻结余额
            double profit  = Double.parseDouble(accountData.getRenewableInterest());//在生利息
            // Degrees come from money per degree: e.g. a total of 1000 gives 1000/360 ≈ 2.7778 per
            // degree, so a balance of 250 sweeps 250/2.7778 = 90 degrees. The double is turned
            // into a float by way of its string form.
            float amountPerDegree =Float.parseFloat(String.valueOf(all/360));
            float [] sweeps = null;
            int [] colorArr =null;
            // A total below 0.001 counts as zero. This avoids dividing by a near-zero amountPerDegree and
            // draws a full gray ring instead.
            if(all<0.001){
                sweeps = new float[]{360,0,0,0};
                colorArr = new int[]{R.color.text_gray,R.color.text_gray,R.color.text_gray,R.color.text_gray};
            }else {
                // A zero amount gets a zero sweep directly. The four sweeps stay in the order
                // balance, principal, frozen, interest, matched one-to-one with the colour array
                // below.
                float restP =(rest!=0)?(float) rest/amountPerDegree:0;
                float priP =(pri!=0)?(float) pri/amountPerDegree:0;
                float freezeP =(freezeRest!=0)?(float) freezeRest/amountPerDegree:0;
                float profitP =(profit!=0)?(float) profit/amountPerDegree:0;
                sweeps = new float[]{restP,priP,freezeP,profitP};
                colorArr = new int[]{R.color.pointer_blue,R.color.pointer_green,R.color.pointer_yellow,R.color.pointer_red};
            }
            // The view reads these arrays when redrawn, so invalidate is called only after both
            // are set.
            circlePerentView.setSweeps(sweeps);
            circlePerentView.setColors(colorArr);
            circlePerentView.invalidate();

        }else{
            // With no account data the chart shows a total of "0" and the same single gray ring as
            // a zero total.
            circlePerentView.setMoney("0");
            float [] sweeps = new float[]{360,0,0,0};
            int [] colorArr = new int[]{R.color.text_gray,R.color.text_gray,R.color.text_gray,R.color.text_gray};
            circlePerentView.setSweeps(sweeps);
            circlePerentView.setColors(colorArr);
            circlePerentView.invalidate();
        }



    }

    /**
     * 获取账户信息
     */
    private void sendRequest() {
        Map<String, Object> params = RequestParamsUtil.createParams(this);
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.PERSONAL_ACCOUNT_URL, params, this, Constants.PERSONAL_ACCOUNT_CODE, MineAccountBean.class);
    }

    // =======================
    // ///////控件监听/////////
    // =======================
    private void initListener() {

        // Each clickable view routes to onClick below, which switches on the view id.
        back.setOnClickListener(this);
        tixian.setOnClickListener(this);
        chongzhi.setOnClickListener(this);
        accountDetail.setOnClickListener(this);
        bankCard.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        user = UserTools.getUser(this);



    }

    @Override
    public void onClick(View v) {
        if (accountData == null && v.getId() != R.id.back) {
            return;
        }
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.bankCard:
                // The card-bound flag is compared as the string "1"; any other value, including
                // null, opens the bind-card dialog instead.
                if("1".equals(user.getIsBindCard())){
                    Intent bc = new Intent();
                    bc.setClass(AssetsActivity.this, BankCardActivity.class);
                    startActivity(bc);
                }else{
                    showNoticeDialog();
                }

                break;
            case R.id.chongzhi:
                //进入充值页面
                if("1".equals(user.getIsBindCard())){
                    Intent cz = new Intent();
                    cz.setClass(AssetsActivity.this, RechargeActivity.class);
                    // Request code 101 marks recharge; onActivityResult refetches the account when
                    // it comes back with RESULT_OK.
                    startActivityForResult(cz,101);
                }else{
                    showNoticeDialog();
                }

                break;
            case R.id.tixian:
                if("1".equals(user.getIsBindCard())){
                    Intent tx = new Intent();
                    tx.setClass(AssetsActivity.this, WithdrawActivity.class);
                    // Request code 100 marks withdraw and is handled the same way.
                    startActivityForResult(tx,100);
                }else{
                    showNoticeDialog();
                }

                break;
            case R.id.accountDetail:
                if("1".equals(user.getIsBindCard())){
                    Intent ada = new Intent();
                    ada.setClass(AssetsActivity.this, AccountDetailActivity.class);
                    startActivity(ada);
                }else{
                    showNoticeDialog();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes trigger the same refetch; a cancelled return leaves the shown amounts
        // unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            sendRequest();
        }else if(requestCode == 101 && resultCode == RESULT_OK) {
            sendRequest();
        }
    }

    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.bangka_notice_layout, null);
        TextView quxiao = view.findViewById(R.id.quxiao);
        TextView bangka = view.findViewById(R.id.bangka);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        bangka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AssetsActivity.this, BindCardActivity.class);
                startActivity(intent);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.setView(view);
        // builder.show() creates and shows the dialog. Keeping it in the field lets both buttons
        // dismiss it, and each call replaces the previous reference.
        dialog = builder.show();

    }

    // =======================
    // ///////实现接口/////////
    // =======================

    @Override
    public <T> void onResponse(T response, int requestCode) {
        // PERSONAL_ACCOUNT_CODE pairs this response with sendRequest. Code 6666 refreshes the view, 3000 sends
        // the user to login, and any other code shows the server message.
        if (requestCode == Constants.PERSONAL_ACCOUNT_CODE) {
            MineAccountBean b = (MineAccountBean) response;

            if (b.getRespCode() == 6666) {
                // The fresh data replaces the intent's copy, so the redraw in initData and later
                // clicks use it.
                accountData = b.getData();
                initData();

            } else if (b.getRespCode() == 3000) {
                UserTools.goLogin(this);
            } else {
                CustomToast.showToast(this, b.getRespMsg());
            }
        }
    }


    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        // The amounts and chart already on screen stay as they were after a failed refresh.
        CustomToast.showServerError(this);
    }


    // =======================
    // ///////其他方法///////
    // =======================
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
