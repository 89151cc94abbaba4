/*
 * Turns IHttpProcessor calls into async tasks. URL-based calls build a CommonAsyncTask with the
 * HTTP method string. IdoInBackground calls build a BackgroundTask whose doInBackground runs the
 * supplied request against URLConstant.BASE_URL, leaving result handling to CommonAsyncTask.
 */
package com.game.mobile.http.Processor;

import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.IHttpProcessor;
import com.game.mobile.http.asyn.CommonAsyncTask;
import com.game.mobile.http.asyn.IdoInBackground;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * HttpURLConnection 实现：url + data 的请求交给 CommonAsyncTask；IdoInBackground 的请求在子线程执行，
 * 结果按 CommonAsyncTask 同样的规则回调。
 */
public class HttpUrlConnectProcessor implements IHttpProcessor {

    /**
     * Each new processor installs a fresh, empty CookieManager as the process default, replacing
     * any earlier one along with the cookies it held.
     */
    public HttpUrlConnectProcessor() {
        // HttpURLConnection 共用的 cookie 存储；PayWebViewPresenter.putCookie 把支付页的 cookie 放进这里
        CookieHandler.setDefault(new CookieManager());
    }

    @Override
    public void get(IdoInBackground idoInBackground, IHttpCallBack iHttpCallBack, Class modelClazz) {
        // The get and post IdoInBackground variants build the identical task; the HTTP method is
        // whatever idoInBackground itself uses.
        new BackgroundTask(idoInBackground, iHttpCallBack, modelClazz).execute();
    }

    @Override
    public void get(String url, String data, IHttpCallBack iHttpCallBack, Class modelClazz) {
        new CommonAsyncTask(url, data, "GET", iHttpCallBack, modelClazz).execute();
    }

    @Override
    public void post(IdoInBackground idoInBackground, IHttpCallBack iHttpCallBack, Class modelClazz) {
        new BackgroundTask(idoInBackground, iHttpCallBack, modelClazz).execute();
    }

    @Override
    public void post(String url, String data, IHttpCallBack iHttpCallBack, Class modelClazz) {
        new CommonAsyncTask(url, data, "POST", iHttpCallBack, modelClazz).execute();
    }

    /**
     * 子线程里执行 idoInBackground，onPostExecute 沿用 CommonAsyncTask 的回调逻辑。
     */
    private static class BackgroundTask extends CommonAsyncTask {
        private IdoInBackground idoInBackground;

        BackgroundTask(IdoInBackground idoInBackground, IHttpCallBack callback, Class modelClazz) {
            // The superclass receives BASE_URL, null data and "POST"; the overridden
            // doInBackground below reads none of them.
            super(URLConstant.BASE_URL, null, "POST", callback, modelClazz);
            this.idoInBackground = idoInBackground;
        }

        @Override
        protected HttpCallResult doInBackground(Void... params) {
            // Runs on the task's worker thread, so idoInBackground may block on network I/O.
            return idoInBackground.HttpCallResult(URLConstant.BASE_URL);
        }
    }
}
