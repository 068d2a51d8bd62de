/*
 * Shows one row per XiangmubaozhangBean, with its name and a thumbnail loaded by Picasso. Tapping
 * a row opens ImageViewPagerActivity with the full image URLs of all rows and the tapped index.
 */
package com.pelterex.htjf.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelterex.htjf.R;
import com.pelterex.htjf.activity.ImageViewPagerActivity;
import com.pelterex.htjf.bean.XiangmubaozhangBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class XiangmubaozhangAdapter extends RecyclerView.Adapter {
    private ArrayList<XiangmubaozhangBean> mData;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * getItemViewType always returns this type, so onCreateViewHolder never reaches its null
     * result.
     */
    private final static int TYPE_NORMAL = 1;

    public XiangmubaozhangAdapter(Context pContext) {
        this.mContext = pContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the reference; it must be set before the adapter is attached, because getItemCount
     * reads mData.size().
     */
    public void setData(ArrayList<XiangmubaozhangBean> pData) {
        this.mData = pData;
    }

    public ArrayList<XiangmubaozhangBean> getData(){
        return mData;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder myViewHolder = null;
        if (viewType == TYPE_NORMAL) {
            View view = mLayoutInflater.inflate(R.layout.xiangmubaozhang_item, parent, false);
            myViewHolder = new XmbzViewHolder(view);
        }
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof XmbzViewHolder) {
            XmbzViewHolder viewHolder = (XmbzViewHolder) holder;
            final XiangmubaozhangBean bean = mData.get(position);
            viewHolder.name.setText(bean.getName());
            // The row shows the getBreviaryUrl image; the getImgUrl values go only to the pager.
            Picasso.with(mContext).load(bean.getBreviaryUrl()).into(viewHolder.ivbaozhang);
            // The URL list is rebuilt from mData at click time, in list order, so the sent index
            // points at the tapped row's image. Tapping the third row sends position 2 with every
            // URL.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ImageViewPagerActivity.class);
                    ArrayList<String> imageUrls = new ArrayList<>();
                    for (int i = 0; i < mData.size(); i++) {
                        imageUrls.add(mData.get(i).getImgUrl());
                    }
                    intent.putExtra("position", position);
                    intent.putStringArrayListExtra("netImageUrls", imageUrls);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class XmbzViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView ivbaozhang;

        public XmbzViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            ivbaozhang = (ImageView) itemView.findViewById(R.id.ivbaozhang);
        }
    }
}
