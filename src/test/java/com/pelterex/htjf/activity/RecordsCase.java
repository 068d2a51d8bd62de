package com.pelterex.htjf.activity;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelterex.htjf.AppTestCase;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.utils.UserTools;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One user with a month of records, built once through the server's own calls: a recharge, a
 * withdrawal, eleven balance purchases that fill 安心投 (35 days; the first with the cash coupon),
 * then 31 days later a purchase of 季享盈 that stays in bidding and three withdrawals still in
 * progress (the third of the month pays a fee). Each test runs at the server time the records were
 * finished at, and gives the clock back afterwards.
 */
public abstract class RecordsCase extends AppTestCase {
    static final long DAY = 86400000L;
    static final int FILLED = 22, BIDDING = 18;
    static User user;
    static long endTime;
    private long shift;

    @Before
    public void enterRecords() throws Exception {
        if (user == null) {
            build();
        }
        UserTools.saveUser(RuntimeEnvironment.getApplication(), user);
        shift = endTime - serverTime();
        server.advanceClock(shift);
    }

    @After
    public void leaveRecords() {
        server.advanceClock(-shift);
    }

    private static void build() throws Exception {
        User u = register();
        Random r = new Random();
        JsonObject id = new JsonObject();
        do {
            id.addProperty("userName", "张小明");
            id.addProperty("idCard", String.format("110101%d%02d%02d%04d", 1960 + r.nextInt(40), 1 + r.nextInt(12), 1 + r.nextInt(28), r.nextInt(10000)));
        } while (code(post("user/realName/auth", id)) != 6666);
        JsonObject card = new JsonObject();
        card.addProperty("mobile", u.getMobile());
        do {
            card.addProperty("accNo", String.format("622202%06d%07d", r.nextInt(1000000), r.nextInt(10000000)));
        } while (code(post("pay/bind/card", card)) != 6666);
        data("user/set/pay/pass", json("password", "pay", "rePass", "pay"));
        JsonObject pre = data("pay/bank/card", json("bizType", "recharge", "txnSubType", "15", "buyAmount", "90000"));
        data("pay/bank/card", json("bizType", "recharge", "txnSubType", "16", "businessNo",
                pre.get("businessNo").getAsString(), "smsCode", server.lastSmsCode(u.getMobile())));
        withdraw("100");
        JsonObject coupons = data("coupon/list", json("status", "0", "coupontype", "1"));
        String cash = coupons.getAsJsonArray("coupons").get(0).getAsJsonObject().get("id").getAsString();
        buy(FILLED, "1000", cash);
        for (int k = 0; k < 9; k++) {
            buy(FILLED, "1000", null);
        }
        buy(FILLED, null, null);
        server.advanceClock(31 * DAY);
        buy(BIDDING, "1000", null);
        withdraw("100");
        withdraw("100");
        withdraw("98");
        endTime = serverTime();
        server.advanceClock(-31 * DAY);
        UserTools.logOut(RuntimeEnvironment.getApplication());
        LoginActivity a = launch(LoginActivity.class, null);
        type(a, R.id.phone, u.getMobile());
        type(a, R.id.password, PASSWORD);
        click(a, R.id.login);
        await(() -> UserTools.getUser(a) != null);
        user = UserTools.getUser(a);
        assertEquals("1", user.getIsBindCard());
    }

    /** Withdraws 100 yuan, of which the given amount reaches the card after the fee. */
    private static void withdraw(String actual) throws Exception {
        JsonObject info = data("account/withdraw/info", null);
        data("pay/baofoo/withdraw", json("randomToken", info.get("randomToken").getAsString(), "payPass", "pay",
                "wantAmount", "100", "actualAmount", actual));
    }

    /** A balance purchase; a null amount buys what is left of the product. */
    private static void buy(int product, String amount, String couponId) throws Exception {
        JsonObject info = data("invest/buy/info", String.valueOf(product));
        JsonObject o = json("productId", String.valueOf(product), "randomToken", info.get("randomToken").getAsString(), "payPass", "pay",
                "buyAmount", amount == null ? info.get("leftAmount").getAsString() : amount);
        if (couponId != null) {
            o.addProperty("couponId", couponId);
        }
        data("pay/invest/balance", o);
    }

    /** Every row of a paged list as the server holds it, page by page. */
    static List<JsonObject> all(String route, JsonObject query, String listKey) throws Exception {
        List<JsonObject> rows = new ArrayList<>();
        for (int page = 1; ; page++) {
            query.addProperty("page", page);
            JsonElement d = post(route, query).get("data");
            JsonArray a = listKey == null ? d.getAsJsonArray() : d.getAsJsonObject().getAsJsonArray(listKey);
            if (a.size() == 0) {
                return rows;
            }
            for (JsonElement e : a) {
                rows.add(e.getAsJsonObject());
            }
        }
    }

    private static long serverTime() throws Exception {
        String t = post("app/version", null).get("respTime").getAsString();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime();
    }

    /** Taps a view and builds, as the system would, the activity the tap started. */
    static <T extends Activity> T open(Activity from, View v, Class<T> expected) {
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return next(from, expected);
    }

    static <T extends Activity> T open(Activity from, int id, Class<T> expected) {
        return open(from, from.findViewById(id), expected);
    }

    /** MineActivity as the mine tab shows it, once its account reply replaced the 0.00 of the layout. */
    static MineActivity mine() throws Exception {
        final MineActivity m = launch(MineActivity.class, null);
        await(() -> !"0.00".equals(text(m, R.id.zongjichan)));
        return m;
    }

    /**
     * Scrolls the list to its end as long as that loads another page, then returns the rows in
     * the order the list shows them. Each page must be reported inserted right after the rows
     * already shown, before the footer.
     */
    static List<View> pageThrough(final RecyclerView rv) throws Exception {
        final RecyclerView.Adapter ad = rv.getAdapter();
        final List<String> inserts = new ArrayList<>();
        ad.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserts.add(start + "+" + count);
            }
        });
        await(() -> ad.getItemCount() > 1 || ((View) rv.getParent()).findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("opens at its first row", 0, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
        while (true) {
            final int n = ad.getItemCount();
            rv.scrollToPosition(n - 1);
            shadowOf(Looper.getMainLooper()).idle();
            swipeUp(rv);
            rv.scrollToPosition(ad.getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            if (ad.getItemCount() == n && !footer(rv).startsWith("正在")) {
                break;
            }
            await(() -> ad.getItemCount() != n || !footer(rv).startsWith("正在"));
            if (ad.getItemCount() != n) {
                assertEquals((n - 1) + "+" + (ad.getItemCount() - n), inserts.get(inserts.size() - 1));
            }
        }
        assertEquals("没有更多了", footer(rv));
        return rows(rv);
    }

    /** Scrolls to the end of the list and pulls for more. */
    static void pull(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        swipeUp(rv);
    }

    /**
     * Pulls at the list's end once for each code while the server fails the route with it (0: HTTP
     * 500, else that refusal), then heals it: the list keeps its rows and the footer leaves its
     * loading text, so the next pull asks for the failed page again.
     */
    static void pullFailing(RecyclerView rv, String route, int... codes) throws Exception {
        awaitReplies();
        final int n = rv.getAdapter().getItemCount();
        for (int code : codes) {
            server.fail(route, code);
            pull(rv);
            awaitReplies();
            server.heal();
            assertEquals(n, rv.getAdapter().getItemCount());
            assertFalse(footer(rv), footer(rv).startsWith("正在"));
        }
    }

    /** pageThrough, after pulls at the end of the first page that the server fails with the codes. */
    static List<View> pageThroughFailing(RecyclerView rv, String route, int... codes) throws Exception {
        await(() -> rv.getAdapter().getItemCount() > 1);
        pullFailing(rv, route, codes);
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return pageThrough(rv);
    }

    /** Pulls twice at the list's end before the first pull's reply can come; the row count once the replies are in. */
    static int pullTwiceAtOnce(RecyclerView rv) throws Exception {
        requestQueue().stop();
        try {
            pull(rv);
            pull(rv);
        } finally {
            requestQueue().start();
        }
        awaitReplies();
        return rv.getAdapter().getItemCount();
    }

    /** Lays the whole list out at once and returns its rows top to bottom, footer dropped. */
    static List<View> rows(RecyclerView rv) {
        int w = View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY);
        rv.measure(w, View.MeasureSpec.makeMeasureSpec(200000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, rv.getWidth(), 200000);
        List<View> rows = new ArrayList<>();
        for (int k = 0; k < rv.getChildCount(); k++) {
            View v = rv.getChildAt(k);
            if ("foot".equals(v.getTag())) {
                assertEquals("footer in the middle", rv.getChildCount() - 1, k);
            } else {
                rows.add(v);
            }
        }
        return rows;
    }
}
