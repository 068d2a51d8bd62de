/*
 * Shows a vertically scrolling, paged list of articles and fetches more pages as the user reaches
 * the bottom. onCreate wires the header, layout manager, scroll listener and adapter, then
 * requests page 1. The scroll listener requests each later page, and onResponse either replaces
 * the list (page 1) or appends to it. The fields page, loading and lastPage are shared by the
 * scroll listener and the two network callbacks. Together they decide whether another request may
 * be sent and which page number it carries.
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
import com.pelterex.htjf.adapter.FindMoreAdapter;
import com.pelterex.htjf.bean.FindArticleBean;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleMoreActivity extends BaseFragmentActivity implements VolleyTool.HTTPListener{

    private TextView money;
    private RecyclerView mRefreshRecyclerView;
    private RelativeLayout emptyLayout;
    private LinearLayoutManager mLinearLayoutManager;
    private FindMoreAdapter findAdapter;
    /**
     * Page number of the most recent request, starting at 1. sendRequest sends this value, the
     * scroll listener raises it before each request, and both failure paths lower it again so the
     * same page is asked for once more.
     */
    private  int page = 1;
    private ArrayList<FindArticleBean.Article> mData;
    private View mFootView;
    private boolean lastPage = false;//判断是否是最后页
    /**
     * Set only for next-page requests; both response callbacks clear it so the scroll listener can
     * send the next one.
     */
    private boolean loading = false;//下一页的请求还没有回复


    // =======================
    // ///////生命周期/////////
    // =======================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_more_activity);
        initHead();
        initView();
        initListener();
        initData();
        // The first request runs with page still 1, so onResponse treats its result as a
        // replacement of the whole list.
        sendRequest();
    }

    private void initHead() {
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.title);
        title.setText("资讯");
    }

    // =======================
    // ///////findViewById/////
    // =======================
    private void initView() {
        money = findViewById(R.id.money);
        mRefreshRecyclerView = findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRefreshRecyclerView.setLayoutManager(mLinearLayoutManager);
        emptyLayout = findViewById(R.id.emptyLayout);

    }

    // =======================
    // ///////控件监听/////////
    // =======================
    private void initListener() {
        mRefreshRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only once scrolling has stopped with the last adapter item
                // visible. After lastPage is set, and while a page is still loading, no further
                // requests are sent.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && mLinearLayoutManager.findLastVisibleItemPosition() + 1 == findAdapter.getItemCount()) {
                    if (!lastPage && !loading) {
                        // The footer switches to the progress bar and loading text while the next
                        // page is fetched.
                        showFootview(true);
                        // Raised before sendRequest because the request body reads page directly;
                        // e.g. after page 3 has loaded, scrolling to the end sends page 4.
                        page++;
                        loading = true;
                        sendRequest();
                    }
                }
            }
        });
    }

    // =======================
    // ///////实现HTTPListener接口/////////
    // =======================

    @Override
    public <T> void onResponse(T response, int requestCode) {
        if (requestCode == Constants.FIND_ARTICLES_CODE) {
            // Cleared for every response with this code, successful or not, so a refused page does
            // not block later scrolls.
            loading = false;
            // The cast matches the FindArticleBean class handed to VolleyTool.postJson in
            // sendRequest.
            FindArticleBean bean = (FindArticleBean) response;
            if (bean.getRespCode() == 6666) {
                // Page 1 replaces the whole list. A first page of fewer than 10 items is the last
                // one and switches the footer to the "no more" text.
                if (page == 1) {
                    findAdapter.getData().clear();
                    findAdapter.getData().addAll(bean.getData());
                    findAdapter.notifyDataSetChanged();
                    if (bean.getData().size() < 10) {
                        lastPage = true;
                        showFootview(false);
                    } else {
                        // A full first page leaves more to load, so scrolling to the end fetches
                        // page 2.
                        lastPage = false;
                    }

                } else {
                    if (bean.getData().size() > 0) {
                        // The start position is read before addAll, minus the footer, so the
                        // inserted range begins right after the existing items.
                        int startPosition = findAdapter.getItemCount() - 1;
                        findAdapter.getData().addAll(bean.getData());
                        findAdapter.notifyItemRangeInserted(startPosition, bean.getData().size());
                        // The first page goes in above the footer, the only row shown so far; open at the first row.
                        if (startPosition == 0) {
                            mRefreshRecyclerView.scrollToPosition(0);
                        }
                    } else {
                        // An empty later page marks the end: e.g. if page 4 returns nothing,
                        // lastPage stops all further requests from the scroll listener.
                        lastPage = true;
                        showFootview(false);
                    }

                }

            } else {
                // A refused later page is asked for again on the next scroll.
                if (page > 1) {
                    page--;
                    showFootview(false);
                }
                CustomToast.showToast(this, bean.getRespMsg());
            }

            // Evaluated after every response with this code, so the empty layout also appears when
            // the first request is refused and the list stays empty.
            if (findAdapter.getData().size() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        // Cleared without checking requestCode, since this screen sends only one kind of request.
        loading = false;
        // A failed later page is asked for again on the next scroll.
        if (page > 1) {
            page--;
            showFootview(false);
        }
        CustomToast.showServerError(this);
    }

    // =======================
    // ///////其他方法///////
    // =======================

    private void initData() {
        mData = new ArrayList<>();
        findAdapter = new FindMoreAdapter(this);
        // The adapter is given this list at creation; later changes go through
        // findAdapter.getData() followed by a notify call.
        findAdapter.setData(mData);
        mRefreshRecyclerView.setAdapter(findAdapter);
    }

    /**
     * 网络请求
     */
    private void sendRequest() {
        Map<String, Object> params = RequestParamsUtil.createParams(this);
        JSONObject obj = new JSONObject();
        try {
            // The body's data object carries a fixed type value and the current page number.
            obj.put("type", 2);
            obj.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", obj);
        // The result comes back through onResponse or onErrorResponse under FIND_ARTICLES_CODE,
        // parsed as FindArticleBean.
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.FIND_ARTICLES_URL, params, this, Constants.FIND_ARTICLES_CODE, FindArticleBean.class);
    }

    private void showFootview(boolean isVis) {
        // The footer view is found once by its "foot" tag in the RecyclerView and cached for later
        // calls.
        if (mFootView == null) {
            mFootView = mRefreshRecyclerView.findViewWithTag("foot");
        }
        TextView tv = mFootView.findViewById(R.id.no_more_textView);
        ProgressBar progressBar = mFootView.findViewById(R.id.load_more_progressBar);
        // true shows the progress bar with the loading text while a page is requested. false hides
        // it and shows the no-more text, used both at the real end of the list and after a failed
        // page.
        if (isVis) {
            progressBar.setVisibility(View.VISIBLE);
            tv.setText("正在加载...");
        } else {
            progressBar.setVisibility(View.GONE);
            tv.setText("没有更多了");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen's resume to Umeng analytics; onPause sends the matching pause event.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
