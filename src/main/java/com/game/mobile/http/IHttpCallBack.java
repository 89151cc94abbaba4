package com.game.mobile.http;

/**
 * 请求回调。callType 为请求 JSON 中的 "uri"，data 为解析后的 model 或原始字符串。
 */
public interface IHttpCallBack {

    <T> void onSuccess(String callType, T data);

    <T> void onFailed(String callType, T data);
}
