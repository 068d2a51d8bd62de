/*
 * Drives the find tab and its "more articles" list through Robolectric against the test server,
 * and checks what the screens show and which page they open. Each test launches a screen, uses
 * await until the adapters fill from the replies, taps a row, then checks the started intent or
 * the WebActivity. row is shared with the calculator tests so they can reach the shortcuts in the
 * header row. serverReads asks the server directly, so the count the app showed can be compared
 * with the server's count. The disclosure test sets the static HtjfApplication.disclosureUrl
 * itself: the shortcut starts nothing while it is empty, and the home tab's load fills it.
 */
package com.pelterex.htjf.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.pelterex.htjf.AppTestCase;
import com.pelterex.htjf.HtjfApplication;
import com.pelterex.htjf.R;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FindJobTest extends AppTestCase {

    /** Job 37: a tap on an article posts its view count, which the server counts, and opens the article page. */
    @Test
    public void articleTapIsCountedAndOpensThePage() throws Exception {
        FindActivity find = launch(FindActivity.class, null);
        // Row 0 holds the shortcuts, so the first article sits at position 1; 5 is the number of
        // rows the tab shows once loaded.
        View row = row(find, 1, 5);
        assertEquals("什么是网络借贷信息中介", text(row, R.id.title));
        assertEquals("3小时前", text(row, R.id.shijian));
        // The count shown before the tap. The server's count must end exactly one higher, which
        // shows the tap posted one read. It is final so the anonymous Callable can read it.
        final int shown = Integer.parseInt(text(row, R.id.cishu));
        row.performClick();
        // The read is posted without blocking, so the server is polled until its count moves.
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return serverReads(1) == shown + 1;
            }
        });
        WebActivity web = next(find, WebActivity.class);
        assertEquals("资讯详情", text(web, R.id.title));
        // The web view must load the article page under the server host, with the tapped article's
        // id 1 in the query.
        assertEquals(server.host() + "/static/html/article.html?id=1",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** Job 37: the disclosure shortcut opens the page the home tab was given, and nothing before that. */
    @Test
    public void disclosureShortcutOpensTheHomeTabsPage() throws Exception {
        // Clears a URL that an earlier test's home launch may have left, so the shortcut starts
        // with nothing to open.
        HtjfApplication.disclosureUrl = "";
        FindActivity find = launch(FindActivity.class, null);
        View head = row(find, 0, 5);
        head.findViewById(R.id.xinxipilu).performClick();
        // With an empty URL the tap starts no activity.
        assertNull(started(find));
        // Launching the home tab loads its data, which fills disclosureUrl; the wait polls until
        // it is no longer empty.
        launch(HomeNewActivity.class, null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !"".equals(HtjfApplication.disclosureUrl);
            }
        });
        // The same header view, tapped again now that the URL is set.
        head.findViewById(R.id.xinxipilu).performClick();
        Intent page = started(find);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("信息披露", page.getStringExtra("title"));
        assertEquals(server.host() + "/static/html/introduce.html", page.getStringExtra("url"));
    }

    /** Job 38: "查看更多" opens the paged list; each scroll to the end appends the next page until an empty one. */
    @Test
    public void moreArticlesPageUntilTheEnd() throws Exception {
        FindActivity find = launch(FindActivity.class, null);
        row(find, 0, 5).findViewById(R.id.checkMore).performClick();
        ArticleMoreActivity more = next(find, ArticleMoreActivity.class);
        final RecyclerView list = more.findViewById(R.id.recyclerView);
        // Waits for the first page's 11 items, then for 13 after the first scroll to the end
        // appends the next page.
        awaitCount(list, 11);
        scrollToEnd(list);
        awaitCount(list, 13);
        // A second scroll asks for a page that comes back empty, so the footer text changes
        // instead of rows being added.
        scrollToEnd(list);
        final TextView foot = list.findViewWithTag("foot").findViewById(R.id.no_more_textView);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "没有更多了".equals(foot.getText().toString());
            }
        });
        // Still 13: the empty page appended nothing.
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals("账户安全小贴士", text(list.getLayoutManager().findViewByPosition(10), R.id.title));
        assertEquals("常见问题汇总", text(list.getLayoutManager().findViewByPosition(11), R.id.title));
        // Position 11 is the last article; its URL carries id 22.
        list.getLayoutManager().findViewByPosition(11).performClick();
        Intent page = started(more);
        assertEquals(server.host() + "/static/html/article.html?id=22", page.getStringExtra("url"));
        assertEquals("资讯详情", page.getStringExtra("title"));
    }

    /** Job 38: a next page that fails (HTTP 500, then a refusal) is asked for again on the next scroll. */
    @Test
    public void moreArticlesAskAFailedPageAgain() throws Exception {
        ArticleMoreActivity more = launch(ArticleMoreActivity.class, null);
        RecyclerView list = more.findViewById(R.id.recyclerView);
        awaitCount(list, 11);
        // Makes the next-page request fail in the two ways the test names. A plain pull afterwards
        // must still append the page, so the failed page was not counted as loaded.
        RecordsCase.pullFailing(list, "find/articles", 0, 9999);
        RecordsCase.pull(list);
        awaitCount(list, 13);
    }

    /** The find tab's row at the position, once the tab shows the given number of rows. */
    static View row(FindActivity find, final int position, final int count) throws Exception {
        // Final so the Callable can read it.
        final RecyclerView list = find.findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Both checks are needed: a matching count alone does not mean the row at that
                // position is laid out and can be found.
                return list.getAdapter().getItemCount() == count && list.getLayoutManager().findViewByPosition(position) != null;
            }
        });
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static void awaitCount(final RecyclerView list, final int count) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    private static void scrollToEnd(RecyclerView list) {
        // The smooth scroll runs on main-looper time, so the looper is advanced two seconds to let
        // it finish and start the end-of-list load.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The read count the server now reports for a find-tab article. */
    private static int serverReads(int id) throws Exception {
        // Reads page 1 of type "1" articles straight from the server, bypassing the app.
        for (JsonElement a : post("find/articles", json("type", "1", "page", "1")).getAsJsonArray("data")) {
            if (a.getAsJsonObject().get("id").getAsInt() == id) {
                return a.getAsJsonObject().get("readNumber").getAsInt();
            }
        }
        // -1 when the id is not on that page; it never equals shown + 1 for a shown count of zero
        // or more, so await keeps polling.
        return -1;
    }
}
