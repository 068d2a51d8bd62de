/*
 * Shows AccountDetailBean rows through HtjfAdapter in a vertical RecyclerView, under a fixed title
 * and a back button that finishes the activity. list starts empty and initRefreshData adds
 * nothing, so initView hides the recycler. When the adapter asks for more data, a null placeholder
 * row is added, and two seconds later on the main thread it is swapped for the contents of
 * moreData. After that swap, the adapter is told that loading has finished.
 */
package com.pelterex.htjf.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelterex.htjf.BaseFragmentActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.adapter.HtjfAdapter;
import com.pelterex.htjf.bean.AccountDetailBean;
import com.pelterex.htjf.listener.LoadMoreDataListener;
import com.pelterex.htjf.listener.RecyclerOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class HtjfActivity extends BaseFragmentActivity implements OnClickListener {
	private RecyclerView mRecyclerView;
	private HtjfAdapter htjfAdapter;
	private List<AccountDetailBean> list =  new ArrayList<>();
	private List<AccountDetailBean> moreData =  new ArrayList<>();
	private List<AccountDetailBean> refreshData =  new ArrayList<>();
	/**
	 * Created during construction on the main thread, so the delayed load-more runnable runs on
	 * the UI thread.
	 */
	private Handler handler  = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.htjf_activity);
		initHead();
		initRefreshData();
		initView();
		initListener();
	}
	private void initHead(){
		((ImageView)findViewById(R.id.back)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		((TextView)findViewById(R.id.title)).setText("示例理财");
	}
	private void initView(){
		mRecyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		htjfAdapter = new HtjfAdapter(this,mRecyclerView);
		mRecyclerView.setAdapter(htjfAdapter);
		htjfAdapter.setData(list);
		// Visibility is decided only once here, and an empty list hides the recycler.
		if(list.isEmpty()){
			mRecyclerView.setVisibility(View.GONE);
		}else{
			mRecyclerView.setVisibility(View.VISIBLE);
		}
	}
	private void initRefreshData(){
		
	}
	private void initListener(){
		htjfAdapter.setOnMoreDataLoadListener(new LoadMoreDataListener() {
			
			@Override
			public void loadMoreData() {
				
				// placeholder row while more data is loading
				list.add(null);
				htjfAdapter.notifyDataSetChanged();
				// After 2000 ms the placeholder, which is the last element, is removed before
				// moreData is appended, and setLoaded is called once the new rows are in.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						list.remove(list.size() - 1);
                        htjfAdapter.notifyDataSetChanged();
                       list.addAll(moreData);
                       htjfAdapter.notifyDataSetChanged();
                        htjfAdapter.setLoaded();
					}
				}, 2000);
			}
		});
		htjfAdapter.setOnItemClickListener(new RecyclerOnItemClickListener() {
			
			@Override
			public void onClick(View view) {
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		default:
			break;
		}
	}
}
