/*
 * Shared setup for the home and product job tests. It reads figures straight from the server and
 * builds users by driving the app's own screens. investor chains a verified user, an optional pay
 * password and risk test, card binding and a recharge, and waits for each screen to finish before
 * starting the next. SMS codes are read from the test server after waiting for a code newer than
 * the last one seen for that phone.
 */
package com.pelterex.htjf.activity;

import android.app.Dialog;

import com.pelterex.htjf.AppTestCase;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.utils.UserTools;

import java.util.Random;

/** Helpers of the home and product job tests: server look-ups, a ready investor. */
abstract class HomeCase extends AppTestCase {
    /**
     * Six-digit pay password, typed twice when gates is true.
     */
    static final String PAY = "135792";
    /**
     * The random parts make each user's ID and card numbers differ.
     */
    private static final Random RND = new Random();

    static String balance() throws Exception {
        return data("user/accountIndex", null).get("Balance").getAsString();
    }

    static String left(int product) throws Exception {
        return data("product/detail", String.valueOf(product)).get("leftAmount").getAsString();
    }

    /** Through the app's screens: a verified user, card bound, money recharged; with gates a pay password and risk test. */
    static User investor(String money, boolean gates) throws Exception {
        User u = verified();
        // The code seen before anything is sent, so awaitSms can tell when a new one arrives.
        String phone = u.getMobile(), old = server.lastSmsCode(phone);
        if (gates) {
            SetpsdActivity s = launch(SetpsdActivity.class, null);
            type(s, R.id.passwordview, PAY);
            type(s, R.id.repasswordview, PAY);
            awaitFinish(s);
            riskTest();
        }
        BindCardActivity b = launch(BindCardActivity.class, null);
        type(b, R.id.bankCard, card());
        click(b, R.id.code);
        awaitSms(phone, old);
        type(b, R.id.yanzhengma, server.lastSmsCode(phone));
        click(b, R.id.sure);
        awaitFinish(b);
        final RechargeActivity c = launch(RechargeActivity.class, null);
        await(() -> !text(c, R.id.bankName).isEmpty());
        // Read again before the recharge, because the card binding has just sent a code.
        old = server.lastSmsCode(phone);
        type(c, R.id.chongzhijine, money);
        click(c, R.id.nextStep);
        Dialog d = awaitDialog(R.id.passwordview);
        awaitSms(phone, old);
        enterCode(d, phone);
        awaitFinish(c);
        return UserTools.getUser(c);
    }

    /** Answers the ten risk questions with their first option. */
    static void riskTest() throws Exception {
        RiskAssessmentActivity r = launch(RiskAssessmentActivity.class, null);
        for (int k = 0; k < 10; k++) {
            // setIndex(0) picks the first option before each tap on next; ten taps cover the ten
            // questions, and the last one finishes the screen.
            r.setIndex(0);
            click(r, R.id.xiayiti);
        }
        awaitFinish(r);
    }

    /** A registered user who verified the real name 王小明. */
    static User verified() throws Exception {
        register();
        VerifyTrueNameActivity v = launch(VerifyTrueNameActivity.class, null);
        type(v, R.id.name, "王小明");
        // The first ten digits are fixed, then a random month 1–12, a day 1–28 (valid in every
        // month) and four random digits, all zero-padded. For example, month 3, day 15 and 42 give
        // "110101199003150042".
        type(v, R.id.idcard, String.format("1101011990%02d%02d%04d", 1 + RND.nextInt(12), 1 + RND.nextInt(28), RND.nextInt(10000)));
        click(v, R.id.wancheng);
        awaitFinish(v);
        return UserTools.getUser(v);
    }

    static String card() {
        // A fixed six-digit prefix plus ten zero-padded random digits. nextDouble is below 1, so
        // the product stays under 10^10 and the card number always has 16 digits.
        return "622588" + String.format("%010d", (long) (RND.nextDouble() * 1e10));
    }
}
