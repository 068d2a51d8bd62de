package com.pelterex.htjf.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Maps Volley errors to user-facing messages.
 */
public class VolleyErrorHelper {
    /**
     * Returns a user-facing message for the given error.
     */
    public static String getMessage(Object error, Context context) {
        // Anything that is not a matched Volley error, null included, gets the generic message on
        // the last line.
        if (error instanceof TimeoutError) {
            return "连接服务器超时";
        }
        if (isServerProblem(error)) {
            return "服务器忙";
        } else if (isNetworkProblem(error)) {
            return "无法连接到网络";
        }
        return "当前无法连接到服务器";
    }

    /**
     * Determines whether the error is related to network
     */
    public static boolean isNetworkProblem(Object error) {
        // In Volley, NoConnectionError is a subclass of NetworkError, so the first test already
        // covers it.
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * Determines whether the error is a server or authentication failure.
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * Returns the error's message for 401, 404 and 422 responses, otherwise an empty string.
     */
    private static String handleServerError(Object err, Context context) {
        VolleyError error = (VolleyError) err;
        String errorMessage = "";

        NetworkResponse response = error.networkResponse;
        if (response != null) {
            switch (response.statusCode) {
                case 404:
                    errorMessage = error.getMessage();
                    break;
                case 422:
                    errorMessage = error.getMessage();
                    break;
                case 401:
                    errorMessage = error.getMessage();
                    break;
                default:

            }
        }
        return errorMessage;
    }
}
