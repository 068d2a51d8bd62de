/*
 * Shows a fixed strip of two promotional images on the home screen and sends each tap to the
 * matching screen. The constructor fills mData with two drawable resource ids in display order.
 * onBindViewHolder loads each id into the row's ImageView and attaches a click handler that first
 * requires a login. The invitation address must be supplied through setYaoqingUrl before the first
 * image can open anything.
 */
package com.pelterex.htjf.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelterex.htjf.R;
import com.pelterex.htjf.activity.TqbjActivity;
import com.pelterex.htjf.activity.WebActivity;
import com.pelterex.htjf.utils.UserTools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeAdAdapter extends RecyclerView.Adapter {
	private LayoutInflater mLayoutInflater;
	/**
	 * Holds drawable resource ids, not images. The list order is the display order, and the id
	 * itself later decides where a tap goes.
	 */
	private ArrayList<Integer> mData;
	private static final int TYPE_NORMAL = 1;
	private Context mContext;
	private String yaoqingyouli="";
	public HomeAdAdapter(Context pContext) {
		mContext = pContext;
		mLayoutInflater = LayoutInflater.from(mContext);
		mData = new ArrayList<Integer>();
		mData.add(R.mipmap.haoyouzhuli);
		mData.add(R.mipmap.tequanbenjin);
	}

	@Override
	public int getItemViewType(int position) {
		// Every position reports the same type, so onCreateViewHolder always takes its inflating
		// branch.
		return TYPE_NORMAL;
	}
	public void setYaoqingUrl(String url){
		this.yaoqingyouli=url;
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		if (viewType == TYPE_NORMAL)
			return new AdViewHolder(mLayoutInflater.inflate(
					R.layout.home_ad_item, parent, false));
		return null;

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		if (holder instanceof AdViewHolder) {
			AdViewHolder h = (AdViewHolder) holder;
			// res is final so the click handler below can compare it against the resource ids when
			// the row is tapped.
			final int res = mData.get(position);
			Picasso.with(mContext).load(res).into(h.pic);
			h.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!UserTools.isLogined(mContext)){
						UserTools.goLoginWithoutToast(mContext);
						return;
					}
					Intent intent = new Intent();
					// 如果是特权本金
					if (res == R.mipmap.tequanbenjin) {
						intent.setClass(mContext, TqbjActivity.class);
						mContext.startActivity(intent);
					} else {
						// The field starts empty, so until setYaoqingUrl supplies an address,
						// tapping the invitation image does nothing.
						if(!"".equals(yaoqingyouli)){
							intent.setClass(mContext, WebActivity.class);
							intent.putExtra("url", yaoqingyouli);
							intent.putExtra("title", "邀请有礼");
							mContext.startActivity(intent);
						}
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	public class AdViewHolder extends RecyclerView.ViewHolder {
		private ImageView pic;

		public AdViewHolder(View itemView) {
			super(itemView);
			pic = (ImageView) itemView.findViewById(R.id.pic);

		}
	}
}
