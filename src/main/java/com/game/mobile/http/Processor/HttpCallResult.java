/*
 * Immutable result of one request, handed from the worker thread to the callback. state is the
 * HTTP status code, or -1 with a fixed message when CallHttpRequest could not complete the
 * exchange.
 */
package com.game.mobile.http.Processor;

/**
 * 一次请求的结果：HTTP 状态码、返回内容，以及请求 JSON 中的 "uri"（回调用来区分请求）。
 */
public class HttpCallResult {

    private int state;
    private String result;
    private String callType;

    public HttpCallResult(int state, String result, String callType) {
        this.state = state;
        this.result = result;
        this.callType = callType;
    }

    public int getState() {
        return state;
    }

    public String getResult() {
        return result;
    }

    public String getCallType() {
        return callType;
    }
}
