/*
 * A single shared CustomVolley creates its RequestQueue on the first postVolley call. Each call
 * wraps the params map in a StringRequest, sends it as a form body, decodes the reply as UTF-8 and
 * hands either the text or the VolleyError to the caller's IRequestCallbacks. The tag attached to
 * each request marks it so it can be found among the others in the queue.
 */
package com.fentevo.bharatmall.Support;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends every form POST of the app through one Volley queue. Answers arrive later on the main
 * thread; a POST is neither cached nor sent again after a timeout.
 */
public class CustomVolley {

    private static CustomVolley instance;
    private RequestQueue requestQueue;

    public static synchronized CustomVolley getInstance() {
        if (instance == null) {
            instance = new CustomVolley();
        }
        return instance;
    }

    public void postVolley(Context context, String url, final Map<String, String> params, String tag, final IRequestCallbacks callbacks) {
        if (requestQueue == null) {
            // Built from the application context, so the queue does not hold on to the activity
            // that made the first request.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callbacks.onStringResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callbacks.onErrorResponse(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The map is returned as given, and Volley reads it only when it writes the body,
                // so changes made to the map after postVolley can still reach the server.
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The body is decoded as UTF-8 whatever charset the Content-Type header names.
                return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // Timeout 30000 ms with zero retries, so the backoff multiplier never applies; a slow
        // server reaches onErrorResponse after about 30 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        request.setTag(tag);
        requestQueue.add(request);
    }

    public interface IRequestCallbacks {
        void onStringResponse(String response);

        void onErrorResponse(VolleyError error);
    }
}
