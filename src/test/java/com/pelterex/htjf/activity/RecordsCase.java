package com.pelterex.htjf.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelterex.htjf.AppTestCase;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.utils.UserTools;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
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
    static String session;
    private long shift;

    @Before
    public void enterRecords() throws Exception {
        if (user == null) {
            build();
        }
        UserTools.saveUser(RuntimeEnvironment.getApplication(), user);
        session = user.getSessionId();
        shift = endTime - serverTime();
        server.advanceClock(shift);
    }

    @After
    public void leaveRecords() {
        server.advanceClock(-shift);
    }

    private static void build() throws Exception {
        User u = register();
        session = u.getSessionId();
        Random r = new Random();
        JsonObject id = new JsonObject();
        do {
            id.addProperty("userName", "张小明");
            id.addProperty("idCard", String.format("110101%d%02d%02d%04d", 1960 + r.nextInt(40), 1 + r.nextInt(12), 1 + r.nextInt(28), r.nextInt(10000)));
        } while (call("user/realName/auth", id).get("respCode").getAsInt() != 6666);
        JsonObject card = new JsonObject();
        card.addProperty("mobile", u.getMobile());
        do {
            card.addProperty("accNo", String.format("622202%06d%07d", r.nextInt(1000000), r.nextInt(10000000)));
        } while (call("pay/bind/card", card).get("respCode").getAsInt() != 6666);
        ok(call("user/set/pay/pass", json("password", "pay", "rePass", "pay")));
        JsonObject pre = ok(call("pay/bank/card", json("bizType", "recharge", "txnSubType", "15", "buyAmount", "90000")));
        ok(call("pay/bank/card", json("bizType", "recharge", "txnSubType", "16", "businessNo",
                pre.getAsJsonObject("data").get("businessNo").getAsString(), "smsCode", server.lastSmsCode(u.getMobile()))));
        withdraw("100");
        JsonObject coupons = ok(call("coupon/list", json("status", "0", "coupontype", "1")));
        String cash = coupons.getAsJsonObject("data").getAsJsonArray("coupons").get(0).getAsJsonObject().get("id").getAsString();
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
        JsonObject info = ok(call("account/withdraw/info", null)).getAsJsonObject("data");
        ok(call("pay/baofoo/withdraw", json("randomToken", info.get("randomToken").getAsString(), "payPass", "pay",
                "wantAmount", "100", "actualAmount", actual)));
    }

    /** A balance purchase; a null amount buys what is left of the product. */
    private static void buy(int product, String amount, String couponId) throws Exception {
        JsonObject info = ok(call("invest/buy/info", String.valueOf(product))).getAsJsonObject("data");
        JsonObject o = json("productId", String.valueOf(product), "randomToken", info.get("randomToken").getAsString(), "payPass", "pay",
                "buyAmount", amount == null ? info.get("leftAmount").getAsString() : amount);
        if (couponId != null) {
            o.addProperty("couponId", couponId);
        }
        ok(call("pay/invest/balance", o));
    }

    static JsonObject json(String... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            o.addProperty(kv[k], kv[k + 1]);
        }
        return o;
    }

    private static JsonObject ok(JsonObject reply) {
        assertEquals(reply.toString(), 6666, reply.get("respCode").getAsInt());
        return reply;
    }

    /** Posts {data} to a server route as the app does, with the fixture user's session. */
    static JsonObject call(String route, Object data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.host() + "/" + route).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("sessionId", session);
        JsonObject body = new JsonObject();
        body.add("data", new Gson().toJsonTree(data));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject();
        }
    }

    /** Every row of a paged list as the server holds it, page by page. */
    static List<JsonObject> all(String route, JsonObject query, String listKey) throws Exception {
        List<JsonObject> rows = new ArrayList<>();
        for (int page = 1; ; page++) {
            query.addProperty("page", page);
            JsonElement d = call(route, query).get("data");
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
        String t = call("app/version", null).get("respTime").getAsString();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime();
    }

    /** Taps a view and builds, as the system would, the activity the tap started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, View v, Class<T> expected) throws Exception {
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = started(from);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        // As on a phone, the screen is laid out before the server's first reply can arrive.
        Field bank = server.getClass().getDeclaredField("bank");
        bank.setAccessible(true);
        synchronized (bank.get(server)) {
            return Robolectric.buildActivity(expected, i).setup().get();
        }
    }

    static <T extends Activity> T open(Activity from, int id, Class<T> expected) throws Exception {
        return open(from, from.findViewById(id), expected);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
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

    /** A finger drawn upwards over the list, held still and lifted, as a user pulls for more. */
    static void swipeUp(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() * 0.8f, end = v.getHeight() * 0.2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, x, y - k * (y - end) / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, end, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 510, MotionEvent.ACTION_UP, x, end, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String footer(RecyclerView rv) {
        return text(rv.findViewWithTag("foot"), R.id.no_more_textView);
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
