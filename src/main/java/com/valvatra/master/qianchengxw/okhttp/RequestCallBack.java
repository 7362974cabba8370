/*
 * Receives a request's outcome from GetOrPostRequest: the response body on success, or the error
 * response's body on failure.
 */
package com.valvatra.master.qianchengxw.okhttp;

public interface RequestCallBack {

    void onSuccess(String result);

    void onError(String message);
}
