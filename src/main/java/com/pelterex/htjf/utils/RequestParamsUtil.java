/*
 * Builds a fresh map of common request fields on each call: platform name, app version name,
 * request time in milliseconds as a string, and device IMEI.
 */
package com.pelterex.htjf.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RequestParamsUtil {
    public static Map<String, Object> createParams(Context context){
        Map<String, Object> params = new HashMap<>();
        params.put("system", "android");
        params.put("version", VersionTool.getVersionName(context));
        params.put("reqTime", String.valueOf(System.currentTimeMillis()));
        params.put("imei", SystemUtil.getImei(context));
        return params;
    }
}
