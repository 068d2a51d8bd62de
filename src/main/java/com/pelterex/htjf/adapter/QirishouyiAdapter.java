/*
 * Lists the user's expected-revenue records in a RecyclerView, followed by one trailing footer
 * row. Each record row shows the title, the interest in yuan, the investment amount and the amount
 * earned. It also shows two dates, the investment time and the lock end, both formatted with
 * DateUtil.formatDateTime. Tapping a row opens InvestDetailActivity with the record's id, and the
 * list set through setData is held by reference and read on every count and bind.
 */
package com.pelterex.htjf.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelterex.htjf.R;
import com.pelterex.htjf.activity.InvestDetailActivity;
import com.pelterex.htjf.bean.QiriShouyiBean;
import com.pelterex.htjf.utils.DateUtil;

import java.util.ArrayList;

public class QirishouyiAdapter extends RecyclerView.Adapter {
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_FOOT = 0;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private ArrayList<QiriShouyiBean.UserExpectedRevenue> mData;

    public QirishouyiAdapter(Context pContext) {
        this.mContext = pContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setData(ArrayList<QiriShouyiBean.UserExpectedRevenue> pData) {
        this.mData = pData;
    }

    public ArrayList<QiriShouyiBean.UserExpectedRevenue> getData() {
        return mData;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 2 records getItemCount is 3, so position 2 is
        // TYPE_FOOT; an empty list shows only the footer.
        return (position + 1 == getItemCount()) ? TYPE_FOOT : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_NORMAL:
                // getItemViewType returns only TYPE_NORMAL or TYPE_FOOT, so this switch covers
                // every view type the adapter produces.
                holder = new ShouyiViewHolder(mLayoutInflater.inflate(R.layout.qiri_shouyi_item, parent, false));
                break;
            case TYPE_FOOT:
                View view = mLayoutInflater.inflate(R.layout.load_more_footer, null);
                view.setTag("foot");
                holder = new MyProgressViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShouyiViewHolder) {
            ShouyiViewHolder h = (ShouyiViewHolder) holder;
            // Footer positions never reach this branch, so position stays below mData.size().
            final QiriShouyiBean.UserExpectedRevenue ueb=mData.get(position);
            h.name.setText(ueb.getTitle());
            h.daishoujine.setText(ueb.getInterest()+"元");
            h.touzijine.setText("投资金额:"+ueb.getAmount()+"元");
            // Both create_time and end_date are numeric strings; a value that is not a valid long
            // makes Long.parseLong throw while the row is bound.
            h.touzishijian.setText("投资时间:"+DateUtil.formatDateTime(Long.parseLong(ueb.getCreate_time())));
            h.yizhuanjine.setText("已赚金额:"+ueb.getUserIncomeTota()+"元");
            h.suodingjieshu.setText("锁定结束:"+DateUtil.formatDateTime(Long.parseLong(ueb.getEnd_date())));
            // The listener captures ueb and is set again on each bind, so a recycled holder always
            // opens the record it currently shows.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setClass(mContext, InvestDetailActivity.class);
                    // The string id must parse as an int, otherwise the tap throws
                    // NumberFormatException before the activity starts.
                    intent.putExtra("id",Integer.parseInt(ueb.getId()));
                    mContext.startActivity(intent);
                }
            });
        } else  if(holder instanceof MyProgressViewHolder) {
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot beyond the records, for the footer; setData must first supply a non-null
        // list.
        return mData.size() + 1;
    }

    public class ShouyiViewHolder extends RecyclerView.ViewHolder {
        private TextView name,daishoujine,touzijine,touzishijian,yizhuanjine,suodingjieshu;
        public ShouyiViewHolder(View itemView) {
            super(itemView);
            name=(TextView)itemView.findViewById(R.id.name);
            daishoujine=(TextView)itemView.findViewById(R.id.daishoujine);
            touzijine=(TextView)itemView.findViewById(R.id.touzijine);
            touzishijian=(TextView)itemView.findViewById(R.id.touzishijian);
            yizhuanjine=(TextView)itemView.findViewById(R.id.yizhuanjine);
            suodingjieshu=(TextView)itemView.findViewById(R.id.suodingjieshu);
        }
    }

    public class MyProgressViewHolder extends RecyclerView.ViewHolder {

        public MyProgressViewHolder(View itemView) {
            super(itemView);
        }
    }
}
