/*
 * Shows a list of investment coupons and lets the user pick one. Each coupon is drawn with one of
 * two layouts, chosen by its coupon type. The caller supplies the list with setData, can preselect
 * a coupon with setCouponId, and receives picks through setCouponInterface. One check-mark
 * reference is shared by all rows, so only the most recently marked row is cleared when another
 * available coupon is tapped.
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
 * 投资券列表
 *
 */
public class InvestCouponAdapter extends RecyclerView.Adapter {
    private final Context mContext;
    private final LayoutInflater inflater;
    private ArrayList<InvestCouponBean.Coupon> mData;
    /**
     * The check-mark view most recently made visible, either by binding the preselected coupon or
     * by a tap. The next tap hides it before showing its own mark.
     */
    private ImageView chosenMark = null;
    /**
     * Id of the coupon to show as already chosen. It starts at -1, so no row is marked unless a
     * coupon's id equals -1.
     */
    private int couponid = -1;
    private static final int VIEW_ITEM = 0;
    private static final int VIEW_ITEM2 = 1;



    public InvestCouponAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public ArrayList<InvestCouponBean.Coupon> getData() {
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Left null only for a view type other than the two below, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_ITEM) {
            holder = new MyViewHolder(inflater.inflate(R.layout.invest_coupon_item, parent, false));
        } else if (viewType == VIEW_ITEM2) {
            holder = new MyViewHolder2(inflater.inflate(R.layout.invest_coupon_item2, parent, false));
        }
        return holder;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder h = (MyViewHolder) holder;
            final InvestCouponBean.Coupon c = mData.get(position);
            // Rows are recycled, so the mark is set or cleared on every bind rather than left from
            // a previous coupon.
            if (c.getId()==couponid){
                h.choose.setVisibility(View.VISIBLE);
                // Remembered so that a later tap on another coupon can hide this preselected mark.
                chosenMark=h.choose;
            }else {
                h.choose.setVisibility(View.GONE);
            }
            // Any status other than 1 gets the dark background, and its taps are ignored below.
            if (c.getStatus() == 1) {             // 1 可用
                h.bgLayout.setBackgroundResource(R.mipmap.coupon_bg);
            } else {
                h.bgLayout.setBackgroundResource(R.mipmap.coupon_bg_black);
            }
            // For this layout the par value is shown exactly as received, unlike the second
            // layout, which scales it by 100.
            h.jine.setText(c.getCouponPar());
            h.xianjinquan.setText(c.getCouponName());
            h.youxiaoqi.setText("有效期至：" + DateUtil.formatDottedDate(c.getExpireDate()));
            h.shiyongtiaojian.setText("使用条件：投资" + c.getUseLimit() + "元，使用后账户将获得" + c.getCouponPar() + "元现金");
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only available coupons react. The listener is called before the marks
                    // change, so setCouponInterface must have been called first, or the tap throws
                    // a NullPointerException.
                    if (c.getStatus() == 1) {
                        couponInterface.click(c);
                        // Null until a mark has been shown, for example on the first tap when
                        // nothing was preselected.
                        if (chosenMark!=null){
                            chosenMark.setVisibility(View.GONE);
                        }
                        h.choose.setVisibility(View.VISIBLE);
                        chosenMark=h.choose;
                    }
                }
            });
        } else if (holder instanceof MyViewHolder2) {
            final InvestCouponBean.Coupon c = mData.get(position);
            final MyViewHolder2 h = (MyViewHolder2) holder;
            if (c.getId()==couponid){
                h.choose.setVisibility(View.VISIBLE);
                chosenMark=h.choose;
            }else {
                h.choose.setVisibility(View.GONE);
            }
            // Same selection and status handling as the first layout; only the background images
            // and the text below differ.
            if (c.getStatus() == 1) {
                h.bgLayout.setBackgroundResource(R.mipmap.coupon_bg2);
            } else {
                h.bgLayout.setBackgroundResource(R.mipmap.coupon_bg2_black);
            }
            // couponPar must be a numeric string. It is shown multiplied by 100 with two decimals, so
            // "0.5" displays as "50.00".
            h.jine.setText(DoubleUtil.two(Double.parseDouble(c.getCouponPar()) * 100));
            h.xianjinquan.setText(c.getCouponName());
            h.youxiaoqi.setText("有效期至：" + DateUtil.formatDottedDate(c.getExpireDate()));
            // Here useLimit is a number of days, whereas the first layout treats it as an amount
            // in yuan.
            h.shiyongtiaojian.setText("使用条件：投资" + c.getUseLimit() + "天以上标的可用");    // 天标的使用条件
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (c.getStatus() == 1) {
                        couponInterface.click(c);
                        if (chosenMark!=null){
                            chosenMark.setVisibility(View.GONE);
                        }
                        h.choose.setVisibility(View.VISIBLE);
                        chosenMark=h.choose;
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // mData is null until setData is called, so the list must be set before the RecyclerView
        // asks for its size.
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A couponType of exactly "2" selects the second layout. Any other value, including null,
        // selects the first.
        return "2".equals(mData.get(position).getCouponType()) ? VIEW_ITEM2 : VIEW_ITEM;
    }

    /**
     * Stores the list reference as given and does not notify the RecyclerView, so the caller must
     * request a refresh itself.
     */
    public void setData(ArrayList<InvestCouponBean.Coupon> data) {
        mData = data;

    }

    /**
     * Only affects rows bound after this call. Rows already on screen keep their marks until they
     * are rebound.
     */
    public void setCouponId(int id) {
        couponid = id;
    }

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
     * Must be set before the user can tap an available coupon; see the click handlers above.
     */
    public void setCouponInterface(CouponInterface face) {
        couponInterface = face;
    }

    private CouponInterface couponInterface;

    public interface CouponInterface {
        void click(InvestCouponBean.Coupon c);
    }
}
