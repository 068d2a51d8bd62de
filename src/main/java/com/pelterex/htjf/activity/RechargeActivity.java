/*
 * Runs a two-step bank-card top-up. On creation it loads the bound card and balance (request code
 * 22) and shows them. The next-step button checks the amount and sends a first recharge request,
 * whose reply carries a mobile number and a businessNo. That reply opens a non-cancelable SMS-code
 * dialog with a 60-second resend countdown, and confirming there sends the code with the stored
 * businessNo as the second request. All replies come back through onResponse, told apart by
 * request code, and every branch there dismisses the shared loading dialog. The timer field is
 * shared by the countdown, the dialog's close button and onDestroy.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.pelterex.htjf.bean.BaseDataBean;
import com.pelterex.htjf.bean.RechargePreBean;
import com.pelterex.htjf.bean.WithdrawInfoBean;
import com.pelterex.htjf.utils.DoubleUtil;
import com.pelterex.htjf.utils.LoadingUtil;
import com.pelterex.htjf.utils.RequestParamsUtil;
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
 * 充值
 *
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener, VolleyTool.HTTPListener {

    private TextView nextStep;
    private TextView bankName;
    private TextView bankCard;
    private EditText chongzhijine;
    private TextView yue;
    private TextView yhxe;


    /**
     * Set only from a successful request-code-22 reply and read by dealData, so it stays null
     * until that reply arrives.
     */
    private WithdrawInfoBean.Data info;
    private AlertDialog dialog;
    private TextView againSend;
    private YanzmView pcode;
    private ImageView close;
    /**
     * phone and businessNo are overwritten by each successful RECHARGE_PRE_CODE reply. The confirm
     * button sends the businessNo held when it is pressed. showNoticeDialog masks phone with
     * substring(7), so phone must have at least seven characters by then.
     */
    private String phone="";
    private String businessNo="";
    /**
     * Seconds left before a resend is allowed. It counts down from 60 and goes back to 60 when it
     * reaches 0 or when daojishi restarts an existing timer.
     */
    private int recLen = 60;
    private Timer timer = null;

    /**
     * Shown before each request started from a button press. Dismissed in each onResponse branch
     * and in onErrorResponse.
     */
    private AlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_activity);
        // Must be created before sendRequest runs below, because sendRequest shows it.
        loadingDialog = LoadingUtil.createDialog(this);
        initHead();
        initView();
        initListener();
        sendRequest();
    }

    private void initHead() {
        ImageView backImageView = (ImageView) findViewById(R.id.back);
        backImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText("充值");
    }

    private void initView() {

        nextStep = (TextView) findViewById(R.id.nextStep);
        bankName = (TextView) findViewById(R.id.bankName);
        bankCard = (TextView) findViewById(R.id.bankCard);
        chongzhijine = (EditText) findViewById(R.id.chongzhijine);
        yue = (TextView) findViewById(R.id.yue);
        yhxe = (TextView) findViewById(R.id.yhxe);

    }

    private void initListener() {
        nextStep.setOnClickListener(this);
        chongzhijine.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // Keeps at most two digits after the dot by deleting the third one. Example: typing
            // "12.345" gives posDot 2 and 6-2-1 = 3 decimals, so delete(5,6) removes the final 5
            // and leaves "12.34".
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                // posDot -1 (no dot) and 0 (leading dot) both skip trimming; a leading dot is
                // refused later when the button is pressed.
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });

        yhxe.setOnClickListener(this);

    }

    /**
     * The reply comes back under request code 22. On success it fills info and calls dealData;
     * otherwise it sends the user to login or shows the server message.
     */
    private void sendRequest() {
        LoadingUtil.showDialog(loadingDialog);
        Map<String, Object> params = RequestParamsUtil.createParams(this);
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.RECHARGE_INFO_URL, params, this, 22, WithdrawInfoBean.class);

    }


    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.yhxe:
                //银行充值限额
                Intent intent = new Intent();
                intent.putExtra("url", Constants.BANK_LIMIT_URL);
                intent.putExtra("title", "银行充值限额");
                intent.setClass(this, WebActivity.class);
                startActivity(intent);
                break;
            case R.id.nextStep:
                String money = chongzhijine.getText().toString();
                if ("".equals(money)) {
                    CustomToast.showToast(this, "充值金额不能为空");
                    return;
                }

                if (money.startsWith(".")) {
                    CustomToast.showToast(this, "请输入正确的金额");
                    return;
                }
                // The empty and leading-dot checks run first, so parseDouble never gets an empty
                // string. Example: "9.99" is refused with the minimum message, while "10" passes
                // and starts the first step.
                if (Double.parseDouble(money) < 10) {
                    CustomToast.showToast(this, "充值金额不能低于10元");
                    return;
                }

                // Dismissed in the RECHARGE_PRE_CODE branch of onResponse or in onErrorResponse.
                LoadingUtil.showDialog(loadingDialog);
                chongzhi();


                break;
        }

    }


    private void dealData() {
        bankName.setText(info.getBankName());
        bankCard.setText("尾号 " + info.getCardNum());
        yue.setText(DoubleUtil.two(Double.parseDouble(info.getAccountBalance())) + "元");
    }
    /**
     * 充值第一步
     *
     */
    private void chongzhi() {
      // Reads the amount from the field again instead of taking it from onClick, so a resend from
      // the code dialog uses whatever the field holds at that moment. The reply is routed by
      // RECHARGE_PRE_CODE, and the confirm button later sends txnSubType 16 with the same bizType.
      String  money = chongzhijine.getText().toString();
        Map<String, Object> params = RequestParamsUtil.createParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("txnSubType", 15);
            obj.put("bizType", "recharge");
            obj.put("productId", "");
            obj.put("buyAmount",money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", obj);
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.RECHARGE_URL, params, this, Constants.RECHARGE_PRE_CODE, RechargePreBean.class);

    }
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Back presses and outside taps cannot close the dialog. It goes away only through the
        // close button or when the activity finishes after success.
        builder.setCancelable(false);
        View v = LayoutInflater.from(this).inflate(R.layout.input_code_layout, null);
        Button sure = (Button) v.findViewById(R.id.sure);
        againSend= (TextView) v.findViewById(R.id.againSend);
        close= (ImageView) v.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
                timer.cancel();
            }
        });
        againSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // Requests a new code through the same first step. The dialog is still showing, so
               // the reply only refreshes phone and businessNo rather than opening a second
               // dialog, and daojishi restarts the countdown from 60.
               chongzhi();
                daojishi();
            }
        });


        TextView codeSentText = (TextView) v.findViewById(R.id.textView2);
        // Keeps the first three and everything from index 7 on. Example: an 11-character
        // "12345678901" is shown as "123****8901".
        String maskedPhone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());

        codeSentText.setText("验证码已发送至手机号: "+maskedPhone);
        pcode = (YanzmView) v.findViewById(R.id.passwordview);

        // Started before the dialog is built, so the countdown text is already set when the dialog
        // appears.
        daojishi();

        sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String code = pcode.getPasswordString();
                // Only an empty code is rejected here; its length is not checked before sending.
                if ("".equals(code)) {
                    CustomToast.showToast(RechargeActivity.this, "请填写验证码");
                } else {
                    LoadingUtil.showDialog(loadingDialog);
                    Map<String, Object> params = RequestParamsUtil.createParams(RechargeActivity.this);
                    JSONObject obj = new JSONObject();
                    try {
                        // Sends the businessNo from the latest successful first-step reply along
                        // with the entered code.
                        obj.put("businessNo", businessNo);
                        obj.put("txnSubType", "16");
                        obj.put("smsCode", code);
                        obj.put("bizType", "recharge");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("data", obj);
                    VolleyTool.postJson(UserTools.getHeaderId(RechargeActivity.this), Constants.RECHARGE_URL, params, RechargeActivity.this, Constants.RECHARGE_REAL_CODE, BaseBean.class);

                }


            }
        });
        builder.setView(v);
        dialog = builder.show();

    }
    private void daojishi() {

        // Cancels any existing timer and resets recLen, so each resend starts again from 60. On
        // the first call timer is null and recLen still holds its initial 60.
        if (timer != null) {
            timer.cancel();
            timer = null;
            recLen = 60;
        }
        againSend.setTextColor(getResources().getColor(R.color.text_gray));
        againSend.setText(recLen + "s后重发");

        timer = new Timer();
        // The first tick comes one second after scheduling and then every second. Ticks run on the
        // Timer's thread, so each one is posted with runOnUiThread because views may only be
        // changed on the main thread. Example: "60s" shows at once and "59s" after one second.
        // After 60 ticks recLen reaches 0, the timer stops, recLen goes back to 60 and the resend
        // link turns blue and clickable.
        timer.schedule(new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {      // UI thread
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
    public <T> void onResponse(T t, int requestCode) {


        // Card-info reply from sendRequest.
        if (requestCode == 22) {
            LoadingUtil.dismissDialog(loadingDialog);
            WithdrawInfoBean b = (WithdrawInfoBean) t;
            if (b.getRespCode() == 6666) {
                info = b.getData();
                dealData();
            } else if (b.getRespCode() == 3000) {
                UserTools.goLogin(RechargeActivity.this);
            } else {
                CustomToast.showToast(RechargeActivity.this, b.getRespMsg());
            }
        } else if (requestCode == Constants.RECHARGE_PRE_CODE) {
            LoadingUtil.dismissDialog(loadingDialog);
            RechargePreBean b = (RechargePreBean) t;
            if (b.getRespCode() == 6666) {
              phone=b.getData().getMobile();
              businessNo=b.getData().getBusinessNo();
                // Opens the dialog only when none is showing, so a reply to a resend reuses the
                // open one.
                if (dialog == null || !dialog.isShowing()) {
                    showNoticeDialog();
                }
            }else if (b.getRespCode() == 3000) {
                UserTools.goLogin(RechargeActivity.this);
            }else{
                CustomToast.showToast(RechargeActivity.this, b.getRespMsg());
            }



        }else if (requestCode == Constants.RECHARGE_REAL_CODE) {
            LoadingUtil.dismissDialog(loadingDialog);
            BaseBean b = (BaseBean) t;
            if (b.getRespCode() == 6666) {

                Intent intent = new Intent();
                intent.putExtra("title", "处理成功");
                intent.setClass(RechargeActivity.this, TradeSuccessActivity.class);
                startActivity(intent);
                // Starts the success screen first, then returns RESULT_OK to the caller and closes
                // this screen.
                setResult(RESULT_OK);
                finish();

            }else if (b.getRespCode() == 3000) {
                UserTools.goLogin(RechargeActivity.this);
            }else{
                CustomToast.showToast(RechargeActivity.this, b.getRespMsg());
            }


        }else if (requestCode == 40) {
            LoadingUtil.dismissDialog(loadingDialog);
            BaseDataBean bdb = (BaseDataBean) t;
            if (bdb.getRespCode() == 6666) {

                Intent wd = new Intent();
                wd.putExtra("data", bdb.getData());
                wd.setClass(this, WebDataActivity.class);
                startActivity(wd);
                finish();


            } else {
                CustomToast.showToast(RechargeActivity.this, bdb.getRespMsg());
            }

        }

    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        CustomToast.showServerError(RechargeActivity.this);
        LoadingUtil.dismissDialog(loadingDialog);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no more ticks are posted to this activity's views after it is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

}
