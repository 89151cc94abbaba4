/*
 * Lets a caller run its own request code on the worker thread, given the base URL, and hand back
 * the result.
 */
package com.game.mobile.http.asyn;

import com.game.mobile.http.Processor.HttpCallResult;

/**
 * 在子线程中执行的请求，返回的结果交给回调处理；返回 null 时不回调。
 */
public interface IdoInBackground {

    HttpCallResult HttpCallResult(String url);
}
