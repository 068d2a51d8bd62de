/*
 * Checks that a new database already gives a flags bean for a mobile, with the switch at 0, and
 * that after updating the read bean both flags read back as 1.
 */
package com.pelterex.htjf.db;

import com.pelterex.htjf.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class GSwitchSqlOperationTest extends AppTestCase {

    @Test
    public void aFreshInstallReadsAndUpdatesTheOneSetOfFlags() {
        GSwitchSqlOperation gs = new GSwitchSqlOperation(RuntimeEnvironment.getApplication());
        GSwitchSqlOperation.GSwitchBean read = gs.getGSwitch("13800000001");
        assertEquals(0, read.getGswitch());

        read.setGswitch(1);
        read.setIsskipg(1);
        gs.updateSwitch(read);
        assertEquals(1, gs.getGSwitch("13800000001").getGswitch());
        assertEquals(1, gs.getGSwitch("13800000001").getIsskipg());
    }
}
