/*
 * Shows the signed-in user's profile with masked name and phone, gender, birthday, avatar and
 * risk-test level, and lets the user replace the avatar or open the risk assessment. The fields
 * are refilled from UserTools on every onResume, so changes saved elsewhere appear when the screen
 * comes back to the front. Tapping the avatar launches SelectPicActivity for a cropped picture.
 * onActivityResult takes its path, starts the upload in saveModify and shows a local round
 * preview. A successful upload stores the returned avatar in the saved user and reloads it with
 * Picasso.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.BaseDataBean;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.utils.BitmapUtils;
import com.pelterex.htjf.utils.CircleImageTransformation;
import com.pelterex.htjf.utils.HttpRequest;
import com.pelterex.htjf.utils.ImageUploadAsyncTask;
import com.pelterex.htjf.utils.ImageUtil;
import com.pelterex.htjf.utils.LoadingUtil;
import com.pelterex.htjf.utils.SystemUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VersionTool;
import com.pelterex.htjf.views.CustomToast;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used only to launch the picture picker in callCamera.
     */
    private Intent intent;

    /**
     * 用户名
     */
    private TextView nickname;
    /**
     * 手机号
     */
    private TextView phone;

    private TextView tv_gender;//性别

    /**
     * 出生日期
     */
    private TextView birth;

    private RelativeLayout rl_avatar;
    private String picPath;
    private ImageView avatar;
    private RelativeLayout fenxianceping;
    private TextView cepingjieguo;
    private User user;
    private AlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_data_activity);
        // The dialog is built once here and reused for every upload.
        loadingDialog = LoadingUtil.createDialog(this);
        initView();
        initHead();
        initData();
        initListener();
    }

    private void initHead() {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalDataActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("个人资料");
    }

    private void initView() {
        rl_avatar = (RelativeLayout) findViewById(R.id.rl_avatar);
        nickname = (TextView) findViewById(R.id.nickname);
        phone = (TextView) findViewById(R.id.phone);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        birth = (TextView) findViewById(R.id.birth);
        avatar = (ImageView) findViewById(R.id.avatar);
        fenxianceping = (RelativeLayout) findViewById(R.id.fenxianceping);
        cepingjieguo = (TextView) findViewById(R.id.cepingjieguo);
    }

    private void initData() {
    }

    private void initListener() {
        avatar.setOnClickListener(this);
        rl_avatar.setOnClickListener(this);
        fenxianceping.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        //设置数据
        user = UserTools.getUser(this);
        String xing = "";
        // Keeps the first character and adds one star for each remaining character, so a
        // four-character name becomes its first character plus "***". The name must be non-empty.
        for (int i = 1; i < user.getUserName().length(); i++) {
            xing += "*";
        }
        nickname.setText(user.getUserName().substring(0, 1) + xing);
        String mobile = user.getMobile();
        // Keeps the first three characters, adds four stars and then everything from index 7, so
        // an 11-digit number shows its first three and last four digits. The mobile number must be
        // at least seven characters long.
        String maskedPhone = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
        phone.setText(maskedPhone);
        // Only "1" shows female. Any other value, including null, shows male.
        if ("1".equals(user.getSex())) {
            tv_gender.setText("女");
        } else {
            tv_gender.setText("男");
        }
        birth.setText(user.getBirthday());
        // The face placeholder shows until the remote avatar has loaded.
        Picasso.with(PersonalDataActivity.this).load(user.getAvatar()).transform(new CircleImageTransformation()).placeholder(R.mipmap.face).into(avatar);
        //设置0：未测评  1：1:谨慎型  2:平衡型  3:成长型 4:进取型 5激进型
        int level = user.getRiskTest();
        String zt;
        // Levels 1 to 4 map one to one. Every other value, 5 or above or negative, falls through
        // to the last label.
        if (level == 0) {
            zt = "未测评";
        } else if (level == 1) {
            zt = "谨慎型";
        } else if (level == 2) {
            zt = "平衡型";
        } else if (level == 3) {
            zt = "成长型";
        } else if (level == 4) {
            zt = "进取型";
        } else {
            zt = "激进型";
        }
        // An untested level is drawn grey and any other level red.
        if (level == 0) {
            cepingjieguo.setTextColor(getResources().getColor(R.color.text_gray_heavy));
        } else {
            cepingjieguo.setTextColor(getResources().getColor(R.color.text_color_red));
        }
        cepingjieguo.setText(zt);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_avatar:
            case R.id.avatar:
                callCamera();
                break;
            case R.id.fenxianceping://分险测评

                Intent fxcp = new Intent();
                // An untested user goes to the assessment. Otherwise the result screen opens with
                // type 1, the level and its expiry.
                if (user.getRiskTest() == 0) {
                    fxcp.setClass(this, RiskAssessmentActivity.class);
                } else {
                    fxcp.putExtra("type", 1);
                    fxcp.setClass(this, TestResultActivity.class);
                    fxcp.putExtra("value", user.getRiskTest());
                    fxcp.putExtra("time", user.getRiskExpired());
                }
                startActivity(fxcp);

                break;
        }

    }


    /**
     * 打开选图页面，返回裁剪后的头像
     */
    private void callCamera() {
        intent = new Intent(this, SelectPicActivity.class);
        intent.putExtra("cropPhoto", true);
        // Request code 0 matches the single case handled in onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The cropped picture's file path comes back in the "photo_path" extra.
                    picPath = data.getStringExtra("photo_path");
                    //上传图片
                    saveModify();
                    // The preview is made from the local file while the upload is still running,
                    // so the new picture shows before the server replies.
                    Bitmap bitMap = BitmapUtils.toRoundBitmap(ImageUtil.readFile(picPath), 1.0F, R.color.white);
                    avatar.setImageBitmap(bitMap);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void saveModify() {
        LoadingUtil.showDialog(loadingDialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("system", "android");
        params.put("version", VersionTool.getVersionName(this));
        params.put("reqTime", String.valueOf(System.currentTimeMillis()));
        params.put("imei", SystemUtil.getImei(this));
        HashMap<String, File> files = new HashMap<>();
        // Without a path, the request goes out with no file part.
        if (picPath != null)
            files.put("file", new File(picPath));
        Map<String, String> headers = new HashMap<>();
        // The session id is sent as a header, separate from the form fields above.
        headers.put("sessionId", UserTools.getHeaderId(this));
        //上传头像
        String url = Constants.UPLOAD_AVATOR_URL;

        // "file" is the form field name the picture is posted under. The listener methods dismiss
        // the loading dialog before doing anything else.
        new ImageUploadAsyncTask(headers, params, files, "file", url, new HttpRequest.HttpRequestListener() {
            @Override
            public void httpError() {
                LoadingUtil.dismissDialog(loadingDialog);
                CustomToast.showToast(PersonalDataActivity.this, "上传失败，请重试");
            }

            @Override
            public void httpSuccess(String msg) {
                LoadingUtil.dismissDialog(loadingDialog);
                //字符串转BaseDataBean
                Gson gson = new Gson();
                BaseDataBean b = gson.fromJson(msg, BaseDataBean.class);
                // Only respCode 6666 updates the avatar. Any other code shows a generic server
                // error.
                if (b.getRespCode() == 6666) {
                    //刷新头像
                    User user = UserTools.getUser(PersonalDataActivity.this);
                    // The reply's data becomes the new avatar address, which is saved so that
                    // later screens and resumes use it.
                    user.setAvatar(b.getData());
                    UserTools.saveUser(PersonalDataActivity.this, user);
                    Picasso.with(PersonalDataActivity.this).load(user.getAvatar()).transform(new CircleImageTransformation()).placeholder(R.mipmap.face).into(avatar);
                } else {
                    CustomToast.showServerError(PersonalDataActivity.this);
                }


            }
        }).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
