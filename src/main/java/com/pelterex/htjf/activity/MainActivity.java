/*
 * Hosts four tabs (home, sanbiao, find, mine) that the radio buttons switch between. It also runs
 * the startup checks each time the screen resumes. In onResume it first opens any pending push
 * target and re-registers the local broadcast receiver. It then gates setup on the
 * READ_PHONE_STATE permission; once granted, it builds the tabs only once and sends an app-update
 * request. The update response can open a dialog that downloads an APK. The APK is installed only
 * if its package name and signatures match this installed app, and the activity then finishes. The
 * fields isdownloading, apkurl and updateDialog carry state between the dialog and the download
 * callbacks. The same dialog path, or its cancel button, shows a three-step guide overlay once per
 * install, tracked by the ISFIRSTTIMEMAIN preference.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPluginPlatformInterface;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseTabActivity;
import com.pelterex.htjf.HtjfApplication;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.AppUpdateBean;
import com.pelterex.htjf.db.GestureSqlOperation;
import com.pelterex.htjf.receiver.NotiReceiver;
import com.pelterex.htjf.utils.InstallUtils;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.SharePreUtils;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VersionTool;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.Map;

/**
 * 主页面
 */
public class MainActivity extends BaseTabActivity implements View.OnClickListener, VolleyTool.HTTPListener {


    private TabHost tabHost;


    /**
     * Action string that the local receiver filter listens for; the KEY_ constants are the extra
     * names MessageReceiver reads from such broadcasts.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private MessageReceiver mMessageReceiver;//极光通知
    private Intent homeIntent;
    private Intent sanbiaoIntent;
    private Intent findIntent;
    private Intent mineIntent;
    private RadioButton rHome;
    private RadioButton rSanbiao;
    private RadioButton rFind;
    private RadioButton rMine;


    /**
     * Receiver registered through LocalBroadcastManager; registerMessageReceiver replaces it on
     * each resume, and onDestroy unregisters it.
     */
    private NotiReceiver mNotiReceiver;

    /**
     * Kept so onResponse can skip building a second update dialog while one is already showing.
     */
    private AlertDialog updateDialog;
    /**
     * Created in onCreate, so it exists before the onStart, onStop and onActivityResult calls that
     * forward to it.
     */
    private JPluginPlatformInterface pHuaweiPushInterface;

    private static final String TAG = "MainActvity";
    private Button confirm;
    private TextView tv_progress;
    private Button quxiao;

    /**
     * Set when the user starts a download and cleared on download failure or signature mismatch; a
     * rebuilt update dialog reads it to keep its confirm button disabled.
     */
    private boolean isdownloading = false;// 正在下载
    /**
     * Filled by showUpdateDialog from the server data and read by downloadApp; while it stays
     * empty, no download starts.
     */
    private String apkurl = "";
    /**
     * File name handed to InstallUtils for the downloaded package.
     */
    public static final String APK_NAME = "update";// 下载的apk名


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Only looks up views here; intents, tabs and listeners wait until checkPermission finds
        // the permission granted.
        initView();
        pHuaweiPushInterface = new JPluginPlatformInterface(getApplicationContext());
    }

    private void checkPermission() {
        // Runs on every resume, so a user returning from the settings screen with the permission
        // now granted reaches the setup branch.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // 1. 权限没有被授权
            showPermissionDialog();

        } else {// 2.权限已经被授权
            // Intents and listeners are rebuilt on every granted resume. Tabs are added only while
            // the TabHost has no current tag, so repeated resumes do not add duplicate tabs.
            initIntent();
            if (tabHost.getCurrentTabTag() == null) {// 只在第一次添加 tabs
                initTabs();
            }
            initListener();
            // The update request is sent on each granted resume; onResponse decides whether a
            // dialog appears.
            sendAppUpdateRequest();
        }

    }

    private AlertDialog noticeDialog;

    /**
     * The dialog cannot be cancelled, so the user must pick one of its two buttons. Both buttons
     * finish this activity, but only when the dialog is showing at click time.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.permission_notice_layout, null);
        TextView close = (TextView) v.findViewById(R.id.quxiao);
        TextView goSettings = (TextView) v.findViewById(R.id.bangka);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (noticeDialog != null && noticeDialog.isShowing()) {
                    noticeDialog.dismiss();
                    finish();
                }
            }
        });

        goSettings.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                // Opens this app's system details page so the permission can be granted there; the
                // activity finishes right after, so the checks rerun when it is opened again.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                if (noticeDialog != null && noticeDialog.isShowing()) {
                    noticeDialog.dismiss();
                    finish();
                }

            }
        });

        builder.setView(v);
        builder.setCancelable(false);
        noticeDialog = builder.show();
    }

    private void initView() {
        tabHost = getTabHost();
        rHome = (RadioButton) findViewById(R.id.rb_0);
        rSanbiao = (RadioButton) findViewById(R.id.rb_1);
        rFind = (RadioButton) findViewById(R.id.rb_2);
        rMine = (RadioButton) findViewById(R.id.rb_3);
    }

    private void initIntent() {
        // The intents are the content of the four tabs in initTabs, in index order 0 to 3 as used
        // by onClick and goHomePage.
        homeIntent = new Intent(this, HomeNewActivity.class);// HomeNewActivity
        sanbiaoIntent = new Intent(this, SanbiaoActivity.class);
        findIntent = new Intent(this, FindActivity.class);
        mineIntent = new Intent(this, MineActivity.class);
    }

    /**
     * 初始化 tabs
     */
    private void initTabs() {
        // Tags and order fix the tab indices: home 0, sanbiao 1, find 2, mine 3.
        tabHost.addTab(buildTabSpec("home",
                R.mipmap.ic_launcher, homeIntent));
        tabHost.addTab(buildTabSpec("sanbiao",
                R.mipmap.ic_launcher, sanbiaoIntent));
        tabHost.addTab(buildTabSpec("find",
                R.mipmap.ic_launcher, findIntent));
        tabHost.addTab(buildTabSpec("mine",
                R.mipmap.ic_launcher, mineIntent));
    }

    /**
     * The indicator is a bare View and imgId is not applied, so switching tabs relies on the radio
     * buttons wired up in initListener.
     */
    private TabHost.TabSpec buildTabSpec(String tag, int imgId, Intent intent) {
        View v = new View(this);
        return tabHost.newTabSpec(tag).setIndicator(v).setContent(intent);
    }

    private void initListener() {
        rHome.setOnClickListener(this);
        rSanbiao.setOnClickListener(this);
        rFind.setOnClickListener(this);
        rMine.setOnClickListener(this);
    }

    /**
     * Selects tab 0 and syncs the home, sanbiao and mine radio buttons to match; onClick uses it
     * to leave the mine button unchecked when no user is logged in.
     */
    public void goHomePage() {
        tabHost.setCurrentTab(0);
        rSanbiao.setChecked(false);
        rHome.setChecked(true);
        rMine.setChecked(false);
    }

    private void sendAppUpdateRequest() {
        Map<String, Object> params = RequestParamsUtil.createParams(this);
        params.put("data", VersionTool.getVersionName(this));
        // The response comes back to onResponse or onErrorResponse under APP_UPDATE_CODE, with the
        // reply parsed as AppUpdateBean.
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.APP_UPDATE_URL, params, this,
                Constants.APP_UPDATE_CODE, AppUpdateBean.class);
    }

    @Override
    protected void onResume() {
        // Push targets and the receiver are handled before super.onResume; the permission check,
        // analytics resume and gesture checks follow it.
        dealNotification();
        registerMessageReceiver();
        super.onResume();
        checkPermission();
        MobclickAgent.onResume(this);// UMeng

        dealGestureLogic();
    }

    /**
     * Picks one of three GesturePasswordActivity launches, or none. With no saved bean, it passes
     * skip and noback. With the forgot flag equal to 1, it passes noback only. With both gswitch
     * and isskipg nonzero, it passes skip only. For example, gswitch 1 and isskipg 0 starts
     * nothing.
     */
    private void dealGestureLogic() {
        if (user != null) {// 有用户
            // The lookup key is the user's mobile number.
            GestureSqlOperation.GestureBean bean = gs.getGestureByGkey(user.getMobile());
            if (bean == null) {// 表示从来没有设置过 指纹或手势密码
                Intent intent = new Intent();
                intent.putExtra("skip", true);
                intent.putExtra("noback", true);
                intent.setClass(this, GesturePasswordActivity.class);
                startActivity(intent);
                // 跳转到 设置手势密码
            } else {// 不为空
                // 用户被 开启了 忘记手势密码 所以先进行登录
                if (bean.getIsforgetgpsd() == 1 && user != null) {
                    Intent intent = new Intent();
                    intent.putExtra("noback", true);
                    intent.setClass(this, GesturePasswordActivity.class);
                    startActivity(intent);
                } else {
                    // 没有禁用手势密码 以及关闭了启用手势密码
                    if (bean.getGswitch() != 0 && bean.getIsskipg() != 0) {
                        Intent intent = new Intent();
                        intent.putExtra("skip", true);
                        intent.setClass(this, GesturePasswordActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    private void dealNotification() {

        // Clears the application-wide flag before any push target is opened.
        HtjfApplication.onGestureLoginPage = false;

        openPushTarget();

    }

    private void openPushTarget() {
        // The flag is reset before the current-activity check, so a request arriving while the
        // message page is already on top is consumed without a second launch.
        if (HtjfApplication.goMyMessage) {
            HtjfApplication.goMyMessage = false;

            Activity act = HtjfApplication.getCurrentActivity();
            if (act instanceof MyMessageActivity) {// 如果我的消息页面已经存在,不要跳转了
                // Returning here also skips the product check below for this resume; productId
                // stays set and is handled on a later resume.
                return;
            }

            Intent i = new Intent(this, MyMessageActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // This block does not return after starting the page, so a pending product detail can
            // also open in the same call.
            startActivity(i);
        }

        // An empty string means no pending product; any other value must be a decimal integer
        // string for parseInt.
        if (!"".equals(HtjfApplication.productId)) {
            Activity act = HtjfApplication.getCurrentActivity();
            if (act instanceof SanbiaoDetailActivity) {
                // The id is left unchanged here, so it is still pending if the detail page is on
                // top.
                return;
            }
            Intent i = new Intent(this, SanbiaoDetailActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("id", Integer.parseInt(HtjfApplication.productId));
            startActivity(i);
            // Cleared only after the launch, so each product id opens the detail page once.
            HtjfApplication.productId = "";
        }
    }

    @Override
    public void onClick(View v) {
        // Each radio button id maps to the tab index set up in initTabs.
        switch (v.getId()) {
            case R.id.rb_0:
                tabHost.setCurrentTab(0);
                break;
            case R.id.rb_1:
                tabHost.setCurrentTab(1);
                break;
            case R.id.rb_2:
                tabHost.setCurrentTab(2);
                break;
            case R.id.rb_3:
                // The mine tab needs a logged-in user; without one, the login screen opens and the
                // selection falls back to the home tab.
                if (user == null) {
                    UserTools.goLoginWithoutToast(this);
                    goHomePage();
                } else {
                    tabHost.setCurrentTab(3);
                }
                break;
        }
    }

    @Override
    public <T> void onResponse(T response, int requestCode) {
        // Request code APP_UPDATE_CODE matches the code passed in sendAppUpdateRequest. Only response code 6666
        // leads to the update dialog, and 3000 leads to login.
        if (requestCode == Constants.APP_UPDATE_CODE) {
            // The cast relies on sendAppUpdateRequest having asked VolleyTool to parse this
            // request code as AppUpdateBean.
            AppUpdateBean bean = (AppUpdateBean) response;

            if (bean.getRespCode() == 6666) {

                // Since the request repeats on every resume, this check stops a second dialog from
                // stacking while one is open; data must also be present.
                if (bean.getData() != null && (updateDialog == null || !updateDialog.isShowing())) {
                    showUpdateDialog(bean.getData());
                }
            } else if (bean.getRespCode() == 3000) {
                UserTools.goLogin(this);
            }


        }
    }

    /**
     * Inflates the dialog view first, then decides from version codes whether to show it. For
     * example, installed 12 and server 12 means no dialog, only the one-time guide. Server 13 with
     * isForce 1 shows a dialog with no cancel button. Server 13 with isForce 0, after the user
     * cancelled 13 before, returns with no dialog.
     */
    private void showUpdateDialog(final AppUpdateBean.Data data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.app_update_dialog, null);
        // These fields are reassigned on every call, including the early-return paths, so the
        // download callbacks always update the most recently inflated views.
        tv_progress = (TextView) v.findViewById(R.id.tv_progress);
        confirm = (Button) v.findViewById(R.id.confirm);
        TextView version = (TextView) v.findViewById(R.id.version);
        quxiao = (Button) v.findViewById(R.id.quxiao);
        TextView updateContent = (TextView) v.findViewById(R.id.updatetcontent);
        version.setText("版本：" + data.getVersionName());
        updateContent.setText(data.getNotice());
        apkurl = data.getDownloadUrl();

        int curversion = VersionTool.getVersionCode(this);// 当前版本
        int newversion = data.getVersionCode();// 获取服务器版本

        // When there is nothing to install, this path takes over showing the first-run guide that
        // the cancel button would otherwise show.
        if (newversion <= curversion) {// 表示 不需要进行 版本升级
            // 如果服务器版本 小于 或等于 当前版本 说明不需要升级
            boolean isFirst = SharePreUtils.getBoolean(this, Constants.ISFIRSTTIMEMAIN, true);

            if (isFirst == true) {// 是 第一次 进入
                SharePreUtils.putBoolean(this, Constants.ISFIRSTTIMEMAIN, false);
                showGuideDialog();
            }
            return;// 之前的版本 和 现在的版本一样 无需升级
        } else {
            if (newversion > curversion) {// 如果服务器版本 大于 当前版本
                // A forced update hides the cancel button and ignores the stored declined version,
                // so the dialog is shown again on every check.
                if (data.getIsForce() == 1) {// 强制升级 判断是否重复
                    quxiao.setVisibility(View.GONE);
                } else {// 运行选择升级
                    quxiao.setVisibility(View.VISIBLE);
                    // Holds the highest version the user has cancelled before; 0 if none is
                    // stored.
                    int localCode = SharePreUtils.getInt(this, Constants.VERSION_CODE, 0);
                    // A cancelled version is not offered again until the server reports a higher
                    // code.
                    if (localCode >= newversion) {// 本地已询问过 该版本
                        return;
                    }
                }
            }
            // A download left running from an earlier dialog keeps the new confirm button
            // disabled.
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
                    // Both buttons are locked during the download; the download's onFail callback
                    // re-enables them.
                    quxiao.setEnabled(false);
                    confirm.setEnabled(false);
                    confirm.setText("下载中");
                    confirm.setBackgroundColor(getResources().getColor(R.color.text_gray));

                    downloadApp();
                }
            });
            quxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (updateDialog != null && updateDialog.isShowing()) {
                        updateDialog.dismiss();


                        // Stores the declined version so later resumes skip the optional prompt
                        // for it.
                        SharePreUtils.putInt(MainActivity.this, Constants.VERSION_CODE, data.getVersionCode());
                        boolean isFirst = SharePreUtils.getBoolean(MainActivity.this, Constants.ISFIRSTTIMEMAIN, true);

                        if (isFirst == true) {// 是 第一次 进入
                            SharePreUtils.putBoolean(MainActivity.this, Constants.ISFIRSTTIMEMAIN, false);
                            showGuideDialog();
                        }


                    }


                }
            });

            builder.setView(v);
            // With cancellation off, the dialog is closed only by the cancel button or by the
            // download callbacks.
            builder.setCancelable(false);
            updateDialog = builder.show();
        }
    }

    private void downloadApp() {

        if (!"".equals(apkurl)) {
            // The callbacks update tv_progress and the buttons from the dialog built last, through
            // the fields set in showUpdateDialog.
            new InstallUtils(this, apkurl, APK_NAME, new InstallUtils.DownloadCallBack() {

                @Override
                public void onStart() {

                    Log.i(TAG, "InstallUtils---onStart");
                    tv_progress.setText("0%");
                }

                @Override
                public void onComplete(String path) {

                    Log.i(TAG, "InstallUtils---onComplete:" + path);
                    // The install is refused unless the downloaded archive passes the package name
                    // and signature check; the dialog then closes and isdownloading is reset.
                    if (!isSignedLikeThisApp(path)) {
                        isdownloading = false;
                        Toast.makeText(MainActivity.this, "安装失败", Toast.LENGTH_SHORT).show();
                        if (updateDialog != null) {
                            updateDialog.dismiss();
                        }
                        return;
                    }
                    // The provider authority is the package name plus ".fileProvider"; the install
                    // result is reported only by toast.
                    InstallUtils.installAPK(MainActivity.this, path, getPackageName() + ".fileProvider", new InstallUtils.InstallCallBack() {

                        @Override
                        public void onSuccess() {
                            Toast.makeText(MainActivity.this, "正在安装程序", Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onFail(Exception e) {
                            Toast.makeText(MainActivity.this, "安装失败:" + e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    });
                    tv_progress.setText("100%");
                    if (updateDialog != null) {
                        updateDialog.dismiss();
                    }
                    // The dialog is dismissed and the activity finished right after the install is
                    // handed off, without waiting for the install callbacks.
                    finish();
                }

                @Override
                public void onLoading(long total, long current) {

                    Log.i(TAG, "InstallUtils----onLoading:-----total:" + total + ",current:" + current);
                    // Percent comes from integer division, for example current 500 of total 2000
                    // gives 500*100/2000 = 25%.
                    tv_progress.setText((int) (current * 100 / total) + "%");
                }

                @Override
                public void onFail(Exception e) {

                    Log.i(TAG, "InstallUtils---onFail:" + e.getMessage());
                    isdownloading = false;
                    Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    // Restores the buttons to their pre-download state so the user can retry or
                    // cancel.
                    quxiao.setEnabled(true);
                    confirm.setEnabled(true);
                    confirm.setText("立即更新");
                    confirm.setBackgroundColor(getResources().getColor(R.color.main_green));
                }
            }).downloadAPK();


        }

    }

    /**
     * Returns true only when the archive can be parsed, carries at least one signature, and
     * declares this app's package name. Its signature array must also equal the installed app's
     * array element by element and in the same order. Any exception gives false.
     */
    private boolean isSignedLikeThisApp(String path) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        // Every request error shows the same server-error toast; the request code is not checked.
        CustomToast.showServerError(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume for analytics session tracking.
        MobclickAgent.onPause(this);
    }

    Dialog mDialog;

    /**
     * The window width is set to the display width after show(), once the dialog window exists, so
     * the overlay spans the screen.
     */
    private void showGuideDialog() {
        mDialog = new Dialog(this, R.style.dialog_no_border1);
        mDialog.setContentView(R.layout.guide_view1);
        Window mWindow = mDialog.getWindow();
        // The view lookups must run before initDialogListener, which sets listeners on the views
        // they return.
        initDialogView(mWindow);
        initDialogListener();
        mWindow.setGravity(Gravity.NO_GRAVITY);
        mDialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        mDialog.getWindow().setAttributes(lp);
    }

    private LinearLayout shangLay;
    private RelativeLayout step1Tip, step2Tip;
    private ImageView step3Image, step1Icon, step2Icon, step3Icon;
    private TextView step1Next, step2Next, step3Done;

    private void initDialogView(Window win) {
        shangLay = (LinearLayout) win.findViewById(R.id.shangLay);
        step1Tip = (RelativeLayout) win.findViewById(R.id.play1);
        step2Tip = (RelativeLayout) win.findViewById(R.id.play2);
        step3Image = (ImageView) win.findViewById(R.id.play3);
        step1Icon = (ImageView) win.findViewById(R.id.dplay1);
        step2Icon = (ImageView) win.findViewById(R.id.dplay2);
        step3Icon = (ImageView) win.findViewById(R.id.dplay3);
        step1Next = (TextView) win.findViewById(R.id.ok1);
        step2Next = (TextView) win.findViewById(R.id.ok2);
        step3Done = (TextView) win.findViewById(R.id.ok3);
    }

    /**
     * The guide steps through three stages: step1Next reveals the second, step2Next reveals the third and
     * scrolls the home tab, and step3Done closes the dialog.
     */
    private void initDialogListener() {
        step1Next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Step 1 tip turns INVISIBLE, so it keeps its layout space, while its icon and
                // button are GONE.
                step1Tip.setVisibility(View.INVISIBLE);
                step1Icon.setVisibility(View.GONE);
                step1Next.setVisibility(View.GONE);
                step2Tip.setVisibility(View.VISIBLE);
                step2Icon.setVisibility(View.VISIBLE);
                step2Next.setVisibility(View.VISIBLE);
            }
        });
        step2Next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                step2Tip.setVisibility(View.INVISIBLE);
                step2Icon.setVisibility(View.GONE);
                step2Next.setVisibility(View.GONE);
                // Hiding shangLay here leaves only the third-step image, icon and button visible.
                shangLay.setVisibility(View.INVISIBLE);
                step3Image.setVisibility(View.VISIBLE);
                step3Icon.setVisibility(View.VISIBLE);
                step3Done.setVisibility(View.VISIBLE);


                // Scrolls only when getCurrentActivity returns a HomeNewActivity; otherwise
                // nothing happens.
                if (getHomeNewActivity() != null) {
                    getHomeNewActivity().scrollToTqbj();
                }

            }
        });
        step3Done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * Returns the current activity cast to HomeNewActivity, or null for any other activity or
     * null.
     */
    private HomeNewActivity getHomeNewActivity() {
        Activity activity = getCurrentActivity();
        if (activity != null && activity instanceof HomeNewActivity) {
            activity = (HomeNewActivity) activity;
        } else {
            activity = null;
        }
        return (HomeNewActivity) activity;
    }


    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // Only the MESSAGE_RECEIVED_ACTION action is handled; other broadcasts are
                // ignored.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String message = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    // With message "hi" and empty extras, the toast reads "message : hi" followed
                    // by a newline; extras add a second line only when non-empty.
                    showMsg.append("message : " + message + "\n");
                    if (!TextUtils.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }

                    CustomToast.showToast(MainActivity.this, showMsg.toString());

                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onStop are forwarded to the push plugin interface created in onCreate.
        pHuaweiPushInterface.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        pHuaweiPushInterface.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver that the last onResume registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotiReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 10001 are shown as a toast and forwarded to the push plugin
        // interface; other codes go only to the superclass.
        if (requestCode == 10001) {
            Toast.makeText(this, "" + resultCode, Toast.LENGTH_LONG).show();
            pHuaweiPushInterface.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    public void registerMessageReceiver() {
        // onResume calls this repeatedly; drop the previous receiver first
        if (mNotiReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotiReceiver);
        }
        // A fresh NotiReceiver is built on each call; the filter matches only
        // MESSAGE_RECEIVED_ACTION.
        mNotiReceiver = new NotiReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mNotiReceiver, filter);
    }

}
