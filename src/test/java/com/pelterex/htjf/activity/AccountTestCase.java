package com.pelterex.htjf.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelterex.htjf.AppTestCase;
import com.pelterex.htjf.utils.MD5;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the account job tests: the next screen, toasts, dialogs and direct server calls. */
abstract class AccountTestCase extends AppTestCase {

    /** Builds the activity that {@code from} started last, checking it is of the given class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = started(from);
        assertNotNull("nothing started by " + from.getClass().getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static void assertStarted(Class<?> cls, Activity from) {
        assertEquals(cls.getName(), started(from).getComponent().getClassName());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int code(JsonObject reply) {
        return reply.get("respCode").getAsInt();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the latest toast reads {@code text} (a server reply has arrived). */
    static void awaitToast(String text) throws Exception {
        await(() -> text.equals(toast()));
    }

    static void awaitFinish(Activity a) throws Exception {
        await(a::isFinishing);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void clickIn(Dialog d, int id) {
        assertTrue(d.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts {"data": data} to the server the way the app does and returns the reply. */
    static JsonObject post(String route, String session, String data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.host() + "/" + route).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("sessionId", session == null ? "" : session);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(read(c.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The user record the server sends on login (respCode 6666), or the refusal. */
    static JsonObject login(String phone, String password) throws Exception {
        return post("user/login", null, "{\"mobile\":\"" + phone + "\",\"password\":\"" + MD5.getMD5(password) + "\"}");
    }

    static byte[] read(InputStream in) throws Exception {
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
