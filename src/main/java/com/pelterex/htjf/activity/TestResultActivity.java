/*
 * Shows the outcome of a risk assessment. The numeric result passed in the intent picks a label, a
 * description and an image, and the passed time is shown as the validity date. onCreate reads the
 * extras before it calls initView, initHead, initData and initListener, so every view exists
 * before initData fills it. Re-testing reopens RiskAssessmentActivity and closes this screen;
 * confirming or pressing back only closes it.
 */
package com.pelterex.htjf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TestResultActivity extends BaseActivity implements View.OnClickListener {
    private TextView leixing;
    private ImageView leixingimg;
    private TextView leixingmiaoshu;
    private TextView retest;
    private TextView confirm;
    /**
     * Assessment level from the "value" extra; Bundle.getInt yields 0 when the key is absent.
     */
    private int result = 0;
    /**
     * Timestamp from the "time" extra, shown as the validity date; how it reads is decided by
     * DateUtil.formatChineseDate.
     */
    private long time = 0;
    /**
     * Display mode: 1 hides the confirm button, and the value stays 0 when the intent carries no
     * "type" extra.
     */
    private int type=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_result_activity);
        if(getIntent().getExtras().containsKey("type")){
            type=getIntent().getExtras().getInt("type");
        }
        result = getIntent().getExtras().getInt("value");
        time = getIntent().getExtras().getLong("time");
        initView();
        initHead();
        initData();
        initListener();
        if(type==1){
            confirm.setVisibility(View.GONE);
        }else {
            confirm.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        leixing=(TextView)findViewById(R.id.leixing);
        leixingimg=(ImageView)findViewById(R.id.leixingimg);
        leixingmiaoshu=(TextView)findViewById(R.id.leixingmiaoshu);
        retest=(TextView)findViewById(R.id.retest);
        confirm=(TextView)findViewById(R.id.confirm);
        if(type==1){
            confirm.setVisibility(View.GONE);
        }else {
            confirm.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        retest.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    private void initData() {
        String lx="";
        String lxms="";
        int bgr=0;
        // Levels 1 to 4 map to profiles of rising risk. Any other value falls to the last branch
        // and shows the most aggressive profile. That includes 0 from a missing extra and anything
        // above 4, so result 7 is shown the same as 5.
        if(result==1){
            lx="谨慎型";
            lxms="可以购买低风险产品";
            bgr=R.mipmap.jingshenxing;
        }else if(result==2){
            lx="平衡型";
            lxms="可以购买中低风险及以下产品";
            bgr=R.mipmap.pinghengxing;
        }else if(result==3){
            lx="成长型";
            lxms="可以购买中等风险及以下产品";
            bgr=R.mipmap.chengzhangxing;
        }else if(result==4){
            lx="进取型";
            lxms="可以购买中高风险及以下产品";
            bgr=R.mipmap.jinquxing;
        }else{
            lx="激进型";
            lxms="可以购买高风险及以下产品";
            bgr=R.mipmap.jijinxing;
        }
        leixing.setText(lx);
        leixingimg.setImageResource(bgr);

        Date date=new Date();
        Calendar rightNow = new GregorianCalendar();
        rightNow.setTime(date);
        rightNow.add(Calendar.YEAR,1);//日期加1年

        // The description and the validity date share one TextView, split by a line break.
        leixingmiaoshu.setText(lxms+"\n  有效期至"+ DateUtil.formatChineseDate(time));



    }

    private void initHead() {
        ImageView imageView=(ImageView)findViewById(R.id.back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView  textView=(TextView)findViewById(R.id.title);
        textView.setText("测评结果");
    }

    @Override
    public void onClick(View view) {
        Intent intent=null;
        switch (view.getId()) {
            case R.id.retest://重新测试
                intent=new Intent();
                // Each risk text above allows the products at its own level and below, so a new
                // test can widen or narrow what the user may buy.
                intent.setClass(TestResultActivity.this,RiskAssessmentActivity.class);
                startActivity(intent);
                // Finishing after the new test starts removes this result from the back stack, so
                // leaving the test does not return to the old result.
                finish();
                break;
            case R.id.confirm:
                finish();
                break;
        }
    }
}
