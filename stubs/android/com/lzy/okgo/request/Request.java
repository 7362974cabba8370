/*
 * Stand-in for OkGo's request base (not served): sends one request with OkHttp and hands the answer
 * to the callback on the main thread. A cancelled request calls nothing back.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;

public abstract class Request<T, R extends Request<T, R>> {

    private final String url;
    private Object tag;

    Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    abstract okhttp3.Request.Builder method(okhttp3.Request.Builder builder);

    /**
     * The callback only ever gets onSuccess or onError, unlike OkGo, which also calls onStart
     * before sending and onFinish after the result.
     */
    public void execute(final StringCallback callback) {
        HttpUrl target = HttpUrl.get(url);
        String base = System.getProperty(OkGo.BASE_URL_PROPERTY);
        if (base != null) {
            HttpUrl baseUrl = HttpUrl.get(base);
            target = target.newBuilder().scheme(baseUrl.scheme()).host(baseUrl.host()).port(baseUrl.port()).build();
        }
        okhttp3.Request request = method(new okhttp3.Request.Builder().url(target).tag(tag)).build();
        final Handler main = new Handler(Looper.getMainLooper());
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                deliver(call, false, null);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String body = response.body() == null ? null : response.body().string();
                deliver(call, response.isSuccessful(), body);
            }

            private void deliver(final Call call, final boolean ok, final String body) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) return;
                        if (ok) {
                            callback.onSuccess(new Response<>(body));
                        } else {
                            callback.onError(new Response<>(body));
                        }
                    }
                });
            }
        });
    }
}
