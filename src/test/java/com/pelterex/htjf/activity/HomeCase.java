package com.pelterex.htjf.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelterex.htjf.AppTestCase;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.utils.UserTools;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Random;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the home and product job tests: next screens, dialogs, server look-ups, a ready investor. */
abstract class HomeCase extends AppTestCase {
    static final String PAY = "135792";
    private static final Random RND = new Random();

    /** Builds, as the system would, the activity {@code from} started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = started(from);
        assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static String startedClass(Activity from) {
        Intent i = started(from);
        return i == null ? null : i.getComponent().getClassName();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void awaitText(final Activity a, final int id, final String t) throws Exception {
        try {
            await(() -> t.equals(text(a, id)));
        } catch (AssertionError e) {
            assertEquals(t, text(a, id));
        }
    }

    static void awaitFinish(final Activity a) throws Exception {
        await(() -> a.isFinishing());
    }

    /** The latest dialog once it is showing and holds the given view. */
    static Dialog awaitDialog(final int id) throws Exception {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    static void tap(Dialog d, int id) {
        assertTrue(d.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the last SMS code sent to the phone into the code dialog and confirms. */
    static void enterCode(Dialog d, String phone) {
        ((EditText) d.findViewById(R.id.passwordview)).setText(server.lastSmsCode(phone));
        tap(d, R.id.sure);
    }

    /** Waits for a new SMS code to the phone (one other than {@code old}). */
    static void awaitSms(final String phone, final String old) throws Exception {
        await(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(old));
    }

    /** Posts {"data": data} to a server route as the app does, as the stored user; returns the reply's data. */
    static JsonObject data(String route, Object data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.host() + "/" + route).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        User u = UserTools.getUser(RuntimeEnvironment.getApplication());
        c.setRequestProperty("sessionId", u == null ? "" : u.getSessionId());
        JsonObject body = new JsonObject();
        body.add("data", new Gson().toJsonTree(data));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JsonObject r = JsonParser.parseString(s.next()).getAsJsonObject();
            assertEquals(r.toString(), 6666, r.get("respCode").getAsInt());
            return r.getAsJsonObject("data");
        }
    }

    static String balance() throws Exception {
        return data("user/accountIndex", null).get("Balance").getAsString();
    }

    static String left(int product) throws Exception {
        return data("product/detail", String.valueOf(product)).get("leftAmount").getAsString();
    }

    static JsonObject json(String... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            o.addProperty(kv[k], kv[k + 1]);
        }
        return o;
    }

    /** Lays the screen out at a phone's size, as the first frame would. */
    static void layout(Activity a) {
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 1920);
    }

    /** A finger drawn slowly upwards over the view and lifted, as a user pulls a list for more. */
    static void swipeUp(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() * 0.8f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 50, MotionEvent.ACTION_MOVE, x, y - k * v.getHeight() * 0.06f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - v.getHeight() * 0.6f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Through the app's screens: a verified user, card bound, money recharged; with gates a pay password and risk test. */
    static User investor(String money, boolean gates) throws Exception {
        User u = verified();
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
        type(v, R.id.idcard, String.format("1101011990%02d%02d%04d", 1 + RND.nextInt(12), 1 + RND.nextInt(28), RND.nextInt(10000)));
        click(v, R.id.wancheng);
        awaitFinish(v);
        return UserTools.getUser(v);
    }

    static String card() {
        return "622588" + String.format("%010d", (long) (RND.nextDouble() * 1e10));
    }
}
