/*
 * Shows the user's coupons in one of two layouts, chosen by coupon type, followed by a load-more
 * footer row. The list-wide status set through setStatus decides whether every coupon gets the
 * coloured or the dark background. Unlike the coupon picker, rows here only display data and have
 * no click handling. The caller must call setData before the adapter is used.
 */
package com.pelterex.htjf.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.InvestCouponBean;
import com.pelterex.htjf.utils.DateUtil;
import com.pelterex.htjf.utils.DoubleUtil;

import java.util.ArrayList;

/**
 * 我的优惠券列表
 *
 */
public class MyCouponAdapter extends RecyclerView.Adapter {

    private ArrayList<InvestCouponBean.Coupon> mData;             // 展示数据

    private Context mContext;                                     // 上下文对象

    private LayoutInflater mLayoutInflater;                       // 填充布局

    /**
     * Applies to the whole list rather than to each coupon: "0" gives coloured backgrounds, and
     * any other value, including null, gives dark ones.
     */
    private String status = "0";                                  // 优惠券状态，"0" 时显示彩色背景

    private static final int TYPE_NORMAL = 1;                    // 条目：正常
    private static final int TYPE_NORMAL2 = 2;                    // 条目：正常
    /**
     * The footer is always the last row, after all coupons.
     */
    private static final int TYPE_FOOT = 0;                      // 条目：加载进度条

    public MyCouponAdapter(Context pContext) {
        mContext = pContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * 设置需要展示的数据
     *
     * @param pData
     */
    public void setData(ArrayList<InvestCouponBean.Coupon> pData) {
        mData = pData;
    }

    /**
     * 设置优惠券状态
     *
     * @param st
     */
    public void setStatus(String st) {
        status = st;
    }

    /**
     * 获取当前展示数据
     *
     * @return
     */
    public ArrayList<InvestCouponBean.Coupon> getData() {
        return mData;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test comes first, so mData.get is never called with position equal to
        // mData.size(). Other rows use the second layout only when couponType equals "2".
        return position + 1 == getItemCount() ? TYPE_FOOT : "2".equals(mData.get(position).getCouponType()) ? TYPE_NORMAL2 : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NORMAL) {            // 现金券样式
            return new MyViewHolder(mLayoutInflater.inflate(R.layout.invest_coupon_item, parent, false));
        } else if (viewType == TYPE_NORMAL2) {    // 体验金样式
            return new MyViewHolder2(mLayoutInflater.inflate(R.layout.invest_coupon_item2, parent, false));
        } else {                                  // 脚步的加载条目（进度条)
            // Inflated without a parent and tagged "foot" to mark it as the footer view.
            View view = mLayoutInflater.inflate(R.layout.load_more_footer, null);
            view.setTag("foot");
            return new MyProgressViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {               // 现金券样式
            MyViewHolder h = (MyViewHolder) holder;
            final InvestCouponBean.Coupon c = mData.get(position);

            // Rows are recycled, so the background is set on every bind from the current status.
            if ("0".equals(status)) {
                h.bgLayout.setBackgroundResource(R.mipmap.coupon_bg);
            } else {
                h.bgLayout.setBackgroundResource(R.mipmap.coupon_bg_black);
            }
            // The par value is shown exactly as received for this layout, while the second layout
            // scales it by 100.
            h.jine.setText(c.getCouponPar());
            h.xianjinquan.setText(c.getCouponName());
            h.youxiaoqi.setText("有效期至：" + DateUtil.formatDottedDate(c.getExpireDate()));
            h.shiyongtiaojian.setText("使用条件：投资" + c.getUseLimit() + "元，使用后账户将获得" + c.getCouponPar() + "元现金");

        } else if (holder instanceof MyViewHolder2) {       // 体验金样式
            MyViewHolder2 h = (MyViewHolder2) holder;
            InvestCouponBean.Coupon c = mData.get(position);
            // Same list-wide status test as the first layout, choosing between the second layout's
            // own pair of backgrounds.
            if ("0".equals(status)) {
                h.bgLayout.setBackgroundResource(R.mipmap.coupon_bg2);
            } else {
                h.bgLayout.setBackgroundResource(R.mipmap.coupon_bg2_black);
            }
            // couponPar must be a numeric string. It is shown multiplied by 100 with two decimals, so
            // "0.5" displays as "50.00".
            h.jine.setText(DoubleUtil.two(Double.parseDouble(c.getCouponPar()) * 100));
            h.xianjinquan.setText(c.getCouponName());
            h.youxiaoqi.setText("有效期至：" + DateUtil.formatDottedDate(c.getExpireDate()));
            // For this layout useLimit is a number of days rather than an amount in yuan.
            h.shiyongtiaojian.setText("使用条件：投资" + c.getUseLimit() + "天以上标的可用");    // 天标的使用条件

        } else if (holder instanceof MyProgressViewHolder) {   // 进度条样式

        }
    }

    @Override
    public int getItemCount() {
        // One more than the coupon count, for the footer row. An empty list still yields 1.
        return mData.size() + 1;
    }

    /**
     * 现金券条目
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout bgLayout;
        private TextView jine;
        private TextView xianjinquan;
        private TextView youxiaoqi;
        private TextView shiyongtiaojian;
        private ImageView choose;

        public MyViewHolder(View itemView) {
            super(itemView);
            bgLayout = (RelativeLayout) itemView.findViewById(R.id.bgLayout);
            jine = (TextView) itemView.findViewById(R.id.jine);
            xianjinquan = (TextView) itemView.findViewById(R.id.xianjinquan);
            youxiaoqi = (TextView) itemView.findViewById(R.id.youxiaoqi);
            shiyongtiaojian = (TextView) itemView.findViewById(R.id.shiyongtiaojian);
            choose = (ImageView) itemView.findViewById(R.id.choose);
        }
    }

    /**
     * 体验金条目
     */
    public class MyViewHolder2 extends RecyclerView.ViewHolder {
        private RelativeLayout bgLayout;
        private TextView jine;
        private TextView xianjinquan;
        private TextView youxiaoqi;
        private TextView shiyongtiaojian;
        private ImageView choose;

        public MyViewHolder2(View itemView) {
            super(itemView);
            bgLayout = (RelativeLayout) itemView.findViewById(R.id.bgLayout);
            jine = (TextView) itemView.findViewById(R.id.jine);
            xianjinquan = (TextView) itemView.findViewById(R.id.xianjinquan);
            youxiaoqi = (TextView) itemView.findViewById(R.id.youxiaoqi);
            shiyongtiaojian = (TextView) itemView.findViewById(R.id.shiyongtiaojian);
            choose = (ImageView) itemView.findViewById(R.id.choose);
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
