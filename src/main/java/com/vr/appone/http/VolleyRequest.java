/*
 * Wraps Volley so each GET or POST goes onto the application's shared request queue under a tag,
 * and the caller's listener pair receives the string response or the error.
 */
package com.vr.appone.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.vr.appone.global.LongVrApplication;

import java.util.Map;

/**
 * Class Note:
 * 网路请求封装
 */
public class VolleyRequest {

    public static Context context;

    public static void RequestGet(Context context, String url, String tga, final VolleyInterface vif) {
        // Cancelling by tag first means a new request drops any pending one with the same tag, so
        // only the latest response reaches its listener.
        LongVrApplication.getRequestQueue().cancelAll(tga);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, vif.loadingListener(), vif.errorListener());
        stringRequest.setTag(tga);
        LongVrApplication.getRequestQueue().add(stringRequest);
    }

    public static void RequestPost(Context context, String url, String tga, final Map<String,String> params, final VolleyInterface vif) {
        LongVrApplication.getRequestQueue().cancelAll(tga);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, vif.loadingListener(), vif.errorListener()){
            @Override
            protected Map<String,String> getParams()throws AuthFailureError{
                // Volley sends these pairs as a form-encoded request body.
                return params;
            }
        };
        stringRequest.setTag(tga);
        LongVrApplication.getRequestQueue().add(stringRequest);
    }
}
