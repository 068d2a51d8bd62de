/*
 * Tests the product detail screen and the screens it opens, comparing what is shown with the
 * server's product data from data("product/detail", id). Each test first creates its user with
 * register or verified and then reaches the detail, either by launching it with an id extra or
 * through fromProductsTab, which taps the product's row in the products list. Because the detail
 * loads asynchronously, each test waits for a known title or state before reading fields. The
 * investor-record tests use RecordsCase's pull helpers on the record list.
 */
package com.pelterex.htjf.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.pelterex.htjf.R;
import com.pelterex.htjf.adapter.SanbiaoAdapter;
import com.pelterex.htjf.utils.DoubleUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: a product's detail and the screens it opens, against the server. */
public class SanbiaoDetailJobTest extends HomeCase {

    @Test
    public void detailFromTheProductsTabShowsFiguresRecordsGuaranteesAndIssues() throws Exception {
        register();
        SanbiaoDetailActivity d = fromProductsTab(11);
        awaitText(d, R.id.title, "第301期");
        JsonObject p = data("product/detail", "11");
        // The remaining amount is read from the server because it changes as the product sells.
        double left = p.get("leftAmount").getAsDouble();
        assertEquals("9.60%", text(d, R.id.nianhualv));
        assertEquals("30天", text(d, R.id.qixian));
        // At 10000 or more, the figure is given in ten-thousands with 万, e.g. 25000 becomes
        // DoubleUtil.two(2.5) then 万. Below that it is DoubleUtil.two(left) followed by 元.
        assertEquals(left >= 10000 ? DoubleUtil.two(left / 10000) + "万" : DoubleUtil.two(left) + "元", text(d, R.id.dangqianketou));
        assertEquals("10.00万", text(d, R.id.mubiaojine));
        assertEquals("可购", text(d, R.id.zhuangtai));
        // The fraction sold is multiplied by 100 and truncated, e.g. 0.456 gives progress 45.
        assertEquals((int) (p.get("schedule").getAsDouble() * 100), ((ProgressBar) d.findViewById(R.id.progressBar)).getProgress());
        assertEquals("风险承受能力平衡型", text(d, R.id.touzirentiaojian));
        String intro = p.get("comPerIntroduction").getAsString();
        // The folded introduction is four spaces, the first 135 characters and an ellipsis. The
        // first tap unfolds the full text, and the second folds it and restores the label.
        assertEquals("    " + intro.substring(0, 135) + "...", text(d, R.id.gongsijieshao));
        click(d, R.id.checkMoreIntro);
        assertEquals("    " + intro, text(d, R.id.gongsijieshao));
        click(d, R.id.checkMoreIntro);
        assertEquals("查看更多", text(d, R.id.checkMoreIntro));

        click(d, R.id.leijitouzi);
        InveRecordActivity r = next(d, InveRecordActivity.class);
        final int n = p.get("peopleNum").getAsInt();
        assertEquals("累计加入" + n + "人", text(r, R.id.tvbelow));
        final RecyclerView list = r.findViewById(R.id.recyclerView);
        // The first page shows 11 adapter items.
        await(() -> list.getAdapter().getItemCount() == 11);
        layout(r);
        // Records the start and count of the latest insertion, so the test can see where the
        // second page landed.
        final int[] inserted = new int[2];
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        list.scrollToPosition(10);
        // Idling the main looper lets the scroll lay out before the swipe.
        shadowOf(Looper.getMainLooper()).idle();
        swipeUp(list);
        await(() -> list.getAdapter().getItemCount() == n + 1);
        // The new records are inserted at 10 and number n minus 10. So the first page's 11 items
        // were 10 records and one trailing item, and the total becomes n + 1.
        assertEquals(10, inserted[0]);
        assertEquals(n - 10, inserted[1]);
        list.scrollToPosition(n);
        swipeUp(list);
        // After the last page, footer reads the end-of-list text.
        await(() -> "没有更多了".equals(footer(list)));

        click(d, R.id.xiangmubaozhangLayout);
        BaozhangDetailActivity b = next(d, BaozhangDetailActivity.class);
        layout(b);
        RecyclerView top = b.findViewById(R.id.xmbaozhang);
        // There are two project guarantees and one other guarantee.
        assertEquals(2, top.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) b.findViewById(R.id.qtbaozhang)).getAdapter().getItemCount());
        assertEquals("抵押登记证", text(top.getChildAt(1), R.id.name));
        top.getChildAt(1).performClick();
        ImageViewPagerActivity pager = next(b, ImageViewPagerActivity.class);
        // After a tap on the second of the two guarantee entries, both pager labels read 2.
        assertEquals("2", text(pager, R.id.textView1));
        assertEquals("2", text(pager, R.id.textView2));

        click(d, R.id.commonIssue);
        ProjectIssueActivity issues = next(d, ProjectIssueActivity.class);
        layout(issues);
        RecyclerView q = issues.findViewById(R.id.recyclerView);
        // Exactly two issue rows are laid out, the first holding a question and the second its
        // answer text.
        assertEquals(2, q.getChildCount());
        assertEquals("什么时候开始计息？", text(q.getChildAt(0), R.id.tv_name));
        assertEquals("本息自动转入账户余额，可提现或再投资。", text(q.getChildAt(1), R.id.answer));
    }

    @Test
    public void investOnAnUnverifiedAccountVerifiesTheNameThenOpensInvest() throws Exception {
        register();
        SanbiaoDetailActivity d = launch(SanbiaoDetailActivity.class, new Intent().putExtra("id", 12));
        awaitText(d, R.id.title, "第88期");
        click(d, R.id.touzi);
        // The invest tap on an unverified account starts verification for a result, not the invest
        // screen.
        Intent verify = shadowOf(d).getNextStartedActivityForResult().intent;
        VerifyTrueNameActivity v = launch(VerifyTrueNameActivity.class, verify);
        type(v, R.id.name, "李小红");
        // The last four digits are random, zero-padded by %04d (37 becomes 0037), so repeated runs
        // send a different ID number.
        type(v, R.id.idcard, "11010119900307" + String.format("%04d", (int) (Math.random() * 10000)));
        click(v, R.id.wancheng);
        awaitFinish(v);
        // The verification result is handed back to the detail by hand, and only then does the
        // detail start the invest screen.
        shadowOf(d).receiveResult(verify, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        Intent invest = started(d);
        assertEquals(InvestActivity.class.getName(), invest.getComponent().getClassName());
        assertEquals(12, invest.getIntExtra("id", 0));
    }

    /** The state mapping: 0 可购, 1 已满标, anything else 完结; a sold-out product refuses to invest. */
    @Test
    public void fullAndEndedProductsShowTheirStateAndRefuseToInvest() throws Exception {
        verified();
        SanbiaoDetailActivity full = launch(SanbiaoDetailActivity.class, new Intent().putExtra("id", 15));
        awaitText(full, R.id.zhuangtai, "已满标");
        // A full product shows 0 remaining.
        assertEquals("剩余可投金额:0元", text(full, R.id.shengyuketou));
        click(full, R.id.touzi);
        assertEquals("此标已被抢光啦，看看其他的吧～", toast());
        // The refusal shows a toast and starts no screen.
        assertNull(started(full));
        SanbiaoDetailActivity ended = launch(SanbiaoDetailActivity.class, new Intent().putExtra("id", 16));
        awaitText(ended, R.id.zhuangtai, "完结");
    }

    /** A page of investor records that fails is asked for again on the next pull. */
    @Test
    public void investorRecordsAskAFailedPageAgain() throws Exception {
        // The investor count is read first because the record screen takes it as the jiaru string
        // extra.
        final int n = data("product/detail", "11").get("peopleNum").getAsInt();
        InveRecordActivity r = launch(InveRecordActivity.class, new Intent().putExtra("id", 11).putExtra("jiaru", "" + n));
        final RecyclerView list = r.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 11);
        layout(r);
        // The first pull fails on the server; the plain pull after it must ask for the same page
        // again and complete the list.
        RecordsCase.pullFailing(list, "product/invest/record", 0);
        RecordsCase.pull(list);
        // n + 1 items means every one of the n records is present, plus the trailing item.
        await(() -> list.getAdapter().getItemCount() == n + 1);
    }

    /** Opens the products tab and taps the row of the given product. */
    static SanbiaoDetailActivity fromProductsTab(int id) throws Exception {
        ActivityController<SanbiaoActivity> c = launchController(SanbiaoActivity.class, null);
        RecyclerView rv = c.get().findViewById(R.id.recyclerView);
        final SanbiaoAdapter ad = (SanbiaoAdapter) rv.getAdapter();
        await(() -> ad.getData().size() > 0);
        // Adapter positions start at 1 for the data, since data index pos - 1 is checked, so data
        // item k sits at position k + 1. An id that is not in the loaded data runs past the end
        // and throws.
        int pos = 1;
        while (ad.getData().get(pos - 1).getId() != id) {
            pos++;
        }
        // The row must be scrolled to and laid out first, or findViewHolderForAdapterPosition has
        // no holder to return.
        rv.scrollToPosition(pos);
        layout(c.get());
        assertTrue(rv.findViewHolderForAdapterPosition(pos).itemView.performClick());
        return next(c.get(), SanbiaoDetailActivity.class);
    }
}
