/*
 * Contract for sending GET or form POST requests by URL, with the outcome reported to a
 * RequestCallBack.
 */
package com.valvatra.master.qianchengxw.okhttp;

import com.lzy.okgo.model.HttpParams;

public interface GetOrPostRequest {

    void onGetHttpOkGo(String url, RequestCallBack CallBack);


    void onPostHttpOkGo(String url, HttpParams params, RequestCallBack CallBack);


}
