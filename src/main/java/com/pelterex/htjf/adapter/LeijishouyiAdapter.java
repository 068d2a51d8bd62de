/*
 * Lists accumulated-income entries, each showing a formatted date and an amount, followed by one
 * extra footer row holding the load-more progress layout. Tapping an entry opens
 * LeijiDetailActivity and passes it the already formatted date and amount strings. The caller
 * provides the list with setData before the adapter is used.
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
import com.pelterex.htjf.activity.LeijiDetailActivity;
import com.pelterex.htjf.bean.LeijishouyiBean;
import com.pelterex.htjf.utils.DateUtil;
import com.pelterex.htjf.utils.DoubleUtil;

import java.util.ArrayList;

/**
 * 累计收益界面  列表数据适配器
 *
 */
public class LeijishouyiAdapter extends RecyclerView.Adapter {

    private ArrayList<LeijishouyiBean.Leijishouyi> mData; // 展示数据

    private Context mContext;                             // 上下文对象

    private LayoutInflater mLayoutInflater;               // 填充布局

    private static final int TYPE_NORMAL = 1;             // 条目：正常
    /**
     * The footer is always the last row, so its position equals mData.size().
     */
    private static final int TYPE_FOOT = 0;               // 条目：加载进度条

    public LeijishouyiAdapter(Context pContext) {
        mContext = pContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * 设置需要展示的数据
     *
     * @param pData
     */
    public void setData(ArrayList<LeijishouyiBean.Leijishouyi> pData) {
        mData = pData;
    }

    /**
     * 获取当前展示数据
     *
     * @return
     */
    public ArrayList<LeijishouyiBean.Leijishouyi> getData() {
        return mData;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer. With an empty list the count is 1, so position 0 is the
        // footer.
        return position + 1 == getItemCount() ? TYPE_FOOT : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NORMAL) {            // 正常样式
            return new ShouyiViewHolder(mLayoutInflater.inflate(R.layout.shouyi_item, parent, false));
        } else {                                  // 脚步的加载条目（进度条)
            // Inflated without a parent, unlike the entry layout, and tagged "foot" to mark it as
            // the footer view.
            View view = mLayoutInflater.inflate(R.layout.load_more_footer, null);
            view.setTag("foot");
            return new MyProgressViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShouyiViewHolder) {         // 正常样式
            ShouyiViewHolder h = (ShouyiViewHolder) holder;
            final LeijishouyiBean.Leijishouyi sy = mData.get(position);
            // createTime must be a numeric string of epoch time. It is parsed before any null or
            // empty check, so a bad value throws here.
            final String time = DateUtil.formatDate(Long.parseLong(sy.getCreateTime()));

            h.date.setText(time);                          // 时间

            String income;
            // A missing or empty income is shown as "0" rather than failing in parseDouble.
            if (sy == null || sy.getIncome() == null || "".equals(sy.getIncome())) {
                income = "0";
            } else {
                income = sy.getIncome();
            }

            // Computed once per bind and captured by the click listener, so the detail screen
            // receives exactly the text shown in the row.
            final String money = DoubleUtil.two(Double.parseDouble(income)) + "元";

            h.money.setText(money);                           // 金额

            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, LeijiDetailActivity.class);   // 累计收益详情
                    // The detail screen gets display strings, not the raw timestamp or amount.
                    intent.putExtra("time", time);                          // 传递time ---时间
                    intent.putExtra("money", money);                           // 传递 money---金额
                    mContext.startActivity(intent);
                }
            });
        } else if (holder instanceof MyProgressViewHolder) {       // 进度条样式

        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer. mData must be set first, or this throws a
        // NullPointerException.
        return mData.size() + 1;
    }

    /**
     * 收益条目
     */
    public class ShouyiViewHolder extends RecyclerView.ViewHolder {
        private TextView date;
        private TextView money;

        public ShouyiViewHolder(View itemView) {
            super(itemView);
            // The date text is bound to the view with id name.
            date = (TextView) itemView.findViewById(R.id.name);
            money = (TextView) itemView.findViewById(R.id.money);
        }
    }

    /**
     * 加载进度条 条目
     */
    public class MyProgressViewHolder extends RecyclerView.ViewHolder {
        public MyProgressViewHolder(View itemView) {
            super(itemView);
        }
    }
}
