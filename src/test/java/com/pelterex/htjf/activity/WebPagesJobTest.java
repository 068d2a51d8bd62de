package com.pelterex.htjf.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.pelterex.htjf.AppTestCase;
import com.pelterex.htjf.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WebPagesJobTest extends AppTestCase {

    /** Job 41: the banner page asks the server for the banner's page and loads it under the given title. */
    @Test
    public void bannerPageLoadsTheUrlTheServerGives() throws Exception {
        BannerWebActivity a = launch(BannerWebActivity.class, new Intent().putExtra("id", 2).putExtra("title", "邀请好友得现金"));
        final ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.webview));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return web.getLastLoadedUrl() != null;
            }
        });
        assertEquals(server.host() + "/static/html/invite.html", web.getLastLoadedUrl());
        assertEquals("邀请好友得现金", text(a, R.id.title));
    }

    /** An id the server does not know shows its message, loads nothing, and the title falls back to the default. */
    @Test
    public void unknownBannerShowsTheServersMessage() throws Exception {
        BannerWebActivity a = launch(BannerWebActivity.class, new Intent().putExtra("id", 99));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return toast() != null;
            }
        });
        assertEquals("活动不存在", toast());
        assertNull(shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("示例应用", text(a, R.id.title));
    }

    /** Job 41: the HTML text page shows the text it is given. */
    @Test
    public void htmlTextPageShowsItsData() {
        String html = "<p>充值说明</p>";
        WebDataActivity a = launch(WebDataActivity.class, new Intent().putExtra("data", html));
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        assertEquals(html, loaded.data);
        assertEquals("text/html", loaded.mimeType);
    }
}
