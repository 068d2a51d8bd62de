/*
 * Shows the user's messages in a RecyclerView as one row per message plus a trailing footer, each
 * row titled by its message type and marked with a red dot while unread (status 0). Tapping a row
 * opens a screen chosen from the message type and cash-flow type, then posts a mark-as-read
 * request through VolleyTool. The adapter is its own HTTPListener: the request's listener restores
 * updatePosition to the row the request was sent for and hands the reply to onResponse. On
 * success, onResponse sets that message's status to 1 and rebinds the row, so its dot turns white.
 */
package com.pelterex.htjf.adapter;

import com.pelterex.htjf.Constants;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.R;
import com.pelterex.htjf.activity.InvestDetailActivity;
import com.pelterex.htjf.activity.MyCouponActivity;
import com.pelterex.htjf.activity.RechargeWithdrawDetailActivity;
import com.pelterex.htjf.activity.TqbjActivity;
import com.pelterex.htjf.bean.AccountDetailBean;
import com.pelterex.htjf.bean.BaseBean;
import com.pelterex.htjf.bean.MyMessageBean;
import com.pelterex.htjf.utils.DateUtil;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageAdapter extends RecyclerView.Adapter implements VolleyTool.HTTPListener {
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_FOOT = 0;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private ArrayList<MyMessageBean.UserMessage> mData;
    /**
     * Position of the most recently clicked row, or -1 before any click. Each read response sets it
     * back to the row its request was sent for, and applies to that position.
     */
    private int updatePosition=-1;

    public MyMessageAdapter(Context pContext) {
        this.mContext = pContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setData(ArrayList<MyMessageBean.UserMessage> pData) {
        this.mData = pData;
    }

    public ArrayList<MyMessageBean.UserMessage> getData() {
        return mData;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: 5 messages give 6 items, and position 5 is TYPE_FOOT.
        return (position + 1 == getItemCount()) ? TYPE_FOOT : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_NORMAL:
                holder = new MyMessageViewHolder(mLayoutInflater.inflate(R.layout.my_message_item, parent, false));
                break;
            case TYPE_FOOT:
                View view = mLayoutInflater.inflate(R.layout.my_message_load_more_footer, null);
                view.setTag("foot");
                holder = new MyProgressViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyMessageViewHolder) {
            final MyMessageBean.UserMessage um=mData.get(position);
            final MyMessageViewHolder h = (MyMessageViewHolder) holder;
            final int type=um.getType();
            // Every type from 1 to 8 gets a title below; any other type leaves the title empty.
            String title="";
            if(type==1){
                title="已结清";
            }else if(type==2){
                title="投资成功";
            }else if(type==3){
                title="提现申请";
            }else if(type==4){
                // Type 4 takes its title from the cash flow status: -1 gives 提现失败, 2 gives 提现成功,
                // and any other value falls back to 提现申请, the same title as type 3.
                if(um.getAccount_cash_flow_status() == -1){
                    title="提现失败";
                }else if(um.getAccount_cash_flow_status() == 2){
                    title="提现成功";
                }else{
                    title="提现申请";
                }
            }else if(type==6){
                title="特权本金到账";
            }else if(type==5){
                title="特权收益";
            }else if(type==7){
                title="现金优惠券";
            }else if(type==8){
                title="红包到账";
            }
            h.title.setText(title);
            // A status of 0 shows the red dot. After a successful read request, onResponse sets
            // the status to 1 and the rebound row shows the white dot.
            if(um.getStatus()==0){
                h.status.setBackgroundResource(R.drawable.dot_selected_red);
            }else{
                h.status.setBackgroundResource(R.drawable.dot_selected_white);
            }
            h.time.setText(DateUtil.formatDateHourMinute(um.getCreate_time()));
            h.content.setText(um.getContent());
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before sendReadRequest runs, because that method snapshots this
                    // value for its own response.
                    updatePosition=position;
                    // The cash flow is filled from the message's account_cash_flow fields on every
                    // tap, but it is put into the intent only in the
                    // RechargeWithdrawDetailActivity branch.
                    AccountDetailBean ab=new AccountDetailBean();
                    AccountDetailBean.CashFlow cashFlow=ab.new CashFlow();
                    cashFlow.setBankName(um.getBankName());
                    cashFlow.setBusinessTitle(um.getBusinessTitle());
                    cashFlow.setCardNum(um.getCardNum());
                    cashFlow.setCreate_time(um.getAccount_cash_flow_create_time());
                    cashFlow.setMoney(um.getMoney());
                    cashFlow.setPay_type(um.getPay_type());
                    cashFlow.setSerial_num(um.getSerial_num());
                    cashFlow.setStatus(um.getAccount_cash_flow_status());
                    cashFlow.setType(um.getAccount_cash_flow_type());
                    Intent intent=new Intent();
                    // Types 5 and 6 open TqbjActivity and type 7 opens MyCouponActivity. For every
                    // other type, a cash-flow type of 1, 2 or 6 opens
                    // RechargeWithdrawDetailActivity with the cash flow, and any other cash-flow
                    // type opens InvestDetailActivity with the linked business id as "id".
                    if(type==6||type==5){
                        intent.setClass(mContext, TqbjActivity.class);
                    }else if(type==7){
                        intent.setClass(mContext, MyCouponActivity.class);
                    }else{
                        if(cashFlow.getType()==1||cashFlow.getType()==2||cashFlow.getType()==6){
                            intent.putExtra("cashFlow",cashFlow);
                            intent.setClass(mContext, RechargeWithdrawDetailActivity.class);
                        }else{
                            intent.putExtra("id",um.getAccount_cash_flow_business_id());
                            intent.setClass(mContext, InvestDetailActivity.class);
                        }
                    }
                    // The screen starts before the read request is sent, and the request's outcome
                    // does not affect navigation.
                    mContext.startActivity(intent);
                    sendReadRequest(um.getId());
                }
            });
        } else if (holder instanceof MyProgressViewHolder) {
        }
    }

    // 标记消息为已读
    private void sendReadRequest(int id) {
        // The value is copied into a final local so the reply can be tied to this row. Suppose row
        // 2 is tapped, then row 5 before row 2's reply arrives: updatePosition is now 5, but row
        // 2's listener resets it to 2 before delegating, so mData.get(2) is the message marked
        // read.
        final int position = updatePosition;
        Map<String, Object> params = RequestParamsUtil.createParams(mContext);
        JSONObject obj = new JSONObject();
        // The catch only prints the stack trace, and the request is still posted with whatever
        // fields were put before the exception.
        try {
            obj.put("status",1);
            obj.put("msgId", id);
            obj.put("msgType", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", obj);
        // Request code MESSAGE_READ_CODE must match the case handled in onResponse.
        VolleyTool.postJson(UserTools.getHeaderId(mContext), Constants.MESSAGE_READ_URL, params, new VolleyTool.HTTPListener() {
            @Override
            public <T> void onResponse(T t, int requestCode) {
                updatePosition = position;
                MyMessageAdapter.this.onResponse(t, requestCode);
            }

            @Override
            public void onErrorResponse(VolleyError error, int requestCode) {
                // Errors go to the adapter's onErrorResponse, which does nothing, so after a
                // failed request the row keeps showing as unread.
                MyMessageAdapter.this.onErrorResponse(error, requestCode);
            }
        }, Constants.MESSAGE_READ_CODE, BaseBean.class);
    }

    @Override
    public int getItemCount() {
        // mData must be set to a non-null list before the RecyclerView first asks for a count.
        return mData.size() + 1;
    }

    public class MyMessageViewHolder extends RecyclerView.ViewHolder {
        private TextView time,title,content;
        private View status;
        public MyMessageViewHolder(View itemView) {
            super(itemView);
            time=(TextView)itemView.findViewById(R.id.time);
            title=(TextView)itemView.findViewById(R.id.title);
            status=itemView.findViewById(R.id.status);
            content=(TextView)itemView.findViewById(R.id.content);
        }
    }

    public class MyProgressViewHolder extends RecyclerView.ViewHolder {

        public MyProgressViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public <T> void onResponse(T t, int requestCode) {
        // Only MESSAGE_READ_CODE is handled; replies carrying any other request code are ignored.
        switch (requestCode){
            case Constants.MESSAGE_READ_CODE:
                BaseBean b=(BaseBean)t;
                // Only a response code of 6666 marks the row as read; any other code leaves both
                // status and dot unchanged. The -1 check skips the update when no row position has
                // been recorded.
                if(b.getRespCode()==6666){
                    if(updatePosition!=-1){
                        mData.get(updatePosition).setStatus(1);
                        notifyItemChanged(updatePosition);
                    }
                }
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {

    }
}
