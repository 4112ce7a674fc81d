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
     * 最近一次请求的监听, 由 loadingListener()/errorListener() 生成; 调用方把它们传回构造方法.
     */
    public static Response.Listener<String> listener;
    public static Response.ErrorListener errorListener;

    public VolleyInterface(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this.context = context;
        VolleyInterface.listener = listener;
        VolleyInterface.errorListener = errorListener;
    }

    public abstract void onMySuccess(String result);

    public abstract void onMyError(VolleyError error);

    public Response.Listener<String> loadingListener() {
        listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onMySuccess(response);
            }
        };
        return listener;
    }

    public Response.ErrorListener errorListener() {
        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onMyError(error);
            }
        };
        return errorListener;
    }
}
