/*
 * Checks the record screens reached from the mine screen and the assets screen against the stub
 * server's own records. Each test opens its screen with open, gathers the rows through pageThrough
 * or the tab helper, and compares them in order with what all or post return for the same route.
 * Most tests then open one row's detail screen. The failing-page tests pass a route to
 * pageThroughFailing or pullFailing and then require every server record to appear. That can only
 * happen if a page whose request failed is asked for again.
 */
package com.pelterex.htjf.activity;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelterex.htjf.R;
import com.pelterex.htjf.adapter.MyMessageAdapter;
import com.pelterex.htjf.utils.DateUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 31-36: the lists of the mine tab and the assets screen, with their detail screens. */
public class RecordsJobTest extends RecordsCase {

    @Test
    public void accountDetailPagesByMonthAndOpensARechargeOnPageTwo() throws Exception {
        // The account detail list is two screens deep: mine, then the assets screen through zzc,
        // then accountDetail.
        AssetsActivity assets = open(mine(), R.id.zzc, AssetsActivity.class);
        AccountDetailActivity a = open(assets, R.id.accountDetail, AccountDetailActivity.class);
        List<View> rows = pageThrough((RecyclerView) a.findViewById(R.id.recyclerView));
        List<String> labels = new ArrayList<>(), headers = new ArrayList<>();
        for (int k = 0; k < rows.size(); k++) {
            // The type text is padded with the full-width space U+3000, so it is stripped before
            // the label is built, or the expected string would not match.
            labels.add(text(rows.get(k), R.id.type).replace("\u3000", "") + " " + text(rows.get(k), R.id.status));
            // A title is visible only on the row that starts a month, so headers records the row
            // index and month of each group.
            if (rows.get(k).findViewById(R.id.title).getVisibility() == View.VISIBLE) {
                headers.add(k + " " + text(rows.get(k), R.id.title));
            }
        }
        // The twenty labels, in list order, are 1 fee, 3 withdrawals, 1 purchase, 1 privilege
        // income, 10 purchases, a red packet, a purchase, a withdrawal and a recharge. That makes
        // index 19 the recharge.
        assertEquals("提现手续费 处理中,提现 提现中,提现 提现中,提现 提现中,购买理财 成功,特权收益到账 成功,"
                + String.join(",", Collections.nCopies(10, "购买理财 成功")) + ",红包到账 成功,购买理财 成功,提现 成功,充值 成功", String.join(",", labels));
        // Only rows 0 and 6 start a group, so the first six rows fall in the month of endTime and
        // the rest in the month 31 days earlier.
        assertEquals("[0 " + DateUtil.getMonthFormat(endTime) + ", 6 " + DateUtil.getMonthFormat(endTime - 31 * DAY) + "]", headers.toString());

        // Row 19 is the last label in the list above, the recharge, and its detailLayout opens the
        // recharge and withdraw detail screen.
        RechargeWithdrawDetailActivity recharge = open(a, rows.get(19).findViewById(R.id.detailLayout), RechargeWithdrawDetailActivity.class);
        assertEquals("充值金额(元) 充值 90000.00 成功 交易方式", text(recharge, R.id.name) + " " + text(recharge, R.id.type) + " "
                + text(recharge, R.id.money) + " " + text(recharge, R.id.status) + " " + text(recharge, R.id.jiaoyifangshi));
        // Only the form of the pay type is fixed here: the bank label followed by four digits in
        // parentheses.
        assertTrue(text(recharge, R.id.payType).matches("工商银行\\(\\d{4}\\)"));
    }

    @Test
    public void myInvestmentsShowThreeTabsAndOpenTheProduct() throws Exception {
        MineActivity m = mine();
        MyInvestActivity a = open(m, R.id.myInvest, MyInvestActivity.class);
        // The screen shows the server's investPrincipal string unchanged, so any reformatting on
        // screen would fail this.
        assertEquals(post("user/accountIndex", null).getAsJsonObject("data").get("investPrincipal").getAsString(), text(a, R.id.chiyouzican));
        // The accumulated income figure must be the same text on the mine screen and on the
        // investments screen.
        assertEquals(text(m, R.id.leijishouyinum), text(a, R.id.leijishouyi));
        // Tab 0 lists the 11 investments the server returns for status 1, with each touzijine
        // built from amount, as in 投资金额：1000.00元.
        checkRows(tab(a, 0), all("invest/user/myInvestment", json("status", "1"), "userInvestmentListMap"), 11, R.id.touzijine, "投资金额：%s元", "amount");
        List<View> bidding = tab(a, 1);
        // Tab 1 holds exactly one bidding investment, and tab 2 is empty.
        assertEquals(1, bidding.size());
        assertEquals("季享盈", text(bidding.get(0), R.id.name));
        assertEquals(0, tab(a, 2).size());

        InvestDetailActivity d = open(a, bidding.get(0), InvestDetailActivity.class);
        // The detail loads asynchronously, so its fields are read only after the name has arrived.
        await(() -> "季享盈".equals(text(d, R.id.name)));
        assertEquals("投标中 放款后生成 1000.00元", text(d, R.id.status) + " " + text(d, R.id.suodingjieshu) + " " + text(d, R.id.touzijine));
        SanbiaoDetailActivity product = open(d, R.id.checkBiaodi, SanbiaoDetailActivity.class);
        // The -1 default makes the check fail if the product screen was started without an id
        // extra.
        assertEquals(BIDDING, product.getIntent().getIntExtra("id", -1));
    }

    @Test
    public void investmentDetailThatFailedToLoadIgnoresItsProductAndContractLinks() throws Exception {
        MyInvestActivity a = open(mine(), R.id.myInvest, MyInvestActivity.class);
        List<View> bidding = tab(a, 1);
        // From here on, the detail request fails, so the detail screen never receives its data.
        server.fail("invest/user/detail", 0);
        InvestDetailActivity d = open(a, bidding.get(0), InvestDetailActivity.class);
        // The failed reply is delivered before the clicks, so the links are tried in their no-data
        // state.
        awaitReplies();
        click(d, R.id.checkBiaodi);
        click(d, R.id.touzixieyi);
        // Neither checkBiaodi nor touzixieyi may start a screen when the detail did not load.
        assertNull(started(d));
    }

    @Test
    public void myCouponsShowReturnAndThreeTabs() throws Exception {
        MyCouponActivity a = open(mine(), R.id.myCounpon, MyCouponActivity.class);
        // The return figure on money loads separately, so the test waits for it before reading the
        // tabs.
        await(() -> "10.00".equals(text(a, R.id.money)));
        List<View> unused = tab(a, 0), used = tab(a, 1);
        assertEquals(1, unused.size());
        assertEquals("投资奖励返现券 5", text(unused.get(0), R.id.xianjinquan) + " " + text(unused.get(0), R.id.jine));
        assertEquals(1, used.size());
        assertEquals("使用条件：投资1000元，使用后账户将获得10元现金", text(used.get(0), R.id.shiyongtiaojian));
        List<JsonObject> expired = all("coupon/list", json("status", "-1"), "coupons");
        List<View> rows = tab(a, 2);
        // The expired coupons, with status -1, fill 12 rows in server order, each showing
        // couponName unformatted.
        checkRows(rows, expired, 12, R.id.xianjinquan, "%s", "couponName");
        // Row 11, the last expired coupon, is a rate coupon: jine shows 1.00 and its condition
        // names a term instead of an amount.
        View rate = rows.get(11);
        assertEquals("1.00 使用条件：投资30天以上标的可用", text(rate, R.id.jine) + " " + text(rate, R.id.shiyongtiaojian));
    }

    @Test
    public void messagesPageThroughAndATapOpensAndMarksRead() throws Exception {
        MyMessageActivity a = open(mine(), R.id.myMessage, MyMessageActivity.class);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        List<View> rows = pageThrough(rv);
        List<JsonObject> all = all("user/myMsg", json("msgType", ""), "userMessageList");
        // The 35 messages span several pages, and every row's content must match the server's list
        // in order.
        checkRows(rows, all, 35, R.id.content, "%s", "content");
        assertEquals("投资成功", text(rows.get(20), R.id.title));
        // Message 20 starts unread, with status 0, in the adapter's data.
        assertEquals(0, ((MyMessageAdapter) rv.getAdapter()).getData().get(20).getStatus());
        InvestDetailActivity d = open(a, rows.get(20), InvestDetailActivity.class);
        await(() -> "安心投".equals(text(d, R.id.name)));
        assertEquals("收益中 1000.00元", text(d, R.id.status) + " " + text(d, R.id.touzijine));
        int id = all.get(20).get("id").getAsInt();
        // Marking the message read happens after the tap and asynchronously, so the test waits for
        // the adapter's entry to turn to 1.
        await(() -> ((MyMessageAdapter) rv.getAdapter()).getData().get(20).getStatus() == 1);
        // The server must agree: the same id now appears among the messages listed with status 1.
        assertTrue(all("user/myMsg", json("status", "1"), "userMessageList").stream().anyMatch(m -> m.get("id").getAsInt() == id));
    }

    @Test
    public void accumulatedIncomePagesThroughToTheFirstDayAndItsDetail() throws Exception {
        LeijiShouyiActivity a = open(mine(), R.id.leijishouyinum, LeijiShouyiActivity.class);
        List<View> rows = pageThrough((RecyclerView) a.findViewById(R.id.recyclerView));
        // An empty request body returns the first page, which also carries the two summary totals.
        JsonObject d = post("income/list/v1", new JsonObject()).getAsJsonObject("data");
        // Yesterday's income is shown with a leading plus sign before the server's string.
        assertEquals(d.get("incomeTotal").getAsString() + " +" + d.get("ydayIncomeTotal").getAsString(),
                text(a, R.id.leijishouyi) + " " + text(a, R.id.zuorishouyi));
        List<JsonObject> days = all("income/list/v1", new JsonObject(), "incomeRecordList");
        // The newest row is the day before endTime, so the current day has no record.
        assertEquals(DateUtil.formatDate(endTime - DAY), text(rows.get(0), R.id.name));
        // The 31 records run from endTime minus one day back to endTime minus 31 days, one per
        // day.
        assertEquals(31, days.size());
        assertEquals(31, rows.size());
        for (int k = 0; k < days.size(); k++) {
            assertEquals(DateUtil.formatDate(days.get(k).get("createTime").getAsLong()), text(rows.get(k), R.id.name));
        }
        // Row 30 is the oldest day, endTime minus 31 days, and its detail title adds the word for
        // income to that date.
        LeijiDetailActivity first = open(a, rows.get(30), LeijiDetailActivity.class);
        assertEquals(DateUtil.formatDate(endTime - 31 * DAY) + "收益", text(first, R.id.time));
        RecyclerView rv = first.findViewById(R.id.recyclerView);
        // That day's detail has 12 entries, and the test waits for all of them before reading
        // rows.
        await(() -> rv.getAdapter().getItemCount() == 12);
        List<View> detail = rows(rv);
        // The rate line joins tv1, tv2 and jiaxi: a label, the base rate 8.20% and the extra
        // +0.50%.
        assertEquals("年化率:8.20%+0.50%", text(detail.get(0), R.id.tv1) + text(detail.get(0), R.id.tv2) + text(detail.get(0), R.id.jiaxi));
        assertEquals("特权收益 新手注册 6天", text(detail.get(11), R.id.tv0) + " " + text(detail.get(11), R.id.tv2) + " " + text(detail.get(11), R.id.tv6));
    }

    @Test
    public void sevenDayPendingIncomeListsTheFilledProductAndOpensItsDetail() throws Exception {
        QirishouyiActivity a = open(mine(), R.id.qiridaishou, QirishouyiActivity.class);
        List<View> rows = pageThrough((RecyclerView) a.findViewById(R.id.recyclerView));
        JsonObject d = post("my/futureIncome", new JsonObject()).getAsJsonObject("data");
        assertEquals(d.get("futureIncomeTotal").getAsString(), text(a, R.id.money));
        // There are 11 pending incomes, each daishoujine showing interest followed by 元.
        checkRows(rows, all("my/futureIncome", new JsonObject(), "userExpectedRevenue"), 11, R.id.daishoujine, "%s元", "interest");
        InvestDetailActivity detail = open(a, rows.get(10), InvestDetailActivity.class);
        await(() -> "安心投".equals(text(detail, R.id.name)));
        // Row 10's product is still earning, and its lock ends 4 days after endTime.
        assertEquals("收益中 " + DateUtil.formatDate(endTime + 4 * DAY), text(detail, R.id.status) + " " + text(detail, R.id.suodingjieshu));
    }

    /** A page that fails (HTTP 500, then a refusal) is asked for again on the next pull; none is skipped. */
    @Test
    public void accountDetailAsksAFailedPageAgain() throws Exception {
        AccountDetailActivity a = open(open(mine(), R.id.zzc, AssetsActivity.class), R.id.accountDetail, AccountDetailActivity.class);
        List<View> rows = pageThroughFailing((RecyclerView) a.findViewById(R.id.recyclerView), "my/accountIndex", 0, 9999);
        // Every cash flow must arrive despite the failures, so the row count equals the server's
        // total.
        assertEquals(all("my/accountIndex", new JsonObject(), "accountCashFlows").size(), rows.size());
    }

    @Test
    public void messagesAskAFailedPageAgain() throws Exception {
        MyMessageActivity a = open(mine(), R.id.myMessage, MyMessageActivity.class);
        List<View> rows = pageThroughFailing((RecyclerView) a.findViewById(R.id.recyclerView), "user/myMsg", 0, 9999);
        // Beyond the count, the 35 messages must still come in server order, with none doubled.
        checkRows(rows, all("user/myMsg", json("msgType", ""), "userMessageList"), 35, R.id.content, "%s", "content");
    }

    /** Income: a failed page is asked for again, and a pull while a page still loads asks for nothing more. */
    @Test
    public void accumulatedIncomeAsksAFailedPageAgainAndOnePageAtATime() throws Exception {
        LeijiShouyiActivity a = open(mine(), R.id.leijishouyinum, LeijiShouyiActivity.class);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // At least the first page must be in before the failing pull is made.
        await(() -> rv.getAdapter().getItemCount() > 1);
        pullFailing(rv, "income/list/v1", 0, 9999);
        // pullTwiceAtOnce must report 21, so the overlapping second pull adds no rows beyond those
        // of the single page it waits on.
        assertEquals(21, pullTwiceAtOnce(rv));
        // The list returns to the top so pageThrough collects from the first row again.
        rv.scrollToPosition(0);
        List<View> rows = pageThrough(rv);
        List<JsonObject> days = all("income/list/v1", new JsonObject(), "incomeRecordList");
        assertEquals(days.size(), rows.size());
        for (int k = 0; k < days.size(); k++) {
            assertEquals(DateUtil.formatDate(days.get(k).get("createTime").getAsLong()), text(rows.get(k), R.id.name));
        }
    }

    @Test
    public void couponsAskAFailedPageAgain() throws Exception {
        MyCouponActivity a = open(mine(), R.id.myCounpon, MyCouponActivity.class);
        // The expired tab, index 2, is paged through with failing coupon/list pulls and must still
        // show all 12 coupons.
        checkRows(tab(a, 2, "coupon/list"), all("coupon/list", json("status", "-1"), "coupons"), 12, R.id.xianjinquan, "%s", "couponName");
    }

    @Test
    public void myInvestmentsAskAFailedPageAgain() throws Exception {
        MyInvestActivity a = open(mine(), R.id.myInvest, MyInvestActivity.class);
        checkRows(tab(a, 0, "invest/user/myInvestment"), all("invest/user/myInvestment", json("status", "1"), "userInvestmentListMap"),
                11, R.id.touzijine, "投资金额：%s元", "amount");
    }

    /**
     * With no route given, the tab is paged through without failures.
     */
    private static List<View> tab(Activity a, int index) throws Exception {
        return tab(a, index, null);
    }

    /**
     * The rows of one tab of a pager screen, after selecting the tab and paging its list through;
     * with a route, after pulls at the end of its first page that the server fails (HTTP 500, then a refusal).
     */
    private static List<View> tab(Activity a, int index, String failing) throws Exception {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(index).select();
        // The pager's adapter supplies the fragment whose view holds the list. getView is read
        // straight from getItem's result, so this needs getItem to return the fragment already
        // shown.
        ViewPager vp = a.findViewById(R.id.viewPager);
        View page = ((FragmentPagerAdapter) vp.getAdapter()).getItem(index).getView();
        RecyclerView rv = page.findViewById(R.id.recyclerView);
        return failing == null ? pageThrough(rv) : pageThroughFailing(rv, failing, 0, 9999);
    }

    /**
     * The server's count is asserted first, so a short or missing server list is caught apart from
     * a mismatch on screen.
     */
    private static void checkRows(List<View> rows, List<JsonObject> server, int count, int id, String format, String key) {
        assertEquals(count, server.size());
        List<String> shown = new ArrayList<>(), expected = new ArrayList<>();
        for (View row : rows) {
            shown.add(text(row, id));
        }
        for (JsonObject o : server) {
            // Each server value is read as a string and put through format, so "%s元" turns 12.50
            // into 12.50元.
            expected.add(String.format(format, o.get(key).getAsString()));
        }
        // The lists are compared whole, so any extra, missing or reordered row fails.
        assertEquals(expected, shown);
    }
}
