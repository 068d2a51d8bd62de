/*
 * Shows a user's privilege principal and offers two actions: opening the privilege and inviting
 * friends through a share dialog. onCreate sends one request, and onResponse stores the returned
 * TqbjBean.Data in the data field. dealData then formats that field into the text views. onResume
 * reloads the user each time, so kaiqitequan checks the current verification and card state. The
 * invite path downloads an image in ImageLoaders, and its onPostExecute builds the ShareDialog on
 * the main thread. It uses data for the shared amount, so the displayed amount depends on whether
 * the request has already finished.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.TqbjBean;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.dialog.ShareDialog;
import com.pelterex.htjf.utils.DoubleUtil;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * Shows the 特权本金 data loaded with request code TQBJ_DETAIL_CODE. It also offers a share dialog
 * whose image is downloaded in ImageLoaders.
 */
public class TqbjActivity extends BaseActivity implements VolleyTool.HTTPListener, View.OnClickListener {

    private ImageView back;
    private TextView benjing;
    private TextView nianhualv;
    private TextView zuorishouyi;
    private TextView leijishouyi;
    private TextView day;
    private TextView notice;
    private TextView kaiqitq;//开启特权本金
    private ImageView getBj;
    private TextView houqituichu;
    private TextView chixu;
    private User user;
    /**
     * Set only by a successful response; stays null until then, and every reader checks it first.
     */
    private TqbjBean.Data data;//数据
    /**
     * Created afresh by each completed image download; onResume dismisses it when the screen comes
     * back to the front.
     */
    private ShareDialog dialog;//分享的弹框
    /**
     * Holds the dialog returned by builder.show(), so the two buttons inside it can dismiss it.
     */
    private AlertDialog kaiqiDialog;
    /**
     * Replaced by a new Dialog on every tap of getBj.
     */
    Dialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tqbj_activity);
        initView();
        initListener();
        sendRequest();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.ivBack);
        benjing = (TextView) findViewById(R.id.benjing);
        nianhualv = (TextView) findViewById(R.id.nianhualv);
        zuorishouyi = (TextView) findViewById(R.id.zuorishouyi);
        leijishouyi = (TextView) findViewById(R.id.leijishouyi);
        day = (TextView) findViewById(R.id.day);
        notice = (TextView) findViewById(R.id.notice);
        kaiqitq = (TextView) findViewById(R.id.kaiqitq);
        getBj = (ImageView) findViewById(R.id.getBj);
        houqituichu = (TextView) findViewById(R.id.houqituichu);
        chixu = (TextView) findViewById(R.id.chixu);
    }

    private void initListener() {
        back.setOnClickListener(this);
        kaiqitq.setOnClickListener(this);
        getBj.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        // Reloaded on every resume, so a name check or card binding done on another screen counts
        // when this screen returns.
        user = UserTools.getUser(TqbjActivity.this);
        initData();//加载数据
    }

    private void initData() {


    }

    /**
     * 请求特权本金数据
     */
    private void sendRequest() {
        Map<String, Object> params = RequestParamsUtil.createParams(TqbjActivity.this);

        // Request code TQBJ_DETAIL_CODE must match the check in onResponse, which casts the result to TqbjBean.
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.TQBJ_DETAIL_URL, params, this, Constants.TQBJ_DETAIL_CODE, TqbjBean.class);
    }

    private void dealData() {

        // Returns with no change until a successful response has filled data.
        if (data != null) {
            StyleSpan bold = new StyleSpan(Typeface.BOLD);
            //年化率处理
            String nhl = DoubleUtil.two(Double.parseDouble(data.getAnnualRate()) * 100) + "%";
            SpannableStringBuilder sp = new SpannableStringBuilder(nhl);
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(30, true);
            sp.setSpan(span, 0, nhl.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The same bold span object is also set on the principal text below; each builder
            // keeps its own span entries.
            sp.setSpan(bold, 0, nhl.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            nianhualv.setText(sp);

            //特权本金
            String bj = DoubleUtil.two(Double.parseDouble(data.getPrincipal()));
            SpannableStringBuilder sp1 = new SpannableStringBuilder(bj);
            AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(30, true);
            sp1.setSpan(span1, 0, bj.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sp1.setSpan(bold, 0, bj.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            benjing.setText(sp1);

            //提示内容
            String nt = "特权本金本身不可提现，但到期后会将收益打入您的账户您可提现或投资(特权收益请去账户余额提现)。";
            SpannableStringBuilder sp2 = new SpannableStringBuilder(nt);
            ForegroundColorSpan ys = new ForegroundColorSpan(getResources().getColor(R.color.text_color_red));
            // Only the part of the notice from character index 32 to the end is colored red; the
            // first part keeps the default color.
            sp2.setSpan(ys, 32, nt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            notice.setText(sp2);

            zuorishouyi.setText(DoubleUtil.two(Double.parseDouble(data.getYesterdayIncome())) + "元");
            leijishouyi.setText(DoubleUtil.two(Double.parseDouble(data.getAccumulatedIncome())) + "元");
            day.setText(data.getTerm() + "天");
            houqituichu.setText(data.getTerm() + "天到期退出");
            // The term appears in three views, each time with "天" after it.
            chixu.setText("每笔进账特权本金计息时间持续" + data.getTerm() + "天,到期自动退出。");

        }

    }

    @Override
    public <T> void onResponse(T t, int requestCode) {
        // Only code TQBJ_DETAIL_CODE is handled. 6666 means success, 3000 sends the user to login, and
        // anything else shows the server message.
        if (requestCode == Constants.TQBJ_DETAIL_CODE) {
            TqbjBean bean = (TqbjBean) t;

            if (bean.getRespCode() == 6666) {
                data = bean.getData();
                dealData();
            } else if (bean.getRespCode() == 3000) {
                UserTools.goLogin(TqbjActivity.this);
            } else {
                CustomToast.showToast(this, bean.getRespMsg());
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {

        // Every failed request shows the same server error toast, whatever its request code.
        CustomToast.showServerError(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.kaiqitq:
                kaiqitequanDialog();
                break;
            case R.id.getBj:
                showDialog();
                break;
        }


    }

    /**
     * 去开启的方法
     */
    private void kaiqitequan() {
        Intent intent = null;
        // The real-name check comes first. If realAuth is "0" the user goes to name verification
        // with gobind set to 0. Only a verified user whose isBindCard is "0" goes to card binding,
        // and a user who is both verified and bound is sent nowhere.
        if ("0".equals(user.getRealAuth())) {
            intent = new Intent();
            intent.setClass(this, VerifyTrueNameActivity.class);
            intent.putExtra("gobind", 0);
            startActivity(intent);
        } else if ("0".equals(user.getIsBindCard())) {
            intent = new Intent();
            intent.setClass(this, BindCardActivity.class);
            startActivity(intent);
        }
    }


    /**
     * 开启特权弹框
     */
    private void kaiqitequanDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.tqbj_notice_layout, null);
        TextView close = (TextView) v.findViewById(R.id.quxiao);
        TextView kaitong = (TextView) v.findViewById(R.id.kaitong);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check guards against a tap before builder.show() has stored the dialog.
                if (kaiqiDialog != null) {
                    kaiqiDialog.dismiss();
                }
            }
        });
        kaitong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation starts before the dialog is dismissed, and the dialog closes even
                // when kaiqitequan starts nothing.
                kaiqitequan();
                if (kaiqiDialog != null) {
                    kaiqiDialog.dismiss();
                }
            }
        });
        builder.setView(v);
        kaiqiDialog = builder.show();

    }

    /**
     * 邀请好友弹框
     */
    private void showDialog() {
        mDialog = new Dialog(TqbjActivity.this, R.style.dialog_no_border);
        mDialog.setContentView(R.layout.tqbj_tanchuang_layout);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        ImageView ivClose = (ImageView) mDialog.findViewById(R.id.close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }

            }
        });
        TextView yaoqinghaoyou=(TextView) mDialog.findViewById(R.id.yaoqinghaoyou);
        yaoqinghaoyou.setOnClickListener(new View.OnClickListener() {//   邀请好友
            @Override
            public void onClick(View v) {
                String url="http://app.finance-bank.example/touzikr-api/static/images/inviteShare.png";
                // Each tap starts a new download task; the share dialog only appears once that
                // download finishes.
                new ImageLoaders(url).execute();
            }
        });
        if (mDialog != null) {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }

    }
    /**
     * Downloads the share image off the main thread, then builds and shows the share dialog.
     * Because the class is not static, it reads the activity's data and dialog fields.
     */
    public class ImageLoaders extends AsyncTask<String, Void, Bitmap> {

        private String urlImg = "";
        public ImageLoaders(String url) {
            urlImg = url;
        };

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap;
            try (InputStream in = new URL(urlImg).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
                // On a network or stream failure the task returns null. ShareDialog.setData then
                // receives a null image and the dialog still opens.
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        protected void onPostExecute(Bitmap head) {
            // The amount defaults to "1000". It is replaced only by a share number that is
            // non-null, non-empty and parses to more than 0: "500" is used, while "0" or "-5" keep
            // 1000. A non-numeric string throws in the parse.
            String shareAmount = "1000";
            if (data != null) {
                String shareNumberText = data.getShareNumber();
                if (shareNumberText != null && !"".equals(data.getShareNumber()) && Double.parseDouble(data.getShareNumber()) > 0) {
                    shareAmount = data.getShareNumber();
                }
            }
            dialog = new ShareDialog(TqbjActivity.this);

            // The share link is SHARE_URL followed by the user ID, read fresh from UserTools when
            // the download completes.
            String url = Constants.SHARE_URL + UserTools.getUser(TqbjActivity.this).getUserId();
            dialog.setData(
                    url,
                    "示例金融，好友都在用！来就送" + shareAmount + "元现金！",
                    "拿现金，好朋友一起理财，收益翻倍哦～示例金融，值得托付！"
                    , head);
            // The dialog is shown only while the activity is neither finishing nor destroyed,
            // since the download may end after the user has left. isDestroyed needs API 17, which
            // the TargetApi annotation declares.
            if (TqbjActivity.this != null && !TqbjActivity.this.isDestroyed() && !TqbjActivity.this.isFinishing()) {
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        }
    }
}
