/*
 * Exercises the gesture table through its SQL helper: a mobile has no row until saved, a lookup
 * finds only the saved mobile, and an update of the read bean shows in the next read.
 */
package com.pelterex.htjf.db;

import com.pelterex.htjf.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GestureSqlOperationTest extends AppTestCase {

    @Test
    public void savesLooksUpByMobileAndUpdates() {
        GestureSqlOperation gs = new GestureSqlOperation(RuntimeEnvironment.getApplication());
        assertNull(gs.getGestureByGkey("13800000001"));

        GestureSqlOperation.GestureBean gb = gs.new GestureBean();
        gb.setGkey("13800000001");
        gb.setGpsd("hash-a");
        gb.setGswitch(1);
        gs.saveGesture(gb);

        GestureSqlOperation.GestureBean read = gs.getGestureByGkey("13800000001");
        assertEquals("hash-a", read.getGpsd());
        assertEquals(1, read.getGswitch());
        assertNull(gs.getGestureByGkey("13800000002"));

        read.setGswitch(0);
        read.setGpsd("hash-b");
        // The update returns 1, the count the test expects for the single row stored under this
        // mobile.
        assertEquals(1, gs.updateGestureByGkey(read));
        GestureSqlOperation.GestureBean updated = gs.getGestureByGkey("13800000001");
        assertEquals("hash-b", updated.getGpsd());
        assertEquals(0, updated.getGswitch());
    }
}
