/*
 * Lets the logged-in user bind a bank card, with the cardholder name and phone number pre-filled
 * from the stored user and the card number and SMS code typed in. The code button sends a
 * send-code request and starts a 60-second countdown that blocks resending. The confirm button
 * checks the fields and then runs two requests in sequence: it verifies the code and binds the
 * card only if verification succeeds. All network replies come back through the HTTPListener
 * callbacks, told apart by request code. A successful bind marks the stored user as bound and
 * closes the screen.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.BaseBean;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.utils.LoadingUtil;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.StringUtils;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindCardActivity extends BaseActivity implements VolleyTool.HTTPListener{

    /**
     * Display only; it shows the stored user's name and is never sent with any request.
     */
    private TextView chikaren;//持卡人
    /**
     * Pre-filled with the stored mobile but still editable, and every request sends whatever it
     * holds at send time.
     */
    private EditText shoujihao;//手机号
    private EditText bankCard;//银行卡号
    private TextView sure;//确认
    private EditText yanzhengma;//验证码
    private TextView code;//获取验证码

    /**
     * Seconds left in the resend countdown. It drops by one per tick on the UI thread and is reset
     * to 60 when it falls below 1.
     */
    private int recLen = 60;
    /**
     * A new Timer is created on each send-code click and is cancelled when the countdown ends or
     * in onDestroy.
     */
    private Timer timer;
    /**
     * Built in onCreate and shared by the verify and bind requests, so one spinner covers the
     * whole chain.
     */
    private AlertDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_card_activity);
        loadingDialog = LoadingUtil.createDialog(this);
        initView();
        initHead();
        initListener();
    }

    private void initView() {
        chikaren = (TextView) findViewById(R.id.chikaren);
        chikaren.setText(UserTools.getUser(this).getUserName());
        shoujihao = (EditText) findViewById(R.id.shoujihao);
        shoujihao.setText(UserTools.getUser(this).getMobile());
        bankCard = (EditText) findViewById(R.id.bankCard);
        code = (TextView) findViewById(R.id.code);
        yanzhengma = (EditText) findViewById(R.id.yanzhengma);
        sure = (TextView) findViewById(R.id.sure);
    }

    private void initListener() {
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindCard();
            }
        });
        code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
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
        title.setText("绑卡");
    }

    private void bindCard() {
        // Checks run in order and stop at the first failure, each with its own toast. Only when
        // all pass is the loading dialog shown and the chain started: verify the code (request
        // VERIFY_CODE_CODE), then bind the card (request BIND_CARD_AND_PAY_CODE).
        String phone = shoujihao.getText().toString();
        if (TextUtils.isEmpty(phone)){
            CustomToast.showToast(this, "手机号不能为空");
            return;
        } else if (!StringUtils.isMobile(phone)) {
            CustomToast.showToast(this, "请输入正确的手机号");
            return;
        }
        String yinhangka = bankCard.getText().toString();
        if (TextUtils.isEmpty(yinhangka)){
            CustomToast.showToast(this, "银行卡不能为空");
            return;
        }
        String yzm = yanzhengma.getText().toString();
        if (TextUtils.isEmpty(yzm)){
            CustomToast.showToast(this, "验证码不能为空");
            return;
        }
        // The dialog stays up across both requests. It is dismissed on a non-success response to
        // request VERIFY_CODE_CODE, on any response to request BIND_CARD_AND_PAY_CODE, or on a request error.
        LoadingUtil.showDialog(loadingDialog);
        verifyCode();
    }

    /**
     * 校验验证码
     */
    private void verifyCode() {
        // The phone and code are read from the fields again at send time, so they match what
        // bindCard has just checked.
        Map<String, Object> params = RequestParamsUtil.createParams(BindCardActivity.this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("mobile", shoujihao.getText().toString());
            obj.put("verifyCode", yanzhengma.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", obj);
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.VERIFY_CODE_URL, params, this, Constants.VERIFY_CODE_CODE, BaseBean.class);
    }

    /**
     * 发送绑卡请求
     */
    private void sendBindCard() {
        Map<String, Object> params = RequestParamsUtil.createParams(BindCardActivity.this);
        JSONObject obj = new JSONObject();
        try {
            // txnSubType is always sent as "01", together with the phone number and the card
            // number as typed, without trimming.
            obj.put("txnSubType", "01");
            obj.put("mobile", shoujihao.getText().toString());
            obj.put("accNo", bankCard.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", obj);
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.BIND_CARD_AND_PAY_URL, params, this, Constants.BIND_CARD_AND_PAY_CODE, BaseBean.class);
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        // Unlike bindCard, this method trims the number before checking and sending it.
        String pn = shoujihao.getText().toString().trim();
        if (TextUtils.isEmpty(pn)) {
            CustomToast.showToast(this, "手机号不能为空");
        } else if (!StringUtils.isMobile(pn)) {
            CustomToast.showToast(this, "请输入正确的手机号");
        } else {
            // The countdown starts before the request goes out, so the button stays locked for the
            // full 60 seconds even if sending fails.
            daojishi();
            Map<String, Object> params = RequestParamsUtil.createParams(BindCardActivity.this);
            JSONObject obj = new JSONObject();
            try {
                obj.put("mobile", pn);
                obj.put("type", "bindcard");//类型 绑卡:bindcard
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("data", obj);
            VolleyTool.postJson(UserTools.getHeaderId(this), Constants.SENDCODE_BINDCARD_URL, params, this, Constants.SENDCODE_BINDCARD_CODE, BaseBean.class);
        }
    }

    /**
     * Locks the code button and shows the seconds left, then ticks every second after a one-second
     * delay. Starting at 60, the first tick shows 59s. The sixtieth tick brings recLen to 0, which
     * cancels the timer, restores 60 and re-enables the button.
     */
    private void daojishi() {
        code.setBackgroundResource(R.drawable.button_circle_gray_small);
        code.setText(recLen + "s后重发");
        code.setClickable(false);
        timer = new Timer();//实例化Timer类
        timer.schedule(new TimerTask() {
            public void run() {
                // TimerTask runs on the Timer's background thread, so the view updates are posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recLen--;
                        code.setBackgroundResource(R.drawable.button_circle_gray_small);
                        code.setText(recLen + "s后重发");
                        code.setClickable(false);
                        if (recLen < 1) {
                            timer.cancel();
                            recLen = 60;
                            code.setBackgroundResource(R.drawable.button_circle_green_small);
                            code.setText("再次发送");
                            code.setClickable(true);
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    @Override
    public <T> void onResponse(T response, int requestCode) {
        // Responses are routed by the request code passed to postJson: VERIFY_CODE_CODE is code verification, BIND_CARD_AND_PAY_CODE
        // is card binding, SENDCODE_BINDCARD_CODE is sending the SMS code. 6666 is handled as success and 3000 sends
        // the user to login.
        if (requestCode == Constants.BIND_CARD_AND_PAY_CODE) {
            LoadingUtil.dismissDialog(loadingDialog);
            BaseBean bean = (BaseBean) response;
            // On success the stored user is saved with isBindCard set to "1" before the screen
            // closes.
            if (bean.getRespCode() == 6666) {
                User user = UserTools.getUser(this);
                user.setIsBindCard("1");
                UserTools.saveUser(this, user);
                CustomToast.showToast(this, "绑定成功");
                finish();
            } else if (bean.getRespCode() == 3000) {
                UserTools.goLogin(this);
            } else {
                CustomToast.showToast(this, bean.getRespMsg());
            }
        } else if (requestCode == Constants.SENDCODE_BINDCARD_CODE) {
            BaseBean bean = (BaseBean) response;
            // A successful send needs no action here; the countdown was already started when the
            // request was sent.
            if (bean.getRespCode() != 6666) {
                if (bean.getRespCode() == 3000) {
                    UserTools.goLogin(this);
                } else {
                    CustomToast.showToast(this, bean.getRespMsg());
                }
            }
        } else if (requestCode == Constants.VERIFY_CODE_CODE) {
            BaseBean bean = (BaseBean) response;
            if (bean.getRespCode() == 6666) {
                // The loading dialog stays up here and is dismissed only when the bind response or
                // an error arrives.
                sendBindCard();
            } else if (bean.getRespCode() == 3000) {
                LoadingUtil.dismissDialog(loadingDialog);
                UserTools.goLogin(this);
            } else {
                LoadingUtil.dismissDialog(loadingDialog);
                CustomToast.showToast(this, bean.getRespMsg());
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        // All three requests fail the same way, and a failed send-code request does not stop the
        // countdown.
        LoadingUtil.dismissDialog(loadingDialog);
        CustomToast.showServerError(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so the analytics library can record this screen's
        // session.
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
        // timer stays null until the code button is first used. Cancelling it stops ticks that
        // would otherwise keep posting to a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
    }
}
