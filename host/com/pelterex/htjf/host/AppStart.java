package com.pelterex.htjf.host;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelterex.htjf.R;
import com.pelterex.htjf.activity.MainActivity;
import com.pelterex.htjf.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the phone for the app under Robolectric. It starts the server replacement (unless
 * htjf.host already points somewhere), launches SplashActivity, follows each activity the app starts
 * as the system would, taps what a first-time user taps (the guide, the permission notice, granting
 * READ_PHONE_STATE in the settings, the update and guide dialogs), and leaves a screenshot and the
 * texts of each screen it reaches under target/start/.
 * Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static int shot;

    @Test
    public void start() throws Exception {
        if (System.getProperty("htjf.host") == null) {
            StubServer server = StubServer.start(Integer.getInteger("htjf.port", 0));
            System.setProperty("htjf.host", server.host());
        }
        MainActivity main = runFromSplash(new File("target/start"));
        System.out.println("Reached " + main.getTabHost().getCurrentTabTag() + " tab of MainActivity");
    }

    /** From the launcher to the home tab of MainActivity, as on a new phone. */
    public static MainActivity runFromSplash(File dir) throws Exception {
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        shot = 0;
        Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        record(dir, a, "splash");
        a = follow(a, 1500);                       // first run: the guide
        ViewPager pager = (ViewPager) a.findViewById(R.id.guidePager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            idle(0);
            record(dir, a, "guide-" + (i + 1));
        }
        for (int i = 0; i < pager.getChildCount(); i++) {   // the last page's 立即体验
            View start = pager.getChildAt(i).findViewById(R.id.start);
            if (start.getVisibility() == View.VISIBLE) {
                start.performClick();
            }
        }
        a = follow(a, 0);                          // MainActivity, without READ_PHONE_STATE
        record(dir, a, "main-permission-notice");
        dialogView().findViewById(R.id.bangka).performClick();   // 去设置: the settings open
        idle(0);
        System.out.println("-> " + shadowOf(a).getNextStartedActivity().getAction() + ", MainActivity finished: " + a.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        a = Robolectric.buildActivity(SplashActivity.class).setup().get();   // launched again
        waitFor(1500);
        record(dir, a, "splash-ad");
        MainActivity main = (MainActivity) follow(a, 2000);
        Activity home = showCurrentTab(main);
        waitFor(1000);
        record(dir, main, "main");
        record(dir, home, "main-home-tab");
        Dialog update = ShadowDialog.getLatestDialog();
        if (update != null && update.isShowing() && update.findViewById(R.id.quxiao) != null
                && update.findViewById(R.id.quxiao).getVisibility() == View.VISIBLE) {
            update.findViewById(R.id.quxiao).performClick();   // not now
            idle(0);
            record(dir, main, "main-guide");
            for (int id : new int[]{R.id.ok1, R.id.ok2, R.id.ok3}) {
                Dialog guide = ShadowDialog.getLatestDialog();
                guide.findViewById(id).performClick();
                idle(0);
                record(dir, main, "main-guide-" + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
            }
        }
        return main;
    }

    private static MainActivity tabsOf;
    private static final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<>();

    /**
     * Plays MainActivity's LocalActivityManager, which Robolectric's TabActivity does not run: builds
     * (once) the activity of the current tab as a child of MainActivity, pausing the one shown before.
     */
    public static Activity showCurrentTab(MainActivity main) {
        if (tabsOf != main) {
            tabsOf = main;
            tabs.clear();
        }
        TabHost host = main.getTabHost();
        for (Map.Entry<String, ActivityController<? extends Activity>> e : tabs.entrySet()) {
            if (!e.getKey().equals(host.getCurrentTabTag()) && !e.getValue().get().isFinishing()) {
                e.getValue().pause();
            }
        }
        ActivityController<? extends Activity> c = tabs.get(host.getCurrentTabTag());
        if (c == null) {
            Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
            c = Robolectric.buildActivity(classOf(intent), intent);
            shadowOf(c.get()).setParent(main);
            // As on a phone, the first layout pass comes before any server reply can arrive.
            c.create().start().postCreate(null).visible();
            idle(20);
            c.resume();
            tabs.put(host.getCurrentTabTag(), c);
        } else {
            c.resume();
        }
        shadowOf(main).setCurrentActivity(c.get());
        idle(0);
        return c.get();
    }

    static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds the activity that the given one started, as the system would, after delayMs. */
    static Activity follow(Activity from, long delayMs) throws Exception {
        Intent next = null;
        long end = System.currentTimeMillis() + 10000;
        idle(delayMs);
        while ((next = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            idle(50);
        }
        if (next == null) {
            throw new IllegalStateException(from.getClass().getSimpleName() + " started nothing");
        }
        return Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    /** Lets delayMs of main-looper time pass. */
    static void idle(long delayMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delayMs));
    }

    /** Waits for replies from the server, which arrive on other threads, running the looper. */
    static void waitFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle(0);
            Thread.sleep(20);
        }
        idle(0);
    }

    static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Saves a screenshot of the activity (and a dialog over it) and prints the texts shown. */
    static void record(File dir, Activity a, String name) throws Exception {
        String file = String.format("%02d-%s", ++shot, name);
        System.out.println("== " + file + " (" + a.getClass().getSimpleName() + ")");
        save(new File(dir, file + ".png"), a.getWindow().getDecorView());
        print(a.getWindow().getDecorView());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && activityOf(d.getContext()) == a) {
            System.out.println("   [dialog]");
            save(new File(dir, file + "-dialog.png"), d.getWindow().getDecorView());
            print(d.getWindow().getDecorView());
        }
    }

    static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    static void save(File f, View v) throws Exception {
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void print(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("   " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
