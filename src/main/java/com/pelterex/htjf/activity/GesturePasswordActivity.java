/*
 * Records a new gesture by asking for it twice. A first drawing of at least 4 cells is kept in
 * mChosenPattern and shown on the indicator. The next drawing must equal it. On a match, the
 * pattern is hashed with LockPatternUtil.patternToHash, Base64-encoded and saved with the switch
 * on, under the user's mobile in GestureSqlOperation, and the activity finishes. The "skip" extra
 * shows a skip option that saves an empty, switched-off record. The "noback" extra blocks the back
 * key.
 */
package com.pelterex.htjf.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.HtjfApplication;
import com.pelterex.htjf.R;
import com.pelterex.htjf.db.GestureSqlOperation;
import com.pelterex.htjf.utils.Base64;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.views.gesturepsd.LockPatternIndicator;
import com.pelterex.htjf.views.gesturepsd.LockPatternUtil;
import com.pelterex.htjf.views.gesturepsd.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手势密码activity
 */
public class GesturePasswordActivity extends BaseActivity implements View.OnClickListener {
    private LockPatternIndicator lockPatternIndicator;
    private LockPatternView lockPatternView;
    private Button resetBtn;
    private TextView messageTv;
    private TextView skip;
    /**
     * Null while waiting for the first drawing. Once set, the next drawing is treated as the
     * confirmation.
     */
    private List<LockPatternView.Cell> mChosenPattern = null;
    private static final String TAG = "CreateGestureActivity";
    private static final long DELAYTIME = 600;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_password_activity);
        initView();
        init();
        initListener();
    }

    private void initView() {
        lockPatternIndicator = (LockPatternIndicator) findViewById(R.id.lockPatterIndicator);
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        resetBtn = (Button) findViewById(R.id.resetBtn);
        messageTv = (TextView) findViewById(R.id.messageTv);
        skip = (TextView) findViewById(R.id.skip);
        // getExtras() can return null, so both checks test for that first.
        Bundle extras=getIntent().getExtras();
        if(extras!=null&&extras.containsKey("skip")){
            skip.setVisibility(View.VISIBLE);
        }else{
            skip.setVisibility(View.GONE);
        }
        if (extras!=null&&extras.containsKey("noback")){
            noback= true;
        }
        // Reset stays hidden until a first pattern has been accepted.
        resetBtn.setVisibility(View.GONE);
    }

    private void init() {
        lockPatternView.setOnPatternListener(patternListener);
    }

    private void initListener() {
        resetBtn.setOnClickListener(this);
        skip.setOnClickListener(this);
    }

    private enum Status {
        //默认的状态
        DEFAULT(R.string.create_gesture_default, R.color.grey_a5a5a5),

        //第一次记录成功
        CORRECT(R.string.create_gesture_correct, R.color.grey_a5a5a5),

        //连接的点数小于4（二次确认的时候就不再提示连接的点数了）
        LESSERROR(R.string.create_gesture_less_error, R.color.red_f4333c),

        //二次确认错误
        CONFIRMERROR(R.string.create_gesture_confirm_error, R.color.red_f4333c),

        //二次确认正确
        CONFIRMCORRECT(R.string.create_gesture_confirm_correct, R.color.grey_a5a5a5);

        private Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }

        private int strId;
        private int colorId;
    }

    /**
     * Sets the message text and colour from the enum, then acts per state. CORRECT shows reset,
     * hides skip and fills the indicator. CONFIRMCORRECT saves the pattern and finishes.
     */
    private void updateStatus(Status status, List<LockPatternView.Cell> pattern) {
        messageTv.setTextColor(getResources().getColor(status.colorId));
        messageTv.setText(status.strId);
        switch (status) {
            case DEFAULT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case CORRECT:
                resetBtn.setVisibility(View.VISIBLE);
                skip.setVisibility(View.GONE);
                updateLockPatternIndicator();
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case LESSERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case CONFIRMERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                // A wrong confirmation stays shown in error mode for DELAYTIME ms, then clears.
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                break;
            case CONFIRMCORRECT:
                // Saved before setLockPatternSuccess finishes the activity.
                saveChosenPattern(pattern);
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                setLockPatternSuccess();
                break;
            default:
                break;
        }
    }

    /**
     * 更新保存手势的indicator
     */
    private void updateLockPatternIndicator() {
        if (mChosenPattern != null)
            lockPatternIndicator.setIndicator(mChosenPattern);
    }

    /**
     * Goes back to the first-drawing state: the held pattern and the indicator are both cleared.
     */
    void resetLockPattern() {
        mChosenPattern = null;
        lockPatternIndicator.setDefaultIndicator();
        updateStatus(Status.DEFAULT, null);
        lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
    }

    private void setLockPatternSuccess() {
        Toast.makeText(this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
        HtjfApplication.bekilled="111";
        finish();
    }

    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            lockPatternView.removePostClearPatternRunnable();
            // Each new drawing starts in default mode, with any pending clear cancelled.
            lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {
            // Example: a 3-cell first drawing gives LESSERROR and nothing is kept; a 5-cell one is
            // kept. In the second pass List.equals compares the cells in order, so the same cells
            // drawn in another order fail.
            if (mChosenPattern == null && pattern.size() >= 4) {
                // Keeps its own copy rather than the list the view passed in.
                mChosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
                updateStatus(Status.CORRECT, pattern);
            } else if (mChosenPattern == null && pattern.size() < 4) {
                updateStatus(Status.LESSERROR, pattern);
            } else if (mChosenPattern != null) {
                if (mChosenPattern.equals(pattern)) {
                    updateStatus(Status.CONFIRMCORRECT, pattern);
                } else {
                    updateStatus(Status.CONFIRMERROR, pattern);
                }
            }
        }
    };

    /**
     * 保存密码
     */
    private void saveChosenPattern(List<LockPatternView.Cell> pattern) {
        byte[] bytes = LockPatternUtil.patternToHash(pattern);
        saveGesture(bytes,false);
    }

    private void saveGesture(byte[] bytes,boolean isSkip) {
        // A user must be saved, since their mobile is the record key.
        String key = UserTools.getUser(this).getMobile();

        GestureSqlOperation gs = new GestureSqlOperation(this);
        // GestureBean is an inner class, so it is built through a GestureSqlOperation instance.
        GestureSqlOperation.GestureBean gb =gs.new GestureBean();
        gb.setIsforgetgpsd(0);
        if (isSkip){
            gb.setIsskipg(1);
            gb.setGswitch(0);
        }else{
            gb.setIsskipg(0);
            gb.setGswitch(1);
        }
        gb.setGkey(key);
        // A skip passes null bytes, which are stored as an empty string.
        if (bytes != null){
            gb.setGpsd(Base64.encode(bytes));
        }else{
            gb.setGpsd("");
        }
        // Updates the record if one exists for this key, otherwise inserts a new one.
        GestureSqlOperation.GestureBean storedGesture=gs.getGestureByGkey(key);
        if(storedGesture==null) {
            gs.saveGesture(gb);
        }else{
            gs.updateGestureByGkey(gb);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resetBtn:
                resetLockPattern();
                // Skip comes back only if the activity was started with the "skip" extra.
                skip.setVisibility(getIntent().hasExtra("skip") ? View.VISIBLE : View.GONE);
                resetBtn.setVisibility(View.GONE);
                break;
            case R.id.skip:
                // Saves a record with the skip flag set and the switch off, then closes.
                saveGesture(null, true);
                finish();
                break;
        }
    }
    /**
     * Set from the "noback" extra in initView.
     */
    boolean noback=false;
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When noback is set the back key is consumed, so the screen cannot be left without
        // finishing or skipping.
        if (keyCode == KeyEvent.KEYCODE_BACK&&noback) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
