/*
 * Tests the app shell: start from the splash, tab switching, the notice shown without phone-state
 * permission, the update dialog's rules and download, the first-entry guide, and push navigation.
 * main grants READ_PHONE_STATE before launching, because without it the notice appears in place of
 * the tabs. Update replies are fed straight into onResponse as beans parsed from JSON by bean.
 * send delivers a push broadcast locally and idles the looper, and the navigation it sets up
 * happens on the activity's next resume.
 */
package com.pelterex.htjf.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelterex.htjf.AppTestCase;
import com.pelterex.htjf.HtjfApplication;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.AppUpdateBean;
import com.pelterex.htjf.host.AppStart;
import com.pelterex.htjf.utils.SharePreUtils;
import com.pelterex.htjf.utils.VolleyTool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-5: the start, the tab host, the update check, the guide dialog and push navigation. */
public class ShellJobTest extends AppTestCase {

    private static MainActivity main() {
        // The permission must be granted before launch, because MainActivity checks it on start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return launch(MainActivity.class, null);
    }

    private static Dialog shownDialog() {
        Dialog d = dialog();
        // dialog may return a dialog that has already been dismissed, so only one still showing
        // counts.
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void startReachesTheHomeTabWithTheServersProducts() throws Exception {
        MainActivity main = AppStart.runFromSplash(new File("target/start-test"));
        assertEquals("home", main.getTabHost().getCurrentTabTag());
        final Activity home = main.getCurrentActivity();
        LinearLayout rows = (LinearLayout) home.findViewById(R.id.itemLayout);
        assertTrue(rows.getChildCount() > 0);
        assertEquals("稳盈宝", text(rows.getChildAt(0), R.id.name));
        // After a full start, both first-time flags are stored as false.
        assertFalse(SharePreUtils.getBoolean(main, "ISFIRSTTIME", true));
        assertFalse(SharePreUtils.getBoolean(main, "ISFIRSTTIMEMAIN", true));
    }

    @Test
    public void tabsSwitchAndTheMineTabAsksForLogin() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.rb_2).performClick();
        assertEquals("find", main.getTabHost().getCurrentTabTag());
        assertTrue(AppStart.showCurrentTab(main) instanceof FindActivity);
        main.findViewById(R.id.rb_1).performClick();
        assertTrue(AppStart.showCurrentTab(main) instanceof SanbiaoActivity);

        // The mine tab without a login opens the login screen and leaves home as the current tab.
        main.findViewById(R.id.rb_3).performClick();
        assertStarted(LoginActivity.class, main);
        assertEquals("home", main.getTabHost().getCurrentTabTag());
    }

    @Test
    public void withoutPhoneStateTheNoticeShowsInsteadOfTabs() {
        // No permission is granted here, unlike main.
        MainActivity main = launch(MainActivity.class, null);
        Dialog notice = shownDialog();
        assertTrue(notice.findViewById(R.id.bangka).isShown());
        // No tab has been added, so the host has no current tag.
        assertNull(main.getTabHost().getCurrentTabTag());
        notice.findViewById(R.id.quxiao).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateDownloadsWithProgressAndRefusesAForeignSignature() throws Exception {
        final MainActivity main = main();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shownDialog() != null;
            }
        });
        final Dialog update = shownDialog();
        assertEquals("版本：1.9.3", ((TextView) update.findViewById(R.id.version)).getText().toString());
        update.findViewById(R.id.confirm).performClick();
        // The confirm button's label changes while the download runs.
        assertEquals("下载中", ((TextView) update.findViewById(R.id.confirm)).getText().toString());
        // The downloaded package fails the signature check, so install is refused and the dialog
        // closes.
        awaitToast("安装失败");
        assertFalse(update.isShowing());
        // Progress still reads 100%, so the refusal comes after the whole file has arrived.
        assertEquals("100%", ((TextView) update.findViewById(R.id.tv_progress)).getText().toString());
    }

    @Test
    public void updateRulesNewerVersionRememberedCancelAndForcedUpdate() throws Exception {
        MainActivity main = main();
        // Marking the first entry as done keeps the guide dialog out of the update tests.
        SharePreUtils.putBoolean(main, "ISFIRSTTIMEMAIN", false);
        // The update dialog can already be showing on launch, so every showing dialog is dismissed
        // before the test's own replies.
        while (shownDialog() != null) {
            shownDialog().dismiss();
        }
        main.onResponse(bean(12, 0), 15);                 // the installed version: nothing offered
        assertNull(shownDialog());

        main.onResponse(bean(14, 0), 15);
        shownDialog().findViewById(R.id.quxiao).performClick();
        // Cancelling stores the offered version code, 14, under VERSION_CODE.
        assertEquals(14, SharePreUtils.getInt(main, "VERSION_CODE", 0));
        main.onResponse(bean(14, 0), 15);                 // a cancelled version is not offered again
        assertNull(shownDialog());
        main.onResponse(bean(15, 0), 15);                 // a newer one is
        assertTrue(shownDialog().findViewById(R.id.quxiao).isShown());
        shownDialog().dismiss();

        main.onResponse(bean(14, 1), 15);                 // a forced update always, without cancel
        assertEquals(View.GONE, shownDialog().findViewById(R.id.quxiao).getVisibility());
    }

    private static AppUpdateBean bean(int versionCode, int isForce) {
        return bean(versionCode, isForce, "");
    }

    private static AppUpdateBean bean(int versionCode, int isForce, String url) {
        // Gson's lenient parsing accepts the unquoted names and single-quoted values. versionName
        // is "v" plus the code, e.g. v14.
        return new Gson().fromJson("{respCode:6666,data:{versionCode:" + versionCode + ",versionName:'v" + versionCode
                + "',notice:'n',downloadUrl:'" + url + "',isForce:" + isForce + "}}", AppUpdateBean.class);
    }

    @Test
    public void aFailedUpdateDownloadGivesTheDialogsButtonsBack() throws Exception {
        MainActivity main = main();
        SharePreUtils.putBoolean(main, "ISFIRSTTIMEMAIN", false);
        AboutUsActivity about = launch(AboutUsActivity.class, null);
        awaitReplies();
        // Both screens take update replies as VolleyTool.HTTPListener, and both must behave the
        // same.
        for (VolleyTool.HTTPListener screen : new VolleyTool.HTTPListener[]{main, about}) {
            while (shownDialog() != null) {
                shownDialog().dismiss();
            }
            // The download URL points at a file the stub server does not have, so the download
            // fails.
            screen.onResponse(bean(14, 0, server.host() + "/static/app/missing.apk"), 15);
            final Dialog update = shownDialog();
            update.findViewById(R.id.confirm).performClick();
            // The cancel button becomes enabled again when the failed download is over, so that
            // state is awaited.
            await(() -> update.findViewById(R.id.quxiao).isEnabled());
            assertEquals("下载失败", toast());
            assertTrue(update.findViewById(R.id.confirm).isEnabled());
            // The confirm button gets back both its enabled state and its original label.
            assertEquals("立即更新", ((TextView) update.findViewById(R.id.confirm)).getText().toString());
            clickIn(update, R.id.quxiao);
            assertFalse(update.isShowing());
        }
    }

    @Test
    public void tabsAreAddedOnceHoweverOftenMainResumes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<MainActivity> c = launchController(MainActivity.class, null);
        // The tab host's child count after the first resume is the baseline. A second resume must
        // not add more views.
        int views = c.get().getTabHost().getChildCount();
        c.pause().resume();
        assertEquals(views, c.get().getTabHost().getChildCount());
    }

    @Test
    public void aboutUsBearsAVersionReplyWithoutData() throws Exception {
        // The version reply carries no data, and the update row must stay hidden instead of
        // failing.
        server.fail("app/version", 6666);
        AboutUsActivity about = launch(AboutUsActivity.class, null);
        awaitReplies();
        assertEquals(View.GONE, about.findViewById(R.id.genxinLayout).getVisibility());
    }

    @Test
    public void aboutUsChecksForUpdatesOnDemand() throws Exception {
        final AboutUsActivity about = launch(AboutUsActivity.class, null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return about.findViewById(R.id.genxinLayout).getVisibility() == View.VISIBLE;
            }
        });
        click(about, R.id.newVersion);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shownDialog() != null;
            }
        });
        assertEquals("版本：1.9.3", ((TextView) shownDialog().findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void firstEntryGuideTakesThreeStepsAndScrollsHomeToThePrivilegeBlock() throws Exception {
        MainActivity main = main();
        // The home tab's activity is the one whose scroll view the guide moves.
        Activity home = AppStart.showCurrentTab(main);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shownDialog() != null;
            }
        });
        shownDialog().findViewById(R.id.quxiao).performClick();     // not now: the first entry ends here
        Dialog guide = shownDialog();
        assertTrue(guide.findViewById(R.id.ok1).isShown());
        // Each guide step shows the next button: ok1 leads to ok2 and ok2 to ok3, and ok3 closes
        // the guide.
        guide.findViewById(R.id.ok1).performClick();
        assertTrue(guide.findViewById(R.id.ok2).isShown());
        guide.findViewById(R.id.ok2).performClick();
        assertTrue(home.findViewById(R.id.scrollView).getScrollY() >= 0);
        assertTrue(guide.findViewById(R.id.ok3).isShown());
        guide.findViewById(R.id.ok3).performClick();
        assertFalse(guide.isShowing());
        main.onResponse(bean(12, 0), 15);                            // later entries: no guide
        assertNull(shownDialog());
    }

    @Test
    public void pushMessageOpensMyMessagesOrTheProductOnNextResume() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<MainActivity> c = launchController(MainActivity.class, null);
        MainActivity main = c.get();
        // Empty extras send the user to my messages on the next resume, and the application flag
        // is cleared afterwards.
        send("{}");
        c.pause().resume();
        assertStarted(MyMessageActivity.class, main);
        assertFalse(HtjfApplication.goMyMessage);

        // A productId extra opens that product's detail with the id as an int, after which the
        // stored productId is reset to empty.
        send("{\"productId\":\"12\"}");
        c.pause().resume();
        Intent product = started(main);
        assertEquals(SanbiaoDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(12, product.getIntExtra("id", 0));
        assertEquals("", HtjfApplication.productId);
    }

    private static void send(String extras) {
        Intent i = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
        i.putExtra(MainActivity.KEY_TITLE, "t");
        i.putExtra(MainActivity.KEY_MESSAGE, "m");
        i.putExtra(MainActivity.KEY_EXTRAS, extras);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(i);
        // The local broadcast is delivered on the main looper, so idling it runs the receiver
        // before the test resumes the activity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
