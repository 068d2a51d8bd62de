/*
 * Drives two screens against the inherited test server. The first test registers a user and shifts
 * the server clock two days ahead inside try/finally, so privilege income has accrued when the
 * figures are read. It then walks the verification and invite dialogs, and swaps the share util's
 * WeChat API for a recording proxy to check the outgoing share. The second test checks the debt
 * distribution texts, one coloured figure and the back button.
 */
package com.pelterex.htjf.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.pelterex.htjf.Constants;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.dialog.ShareDialog;
import com.pelterex.htjf.utils.WXShareUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 22 and 23: the privilege principal screen with its dialogs and share, and the debt distribution screen. */
public class TqbjJobTest extends HomeCase {
    private static final long DAY = 86400000L;

    @Test
    public void privilegeShowsIncomeOpensVerificationAndSharesTheInviteLink() throws Exception {
        User u = register();
        // Two days ahead gives two days of income: 10000 × 0.08 / 365 ≈ 2.1918 a day, and 2 ×
        // 2.1918 ≈ 4.38 accumulated.
        server.advanceClock(2 * DAY);
        try {
            TqbjActivity t = launch(TqbjActivity.class, null);
            awaitText(t, R.id.benjing, "10000.00");
            assertEquals("8.00%", text(t, R.id.nianhualv));
            // 10000 at 8% a year earns 2.19 a day.
            assertEquals("2.19元", text(t, R.id.zuorishouyi));
            assertEquals("4.38元", text(t, R.id.leijishouyi));
            assertEquals("7天到期退出", text(t, R.id.houqituichu));
        } finally {
            // Runs even when an assertion fails, so the rest of this test and later tests see the
            // unshifted clock.
            server.advanceClock(-2 * DAY);
        }
        TqbjActivity t = launch(TqbjActivity.class, null);
        click(t, R.id.kaiqitq);
        Dialog open = awaitDialog(R.id.kaitong);
        clickIn(open, R.id.kaitong);
        assertStarted(VerifyTrueNameActivity.class, t);
        assertFalse(open.isShowing());

        click(t, R.id.getBj);
        clickIn(awaitDialog(R.id.yaoqinghaoyou), R.id.yaoqinghaoyou);
        // The share dialog comes up after the invite click rather than at once, so the test waits
        // for it.
        await(() -> dialog() instanceof ShareDialog);
        ShareDialog share = (ShareDialog) dialog();
        assertTrue(share.isShowing());
        // The recorder has to be in place before the click, because the sent list is checked right
        // after it.
        List<SendMessageToWX.Req> sent = recordShares(share);
        clickIn(share, R.id.ll_wechat_friend);
        assertEquals(1, sent.size());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(0).scene);
        assertEquals("示例金融，好友都在用！来就送1000元现金！", sent.get(0).message.title);
        // The invite link is the share URL constant with the registered user's id appended.
        assertEquals(Constants.SHARE_URL + u.getUserId(), ((WXWebpageObject) sent.get(0).message.mediaObject).webpageUrl);
    }

    @Test
    public void debtDistributionListsTheSixClassesWithTheirShares() throws Exception {
        ZqzcActivity z = launch(ZqzcActivity.class, new Intent().putExtra("num", "6"));
        assertEquals("A类标的，占37.5%", text(z, R.id.alei));
        assertEquals("F类标的，占6.12%", text(z, R.id.flei));
        Spanned s = (Spanned) ((TextView) z.findViewById(R.id.blei)).getText();
        // Takes the first foreground colour span; the checks below require it to cover exactly the
        // figure 40.93 and to use the orange text colour.
        ForegroundColorSpan c = s.getSpans(0, s.length(), ForegroundColorSpan.class)[0];
        assertEquals("40.93", s.subSequence(s.getSpanStart(c), s.getSpanEnd(c)).toString());
        assertEquals(z.getResources().getColor(R.color.text_orange), c.getForegroundColor());
        click(z, R.id.back);
        assertTrue(z.isFinishing());
    }

    /** Puts a recorder in place of the WeChat API the dialog's share util holds. */
    private static List<SendMessageToWX.Req> recordShares(ShareDialog d) throws Exception {
        final List<SendMessageToWX.Req> sent = new ArrayList<>();
        Field f = ShareDialog.class.getDeclaredField("wxShareUtil");
        f.setAccessible(true);
        Field api = WXShareUtil.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(f.get(d), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
            if ("sendReq".equals(m.getName())) {
                sent.add((SendMessageToWX.Req) args[0]);
            }
            // Boolean methods answer true, so calls such as sendReq report success; every other
            // method gets null.
            return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
        }));
        return sent;
    }
}
