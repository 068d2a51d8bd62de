/*
 * Stores the logged-in User as Gson JSON under one preferences key and reads it back. An empty
 * string means logged out, so login state, the session header and logout all derive from that
 * single value. The goLogin variants open LoginActivity.
 */
package com.pelterex.htjf.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.pelterex.htjf.activity.LoginActivity;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.views.CustomToast;

/**
 * Keeps the logged-in user as JSON in the app's preferences; no stored user means logged out.
 */
public class UserTools {

    private static final String KEY_USER = "user";

    public static User getUser(Context context) {
        String json = SharePreUtils.getString(context, KEY_USER, "");
        // "" is both the default and what saveUser(null) writes, so a fresh install and a logout
        // both read as no user.
        if ("".equals(json)) {
            return null;
        }
        return new Gson().fromJson(json, User.class);
    }

    public static void saveUser(Context context, User user) {
        SharePreUtils.putString(context, KEY_USER, user == null ? "" : new Gson().toJson(user));
    }

    public static boolean isLogined(Context context) {
        return getUser(context) != null;
    }

    public static String getHeaderId(Context context) {
        User user = getUser(context);
        // Gives "" rather than null when logged out, so callers can send it without a null check.
        return user == null ? "" : user.getSessionId();
    }

    public static void goLogin(Context context) {
        CustomToast.showToast(context, "请先登录");
        goLoginWithoutToast(context);
    }

    public static void goLoginWithoutToast(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void logOut(Context context) {
        saveUser(context, null);
    }
}
