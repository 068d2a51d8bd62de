/*
 * Shows a list of CashFlow records in a RecyclerView, followed by one extra footer row inflated
 * from load_more_footer. Each record row gets several pieces of text: a month header, a status
 * label and colour chosen from the status and type codes, a type label, a time, a name and an
 * amount. The month header is visible only when the record's month differs from the previous
 * record's month. Tapping a row opens a detail screen and passes the record as the "cashFlow"
 * extra. setData has to run before the list is laid out, because getItemCount reads mData.size()
 * directly.
 */
package com.pelterex.htjf.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelterex.htjf.R;
import com.pelterex.htjf.activity.RechargeWithdrawDetailActivity;
import com.pelterex.htjf.activity.TradeDetailActivity;
import com.pelterex.htjf.bean.AccountDetailBean.CashFlow;
import com.pelterex.htjf.utils.DateUtil;
import com.pelterex.htjf.utils.DoubleUtil;

import java.util.ArrayList;

public class AccountDetailAdapter extends RecyclerView.Adapter {

	private static final int TYPE_FOOT = 0;
	private static final int TYPE_NORMAL = 1;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<CashFlow> mData;
	

	public AccountDetailAdapter(Context pContext) {
		mContext = pContext;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Keeps the given list itself, and getData hands back that same reference.
	 */
	public void setData(ArrayList<CashFlow> pData){
		mData = pData;
	}
	
	public ArrayList<CashFlow> getData(){
		return mData;
	}
	
	/**
     * 根据位置, 获取当前Item 所属的 ViewType
	 */
	@Override
	public int getItemViewType(int position) {
		// The footer is the last position, which equals mData.size(). For example, with 3 records
		// getItemCount is 4, so position 3 gives TYPE_FOOT and positions 0 to 2 give TYPE_NORMAL.
		return position + 1 == getItemCount() ? TYPE_FOOT : TYPE_NORMAL;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		if(viewType == TYPE_NORMAL){
			holder = new AccountViewHolder(mLayoutInflater.inflate(R.layout.account_detail_item, parent, false));
		}else{
			// No parent is passed here, so the root layout attributes of load_more_footer are not
			// turned into layout params the way they are for record rows. The "foot" tag lets the
			// footer view be recognised by its tag.
			View view = mLayoutInflater.inflate(R.layout.load_more_footer, null);
			view.setTag("foot");
			holder = new MyProgressViewHolder(view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof AccountViewHolder) {
			AccountViewHolder h = (AccountViewHolder) holder;
			// Only positions below mData.size() reach this point, because the footer position gets
			// a MyProgressViewHolder instead.
			final CashFlow cashFlow = mData.get(position);
			String month = DateUtil.getMonthFormat(cashFlow.getCreate_time());
			int type = cashFlow.getType();
			int status = cashFlow.getStatus();
			// The header shows only on the first record of each run of records from the same
			// month, and it always shows on position 0. Visibility is set in every branch because
			// recycled rows keep whatever state they had before.
			if(position>0){
				CashFlow cf = mData.get(position-1);
				String previousMonth = DateUtil.getMonthFormat(cf.getCreate_time());
				if(month.equals(previousMonth)){
					h.title.setVisibility(View.GONE);
				}else{
					h.title.setVisibility(View.VISIBLE);
				}
			}else{
				h.title.setVisibility(View.VISIBLE);
			}
			h.title.setText(month);
			String st = "";
			// When status is 0 or 1, the label depends on type: 1 or 4 is red, 3 and 2 are blue,
			// and any other type is red. Status 2 is green, and every other status is red.
			if (status==0||status==1) {
				if(type==1 || type==4){
					st = "未支付";
					h.status.setTextColor(mContext.getResources().getColor(R.color.status_red));
				}else if(type==3){
					st = "处理中";
					h.status.setTextColor(mContext.getResources().getColor(R.color.status_blue));
				}else if(type==2){
					st = "提现中";
					h.status.setTextColor(mContext.getResources().getColor(R.color.status_blue));
				}else{
					st = "失败";
					h.status.setTextColor(mContext.getResources().getColor(R.color.status_red));
				}
			}else if (status==2) {
				st = "成功";
				h.status.setTextColor(mContext.getResources().getColor(R.color.status_green));
			}else{
				st = "失败";
				h.status.setTextColor(mContext.getResources().getColor(R.color.status_red));
			}
			h.status.setText(st);
			h.type.setText(getTypeLabel(cashFlow.getType()));
			h.time.setText(DateUtil.formatDateTime(cashFlow.getCreate_time()));
			String name = "";
			// The name comes from the type: type 3 uses a fixed text, types 1 and 2 use the bank
			// name, and every other type uses the business title.
			if(type==3){
				name = "账户余额";
			}else if(type==1 || type==2){
				name = cashFlow.getBankName();
			}else{
				name = cashFlow.getBusinessTitle();
			}
			h.name.setText(name);
			
			String fuhao = "";
			if(type==1 || type==5){
				fuhao = "";
				h.jine.setTextColor(mContext.getResources().getColor(R.color.text_black));
			}else{
				fuhao = "";
				h.jine.setTextColor(mContext.getResources().getColor(R.color.text_black));
			}
			// The amount text is fuhao, then DoubleUtil.two of the money, then the "元" unit.
			h.jine.setText(fuhao+DoubleUtil.two(cashFlow.getMoney())+"元");
			
			
			// A new listener is created on every bind and captures this bind's cashFlow, so a
			// recycled row opens the record it currently shows. Types 1, 2 and 6 go to
			// RechargeWithdrawDetailActivity, and all other types go to TradeDetailActivity.
			h.detailLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("cashFlow", cashFlow);
					if(cashFlow.getType()==1 || cashFlow.getType()==2 || cashFlow.getType()==6)
						intent.setClass(mContext, RechargeWithdrawDetailActivity.class);
					else
						intent.setClass(mContext, TradeDetailActivity.class);
					mContext.startActivity(intent);
				}
				
			});
			
		}else if(holder instanceof MyProgressViewHolder){
		}

	}
	
	/**
	 * Maps type codes 1 to 7 to labels, and any other code gives an empty string. Labels for types
	 * 1 and 2 are padded with two full-width spaces.
	 */
	private String getTypeLabel(int type){
		return (type==1?"充值　　":(type==2?"提现　　":(type==3?"提现手续费":(type==4?"购买理财":(type==5?"理财回款":(type==6?"红包到账":(type==7?"特权收益到账":"")))))));
	}

	@Override
	public int getItemCount() {
		// Adds one for the footer, so an empty list still reports 1 row.
		return mData.size()+1;
	}


	public class AccountViewHolder extends RecyclerView.ViewHolder {
		private TextView title;
		private RelativeLayout detailLayout;
		private TextView type;
		private TextView status;
		private TextView time;
		private TextView name;
		private TextView jine;

		public AccountViewHolder(View itemView) {
			super(itemView);
			title = (TextView)itemView.findViewById(R.id.title);
			detailLayout = (RelativeLayout)itemView.findViewById(R.id.detailLayout);
			type = (TextView) itemView.findViewById(R.id.type);
			status = (TextView) itemView.findViewById(R.id.status);
			time = (TextView) itemView.findViewById(R.id.time);
			name = (TextView) itemView.findViewById(R.id.name);
			jine = (TextView) itemView.findViewById(R.id.jine);
		}
	}

	public class MyProgressViewHolder extends RecyclerView.ViewHolder {

		public MyProgressViewHolder(View itemView) {
			super(itemView);
		}
	}
}
