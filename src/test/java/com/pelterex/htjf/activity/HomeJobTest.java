/*
 * Checks the home tab and the products tab against the test server. Each figure, row and link on
 * the home tab is compared with the server's index/v2 reply, and the products list is compared
 * with ids fetched page by page from product/fixed/list. Taps are judged by the intent each one
 * starts. The products tests cover paging, a reload on resume, sorting, a retry after a failed
 * page, and a late page reply that is dropped once the sort changes. They wait on the adapter's
 * data with await rather than with fixed delays.
 */
package com.pelterex.htjf.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelterex.htjf.R;
import com.pelterex.htjf.adapter.SanbiaoAdapter;
import com.pelterex.htjf.bean.InvestProduct;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.utils.MD5;
import com.pelterex.htjf.utils.UserTools;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16 and 17: the home tab and the products tab against the server. */
public class HomeJobTest extends HomeCase {

    @Test
    public void homeTabShowsTheServersFiguresAndOpensRowsLinksAndAds() throws Exception {
        User u = register();
        HomeNewActivity h = home();
        // The same reply the tab loaded, fetched directly for comparison.
        JsonObject home = data("index/v2", u.getUserId());
        assertEquals(home.get("accumulativeVolume").getAsString(), text(h, R.id.leijijiaoyi));
        assertEquals(home.get("accumulativeEarning").getAsString(), text(h, R.id.leijizhuanqu));
        assertEquals(home.getAsJsonArray("notices").get(0).getAsJsonObject().get("content").getAsString(), text(h, R.id.updownText));
        LinearLayout rows = h.findViewById(R.id.itemLayout);
        // One row for each product in the reply.
        assertEquals(home.getAsJsonArray("investProducts").size(), rows.getChildCount());
        JsonObject p = home.getAsJsonArray("investProducts").get(1).getAsJsonObject();
        View row = rows.getChildAt(1);
        assertEquals(p.get("title").getAsString(), text(row, R.id.name));
        assertEquals(p.get("annualRate").getAsString() + "%", text(row, R.id.nianhualv));
        assertEquals("+0.5%", text(row, R.id.jiaxi));
        row.performClick();
        Intent detail = started(h);
        assertEquals(SanbiaoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row opens the product's detail screen with its id; the default -1 would fail the
        // check if the extra were missing.
        assertEquals(p.get("id").getAsInt(), detail.getIntExtra("id", -1));
        // Registering leaves three unread messages; any non-zero count shows the unread icon.
        assertEquals(3, home.get("hasMsg").getAsInt());
        assertEquals(R.mipmap.xiaoxi_unread, icon(h));
        click(h, R.id.myInfoLayout);
        assertStarted(MyMessageActivity.class, h);

        assertWeb(h, R.id.xinxipiluLay, home.get("introduce").getAsString(), "信息披露");
        assertWeb(h, R.id.securityLayout, home.get("insurance").getAsString(), "安全保障");
        // The daily rate page gets the user id appended as the _uud parameter.
        assertWeb(h, R.id.meirijiaxiLayout, home.get("dailyIncreaseRate").getAsString() + "?_uud=" + u.getUserId(), "每日加息");
        assertWeb(h, R.id.yaoqingyouliLayout, home.get("invitesCourtesy").getAsString(), "邀请有礼");
        // Lays the screen out so that the banner pager and the ad list have children to click.
        layout(h);
        JsonObject b = home.getAsJsonArray("banners").get(0).getAsJsonObject();
        ((ViewGroup) h.findViewById(R.id.bannerviewpager)).getChildAt(0).performClick();
        Intent banner = started(h);
        assertEquals(b.get("linkUrl").getAsString(), banner.getStringExtra("url"));
        assertEquals(b.get("title").getAsString(), banner.getStringExtra("title"));
        RecyclerView ads = h.findViewById(R.id.horiRecyclerView);
        // The second ad opens TqbjActivity; the first opens the invite page.
        ads.getChildAt(1).performClick();
        assertStarted(TqbjActivity.class, h);
        ads.getChildAt(0).performClick();
        Intent invite = started(h);
        assertEquals(home.get("invitesCourtesy").getAsString(), invite.getStringExtra("url"));
        assertEquals("邀请有礼", invite.getStringExtra("title"));
    }

    @Test
    public void aLoginOfTheSameUserElsewhereShowsTheReLoginDialogThenHomeIsLoggedOut() throws Exception {
        User u = register();
        ActivityController<HomeNewActivity> c = launchController(HomeNewActivity.class, null);
        final HomeNewActivity h = c.get();
        await(() -> ((LinearLayout) h.findViewById(R.id.itemLayout)).getChildCount() > 0);
        // Logging the same user in through a direct server call, outside the app, makes the app's
        // session stale.
        data("user/login", json("mobile", u.getMobile(), "password", MD5.getMD5(PASSWORD)));

        // The next resume notices this: it clears the stored user and shows a dialog that cannot
        // be cancelled.
        c.pause().resume();
        Dialog d = awaitDialog(R.id.bangka);
        assertNull(UserTools.getUser(h));
        assertFalse(shadowOf(d).isCancelable());
        // The dialog's button opens the login screen and closes the dialog.
        clickIn(d, R.id.bangka);
        assertStarted(LoginActivity.class, h);
        assertFalse(d.isShowing());

        // A resume while logged out hides the ads and shows the read icon; both the product rows
        // and the logged-out background lead to login.
        c.pause().resume();
        assertEquals(View.GONE, h.findViewById(R.id.horiRecyclerView).getVisibility());
        await(() -> R.mipmap.xiaoxi_read == icon(h));
        ((LinearLayout) h.findViewById(R.id.itemLayout)).getChildAt(0).performClick();
        assertStarted(LoginActivity.class, h);
        click(h, R.id.unloginBj);
        assertStarted(LoginActivity.class, h);
    }

    @Test
    public void productsTabPagesSortsAndReloadsWithoutRepeatingRows() throws Exception {
        register();
        ActivityController<SanbiaoActivity> c = launchController(SanbiaoActivity.class, null);
        final RecyclerView rv = c.get().findViewById(R.id.recyclerView);
        final SanbiaoAdapter ad = (SanbiaoAdapter) rv.getAdapter();
        // The server's full order for type "1" ascending, which is the list's default order.
        final List<Integer> all = serverIds("1", "asc");
        // The first page holds ten rows.
        await(() -> ad.getData().size() == 10);
        assertEquals(all.subList(0, 10), ids(ad));
        final int[] inserted = new int[2];
        // Records the last insert, so the test can check where the second page's rows went.
        ad.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        // Before the pull, the footer says more can be loaded.
        assertEquals("上拉加载更多...", pull(rv));
        await(() -> ad.getData().size() == all.size());
        assertEquals(all, ids(ad));
        // The second page's rows follow the header and the first ten rows.
        assertEquals(11, inserted[0]);
        // The insert covers all the products after the first ten.
        assertEquals(all.size() - 10, inserted[1]);

        // Coming back to the tab reloads the list instead of appending the second page again.
        c.pause().resume();
        await(() -> ad.getData().size() == 10);
        assertEquals(all.subList(0, 10), ids(ad));
        pull(rv);
        await(() -> ad.getData().size() == all.size());
        // A pull past the last page changes the footer to "到底线了".
        pull(rv);
        await(() -> "到底线了".equals(footer(rv)));

        // The filters sit in the list's header, so the list goes back to the top and is laid out
        // to make them clickable.
        rv.scrollToPosition(0);
        layout(c.get());
        // Tapping the same filter twice turns rate order from desc to asc; after each sort the
        // list must show the server's first ten ids in that order.
        sortBy(rv, ad, R.id.filter2, "2", "desc");
        sortBy(rv, ad, R.id.filter2, "2", "asc");
        sortBy(rv, ad, R.id.filter3, "3", "desc");
        sortBy(rv, ad, R.id.filter1, "1", "asc");
    }

    /** Job 17: a next page that fails (HTTP 500, then a refusal) is asked for again on the next pull. */
    @Test
    public void productsTabAsksAFailedPageAgain() throws Exception {
        ActivityController<SanbiaoActivity> c = launchController(SanbiaoActivity.class, null);
        final RecyclerView rv = c.get().findViewById(R.id.recyclerView);
        final SanbiaoAdapter ad = (SanbiaoAdapter) rv.getAdapter();
        final List<Integer> all = serverIds("1", "asc");
        await(() -> ad.getData().size() == 10);
        // The next page fails as in the find test; a later pull must still bring in the whole list
        // in order.
        RecordsCase.pullFailing(rv, "product/fixed/list", 0, 9999);
        pull(rv);
        await(() -> ad.getData().size() == all.size());
        assertEquals(all, ids(ad));
    }

    /** Job 17: the reply to a page of the order left behind, come after a new sort was asked for, neither replaces nor joins the list. */
    @Test
    public void aLatePageOfTheFormerOrderIsDroppedWhenTheSortChanges() throws Exception {
        ActivityController<SanbiaoActivity> c = launchController(SanbiaoActivity.class, null);
        final RecyclerView rv = c.get().findViewById(R.id.recyclerView);
        final SanbiaoAdapter ad = (SanbiaoAdapter) rv.getAdapter();
        await(() -> ad.getData().size() == 10);
        List<Integer> shown = ids(ad);
        // Stopping the request queue holds the second page's request; the queue is started again
        // in finally, so a failed pull cannot leave it stopped.
        requestQueue().stop();
        try {
            pull(rv);
        } finally {
            requestQueue().start();
        }
        // The second page's reply waits on the main thread while the user sorts by rate, which the server refuses.
        for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle(); Thread.sleep(10)) {
            assertTrue("no reply", System.currentTimeMillis() < end);
        }
        // The new sort is then refused, so only the late page could change the list.
        server.fail("product/fixed/list", 9999);
        rv.scrollToPosition(0);
        layout(c.get());
        rv.findViewById(R.id.filter2).performClick();
        // Once every reply has settled, the list must still hold the first ten ids it showed
        // before.
        awaitReplies();
        assertEquals(shown, ids(ad));
    }

    private static HomeNewActivity home() throws Exception {
        final HomeNewActivity h = launch(HomeNewActivity.class, null);
        // The tab counts as ready once its product rows are in.
        await(() -> ((LinearLayout) h.findViewById(R.id.itemLayout)).getChildCount() > 0);
        return h;
    }

    private static int icon(HomeNewActivity h) {
        // The message icon's resource, which is either the unread or the read image.
        return shadowOf(((ImageView) h.findViewById(R.id.myInfo)).getDrawable()).getCreatedFromResId();
    }

    private static void assertWeb(HomeNewActivity h, int id, String url, String title) {
        click(h, id);
        Intent i = started(h);
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(url, i.getStringExtra("url"));
        assertEquals(title, i.getStringExtra("title"));
    }

    private static void sortBy(RecyclerView rv, final SanbiaoAdapter ad, int filter, String type, String order) throws Exception {
        // The expected ids are taken from the server before the tap.
        final List<Integer> expected = serverIds(type, order).subList(0, 10);
        rv.findViewById(filter).performClick();
        await(() -> ids(ad).equals(expected));
    }

    /** Scrolls to the end of the list and pulls for more; returns the footer text seen before. */
    private static String pull(RecyclerView rv) {
        // Scrolls to the last item and runs the main looper, so the footer is laid out and its
        // text is current before it is read.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        String before = footer(rv);
        swipeUp(rv);
        return before;
    }

    private static List<Integer> ids(SanbiaoAdapter ad) {
        List<Integer> l = new ArrayList<>();
        for (InvestProduct p : ad.getData()) {
            l.add(p.getId());
        }
        return l;
    }

    /** Every product id in the server's order, page by page. */
    private static List<Integer> serverIds(String type, String order) throws Exception {
        List<Integer> l = new ArrayList<>();
        // Asks for page after page until one adds no ids; that empty page ends the loop.
        for (int page = 1; ; page++) {
            int n = l.size();
            for (JsonElement e : data("product/fixed/list", json("page", "" + page, "orderType", type, "ascOrDesc", order)).getAsJsonArray("products")) {
                l.add(e.getAsJsonObject().get("id").getAsInt());
            }
            if (l.size() == n) {
                return l;
            }
        }
    }
}
