/*
 * Shows a header row at position 0 followed by Article rows, so adapter position n displays
 * mData.get(n - 1). The header's four tap targets open TzjsqActivity, GrsdActivity,
 * ArticleMoreActivity, and a WebActivity for HtjfApplication.disclosureUrl. Tapping an article
 * first posts its id through sendPlusOne, then opens the article's link in WebActivity. setData
 * has to run before layout, because getItemCount reads mData.size().
 */
package com.pelterex.htjf.adapter;

import com.pelterex.htjf.Constants;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelterex.htjf.HtjfApplication;
import com.pelterex.htjf.R;
import com.pelterex.htjf.activity.ArticleMoreActivity;
import com.pelterex.htjf.activity.GrsdActivity;
import com.pelterex.htjf.activity.TzjsqActivity;
import com.pelterex.htjf.activity.WebActivity;
import com.pelterex.htjf.bean.FindArticleBean.Article;
import com.pelterex.htjf.utils.DateUtil;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

public class FindAdapter extends RecyclerView.Adapter {

	/**
	 * getItemViewType only ever produces VIEW_ITEM or VIEW_HEAD, and onCreateViewHolder returns
	 * null for any other value.
	 */
	private static final int VIEW_ITEM = 0;
	private static final int VIEW_HEAD = 2;
	private final Context mContext;
	private final LayoutInflater inflater;
	private ArrayList<Article> mData;
	public ArrayList<Article> getData() {
		return mData;
	}

	public FindAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		if (viewType == VIEW_ITEM) {
			holder = new MyViewHolder(inflater.inflate(R.layout.find_new_item,
					parent, false));
		}else if(viewType == VIEW_HEAD){
			holder = new HeadViewHolder(inflater.inflate(
					R.layout.find_new_head, parent, false));
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			int position) {
		if (holder instanceof MyViewHolder) {
			MyViewHolder h = (MyViewHolder) holder;
			// Shifts the index by one for the header. Position 1 reads mData index 0, and the last
			// position, mData.size(), reads the final article.
			final Article p = mData.get(position-1);
			// Picasso loads the image asynchronously and shows empty_photo until the image
			// arrives.
			Picasso.with(mContext).load(p.getImgUrl())
					.placeholder(R.mipmap.empty_photo)
					.into(h.ivImage);
			h.content.setText(p.getSummary());
			h.title.setText(p.getTitle());
			h.shijian.setText(DateUtil.formatFriendly(p.getCreateTime()));
			h.cishu.setText(p.getReadNumber());
			h.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The request is sent before the page opens. It is posted with null callbacks,
					// so its outcome is not observed and does not hold up navigation.
					sendPlusOne(p.getId());
					Intent intent = new Intent();
					intent.putExtra("url", p.getLinkUrl());
					intent.putExtra("title", "资讯详情");
					intent.setClass(mContext, WebActivity.class);
					mContext.startActivity(intent);
				}
			});
		} else if(holder instanceof HeadViewHolder){
			HeadViewHolder h = (HeadViewHolder) holder;
			// The header listeners are set again on every bind of the header holder. They need no
			// item data, so rebinding only replaces identical listeners.
			h.tzjsq.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent tzjs = new Intent();
					tzjs.setClass(mContext, TzjsqActivity.class);
					mContext.startActivity(tzjs);
				}
			});
			h.grsd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent grs = new Intent();
					grs.setClass(mContext, GrsdActivity.class);
					mContext.startActivity(grs);
				}
			});
			h.checkMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent cm = new Intent();
					cm.setClass(mContext, ArticleMoreActivity.class);
					mContext.startActivity(cm);
				}
			});
			h.xinxipilu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The disclosure page opens only when HtjfApplication.disclosureUrl is not
					// the empty string.
					if (!"".equals(HtjfApplication.disclosureUrl)) {
						Intent intent = new Intent();
						intent.putExtra("url", HtjfApplication.disclosureUrl);
						intent.putExtra("title", "信息披露");
						intent.setClass(mContext, WebActivity.class);
						mContext.startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * Builds the base parameters from RequestParamsUtil, puts the article id under "data", and
	 * posts to CHECK_ARTICLE_URL with the user's header id and CHECK_ARTICLE_CODE. Both listener
	 * arguments are null.
	 */
	private void sendPlusOne(int id) {
		Map<String, Object> params = RequestParamsUtil.createParams(mContext);
		params.put("data", id);
		VolleyTool.postJson(
				UserTools.getHeaderId(mContext),
				Constants.CHECK_ARTICLE_URL,
				params, null,
				Constants.CHECK_ARTICLE_CODE, null);
	}

	@Override
	public int getItemCount() {
		// One extra row for the header, so an empty list still shows the header alone.
		return mData.size()+1;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the header, and every later position is an article.
		return position == 0 ? VIEW_HEAD : VIEW_ITEM;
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

	/**
	 * Holds the header's tap targets, which onBindViewHolder wires to their screens.
	 */
	public class HeadViewHolder extends RecyclerView.ViewHolder {

		private ImageView tzjsq;
		private ImageView grsd;
		private ImageView xinxipilu;
		private TextView checkMore;

		public HeadViewHolder(View itemView) {
			super(itemView);
			tzjsq = (ImageView) itemView.findViewById(R.id.tzjsq);
			grsd = (ImageView) itemView.findViewById(R.id.grsd);
			xinxipilu = (ImageView) itemView.findViewById(R.id.xinxipilu);
			checkMore = (TextView) itemView.findViewById(R.id.checkMore);
		}

	}

	public void setData(ArrayList<Article> data) {
		mData = data;
	}

}
