/*
 * Shows a vertical list of articles, requesting page 1 of type 1. The request goes out on create
 * and again on each resume while the list is still empty. A successful reply clears the adapter's
 * list, fills it with the new articles and redraws.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.pelterex.htjf.R;
import com.pelterex.htjf.adapter.FindAdapter;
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

/**
 * 发现
 */
public class FindActivity extends Activity implements View.OnClickListener, VolleyTool.HTTPListener {

    private RecyclerView mRecyclerView;
    private FindAdapter findAdapter;
    /**
     * Passed to the adapter before any data arrives. Later updates go through
     * findAdapter.getData() instead of this field.
     */
    private ArrayList<FindArticleBean.Article> list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_new_activity);
        initView();
        initListener();
        sendRequest();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        findAdapter = new FindAdapter(this);
        findAdapter.setData(list);
        mRecyclerView.setAdapter(findAdapter);
    }





    private void initListener() {

    }


    private void sendRequest() {
        Map<String, Object> map = RequestParamsUtil.createParams(this);
        JSONObject obj=new JSONObject();
        try {
            obj.put("type",1);
            obj.put("page",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("data", obj);
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.FIND_ARTICLES_URL, map, this, Constants.FIND_ARTICLES_CODE, FindArticleBean.class);
    }

    /**
     * Clearing before adding makes each successful reply replace the list rather than extend it.
     */
    private void dealData(FindArticleBean bean){
        findAdapter.getData().clear();
        findAdapter.getData().addAll(bean.getData());
        findAdapter.notifyDataSetChanged();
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
        // onResume always follows onCreate, and the list is still empty then. So a first launch
        // posts two identical requests, and each success replaces the whole list.
        if(findAdapter.getData().size()<1){
            sendRequest();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public <T> void onResponse(T response, int requestCode) {
        if(requestCode==Constants.FIND_ARTICLES_CODE){
            FindArticleBean bean=(FindArticleBean)response;
            if(bean.getRespCode()==6666){
                dealData(bean);
            }else{
                CustomToast.showToast(this, bean.getRespMsg());
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {


    }


}
