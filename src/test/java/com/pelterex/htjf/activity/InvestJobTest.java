/*
 * Drives the investment screens end to end against the test server. Each test sets up a user with
 * inherited helpers, then types into fields and taps buttons on a real activity. It asserts the
 * toasts, dialogs and next screens that follow. Money moves are checked twice: once on screen, and
 * again by asking the server for balance, amount left and the investment list. The private helpers
 * at the end cover the coupon picker round trip, the payment result page, and the dialogs shown
 * after a given point.
 */
package com.pelterex.htjf.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.dialog.InputPayPasDialog;
import com.pelterex.htjf.utils.DoubleUtil;
import com.pelterex.htjf.utils.UserTools;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19-21: buying a product with the balance, a scattered loan by card or balance, and bind-card-and-pay. */
public class InvestJobTest extends HomeCase {

    @Test
    public void balanceInvestmentWithACouponLowersBalanceAndAmountLeftAndWinsACoupon() throws Exception {
        investor("5000", true);
        // Read before investing, so that the amount left on product 12 can later be shown to have
        // dropped by exactly the 2000 invested.
        double left = Double.parseDouble(left(12));
        SanbiaoDetailActivity d = SanbiaoDetailJobTest.fromProductsTab(12);
        awaitText(d, R.id.title, "第88期");
        click(d, R.id.touzi);
        final InvestActivity inv = next(d, InvestActivity.class);
        await(() -> "1张券".equals(text(inv, R.id.keyongyh)));
        assertEquals("最大可投金额：" + DoubleUtil.two(left) + "元", text(inv, R.id.zuidaketou));
        assertEquals("可用余额5000.00元", text(inv, R.id.accountMark));

        // 999 is refused for being under the product's starting amount, and the screen stays open
        // for a second try.
        type(inv, R.id.qitou, "999");
        click(inv, R.id.queren);
        assertEquals("输入的金额不满足最小起投金额", toast());
        // The expected figures are amount × rate × 90 / 365: 2000 × 0.108 × 90 / 365 = 53.26 and
        // 2000 × 0.148 × 90 / 365 = 72.99.
        type(inv, R.id.qitou, "2000");
        // 2000 at 10.8% (up to 14.8%) for 90 days.
        assertEquals("预计收益：53.26~72.99元", text(inv, R.id.yujishouyi));
        assertEquals("1张可用", text(inv, R.id.keyongyh));
        // A usable coupon closes the picker, and its label replaces the coupon count on the invest
        // screen.
        assertEquals("已用10元返现券", pickCoupon(inv, true));

        click(inv, R.id.queren);
        Dialog pay = dialog();
        assertTrue(pay instanceof InputPayPasDialog && pay.isShowing());
        ((EditText) pay.findViewById(R.id.passwordview)).setText("975310");
        // The dialog checks the password as soon as the field is filled, so setting the text alone
        // triggers the server call.
        awaitToast("支付密码错误");
        ((EditText) pay.findViewById(R.id.passwordview)).setText(PAY);
        awaitFinish(inv);

        paid(inv, "季享盈", "2000.00", true);
        // The cash coupon paid 10 back into the balance.
        assertEquals("3010.00", balance());
        // 5000 − 2000 + 10 = 3010 for the balance, while the amount left falls by the full 2000.
        assertEquals(DoubleUtil.two(left - 2000), left(12));
        // The newest unused coupon on the server is the reward for this investment.
        assertEquals("投资奖励返现券", data("coupon/list", json("status", "0")).getAsJsonArray("coupons").get(0).getAsJsonObject().get("couponName").getAsString());
    }

    @Test
    public void amountAndCouponChecksRefuseWhatTheProductOrBalanceCannotTake() throws Exception {
        investor("1000", true);
        final InvestActivity inv = launch(InvestActivity.class, new Intent().putExtra("id", 13));
        await(() -> "1张券".equals(text(inv, R.id.keyongyh)));
        // Read only after the info reply is in, so the figure matches what the screen shows.
        double left = Double.parseDouble(left(13));
        click(inv, R.id.queren);
        assertEquals("请输入金额", toast());
        // A leading zero counts as a malformed amount, not as 100.
        type(inv, R.id.qitou, "0100");
        click(inv, R.id.queren);
        assertEquals("请输入正确的金额", toast());
        // The checks run in a fixed order: empty, malformed, over the amount left, then over the
        // balance. Each row hits exactly one of them.
        type(inv, R.id.qitou, DoubleUtil.two(left + 1));
        click(inv, R.id.queren);
        assertEquals("输入的金额不能大于当前可投金额", toast());
        // Since 1000.01 gets past the amount-left check, product 13 has more left than the 1000
        // balance. The balance is what stops it here.
        type(inv, R.id.qitou, "1000.01");
        click(inv, R.id.queren);
        assertEquals("余额不足,请先充值", toast());
        // With 999.99 the coupon cannot be used: the picker stays open and the label still shows
        // the count.
        type(inv, R.id.qitou, "999.99");
        assertEquals("1张券", pickCoupon(inv, false));
        type(inv, R.id.qitou, "");
        assertEquals("预计收益：0.00元", text(inv, R.id.yujishouyi));
        // The max button fills in the 1000.00 balance, the smaller limit here, and ticks its check
        // box.
        click(inv, R.id.maxBuy);
        assertEquals("1000.00", text(inv, R.id.qitou));
        assertTrue(((CheckBox) inv.findViewById(R.id.ckmaxBuy)).isChecked());
    }

    @Test
    public void aLoneDotTypedAsTheAmountIsRefusedAsNoAmount() throws Exception {
        register();
        final InvestActivity inv = launch(InvestActivity.class, new Intent().putExtra("id", 13));
        await(() -> !text(inv, R.id.zuidaketou).isEmpty());
        // Both screens refuse a lone dot, but the invest screen treats it as a malformed amount,
        // while the scattered-loan screen treats it as no amount.
        type(inv, R.id.qitou, ".");
        assertEquals("预计收益：0.00元", text(inv, R.id.yujishouyi));
        click(inv, R.id.queren);
        assertEquals("请输入正确的金额", toast());
        final InvestSanbiaoActivity a = launch(InvestSanbiaoActivity.class, new Intent().putExtra("id", 19));
        await(() -> !text(a, R.id.zuidaketou).isEmpty());
        type(a, R.id.qitou, ".");
        click(a, R.id.queren);
        assertEquals("请输入金额", toast());
    }

    @Test
    public void anAmountOrConfirmBeforeTheProductInfoArrivesDoesNothing() throws Exception {
        register();
        // With the info request failing, the screen never learns its product, so typing and
        // confirming must leave no income and start nothing.
        server.fail("invest/buy/info", 9999);
        InvestActivity inv = launch(InvestActivity.class, new Intent().putExtra("id", 13));
        awaitToast("系统繁忙");
        type(inv, R.id.qitou, "500");
        click(inv, R.id.queren);
        assertEquals("", text(inv, R.id.yujishouyi));
        assertNull(started(inv));
    }

    @Test
    public void leavingTheScreenBeforeItsRepliesArriveDropsThem() throws Exception {
        register();
        // The activity is destroyed at once; the test passes only if replies arriving afterwards
        // raise nothing.
        launchController(InvestActivity.class, new Intent().putExtra("id", 13)).pause().stop().destroy();
        awaitReplies();
    }

    @Test
    public void aMissingRiskTestOrPayPasswordStopsThePaymentAndOpensItsScreen() throws Exception {
        // This user has neither the risk test nor a pay password. Confirming meets the risk gate
        // first and the password gate second.
        investor("1000", false);
        ActivityController<InvestActivity> c = launchController(InvestActivity.class, new Intent().putExtra("id", 13));
        final InvestActivity inv = c.get();
        await(() -> !text(inv, R.id.zuidaketou).isEmpty());
        type(inv, R.id.qitou, "500");
        click(inv, R.id.queren);
        clickIn(awaitDialog(R.id.kaihu), R.id.kaihu);
        assertStarted(RiskAssessmentActivity.class, inv);
        riskTest();
        // The resume makes the screen fetch the user again, so it sees the finished risk test.
        c.pause().resume();
        click(inv, R.id.queren);
        assertEquals("请先设置支付密码", toast());
        assertStarted(SetpsdActivity.class, inv);
    }

    @Test
    public void scatteredLoanByCardAsksForTheCodeResendKeepsOneDialogThenBuys() throws Exception {
        User u = investor("1000", true);
        String phone = u.getMobile();
        double left = Double.parseDouble(left(19));
        InvestSanbiaoActivity a = scatteredLoan();
        // The card is the default way to pay once the card info has loaded.
        assertTrue(((CheckBox) a.findViewById(R.id.bankCardCheck)).isChecked());
        assertTrue(text(a, R.id.bankCard).startsWith("招商银行(尾号"));
        type(a, R.id.qitou, "500");
        String old = server.lastSmsCode(phone);
        // Dialogs shown before this index belong to earlier steps, and showing() ignores them.
        final int from = ShadowDialog.getShownDialogs().size();
        click(a, R.id.queren);
        final Dialog code = awaitDialog(R.id.passwordview);
        // Only the first 3 and last 4 digits are shown: 13912345678 becomes 139****5678.
        assertEquals("验证码已发送至手机号: " + phone.substring(0, 3) + "****" + phone.substring(7), text(code.getWindow().getDecorView(), R.id.textView2));
        awaitSms(phone, old);
        clickIn(code, R.id.sure);
        assertEquals("请填写验证码", toast());

        old = server.lastSmsCode(phone);
        clickIn(code, R.id.againSend);
        awaitSms(phone, old);
        // Once the new precharge reply is in (the loading dialog gone), the first dialog is the only one.
        await(() -> {
            for (Dialog x : showing(from)) {
                if (x.findViewById(R.id.passwordview) == null) {
                    return false;
                }
            }
            return true;
        });
        // Resending reuses the code dialog that is already open instead of stacking a second one.
        assertEquals(Arrays.asList(code), showing(from));
        enterCode(code, phone);
        awaitFinish(a);
        // 500 is under the 1000 that earns coupons, so the result page shows none.
        paid(a, "周周盈", "500.00", false);
        assertEquals(DoubleUtil.two(left - 500), left(19));
        // Paying by card leaves the 1000 balance untouched.
        assertEquals("1000.00", balance());
    }

    @Test
    public void scatteredLoanByBalanceSendsTheCodeWhenItsDialogOpensThenBuys() throws Exception {
        User u = investor("1000", true);
        InvestSanbiaoActivity a = scatteredLoan();
        click(a, R.id.yuePay);
        assertTrue(((CheckBox) a.findViewById(R.id.yueCheck)).isChecked());
        type(a, R.id.qitou, "300");
        String old = server.lastSmsCode(u.getMobile());
        click(a, R.id.queren);
        Dialog code = awaitDialog(R.id.passwordview);
        awaitSms(u.getMobile(), old);
        enterCode(code, u.getMobile());
        awaitFinish(a);
        paid(a, "周周盈", "300.00", false);
        assertEquals("700.00", balance());
    }

    @Test
    public void bindCardAndPayBindsTheCardThenPaysWithTheSmsCode() throws Exception {
        User u = verified();
        double left = Double.parseDouble(left(14));
        BindCardAndPayActivity a = launch(BindCardAndPayActivity.class, new Intent().putExtra("money", "1000").putExtra("id", "14"));
        assertEquals("1000", text(a, R.id.jiaoyijine));
        // This 15-digit number is refused on the client: nothing is sent and no screen starts.
        type(a, R.id.bankCard, "622588123456789");
        click(a, R.id.gopay);
        assertEquals("请输入正确银行卡号", toast());
        assertNull(started(a));

        String old = server.lastSmsCode(u.getMobile());
        type(a, R.id.bankCard, card());
        click(a, R.id.gopay);
        Dialog code = awaitDialog(R.id.passwordview);
        awaitSms(u.getMobile(), old);
        // The card counts as bound as soon as the code is sent, before the code is entered.
        assertEquals("1", UserTools.getUser(a).getIsBindCard());
        enterCode(code, u.getMobile());
        awaitFinish(a);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(0, shadowOf(a).getResultIntent().getIntExtra("guanbi", -1));
        paid(a, "月月升", "1000.00", true);
        assertEquals(DoubleUtil.two(left - 1000), left(14));
        // The money came from the new card, so the balance stays at 0.00.
        assertEquals("0.00", balance());
    }

    /** Opens the coupon list from the invest screen, taps its first coupon and returns the label shown after. */
    private static String pickCoupon(InvestActivity inv, boolean usable) throws Exception {
        click(inv, R.id.goCounpon);
        // The invest screen only records the request, so the test starts the coupon screen itself
        // with that intent.
        Intent pick = shadowOf(inv).getNextStartedActivityForResult().intent;
        InvestCouponActivity coupons = launch(InvestCouponActivity.class, pick);
        layout(coupons);
        ((RecyclerView) coupons.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // A usable coupon closes the picker; an unusable one leaves it open.
        assertEquals(usable, coupons.isFinishing());
        if (usable) {
            // The picker's result is handed back by hand, as the framework would on a real device.
            shadowOf(inv).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        }
        return text(inv, R.id.keyongyh);
    }

    private static InvestSanbiaoActivity scatteredLoan() throws Exception {
        final InvestSanbiaoActivity a = launch(InvestSanbiaoActivity.class, new Intent().putExtra("id", 19));
        // The bank card text fills in only after the card info reply arrives.
        await(() -> !text(a, R.id.bankCard).isEmpty());
        return a;
    }

    /**
     * The result page the paying screen opened: the coupons won (5 for 1000 or more), then its detail
     * link to the newest investment the server holds.
     */
    private static void paid(Activity from, String title, String amount, boolean won) throws Exception {
        PaySuccessResultActivity r = next(from, PaySuccessResultActivity.class);
        // The coupon banner shows only when the amount earned coupons; the total of 5.00 is
        // checked only then.
        assertEquals(won ? View.VISIBLE : View.GONE, r.findViewById(R.id.redbag2).getVisibility());
        if (won) {
            assertEquals("投资奖励返现券", text(r, R.id.xianjinquan));
            assertEquals("5.00", text(r, R.id.zongjine));
        }
        // The first entry on page 1 is taken as the investment just made; title and amount confirm
        // it.
        JsonObject mine = data("invest/user/myInvestment", json("page", "1")).getAsJsonArray("userInvestmentListMap").get(0).getAsJsonObject();
        assertEquals(title, mine.get("title").getAsString());
        assertEquals(amount, mine.get("amount").getAsString());
        click(r, R.id.chakanxiangqing);
        InvestDetailActivity d = next(r, InvestDetailActivity.class);
        assertEquals(mine.get("id").getAsInt(), d.getIntent().getIntExtra("id", 0));
        awaitText(d, R.id.touzijine, amount + "元");
    }

    /** The dialogs shown since the given count that are still showing, in the order shown. */
    private static List<Dialog> showing(int from) {
        List<Dialog> all = ShadowDialog.getShownDialogs(), l = new ArrayList<>();
        // Only dialogs shown after the given count are looked at, and only those still on screen
        // are kept, in the order they were shown.
        for (Dialog d : all.subList(from, all.size())) {
            if (d.isShowing()) {
                l.add(d);
            }
        }
        return l;
    }
}
