/*
 * Sends JSON POST requests through one lazily created Volley queue shared by all callers, adding a
 * sessionId header when given. Each reply body is parsed into beanClass with a shared Gson on
 * Volley's network thread. Success or failure then goes to an HTTPListener together with the
 * caller's requestCode, so one listener can tell several requests apart.
 */
package com.pelterex.htjf.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.NoCache;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts the params as a JSON body and hands the reply, parsed with Gson into beanClass, to the
 * listener on the main thread. The queue needs no Context: replies are not cached.
 */
public class VolleyTool {

    private static RequestQueue queue;
    private static final Gson gson = new Gson();

    /**
     * synchronized so two threads calling first at once cannot build and start two queues; start
     * launches Volley's dispatcher threads, without which added requests would never run.
     */
    private static synchronized RequestQueue getQueue() {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }

    /**
     * A null beanClass still reports success, but with a null bean; a null listener makes the
     * reply be dropped.
     */
    public static void postJson(final String headerId, String url, Map<String, Object> params,
                                final HTTPListener listener, final int requestCode, final Class<?> beanClass) {
        Response.Listener<Object> okListener = new Response.Listener<Object>() {
            @Override
            public void onResponse(Object bean) {
                if (listener != null) {
                    listener.onResponse(bean, requestCode);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error, requestCode);
                }
            }
        };
        String body = new JSONObject(params).toString();
        // JsonRequest supplies the JSON content type and UTF-8 body encoding; this subclass only
        // adds headers and parsing.
        JsonRequest<Object> request = new JsonRequest<Object>(Request.Method.POST, url, body, okListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // With a null headerId no header is sent, so the request goes out without a
                // session.
                if (headerId != null) {
                    headers.put("sessionId", headerId);
                }
                return headers;
            }

            @Override
            protected Response<Object> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the Content-Type header, falling back to UTF-8 when
                    // the header names none.
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    // A body that Gson cannot map into beanClass throws JsonSyntaxException, a
                    // RuntimeException, which the catch below handles.
                    Object bean = beanClass == null ? null : gson.fromJson(json, beanClass);
                    return Response.success(bean, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException | RuntimeException e) {
                    // The listener receives a ParseError through onErrorResponse, the same path as
                    // network failures.
                    return Response.error(new ParseError(e));
                }
            }
        };
        getQueue().add(request);
    }

    /**
     * onResponse is generic in T so an implementer can take the bean as its expected type without
     * a cast; the object is whatever beanClass produced, so a mismatch shows up as a
     * ClassCastException where it is used.
     */
    public interface HTTPListener {
        <T> void onResponse(T bean, int requestCode);

        void onErrorResponse(VolleyError error, int requestCode);
    }
}
