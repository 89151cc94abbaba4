/*
 * Runs blocking POST calls to the server. Each public method builds a request body with ReqMsgUtil
 * and passes it to request. request takes the URL pair from getIvUrl(BASE_URL), sends the body
 * with CallHttpRequest and returns its HttpCallResult.
 */
package com.game.mobile.http.net;

import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.Processor.HttpCallResult;
import com.game.mobile.http.ReqMsgUtil;

/**
 * 同步请求（在 IdoInBackground 中调用，不能在主线程执行）。
 */
public class HttpApi {

    /**
     * 上报错误日志
     */
    public HttpCallResult putError(String msg, String userName) {
        return request(ReqMsgUtil.getInstance().putError(msg, userName));
    }

    /**
     * 注册
     */
    public HttpCallResult register(String user, String pwd) {
        return request(ReqMsgUtil.getInstance().register(user, pwd));
    }

    /**
     * 登录
     */
    public HttpCallResult login(String user, String pwd) {
        return request(ReqMsgUtil.getInstance().login(user, pwd));
    }

    private HttpCallResult request(String data) {
        // getIvUrl returns a two-element array: element 0 is used as the request URL and element 1
        // is passed as the last argument of HttpURLConnectionRequest.
        String[] ivUrl = CallHttpRequest.getIvUrl(URLConstant.BASE_URL);
        return new CallHttpRequest().HttpURLConnectionRequest(ivUrl[0], data, "POST", ivUrl[1]);
    }
}
