/*
 * Walks the settings screens from the mine screen: the suggestion form with its copy and dial
 * actions, clearing the cache, and the about screen with its agreement link and update dialog.
 * suggestions reads the suggestions the stub server has stored, by reflection on its private bank
 * field. This lets the test check the submitted text on the server side as well as on screen.
 */
package com.pelterex.htjf.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.User;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 and 15: suggestions; settings and about. */
public class SettingsJobTest extends AccountTestCase {

    @SuppressWarnings("unchecked")
    static List<String[]> suggestions() throws Exception {
        // StubServer's bank field and the suggestions field declared on bank's type are both
        // private, so each is made accessible. Each stored entry is a String[] of mobile and text.
        Field bank = StubServer.class.getDeclaredField("bank"), list = bank.getType().getDeclaredField("suggestions");
        bank.setAccessible(true);
        list.setAccessible(true);
        return (List<String[]>) list.get(bank.get(server));
    }

    @Test
    public void suggestionFromSettings() throws Exception {
        User u = register();
        MineActivity mine = launch(MineActivity.class, null);
        click(mine, R.id.setting);
        SettingActivity s = next(mine, SettingActivity.class);
        click(s, R.id.suggest);
        SuggestActivity a = next(s, SuggestActivity.class);
        // An empty field and a 14-character text are each refused with their own toast. Adding the
        // 15th character, the final exclamation mark, lets the submission through.
        click(a, R.id.fasong);
        assertEquals("请先输入意见再提交哦", toast());
        type(a, R.id.yijian, "希望增加更多的短期产品选择吧");
        click(a, R.id.fasong);
        assertEquals("最少请输入15字哦", toast());
        String text = "希望增加更多的短期产品选择吧！";
        type(a, R.id.yijian, text);
        click(a, R.id.fasong);
        awaitToast("提交成功，感谢您宝贵的意见");
        // After a successful submission the field is emptied.
        assertEquals("", text(a, R.id.yijian));
        // The newest stored suggestion must pair the registered user's mobile with the exact text.
        assertArrayEquals(new String[]{u.getMobile(), text}, suggestions().get(suggestions().size() - 1));

        click(a, R.id.guanwangweixin);
        Dialog d = dialog();
        // The copy button inside the dialog puts the fixed account text on the clipboard and
        // confirms it with a toast.
        clickIn(d, R.id.fuzhi);
        assertEquals("已成功复制示例公司官方微信", toast());
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_official", cm.getText().toString());
        click(a, R.id.dianhua);
        Intent dial = started(a);
        // ACTION_DIAL only fills in the dialer, so the test checks the action and the tel: data,
        // not a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-55550100", dial.getDataString());
    }

    @Test
    public void settingsClearCacheAndAbout() throws Exception {
        register();
        MineActivity mine = launch(MineActivity.class, null);
        click(mine, R.id.setting);
        SettingActivity s = next(mine, SettingActivity.class);
        click(s, R.id.qingchu);
        assertTrue(dialog().isShowing());
        // Clearing shows a dialog first. The toast and dismissal happen only once 800 ms of looper
        // time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals("清除缓存成功", toast());
        assertFalse(dialog().isShowing());

        click(s, R.id.aboutus);
        final AboutUsActivity a = next(s, AboutUsActivity.class);
        assertEquals("版本号v1.9.2", text(a, R.id.version));
        // The update row becomes visible only after the version reply arrives.
        await(() -> a.findViewById(R.id.genxinLayout).getVisibility() == View.VISIBLE);
        click(a, R.id.xieyi);
        Intent web = started(a);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/static/html/user_register.html"));
        click(a, R.id.newVersion);
        // The update dialog is built from a reply, so the test waits until it holds
        // updatetcontent.
        await(() -> dialog().findViewById(R.id.updatetcontent) != null);
        Dialog d = dialog();
        assertEquals("版本：1.9.3", ((TextView) d.findViewById(R.id.version)).getText().toString());
        clickIn(d, R.id.quxiao);
        assertFalse(d.isShowing());
    }
}
