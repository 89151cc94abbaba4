/*
 * Two ways to send a request: a URL plus a request-JSON string, or an IdoInBackground that
 * produces the result itself. In both, modelClazz is the type the response is turned into for the
 * callback.
 */
package com.game.mobile.http;

import com.game.mobile.http.asyn.IdoInBackground;

/**
 * 网络请求处理接口，HttpUtils 通过动态代理转发到具体实现。
 */
public interface IHttpProcessor {

    void get(IdoInBackground idoInBackground, IHttpCallBack iHttpCallBack, Class modelClazz);

    void get(String url, String data, IHttpCallBack iHttpCallBack, Class modelClazz);

    void post(IdoInBackground idoInBackground, IHttpCallBack iHttpCallBack, Class modelClazz);

    void post(String url, String data, IHttpCallBack iHttpCallBack, Class modelClazz);
}
