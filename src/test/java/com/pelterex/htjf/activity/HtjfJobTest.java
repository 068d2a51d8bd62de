package com.pelterex.htjf.activity;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.pelterex.htjf.AppTestCase;
import com.pelterex.htjf.R;
import com.pelterex.htjf.bean.AccountDetailBean;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HtjfJobTest extends AppTestCase {

    /** Job 42: the screen opens with its title and its empty list hidden; scrolled down to its end, a list shows the loading row for the 2 s that more takes to load. */
    @Test
    public void listEndsInTheLoadingRowWhileMoreLoads() throws Exception {
        HtjfActivity a = launch(HtjfActivity.class, null);
        assertEquals("示例理财", text(a, R.id.title));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals(View.GONE, list.getVisibility());
        // Nothing in the app fills the list yet: give it rows, as a loaded page would.
        Field f = HtjfActivity.class.getDeclaredField("list");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<AccountDetailBean> rows = (List<AccountDetailBean>) f.get(a);
        for (int i = 0; i < 20; i++) {
            rows.add(new AccountDetailBean());
        }
        list.setVisibility(View.VISIBLE);
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, rows.size());
        scrollDown(list);
        assertEquals(21, rows.size());
        assertNull(rows.get(20));
        scrollDown(list);
        assertTrue(((ViewGroup) list.getLayoutManager().findViewByPosition(20)).getChildAt(0) instanceof ProgressBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(rows.contains(null));
        list.scrollBy(0, -200);
        scrollDown(list);
        assertNull(rows.get(20));
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    private static void scrollDown(RecyclerView list) {
        list.scrollBy(0, 10000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
