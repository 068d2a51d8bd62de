/*
 * Binds account-detail rows into a RecyclerView, each showing its item's getRespMsg text, with
 * null entries drawn as a loading row. The constructor attaches a scroll listener to the given
 * RecyclerView. Once that listener has asked for more, it stays quiet until the caller calls
 * setLoaded().
 */
package com.pelterex.htjf.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.AccountDetailBean;
import com.pelterex.htjf.listener.LoadMoreDataListener;
import com.pelterex.htjf.listener.RecyclerOnItemClickListener;

import java.util.List;

/**
 * A null item is the loading placeholder row. The load-more listener is called once a scroll down
 * shows the last row, and again only after setLoaded().
 */
public class HtjfAdapter extends RecyclerView.Adapter {

	private static final int VIEW_ITEM = 0;
	private static final int VIEW_PROG = 1;
	private final LayoutInflater inflater;
	private List<AccountDetailBean> mData;
	private LoadMoreDataListener loadMoreDataListener;
	private RecyclerOnItemClickListener itemClickListener;
	/**
	 * Set when the listener is called and cleared only by setLoaded(), so a running request is not
	 * repeated.
	 */
	private boolean loading = false;

	public HtjfAdapter(Context context, RecyclerView recyclerView) {
		inflater = LayoutInflater.from(context);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {
				super.onScrolled(rv, dx, dy);
				// Assumes a LinearLayoutManager; any other layout manager fails this cast.
				LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
				// Only downward scrolls count. With 20 rows and row 19 the last visible, 19 + 1 >=
				// 20, so it fires.
				if (dy > 0 && !loading && loadMoreDataListener != null
						&& lm.findLastVisibleItemPosition() + 1 >= getItemCount()) {
					loading = true;
					loadMoreDataListener.loadMoreData();
				}
			}
		});
	}

	/**
	 * Only swaps the list reference; the caller must notify the adapter for the rows to change.
	 */
	public void setData(List<AccountDetailBean> data) {
		mData = data;
	}

	public void setOnMoreDataLoadListener(LoadMoreDataListener listener) {
		loadMoreDataListener = listener;
	}

	public void setOnItemClickListener(RecyclerOnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setLoaded() {
		loading = false;
	}

	@Override
	public int getItemViewType(int position) {
		return mData.get(position) == null ? VIEW_PROG : VIEW_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == VIEW_PROG) {
			return new ProgressViewHolder(inflater.inflate(R.layout.htjf_loading_item, parent, false));
		}
		return new ItemViewHolder(inflater.inflate(R.layout.htjf_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Loading rows have nothing to bind.
		if (holder instanceof ItemViewHolder) {
			ItemViewHolder h = (ItemViewHolder) holder;
			h.name.setText(mData.get(position).getRespMsg());
			// The listener is set again on every bind and receives the clicked view, not the
			// position.
			h.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onClick(v);
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// Zero rows until setData supplies a list.
		return mData == null ? 0 : mData.size();
	}

	private static class ItemViewHolder extends RecyclerView.ViewHolder {
		private final TextView name;

		ItemViewHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.name);
		}
	}

	private static class ProgressViewHolder extends RecyclerView.ViewHolder {
		ProgressViewHolder(View itemView) {
			super(itemView);
		}
	}
}
