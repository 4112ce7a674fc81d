/*
 * Adapts Volley's two callbacks to one object. A subclass implements onMySuccess and onMyError,
 * and loadingListener() and errorListener() give Volley listeners that forward the response string
 * or the error to them.
 */
package com.vr.appone.http;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Class Note:
 * 网络请求回调封装, VolleyRequest 取 loadingListener()/errorListener() 交给 StringRequest,
 * 结果转到子类的 onMySuccess/onMyError.
 */
public abstract class VolleyInterface {

    public Context context;
    /**
     * 调用方把这两个传给构造方法, 构造方法不用它们: 交给 StringRequest 的监听每次由
     * loadingListener()/errorListener() 新建.
     */
    public static Response.Listener<String> listener;
    public static Response.ErrorListener errorListener;

    public VolleyInterface(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this.context = context;
    }

    public abstract void onMySuccess(String result);

    public abstract void onMyError(VolleyError error);

    /**
     * Each call builds a new listener bound to this instance, so requests made with different
     * instances never share callbacks.
     */
    public Response.Listener<String> loadingListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onMySuccess(response);
            }
        };
    }

    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onMyError(error);
            }
        };
    }
}
