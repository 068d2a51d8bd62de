/*
 * Drives the pay-password screens against the test server and checks each change with a real
 * purchase call, where a wrong pay password answers 1006. The first test sets the password from
 * the withdraw screen, then replaces it through the dialog's forgotten link and an SMS code. The
 * second test checks the setting screen's digit rules. The third presses the dialog's keypad and
 * records what its listener receives.
 */
package com.pelterex.htjf.activity;

import android.app.Activity;
import android.view.View;

import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.dialog.InputPayPasDialog;
import com.pelterex.htjf.utils.DialogUtil;
import com.pelterex.htjf.utils.MD5;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.views.PasswordView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** Job 11: set the pay password, reset it with an SMS code; the pay-password dialog's keypad. */
public class PayPasswordJobTest extends AccountTestCase {

    /**
     * Puts all the digits into the PasswordView at once rather than key by key; the assertions
     * after each call read the screen's reaction to that text.
     */
    static void enter(Activity a, int id, String digits) {
        ((PasswordView) a.findViewById(id)).setText(digits);
    }

    /** The server's answer to a purchase paid with this pay password: 1006 when it is wrong. */
    static int payWith(User u, String payPass) throws Exception {
        // Each purchase call needs a fresh randomToken from the buy-info route, so every payWith
        // fetches one first; both calls use product 11.
        String token = post("invest/buy/info", u.getSessionId(), "11").getAsJsonObject("data").get("randomToken").getAsString();
        // Only the reply's code is returned; the pay password is sent as its MD5 and the amount is
        // fixed at 100.
        return code(post("pay/invest/balance", u.getSessionId(),
                json("productId", "11", "randomToken", token, "payPass", MD5.getMD5(payPass), "buyAmount", "100")));
    }

    /**
     * Finds each keypad key by its label and clicks the first match; '<' stands for the delete key
     * labelled 删除. A character with no matching key makes key.get(0) throw.
     */
    static void pressKeys(View board, String keys) {
        for (char k : keys.toCharArray()) {
            ArrayList<View> key = new ArrayList<>();
            board.findViewsWithText(key, k == '<' ? "删除" : String.valueOf(k), View.FIND_VIEWS_WITH_TEXT);
            key.get(0).performClick();
        }
    }

    @Test
    public void setFromWithdrawThenResetWithSmsCode() throws Exception {
        // A freshly registered user has no pay password yet, so the purchase is refused with 1011
        // rather than the wrong-password 1006.
        User u = register();
        assertEquals(1011, payWith(u, "258369"));
        WithdrawActivity w = launch(WithdrawActivity.class, null);
        awaitToast("请先绑定银行卡");
        // Without a bound card, the next step first asks for a pay password and opens
        // SetpsdActivity.
        click(w, R.id.nextStep);
        assertEquals("请先设置支付密码", toast());
        SetpsdActivity s = next(w, SetpsdActivity.class);
        enter(s, R.id.passwordview, "258369");
        // A repeat that differs is refused, and a new SetpsdActivity is expected for the retry.
        enter(s, R.id.repasswordview, "258360");
        assertEquals("密码不一致，请重新输入", toast());
        s = next(s, SetpsdActivity.class);
        enter(s, R.id.passwordview, "258369");
        enter(s, R.id.repasswordview, "258369");
        awaitFinish(s);
        assertEquals("支付密码设置成功", toast());
        assertEquals("1", UserTools.getUser(s).getIsPayPass());
        // Both checks go through the server: the wrong password gets 1006 and the right one gets
        // any other code.
        assertEquals(1006, payWith(u, "147036"));
        assertFalse(payWith(u, "258369") == 1006);

        // Forgotten: the dialog's link, an SMS code, the new password.
        InputPayPasDialog d = new InputPayPasDialog(w, R.style.MyDialogStyleBottom);
        // The dialog is shown over the withdraw screen, so the forgotten link starts its activity
        // from w.
        DialogUtil.showAtBottom(d);
        clickIn(d, R.id.forgetPassword);
        // The last SMS code before the reset is kept so that awaitSms can wait for a newer one.
        String phone = u.getMobile(), before = server.lastSmsCode(phone);
        ResetPayPsdActivity r = next(w, ResetPayPsdActivity.class);
        // The phone number is masked from its fourth to its seventh digit, e.g. 13812345678
        // becomes 138****5678.
        assertEquals("我们已发送验证码到您的手机" + phone.substring(0, 3) + "****" + phone.substring(7), text(r, R.id.des));
        awaitSms(phone, before);
        click(r, R.id.confirm);
        assertEquals("验证码不能为空", toast());
        // 000000 is refused by the server, and the screen must stay open for another try.
        type(r, R.id.yanzhengma, "000000");
        click(r, R.id.confirm);
        awaitToast("验证码错误或已失效");
        assertFalse(r.isFinishing());
        type(r, R.id.yanzhengma, server.lastSmsCode(phone));
        click(r, R.id.confirm);
        awaitFinish(r);
        s = next(r, SetpsdActivity.class);
        enter(s, R.id.passwordview, "147036");
        enter(s, R.id.repasswordview, "147036");
        awaitFinish(s);
        assertEquals("支付密码设置成功", toast());
        // After the reset, the old password is the wrong one.
        assertEquals(1006, payWith(u, "258369"));
        assertFalse(payWith(u, "147036") == 1006);
    }

    @Test
    public void payPasswordDigitRules() throws Exception {
        register();
        SetpsdActivity s = launch(SetpsdActivity.class, null);
        // Each pair holds a refused password and the toast it must raise; the password also serves
        // as the assertion message.
        String[][] cases = {{"111111", "请不要使用相同数字"}, {"123456", "请不要使用连续数字"}, {"654321", "请不要使用连续数字"}};
        for (String[] c : cases) {
            enter(s, R.id.passwordview, c[0]);
            assertEquals(c[0], c[1], toast());
            // The repeat section stays hidden while the first entry is refused.
            assertEquals(View.GONE, s.findViewById(R.id.sLayout).getVisibility());
        }
        // 123455 is neither one repeated digit nor a run, so the repeat section appears.
        enter(s, R.id.passwordview, "123455");
        assertEquals(View.VISIBLE, s.findViewById(R.id.sLayout).getVisibility());
    }

    @Test
    public void dialogHandsTheSixDigitsTypedOnItsKeypad() throws Exception {
        Activity host = launch(SettingActivity.class, null);
        InputPayPasDialog d = new InputPayPasDialog(host, R.style.MyDialogStyleBottom);
        DialogUtil.showAtBottom(d);
        List<String> got = new ArrayList<>();
        // Every complete entry the dialog reports is collected here.
        d.setListener(got::add);
        View board = d.findViewById(R.id.boardView);
        // A delete on an empty entry does nothing. Then 1357, 8 and a delete leave five digits, so
        // nothing is reported yet.
        pressKeys(board, "<1357");
        pressKeys(board, "8<");
        assertTrue(got.isEmpty());
        pressKeys(board, "90");
        // The sixth digit completes 135790, which the listener receives exactly once.
        assertEquals("[135790]", got.toString());
        // A seventh key reports nothing more, and the dialog stays open until its close button is
        // pressed.
        pressKeys(board, "4");
        assertEquals(1, got.size());
        assertTrue(d.isShowing());
        clickIn(d, R.id.close);
        assertFalse(d.isShowing());
    }
}
