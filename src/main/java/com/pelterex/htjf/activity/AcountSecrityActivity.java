/*
 * Account security screen for real-name authentication status, password change, and the gesture
 * password switch. onResume reloads the user from UserTools and refreshes the status text and
 * gesture icon from the GestureBean stored under the user's mobile number. If no record exists or
 * gswitch is 0, tapping the gesture row opens GesturePasswordActivity. Otherwise it asks for the
 * login password in a dialog and posts its MD5 to CLOSE_SHOUSHI_URL. A 6666 reply sets gswitch to
 * 0 and writes the record back. The user, closeSsDialog and loadingDialog fields tie the dialog,
 * the request and the reply together.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.BaseBean;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.db.GestureSqlOperation;
import com.pelterex.htjf.utils.LoadingUtil;
import com.pelterex.htjf.utils.MD5;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AcountSecrityActivity extends BaseActivity implements VolleyTool.HTTPListener {
    private RelativeLayout shimingrenzheng;
    private TextView renzhengstatus;
    private ImageView shoushiicon;
    private RelativeLayout shoushi;
    /**
     * Null until onResume fills it, and the click handlers ignore taps while it is null.
     */
    private User user;
    private AlertDialog loadingDialog;
    private AlertDialog closeSsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_security_activity);
        // Created once, shown by sendCloseShoushi, and dismissed by both onResponse and
        // onErrorResponse.
        loadingDialog = LoadingUtil.createDialog(this);
        initHead();
        initView();
    }

    private void initHead() {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcountSecrityActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("账户安全");
        ((RelativeLayout) findViewById(R.id.updatePassword)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Request code 0 is what onActivityResult matches to close this screen after a
                // password change.
                intent.putExtra("xiugai", "ok");
                intent.setClass(AcountSecrityActivity.this, ForgetPasswordActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    private void initView() {
        shimingrenzheng = (RelativeLayout) findViewById(R.id.shimingrenzheng);
        renzhengstatus = (TextView) findViewById(R.id.renzhengstatus);
        shimingrenzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens verification only while realAuth is "0"; onResume also makes the row
                // unclickable once the user is verified.
                if (user != null && "0".equals(user.getRealAuth())) {
                    Intent intent = new Intent();
                    intent.setClass(AcountSecrityActivity.this, VerifyTrueNameActivity.class);
                    intent.putExtra("gobind", 0);
                    startActivity(intent);
                }
            }
        });
        shoushiicon = (ImageView) findViewById(R.id.shoushiicon);
        shoushi = (RelativeLayout) findViewById(R.id.shoushi);
        shoushiicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gestureSwitch();
            }
        });
        shoushi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gestureSwitch();
            }
        });
    }

    /**
     * 手势密码开启关闭
     */
    private void gestureSwitch() {
        if (user == null) {
            return;
        }
        // A missing record and a gswitch of 0 both count as off, so either case leads to setting
        // up a gesture.
        GestureSqlOperation.GestureBean bean = gs.getGestureByGkey(user.getMobile());
        if (bean == null || bean.getGswitch()==0) {
            Intent intent = new Intent();
            intent.setClass(AcountSecrityActivity.this, GesturePasswordActivity.class);
            startActivity(intent);
        } else {
            shouYanzhengmima();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A password change that returns RESULT_OK closes this screen too; any other result leaves
        // it open.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Re-read on every resume, so changes made in VerifyTrueNameActivity or
        // GesturePasswordActivity show up on return.
        user = UserTools.getUser(this);
        if (user != null) {
            if ("0".equals(user.getRealAuth())) {
                renzhengstatus.setText("未认证");
                shimingrenzheng.setClickable(true);
            } else {
                renzhengstatus.setText("已认证");
                shimingrenzheng.setClickable(false);
                renzhengstatus.setTextColor(getResources().getColor(R.color.text_color_red));
            }

            // Uses the same off rule as gestureSwitch (no record or gswitch 0), so the icon
            // matches what a tap will do.
            GestureSqlOperation.GestureBean bean = gs.getGestureByGkey(user.getMobile());

            if (bean == null || bean.getGswitch() == 0) {
                shoushiicon.setImageResource(R.mipmap.shoushiguan);
            } else {
                shoushiicon.setImageResource(R.mipmap.shoushikai);
            }

        } else {
            // With no user, the status reads unverified and the gesture icon keeps whatever image
            // it had.
            renzhengstatus.setText("未认证");
            shimingrenzheng.setClickable(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public <T> void onResponse(T response, int requestCode) {
        if (requestCode == Constants.CLOSE_SHOUSHI_CODE) {
            // The loading dialog is dismissed before the code is checked, so it closes on refusals
            // as well.
            LoadingUtil.dismissDialog(loadingDialog);
            BaseBean bean = (BaseBean) response;
            if (bean.getRespCode() == 6666) {
                // The stored gswitch is cleared only if the password dialog is still showing when
                // the 6666 reply arrives.
                if (closeSsDialog != null && closeSsDialog.isShowing()) {
                    closeSsDialog.dismiss();
                    GestureSqlOperation.GestureBean gsb = gs.getGestureByGkey(user.getMobile());
                    gsb.setGswitch(0);
                    gs.updateGestureByGkey(gsb);
                    shoushiicon.setImageResource(R.mipmap.shoushiguan);
                }
            } else {
                // On a refusal the server message is shown and the password dialog stays open for
                // another try.
                CustomToast.showToast(AcountSecrityActivity.this, bean.getRespMsg());
            }
        }
    }

    private void shouYanzhengmima() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.yanzheng_shoushi_layout, null);
        final EditText psd = (EditText) v.findViewById(R.id.psd);
        TextView queding = (TextView) v.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = psd.getText().toString();
                // Only an empty string is rejected; a password of spaces is still sent.
                if ("".equals(password)) {
                    CustomToast.showToast(AcountSecrityActivity.this, "密码不能为空");
                } else {
                    sendCloseShoushi(password);
                }
            }
        });
        builder.setView(v);
        // Kept in a field so onResponse can dismiss the dialog and check whether it is still
        // showing.
        closeSsDialog = builder.show();
    }

    private void sendCloseShoushi(String password) {
        LoadingUtil.showDialog(loadingDialog);
        Map<String, Object> params = RequestParamsUtil.createParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("mobile", UserTools.getUser(this).getMobile());
            // The password is sent as MD5.getMD5 of the entered text. The mobile number is read
            // fresh from UserTools.getUser rather than from the user field.
            obj.put("password", MD5.getMD5(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", obj);
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.CLOSE_SHOUSHI_URL, params, this, Constants.CLOSE_SHOUSHI_CODE, BaseBean.class);
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        // On a network error only the loading dialog closes; no message is shown and the password
        // dialog stays open.
        LoadingUtil.dismissDialog(loadingDialog);
    }
}
