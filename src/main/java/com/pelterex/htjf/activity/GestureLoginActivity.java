/*
 * Unlocks the app with the saved user's gesture pattern. Without a saved user it closes at once.
 * Otherwise it loads the Base64 gesture stored under the user's mobile, decodes it and checks each
 * finished pattern with LockPatternUtil.checkPattern. A match records the time in shared
 * preferences, sets HtjfApplication.justGestureLogin and finishes. Five misses, or the forget
 * button, turn off the gesture record, clear the user and open LoginActivity. Back closes the
 * app's activities through HtjfApplication.
 */
package com.pelterex.htjf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelterex.htjf.Constants;
import com.pelterex.htjf.HtjfApplication;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.db.GestureSqlOperation;
import com.pelterex.htjf.utils.Base64;
import com.pelterex.htjf.utils.CircleImageTransformation;
import com.pelterex.htjf.utils.DateUtil;
import com.pelterex.htjf.utils.SharePreUtils;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.views.gesturepsd.LockPatternUtil;
import com.pelterex.htjf.views.gesturepsd.LockPatternView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 手势登陆界面
 */
public class GestureLoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Milliseconds the error pattern stays drawn before it is cleared.
     */
    private static final long DELAYTIME = 600;
    private GestureSqlOperation gestureOperation;
    private LockPatternView lockPatternView;
    private TextView messageTv;
    private TextView forgetGestureBtn;
    private TextView shoujihao;
    private TextView ri;
    private TextView yue;
    private TextView week;
    private User user;
    /**
     * Decoded stored gesture. Every finished pattern is checked against it.
     */
    private byte[] gesturePassword;
    private ImageView avator;
    private TextView status;
    private static final String TAG = "GestureLoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_login);
        HtjfApplication.pushActivity(this);
        count=0;
        user = UserTools.getUser(this);
        // With no user there is no mobile to use as the gesture key, so the screen closes before
        // any views are set up.
        if (user == null) {
            finish();
        } else {
            initView();
            init();
            initListener();
        }
    }

    private void init() {
        gestureOperation = new GestureSqlOperation(this);
        // The lookup result is used directly, so a gesture record must exist for this mobile.
        String psd = gestureOperation.getGestureByGkey(user.getMobile()).getGpsd();
        gesturePassword = Base64.decodeBase64(psd);
        lockPatternView.setOnPatternListener(patternListener);
        updateStatus(Status.DEFAULT);
    }

    private void initView() {
        avator = (ImageView) findViewById(R.id.avator);
        shoujihao = (TextView) findViewById(R.id.shoujihao);
        ri = (TextView) findViewById(R.id.ri);
        yue = (TextView) findViewById(R.id.yue);
        week = (TextView) findViewById(R.id.week);
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        messageTv = (TextView) findViewById(R.id.messageTv);
        forgetGestureBtn = (TextView) findViewById(R.id.forgetGestureBtn);
        status = (TextView) findViewById(R.id.status);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (UserTools.isLogined(this)) {
            Picasso.with(this).load(UserTools.getUser(this).getAvatar()).transform(new CircleImageTransformation()).placeholder(R.mipmap.face).into(avator);
            String phone = UserTools.getUser(this).getMobile();
            // mask the four middle digits of the mobile number
            String maskedPhone = phone.substring(0,3)+"****"+phone.substring(7,phone.length());
            // Example: 13812345678 becomes 138****5678. The number must be at least seven
            // characters long.
            shoujihao.setText(maskedPhone);
        }
        ri.setText(DateUtil.getDay(System.currentTimeMillis()) + "");
        yue.setText((DateUtil.getMonth(System.currentTimeMillis()) + 1) + "月");
        week.setText(DateUtil.getWeek(System.currentTimeMillis()));
    }
    private void initListener() {
        forgetGestureBtn.setOnClickListener(this);
    }

    /**
     * Takes the message text and colour from the enum, then sets the pattern view. ERROR schedules
     * a clear after DELAYTIME, and CORRECT completes the login.
     */
    private void updateStatus(Status status) {
        messageTv.setText(status.strId);
        messageTv.setTextColor(getResources().getColor(status.colorId));
        switch (status) {
            case DEFAULT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case ERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                break;
            case CORRECT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                loginGestureSuccess();
                break;
            default:
                break;
        }
    }
    private void loginGestureSuccess() {
        HtjfApplication.justGestureLogin=true;
        // Stores the unlock time under the GESTURETIME key.
        SharePreUtils.putLong(this,Constants.GESTURETIME,System.currentTimeMillis());
        finish();
    }
    private int count=0;

    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Cancels any pending clear so it cannot wipe a pattern that is being drawn.
            lockPatternView.removePostClearPatternRunnable();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {
            if (pattern != null) {
                if (LockPatternUtil.checkPattern(pattern, gesturePassword)) {
                    updateStatus(Status.CORRECT);
                } else {
                    // Example: the first miss makes count 1 and the message shows 4 tries left.
                    // The fifth miss makes count 5 and calls forgetGesturePasswrod.
                    count++;
                    status.setText("密码输入错误，您还能再输" + (5 - count) + "次");
                    status.setTextColor(getResources().getColor(R.color.text_color_red));
                    if(count==5){
                        forgetGesturePasswrod();
                    }
                    updateStatus(Status.ERROR);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgetGestureBtn:
                forgetGesturePasswrod();
                break;
        }
    }

    /**
     * Marks the gesture record as forgotten and switched off, clears the saved user, calls
     * HtjfApplication.justKeepRootActivity and opens the login screen.
     */
    private void forgetGesturePasswrod() {
        Intent intent = new Intent(this, LoginActivity.class);
        GestureSqlOperation gs=new GestureSqlOperation(this);
        // The mobile must be read here, before saveUser(null) clears the user.
        GestureSqlOperation.GestureBean bean=gs.getGestureByGkey(UserTools.getUser(this).getMobile());
        bean.setIsforgetgpsd(1);
        bean.setGswitch(0);
        gs.updateGestureByGkey(bean);
        UserTools.saveUser(this,null);
        HtjfApplication.justKeepRootActivity();
        startActivity(intent);
        finish();
    }



    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back clears HtjfApplication.bekilled, calls HtjfApplication.finishAll and consumes
            // the key.
            HtjfApplication.bekilled=null;
            HtjfApplication.finishAll();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each state pairs a message string resource with a colour resource.
     */
    private enum Status {
        //默认的状态
        DEFAULT(R.string.gesture_default, R.color.grey_a5a5a5),

        //密码输入错误
        ERROR(R.string.gesture_error, R.color.red_f4333c),

        //输入正确
        CORRECT(R.string.gesture_correct, R.color.grey_a5a5a5);

        private Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }

        private int strId;
        private int colorId;

    }
}
