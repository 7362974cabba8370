/*
 * Implements GetOrPostRequest on top of OkGo and hands each response body to the caller's
 * RequestCallBack as a string. Both methods tag the request with the stored context. On failure
 * they show a network-error toast first and then forward the error response's body to onError.
 */
package com.valvatra.master.qianchengxw.okhttp;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.valvatra.master.qianchengxw.utils.ToastUtils;

public class HttpRequestModel implements GetOrPostRequest {

    /**
     * Serves both as the OkGo request tag and as the context for the error toast.
     */
    private Context mContext;

    public HttpRequestModel(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onGetHttpOkGo(String url, final RequestCallBack requestCallBack) {
        // Tagging with the context groups these requests, so OkGo can cancel them all by that tag.
        OkGo.<String>get(url)
                .tag(mContext)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        requestCallBack.onSuccess(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The toast always appears before the callback runs, so a caller that also
                        // toasts on error shows two messages.
                        ToastUtils.showShortToast(mContext, "网络异常，请检查网络");
                        requestCallBack.onError(response.body());
                    }
                });

    }


    @Override
    public void onPostHttpOkGo(String url, HttpParams params, final RequestCallBack requestCallBack) {
        OkGo.<String>post(url)
                .tag(mContext)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        requestCallBack.onSuccess(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showShortToast(mContext, "网络异常，请检查网络");
                        requestCallBack.onError(response.body());
                    }
                });

    }
}
