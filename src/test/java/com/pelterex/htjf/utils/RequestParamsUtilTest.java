/*
 * Checks the common request parameters: fixed system and version values, a request time from the
 * clock, a device id, and exactly four entries.
 */
package com.pelterex.htjf.utils;

import com.pelterex.htjf.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class RequestParamsUtilTest extends AppTestCase {

    @Test
    public void commonParamsCarrySystemVersionTimeAndDevice() {
        long before = System.currentTimeMillis();
        Map<String, Object> params = RequestParamsUtil.createParams(RuntimeEnvironment.getApplication());
        assertEquals("android", params.get("system"));
        assertEquals("1.9.2", params.get("version"));
        long reqTime = Long.parseLong((String) params.get("reqTime"));
        // reqTime is a string of epoch milliseconds and must fall between the times read before
        // and after the call.
        assertTrue(reqTime >= before && reqTime <= System.currentTimeMillis());
        assertNotNull(params.get("imei"));
        assertEquals(4, params.size());
    }
}
