/*
 * Lets the user invest an amount in one loan product, whose id arrives as the int extra "id". On
 * creation it requests the product's buy info. The reply fills info, which gates every click and
 * supplies the minimum bid, the amount left and the balance shown. Confirming checks the typed
 * amount and then does one of three things: shows a risk-assessment prompt, pays by bank card
 * (precharge, then SMS confirm), or pays from the balance (SMS code, then a buy request). Every
 * server reply arrives in onResponse, routed by request code, and a successful purchase opens
 * PaySuccessResultActivity and closes this screen.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.BaseBean;
import com.pelterex.htjf.bean.BaseDataBean;
import com.pelterex.htjf.bean.BuyInfoBean;
import com.pelterex.htjf.bean.SanbiaoPrepayBean;
import com.pelterex.htjf.bean.User;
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
 * 散标投资
 */
public class InvestSanbiaoActivity extends BaseActivity implements View.OnClickListener, VolleyTool.HTTPListener {


    /**
     * Product id kept as text. onCreate replaces the "0" default, and the id is sent as "data" in
     * the buy-info request and as productId in the confirm and balance-buy requests.
     */
    private String id = "0";
    /**
     * Amount input. Its watcher trims it to two decimals, and its raw text is sent as the amount
     * in both payment paths.
     */
    private EditText qitou;
    private TextView zuidaketou;
    private TextView keyongyue;
    private TextView queren;
    private RelativeLayout bankCardPay;
    private RelativeLayout yuePay;
    private CheckBox bankCardCheck;
    private CheckBox yueCheck;
    private TextView bankCard;
    private TextView quanbumairu;
    private CheckBox agreePro;
    private LinearLayout touzixieyi;
    /**
     * Stays null until a buy-info reply with respCode 6666 arrives. While it is null, onClick
     * ignores every tap.
     */
    private BuyInfoBean.Data info;
    /**
     * Taken from the latest successful precharge reply and sent back with the bank-card confirm
     * request.
     */
    private String preRequestNo = "";
    private String investId = "";
    /**
     * Phone number from the precharge reply, shown masked in the bank-card SMS dialog.
     */
    private String mobile = "";
    /**
     * Bank-card SMS dialog. The precharge handler checks it so it does not stack a second copy,
     * and the confirm handler dismisses it on success.
     */
    private AlertDialog dialog;
    /**
     * Loading dialog shared by the buy-info, precharge, confirm and balance-buy requests. The SMS
     * code request (code 73) never shows it.
     */
    private AlertDialog loadingDialog;
    private YanzmView pcode;
    /**
     * Resend link of the bank-card dialog. It is reassigned each time showNoticeDialog builds the
     * dialog, so daojishi always updates the visible one.
     */
    private TextView againSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invest_sanbiao_activity);
        // The launching intent must carry extras. If the "id" key is missing, getInt returns 0.
        id = String.valueOf(getIntent().getExtras().getInt("id"));
        // Created before sendRequest, which shows it straight away.
        loadingDialog = LoadingUtil.createDialog(this);
        initHead();
        initView();
        initListener();
        // Runs last because the reply handler, through dealData, writes into the views found by
        // initView.
        sendRequest();
    }

    /**
     * Wires the back arrow to finish() and sets the header title.
     */
    private void initHead() {
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("投资");
    }

    private void initView() {
        qitou = (EditText) findViewById(R.id.qitou);
        zuidaketou = (TextView) findViewById(R.id.zuidaketou);
        keyongyue = (TextView) findViewById(R.id.keyongyue);
        queren = (TextView) findViewById(R.id.queren);
        bankCard = (TextView) findViewById(R.id.bankCard);
        bankCardPay = (RelativeLayout) findViewById(R.id.bankCardPay);
        yuePay = (RelativeLayout) findViewById(R.id.yuePay);
        bankCardCheck = (CheckBox) findViewById(R.id.bankCardCheck);
        yueCheck = (CheckBox) findViewById(R.id.yueCheck);
        quanbumairu = (TextView) findViewById(R.id.quanbumairu);
        agreePro = (CheckBox) findViewById(R.id.agreePro);
        touzixieyi = (LinearLayout) findViewById(R.id.touzixieyi);
    }

    /**
     * Both the row and the checkbox of each payment method route to onClick, so a tap on either
     * one reaches setCheck.
     */
    private void initListener() {
        queren.setOnClickListener(this);
        bankCardPay.setOnClickListener(this);
        yuePay.setOnClickListener(this);
        bankCardCheck.setOnClickListener(this);
        yueCheck.setOnClickListener(this);
        quanbumairu.setOnClickListener(this);
        touzixieyi.setOnClickListener(this);

        qitou.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims the amount to two decimals, for example "12.345": posDot is 2, and 6 - 2 -
                // 1 = 3 > 2, so index 5 is deleted and "12.34" is left. Editing s inside
                // afterTextChanged calls the watcher again, so a pasted "1.23456" loses one digit
                // per pass until "1.23" remains.
                String temp = s.toString();// 得到文本内容
                // 获取“.”第一次出现的位置
                int posDot = temp.indexOf(".");
                // posDot is -1 when there is no dot and 0 when the text starts with ".", and in
                // both cases the text is left as it is.
                if (posDot <= 0)
                    return;
                // 判断从“.”出现的位置到文本末尾的长度是否大于2
                if (temp.length() - posDot - 1 > 2) {
                    // 删除小数点后第三位
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }


    private void sendRequest() {
        // The loading dialog is hidden again in onResponse for Constants.BUY_INFO_CODE or in onErrorResponse.
        LoadingUtil.showDialog(loadingDialog);
        Map<String, Object> params = RequestParamsUtil.createParams(this);
        params.put("data", id);
        // The reply comes back in onResponse under BUY_INFO_CODE, parsed as a BuyInfoBean.
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.BUY_INFO_URL, params, this, Constants.BUY_INFO_CODE, BuyInfoBean.class);
    }

    /**
     * Refreshed from UserTools on each onResume.
     */
    private User user;

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng analytics session call, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        user = UserTools.getUser(this);
    }

    /**
     * Fills the labels from info. accountBalance and leftAmount must parse as numbers, or
     * Double.parseDouble throws. A balance below 0.001 grays the balance label. Bank card is
     * selected again on every call. A left amount of 0 or less, such as "-5", is shown as "0元".
     */
    private void dealData() {
        qitou.setHint(info.getStartBid() + "元起投");
        zuidaketou.setText("最大可投金额：" + info.getLeftAmount() + "元");
        keyongyue.setText("余额支付 （可用余额" + info.getAccountBalance() + "元）");
        bankCard.setText(info.getBankInfo());
        if (Double.parseDouble(info.getAccountBalance()) < 0.001)
            keyongyue.setTextColor(getResources().getColor(R.color.text_gray));
        setCheck(0);
        if (Double.parseDouble(info.getLeftAmount()) <= 0) {
            zuidaketou.setText("最大可投金额：" + "0元");
        }
    }

    @Override
    public void onClick(View v) {
        // Every action is ignored until the buy-info reply (Constants.BUY_INFO_CODE) has filled info.
        if (info != null) {
            switch (v.getId()) {
                // A CheckBox toggles itself before its click listener runs. setCheck then forces
                // the state back, so tapping an already checked box leaves it checked.
                case R.id.bankCardCheck:
                case R.id.bankCardPay:
                    setCheck(0);
                    break;
                case R.id.yueCheck:
                case R.id.yuePay:
                    // Balance can be chosen only when it is above zero. Otherwise the choice falls
                    // back to bank card, so a zero balance can never be selected.
                    if (Double.parseDouble(info.getAccountBalance()) > 0)
                        setCheck(1);
                    else
                        setCheck(0);
                    break;
                case R.id.quanbumairu:
                    // Copies the amount left into the input as text, and the watcher trims it if
                    // it has more than two decimals. When the product is sold out, nothing
                    // happens.
                    if (!(Double.parseDouble(info.getLeftAmount()) <= 0)) {
                        qitou.setText(info.getLeftAmount());
                    }
                    break;
                case R.id.queren:
                    // Checks run in this order: sold out, empty input (or a lone "."), below the minimum bid,
                    // above the amount left, agreement unchecked. The first failure shows a toast
                    // and stops.
                    if (Double.parseDouble(info.getLeftAmount()) <= 0) {
                        CustomToast.showToast(this, "此标已被抢光啦，看看其他的吧～");
                        return;
                    }
                    String money = qitou.getText().toString();
                    if ("".equals(money) || ".".equals(money)) {
                        CustomToast.showToast(this, "请输入金额");
                        return;
                    }

                    // Example with startBid "100" and leftAmount "5000": "50" fails the minimum
                    // check, "6000" fails the maximum check, and "100" or "5000" pass on to the
                    // agreement check.
                    double qitoujine = Double.parseDouble(info.getStartBid());//最小起投金额
                    double amount = Double.parseDouble(money);//输入金额
                    if (amount < qitoujine) {
                        CustomToast.showToast(this, "输入的金额不满足最小起投金额");
                        return;
                    }
                    double leftAmount = Double.parseDouble(info.getLeftAmount());//当前可投金额
                    if (amount > leftAmount) {
                        CustomToast.showToast(this, "输入的金额不能大于当前可投金额");
                        return;
                    }
                    if (!agreePro.isChecked()) {
                        CustomToast.showToast(this, "请先同意《示例平台投资协议》");
                        return;
                    }
                    int riskTest = UserTools.getUser(this).getRiskTest();
                    if (riskTest == 0) {
                        // 未完成风险测评，提示去测评
                        showCepingDialog();
                    } else {
                        // Bank card takes two steps: precharge (Constants.SANBIAO_INVEST_PRE_CODE)
                        // returns preRequestNo, then confirm (Constants.SANBIAO_INVEST_CON_CODE) sends
                        // the SMS code. Balance goes straight to the SMS dialog, and a single buy
                        // request (Constants.SANBIAO_INVEST_BALANCE_CODE) carries the amount.
                        if (bankCardCheck.isChecked()) {
                            sendPrePay();
                        } else {
                            // The balance path needs no precharge. The dialog requests its own SMS
                            // code when it opens.
                            showYuePaySmsDialog();
                        }
                    }

                    break;
                case R.id.touzixieyi:
                    // Opens the investment agreement page in WebActivity, passing the address as
                    // the "url" extra.
                    Intent intent = new Intent();
                    intent.setClass(this, WebActivity.class);
                    intent.putExtra("url", Constants.USER_INVEST_PRO);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Kept in a field so each of the three buttons inside the dialog can dismiss it.
     */
    private AlertDialog cepingDialog;

    /**
     * Builds a new prompt on every call. kaihu starts RiskAssessmentActivity and closes the
     * prompt. Nothing continues the purchase afterwards, so the user must tap confirm again.
     */
    private void showCepingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.ceping_notice_layout, null);
        ImageView close = (ImageView) v.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cepingDialog != null) {
                    cepingDialog.dismiss();
                }
            }
        });
        TextView kaihu = (TextView) v.findViewById(R.id.kaihu);
        kaihu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(InvestSanbiaoActivity.this, RiskAssessmentActivity.class);
                startActivity(intent);
                if (cepingDialog != null) {
                    cepingDialog.dismiss();
                }
            }
        });
        TextView quxiao = (TextView) v.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cepingDialog != null) {
                    cepingDialog.dismiss();
                }
            }
        });
        builder.setView(v);
        cepingDialog = builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a result with request code 10000 that carries data, the extras must be present. A
        // "tuichu" value of 0 closes this screen, and any other value keeps it open.
        if (requestCode == 10000 && data != null) {
            int guanbi = data.getExtras().getInt("tuichu");
            if (guanbi == 0) {
                finish();
            }
        }
    }

    /**
     * Keeps exactly one payment checkbox checked: 0 selects bank card and any other value selects
     * balance. The confirm step reads only bankCardCheck to choose the path.
     */
    private void setCheck(int type) {
        if (type == 0) {
            bankCardCheck.setChecked(true);
            yueCheck.setChecked(false);
        } else {
            bankCardCheck.setChecked(false);
            yueCheck.setChecked(true);
        }
    }

    /**
     * Sends the amount as the raw text typed in qitou; the reply comes back under request code
     * Constants.SANBIAO_INVEST_PRE_CODE.
     * The resend link calls this again, so each resend asks for a new precharge.
     */
    private void sendPrePay() {
        LoadingUtil.showDialog(loadingDialog);
        Map<String, Object> params = RequestParamsUtil.createParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "precharge");
            obj.put("amount", qitou.getText().toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The precharge fields travel as a JSON object under the "data" key.
        params.put("data", obj);
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.SANBIAO_INVEST_URL, params, this, Constants.SANBIAO_INVEST_PRE_CODE, SanbiaoPrepayBean.class);
    }


    /**
     * The dialog cannot be cancelled, so only the close icon or a confirm success removes it, and
     * the close icon also stops the countdown. It is built only after a successful precharge reply
     * has set mobile and preRequestNo.
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View v = LayoutInflater.from(this).inflate(R.layout.input_code_layout, null);
        Button sure = (Button) v.findViewById(R.id.sure);
        againSend = (TextView) v.findViewById(R.id.againSend);
        ImageView close = (ImageView) v.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                if (timer != null)
                    timer.cancel();
            }
        });
        againSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend restarts the countdown at once. A successful precharge reply then
                // restarts it again and leaves this dialog open.
                sendPrePay();
                daojishi();
            }
        });
        TextView codeSentText = (TextView) v.findViewById(R.id.textView2);
        // mobile comes from the precharge reply and needs at least 7 characters, or substring throws.
        // For "12345678901" this shows "123****8901".
        String phone = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
        codeSentText.setText("验证码已发送至手机号: " + phone);

        pcode = (YanzmView) v.findViewById(R.id.passwordview);
        // onResponse calls daojishi again right after this method returns, which cancels this
        // timer and starts over at 60.
        daojishi();
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty code is rejected here. A code of any other length is sent as it
                // is.
                String code = pcode.getPasswordString();
                if ("".equals(code)) {
                    CustomToast.showToast(InvestSanbiaoActivity.this, "请填写验证码");
                } else {
                    LoadingUtil.showDialog(loadingDialog);
                    Map<String, Object> params = RequestParamsUtil.createParams(InvestSanbiaoActivity.this);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("type", "confirm");
                        obj.put("productId", id);
                        obj.put("smsCode", code);
                        // A resend replaces preRequestNo, so the confirm request always uses the
                        // number from the newest precharge. The amount is not sent again because
                        // it went with the precharge.
                        obj.put("preRequestNo", preRequestNo);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    params.put("data", obj);
                    VolleyTool.postJson(UserTools.getHeaderId(InvestSanbiaoActivity.this), Constants.SANBIAO_INVEST_URL, params, InvestSanbiaoActivity.this, Constants.SANBIAO_INVEST_CON_CODE, SanbiaoPrepayBean.class);
                }
            }
        });
        builder.setView(v);
        dialog = builder.show();
    }

    /**
     * Seconds left on the bank-card resend countdown. It goes back to 60 when the countdown
     * finishes or restarts.
     */
    private int recLen = 60;
    private Timer timer = null;

    /**
     * Greys out the resend link showing "60s后重发" and ticks once a second, starting after one
     * second. Each tick is posted to the UI thread because the timer runs on its own thread and
     * views may only be changed on the UI thread. After 60 ticks recLen reaches 0, the timer
     * stops, the count resets and the link turns blue and clickable.
     */
    private void daojishi() {
        if (timer != null) {
            timer.cancel();
            // Resetting here makes a restart begin at a full 60 instead of the time still left.
            timer = null;
            recLen = 60;
        }
        againSend.setTextColor(getResources().getColor(R.color.text_gray));
        againSend.setText(recLen + "s后重发");
        againSend.setClickable(false);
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
                            // Cancelling from inside its own task stops any further ticks. The
                            // count is reset so that the next start shows 60.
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


    /**
     * Asks the server to text a "pay" code to the logged-in user's phone. The reply comes back as
     * request code 73 and only shows a toast. No loading dialog is shown for this request.
     */
    private void sendCode() {
        String pn = UserTools.getUser(this).getMobile();
        Map<String, Object> params = RequestParamsUtil.createParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("mobile", pn);
            obj.put("type", "pay");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", obj);
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.SENDCODE_REGISTER_URL, params, this, 73, BaseBean.class);
    }

    /**
     * Balance-payment SMS dialog and its parts, kept apart from the bank-card dialog's fields so
     * the two dialogs do not share state.
     */
    private AlertDialog yueDialog;
    private TextView yueagainSend;
    private YanzmView yuepcode;

    /**
     * Unlike the bank-card dialog, it requests the code itself and starts its countdown without
     * waiting for any reply. The number it masks comes from the stored user, with the same
     * seven-character need as the bank-card dialog.
     */
    private void showYuePaySmsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View v = LayoutInflater.from(this).inflate(R.layout.input_code_layout, null);
        Button sure = (Button) v.findViewById(R.id.sure);
        yueagainSend = (TextView) v.findViewById(R.id.againSend);
        ImageView close = (ImageView) v.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yueDialog != null)
                    yueDialog.dismiss();
                if (yuetimer != null)
                    yuetimer.cancel();
            }
        });
        yueagainSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend requests a new SMS code only, because this path has no precharge step.
                sendCode();
                yuedaojishi();
            }
        });
        TextView codeSentText = (TextView) v.findViewById(R.id.textView2);
        String userMobile = UserTools.getUser(this).getMobile();
        String phone = userMobile.substring(0, 3) + "****" + userMobile.substring(7, userMobile.length());
        codeSentText.setText("验证码已发送至手机号: " + phone);

        yuepcode = (YanzmView) v.findViewById(R.id.passwordview);
        sendCode();
        yuedaojishi();
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = yuepcode.getPasswordString();
                if ("".equals(code)) {
                    CustomToast.showToast(InvestSanbiaoActivity.this, "请填写验证码");
                } else {
                    LoadingUtil.showDialog(loadingDialog);
                    Map<String, Object> params = RequestParamsUtil.createParams(InvestSanbiaoActivity.this);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("type", "buy");
                        obj.put("productId", id);
                        obj.put("smsCode", code);
                        // This one request carries both the SMS code and the typed amount.
                        obj.put("amount", qitou.getText().toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    params.put("data", obj);
                    // The reply comes back in onResponse under SANBIAO_INVEST_BALANCE_CODE.
                    VolleyTool.postJson(UserTools.getHeaderId(InvestSanbiaoActivity.this), Constants.SANBIAO_INVEST_BALANCE_URL, params, InvestSanbiaoActivity.this, Constants.SANBIAO_INVEST_BALANCE_CODE, SanbiaoPrepayBean.class);
                }
            }
        });
        builder.setView(v);
        yueDialog = builder.show();
    }

    /**
     * Seconds left on the balance countdown, kept apart from recLen so the two dialogs count down
     * independently.
     */
    private int yuerecLen = 60;
    private Timer yuetimer = null;

    /**
     * Does the same as daojishi, but on the balance dialog's link and timer.
     */
    private void yuedaojishi() {
        if (yuetimer != null) {
            yuetimer.cancel();
            yuetimer = null;
            yuerecLen = 60;
        }
        yueagainSend.setTextColor(getResources().getColor(R.color.text_gray));
        yueagainSend.setText(yuerecLen + "s后重发");
        yueagainSend.setClickable(false);
        yuetimer = new Timer();
        yuetimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        yuerecLen--;
                        yueagainSend.setTextColor(getResources().getColor(R.color.text_gray));
                        yueagainSend.setText(yuerecLen + "s后重发");
                        yueagainSend.setClickable(false);
                        if (yuerecLen < 1) {
                            yuetimer.cancel();
                            yuerecLen = 60;
                            yueagainSend.setTextColor(getResources().getColor(R.color.text_blue));
                            yueagainSend.setText("再次发送");
                            yueagainSend.setClickable(true);
                        }
                    }
                });
            }
        }, 1000, 1000);
    }


    @Override
    public <T> void onResponse(T t, int requestCode) {
        // Request codes: Constants.BUY_INFO_CODE buy info, SANBIAO_INVEST_PRE_CODE precharge,
        // SANBIAO_INVEST_CON_CODE bank-card confirm, SANBIAO_INVEST_BALANCE_CODE balance buy, 73 SMS
        // code. respCode 6666 is handled as success, and 3000 sends the user to login.
        if (requestCode == Constants.BUY_INFO_CODE) {
            LoadingUtil.dismissDialog(loadingDialog);
            BuyInfoBean bean = (BuyInfoBean) t;
            if (bean.getRespCode() == 6666) {
                // info is set before dealData runs, so both the labels and the click gate in
                // onClick see the loaded data.
                info = bean.getData();
                dealData();
            } else if (bean.getRespCode() == 3000) {
                UserTools.goLogin(this);
            } else {
                CustomToast.showToast(this, bean.getRespMsg());
            }
        } else if (requestCode == 10) {
            LoadingUtil.dismissDialog(loadingDialog);
            BaseDataBean bean = (BaseDataBean) t;
            if (bean.getRespCode() == 6666) {
                Intent intent = new Intent();
                intent.putExtra("id", bean.getData());
                intent.setClass(this, PaySuccessResultActivity.class);
                startActivity(intent);
                finish();
            } else if (bean.getRespCode() == 3000) {
                UserTools.goLogin(this);
            } else {
                CustomToast.showToast(this, bean.getRespMsg());
            }
        } else if (requestCode == 73) {
            BaseBean bean = (BaseBean) t;
            if (bean.getRespCode() == 6666) {
                CustomToast.showToast(this, "发送成功");
            } else {
                CustomToast.showToast(this, bean.getRespMsg());
            }
        } else if (requestCode == Constants.SANBIAO_INVEST_PRE_CODE) {
            LoadingUtil.dismissDialog(loadingDialog);
            SanbiaoPrepayBean bean = (SanbiaoPrepayBean) t;
            if (bean.getRespCode() == 6666) {
                // The mobile number and preRequestNo must be stored before showNoticeDialog runs.
                // The dialog masks mobile, and the confirm step sends preRequestNo.
                mobile = bean.getData().getMobile();
                preRequestNo = bean.getData().getPreRequestNo();
                investId = bean.getData().getInvestId();
                // A resend from the open dialog keeps that dialog instead of stacking another.
                if (dialog == null || !dialog.isShowing())
                    showNoticeDialog();
                // This call cancels any running countdown and restarts it at 60, so only one timer
                // is left running.
                daojishi();
            } else if (bean.getRespCode() == 3000) {
                UserTools.goLogin(this);
            } else {
                CustomToast.showToast(this, bean.getRespMsg());
            }
        } else if (requestCode == Constants.SANBIAO_INVEST_CON_CODE) {
            LoadingUtil.dismissDialog(loadingDialog);
            SanbiaoPrepayBean bean = (SanbiaoPrepayBean) t;
            // On success the dialog is closed and the result screen is opened with the invest id,
            // the amount and isBonus, then this screen finishes so Back does not return to it. The
            // invest id must be numeric text, or Integer.parseInt throws.
            if (bean.getRespCode() == 6666) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("id", Integer.parseInt(bean.getData().getInvestId()));
                intent.putExtra("amount", bean.getData().getAmount());
                intent.putExtra("isBonus", bean.getData().getIsBonus());
                intent.setClass(this, PaySuccessResultActivity.class);
                startActivity(intent);
                finish();
            } else if (bean.getRespCode() == 3000) {
                UserTools.goLogin(this);
            } else {
                CustomToast.showToast(this, bean.getRespMsg());
            }
        } else if (requestCode == Constants.SANBIAO_INVEST_BALANCE_CODE) {
            LoadingUtil.dismissDialog(loadingDialog);
            SanbiaoPrepayBean bean = (SanbiaoPrepayBean) t;
            if (bean.getRespCode() == 6666) {
                if (yueDialog != null && yueDialog.isShowing())
                    yueDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("id", Integer.parseInt(bean.getData().getInvestId()));
                intent.putExtra("amount", bean.getData().getAmount());
                intent.putExtra("isBonus", bean.getData().getIsBonus());
                intent.setClass(this, PaySuccessResultActivity.class);
                startActivity(intent);
                finish();
            } else {
                CustomToast.showToast(this, bean.getRespMsg());
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        // Handles every request code the same way. Any open SMS dialog stays up so the user can
        // try again.
        LoadingUtil.dismissDialog(loadingDialog);
        CustomToast.showServerError(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels both countdowns so neither keeps posting ticks after the screen is destroyed.
        super.onDestroy();
        if (timer != null)
            timer.cancel();
        if (yuetimer != null)
            yuetimer.cancel();
    }

}
