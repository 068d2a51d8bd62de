/*
 * Exercises the mine tab, the assets ring, recharge, withdraw and bank card screens against the
 * server. Each user is set up by driving the app's own screens: name check, pay password and card
 * binding. Balances, flows and messages are read back from the screens that list them. Recharges
 * ask for an SMS code from the test server; withdrawals take the pay password on an on-screen
 * keypad. Small helpers flatten a view tree into text, and record the arcs the ring draws, so that
 * both can be compared.
 */
package com.pelterex.htjf.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelterex.htjf.AppTestCase;
import com.pelterex.htjf.R;
import com.pelterex.htjf.dialog.InputPayPasDialog;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.views.CirclePerentView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 24-30: the mine tab, assets, recharge, withdraw and the bank card screens, against the server. */
public class MoneyJobTest extends AppTestCase {
    /**
     * The pay password that ready() sets and payPassword() types, one key per digit.
     */
    private static final String PAY = "135792";
    /**
     * Shared by verifyName and card, so ID and card numbers change from call to call.
     */
    private static final Random RND = new Random();

    // ---- the jobs ----

    @Test
    public void mineTabGatesEntriesMasksAmountsAndCopiesWeixin() throws Exception {
        register();
        ActivityController<MineActivity> c = launchController(MineActivity.class, null);
        MineActivity mine = c.get();
        // A freshly registered user has not done the name check, so its marker is showing.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.meiyanzheng).getVisibility());

        click(mine, R.id.tixian);
        clickIn(dialog(), R.id.bangka);
        Intent verify = started(mine);
        assertEquals(VerifyTrueNameActivity.class.getName(), verify.getComponent().getClassName());
        // The gate dialog opens the name check first, with a gobind extra of 0.
        assertEquals(0, verify.getIntExtra("gobind", -1));
        verifyName(launch(VerifyTrueNameActivity.class, verify), "张三丰");

        // Pausing and resuming makes the tab reload the user, which is now verified.
        c.pause().resume();
        assertEquals("已认证", text(mine, R.id.renzheng));
        // Only the first character of the name is shown; the rest is starred.
        assertEquals("张**", text(mine, R.id.name));
        click(mine, R.id.tixian);
        clickIn(dialog(), R.id.bangka);
        assertStarted(BindCardActivity.class, mine);

        // The hidden-amounts choice outlives the activity: a new mine tab opens with its amounts
        // starred, and closing the eye shows 0.00 again.
        click(mine, R.id.openeye);
        assertEquals("*****", text(mine, R.id.zhanghuyue));
        final MineActivity again = launch(MineActivity.class, null);
        await(() -> again.findViewById(R.id.closeeye).getVisibility() == View.VISIBLE);
        assertEquals("*****", text(again, R.id.zongjichan));
        click(again, R.id.closeeye);
        assertEquals("0.00", text(again, R.id.zongjichan));

        click(again, R.id.kefumm);
        clickIn(dialog(), R.id.fuzhi);
        assertEquals("已成功复制客服MM微信", toast());
        // The copy button puts a fixed handle on the clipboard, and the test reads it back from
        // there.
        ClipboardManager cm = (ClipboardManager) again.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_kefu", cm.getText().toString());
    }

    @Test
    public void assetsRingSplitsTheTotalAndRefreshesAfterARecharge() throws Exception {
        ready();
        recharge("1000");
        // Recharging 1000 and then withdrawing 250 leaves 750 available and 250 frozen. The total
        // shown stays 1000.00.
        withdraw("250");
        MineActivity mine = launch(MineActivity.class, null);
        awaitText(mine, R.id.zongjichan, "1000.00");
        click(mine, R.id.zongjichan);
        AssetsActivity assets = next(mine, AssetsActivity.class);
        // The split matches the two steps above, with nothing invested.
        assertEquals("750.00", text(assets, R.id.keyongyue));
        assertEquals("250.00", text(assets, R.id.dongjieyue));
        assertEquals("0.00", text(assets, R.id.zaitoubenjin));
        // Balance from the top clockwise for 3/4 of the ring, the frozen quarter after it.
        List<float[]> arcs = arcs((CirclePerentView) assets.findViewById(R.id.circlePerentView));
        // Each arc's sweep is its share of 360: 750 / 1000 × 360 = 270, starting at −90.
        assertEquals(-90, arcs.get(0)[0], 0.01);
        assertEquals(270, arcs.get(0)[1], 0.01);
        assertEquals(color(assets, R.color.pointer_blue), (int) arcs.get(0)[2]);
        // The frozen arc starts where the balance arc ends, −90 + 270 = 180, and sweeps 250 / 1000
        // × 360 = 90.
        assertEquals(180, arcs.get(2)[0], 0.01);
        assertEquals(90, arcs.get(2)[1], 0.01);
        assertEquals(color(assets, R.color.pointer_yellow), (int) arcs.get(2)[2]);

        click(assets, R.id.chongzhi);
        Intent in = shadowOf(assets).getNextStartedActivityForResult().intent;
        assertEquals(RechargeActivity.class.getName(), in.getComponent().getClassName());
        recharge("250");
        shadowOf(assets).receiveResult(in, Activity.RESULT_OK, null);
        awaitText(assets, R.id.keyongyue, "1000.00");
        // After another 250, the balance is 1000 of a 1250 total, and the sweep is 1000 / 1250 ×
        // 360 = 288.
        assertEquals(288, arcs((CirclePerentView) assets.findViewById(R.id.circlePerentView)).get(0)[1], 0.01);
    }

    @Test
    public void rechargeFromTheMineTabRaisesTheBalanceAndListsTheFlow() throws Exception {
        String phone = ready();
        ActivityController<MineActivity> c = launchController(MineActivity.class, null);
        MineActivity mine = c.get();
        click(mine, R.id.chongzhi);
        RechargeActivity r = next(mine, RechargeActivity.class);
        awaitText(r, R.id.yue, "0.00元");
        assertEquals("招商银行", text(r, R.id.bankName));
        assertTrue(text(r, R.id.bankCard).startsWith("尾号 "));

        // 9.99 is under the minimum and refused before any code is sent.
        type(r, R.id.chongzhijine, "9.99");
        click(r, R.id.nextStep);
        assertEquals("充值金额不能低于10元", toast());
        // The field cuts input to two decimals without rounding, so 1000.456 becomes 1000.45.
        type(r, R.id.chongzhijine, "1000.456");
        assertEquals("1000.45", text(r, R.id.chongzhijine));
        final Dialog code = clickForCodeDialog(r, R.id.nextStep);
        assertEquals("验证码已发送至手机号: " + phone.substring(0, 3) + "****" + phone.substring(7),
                text(code.getWindow().getDecorView(), R.id.textView2));
        enterCode(code, phone);
        awaitFinish(r);
        Intent done = started(r);
        assertEquals("处理成功", done.getStringExtra("title"));
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        TradeSuccessActivity t = launch(TradeSuccessActivity.class, done);
        assertEquals("交易结果", text(t, R.id.title));
        // The withdrawal notice is hidden after a recharge; the withdraw test expects it shown.
        assertEquals(View.GONE, t.findViewById(R.id.tixianNotice).getVisibility());

        c.pause().resume();
        awaitText(mine, R.id.zhanghuyue, "1000.45");
        String flows = listText(AccountDetailActivity.class, "1000.45元");
        assertTrue(flows, flows.contains("充值") && flows.contains("成功"));
        listText(MyMessageActivity.class, "您已成功充值1000.45元。");
    }

    @Test
    public void withdrawFromTheMineTabLowersTheBalanceAndLeavesFlowAndMessage() throws Exception {
        ready();
        recharge("1000");
        ActivityController<MineActivity> c = launchController(MineActivity.class, null);
        MineActivity mine = c.get();
        awaitText(mine, R.id.zhanghuyue, "1000.00");
        click(mine, R.id.tixian);
        WithdrawActivity w = next(mine, WithdrawActivity.class);
        awaitText(w, R.id.zhanghuyue, "1000.00元");

        // One cent over the 1000.00 balance is refused.
        type(w, R.id.tixianjine, "1000.01");
        click(w, R.id.nextStep);
        assertEquals("可提现金额不足", toast());
        type(w, R.id.tixianjine, "300");
        // No fee is shown, since this is the user's first withdrawal.
        assertEquals("0.00元", text(w, R.id.tixianfeiyong));
        click(w, R.id.nextStep);
        payPassword(w);
        Intent done = started(w);
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        TradeSuccessActivity t = launch(TradeSuccessActivity.class, done);
        // Only a withdrawal's result page shows the notice.
        assertEquals(View.VISIBLE, t.findViewById(R.id.tixianNotice).getVisibility());

        c.pause().resume();
        awaitText(mine, R.id.zhanghuyue, "700.00");
        String flows = listText(AccountDetailActivity.class, "300.00元");
        assertTrue(flows, flows.contains("提现") && flows.contains("提现中"));
        String msgs = listText(MyMessageActivity.class, "提现申请");
        assertTrue(msgs, msgs.contains("您申请提现300.00元"));
    }

    @Test
    public void bindCardFromTheMineTabRefusesAWrongCodeThenOpensRecharge() throws Exception {
        final String phone = register().getMobile();
        verifyName(launch(VerifyTrueNameActivity.class, null), "李四");
        ActivityController<MineActivity> c = launchController(MineActivity.class, null);
        MineActivity mine = c.get();
        click(mine, R.id.chongzhi);
        clickIn(dialog(), R.id.bangka);
        BindCardActivity b = next(mine, BindCardActivity.class);
        assertEquals("李四", text(b, R.id.chikaren));
        assertEquals(phone, text(b, R.id.shoujihao));
        // A 6-digit prefix plus 10 random digits gives a 16-digit card number.
        type(b, R.id.bankCard, card("622202"));
        String registerCode = server.lastSmsCode(phone);
        click(b, R.id.code);
        // Waits until a new code has gone out, as opposed to the registration code saved just
        // above.
        awaitSms(phone, registerCode);
        type(b, R.id.yanzhengma, "000000");
        click(b, R.id.sure);
        awaitToast("验证码错误或已失效");
        type(b, R.id.yanzhengma, server.lastSmsCode(phone));
        click(b, R.id.sure);
        awaitFinish(b);
        assertEquals("绑定成功", toast());
        // The stored user is updated locally as soon as binding succeeds.
        assertEquals("1", UserTools.getUser(b).getIsBindCard());

        c.pause().resume();
        click(mine, R.id.chongzhi);
        assertStarted(RechargeActivity.class, mine);
    }

    @Test
    public void changeCardWaitsForTheWithdrawalThenUnbindsAndBindsAnother() throws Exception {
        ready();
        recharge("100");
        ActivityController<ChangeBankCardActivity> c = launchController(ChangeBankCardActivity.class, null);
        ChangeBankCardActivity ch = c.get();
        // While money is left, card change stays disabled.
        awaitText(ch, R.id.moneyStatus, "您有100.00元未提现");
        assertFalse(ch.findViewById(R.id.huanka).isEnabled());
        click(ch, R.id.tixian);
        WithdrawActivity w = next(ch, WithdrawActivity.class);
        awaitText(w, R.id.zhanghuyue, "100.00元");
        type(w, R.id.tixianjine, "100");
        click(w, R.id.nextStep);
        payPassword(w);

        c.pause().resume();
        awaitText(ch, R.id.moneyStatus, "提现中，请耐心等待");
        assertFalse(ch.findViewById(R.id.huanka).isEnabled());
        // Advancing the server clock moves the pending withdrawal out of processing. Card change
        // stays disabled until then.
        server.advanceClock(31000);
        c.pause().resume();
        awaitText(ch, R.id.moneyStatus, "当前无可提现金额");
        assertEquals("当前状态可以换卡", text(ch, R.id.huankastatus));
        click(ch, R.id.huanka);
        clickIn(dialog(), R.id.queding);
        awaitFinish(ch);
        // Confirming the change unbinds the old card before the bind screen opens.
        assertEquals("0", UserTools.getUser(ch).getIsBindCard());

        String acc = card("621700");
        bindCard(next(ch, BindCardActivity.class), acc);
        BankCardActivity bc = launch(BankCardActivity.class, null);
        // Only the last four digits show: acc.substring(12) picks them from the 16-digit number.
        awaitText(bc, R.id.bankCard, "**** **** **** " + acc.substring(12));
        assertEquals("建设银行", text(bc, R.id.bankName));
    }

    @Test
    public void bankCardRowAsksForACardThenShowsTheBoundOne() throws Exception {
        register();
        verifyName(launch(VerifyTrueNameActivity.class, null), "王五");
        final MineActivity mine = launch(MineActivity.class, null);
        final Intent[] in = new Intent[1];
        // The row hands over the account once it has arrived (all amounts are 0.00 before and after).
        await(() -> {
            click(mine, R.id.zhanghuyue);
            in[0] = started(mine);
            // Taps the row again and again until the started intent carries the loaded account,
            // since its amounts read the same before and after.
            return in[0].getSerializableExtra("data") != null;
        });
        ActivityController<AssetsActivity> c = launchController(AssetsActivity.class, in[0]);
        AssetsActivity assets = c.get();
        click(assets, R.id.bankCard);
        clickIn(dialog(), R.id.bangka);
        String acc = card("622848");
        bindCard(next(assets, BindCardActivity.class), acc);

        c.pause().resume();
        click(assets, R.id.bankCard);
        BankCardActivity bc = next(assets, BankCardActivity.class);
        awaitText(bc, R.id.bankName, "农业银行");
        assertEquals("**** **** **** " + acc.substring(12), text(bc, R.id.bankCard));
    }

    // ---- the rules they rest on ----

    @Test
    public void withdrawFeeIsFreeTwiceAMonthThenTakesTheRateBetween2And50() throws Exception {
        ready();
        recharge("10000");
        withdraw("10");
        withdraw("10");
        WithdrawActivity w = launch(WithdrawActivity.class, null);
        awaitText(w, R.id.zhanghuyue, "9980.00元");
        // Both free withdrawals are used up, so each row pays a fee. The rows fit a 0.2% rate held
        // between 2 and 50: 10 gives 0.02, lifted to 2.00; 5000.55 gives 10.0011, shown as 10.00;
        // 30000 gives 60, capped at 50.00; an empty field gives 0.00.
        String[][] cases = {{"10", "2.00元"}, {"5000", "10.00元"}, {"5000.55", "10.00元"}, {"30000", "50.00元"}, {"", "0.00元"}};
        for (String[] k : cases) {
            type(w, R.id.tixianjine, k[0]);
            assertEquals(k[0], k[1], text(w, R.id.tixianfeiyong));
        }
        type(w, R.id.tixianjine, "5000");
        click(w, R.id.nextStep);
        payPassword(w);
        MineActivity mine = launch(MineActivity.class, null);
        // 9980 − 5000 = 4980: the fee does not come out of the balance.
        awaitText(mine, R.id.zhanghuyue, "4980.00");
        String flows = listText(AccountDetailActivity.class, "提现手续费");
        // The fee comes off the amount paid out, so the flow lists 10.00 and 5000 − 10 = 4990.00.
        assertTrue(flows, flows.contains("10.00元") && flows.contains("4990.00元"));
    }

    // ---- setup through the app's own screens ----

    /** A registered, verified user with a pay password and a bound card; returns the phone. */
    private String ready() throws Exception {
        // Each step has to finish in the order shown. Later screens expect the name check, pay
        // password and card to be in place.
        String phone = register().getMobile();
        verifyName(launch(VerifyTrueNameActivity.class, null), "赵六");
        SetpsdActivity s = launch(SetpsdActivity.class, null);
        type(s, R.id.passwordview, PAY);
        type(s, R.id.repasswordview, PAY);
        awaitFinish(s);
        bindCard(launch(BindCardActivity.class, null), card("622588"));
        return phone;
    }

    private static void verifyName(VerifyTrueNameActivity v, String name) throws Exception {
        type(v, R.id.name, name);
        // Builds an 18-character ID with year 199x, month 01 to 09 and day 10 to 12; for example,
        // digits 5, 3, 2 and 42 give 110101199503120042.
        type(v, R.id.idcard, String.format("110101199%d0%d1%d%04d", RND.nextInt(10), 1 + RND.nextInt(9), RND.nextInt(3), RND.nextInt(10000)));
        click(v, R.id.wancheng);
        awaitFinish(v);
    }

    private static void bindCard(BindCardActivity b, String acc) throws Exception {
        // The bind screen shows the user's phone, and the code is read back for that number.
        String phone = text(b, R.id.shoujihao);
        String old = server.lastSmsCode(phone);
        type(b, R.id.bankCard, acc);
        click(b, R.id.code);
        awaitSms(phone, old);
        type(b, R.id.yanzhengma, server.lastSmsCode(phone));
        click(b, R.id.sure);
        awaitFinish(b);
    }

    private static void recharge(String amount) throws Exception {
        final RechargeActivity r = launch(RechargeActivity.class, null);
        await(() -> !text(r, R.id.bankName).isEmpty());
        type(r, R.id.chongzhijine, amount);
        enterCode(clickForCodeDialog(r, R.id.nextStep), UserTools.getUser(r).getMobile());
        awaitFinish(r);
    }

    private static void withdraw(String amount) throws Exception {
        final WithdrawActivity w = launch(WithdrawActivity.class, null);
        await(() -> !text(w, R.id.zhanghuyue).isEmpty());
        type(w, R.id.tixianjine, amount);
        click(w, R.id.nextStep);
        payPassword(w);
    }

    /** Types the pay password into the dialog the withdraw screen shows; waits for the screen to close. */
    private static void payPassword(WithdrawActivity w) throws Exception {
        Dialog d = dialog();
        assertTrue(d instanceof InputPayPasDialog && d.isShowing());
        // Reused for each digit: each lookup fills it, and the click below takes that entry out
        // again.
        ArrayList<View> key = new ArrayList<>();
        for (char digit : PAY.toCharArray()) {
            // The keypad keys are found by their content descriptions, not by their labels.
            d.findViewById(R.id.boardView).findViewsWithText(key, String.valueOf(digit), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            // A click fails the test if the key has no click handler.
            assertTrue(key.remove(0).performClick());
        }
        awaitFinish(w);
    }

    // ---- looking at the screens ----

    /** The rows the list screen shows once the text appears in them. */
    private static String listText(Class<? extends Activity> cls, final String expected) throws Exception {
        final Activity a = launch(cls, null);
        final View list = a.findViewById(R.id.recyclerView);
        try {
            // Each poll lays the list out again, so rows bound since the last poll appear in the
            // view tree.
            await(() -> {
                layout(a);
                return texts(list).contains(expected);
            });
        } catch (AssertionError e) {
            assertEquals(expected, texts(list));
        }
        return texts(list);
    }

    /**
     * Walks the tree depth first and ends each TextView's text with a bar. Views that are neither
     * text nor groups add nothing.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** The ring's arcs as drawn: {start, sweep, color}. */
    private static List<float[]> arcs(CirclePerentView v) {
        final List<float[]> arcs = new ArrayList<>();
        // A Canvas subclass records every drawArc call, so the ring is measured without rendering
        // anything.
        v.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
                arcs.add(new float[]{start, sweep, paint.getColor()});
            }
        });
        // The ring always draws four arcs, even when a share is zero.
        assertEquals(4, arcs.size());
        return arcs;
    }

    private static int color(Context c, int id) {
        return c.getResources().getColor(id);
    }

    private static String card(String bin) {
        // The random part is below 1e10, so it fits the 10 zero-padded digits.
        return bin + String.format("%010d", (long) (RND.nextDouble() * 1e10));
    }

    /** Taps the button and waits for a new code dialog (one with a "sure" button). */
    private static Dialog clickForCodeDialog(Activity a, int id) throws Exception {
        // The dialog already on screen is noted first, so the wait below only ends on a newer one.
        final Dialog before = dialog();
        click(a, id);
        // A new dialog alone is not enough: it must be showing and have a sure button. That skips
        // any loading dialog shown in between.
        await(() -> dialog() != before && dialog().isShowing() && dialog().findViewById(R.id.sure) != null);
        return dialog();
    }
}
