/*
 * Singleton front for HTTP calls: init wraps a given module in a dynamic proxy that implements
 * IHttpProcessor, and each get or post forwards to that proxy. Until init has run, every call
 * returns without doing anything.
 */
package com.game.mobile.http;

import android.text.TextUtils;

import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.asyn.IdoInBackground;

import java.lang.reflect.Proxy;

public class HttpUtils {
    private static HttpUtils httpUtils;
    private static IHttpProcessor httpProcessor;

    public static HttpUtils getInstance() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }

        return httpUtils;
    }

    /**
     * Replaces any earlier processor; every interface call is routed to DynamicProxy, which is
     * built with the given object.
     */
    public static void init(Object Module) {
        httpProcessor = (IHttpProcessor) Proxy.newProxyInstance(
                IHttpProcessor.class.getClassLoader(),
                new Class[]{IHttpProcessor.class},
                new DynamicProxy(Module));
    }

    public void get(IdoInBackground idoInBackground, IHttpCallBack iHttpCallBack, Class modelClazz) {
        if (httpProcessor != null) {
            httpProcessor.get(idoInBackground, iHttpCallBack, modelClazz);
        }
    }

    public void get(String url, String data, IHttpCallBack iHttpCallBack, Class modelClazz) {
        if (httpProcessor != null) {
            httpProcessor.get(url, data, iHttpCallBack, modelClazz);
        }
    }

    public void post(IdoInBackground idoInBackground, IHttpCallBack iHttpCallBack, Class modelClazz) {
        if (httpProcessor != null) {
            httpProcessor.post(idoInBackground, iHttpCallBack, modelClazz);
        }
    }

    public void post(String url, String data, IHttpCallBack iHttpCallBack, Class modelClazz) {
        if (httpProcessor != null) {
            // Only this overload substitutes URLConstant.BASE_URL for a null or empty URL; the
            // other three pass their arguments through unchanged.
            url = TextUtils.isEmpty(url) ? URLConstant.BASE_URL : url;
            httpProcessor.post(url, data, iHttpCallBack, modelClazz);
        }
    }
}
