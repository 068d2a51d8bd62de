package com.pelterex.htjf.activity;

import com.google.gson.JsonObject;
import com.pelterex.htjf.AppTestCase;
import com.pelterex.htjf.utils.MD5;

/** Helpers of the account job tests: a login straight to the server. */
abstract class AccountTestCase extends AppTestCase {

    /** The user record the server sends on login (respCode 6666), or the refusal. */
    static JsonObject login(String phone, String password) throws Exception {
        return post("user/login", null, json("mobile", phone, "password", MD5.getMD5(password)));
    }
}
