/*
 * Shows the installed version name, opens the user agreement page in WebActivity, and checks the
 * server for a newer build. The two update requests differ only in request code. onResume sends
 * one with APP_UPDATE_CODE_TEXT whose reply only shows or hides genxinLayout. Tapping newVersion
 * sends one with APP_UPDATE_CODE whose reply opens the update dialog when the server's version
 * code is higher than the installed one. The dialog's confirm button downloads apkurl through
 * InstallUtils, shows progress in tv_progress, then hands the file to installAPK and closes the
 * activity. The dialog views, isdownloading and apkurl are fields shared between the dialog and
 * the download callbacks.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.AppUpdateBean;
import com.pelterex.htjf.utils.InstallUtils;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VersionTool;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class AboutUsActivity extends BaseActivity implements VolleyTool.HTTPListener {

    private TextView xieyi;
    private TextView newVersion;
    private Button confirm;
    private TextView tv_progress;
    private AlertDialog updateDialog;
    /**
     * Set true when confirm is tapped and back to false only when the download fails. It is read
     * only while a dialog is being built, so a dialog reopened during a running download starts
     * with confirm disabled.
     */
    private boolean isdownloading = false;
    /**
     * Stays empty until a dialog is built from server data, and downloadApp does nothing while it
     * is empty.
     */
    private String apkurl="";
    private Button quxiao;
    private LinearLayout genxinLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_activity);
        //当前版本
        genxinLayout=findViewById(R.id.genxinLayout);
        TextView version=findViewById(R.id.version);
        version.setText("版本号v"+ VersionTool.getVersionName(this));
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        xieyi = findViewById(R.id.xieyi);
        xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("url","https://www.lending-app.example/touzikr-api/static/html/user_register.html");
                intent.setClass(AboutUsActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });
        //新版本
        newVersion=findViewById(R.id.newVersion);
        newVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest(1);
            }
        });
    }

    /**
     * Type 1 selects APP_UPDATE_CODE and any other value selects APP_UPDATE_CODE_TEXT. Both post
     * the same params to the same URL, so onResponse tells the replies apart only by this code.
     * For example, sendRequest(0) from onResume only toggles genxinLayout.
     */
    private void sendRequest(int type) {
        int code=Constants.APP_UPDATE_CODE_TEXT;
        if(type==1){
            code=Constants.APP_UPDATE_CODE;
        }
        Map<String, Object> params = RequestParamsUtil.createParams(this);
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.APP_UPDATE_URL, params, this, code, AppUpdateBean.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Sent on every resume, so the update hint is refreshed each time the user comes back to
        // this screen.
        sendRequest(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public <T> void onResponse(T response, int requestCode) {
        if(requestCode==Constants.APP_UPDATE_CODE){
            AppUpdateBean bean=(AppUpdateBean)response;
            // Only response code 6666 with non-null data reaches dealUpdate. Code 3000 goes to
            // UserTools.goLogin, and any other code is dropped without a message.
            if (bean.getRespCode() == 6666) {
                if(bean.getData()!=null){
                    dealUpdate(bean.getData());
                }
            }else if(bean.getRespCode()==3000){
                UserTools.goLogin(this);
            }
        }else if(requestCode==Constants.APP_UPDATE_CODE_TEXT){
            AppUpdateBean bean=(AppUpdateBean)response;
            if (bean.getRespCode() == 6666 && bean.getData() != null) {
                int curversion= VersionTool.getVersionCode(this);
                int newversion=bean.getData().getVersionCode();
                // Compares integer version codes, not version names. For example, installed 12 and
                // server 13 shows the layout, while a server value of 12 hides it.
                if(newversion>curversion){
                    genxinLayout.setVisibility(View.VISIBLE);
                }else{
                    genxinLayout.setVisibility(View.GONE);
                }
            }else if(bean.getRespCode()==3000){
                UserTools.goLogin(this);
            }
        }
    }

    /**
     * 处理版本的更新
     */
    private void dealUpdate(AppUpdateBean.Data data) {
        int curversion = VersionTool.getVersionCode(AboutUsActivity.this);
        int newversion = data.getVersionCode();
        // The check is strictly greater, so an equal or lower server code opens nothing and tells
        // the user nothing.
        if (newversion > curversion) {
            showUpdateDialog(data);
        }
    }

    /**
     * 版本更新的弹框
     */
    private void showUpdateDialog(final AppUpdateBean.Data data) {
        // Each call builds a fresh dialog and overwrites the tv_progress, confirm, quxiao and
        // updateDialog fields. The download callbacks read these fields, so they always update the
        // most recently built dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.app_update_dialog, null);
        tv_progress = v.findViewById(R.id.tv_progress);
        confirm = v.findViewById(R.id.confirm);
        TextView version=v.findViewById(R.id.version);
        TextView updatetcontent=v.findViewById(R.id.updatetcontent);

        version.setText("版本："+data.getVersionName());
        updatetcontent.setText(data.getNotice());
        apkurl=data.getDownloadUrl();
        quxiao=v.findViewById(R.id.quxiao);
        // Rebuilding the dialog while a download is still running keeps confirm disabled and gray,
        // so a second download can't be started.
        if (isdownloading) {
            confirm.setEnabled(false);
            confirm.setBackgroundColor(getResources().getColor(R.color.text_gray));
        } else {
            confirm.setEnabled(true);
            confirm.setBackgroundColor(getResources().getColor(R.color.main_green));
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_progress.setVisibility(View.VISIBLE);
                isdownloading = true;
                // Cancel is disabled along with confirm, and the dialog is not cancelable, so it
                // can't be closed until the download ends or fails.
                quxiao.setEnabled(false);
                confirm.setEnabled(false);
                confirm.setText("下载中");
                confirm.setBackgroundColor(getResources().getColor(R.color.text_gray));
                downloadApp();
            }
        });

        quxiao.setVisibility(View.VISIBLE);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
            }
        });

        builder.setView(v);
        // Back presses and taps outside the dialog do not close it; only quxiao dismisses it.
        builder.setCancelable(false);
        updateDialog = builder.show();
    }


    public static final String APK_NAME="update";  //新版本的名称
    public static final String TAG = "AboutUsActivity.this";
    /**
     * 下载APP
     */
    private void downloadApp() {
        if(!"".equals(apkurl)){
            // APK_NAME is passed as the file name for the download, together with the URL taken
            // from the last dialog shown.
            InstallUtils installUtils = new InstallUtils(this, apkurl, APK_NAME,
                    new InstallUtils.DownloadCallBack() {
                        @Override
                        public void onStart() {
                            Log.i(TAG, "InstallUtils---onStart");
                            tv_progress.setText("0%");
                        }

                        @Override
                        public void onComplete(String path) {
                            Log.i(TAG, "InstallUtils---onComplete:" + path);
                            // The provider authority is built as the package name plus
                            // ".fileProvider" and must match the FileProvider the app declares, or
                            // the install hand-off fails.
                            InstallUtils.installAPK(AboutUsActivity.this, path,
                                    getPackageName() + ".fileProvider",
                                    new InstallUtils.InstallCallBack() {
                                        @Override
                                        public void onSuccess() {
                                            Toast.makeText(AboutUsActivity.this, "正在安装程序", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFail(Exception e) {
                                            Toast.makeText(AboutUsActivity.this, "安装失败:" + e.toString(),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                            tv_progress.setText("100%");
                            if (updateDialog != null) {
                                updateDialog.dismiss();
                            }
                            // The activity finishes right after the hand-off. The install toasts
                            // still use this activity as their context.
                            finish();
                        }

                        @Override
                        public void onLoading(long total, long current) {
                            Log.i(TAG, "InstallUtils----onLoading:-----total:" + total + ",current:" + current);
                            // Multiplies before dividing, in long, to keep whole-percent
                            // precision. For example, 5242880 of 10485760 bytes gives 524288000 /
                            // 10485760 = 50%.
                            tv_progress.setText((int) (current * 100 / total) + "%");
                        }

                        @Override
                        public void onFail(Exception e) {
                            Log.i(TAG, "InstallUtils---onFail:" + e.getMessage());
                            // Resets the flag and both buttons so the user can retry from the same
                            // dialog, which stays open.
                            isdownloading = false;
                            Toast.makeText(AboutUsActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                            quxiao.setEnabled(true);
                            confirm.setEnabled(true);
                            confirm.setText("立即更新");
                            confirm.setBackgroundColor(getResources().getColor(R.color.main_green));
                        }
                    });
            installUtils.downloadAPK();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        // Any failure of either request shows the same server-error toast; the request code is
        // ignored.
        CustomToast.showServerError(this);
    }
}
