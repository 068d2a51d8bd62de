/*
 * Shows the user's messages as a list that grows one page at a time as the user scrolls to its
 * end. onCreate builds the views and an empty list shared with MyMessageAdapter, then requests
 * page 1. The scroll listener raises page and requests the next one. Replies arrive through
 * VolleyTool.HTTPListener: onResponse appends rows, marks the end and toggles the empty layout,
 * and onErrorResponse steps page back. The fields page, loading and lastPage are shared between
 * the scroll listener and the two callbacks.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseFragmentActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.adapter.MyMessageAdapter;
import com.pelterex.htjf.bean.MyMessageBean;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息
 */
public class MyMessageActivity extends BaseFragmentActivity implements View.OnClickListener, VolleyTool.HTTPListener {

    private RecyclerView mRefreshRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private ArrayList<MyMessageBean.UserMessage> mData;
    private MyMessageAdapter myMessageAdapter;
    /**
     * Starts at 1, is raised before each load-more request and stepped back when that page fails.
     */
    private int page = 1;
    /**
     * Page size is not sent with the request. It is only used to judge whether a reply was short.
     */
    private int size = 10;
    private RelativeLayout emptyLayout;
    private View mFootView;
    /**
     * Set only when a successful reply brings zero rows. Once it is true, scrolling never requests
     * again.
     */
    private boolean lastPage = false;
    /**
     * True while a next page is requested and its reply has not come yet.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_message_activity);
        initHead();
        initView();
        initListener();
        // initData must run before sendRequest and before any scroll, because the scroll listener
        // and onResponse both read myMessageAdapter.
        initData();
        sendRequest();
    }

    private void initHead() {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMessageActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("我的消息");
    }

    private void initView() {
        mRefreshRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRefreshRecyclerView.setLayoutManager(mLinearLayoutManager);
        emptyLayout = (RelativeLayout) findViewById(R.id.emptyLayout);
    }

    private void initListener() {
        mRefreshRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling stops with the last item visible, no empty page
                // has come back yet and no page is still loading.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mLinearLayoutManager.findLastVisibleItemPosition() + 1 == myMessageAdapter.getItemCount() && !lastPage && !loading) {
                    //加载更多
                    showFootview(true);
                    // Page is raised before the request so that sendRequest sends the new number.
                    // A failure steps it back.
                    page++;
                    loading = true;
                    sendRequest();
                }
            }
        });
    }

    private void initData() {
        mData = new ArrayList<>();
        myMessageAdapter = new MyMessageAdapter(this);
        myMessageAdapter.setData(mData);
        mRefreshRecyclerView.setAdapter(myMessageAdapter);
    }

    private void sendRequest() {
        Map<String, Object> params = RequestParamsUtil.createParams(this);
        JSONObject obj = new JSONObject();
        try {
            // Only the page number and an empty msgType are sent, so the server decides how many
            // rows a page holds.
            obj.put("page", page);
            obj.put("msgType", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", obj);
        // Request code MY_MESSAGE_CODE routes the reply to the matching case in onResponse.
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.MY_MESSAGE_URL, params, this, Constants.MY_MESSAGE_CODE, MyMessageBean.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    private void showFootview(boolean isVis) {
        if (mFootView == null) {
            // The footer row is found by its "foot" tag and cached. It must be among the
            // RecyclerView's attached children the first time this runs.
            mFootView = mRefreshRecyclerView.findViewWithTag("foot");
        }
        final TextView tv = (TextView) mFootView.findViewById(R.id.no_more_textView);
        final ProgressBar bar = (ProgressBar) mFootView.findViewById(R.id.load_more_progressBar);
        // true shows the spinner with "loading" text, and false hides it and shows the "no more"
        // text.
        if (isVis) {
            bar.setVisibility(View.VISIBLE);
            tv.setText("正在加载...");
        } else {
            bar.setVisibility(View.GONE);
            tv.setText("没有更多了");
        }
    }

    @Override
    public <T> void onResponse(T t, int requestCode) {
        switch (requestCode) {
            case Constants.MY_MESSAGE_CODE:
                // Loading is cleared before the reply is checked, so both success and refusal
                // allow the next scroll to request again.
                loading = false;
                MyMessageBean bean = (MyMessageBean) t;
                // Any respCode other than 6666 takes the refusal branch below.
                if (bean.getRespCode() == 6666) {
                    // For a short page, such as 7 rows against size 10, the footer says "no more".
                    // lastPage stays false, so scrolling to the end again still asks for the next
                    // page.
                    if (bean.getData().getUserMessageList().size() < size) {
                        showFootview(false);
                    }
                    if (bean.getData().getUserMessageList().size() > 0) {
                        // The row count (footer excluded) is taken before addAll. With 10 rows and
                        // 10 new ones, rows 10 to 19 are reported inserted.
                        int startPosition = myMessageAdapter.getData().size();
                        myMessageAdapter.getData().addAll(bean.getData().getUserMessageList());
                        myMessageAdapter.notifyItemRangeInserted(startPosition, bean.getData().getUserMessageList().size());
                        // The first page goes in above the footer, the only row shown so far; open at the first row.
                        if (startPosition == 0) {
                            mRefreshRecyclerView.scrollToPosition(0);
                        }
                    } else {
                        // An empty page stops further loading for the life of this screen.
                        lastPage = true;
                        showFootview(false);
                    }
                } else {
                    // A refused later page is asked for again on the next scroll.
                    if (page > 1) {
                        page--;
                        showFootview(false);
                    }
                    CustomToast.showToast(MyMessageActivity.this, bean.getRespMsg());
                }
                // The empty layout shows only when no rows exist at all, for example when the
                // first page is refused, fails or comes back empty.
                if (myMessageAdapter.getData().size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        // Cleared so that the next scroll to the end can retry.
        loading = false;
        // A failed later page is asked for again on the next scroll.
        if (page > 1) {
            page--;
            showFootview(false);
        }
        // The user sees a toast on every failure, including a failed first page. In that case page
        // stays at 1 and the list stays empty.
        CustomToast.showServerError(MyMessageActivity.this);
    }
}
