/*
 * Feeds a RecyclerView with the user's investment records, followed by one trailing footer row
 * inflated from the load-more footer layout. The list passed to setData is held by reference and
 * read on every count and bind, so the footer always sits at the last position, after all records.
 * Each record row shows the title, amount, investment time and amount earned. A tap on a row opens
 * InvestDetailActivity for that record's id.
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
import com.pelterex.htjf.bean.MyInvestRecordBean;
import com.pelterex.htjf.utils.DateUtil;

import java.util.ArrayList;

/**
 * 描述：我的投资记录
 */

public class MyInveRecordsAdapter extends RecyclerView.Adapter {
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_FOOT = 0;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private ArrayList<MyInvestRecordBean.UserInvestment> mData;
    private String status="0";
    public MyInveRecordsAdapter(Context pContext) {
        this.mContext = pContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the caller's list reference without copying it or notifying the RecyclerView, so
     * changes to that list show up only on the next count or bind.
     */
    public void setData(ArrayList<MyInvestRecordBean.UserInvestment> pData) {
        this.mData = pData;
    }

    public void setStatus(String st){
        status=st;
    }

    public ArrayList<MyInvestRecordBean.UserInvestment> getData() {
        return mData;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 3 records getItemCount is 4, so position 3 (3 + 1
        // == 4) gets TYPE_FOOT and positions 0 to 2 get TYPE_NORMAL; an empty list yields only the
        // footer at position 0.
        return (position + 1 == getItemCount()) ? TYPE_FOOT : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_NORMAL:
                // Passing the parent with attachToRoot false lets the item's root layout params
                // from XML apply while leaving attachment to the RecyclerView.
                holder = new RecordViewHolder(mLayoutInflater.inflate(R.layout.my_inve_record_item, parent, false));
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
        if (holder instanceof RecordViewHolder) {
            final RecordViewHolder h = (RecordViewHolder) holder;
            // Only record positions reach this branch, since the footer is always last, so
            // position stays below mData.size().
            final MyInvestRecordBean.UserInvestment b = mData.get(position);
            h.name.setText(b.getTitle());
            h.touzijine.setText("投资金额："+b.getAmount()+"元");
            // create_time arrives as a string and must parse as a long, or Long.parseLong throws
            // NumberFormatException while the row is bound.
            h.touzishijian.setText("投资时间："+ DateUtil.formatDateHourMinute(Long.parseLong(b.getCreate_time())));
            h.yizhuanjine.setText("已赚金额："+b.getIncomeTotal()+"元");
            // A new listener is set on every bind, replacing the one left from the row this holder
            // showed before, so a tap always uses the record captured as b here.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setClass(mContext, InvestDetailActivity.class);
                    // The record id is a string that must parse as an int; InvestDetailActivity
                    // receives it under the key "id".
                    intent.putExtra("id",Integer.parseInt(b.getId()));
                    mContext.startActivity(intent);
                }
            });
        } else  if(holder instanceof MyProgressViewHolder) {
        }
    }

    @Override
    public int getItemCount() {
        // One more than the record count, for the footer; setData must supply a non-null list
        // before the RecyclerView first asks for a count.
        return mData.size() + 1;
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        private TextView name,touzijine,touzishijian,yizhuanjine;
        public RecordViewHolder(View itemView) {
            super(itemView);
            name=(TextView)itemView.findViewById(R.id.name);
            touzijine=(TextView)itemView.findViewById(R.id.touzijine);
            touzishijian=(TextView)itemView.findViewById(R.id.touzishijian);
            yizhuanjine=(TextView)itemView.findViewById(R.id.yizhuanjine);
        }
    }

    /**
     * Wraps the footer view only; onBindViewHolder binds nothing to it.
     */
    public class MyProgressViewHolder extends RecyclerView.ViewHolder {

        public MyProgressViewHolder(View itemView) {
            super(itemView);
        }
    }
}
