/*
 * Result screen shown after a transaction. The "title" extra decides whether the withdrawal notice
 * is visible, and both the back arrow and the detail link just close the screen. initView reads
 * the extra, so the intent must carry extras when this activity starts.
 */
package com.pelterex.htjf.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.umeng.analytics.MobclickAgent;

public class TradeSuccessActivity extends BaseActivity {
    private TextView checkDetail;
    private TextView content;
    private TextView tixianNotice;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_success_activity);
        initView();
        initHead();
        initListener();
    }

    private void initView() {
        checkDetail=(TextView)findViewById(R.id.checkDetail);
        content =(TextView)findViewById(R.id.content);
        tixianNotice=(TextView)findViewById(R.id.tixianNotice);
        String title=getIntent().getExtras().getString("title");
        // Only the exact title "提现成功" shows the notice; any other title, including a missing one,
        // hides it.
        if("提现成功".equals(title)){
            tixianNotice.setVisibility(View.VISIBLE);
        }else{
            tixianNotice.setVisibility(View.GONE);
        }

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
        textView.setText("交易结果");
    }

    private void initListener() {
        checkDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing returns to whatever screen opened this result.
                finish();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // This call pairs with MobclickAgent.onPause below so Umeng can count the time spent on
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
