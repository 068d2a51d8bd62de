/*
 * Shows guarantee images that arrive in the launching Intent's "beans" extra, split across two
 * three-column grids. onCreate reads the extra, initView gives each grid its own layout manager,
 * and initData turns each SanbiaoDetailBean.BaozhangImg into a XiangmubaozhangBean by copying the
 * title, image URL and breviary URL. initData then hands those lists to XiangmubaozhangAdapter
 * instances, so it must run after both the extra and the grids are in place.
 */
package com.pelterex.htjf.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelterex.htjf.R;
import com.pelterex.htjf.adapter.XiangmubaozhangAdapter;
import com.pelterex.htjf.bean.SanbiaoDetailBean;
import com.pelterex.htjf.bean.XiangmubaozhangBean;

import java.util.ArrayList;

public class BaozhangDetailActivity extends Activity {

    private ImageView back;
    private TextView title;
    private RecyclerView mXmbaozhang;
    private RecyclerView mQtbaozhang;
    /**
     * Filled once in onCreate from the "beans" extra and read only by initData.
     */
    private ArrayList<SanbiaoDetailBean.BaozhangImg> beans;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Holds whichever adapter initData created last, since each grid gets its own instance.
     */
    private XiangmubaozhangAdapter xiangmubaozhangAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baozhang_detail_activity);
        // The cast is unchecked, so the extra must have been put as a serializable ArrayList of
        // BaozhangImg.
        beans = (ArrayList<SanbiaoDetailBean.BaozhangImg>) getIntent().getSerializableExtra("beans");
        // initView must come first because initData sets adapters on the grids looked up there.
        initView();
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        title.setText("项目保障");
        mXmbaozhang = (RecyclerView) findViewById(R.id.xmbaozhang);
        mQtbaozhang = (RecyclerView) findViewById(R.id.qtbaozhang);
        mGridLayoutManager = new GridLayoutManager(this, 3);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mXmbaozhang.setLayoutManager(mGridLayoutManager);
        // A second manager is needed because a RecyclerView layout manager can be attached to only
        // one RecyclerView at a time, and reusing the first one would throw.
        mGridLayoutManager = new GridLayoutManager(this, 3);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mQtbaozhang.setLayoutManager(mGridLayoutManager);
    }

    /**
     * 多于两项时，前两项为项目保障，其余为其他保障
     */
    private void initData() {
        ArrayList<XiangmubaozhangBean> xmbaozhangBeans = new ArrayList<>();
        ArrayList<XiangmubaozhangBean> qtbaozhangBeans = new ArrayList<>();
        // With two items or fewer, every item goes to the top grid and the bottom grid gets no
        // adapter at all. With 5 items, indices 0 and 1 go on top and indices 2, 3 and 4 go below.
        if (beans.size()>2){
            XiangmubaozhangBean first = new XiangmubaozhangBean();
            first.setName(beans.get(0).getTitle());
            first.setImgUrl(beans.get(0).getImgUrl());
            first.setBreviaryUrl(beans.get(0).getBreviaryUrl());
            xmbaozhangBeans.add(first);
            XiangmubaozhangBean second = new XiangmubaozhangBean();
            second.setName(beans.get(1).getTitle());
            second.setImgUrl(beans.get(1).getImgUrl());
            second.setBreviaryUrl(beans.get(1).getBreviaryUrl());
            xmbaozhangBeans.add(second);
            xiangmubaozhangAdapter = new XiangmubaozhangAdapter(this);
            xiangmubaozhangAdapter.setData(xmbaozhangBeans);
            mXmbaozhang.setAdapter(xiangmubaozhangAdapter);
            for(int i=2; i<beans.size(); i++){
                XiangmubaozhangBean item = new XiangmubaozhangBean();
                item.setName(beans.get(i).getTitle());
                item.setImgUrl(beans.get(i).getImgUrl());
                item.setBreviaryUrl(beans.get(i).getBreviaryUrl());
                qtbaozhangBeans.add(item);
                // A fresh adapter is set on every pass, so the one left attached is the one from
                // the last pass, which is given the list holding every remaining item.
                xiangmubaozhangAdapter = new XiangmubaozhangAdapter(this);
                xiangmubaozhangAdapter.setData(qtbaozhangBeans);
                mQtbaozhang.setAdapter(xiangmubaozhangAdapter);
            }
        } else {
            for (int i=0; i<beans.size(); i++){
                XiangmubaozhangBean item = new XiangmubaozhangBean();
                item.setName(beans.get(i).getTitle());
                item.setImgUrl(beans.get(i).getImgUrl());
                item.setBreviaryUrl(beans.get(i).getBreviaryUrl());
                xmbaozhangBeans.add(item);
            }
            // An empty beans list still reaches this point, so the top grid gets an adapter with
            // no items.
            xiangmubaozhangAdapter = new XiangmubaozhangAdapter(this);
            xiangmubaozhangAdapter.setData(xmbaozhangBeans);
            mXmbaozhang.setAdapter(xiangmubaozhangAdapter);
        }

    }
}
