/*
 * Tests the gesture lock against the server: setting a pattern, the lock when the app returns
 * after more than a minute in the background, turning the lock off with the login password, the
 * five-try limit, the forget button, and skipping on first entry. Patterns are drawn as synthetic
 * touch events over LockPatternView's three-by-three grid. Results are read from the gesture table
 * row keyed by the user's mobile, from the switch icon's resource and from the user UserTools has
 * stored. Time in the background is simulated by leave, which stops the activity while no running
 * process is reported, then moves the stored GESTURETIME back by the away time, so no real wait is
 * needed. Some tests change the static process flags justGestureLogin and bekilled, and they are
 * restored after each test.
 */
package com.pelterex.htjf.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.BaseFragmentActivity;
import com.pelterex.htjf.Constants;
import com.pelterex.htjf.HtjfApplication;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.db.GestureSqlOperation;
import com.pelterex.htjf.utils.SharePreUtils;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.views.gesturepsd.LockPatternView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: set a gesture, the lock on return, the switch turned off, five wrong tries, skip. */
public class GestureJobTest extends AccountTestCase {
    /**
     * A five-cell pattern: the top row, then down the right column (cells numbered row * 3 +
     * column).
     */
    private static final int[] GESTURE = {0, 1, 2, 5, 8};

    /**
     * Read when the test instance is built, so restoreProcessFlags can put back the value the test
     * started with.
     */
    private final String bekilled = HtjfApplication.bekilled;

    @After
    public void restoreProcessFlags() {
        // Both flags are static, so without this reset one test's value would carry into the next.
        HtjfApplication.justGestureLogin = false;
        HtjfApplication.bekilled = bekilled;
    }

    /** Draws through the given cells (row * 3 + column) with one finger. */
    static void draw(Activity a, int... cells) {
        LockPatternView v = (LockPatternView) a.findViewById(R.id.lockPatternView);
        // Width of one grid cell: the inner width, padding removed, split in three; the height
        // works the same way.
        float cw = (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 3f;
        float ch = (v.getHeight() - v.getPaddingTop() - v.getPaddingBottom()) / 3f;
        long t = SystemClock.uptimeMillis();
        // There is one more event than there are cells, and the last index repeats the final cell
        // as ACTION_UP. For example, cells {0, 1, 2} give DOWN at 0, MOVE at 1, MOVE at 2, then UP
        // at 2.
        for (int i = 0; i <= cells.length; i++) {
            int c = cells[Math.min(i, cells.length - 1)];
            // Centre of cell c. For example, c = 5 is column 2 and row 1, at x = left + 2.5 cw and
            // y = top + 1.5 ch.
            float x = v.getPaddingLeft() + cw * (c % 3 + 0.5f), y = v.getPaddingTop() + ch * (c / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times step by 50 ms from one shared down time, so the view sees a single
            // continuous gesture.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, x, y, 0));
        }
    }

    static int icon(Activity a) {
        // The drawable resource the switch icon was made from, which is how the tests tell on from
        // off.
        return shadowOf(((ImageView) a.findViewById(R.id.shoushiicon)).getDrawable()).getCreatedFromResId();
    }

    static GestureSqlOperation.GestureBean gesture(User u) {
        // The stored gesture row for this user, looked up by mobile number.
        return new GestureSqlOperation(RuntimeEnvironment.getApplication()).getGestureByGkey(u.getMobile());
    }

    /** The app goes to the background for {@code away} ms (its stored leave time moved back), then returns. */
    static void awayAndBack(ActivityController<?> c, long away) {
        leave(c, away);
        // A restart after a stop is the path an activity takes when the app comes back from the
        // background.
        c.restart().start().resume();
    }

    static void leave(ActivityController<?> c, long away) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A copy of the current list, put back after the stop so that later code sees the app in
        // front again.
        List<ActivityManager.RunningAppProcessInfo> foreground = new ArrayList<>(am.getRunningAppProcesses());
        // Emptied only while pausing and stopping, so at that moment no process of the app is
        // reported as running.
        shadowOf(am).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
        c.pause().stop();
        shadowOf(am).setProcesses(foreground);
        // Moves the stored time back by the away time; 61000 makes the app look as if it left 61
        // seconds ago. The default 0 applies when nothing is stored.
        SharePreUtils.putLong(app, Constants.GESTURETIME, SharePreUtils.getLong(app, Constants.GESTURETIME, 0) - away);
    }

    static User userWithGesture() throws Exception {
        User u = register();
        GesturePasswordActivity g = launch(GesturePasswordActivity.class, null);
        // Drawn twice: once to set the pattern and once to confirm it.
        draw(g, GESTURE);
        draw(g, GESTURE);
        // The screen finishes only when the two draws match.
        assertTrue(g.isFinishing());
        return u;
    }

    @Test
    public void setGestureUnlockAfterAMinuteAwayTurnOff() throws Exception {
        User u = register();
        ActivityController<AcountSecrityActivity> sc = launchController(AcountSecrityActivity.class, null);
        AcountSecrityActivity sec = sc.get();
        assertEquals(R.mipmap.shoushiguan, icon(sec));
        click(sec, R.id.shoushi);
        // The security screen is stopped, as it would be under the gesture screen, and restarted
        // below once that screen closes.
        sc.pause().stop();
        GesturePasswordActivity g = next(sec, GesturePasswordActivity.class);
        // Three cells are refused; the message asks for at least four.
        draw(g, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", text(g, R.id.messageTv));
        draw(g, GESTURE);
        assertEquals("请再次绘制解锁图案", text(g, R.id.messageTv));
        // A different four-cell pattern at the confirm step is refused.
        draw(g, 0, 1, 2, 5);
        assertEquals("与上次绘制不一致，请重新绘制", text(g, R.id.messageTv));
        draw(g, GESTURE);
        assertEquals("手势密码设置成功", toast());
        assertTrue(g.isFinishing());
        assertEquals(1, gesture(u).getGswitch());
        sc.restart().start().resume();
        assertEquals(R.mipmap.shoushikai, icon(sec));

        // Sixty-one seconds away, which is more than a minute, brings up the gesture login.
        awayAndBack(sc, 61000);
        GestureLoginActivity gl = next(sec, GestureLoginActivity.class);
        // The number is masked: the first three digits, four stars, then the digits from index 7
        // on.
        assertEquals(u.getMobile().substring(0, 3) + "****" + u.getMobile().substring(7), text(gl, R.id.shoujihao));
        draw(gl, GESTURE);
        assertTrue(gl.isFinishing());
        // Set by a successful unlock; restoreProcessFlags clears it after the test.
        assertTrue(HtjfApplication.justGestureLogin);
        assertEquals(u.getMobile(), UserTools.getUser(gl).getMobile());

        // Turned off again with the login password.
        click(sec, R.id.shoushiicon);
        // With the lock on, tapping the icon starts no screen; it asks for the login password in a
        // dialog instead.
        assertNull(started(sec));
        Dialog d = dialog();
        clickIn(d, R.id.queding);
        assertEquals("密码不能为空", toast());
        ((TextView) d.findViewById(R.id.psd)).setText("wrong1234");
        clickIn(d, R.id.queding);
        // The wrong password is checked by the server, so the toast is awaited; the switch stays
        // on.
        awaitToast("登录密码错误");
        assertEquals(1, gesture(u).getGswitch());
        ((TextView) d.findViewById(R.id.psd)).setText(PASSWORD);
        clickIn(d, R.id.queding);
        // With the right password, the switch turns off once the reply arrives.
        await(() -> gesture(u).getGswitch() == 0);
        assertFalse(d.isShowing());
        assertEquals(R.mipmap.shoushiguan, icon(sec));
    }

    @Test
    public void firstEntryOffersTheGestureWithSkip() throws Exception {
        User u = register();
        // A registered user with no gesture who enters the main screen is sent straight to the
        // gesture setup.
        GesturePasswordActivity g = next(launch(MainActivity.class, null), GesturePasswordActivity.class);
        assertEquals(View.VISIBLE, g.findViewById(R.id.skip).getVisibility());
        // Back is consumed on this first-entry screen, so it can only be left by setting a pattern
        // or skipping.
        assertTrue(g.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        click(g, R.id.skip);
        assertTrue(g.isFinishing());
        assertEquals(0, gesture(u).getGswitch());
        // Skipping records isskipg, and a later setup screen no longer offers the skip button.
        assertEquals(1, gesture(u).getIsskipg());
        assertEquals(View.GONE, launch(GesturePasswordActivity.class, null).findViewById(R.id.skip).getVisibility());
    }

    @Test
    public void fiveWrongGesturesOrForgetClearTheUser() throws Exception {
        User u = userWithGesture();
        GestureLoginActivity gl = launch(GestureLoginActivity.class, null);
        // Four wrong draws count the remaining tries down from 4 to 1, while the user stays stored
        // and no screen is started.
        for (int i = 1; i < 5; i++) {
            draw(gl, 6, 7, 8, 5);
            assertEquals("密码输入错误，您还能再输" + (5 - i) + "次", text(gl, R.id.status));
        }
        assertNull(started(gl));
        assertEquals(u.getMobile(), UserTools.getUser(gl).getMobile());
        // The fifth wrong draw logs the user out: the stored user is removed, the switch turns
        // off, isforgetgpsd is recorded and the login screen opens.
        draw(gl, 6, 7, 8, 5);
        assertStarted(LoginActivity.class, gl);
        assertTrue(gl.isFinishing());
        assertNull(UserTools.getUser(gl));
        assertEquals(0, gesture(u).getGswitch());
        assertEquals(1, gesture(u).getIsforgetgpsd());

        // A second user is set up to check that the forget button has the same logout effect.
        User w = userWithGesture();
        gl = launch(GestureLoginActivity.class, null);
        click(gl, R.id.forgetGestureBtn);
        assertStarted(LoginActivity.class, gl);
        assertNull(UserTools.getUser(gl));
        assertEquals(0, gesture(w).getGswitch());
    }

    @Test
    public void lockOnlyAfterAMinuteInTheBackground() throws Exception {
        userWithGesture();
        ActivityController<SettingActivity> c = launchController(SettingActivity.class, null);
        // A stop and restart without leave keeps the stored time, so the app does not lock.
        c.pause().stop().restart().start().resume();
        assertNull("moving between screens never locks", started(c.get()));
        // 58 seconds is under the minute and starts nothing; 61 seconds starts the gesture login.
        awayAndBack(c, 58000);
        assertNull(started(c.get()));
        awayAndBack(c, 61000);
        assertStarted(GestureLoginActivity.class, c.get());

        // The same rule holds for HtjfActivity as for SettingActivity.
        ActivityController<HtjfActivity> f = launchController(HtjfActivity.class, null);
        awayAndBack(f, 58000);
        assertNull(started(f.get()));
        awayAndBack(f, 61000);
        assertStarted(GestureLoginActivity.class, f.get());

        // The tab host asks on its first resume in a process, but not on the resume right after an unlock.
        HtjfApplication.bekilled = null;
        // bekilled was cleared just above, so this launch counts as the first resume in a process.
        ActivityController<MainActivity> m = launchController(MainActivity.class, null);
        assertStarted(GestureLoginActivity.class, m.get());
        // Set as a successful unlock would set it. The next return starts nothing, even after more
        // than a minute away, but the return after that locks again, so the flag holds off only
        // one return.
        HtjfApplication.justGestureLogin = true;
        awayAndBack(m, 61000);
        assertNull(started(m.get()));
        awayAndBack(m, 61000);
        assertStarted(GestureLoginActivity.class, m.get());
    }

    /** The system kills the process in the background: a new one starts its static flags afresh. */
    private static void killProcess() throws Exception {
        // Null, as in a process that has just started.
        HtjfApplication.bekilled = null;
        // isActive is a private static field on each base class; reflection sets it to true, the
        // value it has in a new process.
        for (Class<?> base : new Class<?>[]{BaseActivity.class, BaseFragmentActivity.class}) {
            Field f = base.getDeclaredField("isActive");
            f.setAccessible(true);
            // The target is null because the field is static.
            f.setBoolean(null, true);
        }
    }

    @Test
    public void lockWhenTheScreenComesBackInARestartedProcess() throws Exception {
        userWithGesture();
        // The screen leaves for more than a minute and then the process dies; the relaunched
        // screen must still ask for the gesture.
        leave(launchController(SettingActivity.class, null), 61000);
        killProcess();
        assertStarted(GestureLoginActivity.class, launch(SettingActivity.class, null));

        leave(launchController(HtjfActivity.class, null), 61000);
        killProcess();
        assertStarted(GestureLoginActivity.class, launch(HtjfActivity.class, null));
    }
}
