/*
 * Lists investment records with a load-more footer as the last row. mData must be set before
 * layout, because getItemCount adds one to its size for the footer; an empty list yields a single
 * footer row. The footer view is inflated once in the constructor and reused. showFootview
 * switches it between a loading state and a no-more state.
 */
package com.pelterex.htjf.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.InvestRecordBean;
import com.pelterex.htjf.utils.DateUtil;
import com.pelterex.htjf.utils.DoubleUtil;

import java.util.ArrayList;

public class InveRecordsAdapter extends RecyclerView.Adapter {
	private LayoutInflater mLayoutInflater;
	private ArrayList<InvestRecordBean.InvestRecord> mData;
	private static final int TYPE_NORMAL = 1;
	/**
	 * The single footer view, inflated without a parent and tagged "foot"; each footer holder
	 * wraps this same instance.
	 */
	private View mFootView;
	private static final int TYPE_FOOT = 0;
	private Context mContext;

	public InveRecordsAdapter(Context pContext) {
		mContext = pContext;
		mLayoutInflater = LayoutInflater.from(mContext);
		mFootView = mLayoutInflater.inflate(R.layout.load_more_footer,
				null);
		mFootView.setTag("foot");
	}

	public void setData(ArrayList<InvestRecordBean.InvestRecord> pData) {
		this.mData = pData;
	}

	public ArrayList<InvestRecordBean.InvestRecord> getData() {
		return mData;
	}

	@Override
	public int getItemViewType(int position) {
		// The last position is the footer: with 3 records getItemCount is 4, so positions 0 to 2
		// are records and position 3 is the footer.
		return (position + 1 == getItemCount()) ? TYPE_FOOT : TYPE_NORMAL;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Any type other than TYPE_NORMAL gets a FootViewHolder around the shared footer view.
		return (TYPE_NORMAL == viewType) ? new RecordViewHolder(
				mLayoutInflater.inflate(R.layout.inve_record_item, parent,
						false)) : new FootViewHolder(mFootView);
	}

	public void showFootview(boolean isVis) {
		if (null != mFootView) {
			TextView tv = (TextView) mFootView
					.findViewById(R.id.no_more_textView);
			ProgressBar bar = (ProgressBar) mFootView
					.findViewById(R.id.load_more_progressBar);
			// true shows the spinner with the loading text; false hides the spinner and shows the
			// no-more text.
			if (isVis) {
				bar.setVisibility(View.VISIBLE);
				tv.setText("正在加载...");
			} else {
				bar.setVisibility(View.GONE);
				tv.setText("没有更多了");
			}
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		if (holder instanceof RecordViewHolder) {
			RecordViewHolder h = (RecordViewHolder) holder;
			InvestRecordBean.InvestRecord re = mData.get(position);
			h.tv_phone.setText(re.getUserName());
			// The amount string is parsed as a double before DoubleUtil.two formats it. A
			// non-numeric amount throws NumberFormatException.
			h.money.setText(DoubleUtil.two(Double.parseDouble(re.getAmount())));
			// The same createTime string is parsed as a long and formatted twice: into date and
			// into time. A non-numeric value throws NumberFormatException.
			h.date.setText(DateUtil.formatDate(Long.parseLong(re
					.getCreateTime())));
			h.time.setText(DateUtil.formatTime(Long.parseLong(re
					.getCreateTime())));
		} else if (holder instanceof FootViewHolder) {

		}
	}

	@Override
	public int getItemCount() {
		return mData.size() + 1;
	}

	public class RecordViewHolder extends RecyclerView.ViewHolder {
		private TextView tv_phone;
		private TextView money;
		private TextView date;
		private TextView time;

		public RecordViewHolder(View itemView) {
			super(itemView);
			tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
			money = (TextView) itemView.findViewById(R.id.money);
			date = (TextView) itemView.findViewById(R.id.time1);
			time = (TextView) itemView.findViewById(R.id.time2);
		}
	}

	public class FootViewHolder extends RecyclerView.ViewHolder {

		public FootViewHolder(View itemView) {
			super(itemView);

		}
	}
}
