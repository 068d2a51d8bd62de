/*
 * For each kind of row in the account detail and message lists, taps the first such row and
 * records where the tap leads. Every result goes into one string, compared with a fixed
 * expectation, so a change in any mapping shows as a changed line. Cash-flow labels are gathered
 * in a LinkedHashMap, which keeps the order in which they first appear. Message types go into a
 * TreeMap, which orders them by number.
 */
package com.pelterex.htjf.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.AccountDetailBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;

/** The rules under the record lists: cash-flow labels by type and status, message routing by type. */
public class RecordsRuleTest extends RecordsCase {

    @Test
    public void cashFlowLabelsFollowTypeAndStatus() throws Exception {
        AssetsActivity assets = open(mine(), R.id.zzc, AssetsActivity.class);
        AccountDetailActivity a = open(assets, R.id.accountDetail, AccountDetailActivity.class);
        List<View> rows = pageThrough((RecyclerView) a.findViewById(R.id.recyclerView));
        // Insertion order is kept, so the expected lines follow the order in which each label
        // first appears in the list.
        Map<String, View> firstOfEach = new LinkedHashMap<>();
        for (View row : rows) {
            String key = text(row, R.id.type).replace("\u3000", "") + " " + text(row, R.id.status);
            if (!firstOfEach.containsKey(key)) {
                firstOfEach.put(key, row);
            }
        }
        List<String> shown = new ArrayList<>();
        for (Map.Entry<String, View> e : firstOfEach.entrySet()) {
            View row = e.getValue();
            // The status colour is sorted into green, blue or other by comparing it with the two
            // colour resources.
            int color = ((TextView) row.findViewById(R.id.status)).getCurrentTextColor();
            String colour = color == a.getResources().getColor(R.color.status_green) ? "green"
                    : color == a.getResources().getColor(R.color.status_blue) ? "blue" : "other";
            // performClick returns true only when a click listener is attached, so each label must
            // be tappable.
            assertEquals(true, row.findViewById(R.id.detailLayout).performClick());
            Intent i = started(a);
            // The cashFlow extra carries the record that was passed on, and its type ends each
            // line, e.g. 3 for the withdrawal fee.
            AccountDetailBean.CashFlow f = (AccountDetailBean.CashFlow) i.getSerializableExtra("cashFlow");
            // The started screen is launched with the same intent, so its fields show what the
            // passed record produces.
            Activity d = launch(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
            // The trailing four digits of name and the bracketed four digits in payType are
            // removed, so card numbers do not enter the comparison.
            shown.add(e.getKey() + " " + colour + " " + text(row, R.id.name).replaceAll("\\d{4}$", "") + " | " + i.getComponent().getShortClassName()
                    + " " + text(d, R.id.name) + " " + text(d, R.id.type) + " " + text(d, R.id.payType).replaceAll("\\(\\d{4}\\)", "") + " " + text(d, R.id.status) + " " + f.getType());
        }
        assertEquals(String.join("\n",
                "提现手续费 处理中 blue 账户余额 | .activity.TradeDetailActivity 付款金额(元) 手续费 账户余额 处理中 3",
                "提现 提现中 blue 工商银行 | .activity.RechargeWithdrawDetailActivity 提现金额(元) 提现 工商银行 提现中 2",
                "购买理财 成功 green 季享盈 | .activity.TradeDetailActivity 付款金额(元) 季享盈 账户余额 成功 4",
                "特权收益到账 成功 green 特权收益 | .activity.TradeDetailActivity 特权收益(元) 特权收益 账户余额 成功 7",
                "红包到账 成功 green 新手返现券 | .activity.RechargeWithdrawDetailActivity 红包到账(元) 奖励红包 账户余额 成功 6",
                "提现 成功 green 工商银行 | .activity.RechargeWithdrawDetailActivity 提现金额(元) 提现 工商银行 成功 2",
                "充值 成功 green 工商银行 | .activity.RechargeWithdrawDetailActivity 充值金额(元) 充值 工商银行 成功 1"), String.join("\n", shown));
    }

    @Test
    public void aMessageOpensTheScreenOfItsType() throws Exception {
        MyMessageActivity a = open(mine(), R.id.myMessage, MyMessageActivity.class);
        List<View> rows = pageThrough((RecyclerView) a.findViewById(R.id.recyclerView));
        List<JsonObject> all = all("user/myMsg", json("msgType", ""), "userMessageList");
        // TreeMap sorts the message types, so the string lists types 2 to 9 in numeric order.
        Map<Integer, String> firstOfEach = new TreeMap<>();
        for (int k = 0; k < rows.size(); k++) {
            JsonObject m = all.get(k);
            if (firstOfEach.containsKey(m.get("type").getAsInt())) {
                continue;
            }
            assertEquals(true, rows.get(k).performClick());
            Intent i = started(a);
            // An id extra is reported only as whether it equals the message's
            // account_cash_flow_business_id. A cashFlow extra is reported by its type, and a tap
            // with neither extra reports nothing.
            String extra = i.hasExtra("id") ? "id=" + (i.getIntExtra("id", -1) == m.get("account_cash_flow_business_id").getAsInt())
                    : i.hasExtra("cashFlow") ? "cashFlow=" + ((AccountDetailBean.CashFlow) i.getSerializableExtra("cashFlow")).getType() : "";
            firstOfEach.put(m.get("type").getAsInt(), text(rows.get(k), R.id.title) + " " + i.getComponent().getShortClassName() + " " + extra);
        }
        // Types 5, 6 and 7 start their screens without either extra, and the type 9 message has an
        // empty title.
        assertEquals("{2=投资成功 .activity.InvestDetailActivity id=true, 3=提现申请 .activity.RechargeWithdrawDetailActivity cashFlow=2, "
                + "4=提现成功 .activity.RechargeWithdrawDetailActivity cashFlow=2, 5=特权收益 .activity.TqbjActivity , "
                + "6=特权本金到账 .activity.TqbjActivity , 7=现金优惠券 .activity.MyCouponActivity , "
                + "8=红包到账 .activity.RechargeWithdrawDetailActivity cashFlow=6, 9= .activity.RechargeWithdrawDetailActivity cashFlow=1}", firstOfEach.toString());
    }
}
