/*
 * Binds one row per income-detail record in a single layout whose seven text fields change meaning
 * with the record's type. Type 1 rows show the serial number, the annual rate with an optional
 * raise badge, the raise income, the invested amount and the income. Every other type shows a
 * privilege income with its source and the days left, and hides the extra views. The caller sets
 * the list with setData before the adapter is used.
 */
package com.pelterex.htjf.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.LeijiDetailBean;
import com.pelterex.htjf.utils.DoubleUtil;

import java.util.ArrayList;

/**
 * 累计收益详情界面 列表数据适配器
 *
 */
public class LeijiDetailAdapter extends RecyclerView.Adapter {

    private ArrayList<LeijiDetailBean.Detail> mData;
    private Context mContext;                                // 上下文对象
    private LayoutInflater mLayoutInflater;                  // 填充布局

    private static final int TYPE_NORMAL = 1;

    public LeijiDetailAdapter(Context pContext) {
        mContext = pContext;
        mLayoutInflater = LayoutInflater.from(mContext);

    }

    /**
     * 设置需要展示的数据
     *
     * @param pData
     */
    public void setData(ArrayList<LeijiDetailBean.Detail> pData) {
        mData = pData;
    }

    /**
     * 获取当前展示数据
     *
     * @return
     */
    public ArrayList<LeijiDetailBean.Detail> getData() {
        return mData;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so this constant is the only type onCreateViewHolder has
        // to handle.
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NORMAL) {                       // 正常条目
            return new DetailViewHolder(mLayoutInflater.inflate(R.layout.shouyi_detail_item, parent, false));
        }
        // Never reached, because getItemViewType always returns TYPE_NORMAL.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DetailViewHolder) {            // 正常样式
            DetailViewHolder h = (DetailViewHolder) holder;
            LeijiDetailBean.Detail d = mData.get(position);
            // Each branch below fills these, and all of them are written to the views after the
            // branch, so a recycled row keeps no old text.
            String title = "";
            String label1 = "";
            String value1 = "";
            String value2 = "";
            String label2 = "";
            String label3 = "";
            String value3 = "";
            if (d.getType() == 1) {                         // 投资收益
                title = d.getSerialNum();                    // 编号
                label1 = "年化率:";
                String rate;
                // A missing or empty rate is treated as "0" so that parseDouble does not fail.
                if (d == null || d.getAnualRate() == null || "".equals(d.getAnualRate())) {
                    rate = "0";
                } else {
                    rate = d.getAnualRate();
                }
                // The rate is stored as a fraction: "0.085" becomes 8.5 before DoubleUtil.two
                // formats it and "%" is appended.
                value1 = DoubleUtil.two(Double.parseDouble(rate) * 100) + "%";         // 年化率
                // The raise badge is hidden when incRate is null, empty or not above zero. "0.01"
                // is shown as "+" followed by 1.0 formatted by DoubleUtil.two, then "%".
                if (d.getIncRate() == null || "".equals(d.getIncRate()) || Double.parseDouble(d.getIncRate()) <= 0) {
                    h.jiaxi.setVisibility(View.GONE);
                } else {      // 有加息
                    h.jiaxi.setText("+" + DoubleUtil.two(Double.parseDouble(d.getIncRate()) * 100) + "%");        // + incRate
                    h.jiaxi.setVisibility(View.VISIBLE);
                }
                // label2 and value2 form the second row, as in the other branches.
                label2 = "加息收益:";
                // Unlike the rate, interestIncrease, investAmount and income have no empty-string
                // guard and must be numeric strings.
                value2 = DoubleUtil.two(Double.parseDouble(d.getInterestIncrease())) + "元";  // 加息收益
                label3 = "投资金额:";
                value3 = DoubleUtil.two(Double.parseDouble(d.getInvestAmount())) + "元";
                // tv7 and tv8 are shown only for type 1 and hidden in the other branches, because
                // holders are reused across types.
                h.tv8.setVisibility(View.VISIBLE);
                h.tv7.setText(DoubleUtil.two(Double.parseDouble(d.getIncome())) + "元");         // 收益
                h.tv7.setVisibility(View.VISIBLE);
            } else if (d.getType() == 2) {                  // 新手注册
                title = "特权收益";
                label1 = "特权来源:";
                value1 = "新手注册";
                value2 = DoubleUtil.two(Double.parseDouble(d.getIncome())) + "元";
                h.jiaxi.setVisibility(View.GONE);
                label2 = "特权收益:";
                label3 = "剩余天数:";
                value3 = d.getLeftDay() + "天";
                h.tv8.setVisibility(View.GONE);
                h.tv7.setVisibility(View.GONE);
            } else {                                        // 好友投资
                title = "特权收益";
                label1 = "特权来源:";
                value1 = "好友投资";
                h.jiaxi.setVisibility(View.GONE);
                label2 = "特权收益:";
                value2 = DoubleUtil.two(Double.parseDouble(d.getIncome())) + "元";
                label3 = "剩余天数:";
                value3 = d.getLeftDay() + "天";
                h.tv8.setVisibility(View.GONE);
                h.tv7.setVisibility(View.GONE);
            }
            h.tv0.setText(title);
            h.tv1.setText(label1);
            h.tv2.setText(value1);
            // Note the crossed ids: label2 goes into tv4 and value2 into tv3.
            h.tv4.setText(label2);
            h.tv3.setText(value2);
            h.tv5.setText(label3);
            h.tv6.setText(value3);

        }
    }

    @Override
    public int getItemCount() {
        // Throws a NullPointerException if setData has not been called.
        return mData.size();
    }

    /**
     * 收益详情 条目
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder {
        private TextView tv0;
        private TextView tv1;
        private TextView tv2;
        private TextView tv3;
        private TextView tv4;
        private TextView tv5;
        private TextView tv6;
        private TextView tv7;
        private TextView tv8;
        private TextView jiaxi;

        public DetailViewHolder(View itemView) {
            super(itemView);
            tv0 = (TextView) itemView.findViewById(R.id.tv0);
            tv1 = (TextView) itemView.findViewById(R.id.tv1);
            tv2 = (TextView) itemView.findViewById(R.id.tv2);
            tv3 = (TextView) itemView.findViewById(R.id.tv3);
            tv4 = (TextView) itemView.findViewById(R.id.tv4);
            tv5 = (TextView) itemView.findViewById(R.id.tv5);
            tv6 = (TextView) itemView.findViewById(R.id.tv6);
            tv7 = (TextView) itemView.findViewById(R.id.tv7);
            tv8 = (TextView) itemView.findViewById(R.id.tv8);
            jiaxi = (TextView) itemView.findViewById(R.id.jiaxi);

        }
    }
}
