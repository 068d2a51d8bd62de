/*
 * Shows an array of answer strings as single-choice rows, each with a CheckBox and no footer row.
 * A click unchecks the box remembered in checkedBox, checks the clicked row's box, remembers that
 * box, and reports the row's position through the CheckCallback, so the caller keeps the chosen
 * answer. setChooseIndex decides which row is shown checked when rows are bound.
 */
package com.pelterex.htjf.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelterex.htjf.R;

public class RiskAssessmentAdapter extends RecyclerView.Adapter {
    private static final int TYPE_NORMAL = 1;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private String[] mData;
    /**
     * -1 matches no position, so by default every row binds unchecked.
     */
    private int chooseIndex = -1;
    /**
     * Holds the box checked last, by a bind or by a click, so the next click can uncheck it
     * directly without rebinding the list.
     */
    private CheckBox checkedBox;

    public RiskAssessmentAdapter(Context pContext) {
        this.mContext = pContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setData(String[] pData) {
        this.mData = pData;
    }

    public String[] getData() {
        return mData;
    }

    public void setChooseIndex(int index) {
        this.chooseIndex = index;
    }

    /**
     * Must be set before any row is clicked, since onClick calls the callback without a null
     * check.
     */
    public void setCallback(CheckCallback cb) {
        this.callback = cb;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_NORMAL:
                holder = new RAViewHolder(mLayoutInflater.inflate(R.layout.risk_assessment_item, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RAViewHolder) {
            final RAViewHolder h = (RAViewHolder) holder;
            h.tv_answer.setText(mData[position]);
            // Each bind sets the box's state explicitly, so a recycled holder does not carry over
            // the checked state of the row it showed before.
            if (position == chooseIndex) {
                checkedBox = h.ck_answer;
                h.ck_answer.setChecked(true);
            } else {
                h.ck_answer.setChecked(false);
            }
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkedBox != null) {
                        checkedBox.setChecked(false);
                    }
                    h.ck_answer.setChecked(true);
                    checkedBox = h.ck_answer;
                    // The callback receives the bound position, such as 2 for the third answer,
                    // which the caller can use as an index into the array passed to setData.
                    callback.setIndex(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // There is no footer, so the count equals the number of answers; setData must supply a
        // non-null array first.
        return mData.length;
    }

    private RiskAssessmentAdapter.CheckCallback callback;

    public interface CheckCallback {
        void setIndex(int index);
    }

    public class RAViewHolder extends RecyclerView.ViewHolder {
        private CheckBox ck_answer;
        private TextView tv_answer;

        public RAViewHolder(View itemView) {
            super(itemView);
            ck_answer = (CheckBox) itemView.findViewById(R.id.ck_answer);
            tv_answer = (TextView) itemView.findViewById(R.id.tv_answer);
        }

    }

}
