package com.pelterex.htjf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelterex.htjf.activity.RegisterActivity;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.db.SQLiteHelper;
import com.pelterex.htjf.utils.UserTools;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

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

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        // As on a phone, the first layout pass comes before a reply to what onResume sends.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return c.resume().get();
    }

    /** Plays the system's part: the activity that the given one started last, or null. */
    protected static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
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

    /** Registers a new user through the register screen, which logs them in. */
    protected static User register() throws Exception {
        final String phone = newPhone();
        final RegisterActivity a = launch(RegisterActivity.class, null);
        type(a, R.id.phone, phone);
        click(a, R.id.code);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return server.lastSmsCode(phone) != null;
            }
        });
        type(a, R.id.yanzhengma, server.lastSmsCode(phone));
        type(a, R.id.password, PASSWORD);
        type(a, R.id.repassword, PASSWORD);
        ((CheckBox) a.findViewById(R.id.agreePro)).setChecked(true);
        click(a, R.id.register);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        return UserTools.getUser(a);
    }
}
