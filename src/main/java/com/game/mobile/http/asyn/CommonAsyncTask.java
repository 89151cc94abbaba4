/*
 * Performs one HTTP request on a background thread through CallHttpRequest and reports the outcome
 * to an IHttpCallBack on the main thread. The constructor appends a freshly generated iv to the
 * URL and keeps the same iv for the request. Response bodies are turned into modelClazz objects
 * with GsonUtil where a class is given.
 */
package com.game.mobile.http.asyn;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.Processor.HttpCallResult;
import com.game.mobile.http.net.CallHttpRequest;
import com.game.mobile.utils.ToolUtil;
import com.game.mobile.utils.json.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class CommonAsyncTask extends AsyncTask<Void, Void, HttpCallResult> {
    private String requestUrl;
    private String requestData;
    private IHttpCallBack iCallBack;
    private String requestMethod;
    private Class modelClazz;
    private String iv;

    public CommonAsyncTask(String url, String param, String method, IHttpCallBack callback, Class modelClazz) {
        this.requestUrl = getIv(url);
        this.requestData = param;
        this.iCallBack = callback;
        this.requestMethod = method;
        this.modelClazz = modelClazz;
    }

    /**
     * Stores the new value in the iv field as a side effect; for URL u and iv v the result is u +
     * "1" + v.
     */
    private String getIv(String url) {
        iv = ToolUtil.getHttpIv();

        return url + "1" + iv;
    }

    private String getType(String requestData) {
        String callType = "";
        try {
            JSONObject jo = new JSONObject(requestData);
            callType = jo.optString("uri");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return callType;
    }

    @Override
    protected HttpCallResult doInBackground(Void... params) {

        return new CallHttpRequest().HttpURLConnectionRequest(requestUrl, requestData, requestMethod, iv);

    }

    @Override
    protected void onPostExecute(HttpCallResult result) {

        // A null result or a missing callback ends the task with no callback at all.
        if (result == null || iCallBack == null) {
            return;
        }

        // On HTTP 200, a non-empty body goes to onSuccess, as the raw string when modelClazz is
        // null and parsed otherwise; an empty body or a parse failure goes to onFailed with the
        // raw body.
        if (result.getState() == HttpURLConnection.HTTP_OK) {
            try {
                if (!TextUtils.isEmpty(result.getResult())) {
                    if (modelClazz == null) {
                        iCallBack.onSuccess(result.getCallType(), result.getResult());
                    } else {
                        iCallBack.onSuccess(result.getCallType(), GsonUtil.getInstance().toModel(result.getResult(), modelClazz));
                    }
                } else {
                    iCallBack.onFailed(result.getCallType(), result.getResult());
                }
            } catch (Throwable e) {
                e.printStackTrace();
                iCallBack.onFailed(result.getCallType(), result.getResult());
            }
        } else {
            // For any other status, onFailed receives the body parsed into modelClazz when that
            // succeeds, otherwise the raw body.
            try {
                if (!TextUtils.isEmpty(result.getResult())) {
                    iCallBack.onFailed(result.getCallType(), GsonUtil.getInstance().toModel(result.getResult(), modelClazz));
                } else {
                    iCallBack.onFailed(result.getCallType(), result.getResult());
                }
            } catch (Throwable e) {
                iCallBack.onFailed(result.getCallType(), result.getResult());
            }
        }
    }

}
