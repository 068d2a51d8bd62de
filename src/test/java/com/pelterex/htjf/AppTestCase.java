package com.pelterex.htjf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelterex.htjf.activity.RegisterActivity;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.db.SQLiteHelper;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app tests: one server replacement per sandbox, started before Constants reads
 * htjf.host, and helpers that let Volley's replies arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static StubServer server;
    private static final AtomicInteger phones = new AtomicInteger();
    protected static final String PASSWORD = "abc12345";

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("htjf.host", server.host());
        }
    }

    @Before
    public void resetProcessState() throws Exception {
        // SQLiteHelper keeps its first instance, which belongs to the previous test's application.
        Field f = SQLiteHelper.class.getDeclaredField("INSTANCE");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Cancels the requests still under way, so that no late reply reaches the next test. */
    @After
    public void cancelRequests() {
        server.heal();
        requestQueue().cancelAll(r -> true);
        // The code dialogs' countdown timers keep ticking after a test; a dialog still on screen would
        // then lay itself out during the next test's set-up, before that test has an application.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's request queue, which VolleyTool keeps to itself (made now if the app has not made it yet). */
    protected static RequestQueue requestQueue() {
        try {
            Method m = VolleyTool.class.getDeclaredMethod("getQueue");
            m.setAccessible(true);
            return (RequestQueue) m.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the app has handled the reply to every request of this test. */
    protected static void awaitReplies() throws Exception {
        Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
        f.setAccessible(true);
        final Set<?> open = (Set<?>) f.get(requestQueue());
        await(() -> {
            synchronized (open) {
                for (Object r : open) {
                    if (!((Request<?>) r).isCanceled()) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** Runs the main looper until the condition holds (replies come from other threads). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Builds the activity as a phone shows it: its first layout pass comes before a reply to what it
     * sends (the app's requests wait until then, as the network is slower than the first frame).
     */
    protected static <T extends Activity> ActivityController<T> launchController(Class<T> cls, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        RequestQueue q = requestQueue();
        q.stop();
        try {
            c.create().start().postCreate(null).visible();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } finally {
            q.start();
        }
        return c.resume();
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return launchController(cls, intent).get();
    }

    /** Plays the system's part: the activity that the given one started last, or null. */
    protected static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Builds, as the system would and laid out as launch() does, the activity {@code from} started last, checking its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = started(from);
        assertNotNull("nothing started by " + from.getClass().getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return launch(cls, i);
    }

    protected static void assertStarted(Class<?> cls, Activity from) {
        Intent i = started(from);
        assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
    }

    /** A phone number no earlier test has used. */
    protected static String newPhone() {
        return String.format("139%08d", phones.incrementAndGet() + (System.nanoTime() / 1000 % 1000) * 10000);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("not clickable: " + a.getResources().getResourceEntryName(id), v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static void awaitText(final Activity a, final int id, final String expected) throws Exception {
        try {
            await(() -> expected.equals(text(a, id)));
        } catch (AssertionError e) {
            assertEquals(expected, text(a, id));
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the latest toast reads {@code text} (a server reply has arrived). */
    protected static void awaitToast(final String text) throws Exception {
        await(() -> text.equals(toast()));
    }

    protected static void awaitFinish(final Activity a) throws Exception {
        try {
            await(a::isFinishing);
        } catch (AssertionError e) {
            throw new AssertionError(a.getClass().getSimpleName() + " stayed open; last toast: " + toast());
        }
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The latest dialog once it is showing and holds the given view. */
    protected static Dialog awaitDialog(final int id) throws Exception {
        await(() -> {
            Dialog d = dialog();
            return d != null && d.isShowing() && d.findViewById(id) != null;
        });
        return dialog();
    }

    protected static void clickIn(Dialog d, int id) {
        assertTrue("dialog not showing", d.isShowing());
        assertTrue(d.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a new SMS code to the phone (one other than {@code old}). */
    protected static void awaitSms(final String phone, final String old) throws Exception {
        await(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(old));
    }

    /** Once the replies are in, types the last SMS code sent to the phone into the code dialog and confirms. */
    protected static void enterCode(Dialog d, String phone) throws Exception {
        awaitReplies();
        ((EditText) d.findViewById(R.id.passwordview)).setText(server.lastSmsCode(phone));
        clickIn(d, R.id.sure);
    }

    protected static JsonObject json(String... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            o.addProperty(kv[k], kv[k + 1]);
        }
        return o;
    }

    protected static int code(JsonObject reply) {
        return reply.get("respCode").getAsInt();
    }

    /** Posts {"data": data} to a server route as the app does, with the session (null: none); returns the reply. */
    protected static JsonObject post(String route, String session, Object data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.host() + "/" + route).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("sessionId", session == null ? "" : session);
        JsonObject body = new JsonObject();
        body.add("data", new Gson().toJsonTree(data));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(read(c.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Posts as the stored user. */
    protected static JsonObject post(String route, Object data) throws Exception {
        User u = UserTools.getUser(RuntimeEnvironment.getApplication());
        return post(route, u == null ? null : u.getSessionId(), data);
    }

    /** The data of the reply to a post as the stored user, which the server must accept (6666). */
    protected static JsonObject data(String route, Object data) throws Exception {
        JsonObject r = post(route, data);
        assertEquals(r.toString(), 6666, code(r));
        return r.getAsJsonObject("data");
    }

    protected static byte[] read(InputStream in) throws Exception {
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Lays the screen out at a phone's size, as the first frame would. */
    protected static void layout(Activity a) {
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 1920);
    }

    /** A finger drawn slowly upwards over the view, held still and lifted, as a user pulls a list for more. */
    protected static void swipeUp(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() * 0.8f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 50, MotionEvent.ACTION_MOVE, x, y - k * v.getHeight() * 0.06f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - v.getHeight() * 0.6f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The text of a paged list's footer row, or null while it has none. */
    protected static String footer(RecyclerView rv) {
        View f = rv.findViewWithTag("foot");
        return f == null ? null : text(f, R.id.no_more_textView);
    }

    /** Registers a new user through the register screen, which logs them in. */
    protected static User register() throws Exception {
        final String phone = newPhone();
        final RegisterActivity a = launch(RegisterActivity.class, null);
        type(a, R.id.phone, phone);
        click(a, R.id.code);
        awaitSms(phone, null);
        type(a, R.id.yanzhengma, server.lastSmsCode(phone));
        type(a, R.id.password, PASSWORD);
        type(a, R.id.repassword, PASSWORD);
        ((CheckBox) a.findViewById(R.id.agreePro)).setChecked(true);
        click(a, R.id.register);
        awaitFinish(a);
        return UserTools.getUser(a);
    }
}
