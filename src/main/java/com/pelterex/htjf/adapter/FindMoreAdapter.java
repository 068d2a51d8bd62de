/*
 * Shows Article rows with the same find_new_item layout as FindAdapter, but with no header.
 * Instead, a trailing footer row from load_more_footer is tagged "foot", so position n maps
 * straight to mData.get(n). Tapping an article opens its link in WebActivity, and no read request
 * is sent. setData has to run before layout, because getItemCount reads mData.size().
 */
package com.pelterex.htjf.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelterex.htjf.R;
import com.pelterex.htjf.activity.WebActivity;
import com.pelterex.htjf.bean.FindArticleBean.Article;
import com.pelterex.htjf.utils.DateUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FindMoreAdapter extends RecyclerView.Adapter {

	private static final int TYPE_FOOT = 0;
	private static final int TYPE_NORMAL = 1;
	private final Context mContext;
	private final LayoutInflater inflater;

	private ArrayList<Article> mData;
	public ArrayList<Article> getData() {
		return mData;
	}


	public FindMoreAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	/**
     * 根据位置, 获取当前Item 所属的 ViewType
	 */
	@Override
	public int getItemViewType(int position) {
		// The footer takes the last position. With 5 articles getItemCount is 6, so position 5 is
		// TYPE_FOOT and positions 0 to 4 are TYPE_NORMAL.
		return position + 1 == getItemCount() ? TYPE_FOOT : TYPE_NORMAL;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		if(viewType == TYPE_NORMAL){
			holder = new MyViewHolder(inflater.inflate(R.layout.find_new_item, parent, false));
		}else{
			// The footer is inflated without a parent, so its root layout attributes are not
			// applied as layout params. The "foot" tag marks it apart from article rows.
			View view = inflater.inflate(R.layout.load_more_footer, null);
			view.setTag("foot");
			holder = new MyProgressViewHolder(view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof MyViewHolder) {
			MyViewHolder h = (MyViewHolder) holder;
			// No offset is needed here, because the only extra row comes after the data.
			final Article p = mData.get(position);
			// Unlike FindAdapter, no placeholder is set for the image while it loads.
			Picasso.with(mContext).load(p.getImgUrl())
					.into(h.ivImage);
			h.content.setText(p.getSummary());
			h.title.setText(p.getTitle());
			h.shijian.setText(DateUtil.formatFriendly(p.getCreateTime()));
			h.cishu.setText(p.getReadNumber());
			h.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("url", p.getLinkUrl());
					intent.putExtra("title", "资讯详情");
					intent.setClass(mContext, WebActivity.class);
					mContext.startActivity(intent);
				}
			});
		}else if(holder instanceof MyProgressViewHolder){
		}

	}

	@Override
	public int getItemCount() {
		// Adds one for the footer, so an empty list still yields a single footer row.
		return mData.size()+1;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		private RelativeLayout itemLayout;
		private ImageView ivImage;
		private TextView content;
		private TextView title;
		private TextView shijian;
		private TextView cishu;

		public MyViewHolder(View itemView) {
			super(itemView);
			itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemLayout);
			ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
			content = (TextView) itemView.findViewById(R.id.content);
			title = (TextView) itemView.findViewById(R.id.title);
			shijian = (TextView) itemView.findViewById(R.id.shijian);
			cishu = (TextView) itemView.findViewById(R.id.cishu);
		}
	}

	public class MyProgressViewHolder extends RecyclerView.ViewHolder {

		public MyProgressViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Keeps the given list reference, and getData returns that same list.
	 */
	public void setData(ArrayList<Article> data) {
		mData = data;
	}

}
