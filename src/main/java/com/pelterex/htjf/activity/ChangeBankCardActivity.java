/*
 * Shows whether the user may change their bank card and performs the unbind. Each resume posts a
 * status request. A successful reply is stored in canBindBean and redraws the screen by status: 1
 * or 2 shows the amount not yet withdrawn plus a withdraw link, 3 shows a waiting state, 4 enables
 * the change-card button, and the first three disable it. Tapping the enabled button opens a
 * confirm dialog whose OK posts the unbind request. A successful unbind opens BindCardActivity,
 * clears the stored bound flag and finishes. A third link opens the dialer.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.BaseBean;
import com.pelterex.htjf.bean.CanBindBean;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.utils.LoadingUtil;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;

import java.util.Map;

/**
 * Lets the user unbind the current bank card. This is allowed only when the server status says
 * nothing is left to withdraw. Request CAN_BIND_CARD_CODE loads the status and request UNBIND_CARD_CODE unbinds.
 */
public class ChangeBankCardActivity extends BaseActivity implements VolleyTool.HTTPListener, View.OnClickListener {

    private ImageView iconStatus;
    private TextView huanka;
    private TextView tixian;
    private TextView moneyStatus;
    private TextView huankastatus;
    private AlertDialog loadingDialog;

    private TextView tishi;
    private TextView tishi1;
    private TextView tishi2;
    private TextView lianxikefu;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_bank_card_activity);
        loadingDialog = LoadingUtil.createDialog(this);
        initView();
        initHead();
        initListener();
    }

    private void initView() {
        iconStatus = (ImageView) findViewById(R.id.iconStatus);
        huanka = (TextView) findViewById(R.id.huanka);
        tixian = (TextView) findViewById(R.id.tixian);
        moneyStatus = (TextView) findViewById(R.id.moneyStatus);
        huankastatus = (TextView) findViewById(R.id.huankastatus);

        tishi = (TextView) findViewById(R.id.tishi);
        tishi1 = (TextView) findViewById(R.id.tishi1);
        tishi2 = (TextView) findViewById(R.id.tishi2);

        lianxikefu = (TextView) findViewById(R.id.lianxikefu);
    }

    private void initListener() {
        tixian.setOnClickListener(this);
        huanka.setOnClickListener(this);
        lianxikefu.setOnClickListener(this);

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
        title.setText("更换银行卡");
    }

    /**
     * The status is re-requested on every resume and not just on create, so returning from
     * WithdrawActivity shows the current status.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sendRequest();
    }

    private void sendRequest() {
        LoadingUtil.showDialog(loadingDialog);
        Map<String, Object> map = RequestParamsUtil.createParams(this);
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.CAN_BIND_CARD_URL, map, this, Constants.CAN_BIND_CARD_CODE, CanBindBean.class);
    }

    /**
     * Set only by a successful response CAN_BIND_CARD_CODE. The tixian click handler reads it.
     */
    CanBindBean canBindBean;

    /**
     * getText().toString() returns the hint texts without their earlier spans, so repeated calls
     * color them afresh instead of stacking spans. The first 3 characters of tishi turn red, and
     * the first 4 of tishi1 and tishi2. A status outside 1 to 4 matches no branch and leaves the
     * views as they were.
     */
    private void initData() {

        String ts = tishi.getText().toString();
        String ts1 = tishi1.getText().toString();
        String ts2 = tishi2.getText().toString();
        tishi.setText(getColorText(ts, 0, 3));
        tishi1.setText(getColorText(ts1, 0, 4));
        tishi2.setText(getColorText(ts2, 0, 4));

        int status = canBindBean.getData().getStatus();
        if (status == 1 || status == 2) {
            String s = "您有" + canBindBean.getData().getAmount() + "元未提现";
            // With amount "100.00", s is "您有100.00元未提现", 12 characters long. The span runs from 2
            // to 9 and colors "100.00元", while the last three characters stay uncolored.
            moneyStatus.setText(getColorText(s, 2, s.length() - 3));
            iconStatus.setVisibility(View.GONE);
            tixian.setVisibility(View.VISIBLE);
            huanka.setBackgroundResource(R.drawable.button_circle_grey);
            huanka.setEnabled(false);
            huankastatus.setTextColor(getResources().getColor(R.color.circle_button_gray));
            huankastatus.setText("等待提现完毕后才可换卡");
        } else if (status == 3) {
            moneyStatus.setText("提现中，请耐心等待");
            iconStatus.setVisibility(View.VISIBLE);
            tixian.setVisibility(View.GONE);
            huanka.setBackgroundResource(R.drawable.button_circle_grey);
            huanka.setEnabled(false);
            iconStatus.setImageResource(R.mipmap.icon_shalou);
            huankastatus.setTextColor(getResources().getColor(R.color.circle_button_gray));
            huankastatus.setText("等待提现完毕后才可换卡");
        } else if (status == 4) {
            moneyStatus.setText("当前无可提现金额");
            iconStatus.setVisibility(View.VISIBLE);
            tixian.setVisibility(View.GONE);
            huanka.setBackgroundResource(R.drawable.button_circle_red);
            huanka.setEnabled(true);
            iconStatus.setImageResource(R.mipmap.icon_empty_sb);
            huankastatus.setTextColor(getResources().getColor(R.color.text_black));
            huankastatus.setText("当前状态可以换卡");
        }
    }


    /**
     * Colors the characters from start up to end (exclusive) red. end must not exceed the text
     * length, otherwise setSpan throws. The INCLUSIVE flags matter only for text inserted later at
     * the span edges.
     */
    private SpannableStringBuilder getColorText(String text, int start, int end) {
        SpannableStringBuilder ss = new SpannableStringBuilder(text);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.font_color_red));
        ss.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return ss;
    }

    @Override
    public <T> void onResponse(T response, int requestCode) {
        if (requestCode == Constants.CAN_BIND_CARD_CODE) {
            LoadingUtil.dismissDialog(loadingDialog);
            CanBindBean bean = (CanBindBean) response;
            if (bean.getRespCode() == 6666) {
                // The bean is stored before the redraw because initData reads from the field, not
                // from a parameter.
                canBindBean = bean;
                initData();
            } else {
                CustomToast.showToast(this, bean.getRespMsg());
            }
        } else if (requestCode == Constants.UNBIND_CARD_CODE) {
            LoadingUtil.dismissDialog(loadingDialog);
            BaseBean baseBean = (BaseBean) response;
            if (baseBean.getRespCode() == 6666) {
                // The bind screen is started first, then the local user record is saved as not
                // bound, and then this screen finishes. As a result, the bind screen sees the
                // cleared flag by the time this one is gone.
                Intent intent = new Intent();
                intent.setClass(this, BindCardActivity.class);
                startActivity(intent);
                User user = UserTools.getUser(this);
                user.setIsBindCard("0");
                UserTools.saveUser(this, user);
                finish();
            } else {
                CustomToast.showToast(this, baseBean.getRespMsg());
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        LoadingUtil.dismissDialog(loadingDialog);
        CustomToast.showServerError(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tixian:
                // Status 2 blocks withdrawal with a toast. Any other status, including 1, opens
                // the withdraw screen.
                if (canBindBean.getData().getStatus() == 2) {
                    CustomToast.showToast(this, "需等待全部投资回款完成后方可提现！");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, WithdrawActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.huanka:
                showNoticeDialog();
                break;
            case R.id.lianxikefu:
                // ACTION_DIAL only fills in the number in the dialer and does not place the call,
                // so no call permission is involved.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:010-00000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    /**
     * The body carries only the common parameters from createParams, with no "data" object.
     */
    private void sendUnbindRequest() {
        LoadingUtil.showDialog(loadingDialog);
        Map<String, Object> map = RequestParamsUtil.createParams(this);
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.UNBIND_CARD_URL, map, this, Constants.UNBIND_CARD_CODE, BaseBean.class);
    }

    private AlertDialog dialog;

    /**
     * This dialog can be cancelled by back or by an outside tap. OK dismisses it before posting,
     * so only the loading dialog stays on screen during the request.
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.huanka_notice_layout, null);
        TextView close = (TextView) v.findViewById(R.id.quxiao);
        TextView queding = (TextView) v.findViewById(R.id.queding);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                sendUnbindRequest();
            }
        });
        builder.setView(v);
        dialog = builder.show();
    }

}
