/*
 * Shows question and answer pairs from ProductDetailBeanNew Problem entries, with each entry in
 * one common_issue_item row. Since getItemViewType returns only VIEW_ITEM, onCreateViewHolder
 * always builds an IssueViewHolder. getItemCount treats a null list as zero rows. getData swaps a
 * null list for a new empty one, stores it and returns it, so entries added through getData show
 * up as rows.
 */
package com.pelterex.htjf.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.ProductDetailBeanNew.Problem;

import java.util.ArrayList;

public class CommonIssueNewAdapter extends RecyclerView.Adapter {

	private static final int VIEW_ITEM = 0;
	private final Context mContext;
	private final LayoutInflater inflater;

	private ArrayList<Problem> mData;
	public ArrayList<Problem> getData() {
		// Lazily creates and keeps the list, so the returned reference is never null and belongs
		// to the adapter.
		if(mData==null)mData = new ArrayList<Problem>();
		return mData;
	}


	public CommonIssueNewAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new IssueViewHolder(inflater.inflate(R.layout.common_issue_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof IssueViewHolder) {
			IssueViewHolder h = (IssueViewHolder) holder;
			Problem p = mData.get(position);
			h.question.setText(p.getQuestion());
			h.answer.setText(p.getAnswer());
		} else if(holder instanceof MyProgressViewHolder){
		}

	}

	@Override
	public int getItemCount() {
		// A null list yields no rows, so onBindViewHolder is never asked to read from it.
		return mData==null?0:mData.size();
	}

	@Override
	public int getItemViewType(int position) {
		return VIEW_ITEM;
	}

	public class IssueViewHolder extends RecyclerView.ViewHolder {
		private TextView question;
		private TextView answer;

		public IssueViewHolder(View itemView) {
			super(itemView);
			// The question is written to the view with id tv_name, and the answer to the view with
			// id answer.
			question = (TextView) itemView.findViewById(R.id.tv_name);
			answer = (TextView) itemView.findViewById(R.id.answer);
		}
	}

	public class MyProgressViewHolder extends RecyclerView.ViewHolder {

		public MyProgressViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Stores the reference as given. A null value empties the adapter until getData recreates the
	 * list.
	 */
	public void setData(ArrayList<Problem> data) {
		mData = data;
	}


}
