/*
 * Shows investment products in a RecyclerView, with a sort header row at position 0, a load-more
 * footer at the last position, and the products in between shifted by one. getItemViewType picks
 * the row kind from the position, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder either fills a product row or wires up the header's sort controls. Header taps
 * update the sort-order fields and the header icons, then pass a sort type and direction to the
 * FilterListener. setData and setListener must be called before the list is shown or tapped,
 * because getItemCount and the header handlers use those fields directly.
 */
package com.pelterex.htjf.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelterex.htjf.R;
import com.pelterex.htjf.activity.SanbiaoDetailActivity;
import com.pelterex.htjf.bean.InvestProduct;
import com.pelterex.htjf.utils.UserTools;

import java.util.ArrayList;

public class SanbiaoAdapter extends RecyclerView.Adapter {
    private ArrayList<InvestProduct> mData;
    private final Context mContext;
    private final LayoutInflater inflater;
    /**
     * The view-type codes only need to differ from each other; any code other than VIEW_ITEM or
     * VIEW_HEAD makes onCreateViewHolder build a footer.
     */
    private final static int VIEW_ITEM = 0;
    private final static int VIEW_FOOT = 3;
    private final static int VIEW_HEAD = 2;
    /**
     * Holds the current direction, "asc" or "desc". Each tap on the matching header control flips
     * it before reporting, so the first tap sends "desc".
     */
    private String lilvOrder = "asc";
    private String qixianOrder = "asc";
    /**
     * These are assigned by HeadViewHolder's constructor, so header click handlers act on the
     * most recently created header's views.
     */
    private TextView lilv;
    private TextView filter1;
    private TextView qixian;
    /**
     * Holds the extra rate shown on every product row as a string; see the visibility test in
     * onBindViewHolder.
     */
    private String mjiaxi;
    private FilterListener listener;
    /**
     * Receives header taps: type 1 comes from filter1 with an empty direction, type 2 from filter2
     * and type 3 from filter3, each with "asc" or "desc".
     */
    public interface FilterListener{
        void filterListener(int type, String ascOrDesc);
    }

    public SanbiaoAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setJiaxi(String jiaxi) {
        this.mjiaxi = jiaxi;
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    public ArrayList<InvestProduct> getData() {
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder myViewHolder;
        if (viewType == VIEW_ITEM) {
            View view = inflater.inflate(R.layout.sanbiao_item, parent, false);
            myViewHolder = new MyViewHolder(view);
        } else if (viewType == VIEW_HEAD) {
            View view = inflater.inflate(R.layout.saobiao_head_item, parent, false);
            myViewHolder = new HeadViewHolder(view);
        } else {
            // Inflated with no parent, so layout parameters on the root of the footer layout are
            // not applied.
            View view = inflater.inflate(R.layout.load_more_footer, null);
            view.setTag("foot");
            myViewHolder = new MyProgressViewHolder(view);
        }
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            // Position 0 is the header, so position 3 shows mData.get(2).
            final InvestProduct product = mData.get(position - 1);
            // The null and empty checks run before parseDouble, so it never sees those values. "0"
            // or any value parsing to zero or less hides the badge, and a non-numeric string makes
            // parseDouble throw NumberFormatException. "1.5" shows "+1.5%".
            if (mjiaxi == null || "".equals(mjiaxi) || "0".equals(mjiaxi) || Double.parseDouble(mjiaxi) <= 0) {
                viewHolder.jiaxi.setVisibility(View.GONE);
            } else {
                viewHolder.jiaxi.setVisibility(View.VISIBLE);
                viewHolder.jiaxi.setText("+" + mjiaxi + "%");
            }
            viewHolder.tv_name.setText(product.getTitle());
            viewHolder.subtitle.setText(product.getSubTitle());
            // Bold, red and 20dp size cover every character but the last, so only the "%" keeps
            // the layout's style: a rate of 12.5 gives "12.5%", length 5, and the spans cover
            // indices 0 to 3, "12.5".
            String rate = product.getAnnualRate() + "%";
            SpannableStringBuilder style1 = new SpannableStringBuilder(rate);
            StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD);
            style1.setSpan(boldSpan1, 0, rate.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            style1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_red)), 0, rate.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(20, true);
            style1.setSpan(span, 0, rate.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.nianhualv.setText(style1);
            // Same styling, but the unstyled last character is the final character of
            // getTermType(): a term of 6 with a one-character type gives length 2, and only "6" is
            // styled.
            String term = product.getTerm() + product.getTermType();
            SpannableStringBuilder style2 = new SpannableStringBuilder(term);
            style2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_red)), 0, term.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(20, true);
            StyleSpan boldSpan2 = new StyleSpan(Typeface.BOLD);
            style2.setSpan(span2, 0, term.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            style2.setSpan(boldSpan2, 0, term.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.touzitime.setText(style2);
            if (product.getStatus() == 0) {
                viewHolder.touzistatus.setText("立即投资");
                viewHolder.touzistatus.setBackgroundResource(R.drawable.button_circle_green);
            } else {
                viewHolder.touzistatus.setText("已满标");
                viewHolder.touzistatus.setBackgroundResource(R.drawable.button_circle_gray_hoe);
            }
            // A new listener is set on every bind, so a click opens the product this row currently
            // shows. A logged-out user is sent to login instead, and the detail screen gets the
            // product id under "id".
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserTools.isLogined(mContext)) {
                        UserTools.goLoginWithoutToast(mContext);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("id", product.getId());
                        intent.setClass(mContext, SanbiaoDetailActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });
        } else if (holder instanceof HeadViewHolder) {
            final HeadViewHolder viewHolder = (HeadViewHolder) holder;

            // Choosing the default filter sends an empty order and resets both arrows to the
            // neutral icon. lilvOrder and qixianOrder keep their values, so a later sort tap
            // continues toggling from its previous state.
            filter1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.filterListener(1, "");
                    viewHolder.filteri2.setImageResource(R.mipmap.filter_green3);
                    viewHolder.filteri3.setImageResource(R.mipmap.filter_green3);
                    filter1.setTextColor(mContext.getResources().getColor(R.color.main_green));
                    lilv.setTextColor(mContext.getResources().getColor(R.color.text_light_black));
                    qixian.setTextColor(mContext.getResources().getColor(R.color.text_light_black));
                }
            });
            // Highlights lilv and resets filteri3 to the neutral icon. It then flips lilvOrder,
            // showing filter_green2 for desc or filter_green1 for asc, and reports type 2 with the
            // new direction.
            viewHolder.filter2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filter1.setTextColor(mContext.getResources().getColor(R.color.text_light_black));
                    lilv.setTextColor(mContext.getResources().getColor(R.color.main_green));
                    qixian.setTextColor(mContext.getResources().getColor(R.color.text_light_black));
                    viewHolder.filteri3.setImageResource(R.mipmap.filter_green3);
                    if (lilvOrder.equals("asc")){
                        lilvOrder = "desc";
                        viewHolder.filteri2.setImageResource(R.mipmap.filter_green2);
                    } else {
                        lilvOrder = "asc";
                        viewHolder.filteri2.setImageResource(R.mipmap.filter_green1);
                    }
                    listener.filterListener(2, lilvOrder);
                }
            });
            // Mirrors filter2: it highlights qixian, resets filteri2, flips qixianOrder and
            // reports type 3. lilvOrder is left unchanged, so a later filter2 tap continues from
            // its last direction.
            viewHolder.filter3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filter1.setTextColor(mContext.getResources().getColor(R.color.text_light_black));
                    lilv.setTextColor(mContext.getResources().getColor(R.color.text_light_black));
                    qixian.setTextColor(mContext.getResources().getColor(R.color.main_green));
                    viewHolder.filteri2.setImageResource(R.mipmap.filter_green3);
                    if (qixianOrder.equals("asc")){
                        qixianOrder = "desc";
                        viewHolder.filteri3.setImageResource(R.mipmap.filter_green2);
                    } else {
                        qixianOrder = "asc";
                        viewHolder.filteri3.setImageResource(R.mipmap.filter_green1);
                    }
                    listener.filterListener(3, qixianOrder);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // one header row and one footer row around the data
        return mData.size() + 2;
    }

    /**
     * With empty data the count is 2, so position 0 is the header and 1 the footer. With three
     * products, positions 1 to 3 are items and 4 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_HEAD;
        }
        if (position + 1 == getItemCount()) {
            return VIEW_FOOT;
        }
        return VIEW_ITEM;
    }

    /**
     * Stores the reference without notifying, so the caller must trigger a refresh afterwards.
     * getData returns this same list.
     */
    public void setData(ArrayList<InvestProduct> data) {
        mData = data;
    }

    /**
     * Its constructor writes filter1, lilv and qixian into the adapter's fields, while filter2,
     * filter3 and both icons stay in the holder.
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout filter2;
        private RelativeLayout filter3;
        private ImageView filteri2;
        private ImageView filteri3;

        public HeadViewHolder(View itemView) {
            super(itemView);
            filter1 = (TextView) itemView.findViewById(R.id.filter1);
            filter2 = (RelativeLayout) itemView.findViewById(R.id.filter2);
            filter3 = (RelativeLayout) itemView.findViewById(R.id.filter3);
            filteri2 = (ImageView) itemView.findViewById(R.id.filteri2);
            filteri3 = (ImageView) itemView.findViewById(R.id.filteri3);
            lilv = (TextView) itemView.findViewById(R.id.lilv);
            qixian = (TextView) itemView.findViewById(R.id.qixian);

        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView nianhualv;
        private TextView touzitime;
        private TextView shouyi;
        private TextView subtitle;
        private TextView touzistatus;
        private TextView jiaxi;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.name);
            nianhualv = (TextView) itemView.findViewById(R.id.nianhualv);
            touzitime = (TextView) itemView.findViewById(R.id.touzitime);
            shouyi = (TextView) itemView.findViewById(R.id.shouyi);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            touzistatus = (TextView) itemView.findViewById(R.id.touzistatus);
            jiaxi = (TextView) itemView.findViewById(R.id.jiaxi);
        }
    }

    /**
     * Needs no binding, since onBindViewHolder handles only the other two holder types.
     */
    public class MyProgressViewHolder extends RecyclerView.ViewHolder {
        public MyProgressViewHolder(View itemView) {
            super(itemView);
        }
    }
}
