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
import com.pelterex.htjf.adapter.QirishouyiAdapter;
import com.pelterex.htjf.bean.QiriShouyiBean;
import com.pelterex.htjf.utils.DoubleUtil;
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
 *近七日收益
 */
public class QirishouyiActivity extends BaseFragmentActivity implements VolleyTool.HTTPListener {


    private TextView money;

    private RecyclerView mRefreshRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private int page = 1;
    private int size = 10;
    private String status = "0";
    private ArrayList<QiriShouyiBean.UserExpectedRevenue> mData;
    private View mFootView;
    private QirishouyiAdapter qirishouyiAdapter;
    private RelativeLayout emptyLayout;
    private boolean lastPage = false;
    /**
     * True while a next page is requested and its reply has not come yet.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qirishouyi_activity);
        initHead();
        initView();
        initListener();
        initData();
        // Must follow initData, because onResponse writes into the adapter created there.
        sendRequest();
    }

    private void initHead() {
        ImageView backImageView = (ImageView) findViewById(R.id.back);
        backImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText("近七日待收");
    }



    private void initView() {
        money = (TextView) findViewById(R.id.money);


        mRefreshRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRefreshRecyclerView.setLayoutManager(mLinearLayoutManager);
        emptyLayout= (RelativeLayout) findViewById(R.id.emptyLayout);

    }

    private void initListener() {
        //滑到列表底部时加载下一页
        mRefreshRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling stops on the final adapter item, no empty page has
                // come back yet and no page is still loading. For example, with 10 items, last
                // visible index 9 gives 9+1 == 10, which requests page 2. page is incremented
                // before sendRequest so the new number is sent.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mLinearLayoutManager.findLastVisibleItemPosition()+1==qirishouyiAdapter.getItemCount() && !lastPage && !loading) {
                    showFootview(true);
                    page++;
                    loading = true;
                    sendRequest();
                }
            }

        });
    }

    private void initData() {
        mData = new ArrayList<>();

        qirishouyiAdapter = new QirishouyiAdapter(this);
        qirishouyiAdapter.setData(mData);
        mRefreshRecyclerView.setAdapter(qirishouyiAdapter);

    }
    /**
     * Request code QIRI_DAISHOU_CODE routes the reply to the matching branch in onResponse.
     */
    private void sendRequest() {
        Map<String, Object> params = RequestParamsUtil.createParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", obj);
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.QIRI_DAISHOU_URL, params, this, Constants.QIRI_DAISHOU_CODE, QiriShouyiBean.class);

    }
    /**
     * The footer is looked up by the "foot" tag inside the list and cached after the first lookup.
     */
    private void showFootview(boolean isVis) {
        if (mFootView == null) {
            mFootView = mRefreshRecyclerView.findViewWithTag("foot");
        }
        TextView tv = (TextView) mFootView.findViewById(R.id.no_more_textView);
        ProgressBar bar = (ProgressBar) mFootView.findViewById(R.id.load_more_progressBar);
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

        if (requestCode == Constants.QIRI_DAISHOU_CODE) {
            loading = false;
            QiriShouyiBean bean = (QiriShouyiBean) t;
            if(bean.getRespCode()==6666){
                // The total comes only from the page 1 reply; later pages leave the header as it
                // is.
                if(page==1){
                    money.setText(DoubleUtil.two(Double.parseDouble(bean.getData().getFutureIncomeTotal())));

                }
                // 10 is the page size this check assumes, since the request sends only the page
                // number. A short page switches the footer to "no more" but leaves lastPage false,
                // so scrolling can still fetch the next page. Only an empty page sets lastPage.
                if(bean.getData().getUserExpectedRevenue().size()<10){
                    showFootview(false);
                }

                if(bean.getData().getUserExpectedRevenue().size()>0){

                    // Take the row count (footer excluded) before addAll so the insert notice
                    // covers exactly the new rows. With 10 rows and 7 new ones, positions 10..16.
                    int startPosition = qirishouyiAdapter.getData().size();
                    qirishouyiAdapter.getData().addAll(bean.getData().getUserExpectedRevenue());
                    qirishouyiAdapter.notifyItemRangeInserted(startPosition, bean.getData().getUserExpectedRevenue().size());
                    // The first page goes in above the footer, the only row shown so far; open at the first row.
                    if (startPosition == 0) {
                        mRefreshRecyclerView.scrollToPosition(0);
                    }
                }else{
                    lastPage=true;
                    showFootview(false);
                }

            }else{
                // A refused later page is asked for again on the next scroll.
                if (page > 1) {
                    page--;
                    showFootview(false);
                }
                CustomToast.showToast(QirishouyiActivity.this,bean.getRespMsg());
            }

            // Runs after every reply, success or not, so a failed first page still shows the empty
            // layout.
            if(qirishouyiAdapter.getData().size()>0){
                emptyLayout.setVisibility(View.GONE);
            }else{
                emptyLayout.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        loading = false;
        // A failed later page is asked for again on the next scroll.
        if (page > 1) {
            page--;
            showFootview(false);
        }
        CustomToast.showServerError(QirishouyiActivity.this);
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

}
