/*
 * Runs a ten-question risk questionnaire, one question at a time, and submits the answers to the
 * server. Each question's option list comes from a string-array resource and is shown in a
 * RecyclerView through RiskAssessmentAdapter. The adapter reports the tapped option back through
 * setIndex, and the activity keeps the answers in indexs. The previous and next buttons move index
 * and redraw the screen through initData. On the last question, the next button posts every answer
 * as a letter. A successful reply stores the risk level and its expiry on the saved user, opens
 * TestResultActivity and closes this screen.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.adapter.RiskAssessmentAdapter;
import com.pelterex.htjf.bean.RiskBean;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.utils.LoadingUtil;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, adapter callback and HTTP listener, so every reply and tap is
 * handled here against the shared index and indexs state.
 */
public class RiskAssessmentActivity extends BaseActivity implements View.OnClickListener, RiskAssessmentAdapter.CheckCallback, VolleyTool.HTTPListener {

    private RecyclerView mRecyclerView;
    private MyLayoutManager mLinearLayoutManager;
    private TextView qtitle;
    private TextView shangyiti;
    private TextView xiayiti;
    private TextView yiwancheng;
    private RiskAssessmentAdapter riskAssessmentAdapter;
    /**
     * Starts as five nulls handed to the adapter in initView; initData replaces it with the real
     * options before anything is shown.
     */
    private String[] list = new String[5];
    private String[] titles = {"1、您的年龄是？", "2、您的家庭年收入为（折合人民币）？", "3、在您每年的家庭收入中，可用于金融投资（储蓄存款除外）的比例为？", "4、以下哪项最能说明您的投资经验？", "5、您有多少年投资股票、基金、外汇、金融衍生产品等风险投资品的经验？", "6、以下哪项描述最符合您的投资态度？", "7、以下情况，您会选择哪一种？", "8、您计划的投资期限是多久？", "9、您的投资目的是？", "10、您的投资出现何种程度的波动时，您会呈现明显的焦虑？"};
    /**
     * Holds the chosen option position for each question, in the same order as titles and items;
     * -1 means unanswered. Answers survive moving back and forth because nothing resets this
     * array.
     */
    private int[] indexs = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    private int[] items = new int[]{R.array.question1, R.array.question2, R.array.question3, R.array.question4, R.array.question5, R.array.question6, R.array.question7, R.array.question8, R.array.question9, R.array.question10};
    /**
     * Position of the question on screen, kept between 0 and 9 by onClick.
     */
    private int index = 0;
    private AlertDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before initData and initListener, since both use the views and the
        // adapter it creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.risk_assessment_activity);
        loadingDialog = LoadingUtil.createDialog(this);
        initView();
        initHead();
        initData(0);
        initListener();
    }

    private void initView() {
        qtitle = (TextView) findViewById(R.id.qtitle);
        xiayiti = (TextView) findViewById(R.id.xiayiti);
        shangyiti = (TextView) findViewById(R.id.shangyiti);
        yiwancheng = (TextView) findViewById(R.id.yiwancheng);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLinearLayoutManager = new MyLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        riskAssessmentAdapter = new RiskAssessmentAdapter(this);
        riskAssessmentAdapter.setData(list);
        mRecyclerView.setAdapter(riskAssessmentAdapter);
    }

    /**
     * Redraws the whole screen for one question. The counter reads index+1 of 10, the next button
     * gets its submit label on question 10, and the previous button is hidden on question 1.
     */
    private void initData(int index) {
        qtitle.setText(titles[index]);
        list = getResources().getStringArray(items[index]);
        riskAssessmentAdapter.setData(list);
        riskAssessmentAdapter.notifyDataSetChanged();
        // Restores any earlier choice, so stepping back to an answered question shows it still
        // selected.
        riskAssessmentAdapter.setChooseIndex(indexs[index]);
        yiwancheng.setText((index + 1) + "/10");
        if (index == 9) {
            xiayiti.setText("提交");
        } else {
            xiayiti.setText("下一题");
        }
        if (index == 0) {
            shangyiti.setVisibility(View.GONE);
        } else {
            shangyiti.setVisibility(View.VISIBLE);
        }
    }

    private void initHead() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RiskAssessmentActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("风险测评");
    }

    private void initListener() {
        shangyiti.setOnClickListener(this);
        xiayiti.setOnClickListener(this);
        riskAssessmentAdapter.setCallback(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shangyiti:
                if (index != 0) {
                    index--;
                    initData(index);
                }
                break;
            case R.id.xiayiti:
                // Moving forward or submitting requires the current question to be answered. Since
                // every earlier question had to pass this check, all ten have answers by the time
                // index 9 submits.
                if (indexs[index] == -1) {
                    CustomToast.showToast(this, "请先完成当前题");
                    return;
                }
                if (index == 9) {
                    sendRequest();
                } else {
                    index++;
                    initData(index);
                }
                break;
        }
    }

    /**
     * Builds one object per question with its 1-based number and a letter for the choice.
     * Positions 0 to 3 map to A to D, and any other value maps to E. For example, indexs[2] == 1
     * gives {"question":"3","answer":"B"}. The loading dialog shown here is closed in onResponse
     * or onErrorResponse.
     */
    private void sendRequest() {
        LoadingUtil.showDialog(loadingDialog);
        Map<String, Object> params = RequestParamsUtil.createParams(RiskAssessmentActivity.this);
        JSONArray array = new JSONArray();
        for (int i = 0; i < indexs.length; i++) {
            String answer = "";
            if (indexs[i] == 0) {
                answer = "A";
            } else if (indexs[i] == 1) {
                answer = "B";
            } else if (indexs[i] == 2) {
                answer = "C";
            } else if (indexs[i] == 3) {
                answer = "D";
            } else {
                answer = "E";
            }
            JSONObject obj = new JSONObject();
            try {
                obj.put("question", String.valueOf((i + 1)));
                obj.put("answer", answer);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(obj);
        }
        params.put("data", array);
        // Request code RISK_CODE is matched in onResponse to pick out this reply.
        VolleyTool.postJson(UserTools.getHeaderId(RiskAssessmentActivity.this), Constants.RISK_URL, params, RiskAssessmentActivity.this, Constants.RISK_CODE, RiskBean.class);
    }

    @Override
    public void setIndex(int position) {
        // Called by the adapter when an option is tapped; it records the option position against
        // the question currently on screen.
        indexs[index] = position;
    }

    @Override
    public <T> void onResponse(T t, int requestCode) {
        // The dialog is dismissed only for a reply carrying RISK_CODE; replies with any other code
        // are ignored.
        if (requestCode == Constants.RISK_CODE) {
            LoadingUtil.dismissDialog(loadingDialog);
            RiskBean rb = (RiskBean) t;
            // On code 6666, the level and expiry go both to the result screen, as the "value" and
            // "time" extras, and into the stored user. Any other code only shows the server's
            // message and keeps the questionnaire open for another submit.
            if (rb.getRespCode() == 6666) {
                Intent intent = new Intent();
                intent.putExtra("value", rb.getData().getLevel());
                intent.putExtra("time", rb.getData().getExpiredDate());
                intent.setClass(RiskAssessmentActivity.this, TestResultActivity.class);
                startActivity(intent);
                Log.e("打印数据看看：", indexs[0] + " " + indexs[1] + " " + indexs[2] + " " + indexs[3] + " " + indexs[4] + " " + indexs[5] + " " + indexs[6] + " " + indexs[7] + " " + indexs[8] + " " + indexs[9] + " ");
                User user = UserTools.getUser(this);
                user.setRiskTest(rb.getData().getLevel());
                user.setRiskExpired(rb.getData().getExpiredDate());
                UserTools.saveUser(RiskAssessmentActivity.this, user);
                RiskAssessmentActivity.this.finish();
            } else {
                CustomToast.showToast(this, rb.getRespMsg());
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        LoadingUtil.dismissDialog(loadingDialog);
        CustomToast.showServerError(this);
    }

    /**
     * Sizes the list to the total size of its items rather than to the parent, by measuring every
     * item itself.
     */
    public class MyLayoutManager extends LinearLayoutManager {
        private int[] mMeasuredDimension = new int[2];

        public MyLayoutManager(Context context) {
            super(context);
        }

        public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            final int widthMode = View.MeasureSpec.getMode(widthSpec);
            final int heightMode = View.MeasureSpec.getMode(heightSpec);
            final int widthSize = View.MeasureSpec.getSize(widthSpec);
            final int heightSize = View.MeasureSpec.getSize(heightSpec);

            int width = 0;
            int height = 0;
            // Vertical lists sum the item heights and take the width from item 0; horizontal lists
            // sum widths and take the height from item 0. For example, three 48-pixel-high rows
            // give a height of 144.
            for (int i = 0; i < getItemCount(); i++) {
                try {
                    measureScrapChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    width += mMeasuredDimension[0];
                    if (i == 0) {
                        height = mMeasuredDimension[1];
                    }
                } else {
                    height += mMeasuredDimension[1];
                    if (i == 0) {
                        width = mMeasuredDimension[0];
                    }
                }
            }

            // check size & mode separately.
            switch (heightMode) {
                // An exact height from the parent overrides the summed height; other modes keep
                // the sum.
                case View.MeasureSpec.EXACTLY:
                    height = heightSize;
                    break;
            }

            setMeasuredDimension(widthSpec, height);
        }

        /**
         * Fetches the item view for a position, measures it under the given width spec and a
         * height spec derived from its layout params, and writes its size plus margins into
         * measuredDimension. The view is then handed back to the recycler.
         */
        private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
            View view = recycler.getViewForPosition(position);
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
                view.measure(widthSpec, childHeightSpec);
                measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                recycler.recycleView(view);
            }
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            super.onLayoutChildren(recycler, state);
        }
    }
}
