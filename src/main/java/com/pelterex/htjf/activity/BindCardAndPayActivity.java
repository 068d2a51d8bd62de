/*
 * Binds a bank card and then buys one product in a single screen flow. pay() checks the form and
 * posts the bind request. On success, onResponse opens a code dialog that cannot be cancelled and
 * fires the prepay request, whose business number the dialog's confirm button later sends with the
 * SMS code. Every request names this activity as listener, so onResponse and onErrorResponse route
 * each reply by its request code. The code dialog, the resend countdown and the prepay result live
 * in fields that the click handlers, the timer and the response callback share.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.BaseBean;
import com.pelterex.htjf.bean.PrepayBean;
import com.pelterex.htjf.bean.RealPayBean;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.utils.LoadingUtil;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.StringUtils;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;
import com.pelterex.htjf.views.YanzmView;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a bank card and then pays for one product on a single screen. Request BIND_CARD_AND_PAY_CODE binds the card.
 * Request PRE_PAY_CODE asks for a payment order and its business number. Request REAL_PAY_CODE confirms the payment
 * with the SMS code entered in the dialog.
 */
public class BindCardAndPayActivity extends BaseActivity implements VolleyTool.HTTPListener {
    private TextView name;
    private EditText shoujihao;
    private EditText bankCard;
    private TextView gopay;
    private AlertDialog loadingDialog;

    /**
     * Amount handed in by the caller. It is displayed and sent as buyAmount exactly as received,
     * with no parsing or formatting here.
     */
    private String money = "";
    private TextView jiaoyijine;

    /**
     * Product identifier from the caller. Every prepay request, including each resend, sends it as
     * productId.
     */
    private String  id = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_card_and_pay_activity);
        // getExtras() returns null when the starting intent has no extras, so callers must always
        // supply them. A missing key yields null rather than the empty default.
        money = getIntent().getExtras().getString("money");
        id = getIntent().getExtras().getString("id");
        // A single loading dialog serves both the bind request and the confirm request. It is
        // created once so that show and dismiss always act on the same instance.
        loadingDialog = LoadingUtil.createDialog(this);
        initView();
        initHead();
        initListener();
    }

    private void initView() {
        jiaoyijine = (TextView) findViewById(R.id.jiaoyijine);
        jiaoyijine.setText(money);
        name = (TextView) findViewById(R.id.name);
        name.setText(UserTools.getUser(this).getUserName());
        shoujihao = (EditText) findViewById(R.id.shoujihao);
        shoujihao.setText(UserTools.getUser(this).getMobile());
        bankCard = (EditText) findViewById(R.id.bankCard);
        gopay = (TextView) findViewById(R.id.gopay);

    }

    private void initListener() {
        gopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void initHead() {
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("绑卡并支付");
    }

    /**
     * The checks run in a fixed order: holder name, then phone, then card number. The first
     * failure shows one toast and returns before the loading dialog or any request starts. The
     * holder name is only validated; the request body carries just the phone and card number.
     */
    private void pay() {
        String chikaren = name.getText().toString();
        if (TextUtils.isEmpty(chikaren)) {
            CustomToast.showToast(this, "持卡人不能为空");
            return;
        }
        if(!StringUtils.isChinese(chikaren)){
            CustomToast.showToast(this, "请输入正确的持卡人姓名 ");
            return;
        }
        String phone = shoujihao.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            CustomToast.showToast(this, "手机号不能为空");
            return;
        }
        if(!StringUtils.isMobile(phone)){
            CustomToast.showToast(this, "请输入正确的手机号");
            return;
        }
        String yinhangka = bankCard.getText().toString();
        if (TextUtils.isEmpty(yinhangka)) {
            CustomToast.showToast(this, "银行卡不能为空");
            return;
        }
        if(!StringUtils.isBankCard(yinhangka)){
            CustomToast.showToast(this, "请输入正确银行卡号");
            return;
        }
        // The dialog is shown only once every check has passed. The matching dismiss happens in
        // onResponse or onErrorResponse.
        LoadingUtil.showDialog(loadingDialog);
        Map<String, Object> map = RequestParamsUtil.createParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("txnSubType", "01");
            obj.put("mobile", phone);
            obj.put("accNo", yinhangka);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request fields are nested under "data", beside the common parameters that
        // createParams builds.
        map.put("data", obj);
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.BIND_CARD_AND_PAY_URL, map, this, Constants.BIND_CARD_AND_PAY_CODE, BaseBean.class);

    }

    @Override
    public <T> void onResponse(T response, int requestCode) {
        // BIND_CARD_AND_PAY_CODE, PRE_PAY_CODE and REAL_PAY_CODE must match the codes passed to postJson. In every branch 6666 is the only
        // success path, and 3000 sends the user to login.
        if (requestCode == Constants.BIND_CARD_AND_PAY_CODE) {
            LoadingUtil.dismissDialog(loadingDialog);
            BaseBean baseBean = (BaseBean) response;
            if (baseBean.getRespCode() == 6666) {
                // The card is marked bound locally before any payment is made, so a later failure
                // in PRE_PAY_CODE or REAL_PAY_CODE still leaves the user marked bound.
                User user = UserTools.getUser(this);
                user.setIsBindCard("1");
                UserTools.saveUser(this, user);
                showNoticeDialog();
                // The dialog shows first and the prepay request follows. preBusinessNo stays empty
                // until response PRE_PAY_CODE succeeds.
                sendPrePay();
            } else if (baseBean.getRespCode() == 3000) {
                UserTools.goLogin(this);
            } else {
                CustomToast.showToast(this, baseBean.getRespMsg());
            }
        } else if (requestCode == Constants.PRE_PAY_CODE) {
            // There is no loading dialog to dismiss here, because it was already closed when
            // response BIND_CARD_AND_PAY_CODE arrived.
            PrepayBean prepayBean = (PrepayBean) response;
            if (prepayBean.getRespCode() == 6666) {
                prePhone = prepayBean.getData().getMobile();
                preBusinessNo = prepayBean.getData().getBusinessNo();
            } else if (prepayBean.getRespCode() == 3000) {
                UserTools.goLogin(this);
            } else {
                CustomToast.showToast(this, prepayBean.getRespMsg());
            }
        } else if (requestCode == Constants.REAL_PAY_CODE) {
            LoadingUtil.dismissDialog(loadingDialog);
            RealPayBean realPayBean = (RealPayBean) response;

            if (realPayBean.getRespCode() == 6666) {
                Intent intent = new Intent();
                // The investment id and the coupon data from the confirm response travel on to the
                // result screen.
                intent.putExtra("id",realPayBean.getData().getInvestId());
                intent.putExtra("coupons",realPayBean.getData().getUserCoupons());
                intent.setClass(this,PaySuccessResultActivity.class);
                startActivity(intent);
                // The result screen starts before this activity finishes, so it ends up on top.
                // The caller then receives RESULT_OK with the extra "guanbi" set to 0.
                Intent buyIntent=new Intent();
                buyIntent.putExtra("guanbi",0);
                setResult(RESULT_OK,buyIntent);
                finish();
            } else if (realPayBean.getRespCode() == 3000) {
                UserTools.goLogin(this);
            } else {
                CustomToast.showToast(this, realPayBean.getRespMsg());
            }
        }
    }

    /**
     * Both values are overwritten by each successful prepay response and keep their old values if
     * a response fails.
     */
    private String prePhone = "";
    private String preBusinessNo = "";

    /**
     * Runs once after a successful bind and again on every resend tap. It shows no loading dialog,
     * and only a successful reply changes prePhone and preBusinessNo.
     */
    private void sendPrePay() {
        Map<String, Object> map = RequestParamsUtil.createParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("txnSubType", "15");
            obj.put("bizType", "buy");
            obj.put("productId", id);
            obj.put("buyAmount", money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("data", obj);
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.PRE_PAY_URL, map, this, Constants.PRE_PAY_CODE, PrepayBean.class);
    }

    /**
     * Holds the most recently built code dialog so that its close button can dismiss it. againSend
     * holds that dialog's resend link, which daojishi updates every second.
     */
    private AlertDialog dialog;
    private TextView againSend;

    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Back presses and taps outside do not close the dialog. It closes only through the close
        // icon or when the activity finishes after a successful payment.
        builder.setCancelable(false);
        View v = LayoutInflater.from(this).inflate(R.layout.input_code_layout, null);
        Button sure = (Button) v.findViewById(R.id.sure);
        againSend = (TextView) v.findViewById(R.id.againSend);
        ImageView close = (ImageView) v.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // timer is never null here because showNoticeDialog calls daojishi before the
                // dialog is shown. Cancelling it stops later ticks from updating the dismissed
                // dialog's link.
                timer.cancel();
            }
        });
        againSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resend tap posts a fresh prepay request and restarts the countdown. daojishi
                // cancels the running timer and resets recLen to 60 first.
                sendPrePay();
                daojishi();
            }
        });

        TextView codeSentText = (TextView) v.findViewById(R.id.textView2);
        String mobile = shoujihao.getText().toString();
        // The first three characters are kept, four stars replace characters 3 to 6, and
        // everything from index 7 onward is kept. For example, "13812345678" becomes
        // "138****5678". substring throws if the field holds fewer than seven characters.
        String maskedPhone = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
        codeSentText.setText("验证码已发送至手机号: " + maskedPhone);
        pcode = (YanzmView) v.findViewById(R.id.passwordview);
        daojishi();
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = pcode.getPasswordString();
                // Only a completely empty string is rejected here. Any other input is sent exactly
                // as YanzmView returns it.
                if ("".equals(code)) {
                    CustomToast.showToast(BindCardAndPayActivity.this, "请填写验证码");
                    return;
                }
                // The loading dialog opens over the code dialog. The confirm response, or any
                // error, dismisses it, while the code dialog stays open so the user can try
                // another code.
                LoadingUtil.showDialog(loadingDialog);
                Map<String, Object> map = RequestParamsUtil.createParams(BindCardAndPayActivity.this);
                JSONObject obj = new JSONObject();
                try {
                    // Uses the business number from the most recent successful response PRE_PAY_CODE.
                    obj.put("businessNo", preBusinessNo);
                    obj.put("txnSubType", "16");
                    obj.put("smsCode", code);
                    obj.put("bizType", "buy");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("data", obj);
                VolleyTool.postJson(UserTools.getHeaderId(BindCardAndPayActivity.this), Constants.REAL_PAY_URL, map, BindCardAndPayActivity.this, Constants.REAL_PAY_CODE, RealPayBean.class);
            }
        });

        builder.setView(v);
        // builder.show() both creates and displays the dialog. The returned instance is stored so
        // that the close handler can dismiss it.
        dialog = builder.show();
    }

    private YanzmView pcode;

    /**
     * Seconds left before resend becomes available. The value rests at 60 and goes back to 60 both
     * when the countdown ends and when daojishi restarts it.
     */
    private int recLen = 60;
    private Timer timer = null;

    /**
     * The link shows "60s" at once. After a 1000 ms delay, the timer then fires every 1000 ms.
     * Each tick moves to the UI thread with runOnUiThread, because the TimerTask runs on the
     * Timer's own thread and views must be touched only from the main thread. That is also the
     * only place recLen changes while the timer runs. Over sixty ticks the link reads 59, 58 … 1,
     * 0. At 0 the test recLen < 1 passes, so the timer stops, recLen returns to 60 and the link
     * turns blue and clickable.
     */
    private void daojishi() {
        if (timer != null) {//再次进入时
            timer.cancel();
            timer = null;
            recLen = 60;
        }
        againSend.setTextColor(getResources().getColor(R.color.text_gray));
        againSend.setText(recLen + "s后重发");
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recLen--;
                        againSend.setTextColor(getResources().getColor(R.color.text_gray));
                        againSend.setText(recLen + "s后重发");
                        againSend.setClickable(false);
                        if (recLen < 1) {
                            timer.cancel();
                            recLen = 60;
                            againSend.setTextColor(getResources().getColor(R.color.text_blue));
                            againSend.setText("再次发送");
                            againSend.setClickable(true);
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        // One handler serves all three requests. Dismissing also runs for a prepay failure, when
        // no loading dialog was shown, and any open code dialog is left in place.
        LoadingUtil.dismissDialog(loadingDialog);
        CustomToast.showServerError(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng session tracking calls here and in onPause come as a pair, once per
        // resume/pause cycle.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the timer thread from posting more ticks for an activity that has
        // been destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
