/*
 * Short-duration toast helpers; showServerError shows one fixed network-error text, so callers
 * report server failures the same way.
 */
package com.pelterex.htjf.views;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showServerError(Context context) {
        showToast(context, "网络异常，请稍后重试");
    }
}
